/*
 * Keeps a JSON field as a String of its raw JSON. Reading parses whatever value is at the reader
 * and serializes it again with GSON. Writing parses the stored text and emits it as a JSON tree.
 */
package at.talrerix.ts.api.core.internal.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Deserializes a field into a {@link String} object containing the raw JSON of the field.
 */
public class RawJsonTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(final JsonWriter out, final String value) throws IOException {
        // The stored text must be valid JSON, since it is parsed before being written.
        JsonElement elem = value != null ? new JsonParser().parse(value) : null;

        GsonHelper.getGson().toJson(elem, out);
    }

    @Override
    public String read(final JsonReader in) throws IOException {
        JsonElement result = new JsonParser().parse(in);
        // The text is produced again by Gson, so input whitespace is not kept: { "a" : 1 } is
        // stored as {"a":1}.
        return GsonHelper.getGson().toJson(result);
    }
}
