/*
 * Persists the current API session in private shared preferences: the session as JSON under
 * SESSION_ID, plus its access token and a timeout timestamp in milliseconds. A parsed copy is kept
 * in memory. Most methods synchronize on LOCK; getApiSession fills the cache lazily, and
 * setApiSession clears it and rewrites all three entries. A missing token or timeout entry is
 * rebuilt from the stored session the first time it is read. Deleting the data leaves the cache to
 * callers, who null cachedApiSession themselves.
 */
package at.talrerix.ts.webservice.api;

import android.text.TextUtils;

import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SharedPreferenceUtility;

import org.joda.time.DateTime;

public class ApiSessionStorageManager {

    public static final String TAG = "ApiSessionStorageManager";

    /**
     * Java's intrinsic locks are reentrant, so nested calls such as isSessionStillValid into
     * doWeHaveASessionAtAll take LOCK again without blocking.
     */
    public static final Object LOCK = new Object();

    public static boolean doWeHaveASessionAtAll() {
        synchronized (LOCK) {
            ApiSession session = getApiSession();
            // A stored session without a session id counts as no session.
            return (session != null && session.getSessionId() != null);
        }
    }

    /**
     * @return whether a session is stored and its timeout date lies in the future
     */
    public static boolean isSessionStillValid() {
        synchronized (LOCK) {
            return doWeHaveASessionAtAll()
                    && getSessionTimeOutDate().isAfter(DateUtils.getNow());
        }
    }

    public static DateTime getSessionTimeOutDate() {
        synchronized (LOCK) {
            String timestampMillis = SharedPreferenceUtility.getPrivateString("SESSION_TIMEOUT_TIMESTAMP_MILLIS");
            if (!TextUtils.isEmpty(timestampMillis)) {
                return new DateTime(Long.valueOf(timestampMillis));
            } else {
                // With no stored timestamp, the timeout is recomputed as now plus the session
                // timeout and saved; with no stored session this returns null.
                return migrateSessionTimeout();
            }
        }
    }

    /**
     * Null means the next getApiSession re-parses the preferences; ApiSessionManager also sets it
     * to null directly.
     */
    public static ApiSession cachedApiSession = null;

    public static ApiSession getApiSession() {
        synchronized (LOCK) {

            if (cachedApiSession == null) {
                // read from shared pref
                String sessionString = SharedPreferenceUtility.getPrivateString("SESSION_ID");
                // When nothing is stored, null is returned without caching, so the next call reads
                // the preferences again.
                if (sessionString != null) {

                    L.debug(TAG, "getApiSession", "reloaded from preferences");
                    cachedApiSession = GsonHelper.getGson().fromJson(sessionString, ApiSession.class);
                } else {
                    L.debug(TAG, "getApiSession", "no session stored in preferences");
                    return null;
                }
            }
            return cachedApiSession;
        }
    }

    public static void setApiSession(ApiSession session) {
        synchronized (LOCK) {
            // Clearing the cache makes the next read parse the JSON just written; passing null
            // only clears the cache and leaves the stored entries in place.
            cachedApiSession = null;
            if (session != null) {
                SharedPreferenceUtility.addPrivateString("SESSION_ID", GsonHelper.getGson().toJson(session));
                SharedPreferenceUtility.addPrivateString("ACCESS_TOKEN", session.getAccessToken());
                // The timeout counts from the moment of storing. Example: a session timeout of
                // 1800 seconds stores now plus 30 minutes.
                ApiSessionStorageManager.setSessionTimeOutDate(DateUtils.getNow().plusSeconds(session.getSessionTimeout()));
            }
        }
    }

    public static DateTime migrateSessionTimeout() {
        synchronized (LOCK) {
            return setSessionTimeOutDate();
        }
    }

    /**
     * Takes no lock itself, although getApiSession does; callers here wrap it in LOCK through
     * migrateSessionTimeout.
     */
    public static DateTime setSessionTimeOutDate() {
        ApiSession session = getApiSession();
        if (session != null) {
            DateTime intended = DateUtils.getNow().plusSeconds(session.getSessionTimeout());
            setSessionTimeOutDate(intended);
            return intended;
        } else {
            return null;
        }
    }

    /**
     * The date must be non-null; it is stored as its epoch milliseconds in text form.
     */
    public static void setSessionTimeOutDate(DateTime intended) {
        SharedPreferenceUtility.addPrivateString(
                "SESSION_TIMEOUT_TIMESTAMP_MILLIS",
                String.valueOf(intended.getMillis()));
    }

    public static void saveAccesToken(String accesToken) {
        synchronized (LOCK) {
            SharedPreferenceUtility.addPrivateString("ACCESS_TOKEN", accesToken);
        }
    }

    /**
     * @return the stored access token string, taken from the stored session if missing, or null
     */
    public static String getAccessToken() {
        synchronized (LOCK) {
            String token = SharedPreferenceUtility.getPrivateString("ACCESS_TOKEN");
            // A missing token entry is filled from the stored session, which returns null when no
            // session exists.
            if (token == null) {
                return migrateAccessToken();
            }
            return token;
        }
    }

    public static String migrateAccessToken() {
        synchronized (LOCK) {
            ApiSession session = getApiSession();
            if (session == null) {
                return null;
            }
            String fromSession = session.getAccessToken();
            saveAccesToken(fromSession);
            return fromSession;
        }
    }

    /**
     * Only the preference entries are removed; cachedApiSession keeps its value until a caller
     * resets it.
     */
    public static void deleteSessionDataFromDevice() {
        synchronized (LOCK) {
            SharedPreferenceUtility.removePrivate("SESSION_ID");
            SharedPreferenceUtility.removePrivate("ACCESS_TOKEN");
            SharedPreferenceUtility.removePrivate("SESSION_TIMEOUT_TIMESTAMP_MILLIS");
        }
    }

    public static void setSessionExpiredFromDevSettings() {
        synchronized (LOCK) {
            // A timeout one minute in the past makes isSessionExpired report true while the
            // session data stays in place.
            setSessionTimeOutDate(DateUtils.getNow().minusMinutes(1));
        }
    }
}
