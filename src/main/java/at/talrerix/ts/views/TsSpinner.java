/*
 * Exposes the adapter and selected position of an AppCompatSpinner as RoboBinding one-way
 * properties; the view adds no behaviour of its own.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Spinner whose adapter and selected position can be bound.
 */
public class TsSpinner extends AppCompatSpinner {

	public TsSpinner(Context context) {
		super(context);
	}

	public TsSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TsSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static class TsSpinnerBinding implements ViewBinding<TsSpinner> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsSpinner> mappings) {
			mappings.mapOneWayProperty(AdapterAttribute.class, "adapter");
			mappings.mapOneWayProperty(SelectionAttribute.class, "selection");
		}
	}

	public static class AdapterAttribute implements OneWayPropertyViewAttribute<TsSpinner, SpinnerAdapter> {
		@Override
		public void updateView(TsSpinner view, SpinnerAdapter adapter) {
			// A null adapter is passed to the spinner as is.
			view.setAdapter(adapter);
		}
	}

	/**
	 * Positions outside the adapter are ignored.
	 */
	public static class SelectionAttribute implements OneWayPropertyViewAttribute<TsSpinner, Integer> {
		@Override
		public void updateView(TsSpinner view, Integer position) {
			// getCount reflects the current adapter, so a selection that arrives before the
			// adapter, or past its end, is dropped rather than kept for later. Example: with 3
			// entries, positions 0 to 2 apply and 3 is ignored.
			if (position != null && position >= 0 && position < view.getCount()) {
				view.setSelection(position);
			}
		}
	}
}
