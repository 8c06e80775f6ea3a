/*
 * Reads a deep link string into a JsonObject and picks a BackendUrlJson subtype by its cmd field.
 * Redirects are dispatched further by their target field and take their values from an optional
 * params object. getString is the only field reader. It turns an absent field and JSON null into
 * Java null, so optional fields reach the builders as null rather than throwing. The class keeps
 * no state.
 */
package at.talrerix.ts.json;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.OebbIntentTarget;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJson;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonRedirectHome;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonRedirectPostcheckout;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonRedirectRelation;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonRedirectVoucher;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonRequestPasswortReset;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonValueAsString;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonValueAsUUIDObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Parses the JSON of a deep link, e.g.
 * {"cmd":"redirect","value":{"target":"postcheckout","params":{"orderId":"1"}}} or
 * {"cmd":"resetPassword","value":{"uuid":"..."}}. An unknown command or target, or a missing
 * required value, throws.
 */
public final class DeepLinkParser {

    private DeepLinkParser() {
    }

    public static BackendUrlJson getDeeplinkObject(final String json) {
        final JsonObject root = GsonHelper.getGson().fromJson(json, JsonObject.class);
        // A missing cmd passes null to fromString, which decides how such input and unknown
        // commands are handled.
        final OebbIntentCommand cmd = OebbIntentCommand.fromString(getString(root, "cmd"));
        final JsonElement value = root.get("value");

        if (cmd == OebbIntentCommand.REDIRECT) {
            // A redirect needs value to be a JSON object. A missing value throws
            // NullPointerException here, and a non-object throws IllegalStateException.
            return getRedirect(cmd, value.getAsJsonObject());
        } else if (cmd == OebbIntentCommand.REQUEST_PASSWORT_RESET) {
            // The reset command reads value as a string, so an object value fails in getAsString.
            return new BackendUrlJsonRequestPasswortReset(getString(root, "value"));
        } else if (value != null && value.isJsonObject()) {
            return BackendUrlJsonValueAsUUIDObject.Builder.builder().cmd(cmd)
                    .uuid(getString(value.getAsJsonObject(), "uuid")).build();
        }
        return BackendUrlJsonValueAsString.Builder.builder().cmd(cmd).value(getString(root, "value")).build();
    }

    private static BackendUrlJson getRedirect(final OebbIntentCommand cmd, final JsonObject value) {
        final OebbIntentTarget target = OebbIntentTarget.fromString(getString(value, "target"));
        // A missing or non-object params becomes an empty object, so each lookup below then yields
        // null instead of throwing.
        final JsonObject params = value.has("params") && value.get("params").isJsonObject()
                ? value.getAsJsonObject("params") : new JsonObject();

        if (target == OebbIntentTarget.POSTCHECKOUT) {
            return BackendUrlJsonRedirectPostcheckout.Builder.builder().cmd(cmd).target(target)
                    .orderId(getString(params, "orderId")).build();
        } else if (target == OebbIntentTarget.TICKET) {
            return BackendUrlJsonRedirectVoucher.Builder.builder().cmd(cmd).target(target)
                    .orderitemId(getString(params, "orderpartId")).worldCode(getString(params, "worldCode")).build();
        } else if (target == OebbIntentTarget.RELATION) {
            final BackendUrlJsonRedirectRelation.Builder builder = BackendUrlJsonRedirectRelation.Builder.builder()
                    .cmd(cmd).target(target)
                    .stationOrigEva(getString(params, "stationOrigEva"))
                    .stationDestEva(getString(params, "stationDestEva"))
                    .outwardDateTime(DateTimeAdapter.convertStringToDateTime(getString(params, "outwardDateTime")))
                    .cref(getString(params, "cref"));
            // Set directly on the builder field. parseBoolean gives false for null and for
            // anything but "true" in any letter case.
            builder.outwardArrival = Boolean.parseBoolean(getString(params, "outwardArrival"));
            return builder.build();
        }
        // Any target not matched above becomes a home redirect that still carries the parsed
        // target.
        return BackendUrlJsonRedirectHome.Builder.builder().cmd(cmd).target(target).build();
    }

    private static String getString(final JsonObject object, final String name) {
        final JsonElement element = object.get(name);
        // getAsString also turns numbers and booleans into text, so 1 gives "1"; a nested object
        // cannot be read this way.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
