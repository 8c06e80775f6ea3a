/*
 * Static wrappers over two SharedPreferences stores: the app's default preferences and a private
 * file named "credentials". Both are reached through AppManager's context on every call. The typed
 * getters return fixed defaults for missing keys: null for strings, 0 for longs and false for
 * booleans, unless a method passes its own default. Writes go through apply and removals through
 * commit. The named accessors further down build on these wrappers for settings such as the API
 * stage, cache, server time, selected stages and a cref with its storage time.
 */
package at.talrerix.ts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import at.talrerix.ts.core.AppManager;

import org.joda.time.DateTime;

public final class SharedPreferenceUtility {
    public static final String TAG = SharedPreferenceUtility.class.getSimpleName();

    public static synchronized SharedPreferences getPreferences() {
        // The store is looked up again on each call and is not cached. AppManager must already
        // hold a context.
        return PreferenceManager.getDefaultSharedPreferences(AppManager.getInstance().getContext());
    }

    public static synchronized SharedPreferences getPrivatePreferences() {
        return AppManager.getInstance().getContext().getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }


    public static synchronized void addString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public static synchronized void addPrivateString(String key, String value) {
        SharedPreferences.Editor editor = getPrivatePreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }


    public static synchronized String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static synchronized String getPrivateString(String key) {
        return getPrivatePreferences().getString(key, null);
    }


    public static synchronized void addLong(String key, Long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // The Long is unboxed for putLong, so value must not be null or a NullPointerException is
        // thrown.
        editor.putLong(key, value);
        editor.apply();
    }

    public static synchronized long getLong(String key) {
        // A missing key reads as 0, so a stored 0 cannot be told apart from absence.
        // getCrefTimeStamp relies on this.
        return getPreferences().getLong(key, 0);
    }


    public static synchronized void addBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static synchronized boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static synchronized void addPrivateBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrivatePreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static synchronized boolean getPrivateBoolean(String key) {
        return getPrivatePreferences().getBoolean(key, false);
    }

    public static synchronized void remove(String key) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        // commit writes synchronously and blocks the caller, unlike the add methods, which use
        // apply.
        editor.commit();
    }

    public static synchronized void removePrivate(String key) {
        SharedPreferences.Editor editor = getPrivatePreferences().edit();
        editor.remove(key);
        editor.commit();
    }

    public static synchronized void setServerTime(String serverTime) {
        // Stored as a plain string in the default store.
        SharedPreferenceUtility.addString("SERVER_TIME", serverTime);
    }

    /**
     * In milliseconds
     */
    public static synchronized long getDeltaTimeMilliseconds() {
        return SharedPreferenceUtility.getLong("DELTA_TIME_MILLISECONDS");
    }

    /**
     * In milliseconds
     */
    public static synchronized void setDeltaTimeMilliseconds(long time) {
        SharedPreferenceUtility.addLong("DELTA_TIME_MILLISECONDS", time);
    }



    public static String getApiStageName() {
        return SharedPreferenceUtility.getString("API_STAGE_NAME");
    }

    public static void setApiStageName(String stageNameString) {
        SharedPreferenceUtility.addString("API_STAGE_NAME", stageNameString);
    }

    public static String getApiStageUrl() {
        return SharedPreferenceUtility.getString("API_STAGE_URL");
    }

    public static void setApiStageUrl(String stageUrlString) {
        SharedPreferenceUtility.addString("API_STAGE_URL", stageUrlString);
    }

    public static boolean isCacheEnabled() {
        // Defaults to true when never set, unlike getBoolean, which defaults to false.
        return getPreferences().getBoolean("CACHE_ENABLED", true);
    }

    public static void setCacheEnabled(boolean enabled) {
        SharedPreferenceUtility.addBoolean("CACHE_ENABLED", enabled);
    }

    public static String getSelectedGpsLocation() {
        // A missing value becomes an empty string. The key is read twice.
        return getString("GPS_LOCATION") == null ? "" : getString("GPS_LOCATION");
    }

    public static void setGpsLocation(String locationIdAndName) {
        SharedPreferenceUtility.addString("GPS_LOCATION", locationIdAndName);
    }

    public static boolean isUseServerTimeEnabled() {
        return getPreferences().getBoolean("USE_SERVER_TIME", true);
    }

    public static void setUseServerTimeEnabled(boolean enabled) {
        SharedPreferenceUtility.addBoolean("USE_SERVER_TIME", enabled);
    }



    public static boolean isStreamingVideoEnabled() {
        // Kept in the private "credentials" store. It is false until set.
        return getPrivateBoolean("streaming video status");
    }

    public static void setStreamingVideoEnabled(boolean enabled) {
        SharedPreferenceUtility.addPrivateBoolean("streaming video status", enabled);
    }



    public static long getTimestamp(String key) {
        // Timestamps share the default store with every other key, so callers must pick keys that
        // don't collide.
        return SharedPreferenceUtility.getLong(key);
    }

    public static void setTimestamp(String key, long value) {
        SharedPreferenceUtility.addLong(key, value);
    }


    public static void storeEmailForLaterUse(String email) {
        SharedPreferenceUtility.addString("USER_EMAIL", email);
    }

    public static String getEmailForLaterUse() {
        return getString("USER_EMAIL") == null ? "" : getString("USER_EMAIL");
    }

    public static String getSelectedStagesJson() {
        String stages = getString("SELECTED_STAGES_JSON");

        if (stages == null) {
            // A missing value falls back to "default.json".
            stages = "default.json";
        }

        return stages;
    }

    public static void setSelectedStagesJson(String stagesJson) {
        SharedPreferenceUtility.addString("SELECTED_STAGES_JSON", stagesJson);
    }


    /**
     * The key includes a trailing space. Read and write it only through this constant.
     */
    private static final String KEY_CREF = "KEY_CREF ";
    private static final String CREF_TIMESTAMP = "KEY_CREF_TIMESTAMP";

    public static void setCref(String cref) {

        // Stores the cref together with the current time in epoch millis, so getCrefTimeStamp can
        // report when it was set.
        SharedPreferenceUtility.addString(KEY_CREF, cref);

        // store timestamp
        DateTime timeStamp = DateUtils.getNow();
        SharedPreferenceUtility.addLong(CREF_TIMESTAMP,timeStamp.getMillis());

        L.debug(TAG, "setCref", "stored : %s %s", cref, timeStamp.toString());
    }

    public static String getCref() {
        return SharedPreferenceUtility.getString(KEY_CREF);
    }

    public static DateTime getCrefTimeStamp(){
        long timeAsLong = SharedPreferenceUtility.getLong(CREF_TIMESTAMP);

        // 0 is treated as never stored because getLong defaults to 0. An actual epoch-0 value
        // would also return null.
        if(timeAsLong != 0){

            // return stored timestamp
            return new DateTime(timeAsLong);
        }

        return null;
    }
}
