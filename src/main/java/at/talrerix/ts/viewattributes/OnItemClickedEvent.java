/*
 * Immutable event holding the list position of a clicked item, as reported by
 * OnItemClickedAttribute.
 */
package at.talrerix.ts.viewattributes;

public class OnItemClickedEvent
{
    public final int position;

    public OnItemClickedEvent(int pos)
    {
        this.position = pos;
    }

    public int getPosition()
    {
        return position;
    }
}
