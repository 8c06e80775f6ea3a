/*
 * Implements java.net.CookieStore with an in-memory map that mirrors the preferences. Each entry
 * is keyed by lowercased domain, "|" and name, and each cookie is stored as JSON through encode
 * and read back through decode. The constructor loads every preference entry; add, remove and
 * removeAll write through to the preferences with apply(). getCookies prunes expired cookies from
 * both, and get and getURIs build on it. All instance methods that touch the map are synchronized
 * on the store.
 */
package at.talrerix.ts.core;

import android.content.SharedPreferences;

import at.talrerix.ts.utils.L;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cookie store of the HTTP client that keeps the cookies in the given preferences (the app uses
 * "api-cookiestore"), one entry per domain and name, so sessions survive restarts. Expired
 * cookies are dropped.
 */
public final class PersistentCookieStore implements CookieStore {

    public static final String TAG = PersistentCookieStore.class.getSimpleName();

    /**
     * Must hold cookie entries only: the constructor decodes every key, and removeAll clears the
     * whole file.
     */
    public final SharedPreferences mPreferences;
    /** key "domain|name" -> cookie */
    public final Map<String, HttpCookie> mCookies = new HashMap<>();

    public PersistentCookieStore(SharedPreferences preferences) {
        mPreferences = preferences;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Entries that fail to decode or have already expired are left out of memory but stay
            // in the preferences until they are overwritten or removed.
            HttpCookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null && !cookie.hasExpired()) {
                mCookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * The cookie's own domain wins over the request host. Example: no domain and host "A.B" give
     * "a.b". The result is empty when neither is known.
     */
    public static String domainOf(URI uri, HttpCookie cookie) {
        String domain = cookie.getDomain() != null ? cookie.getDomain() : uri.getHost();
        return domain == null ? "" : domain.toLowerCase();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // The path is not part of the key, so a cookie with the same domain and name but another
        // path replaces the stored one.
        String key = domainOf(uri, cookie) + "|" + cookie.getName();
        // An expired incoming cookie, such as one with max age 0, deletes the stored cookie under
        // that key instead of being stored.
        if (cookie.hasExpired()) {
            mCookies.remove(key);
            mPreferences.edit().remove(key).apply();
        } else {
            // Host-only cookies get the request host as their domain, so get can match them and
            // the JSON keeps it.
            if (cookie.getDomain() == null) {
                cookie.setDomain(domainOf(uri, cookie));
            }
            mCookies.put(key, cookie);
            mPreferences.edit().putString(key, encode(cookie)).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        for (HttpCookie cookie : getCookies()) {
            // The path test is a plain prefix test against the request path, which defaults to
            // "/"; secure cookies are returned only for https.
            if ((host.equals(cookie.getDomain()) || HttpCookie.domainMatches(cookie.getDomain(), host))
                    && (cookie.getPath() == null || path.startsWith(cookie.getPath()))
                    && (!cookie.getSecure() || "https".equalsIgnoreCase(uri.getScheme()))) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        // One editor collects all removals and applies them in a single write.
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Iterator<Map.Entry<String, HttpCookie>> it = mCookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, HttpCookie> entry = it.next();
            if (entry.getValue().hasExpired()) {
                it.remove();
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
        return new ArrayList<>(mCookies.values());
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<>();
        for (HttpCookie cookie : getCookies()) {
            // Only the domain survives in these URIs; path and port are not kept and the scheme is
            // always http.
            uris.add(URI.create("http://" + cookie.getDomain()));
        }
        return uris;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String key = domainOf(uri, cookie) + "|" + cookie.getName();
        mPreferences.edit().remove(key).apply();
        return mCookies.remove(key) != null;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean hadCookies = !mCookies.isEmpty();
        mCookies.clear();
        // clear() empties the whole preference file, not only the keys written by add.
        mPreferences.edit().clear().apply();
        return hadCookies;
    }

    /** JSON of the cookie; the max age is stored as absolute expiry time (-1 = session). */
    public static String encode(HttpCookie cookie) {
        try {
            // Example: a max age of 3600 saved at time t gives an expiry of t + 3,600,000 ms;
            // decode turns this back into the seconds that remain.
            return new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
                    .put("domain", cookie.getDomain()).put("path", cookie.getPath()).put("secure", cookie.getSecure())
                    .put("httpOnly", cookie.isHttpOnly()).put("version", cookie.getVersion())
                    .put("expiry", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static HttpCookie decode(String json) {
        try {
            JSONObject object = new JSONObject(json);
            HttpCookie cookie = new HttpCookie(object.getString("name"), object.optString("value"));
            // Absent fields fall back to null, false or 0.
            cookie.setDomain(object.optString("domain", null));
            cookie.setPath(object.optString("path", null));
            cookie.setSecure(object.optBoolean("secure"));
            cookie.setHttpOnly(object.optBoolean("httpOnly"));
            cookie.setVersion(object.optInt("version"));
            long expiry = object.optLong("expiry", -1);
            // The remaining time is rounded down to whole seconds and floored at 0, so a cookie
            // past its expiry decodes as expired, and -1 stays a session cookie. Example: an
            // expiry 10,500 ms ahead gives a max age of 10.
            cookie.setMaxAge(expiry < 0 ? -1 : Math.max(0, (expiry - System.currentTimeMillis()) / 1000));
            return cookie;
        } catch (JSONException | IllegalArgumentException e) {
            // Bad JSON, or a name that HttpCookie rejects, is logged and yields null; the
            // constructor skips such entries.
            L.error(TAG, "decode", e);
            return null;
        }
    }
}
