/*
 * RoboBinding event attribute for TsDatePicker: bind installs a date-change listener that wraps
 * each change in an OnDateChangedEvent and invokes the bound command with it, and getEventType
 * reports that event class.
 */
package at.talrerix.ts.viewattributes;

import android.widget.DatePicker;

import at.talrerix.ts.views.TsDatePicker;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

public class OnDateChangedAttribute implements EventViewAttribute<TsDatePicker, ViewAddOnForView>
{

    @Override
    public void bind(ViewAddOnForView viewAddOn, final Command command, TsDatePicker view)
    {
        view.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is passed through unchanged; DatePicker counts months from zero, so
                // January arrives as 0.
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
