/*
 * Parses a deep link command string into a BackendUrlJson and exposes its command and value. The
 * value is read as a ValueTarget only when the parsed object is a BackendUrlJsonValueAsTarget, as
 * a String when it is one, and otherwise as a plain Object.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.json.DeepLinkParser;
import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.ValueTarget;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJson;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJsonValueAsTarget;

public class OebbIntentObject {
    public BackendUrlJson backendJson;

    /**
     * Parsing errors from DeepLinkParser propagate out of the constructor.
     */
    public OebbIntentObject(String oebbCommand) throws Exception {
        this.handleInputParameter(oebbCommand);
    }

    public final void handleInputParameter(String oebbCommand) throws Exception {
        backendJson = DeepLinkParser.getDeeplinkObject(oebbCommand);
    }

    /**
     * Each accessor throws NullPointerException with a message when no parsed object is set,
     * rather than returning null.
     */
    public OebbIntentCommand getCmd() {
        if (backendJson != null) {
            return backendJson.getCmd();
        }
        throw new NullPointerException("BackendUrlJson not set: backendJson is null");
    }

    public Object getValue() {
        if (backendJson != null) {
            return backendJson.getValue();
        }
        throw new NullPointerException("BackendUrlJson not set: backendJson is null");
    }

    public final String getValueAsString() {
        if (backendJson != null) {
            return (getValue() instanceof String) ? (String) getValue() : null;
        }
        throw new NullPointerException("BackendUrlJson not set: backendJson is null");
    }

    public ValueTarget getValueTarget() {
        if (backendJson != null) {
            if (backendJson instanceof BackendUrlJsonValueAsTarget) {
                return (ValueTarget) backendJson.getValue();
            }
            return null;
        }
        throw new NullPointerException("BackendUrlJson not set: backendJson is null");
    }

    @Override
    public String toString() {
        // Shows the value target when there is one, else the string value, else the value's
        // toString. For example, a plain String value abc makes the text end with ", value: abc]".
        return new StringBuilder()
                .append("OebbIntentObject ")
                .append("[cmd = ")
                .append(getCmd().getName())
                .append((getValueTarget() == null)
                        ? ((getValueAsString() == null))
                        ? ", value:" + getValue().toString()
                        : ", value: " + getValueAsString()
                        : ", valuetarget:" + getValueTarget().toString())
                .append("]")
                .toString();
    }
}
