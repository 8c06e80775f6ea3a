/*
 * Immutable value passed along when a discount card number changes, pairing the text typed so far
 * with its validation State.
 */
package at.talrerix.ts.viewattributes;

/**
 * Card number typed so far and whether it is complete (ok), wrong (faulty) or still being typed.
 */
public class DiscountCardInputEvent
{
    public enum State
    {
        ok, faulty, in_progress
    }

    /**
     * The public final fields and the getters give the same values, which are set only in the
     * constructor.
     */
    public final String value;
    public final State state;

    public DiscountCardInputEvent(String value, State state)
    {
        this.value = value;
        this.state = state;
    }

    public String getValue()
    {
        return value;
    }

    public State getState()
    {
        return state;
    }

    @Override
    public String toString()
    {
        // Prints null for a missing value or state.
        return "DiscountCardInputEvent{" + "value=" + value + ", state=" + state + '}';
    }
}
