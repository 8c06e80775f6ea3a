/*
 * RoboBinding event attribute for TsRecyclerView: bind registers an underwater listener whose two
 * callbacks both invoke the bound command with a new OnUnderwaterEvent.
 */
package at.talrerix.ts.viewattributes;

import at.talrerix.ts.views.recyclerview.TsRecyclerView;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class OnGoneUnderwaterAttribute implements EventViewAttribute<TsRecyclerView, ViewAddOnForView>
{
    @Override
    public void bind(ViewAddOnForView viewAddOn, final Command command, TsRecyclerView view)
    {
        view.addOnUnderwaterHandler(new TsRecyclerView.OnUnderwaterListener()
        {
            @Override
            public void onUnderwater()
            {
                command.invoke(new OnUnderwaterEvent());
            }

            @Override
            public void onWillBeSnappedOnRelease()
            {
                // Sends the same event type as onUnderwater, so the bound command cannot tell the
                // two cases apart.
                command.invoke(new OnUnderwaterEvent());
            }
        });

    }

    @Override
    public Class<OnUnderwaterEvent> getEventType()
    {
        return OnUnderwaterEvent.class;
    }
}
