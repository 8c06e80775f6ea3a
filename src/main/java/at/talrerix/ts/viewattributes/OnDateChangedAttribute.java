package at.talrerix.ts.viewattributes;

import android.widget.DatePicker;

import at.talrerix.ts.views.TsDatePicker;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;

/**
 * Forwards date picker changes to the bound command, one event per change.
 */
public class OnDateChangedAttribute implements EventViewAttribute<TsDatePicker>
{

    @Override
    public void bind(TsDatePicker view, final Command command)
    {
        view.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear comes straight from DatePicker, which counts months from 0, so
                // January is 0.
                OnDateChangedEvent event = new OnDateChangedEvent(year, monthOfYear, dayOfMonth);
                command.invoke(event);
            }
        });
    }

    @Override
    public Class<OnDateChangedEvent> getEventType()
    {
        return OnDateChangedEvent.class;
    }

}
