/*
 * Reads and writes a JSON array of custom attributes, handing each element to one shared
 * CustomAttributeTypeAdapter.
 */
package at.talrerix.ts.passenger.model.customAttributes;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class CustomAttributeSetTypeAdapter extends TypeAdapter<Set<CustomAttribute>> {

    public final CustomAttributeTypeAdapter mCustomAttributeTypeAdapter;

    public CustomAttributeSetTypeAdapter() {
        mCustomAttributeTypeAdapter = new CustomAttributeTypeAdapter();
    }

    @Override
    public Set<CustomAttribute> read(JsonReader in) throws IOException {
        // Insertion order is kept, and an element equal to an earlier one (same class and id) is
        // dropped rather than replacing it.
        Set<CustomAttribute> customAttributes = new LinkedHashSet<>();

        in.beginArray();
        while (in.hasNext()) {
            CustomAttribute attribute = mCustomAttributeTypeAdapter.read(in);
            customAttributes.add(attribute);
        }
        in.endArray();

        // An empty array such as [] yields null rather than an empty set, so callers must handle
        // null.
        if (customAttributes.isEmpty()) {
            return null;
        }

        return customAttributes;
    }

    @Override
    public void write(JsonWriter out, Set<CustomAttribute> set) throws IOException {
        out.beginArray();
        for (CustomAttribute attribute : set) {
            mCustomAttributeTypeAdapter.write(out, attribute);
        }
        out.endArray();
    }
}
