/*
 * Pairs an OebbIntentTarget with parameters of any type; both final fields are set once in the
 * constructor.
 */
package at.talrerix.ts.model.deeplinks;

public final class ValueTarget<T> {
    public final T params;
    public final OebbIntentTarget target;

    public ValueTarget(OebbIntentTarget target, T params) {
        this.params = params;
        this.target = target;
    }

    public OebbIntentTarget getTarget() {
        return target;
    }

    public T getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Prints the constant name from name(), so TICKET shows as TICKET, not voucher; a null
        // target or params throws NullPointerException here.
        return "{ target: " + getTarget().name() + ", params: " + getParams().toString() + "}";
    }
}
