package at.talrerix.ts.model.deeplinks.intent.json;

import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.ValueTarget;

/**
 * The value is always wrapped in a ValueTarget that pairs an intent target with a parameter
 * object.
 */
public class BackendUrlJsonValueAsTarget<T> extends BackendUrlJson<ValueTarget> {

    public final ValueTarget<T> value;

    /**
     * No null check on value here; a null is only caught later, when getValue() throws
     * IllegalStateException.
     */
    public BackendUrlJsonValueAsTarget(final OebbIntentCommand cmd, final ValueTarget value) {
        super(cmd);
        this.value = value;
    }

    /**
     * Immutability: This method must be SAFE. It must leave this instance unchanged.
     * In other words, this method must not change the state of this class.
     */
    @Override
    public ValueTarget doGetValue() {
        /*
         * Object `value` is immutable, see child classes, because any object referenced in `ValueTarget` is immutable.
         */
        return this.value;
    }

}
