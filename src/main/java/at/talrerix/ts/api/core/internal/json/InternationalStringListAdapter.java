/*
 * Maps a list of InternationalString to a JSON array with one object per element, in the same
 * shape InternationalStringAdapter uses for a single value. Reading goes through readIString once
 * per array element. Writing puts out only each locale's language as the member name.
 */
package at.talrerix.ts.api.core.internal.json;

import at.talrerix.ts.api.core.InternationalString;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gson Type adapter for classes which handle {@see List <{@link InternationalString}>}. Parses json object into {@see List <{@link InternationalString}>} and
 * writes {@see List <{@link InternationalString}>}  into a json object.
 */
public final class InternationalStringListAdapter extends TypeAdapter<List<InternationalString>> {

    @Override
    public void write(final JsonWriter out, final List<InternationalString> iList) throws IOException {
        // A null list is written as an empty array [], not as JSON null.
        out.beginArray();
        if (iList != null) {
            for (InternationalString iStr : iList) {

                out.beginObject();
                for (InternationalString.LocalizedString lStr : iStr.getLocalizedStrings()) {
                    // Only the language is written, so country and variant read from names such as
                    // "de_AT" are dropped here.
                    out.name(lStr.getLocale().getLanguage()).value(lStr.getValue());
                }
                out.endObject();
            }
        }
        out.endArray();
    }

    @Override
    public List<InternationalString> read(final JsonReader in) throws IOException {
        // A JSON null for the whole list is consumed and returns null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        final List<InternationalString> iList = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            // Each array element must be a JSON object, because readIString starts with
            // beginObject and does no null check.
            iList.add(readIString(in));
        }
        in.endArray();
        return iList;
    }

    /**
     * Reads one object into an InternationalString, one LocalizedString per member whose value is
     * not null. It parses names the same way InternationalStringAdapter.read does.
     */
    public final InternationalString readIString(final JsonReader in) throws IOException {
        final InternationalString iStr = new InternationalString();
        in.beginObject();
        while (in.hasNext()) {
            final String name = in.nextName();
            if (in.peek() != JsonToken.NULL) {
                final String value = in.nextString();
                // E.g. "pt_BR" gives Locale("pt", "BR"); a name with no '-' or '_' becomes a
                // language-only Locale.
                final String[] localeArray = name.split("[-_]");
                final Locale currentLocale;
                switch (localeArray.length) {
                    case 2:
                        currentLocale = new Locale(localeArray[0], localeArray[1]);
                        break;
                    case 3:
                        currentLocale = new Locale(localeArray[0], localeArray[1], localeArray[2]);
                        break;
                    default:
                        currentLocale = new Locale(localeArray[0]);
                        break;
                }

                final InternationalString.LocalizedString currentString = new InternationalString.LocalizedString();
                currentString.setLocale(currentLocale);
                currentString.setValue(value);
                iStr.addLocalizedString(currentString);
            } else {
                // A null value is consumed so the loop can go on to the next name.
                in.nextNull();
            }
        }
        in.endObject();

        return iStr;
    }
}
