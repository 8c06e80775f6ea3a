package at.talrerix.ts.viewattributes;

import at.talrerix.ts.views.recyclerview.TsRecyclerView;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;

/**
 * Asks the bound command whether a row may be swiped away; the command answers by setting fields
 * on the event.
 */
public class OnItemCanDismissAttribute implements EventViewAttribute<TsRecyclerView>
{

    @Override
    public void bind(TsRecyclerView view, final Command command)
    {
        view.addCannDismissHandler(new TsRecyclerView.CanDismissListener() {

            @Override
            public boolean canDismiss(Integer index) {
                // No item is passed here, only the index; the command must read the row through
                // the index.
                OnItemDismissedEvent event = new OnItemDismissedEvent(null, index);
                command.invoke(event);
                // The command fills swipeAble during invoke; if it leaves it untouched, the answer
                // is false.
                return event.swipeAble;
            }

            @Override
            public boolean blockDismissWithAnim(Integer index)
            {
                // A fresh event per call, so this answer is kept apart from canDismiss.
                OnItemDismissedEvent event = new OnItemDismissedEvent(null, index);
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
