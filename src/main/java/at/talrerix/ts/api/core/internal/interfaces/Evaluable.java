package at.talrerix.ts.api.core.internal.interfaces;

/**
 * An object which can be evaluated gets called when the method {@see evaluate()} is called.
 */
public interface Evaluable {

    /** Evaluates the object on which this is called. */
    void evaluate();
}
