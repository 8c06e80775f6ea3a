/*
 * Builds a flat map of wording id to text for one language from a JSON document. It first opens
 * the app-private file "wordings_<lang>.json"; if that is absent, or parsing it throws, it reads
 * the bundled asset "wordings/source_<lang>.json". The JSON is read as {lang: {"ts": {...}}}, and
 * parsePages walks the nested objects under "ts" and joins their keys with dots. For example,
 * {"ts":{"a":{"b":"x"}}} yields "a.b" → "x". If every attempt fails, the result is an empty map.
 */
package at.talrerix.ts.wording;

import android.content.Context;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.L;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WordingParser {
    public static final String TAG = "WordingParser";

    public WordingParser()
    {
    }

    public static final String getWordingSourcePath(String pLanguageId)
    {
        // For "de" this gives "wordings/source_de.json" inside the app's assets.
        return "wordings/source_" + pLanguageId + ".json";
    }

    public HashMap<String, String> parseAndBuildMap(String pLanguageId)
    {
        final HashMap<String, String> parsedMap = new HashMap<String, String>();
        InputStream inputStream = null;

        try
        {
            Context context = AppManager.getInstance().getContext();

            try
            {
                // Locale.ENGLISH keeps the file name independent of the device locale;
                // openFileInput reads from the app's private files directory.
                inputStream = context.openFileInput(String.format(Locale.ENGLISH, "wordings_%s.json", pLanguageId));
            }
            catch (FileNotFoundException e)
            {
                // Used when no private copy exists.
                inputStream = context.getAssets().open(getWordingSourcePath(pLanguageId));
            }

            JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));

            try
            {
                return parseAndBuildMap(pLanguageId, jsonReader);
            }
            catch(Exception e)
            {
                // Any parse failure, including one thrown while reading an asset stream, reparses
                // from a freshly opened bundled asset.
                jsonReader = new JsonReader(new InputStreamReader(context.getAssets().open(getWordingSourcePath(pLanguageId))));
                return parseAndBuildMap(pLanguageId, jsonReader);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Reached only when both the load and the retry threw; the empty map is returned.
        return parsedMap;
    }

    public HashMap<String, String> parseAndBuildMap(String pLanguageId, JsonReader pJsonReader)
    {
        final HashMap<String, String> parsedMap = new HashMap<String, String>();
        final GsonBuilder builder = new GsonBuilder();
        final JsonParser parser = new JsonParser();
        final JsonObject object = parser.parse(pJsonReader).getAsJsonObject();
        // The top-level key is the language id; a missing key throws here, and the caller then
        // falls back to the asset.
        final JsonElement element = object.get(pLanguageId).getAsJsonObject();

        final JsonElement tsElement = element.getAsJsonObject().get("ts");

        final Gson gson = builder.create();
        // Gson turns JSON objects into LinkedTreeMap when asked for Object.class. Each entry under
        // "ts" becomes a root whose key prefixes all ids below it, so "general" gives "general.".
        for(Object s : ((LinkedTreeMap) gson.fromJson(tsElement, Object.class)).entrySet())
        {
            try
            {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>)s;
                String rootPath = entry.getKey() + ".";
                parsePages(parsedMap, entry, rootPath);

            }
            catch(Exception e)
            {
                // A failing root entry is logged and skipped while the others still load. For
                // example, a root whose value is a plain string fails the map cast in parsePages.
                L.error(TAG, "ERROR PARSING MAP (" + pLanguageId + "): value:" + s + " exception: " + e);
            }

        }

        return parsedMap;
    }

    public final void parsePages(HashMap<String, String> pMap, Map.Entry<String, Object> s, String pRootPath)
    {
        LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>)s.getValue();
        for(Map.Entry<String, Object> item : map.entrySet())
        {
            // String leaves are stored under their full dotted path; any other value is treated as
            // a nested object.
            if(item.getValue() instanceof String)
            {
                pMap.put(pRootPath + item.getKey(), item.getValue().toString());
            }
            else
            {
                Map.Entry<String, Object> subObject = item;
                // From root "general." the key "dlg" recurses with "general.dlg.", so the leaf
                // "ok" is stored as "general.dlg.ok".
                parsePages(pMap, subObject, pRootPath + subObject.getKey() + ".");
            }
        }
    }
}
