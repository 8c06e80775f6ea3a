/*
 * Per-user preferences layered on SharedPreferenceUtility. getKey suffixes keys with the logged-in
 * user's email address, so each account keeps its own ticket-obtaining mode and language. The
 * language is cached in the static userLang and is read from or written to the private store.
 * removeCustomLang clears only that cache, so the next getLanguage reads storage again. Timestamps
 * of the last LDI check are kept per language code in the private store.
 */
package at.talrerix.ts.utils;

import android.content.SharedPreferences;

import at.talrerix.ts.api.core.model.UserSettingsObject;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;

import java.util.Locale;

public final class SharedUserPrefsUtility {
    public static String userLang;

    public static String getKey(String key) {
        if (UserHelper.isUserLoggedIn()
                && PersonProfileStorageManager.hasPersonProfile()
                && UserHelper.getEmailAddress() != null) {
            // With a logged-in user who has a profile and email E, "CUSTOM_LANG" becomes
            // "CUSTOM_LANG_E". Otherwise the bare key is used, so values written before login are
            // not read after it.
            return key + "_" + UserHelper.getEmailAddress();
        }
        return key;
    }


    private static final String OBTAIN_TICKET_PREFERENCE_MOBILE_TICKET = "OBTAIN_TICKET_PREFERENCE_HANDY";
    private static final String OBTAIN_TICKET_PREFERENCE_ASK_WITH_EACH_TICKET = "OBTAIN_TICKET_PREFERENCE_ASK";

    /*
    Obtaining Tickets methods
     */

    public static boolean isObtainMobileTicketActivated() {
        return getObtainTicketString().equals(OBTAIN_TICKET_PREFERENCE_MOBILE_TICKET);
    }


    public static boolean isAlwayAskWhenObtainingTicketActivated() {
        return getObtainTicketString().equals(OBTAIN_TICKET_PREFERENCE_ASK_WITH_EACH_TICKET);
    }

    public static String getObtainTicketString() {
        String value = SharedPreferenceUtility.getString(getKey("OBTAIN_TICKET_PREFERENCE"));
        if (value == null) {
            // On the first read the default mobile-ticket mode is written back. Later calls and
            // the is… checks then see a stored value.
            SharedPreferenceUtility.addString(getKey("OBTAIN_TICKET_PREFERENCE"), OBTAIN_TICKET_PREFERENCE_MOBILE_TICKET);
            value = OBTAIN_TICKET_PREFERENCE_MOBILE_TICKET;
        }
        return value;
    }

    public static void activateObtainMobileTickets() {
        SharedPreferenceUtility.addString(getKey("OBTAIN_TICKET_PREFERENCE"), OBTAIN_TICKET_PREFERENCE_MOBILE_TICKET);
    }

    public static void activateAlwaysAskWhenObtainingTickets() {
        SharedPreferenceUtility.addString(getKey("OBTAIN_TICKET_PREFERENCE"), OBTAIN_TICKET_PREFERENCE_ASK_WITH_EACH_TICKET);
    }


    /*
        Language methods
     */
    public static String getLanguage() {
        // The cache is not keyed per user. After a user change it keeps the old value until
        // removeCustomLang or setLanguage runs.
        if (Utils.isNullOrEmpty(userLang)) {
            userLang = SharedPreferenceUtility.getPrivateString(getKey("CUSTOM_LANG"));
            if (Utils.isNullOrEmpty(userLang)) {
                if(AppManager.getCurrentDomain() == null){
                    // Without a current domain, the device locale's language is returned without
                    // being cached or stored.
                    return Locale.getDefault().getLanguage();
                }
                // Otherwise the system language is stored and cached through setLanguage, so the
                // next call returns from the cache.
                setLanguage(SystemUtils.getSystemLanguage());
            }
        }
        return userLang;
    }

    public static String getAnonymousLang() {
        // Uses the unsuffixed key regardless of login and stores the system language on the first
        // read.
        if (Utils.isNullOrEmpty(SharedPreferenceUtility.getPrivateString("CUSTOM_LANG"))) {
            SharedPreferenceUtility.addPrivateString("CUSTOM_LANG", SystemUtils.getSystemLanguage());
            return SystemUtils.getSystemLanguage();
        } else {
            return SharedPreferenceUtility.getPrivateString("CUSTOM_LANG");
        }
    }

    public static void setLanguage(String newLang) {
        userLang = newLang;
        SharedPreferenceUtility.addPrivateString(getKey("CUSTOM_LANG"), userLang);
    }

    public static void setLanguageChangedByUser() {
        // The flag is stored as the string "true" under the per-user key.
        SharedPreferenceUtility.addPrivateString(getKey("LANGUAGE_CHANGED_BY_USER"), "true");
    }

    public static void removeCustomLang() {
        userLang = null;
    }


    public static final long getLastLDICheckTimestamp(String lang) {
        SharedPreferences sharedPrefs = SharedPreferenceUtility.getPrivatePreferences();
        // One key per language code. For "de" the key is "LANGUAGE_LAST_LDI_UPDATE_de". Returns 0
        // if never set.
        return sharedPrefs.getLong(String.format("LANGUAGE_LAST_LDI_UPDATE_%s", lang), 0);
    }


    public static final void setLastLDICheckTimestampToNow(String lang) {
        SharedPreferences.Editor editor = SharedPreferenceUtility.getPrivatePreferences().edit();
        editor.putLong(String.format("LANGUAGE_LAST_LDI_UPDATE_%s", lang), System.currentTimeMillis()).apply();
    }


    public static UserSettingsObject getUserSettings() {
        UserSettingsObject.Builder userSettingsBuilder = new UserSettingsObject.Builder();
        // Only the language is filled in, and getLanguage may store a default as a side effect.
        userSettingsBuilder.lang(getLanguage());
        return userSettingsBuilder.build();
    }


}
