/*
 * Holds the two shared Gson instances. Both skip final, transient and static fields. GSON, used by
 * getGson, also routes every Evaluable type through a factory and creates Actions through its
 * InstanceCreator. The factory reads and writes such values with STD_GSON, which has no factory,
 * and calls evaluate() on each value it reads.
 */
package at.talrerix.ts.api.core.internal.json;

import at.talrerix.ts.api.core.internal.interfaces.Evaluable;
import at.talrerix.ts.api.core.model.shoppingcart.Actions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * Define the used {@link Gson} instances.
 */
public final class GsonHelper {

    /**
     * Because FINAL is excluded, final instance fields are neither written nor filled in when
     * read.
     */
    public static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
                    Modifier.STATIC)
            .registerTypeAdapterFactory(new EvaluableTypeAdapterFactory())
            .registerTypeAdapter(Actions.class, new Actions.InstanceCreator())
            .create();

    /**
     * Has no Evaluable factory, so the factory's adapter can delegate here without reaching itself
     * again.
     */
    public static final Gson STD_GSON = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .create();

    /**
     * Get the used {@link Gson} instance.
     *
     * @return the {@link Gson} instance
     */
    public static Gson getGson() {
        return GSON;
    }

    public static final class EvaluableTypeAdapterFactory implements TypeAdapterFactory {

        /**
         * Private, so only GsonHelper can create the factory.
         */
        private EvaluableTypeAdapterFactory() {
        }

        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so Gson goes on to
            // its other adapters.
            if (!Evaluable.class.isAssignableFrom(type.getRawType())) {
                return null;
            }

            return new TypeAdapter<T>() {

                @Override
                public void write(final JsonWriter out, final T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        // The value goes through the plain instance and is written as a nested
                        // object.
                        STD_GSON.toJson(value, type.getType(), out);
                    }
                }

                @Override
                public T read(final JsonReader in) throws IOException {
                    // All fields are filled by STD_GSON, so adapters registered only on GSON, such
                    // as the Actions creator, are not used inside the value.
                    final T result = STD_GSON.fromJson(in, type.getType());
                    // evaluate runs only after every field has been set; a JSON null gives null
                    // and skips it.
                    if (result != null && result instanceof Evaluable) {
                        ((Evaluable) result).evaluate();
                    }
                    return result;
                }
            };
        }
    }
}
