/*
 * Adapts DatePicker to RoboBinding: the date property pushes a Joda DateTime into the picker, and
 * change events go through OnDateChangedAttribute.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import at.talrerix.ts.viewattributes.OnDateChangedAttribute;

import org.joda.time.DateTime;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * DatePicker whose date can be bound as a DateTime and whose changes are bound as
 * OnDateChangedEvent.
 */
public class TsDatePicker extends DatePicker {

	public TsDatePicker(Context context) {
		super(context);
	}

	public TsDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TsDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Only year, month and day are used; the time of day and time zone of the DateTime are
	 * ignored. Example: a DateTime in March calls updateDate with month 2.
	 */
	public void setDate(DateTime date) {
		// DatePicker counts months from 0, Joda from 1.
		updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
	}

	public static class TsDatePickerBinding implements ViewBinding<TsDatePicker> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsDatePicker> mappings) {
			mappings.mapOneWayProperty(DateAttribute.class, "date");
			mappings.mapEvent(OnDateChangedAttribute.class, "onDateChanged");
		}
	}

	public static class DateAttribute implements OneWayPropertyViewAttribute<TsDatePicker, DateTime> {
		@Override
		public void updateView(TsDatePicker view, DateTime date) {
			// A null date leaves the picker on its current date instead of failing in setDate.
			if (date != null) {
				view.setDate(date);
			}
		}
	}
}
