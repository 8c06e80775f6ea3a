/*
 * RoboBinding event attribute for TsTimePicker: bind installs a time-change listener that packs
 * each new hour and minute into an OnTimeChangedEvent and invokes the bound command with it.
 */
package at.talrerix.ts.viewattributes;

import android.widget.TimePicker;

import at.talrerix.ts.views.TsTimePicker;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class OnTimeChangedAttribute implements EventViewAttribute<TsTimePicker, ViewAddOnForView> {

    @Override
    public void bind(ViewAddOnForView viewAddOn, final Command command, TsTimePicker view)
    {
        view.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // hourOfDay uses the 24-hour scale whatever the picker shows, so 3 PM arrives as
                // 15.
                OnTimeChangedEvent event = new OnTimeChangedEvent(hourOfDay, minute);
                command.invoke(event);
            }
        });
    }

    @Override
    public Class<OnTimeChangedEvent> getEventType()
    {
        return OnTimeChangedEvent.class;
    }

}
