/*
 * Converts between a JSON object and the CustomAttribute subclass chosen by its type member.
 * Reading takes two passes: every member is first collected into a map, then the type-specific
 * reader and the base reader each remove the keys they consume, and whatever remains is kept as
 * the attribute's other JSON values. Writing emits id and type, then the subclass fields, then
 * echoes those leftover values, so members this adapter does not model survive a read and write
 * cycle.
 */
package at.talrerix.ts.passenger.model.customAttributes;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.core.ErrorLoggingManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Responsible for converting from {@link com.google.gson.stream.JsonReader} to {@link CustomAttribute}
 */
public class CustomAttributeTypeAdapter extends TypeAdapter<CustomAttribute> {

    public final InternationalStringAdapter mInternationalStringAdapter;

    public CustomAttributeTypeAdapter() {
        mInternationalStringAdapter = new InternationalStringAdapter();
    }

    @Override
    public void write(JsonWriter out, CustomAttribute value) throws IOException {
        out.beginObject();

        // Base fields come first; at most one of the branches below then adds subclass fields, and
        // a plain CustomAttribute matches none of them.
        writeAttributes(out, value);
        if (value instanceof CustomTextAttribute) {
            writeAttributes(out, (CustomTextAttribute) value);
        } else if (value instanceof CustomNameAttribute) {
            writeAttributes(out, (CustomNameAttribute) value);
        } else if (value instanceof CustomListAttribute) {
            writeAttributes(out, (CustomListAttribute) value);
        } else if (value instanceof CustomAutoCompletionListAttribute) {
            writeAttributes(out, (CustomAutoCompletionListAttribute) value);
        }

        // Leftover members gathered by read are written back as they were: JsonElement values as
        // JSON trees, String values as JSON strings.
        if (value.getOtherJsonValues() != null) {
            for (Map.Entry<String, Object> entry: value.getOtherJsonValues().entrySet()) {
                out.name(entry.getKey());
                Object otherValue = entry.getValue();
                if (otherValue instanceof JsonElement) {
                    Streams.write((JsonElement) otherValue, out);
                } else if (otherValue instanceof String) {
                    out.value((String) otherValue);
                }
            }
        }

        out.endObject();
    }

    /**
     * The overload is chosen at compile time by the cast in write, so each overload writes only
     * its own fields; id and type are written without a null check.
     */
    public void writeAttributes(JsonWriter jsonWriter, CustomAttribute attribute) throws IOException {
        jsonWriter.name("id").value(attribute.getId());
        jsonWriter.name("type").value(attribute.getType());
    }

    public final void writeAttributes(JsonWriter jsonWriter, CustomTextAttribute attribute) throws IOException {
        if (attribute.getValue() != null) {
            jsonWriter.name("value").value(attribute.getValue());
        }
    }

    /**
     * Writes the value taken from the selected entry, with no null check, unlike the text and name
     * overloads.
     */
    public final void writeAttributes(JsonWriter jsonWriter, CustomAutoCompletionListAttribute attribute) throws IOException {
        jsonWriter.name("value").value(attribute.getValue());
    }

    /**
     * The first name goes under the shared value key and the last name under lastName, which is
     * where read looks for them.
     */
    public final void writeAttributes(JsonWriter jsonWriter, CustomNameAttribute attribute) throws IOException {
        if (attribute.getFirstName() != null) {
            jsonWriter.name("value").value(attribute.getFirstName());
        }
        if (attribute.getLastName() != null) {
            jsonWriter.name("lastName").value(attribute.getLastName());
        }
    }

    /**
     * list_id is always written; the selected value only when set.
     */
    public final void writeAttributes(JsonWriter jsonWriter, CustomListAttribute attribute) throws IOException {
        jsonWriter.name("list_id").value(attribute.getListId());
        if (attribute.getSelectedValue() != null) {
            jsonWriter.name("value").value(attribute.getSelectedValue());
        }
    }

