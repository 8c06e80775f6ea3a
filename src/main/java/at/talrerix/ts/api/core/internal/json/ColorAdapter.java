/*
 * Converts color ints to and from JSON strings, using the color parser from Configuration in both
 * directions. Writing splits the int into alpha, red, green and blue and prints them as hex after
 * a '#'. Reading hands the string to the parser's parseColor.
 */
package at.talrerix.ts.api.core.internal.json;

import at.talrerix.ts.api.core.ColorParser;
import at.talrerix.ts.api.core.internal.Configuration;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

/**
 *  Gson Type adapter for classes which handle {@see Color}. Parses json object into {@see Color} and
 *  writes {@see Color} into a json object.
 */
public final class ColorAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer color) throws IOException {
        if (color != null) {
            ColorParser colorParser = Configuration.getColorParser();
            // Each channel is printed as two lowercase hex digits in alpha, red, green, blue
            // order, e.g. alpha 255, red 0, green 128, blue 16 gives "#ff008010".
            out.value(
                    String.format(
                            Locale.GERMAN,
                            "#%02x%02x%02x%02x",
                            colorParser.alpha(color),
                            colorParser.red(color),
                            colorParser.green(color),
                            colorParser.blue(color)));
        } else {
            // A null color becomes an empty string, not JSON null; read turns an empty string back
            // into null.
            out.value("");
        }
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        // A JSON null token must be consumed so the reader moves past it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        Integer color = null;
        try {
            String colorString = in.nextString();
            if (colorString != null && !colorString.isEmpty()) {
                color = Configuration.getColorParser().parseColor(colorString);
            }
        } catch (Exception e) {
            // Any failure while reading or parsing is only printed, so the field ends up null
            // instead of stopping the whole parse.
            e.printStackTrace();
        }

        return color;
    }
}
