package at.talrerix.ts.model.deeplinks.intent.json;

import at.talrerix.ts.model.deeplinks.OebbIntentCommand;

/**
 * BackendUrlJson is a JSON format used for intents, coming from oebb specific backend server.
 */
public abstract class BackendUrlJson<T> {

    public final OebbIntentCommand cmd;

    /**
     * A null command is rejected here, so every subclass instance always carries a non-null cmd.
     */
    public BackendUrlJson(final OebbIntentCommand cmd) {
        if (cmd == null) {
            throw new IllegalArgumentException("cmd is null");
        }
        this.cmd = cmd;
    }

    public OebbIntentCommand getCmd() {
        return cmd;
    }

    /**
     * Fails with IllegalStateException instead of returning null; callers never need a null check
     * on the result.
     */
    public T getValue() {
        final T value = doGetValue();
        if (value == null) {
            throw new IllegalStateException("value is null");
        }
        return value;
    }

    /**
     * Immutability: This method must be SAFE. It must leave this instance unchanged.
     * In other words, this method must not change the state of this class.
     */
    public abstract T doGetValue();

}
