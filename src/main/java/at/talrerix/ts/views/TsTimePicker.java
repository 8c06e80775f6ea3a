/*
 * Adapts TimePicker to RoboBinding with the 24-hour display fixed in every constructor; the time
 * property copies hour and minute from a Joda DateTime, and change events go through
 * OnTimeChangedAttribute.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

import at.talrerix.ts.viewattributes.OnTimeChangedAttribute;

import org.joda.time.DateTime;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * TimePicker in 24-hour mode whose time can be bound as a DateTime and whose changes are bound as
 * OnTimeChangedEvent.
 */
public class TsTimePicker extends TimePicker {

	public TsTimePicker(Context context) {
		super(context);
		// Set after super so it overrides any XML setting of the same option.
		setIs24HourView(true);
	}

	public TsTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIs24HourView(true);
	}

	public TsTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIs24HourView(true);
	}

	/**
	 * Only hour of day (0 to 23) and minute are copied; date, seconds and time zone are ignored.
	 */
	public void setTime(DateTime time) {
		setHour(time.getHourOfDay());
		setMinute(time.getMinuteOfHour());
	}

	public static class TsTimePickerBinding implements ViewBinding<TsTimePicker> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsTimePicker> mappings) {
			mappings.mapOneWayProperty(TimeAttribute.class, "time");
			mappings.mapEvent(OnTimeChangedAttribute.class, "onTimeChanged");
		}
	}

	public static class TimeAttribute implements OneWayPropertyViewAttribute<TsTimePicker, DateTime> {
		@Override
		public void updateView(TsTimePicker view, DateTime time) {
			// Null leaves the current time unchanged.
			if (time != null) {
				view.setTime(time);
			}
		}
	}
}
