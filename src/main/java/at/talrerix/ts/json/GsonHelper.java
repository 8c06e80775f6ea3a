/*
 * Holds one Gson instance, fetched once at class load from the API library's helper. getGson,
 * resolveObject and createCopy all use that same instance.
 */
package at.talrerix.ts.json;

import com.google.gson.Gson;

/**
 * The app's access to the {@link Gson} instance of the API library
 * ({@link at.talrerix.ts.api.core.internal.json.GsonHelper}), so app and API read and write JSON
 * alike.
 */
public final class GsonHelper {

    public static final Gson gson = at.talrerix.ts.api.core.internal.json.GsonHelper.getGson();

    private GsonHelper() {
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Reads an object of the given class from its JSON; null or empty JSON gives null.
     */
    public static <T> T resolveObject(final Class<T> clazz, final String json) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Deep copy through JSON: fields Gson skips (transient, static, final) are not copied.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createCopy(final T object) {
        // The object must be non-null because getClass is called on it. The copy is read back as
        // the runtime class, so a copied subclass stays that subclass.
        return (T) gson.fromJson(gson.toJson(object), object.getClass());
    }
}