    @Override
    public CustomAttribute read(JsonReader in) throws IOException {

        // Members id, type, show_attributes and value go through nextString, which accepts only
        // JSON strings or numbers; any other unnamed member, including lists and options, is
        // parsed into a JsonElement tree.
        in.beginObject();

        // First, get all raw values
        Map<String, Object> jsonValues = new HashMap<>();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("id".equals(name) || "type".equals(name) || "show_attributes".equals(name)) {
                jsonValues.put(name, in.nextString());
            } else if ("value".equals(name)) {
                jsonValues.put(name, in.nextString());
            } else if ("label".equals(name) || "subtext".equals(name)) {
                jsonValues.put(name, mInternationalStringAdapter.read(in));
            } else {
                jsonValues.put(name, new JsonParser().parse(in));
            }
        }

        // Now set all values to the correct object
        String type = (String) jsonValues.get("type");
        // An unknown or missing type yields a plain CustomAttribute, whose unconsumed members,
        // such as a value string, all end up in the other values map.
        CustomAttribute customAttribute;
        if ("list".equals(type)) {
            customAttribute = new CustomListAttribute();
            readAttributes(jsonValues, (CustomListAttribute) customAttribute);
        } else if ("text".equals(type)) {
            customAttribute = new CustomTextAttribute();
            readAttributes(jsonValues, (CustomTextAttribute) customAttribute);
        } else if ("name".equals(type)) {
            customAttribute = new CustomNameAttribute();
            readAttributes(jsonValues, (CustomNameAttribute) customAttribute);
        } else if (CustomAutoCompletionListAttribute.TYPE_AUTOCOMPLETION_LIST.equals(type)) {
            customAttribute = readAttributesForAutoCompletionList(jsonValues);
        } else {
            customAttribute = new CustomAttribute();
        }

        // Runs after the type-specific reader, so base keys are taken for every type and each key
        // is removed only once.
        readAttributes(jsonValues, customAttribute);

        // The map is kept only if something was left over, so an attribute whose members were all
        // consumed has null other values.
        if (!jsonValues.isEmpty()) {
            customAttribute.setOtherJsonValues(jsonValues);
        }

        in.endObject();

