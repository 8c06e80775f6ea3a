/*
 * Immutable event holding the selection state as a boxed Boolean, which may be null.
 */
package at.talrerix.ts.viewattributes;

public class OnSelectionChangedEvent
{
    public final Boolean select;
    public OnSelectionChangedEvent(Boolean select)
    {
        this.select = select;
    }
}
