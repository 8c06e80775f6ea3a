/*
 * Lets the bound command decide swipe-to-dismiss on a TsRecyclerView. For each query the listener
 * builds an OnItemDismissedEvent for the item at that index in the adapter's data set, invokes the
 * command, then returns the flag read from the event after invoke returns; both flags start false,
 * so an event the command leaves untouched answers false.
 */
package at.talrerix.ts.viewattributes;

import at.talrerix.ts.views.recyclerview.TsRecyclerView;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class OnItemCanDismissAttribute implements EventViewAttribute<TsRecyclerView, ViewAddOnForView>
{

    @Override
    public void bind(ViewAddOnForView viewAddOn, final Command command, final TsRecyclerView view)
    {
        view.addCannDismissHandler(new TsRecyclerView.CanDismissListener() {

            @Override
            public boolean canDismiss(Integer index) {
                // The row's item is looked up by its index, as for a completed dismissal.
                OnItemDismissedEvent event = new OnItemDismissedEvent(view.mAdapter.mDataSet.get(index), index);
                command.invoke(event);
                return event.swipeAble;
            }

            @Override
            public boolean blockDismissWithAnim(Integer index)
            {
                // A new event is built for this query, so a flag set while answering canDismiss
                // does not carry over here.
                OnItemDismissedEvent event = new OnItemDismissedEvent(view.mAdapter.mDataSet.get(index), index);
                command.invoke(event);
                return event.blockWithAnim;
            }
        });

    }

    @Override
    public Class<OnItemDismissedEvent> getEventType() {
        return OnItemDismissedEvent.class;
    }
}
