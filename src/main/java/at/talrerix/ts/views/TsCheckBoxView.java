/*
 * Builds its children in code: a check image on the left, then a vertical column with a title
 * above a description. Texts come from XML attributes at construction or from RoboBinding one-way
 * properties, and both paths go through setTitleText and setDescriptionText. The check image is
 * redrawn from isSelected whenever setSelected runs.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.talrerix.ts.R;
import at.talrerix.ts.wording.Wording;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Check row: a check mark that follows the view's selected state, a title and a description
 * below it (hidden while empty). Texts may be wording ids. Clicks do not toggle by themselves;
 * the owner sets the selected state.
 */
public class TsCheckBoxView extends LinearLayout {

	public ImageView mCheckView;
	public TsTextView mTitleView;
	public TsTextView mDescriptionView;

	public TsCheckBoxView(Context context) {
		this(context, null);
	}

	public TsCheckBoxView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TsCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mCheckView = new ImageView(context);
		addView(mCheckView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		mTitleView = new TsTextView(context);
		mDescriptionView = new TsTextView(context);
		texts.addView(mTitleView);
		texts.addView(mDescriptionView);
		// Width 0 with weight 1 gives the text column all the width left after the check image, so
		// long titles wrap instead of pushing the image out.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TsCheckBoxView, defStyleAttr, 0);
		// The id attribute wins over the plain text attribute, which is read only when no id is
		// set; both may be null, and a null description hides the description view.
		String title = a.getString(R.styleable.TsCheckBoxView_titleTextId);
		setTitleText(title != null ? title : a.getString(R.styleable.TsCheckBoxView_titleText));
		String description = a.getString(R.styleable.TsCheckBoxView_descriptionId);
		setDescriptionText(description != null ? description : a.getString(R.styleable.TsCheckBoxView_description));
		a.recycle();
		// Needed once here because setSelected has not run yet, so the check image would otherwise
		// stay empty.
		updateCheck();
	}

	public void setTitleText(String text) {
		// In the layout editor the raw text is shown unconverted, so no Wording lookup happens
		// there.
		mTitleView.setText(isInEditMode() ? text : Wording.convertString(text));
	}

	public void setDescriptionText(String text) {
		mDescriptionView.setText(isInEditMode() ? text : Wording.convertString(text));
		// Visibility follows the text as passed in, before conversion.
		mDescriptionView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		updateCheck();
	}

	public final void updateCheck() {
		// mCheckView is null until the constructor has created it, so any call made before that
		// does nothing.
		if (mCheckView != null) {
			mCheckView.setImageResource(isSelected() ? android.R.drawable.checkbox_on_background
					: android.R.drawable.checkbox_off_background);
		}
	}

	public static class TsCheckBoxViewBinding implements ViewBinding<TsCheckBoxView> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsCheckBoxView> mappings) {
			mappings.mapOneWayProperty(TitleTextAttribute.class, "titleText");
			mappings.mapOneWayProperty(DescriptionTextAttribute.class, "descriptionText");
		}
	}

	public static class TitleTextAttribute implements OneWayPropertyViewAttribute<TsCheckBoxView, String> {
		@Override
		public void updateView(TsCheckBoxView view, String text) {
			view.setTitleText(text);
		}
	}

	public static class DescriptionTextAttribute implements OneWayPropertyViewAttribute<TsCheckBoxView, String> {
		@Override
		public void updateView(TsCheckBoxView view, String text) {
			view.setDescriptionText(text);
		}
	}
}
