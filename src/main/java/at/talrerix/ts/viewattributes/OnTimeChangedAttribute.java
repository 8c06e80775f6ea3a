package at.talrerix.ts.viewattributes;

import android.widget.TimePicker;

import at.talrerix.ts.views.TsTimePicker;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;

/**
 * Forwards time picker changes to the bound command as hour and minute.
 */
public class OnTimeChangedAttribute implements EventViewAttribute<TsTimePicker> {

    @Override
    public void bind(TsTimePicker view, final Command command)
    {
        view.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // hourOfDay is in 24 hour form, from 0 to 23.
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
