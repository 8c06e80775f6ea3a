/*
 * Carries the item being dismissed plus two flags a command may set for OnItemCanDismissAttribute
 * to read; both start false.
 */
package at.talrerix.ts.viewattributes;

import at.talrerix.ts.interfaces.Displayable;

public class OnItemDismissedEvent
{
    public final Displayable item;
    public boolean swipeAble;
    public boolean blockWithAnim;

    public OnItemDismissedEvent(Displayable item, int posInDataset)
    {
        this.item = item;
    }

    public Displayable getItem()
    {
        return item;
    }
    
}
