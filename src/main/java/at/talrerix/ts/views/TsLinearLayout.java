package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;
import org.robobinding.viewattribute.property.PropertyViewAttribute;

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
	
	
	public static class OrientationAttribute implements PropertyViewAttribute<TsLinearLayout, Integer> {

		@Override
		public void updateView(TsLinearLayout linearLayout, Integer value) {
			linearLayout.setOrientation(value);
		}

	}
	
	public static class TsLinearLayoutBinding implements ViewBinding<TsLinearLayout> {

		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsLinearLayout> mapAtts) {
			// Binds the orientation attribute to LinearLayout.setOrientation.
			mapAtts.mapProperty(OrientationAttribute.class, "orientation");
		}

	}

}
