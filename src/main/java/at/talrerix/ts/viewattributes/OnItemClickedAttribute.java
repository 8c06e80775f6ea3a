/*
 * Forwards item clicks on a TsRecyclerView to the bound command as an OnItemClickedEvent carrying
 * the position; the registered EventHandler also receives plain clicks and long clicks but does
 * nothing with them.
 */
package at.talrerix.ts.viewattributes;

import android.view.View;
import android.widget.AdapterView;

import at.talrerix.ts.views.recyclerview.EventHandler;
import at.talrerix.ts.views.recyclerview.TsRecyclerView;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class OnItemClickedAttribute implements EventViewAttribute<TsRecyclerView, ViewAddOnForView>
{

    @Override
    public void bind(ViewAddOnForView viewAddOn, final Command command, TsRecyclerView view)
    {
        view.addEventHandler(new EventHandler()
        {
            @Override
            public void onClick(View v)
            {
                // ignore
            }

            // Returns false, reporting the long click as not handled by this handler.
            @Override
            public boolean onLongClick(View v)
            {
                // ignore
                return false;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the position is passed on; parent, view and id are not.
                OnItemClickedEvent event = new OnItemClickedEvent(position);
                command.invoke(event);
            }
        });
    }

    @Override
    public Class<OnItemClickedEvent> getEventType()
    {
        return OnItemClickedEvent.class;
    }
}
