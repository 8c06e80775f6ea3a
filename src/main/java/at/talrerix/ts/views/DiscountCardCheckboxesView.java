/*
 * Subclass of TsCheckBoxView whose three constructors pass their arguments straight to the
 * matching super constructors, and whose binding maps no attributes of its own.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Check row of the discount card choices (e.g. "I have a discount card" in the registration); it
 * binds like TsCheckBoxView (selected, titleText, descriptionText).
 */
public class DiscountCardCheckboxesView extends TsCheckBoxView {

	/**
	 * Unlike DiscountCardInputView, none of these constructors runs any extra setup after super.
	 */
	public DiscountCardCheckboxesView(Context context) {
		super(context);
	}

	public DiscountCardCheckboxesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiscountCardCheckboxesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Adds nothing: the attributes of TsCheckBoxView apply to this subclass.
	 */
	public static class DiscountCardCheckboxesViewBinding implements ViewBinding<DiscountCardCheckboxesView> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<DiscountCardCheckboxesView> mappings) {
		}
	}
}
