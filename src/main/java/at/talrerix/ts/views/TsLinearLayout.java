/*
 * A LinearLayout whose orientation can be set from a RoboBinding property named "orientation".
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class TsLinearLayout extends LinearLayout{

	public TsLinearLayout(Context context) {
		super(context);
	}

	public TsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public static class OrientationAttribute implements OneWayPropertyViewAttribute<TsLinearLayout, Integer> {

		@Override
		public void updateView(TsLinearLayout linearLayout, Integer value) {
			// The bound value is passed as it is, so it should be LinearLayout.HORIZONTAL (0) or
			// VERTICAL (1).
			linearLayout.setOrientation(value);
		}

	}
	
	public static class TsLinearLayoutBinding implements ViewBinding<TsLinearLayout> {

		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsLinearLayout> mapAtts) {
			mapAtts.mapOneWayProperty(OrientationAttribute.class, "orientation");
		}

	}

}
