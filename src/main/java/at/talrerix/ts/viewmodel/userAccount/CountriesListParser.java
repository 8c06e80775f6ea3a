/*
 * Reads the bundled asset api/countries.json through the application context, parses it into a
 * JSON object and maps that object onto Countries with the shared Gson instance. An IOException
 * while opening or reading the asset is printed and turns into a null result.
 */
package at.talrerix.ts.viewmodel.userAccount;

import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.json.GsonHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;

public final class CountriesListParser {
    public static Countries parseCountries() {

        try {

            JsonReader reader = new JsonReader(new InputStreamReader(AppManager.getInstance().getContext().getAssets().open("api/countries.json")));
            JsonParser parser = new JsonParser();
            JsonObject booksObject = parser.parse(reader).getAsJsonObject();

            return GsonHelper.getGson().fromJson(booksObject, Countries.class);

        } catch (IOException e) {

            e.printStackTrace();
            // Callers must treat null as "country list unavailable"; only IOException is caught
            // here.
            return null;
        }
    }
}
