/*
 * Wraps a platform auto-complete field in this package's EditText widget. init hands the parent
 * its own layout resource, and applyEditTextAttributes adds the threshold and drop-down width read
 * from XML. The remaining methods cast mEditText to the platform AutoCompleteTextView and forward
 * to it. Each cast holds only when the inflated layout puts that type in mEditText; otherwise it
 * throws ClassCastException.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;

import at.ivb.tickets.R;

public class AutoCompleteTextView extends EditText {

	public AutoCompleteTextView(Context context) {
		super(context);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void init() {
		init(R.layout.view_autocomplete_text);
	}

	@Override
	public void applyEditTextAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super.applyEditTextAttributes(attrs, defStyleAttr, defStyleRes);

		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AutoCompleteTextView, defStyleAttr, defStyleRes);

		final android.widget.AutoCompleteTextView editText = (android.widget.AutoCompleteTextView) mEditText;
		// index 0: threshold
		if (a.hasValue(0)) {
			// Applied only when the attribute is present, so the fallback of 2 is never used and
			// the platform's own threshold stays otherwise.
			editText.setThreshold(a.getInt(0, 2));
		}

		// index 1: drop down width
		if (a.hasValue(1)) {
			// getLayoutDimension accepts a pixel size as well as the match_parent or wrap_content
			// constants, so XML may give either.
			editText.setDropDownWidth(a.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		a.recycle();
	}

	/**
	 * The type bound requires one adapter that is both a ListAdapter and Filterable, which the
	 * platform field needs in order to list and narrow suggestions.
	 */
	public <T extends ListAdapter & Filterable> void setAdapter(final T adapter, @Nullable final AdapterView.OnItemClickListener listener) {
		final android.widget.AutoCompleteTextView editText = (android.widget.AutoCompleteTextView) mEditText;

		editText.setAdapter(adapter);
		editText.setOnItemClickListener(listener);
		// Replaces any click listener on the inner field. A tap opens the drop-down even before
		// the threshold of typed characters is reached, and the isPopupShowing check skips
		// reopening it.
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!editText.isPopupShowing()) {
					editText.showDropDown();
				}
			}
		});
	}

	public int getDropDownWidth() {
		return ((android.widget.AutoCompleteTextView) mEditText).getDropDownWidth();
	}

	public void setDropDownWidth(int width) {
		((android.widget.AutoCompleteTextView) mEditText).setDropDownWidth(width);
	}

	public int getThreshold() {
		return ((android.widget.AutoCompleteTextView) mEditText).getThreshold();
	}

	public void setThreshold(int threshold) {
		((android.widget.AutoCompleteTextView) mEditText).setThreshold(threshold);
	}
}
