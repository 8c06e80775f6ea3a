package at.talrerix.ts.model.deeplinks.intent.json.implementations;

import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJson;

/**
 * BackendUrlJsonValueAsUUIDObject is a JSON format used for intents, coming from oebb specific backend server.
 */
public final class BackendUrlJsonValueAsUUIDObject extends BackendUrlJson<BackendUrlJsonValueAsUUIDObject.Value> {

    public final Value value;

    /**
     * A null Value is accepted here but makes getValue() throw; the uuid inside Value is not
     * checked.
     */
    public BackendUrlJsonValueAsUUIDObject(final OebbIntentCommand cmd, final Value value) {
        super(cmd);
        this.value = value;
    }

    /**
     * Immutability: This method must be SAFE. It must leave this instance unchanged.
     * In other words, this method must not change the state of this class.
     */
    @Override
    public Value doGetValue() {
        /*
         * Object `value` is immutable in Value, because String itself is a immutable object.
         */
        return this.value;
    }

    /**
     * Wraps the uuid in an object instead of passing a bare String.
     */
    public static final class Value {

        public final String uuid;

        public Value(final String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }
    }

    public static final class Builder {

        public OebbIntentCommand cmd;
        public String uuid;

        public static Builder builder() {
            return new Builder();
        }

        public Builder cmd(final OebbIntentCommand cmd) {
            if (cmd == null) {
                throw new IllegalArgumentException("cmd is null!");
            }
            this.cmd = cmd;
            return this;
        }

        public Builder uuid(final String uuid) {
            if (uuid == null) {
                throw new IllegalArgumentException("uuid is null!");
            }
            this.uuid = uuid;
            return this;
        }

        public BackendUrlJsonValueAsUUIDObject build() {
            if (cmd == null) {
                throw new IllegalStateException("cmd is null!");
            }
            if (uuid == null) {
                throw new IllegalStateException("uuid is null!");
            }
            // The builder creates the Value wrapper, so callers only supply the uuid string,
            // already known to be non-null.
            return new BackendUrlJsonValueAsUUIDObject(
                    this.cmd,
                    new Value(this.uuid)
            );
        }
    }

}
