/*
 * Converts Joda DateTime values to and from strings for Gson. Writing always uses the millisecond
 * pattern with the locale from Configuration. Reading tries three patterns in turn: milliseconds,
 * then whole seconds with a zone offset, then minutes. Each failed attempt logs an error before
 * the next one.
 */
package at.talrerix.ts.api.core.internal.json;

import at.talrerix.ts.api.core.internal.Configuration;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Gson Type adapter for classes which handle {@see DateTime}. Parses json object into {@see DateTime} and
 * writes {@see DateTime} into a json object.
 */
public final class DateTimeAdapter extends TypeAdapter<DateTime> {

    /**
     * Tag passed to the logger with each parse error.
     */
    public static final String TAG = "DateTimeAdapter";

    public static String convertDateToString(DateTime date) {
        return convertDateToStringWithLocale(date, Configuration.getLocale());
    }

    public static DateTime convertStringToDateTime(String date) {
        // An empty string is treated as null, so each attempt below returns null without parsing.
        if (date != null && date.length() == 0) {
            date = null;
        }
        try {
            // withOffsetParsed keeps the zone offset found in the text on the result rather than
            // converting it to the default zone.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withLocale(Locale.GERMAN).withOffsetParsed();
            return date == null ? null : formatter.parseDateTime(date);
        } catch (IllegalArgumentException e) {
            Configuration.getLogging().error(TAG, "convertStringToDateTime", "api is still sending us dates in an invalid datetime format :(");
            try {
                // Second attempt: whole seconds followed by an offset such as +01:00.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ").withLocale(Locale.GERMAN).withOffsetParsed();
                return date == null ? null : formatter.parseDateTime(date);
            } catch (IllegalArgumentException e1) {
                Configuration.getLogging().error(TAG, "convertStringToDateTime", "api is still sending us dates in an even worse datetime format :(");
                // Last attempt with minute precision; if it also fails, its
                // IllegalArgumentException reaches the caller.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm").withLocale(Locale.GERMAN).withOffsetParsed();
                return date == null ? null : formatter.parseDateTime(date);
            }
        }
    }

    public static String convertDateToStringWithLocale(DateTime dateTime, Locale locale) {
        // No zone is printed, so written values match the first read pattern and parse without
        // fallbacks.
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withLocale(locale).print(dateTime);
    }

    public static DateTime convertToTime(String timeString) {
        return convertStringToDateTime(timeString);
    }

    @Override
    public void write(final JsonWriter out, final DateTime dateTime) throws IOException {
        if (dateTime != null) {
            out.value(convertDateToString(dateTime));
        } else {
            // A null DateTime is written as JSON null, which read maps back to null.
            out.nullValue();
        }
    }

    @Override
    public DateTime read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        // A text that fits none of the three patterns throws IllegalArgumentException out of read.
        return convertToTime(in.nextString());
    }
}
