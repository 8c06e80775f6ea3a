/*
 * Reads a JSON array of stage objects and builds one ApiStage per element, in array order. Each of
 * the seven keys is read as required: a missing key gives null from get, so parsing throws, and a
 * root that is not an array also throws.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.api.core.ApiStage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public final class ApiStageParser {

    public static List<ApiStage> parseStages(Reader reader) {
        final JsonReader jsonReader = new JsonReader(reader);
        JsonElement root = new JsonParser().parse(jsonReader);
        JsonArray stagesArray = root.getAsJsonArray();

        final List<ApiStage> stages = new ArrayList<>();
        for (int i = 0; i < stagesArray.size(); i++) {
            JsonObject element = stagesArray.get(i).getAsJsonObject();
            final ApiStage.Builder builder = new ApiStage.Builder();
            builder.stageName(element.get("stagename").getAsString());
            builder.version(element.get("version").getAsString());
            builder.description(element.get("description").getAsString());
            builder.url(element.get("url").getAsString());
            builder.basicAuthEnabled(element.get("basicauthenabled").getAsBoolean());
            builder.basicauth(element.get("basicauth").getAsString());
            builder.basicauthUser(element.get("basicauthUser").getAsString());
            stages.add(builder.build());
        }
        return stages;
    }
}