        return customAttribute;
    }

    /**
     * Label and show_attributes are set even when absent, which gives null; subtext is set only
     * when present and is left unchanged otherwise.
     */
    public final void readAttributes(Map<String, Object> jsonValues, CustomAttribute customAttribute) {
        customAttribute.setId((String) jsonValues.remove("id"));
        customAttribute.setType((String) jsonValues.remove("type"));
        customAttribute.setLabel((InternationalString) jsonValues.remove("label"));
        customAttribute.setShowAttributesOn((String) jsonValues.remove("show_attributes"));

        if (jsonValues.containsKey("subtext")) {
            customAttribute.setSubtext((InternationalString) jsonValues.remove("subtext"));
        }
    }

    /**
     * minLength and maxLength arrive as JsonElement because read parses them generically, so they
     * are applied only when present and must convert through getAsInt.
     */
    public final void readAttributes(Map<String, Object> jsonValues, CustomTextAttribute customTextAttribute) {
        customTextAttribute.setValue((String) jsonValues.remove("value"));
        if (jsonValues.containsKey("minLength")) {
            customTextAttribute.setMinLength(((JsonElement) jsonValues.remove("minLength")).getAsInt());
        }
        if (jsonValues.containsKey("maxLength")) {
            customTextAttribute.setMaxLength(((JsonElement) jsonValues.remove("maxLength")).getAsInt());
        }
    }

    /**
     * lastName is a JsonElement because read parses it generically, hence the getAsString call
     * after the null check.
     */
    public final void readAttributes(Map<String, Object> jsonValues, CustomNameAttribute nameAttribute) {
        nameAttribute.setFirstName((String) jsonValues.remove("value"));
        JsonElement lastNameJson = (JsonElement) jsonValues.remove("lastName");
        nameAttribute.setLastName(lastNameJson == null ? null : lastNameJson.getAsString());
    }

    /**
     * Entries that throw IOException while parsing are skipped after printing the stack trace, and
     * missing listOptions members are replaced by defaults and reported through
     * ErrorLoggingManager.
     */
    public final CustomAutoCompletionListAttribute readAttributesForAutoCompletionList(Map<String, Object> jsonValues) {
        JsonArray listValuesJson = (JsonArray) jsonValues.remove("listValues");
        JsonObject listOptionsJson = (JsonObject) jsonValues.remove(CustomAutoCompletionListAttribute.TYPE_LIST_OPTIONS);
        // When listOptions is absent, listOptionsJson is null, Gson returns null for it, and the
        // fallback branch below runs.
        CustomAutoCompletionListAttribute.ListOptions listOptions = GsonHelper.getGson().fromJson(listOptionsJson, CustomAutoCompletionListAttribute.ListOptions.class);
        final ArrayList<CustomAutoCompletionListAttribute.Entry> entries = new ArrayList<>();
        if (listValuesJson != null && listValuesJson.size() > 0) {
            for (JsonElement entryJson : listValuesJson) {
                try {
                    entries.add(CustomAutoCompletionListAttribute.Entry.fromJson(entryJson.getAsJsonObject()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (listOptions != null && listOptions.getListId() != null && listOptions.getPageSize() != null) {
            return new CustomAutoCompletionListAttribute(entries, listOptions.getListId(), listOptions.getPageSize());
        } else {
            // Fall back to defaults for missing list options and report which ones were missing
            String listId = "";
            int pageSize = 50;
            if (listOptions == null) {
                ErrorLoggingManager.sendLogsToServer("deserialization error", "Got CustomAttribute of type autocompletionList, but listOptions null", null, null, false);
            } else {
                // Example: options holding only listId a produce a message ending in pageSize and
                // an attribute with listId a and pageSize 50; with both missing the message ends
                // in listId, pageSize and both defaults are kept.
                StringBuilder message = new StringBuilder("Got CustomAttribute of type autocompletionList, but the following were null: ");
                // The separator starts empty, so a lone pageSize gets no leading comma.
                String separator = "";
                if (listOptions.getListId() == null) {
                    message.append("listId");
                    separator = ", ";
                } else {
                    listId = listOptions.getListId();
                }
                if (listOptions.getPageSize() == null) {
                    message.append(separator);
                    message.append("pageSize");
                } else {
                    pageSize = listOptions.getPageSize();
                }
                ErrorLoggingManager.sendLogsToServer("deserialization error", message.toString(), null, null, false);
            }
            return new CustomAutoCompletionListAttribute(entries, listId, pageSize);
        }
    }

    /**
     * list_id is a JsonElement because read parses it generically; a missing or empty listValues
     * leaves the values list untouched, which is null on a new attribute.
     */
    public final void readAttributes(Map<String, Object> jsonValues, CustomListAttribute customListAttribute) {
        JsonElement listIdJson = (JsonElement) jsonValues.remove("list_id");
        customListAttribute.setListId(listIdJson == null ? null : listIdJson.getAsString());
        customListAttribute.setSelectedValue((String) jsonValues.remove("value"));
        JsonArray listValuesJson = (JsonArray) jsonValues.remove("listValues");
        if (listValuesJson != null && listValuesJson.size() > 0) {
            ArrayList<CustomListAttribute.Entry> entries = new ArrayList<>(listValuesJson.size());
            for (JsonElement entryJson : listValuesJson) {
                try {
                    // An entry that throws IOException is skipped, so the list can be shorter than
                    // the JSON array.
                    entries.add(new CustomListAttribute.Entry(entryJson.getAsJsonObject()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            customListAttribute.setValues(entries);
        }
    }
}
