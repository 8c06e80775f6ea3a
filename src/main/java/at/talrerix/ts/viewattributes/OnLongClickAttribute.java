/*
 * Turns long clicks on TsRecyclerView rows into OnLongClickEvent commands. The listener maps the
 * pressed view to its adapter position, subtracts one when the adapter has a header so the index
 * matches the data set, checks that an item exists there, then invokes the command and gives
 * haptic feedback if the view allows it.
 */
package at.talrerix.ts.viewattributes;

import android.view.HapticFeedbackConstants;
import android.view.View;

import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;
import at.talrerix.ts.views.recyclerview.TsRecyclerView;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class OnLongClickAttribute implements EventViewAttribute<TsRecyclerView, ViewAddOnForView>
{
    public static final String TAG = "OnLongClickAttribute";

    @Override
    public void bind(ViewAddOnForView viewAddOn, final Command command, final TsRecyclerView recyclerView)
    {
        L.warn(TAG, "BINDING LONG CLICK");
        recyclerView.addOnLongClickHandler(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                try
                {
                    // -1 is RecyclerView.NO_POSITION, returned when the view has no adapter
                    // position, for example while it is being removed.
                    int pos = recyclerView.getChildAdapterPosition(view);
                    if (pos != -1)
                    {
                        TsRecyclerAdapter adapter = (TsRecyclerAdapter) recyclerView.getAdapter();
                        // With a header at adapter position 0, the row at adapter position 3 is
                        // data-set index 2.
                        if(adapter.hasHeader()) pos--;
                        // This lookup must succeed before the command runs: an index outside the
                        // data set throws IndexOutOfBoundsException, which is caught below, so no
                        // event is sent.
                        Displayable clickedItem = (Displayable) adapter.getDataSet().get(pos);
                        command.invoke(new OnLongClickEvent(pos));
                        if (view.isHapticFeedbackEnabled())
                        {
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        }
                    }
                }
                catch (IndexOutOfBoundsException e)
                {
                    L.error(TAG, "Item not found! not forwarding long-click");
                }
                catch (NullPointerException e)
                {
                    L.error(TAG, "Dataset or adapter not bound!");
                }
                // Returns true even when nothing was forwarded, so every long click counts as
                // consumed.
                return true;
            }
        });
    }

    @Override
    public Class<OnLongClickEvent> getEventType()
    {
        return OnLongClickEvent.class;
    }

}
