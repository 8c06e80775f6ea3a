/*
 * Maps a HashMap from string keys to int values to a JSON array of two-element arrays, e.g.
 * {AT=20} becomes [["AT","20"]]. Reading turns each pair back into a map entry.
 */
package at.talrerix.ts.api.core.internal.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SepaCountriesIbanTypeAdapter extends TypeAdapter<HashMap<String, Integer>> {

    @Override
    public void write(JsonWriter out, HashMap<String, Integer> value) throws IOException {
        // Pairs come out in HashMap iteration order, not insertion order.
        Iterator iterator = value.entrySet().iterator();
        out.beginArray();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            // Both key and value are written as JSON strings, so 20 becomes "20".
            out.beginArray().value(pair.getKey().toString()).value(pair.getValue().toString());
            out.endArray();
        }
        out.endArray();
    }

    @Override
    public HashMap<String, Integer> read(JsonReader in) throws IOException {

        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        HashMap<String, Integer> iMap = new HashMap<String, Integer>();

        in.beginArray();
        while (in.hasNext()) {
            in.beginArray();
            String key = in.nextString();
            // nextString also accepts a JSON number, so ["AT",20] reads too; text that is not an
            // integer throws NumberFormatException.
            Integer val = Integer.parseInt(in.nextString());
            // If a key appears twice, the later pair overwrites the earlier one.
            iMap.put(key, val);
            // Each pair must have exactly two elements; a third one makes endArray throw.
            in.endArray();
        }
        in.endArray();
        return iMap;
    }
}
