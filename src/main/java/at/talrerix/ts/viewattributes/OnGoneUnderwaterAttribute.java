package at.talrerix.ts.viewattributes;

import at.talrerix.ts.views.recyclerview.TsRecyclerView;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;

/**
 * Sends the same event when the list goes underwater and when it will snap on release.
 */
public class OnGoneUnderwaterAttribute implements EventViewAttribute<TsRecyclerView>
{
    @Override
    public void bind(TsRecyclerView view, final Command command)
    {
        view.addOnUnderwaterHandler(new TsRecyclerView.OnUnderwaterListener()
        {
            @Override
            public void onUnderwater()
            {
                // Both callbacks send an identical event, so the command cannot tell them apart.
                command.invoke(new OnUnderwaterEvent());
            }

            @Override
            public void onWillBeSnappedOnRelease()
            {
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
