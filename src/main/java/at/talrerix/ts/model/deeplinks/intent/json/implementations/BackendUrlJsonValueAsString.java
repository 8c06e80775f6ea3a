package at.talrerix.ts.model.deeplinks.intent.json.implementations;

import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.intent.json.BackendUrlJson;

/**
 * BackendUrlJsonValueAsString is a JSON format used for intents, coming from oebb specific backend server.
 */
public final class BackendUrlJsonValueAsString extends BackendUrlJson<String> {

    public final String value;

    /**
     * A null value is accepted here but makes getValue() throw later.
     */
    public BackendUrlJsonValueAsString(final OebbIntentCommand cmd, final String value) {
        super(cmd);
        this.value = value;
    }

    /**
     * Immutability: This method must be SAFE. It must leave this instance unchanged.
     * In other words, this method must not change the state of this class.
     */
    @Override
    public String doGetValue() {
        /*
         * Object `value` is immutable, because String itself is immutable.
         */
        return this.value;
    }

    public static final class Builder {

        public OebbIntentCommand cmd;
        public String value;

        public static Builder builder() {
            return new Builder();
        }

        /**
         * This builder throws IllegalStateException for a null argument, not
         * IllegalArgumentException as the other builders do.
         */
        public Builder cmd(final OebbIntentCommand cmd) {
            if (cmd == null) {
                throw new IllegalStateException("cmd is null!");
            }
            this.cmd = cmd;
            return this;
        }

        public Builder value(final String value) {
            if (value == null) {
                throw new IllegalStateException("value is null!");
            }
            this.value = value;
            return this;
        }

        public BackendUrlJsonValueAsString build() {
            if (cmd == null) {
                throw new IllegalStateException("cmd is null!");
            }
            // This checks the value field; the message names uuid.
            if (value == null) {
                throw new IllegalStateException("uuid is null!");
            }
            return new BackendUrlJsonValueAsString(
                    this.cmd,
                    this.value
            );
        }
    }

}
