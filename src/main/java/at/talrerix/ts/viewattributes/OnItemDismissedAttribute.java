/*
 * Reports a swipe dismissal on a TsRecyclerView to the bound command: the listener wraps the
 * dismissed item in an OnItemDismissedEvent and invokes the command with it.
 * OnItemCanDismissAttribute uses the same event class, but here the swipeAble and blockWithAnim
 * flags are not read after the command returns.
 */
package at.talrerix.ts.viewattributes;

import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.views.recyclerview.TsRecyclerView;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class OnItemDismissedAttribute implements EventViewAttribute<TsRecyclerView, ViewAddOnForView>
{

    @Override
    public void bind(ViewAddOnForView viewAddOn, final Command command, TsRecyclerView view)
    {
        view.addOnDismissHandler(new TsRecyclerView.OnDismissListener()
        {
            /**
             * Dismissal of item event.
             *
             * @param item is the item to be deleted.
             * @param posInDataset is the position in Adapter.getDataSet().
             */
            @Override
            public void onDismiss(Displayable item, int posInDataset)
            {
                OnItemDismissedEvent event = new OnItemDismissedEvent(item, posInDataset);
                command.invoke(event);
            }
        });
    }

    @Override
    public Class<OnItemDismissedEvent> getEventType()
    {
        return OnItemDismissedEvent.class;
    }
}
