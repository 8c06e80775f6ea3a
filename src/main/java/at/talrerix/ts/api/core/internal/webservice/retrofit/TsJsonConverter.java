/*
 * Converts Retrofit response bodies with the shared Gson configuration, differing from plain
 * GsonConverter in two ways. A target type of String gets the raw body text instead of JSON
 * parsing. When normal parsing fails, the body is reread as text and parsed as a JSON object. Its
 * top-level values, minus keys in the filter list, are then tried one by one against the target
 * type, so a model wrapped in an envelope object can still be extracted.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit;

import at.talrerix.ts.api.core.Logging;
import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.json.GsonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Handles Json response/request conversion.
 * GSON is using the configuration from {@link GsonHelper} and some additional customization.
 */
public final class TsJsonConverter extends GsonConverter {
    /**
     * Top-level keys that are never tried in the fallback conversion. Listing non-model keys here
     * avoids a pointless deserialization attempt and its error log.
     */
    public static final List<String> filter = new ArrayList<String>(2);

    public final String TAG = TsJsonConverter.class.getSimpleName();
    public final Gson mGson;

    static {
        filter.add("hafasDebug");
    }

    public TsJsonConverter() {
        super(GsonHelper.getGson());
        mGson = GsonHelper.getGson();
    }

    @Override
    public final Object fromBody(final TypedInput body, final Type type) throws ConversionException {
        final Logging logging = Configuration.getLogging();

        try {
            // Canonical names are compared, so only the exact String class takes this path. Lines
            // are read with the platform default charset, and each line, including the last, is
            // followed by the platform line separator.
            if (type instanceof Class && ((Class) type).getCanonicalName().equals(String.class.getCanonicalName())) {

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));

                    StringBuilder out = new StringBuilder();
                    String newLine = System.getProperty("line.separator");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                        out.append(newLine);
                    }

                    return out.toString();
                } catch (IOException e) {
                    throw new ConversionException(e);
                }
            }

            // A null result from Gson is returned as null without logging.
            final Object parsedObject = super.fromBody(body, type);

            if (parsedObject != null) {
                logging.info(TAG, "fromBody", "Successfully parsed response of type " + type + " (" + parsedObject.hashCode() + ")");
            } else {
                return null;
            }

            return parsedObject;
        } catch (ConversionException e) {
            // getResponseText resets and rereads the body to get the raw text used both for
            // logging and for the fallback parse.
            final String raw = getResponseText(body);

            logging.warn(TAG, "fromBody", "Default parsing of response failed: " + e.getMessage());
            logging.warn(TAG, "fromBody", "Trying custom conversion for response:\n" + raw);

            // Try custom conversion
            Object response = null;

            try {
                // If the body is not a JSON object, for example a top-level array, this fails with
                // a wrapped ConversionException. Entries are tried in document order and the loop
                // stops at the first value Gson converts. For {"hafasDebug":{...},"data":{...}},
                // the first key is skipped and data is returned.
                JsonObject jsonObject = new JsonParser().parse(raw).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    final String field = entry.getKey();

                    if (filter.contains(field)) {
                        logging.warn(TAG, "fromBody", "Skipping key " + field);
                        continue;
                    }

                    try {
                        JsonElement value = entry.getValue();

                        // Only object and array values are tried; primitive and JSON null values
                        // are passed over silently.
                        if (value != null && value.isJsonObject()) {
                            logging.info(TAG, "fromBody", "Extracting object " + field);
                            response = mGson.fromJson(value.toString(), type);
                            break;
                        } else if (value != null && value.isJsonArray()) {
                            // This re-fetches the element already held in value, so it is
                            // non-null here and the else branch cannot be reached.
                            JsonElement array = jsonObject.getAsJsonArray(field);
                            if (array != null) {
                                logging.info(TAG, "fromBody", "Extracting array " + field);
                                response = mGson.fromJson(array.toString(), type);
                                break;
                            } else {

                                logging.error(TAG, "fromBody", "Unable to parse " + raw);
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception err) {
                        // A field that fails to convert is logged, and the next key is tried.
                        logging.error(TAG, "fromBody", "Could not parse field " + field + ". If not a model, consider adding it to the key filter to improve performance.");
                        logging.error(TAG, "fromBody", "Error: " + err.getMessage());
                        continue;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new ConversionException(ex);
            }

            // Reached when no entry converted, including when every key was filtered or held a
            // primitive.
            if (response == null) {
                throw new ConversionException("Could not parse the object. JSON response invalid.");
            }

            return response;
        }
    }

    /**
     * Lines are joined with a newline and the result is trimmed, so leading and trailing
     * whitespace and the final newline are dropped. Read errors become a ConversionException.
     */
    public static String getResponseText(final TypedInput typedByteArray) throws ConversionException {
        final StringBuilder sb = new StringBuilder();

        try {
            typedByteArray.in().reset();

            BufferedReader reader = new BufferedReader(new InputStreamReader(typedByteArray.in()));

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new ConversionException(e);
        }

        return sb.toString().trim();
    }

    /**
     * Decodes the bytes with the charset named in the MIME type, falling back to UTF-8 when none
     * is given. Returns null if that charset is unsupported.
     */
    public static String getBodyText(TypedByteArray typedByteArray) {
        byte[] rawBody = typedByteArray.getBytes();
        String charset = MimeUtil.parseCharset(typedByteArray.mimeType(), "UTF-8");

        try {
            return new String(rawBody, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }
}
