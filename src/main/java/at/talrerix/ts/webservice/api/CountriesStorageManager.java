/*
 * Saves and loads the Countries model as JSON under one key in the shared preferences.
 * getCountries returns null when nothing has been saved, and setCountries overwrites any earlier
 * value.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.utils.SharedPreferenceUtility;

public class CountriesStorageManager {
    public static Countries getCountries() {
        String countries = SharedPreferenceUtility.getString("SHARED_PREFERENCES_KEY_COUNTRIES");
        if (countries != null)
            return GsonHelper.getGson().fromJson(countries, Countries.class);
        return null;
    }

    public static void setCountries(Countries countries) {
        SharedPreferenceUtility.addString("SHARED_PREFERENCES_KEY_COUNTRIES", GsonHelper.getGson().toJson(countries));
    }
}
