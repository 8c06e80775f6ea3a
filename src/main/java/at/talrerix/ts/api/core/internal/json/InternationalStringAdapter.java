/*
 * Maps an InternationalString to a JSON object with one member per localized string: the name is
 * the locale and the value is the text. Reading builds each Locale by splitting the name into
 * language, country and variant. Writing puts out only the language.
 */
package at.talrerix.ts.api.core.internal.json;

import at.talrerix.ts.api.core.InternationalString;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

/**
 * Gson Type adapter for classes which handle {@see {@link InternationalString}}. Parses json object into {@see {@link InternationalString}} and
 * writes {@see {@link InternationalString}}  into a json object.
 */
public final class InternationalStringAdapter extends TypeAdapter<InternationalString> {

    @Override
    public void write(final JsonWriter out, final InternationalString istr) throws IOException {
        // A null InternationalString is written as an empty object {}, not as JSON null.
        out.beginObject();
        if (istr != null) {
            for (InternationalString.LocalizedString str : istr.getLocalizedStrings()) {
                // Only the language is written, so an entry read from "de_AT" is written back
                // under "de".
                out.name(str.getLocale().getLanguage()).value(str.getValue());
            }
        }
        out.endObject();
    }

    @Override
    public InternationalString read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        final InternationalString iStr = new InternationalString();
        in.beginObject();
        while (in.hasNext()) {
            final String name = in.nextName();
            // Members whose value is null are consumed and add no entry.
            if (in.peek() != JsonToken.NULL) {
                final String value = in.nextString();
                // "de-AT" splits into two parts, giving Locale("de", "AT"); "en_US_POSIX" gives
                // language, country and variant; one part, or more than three, keeps only the
                // first as the language.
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
                // Entries are added in the order their names appear in the object.
                iStr.addLocalizedString(currentString);
            } else {
                in.nextNull();
            }
        }
        in.endObject();
        return iStr;
    }
}
