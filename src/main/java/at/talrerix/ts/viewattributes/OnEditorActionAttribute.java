/*
 * RoboBinding event attribute for TsEditText that turns each editor action, such as the keyboard's
 * done or search key, into an OnEditorActionEvent holding the action id and invokes the bound
 * command with it.
 */
package at.talrerix.ts.viewattributes;

import android.view.KeyEvent;
import android.widget.TextView;

import at.talrerix.ts.views.TsEditText;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class OnEditorActionAttribute implements EventViewAttribute<TsEditText, ViewAddOnForView>
{

    @Override
    public void bind(ViewAddOnForView viewAddOn, final Command command, TsEditText view)
    {
        view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                OnEditorActionEvent aevent = new OnEditorActionEvent(actionId);
                command.invoke(aevent);
                // Returning false reports the action as not consumed, so the framework's default
                // handling for that action still runs.
                return false;
            }
        });
    }

    @Override
    public Class<OnEditorActionEvent> getEventType()
    {
        return OnEditorActionEvent.class;
    }


}
