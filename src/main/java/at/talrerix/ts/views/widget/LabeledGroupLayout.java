/*
 * Groups several input views under one layout and shows a single description or error for all of
 * them in a designated TextView child. Each ValidatableView found in an added child's subtree gets
 * the shared mOnValidationListener and this group as its parent group. When a child reports a
 * result, the listener either checks only that child, or combines its result with every other
 * child's isInputValid and shows or hides errors on all of them. The combined outcome goes to
 * handleValidationResult, which offers it to an external listener before updating the description
 * view. validateInputAndFocusInvalidView runs a full pass and sets mValidationInProgress so that
 * child callbacks are ignored meanwhile.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.views.widget.validation.OnValidationListener;
import at.talrerix.ts.views.widget.validation.ValidatableView;

import java.util.ArrayList;
import java.util.List;

public class LabeledGroupLayout extends LinearLayout implements ValidatableView {

	/**
	 * Shows either the description or an error. It stays null until addView finds the view with
	 * mDescriptionViewId, and showError and hideError do nothing while it is null.
	 */
	public TextView mDescriptionTextView;
	public String mDescriptionText = null;
	public String mDescriptionId = null;
	public String mErrorText = null;
	public String mErrorId = null;
	/**
	 * When true, a child's callback changes only that child's error state. When false, the whole
	 * group is recombined and every child is updated.
	 */
	public boolean mValidateOneAtTime;
	/**
	 * Set to -1 when the attribute is absent, which turns off the lookup in addView.
	 */
	public int mDescriptionViewId;
	/**
	 * True only inside validateInputAndFocusInvalidView. While it is set, mOnValidationListener
	 * returns false without touching any error state.
	 */
	public boolean mValidationInProgress;
	public boolean mEditable;
	public int mColorError;
	/**
	 * Captured from the description view's text color when that view is attached, and restored by
	 * hideError.
	 */
	public int mColorDefaultDescription;
	/**
	 * Children in the order they were found while adding. The order decides which invalid view
	 * validateInputAndFocusInvalidView focuses.
	 */
	public List<ValidatableView> mValidatableViews = new ArrayList<>();
	/**
	 * External listener. If it returns true, it has handled the result, and the group leaves its
	 * own description view unchanged.
	 */
	public OnValidationListener mOnValidationListenerWrapper;

	/**
	 * When set, a group whose fields are all empty counts as valid.
	 */
	public boolean mValidationIgnoreIfAllEmpty;

	/**
	 * Skips readAttributes, so every field keeps its Java default and no colors are read.
	 */
	public LabeledGroupLayout(Context context) {
		super(context);
	}

	public LabeledGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public LabeledGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	public LabeledGroupLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(attrs);
	}

	/**
	 * The external listener gets the first chance. Only when there is none, or it returns false,
	 * does the group show the error for the given view or restore the description.
	 */
	public void handleValidationResult(ValidatableView validatableView, boolean valid) {
		if (mOnValidationListenerWrapper == null || !mOnValidationListenerWrapper.onValidation(this, valid)) {
			if (valid) {
				hideError();
			} else {
				showError(validatableView);
			}
		}
	}

	@Override
	public void showError() {
		showError(null);
	}

	/**
	 * Text is chosen in this priority: the group's error text, the group's error id, then the
	 * child's error text, then the child's error id. The color switches to the error color even
	 * when none of these is set, and visibility is then left as it was. Example: with no group
	 * error and a child whose getError returns text, that text is shown.
	 */
	public void showError(ValidatableView validatableView) {
		if (mDescriptionTextView == null) {
			return;
		}
		mDescriptionTextView.setTextColor(mColorError);
		if (!TextUtils.isEmpty(mErrorText)) {
			mDescriptionTextView.setVisibility(View.VISIBLE);
			mDescriptionTextView.setText(mErrorText);
		} else if (!TextUtils.isEmpty(mErrorId)) {
			mDescriptionTextView.setVisibility(View.VISIBLE);
			mDescriptionTextView.setTextId(mErrorId);
		} else if (validatableView != null) {
			if (!TextUtils.isEmpty(validatableView.getError())) {
				mDescriptionTextView.setVisibility(View.VISIBLE);
				mDescriptionTextView.setText(validatableView.getError());
			} else if (!TextUtils.isEmpty(validatableView.getErrorId())) {
				mDescriptionTextView.setVisibility(View.VISIBLE);
				mDescriptionTextView.setTextId(validatableView.getErrorId());
			}
		}
	}

	/**
	 * The group has no error text of its own, so a group nested as a child contributes nothing to
	 * showError's fallback.
	 */
	@Override
	public CharSequence getError() {
		return null;
	}

	@Override
	public String getErrorId() {
		return null;
	}

	@Override
	public void hideError() {
		if (mDescriptionTextView == null) {
			return;
		}
		if (!TextUtils.isEmpty(mDescriptionText)) {
			mDescriptionTextView.setText(mDescriptionText);
			mDescriptionTextView.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(mDescriptionId)) {
			mDescriptionTextView.setTextId(mDescriptionId);
			mDescriptionTextView.setVisibility(View.VISIBLE);
		} else {
			mDescriptionTextView.setVisibility(View.GONE);
		}

		mDescriptionTextView.setTextColor(mColorDefaultDescription);
	}

	@Override
	public void setOnValidationListener(OnValidationListener onValidationListener) {
		mOnValidationListenerWrapper = onValidationListener;
	}

	/**
	 * Installed on every child in addView. It returns true after handling a result, so each
	 * child's callback is consumed by the group.
	 */
	public OnValidationListener mOnValidationListener = new OnValidationListener() {
		@Override
		public boolean onValidation(ValidatableView validatableView, boolean valid) {

			if (mValidationInProgress) {
				return false;
			}

			boolean groupValid;

			// an all-empty group counts as valid when configured, otherwise the other fields are combined
			if (mValidationIgnoreIfAllEmpty && !valid && areAllValidatableViewViewsEmpty()) {
				// Example: ignore-if-empty is set and a child reports invalid, but every field is
				// empty, so the group counts as valid and every error is hidden.
				groupValid = true;
			} else {
				groupValid = valid;

				// Other children are re-checked live, and CountrySpinner instances count as valid
				// regardless of their input. Example: the reporting field is valid but one other
				// field is invalid, so groupValid ends up false.
				if (!mValidateOneAtTime) {
					for (ValidatableView otherView : mValidatableViews) {
						if (otherView == validatableView) {
							continue;
						}

						groupValid &= otherView.isInputValid() || (otherView instanceof CountrySpinner);
					}
				}
			}

			// In group mode every child, including the reporting one, gets the same error state.
			if (!mValidateOneAtTime) {
				for (ValidatableView groupView : mValidatableViews) {
					if (groupValid) {
						groupView.hideError();
					} else {
						groupView.showError();
					}
				}

				handleValidationResult(validatableView, groupValid);
				return true;
			}

			// In one-at-a-time mode the reported flag is ignored, and the child's isInputValid
			// decides the result.
			if (validatableView.isInputValid()) {
				validatableView.hideError();
				groupValid = true;
			} else {
				validatableView.showError();
				groupValid = false;
			}

			handleValidationResult(validatableView, groupValid);
			return true;
		}
	};

	/**
	 * Returns this for chaining. The value takes precedence over mErrorId and any child errors in
	 * showError.
	 */
	public LabeledGroupLayout setErrorText(String errorText) {
		mErrorText = errorText;
		return this;
	}

	/**
	 * Attributes are read by index from R.styleable.LabeledGroupLayout. The description view id
	 * defaults to -1, and the editable and enabled flags default to true.
	 */
	public void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LabeledGroupLayout, 0, 0);
		mDescriptionText = a.getString(2);
		mDescriptionId = a.getString(3);
		mErrorText = a.getString(5);
		mErrorId = a.getString(6);
		mDescriptionViewId = a.getResourceId(4, -1);
		mValidationIgnoreIfAllEmpty = a.getBoolean(8, false);
		mValidateOneAtTime = a.getBoolean(7, false);
		mEditable = a.getBoolean(1, true);
		boolean defaultEnabledState = a.getBoolean(0, true);
		a.recycle();

		// Of the three theme attributes, only index 1 is used, as the error color. The
		// inputfield_font_error resource is the fallback when the theme does not define it.
		TypedArray stateListThemeAttributes1 = getContext().obtainStyledAttributes(new int[]{R.attr.inputLineColor, R.attr.inputLineColorError, R.attr.inputLineColorFocused});
		mColorError = stateListThemeAttributes1.getColor(1, getResources().getColor(R.color.inputfield_font_error));
		stateListThemeAttributes1.recycle();

		// A non-editable group is always disabled. An editable one follows the enabled attribute.
		setEnabled(mEditable ? defaultEnabledState : false);

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		List<ApplyParentEnabledState> childsWithApplyParentEnabled = new ArrayList<>();
		findViews(this, ApplyParentEnabledState.class, childsWithApplyParentEnabled);
		for (ApplyParentEnabledState applyParentEnabledState : childsWithApplyParentEnabled) {
			((View) applyParentEnabledState).setEnabled(enabled);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);

		// The lookup is retried after each addition until it succeeds, because the description
		// view may arrive in a later child. findViewById searches the whole subtree.
		if ((mDescriptionTextView == null) && (mDescriptionViewId != -1)) {
			View view = findViewById(mDescriptionViewId);

			if ((view != null) && (view instanceof TextView)) {
				setDescriptionTextView((TextView) view);
			} else if (view != null) {
				throw new ClassCastException("the referenced description view has to be from type at.talrerix.ts.views.widget.TextView");
			}
		}

		List<ValidatableView> childValidatableViews = new ArrayList<>();
		findValidatableViews(child, childValidatableViews);

		// A child already tracked is added to the list again, because the list does not reject
		// duplicates.
		for (ValidatableView validatableView : childValidatableViews) {
			validatableView.setOnValidationListener(mOnValidationListener);
			boolean wasAdded = mValidatableViews.add(validatableView);
			if (wasAdded) {
				validatableView.setParentGroup(this);
			}
		}

		boolean enabledState = isEnabled();

		// A disabled group also disables the new child's ApplyParentEnabledState views, so
		// late-added children match the earlier setEnabled. An enabled group leaves them
		// unchanged.
		if (!enabledState) {
			List<ApplyParentEnabledState> childsWithApplyParentEnabled = new ArrayList<>();
			findViews(child, ApplyParentEnabledState.class, childsWithApplyParentEnabled);
			for (ApplyParentEnabledState applyParentEnabledState : childsWithApplyParentEnabled) {
				((View) applyParentEnabledState).setEnabled(false);
			}

			return;
		}
	}

	public void setDescriptionTextView(TextView descriptionTextView) {
		mDescriptionTextView = descriptionTextView;
		// The default color is captured before any error color is applied, which is what lets
		// hideError restore it.
		mColorDefaultDescription = mDescriptionTextView.getCurrentTextColor();

		updateDescription();
	}

	/**
	 * Unlike hideError, this leaves visibility and color untouched, and keeps the old text when
	 * neither description source is set.
	 */
	public final void updateDescription() {
		if (mDescriptionTextView != null) {
			if (!TextUtils.isEmpty(mDescriptionText)) {
				mDescriptionTextView.setText(mDescriptionText);
			} else if (!TextUtils.isEmpty(mDescriptionId)) {
				mDescriptionTextView.setTextId(mDescriptionId);
			}
		}
	}

	/**
	 * Depth-first search. A matching view is added, but its children are not searched.
	 */
	public final void findViews(View parent, Class clazz, List viewsFound) {
		if (clazz.isInstance(parent)) {
			viewsFound.add(parent);
		} else if (parent instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) parent;

			for (int index = 0; index < viewGroup.getChildCount(); index++) {
				findViews(viewGroup.getChildAt(index), clazz, viewsFound);
			}
		}
	}

	/**
	 * Stops at the first ValidatableView on each branch, so a nested LabeledGroupLayout is tracked
	 * as one child and its own fields are not.
	 */
	public final void findValidatableViews(View parent, List<ValidatableView> viewsFound) {
		if (parent instanceof ValidatableView) {
			viewsFound.add((ValidatableView) parent);
		} else if (parent instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) parent;

			for (int index = 0; index < viewGroup.getChildCount(); index++) {
				findValidatableViews(viewGroup.getChildAt(index), viewsFound);
			}
		}
	}

	@Override
	public void setParentGroup(LabeledGroupLayout labeledGroupLayout) {
		// nothing to do here
	}

	@Override
	public void removeView(View view) {
		super.removeView(view);

		List<ValidatableView> childValidatableViews = new ArrayList<>();
		findValidatableViews(view, childValidatableViews);

		for (ValidatableView validatableView : childValidatableViews) {
			validatableView.setParentGroup(null);
			validatableView.setOnValidationListener(null);
		}

		mValidatableViews.removeAll(childValidatableViews);
	}

	@Override
	public void removeViewInLayout(View view) {
		super.removeViewInLayout(view);

		List<ValidatableView> childValidatableViews = new ArrayList<>();
		findValidatableViews(view, childValidatableViews);

		for (ValidatableView validatableView : childValidatableViews) {
			validatableView.setParentGroup(null);
			validatableView.setOnValidationListener(null);
		}

		mValidatableViews.removeAll(childValidatableViews);
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		for (int index = 0; index < count; index++) {
			View child = getChildAt(start + index);
			List<ValidatableView> childValidatableViews = new ArrayList<>();
			findValidatableViews(child, childValidatableViews);

			for (ValidatableView validatableView : childValidatableViews) {
				validatableView.setParentGroup(null);
				validatableView.setOnValidationListener(null);
			}

			mValidatableViews.removeAll(childValidatableViews);
		}

		super.removeViewsInLayout(start, count);
	}

	@Override
	public void removeViewAt(int index) {
		// The child is fetched before removal, because afterward the index points at a different
		// view or at none.
		View child = getChildAt(index);
		super.removeViewAt(index);

		List<ValidatableView> childValidatableViews = new ArrayList<>();
		findValidatableViews(child, childValidatableViews);

		for (ValidatableView validatableView : childValidatableViews) {
			validatableView.setParentGroup(null);
			validatableView.setOnValidationListener(null);
		}

		mValidatableViews.removeAll(childValidatableViews);
	}

	@Override
	public void removeViews(int start, int count) {
		for (int index = 0; index < count; index++) {
			View child = getChildAt(start + index);
			List<ValidatableView> childValidatableViews = new ArrayList<>();
			findValidatableViews(child, childValidatableViews);

			for (ValidatableView validatableView : childValidatableViews) {
				validatableView.setParentGroup(null);
				validatableView.setOnValidationListener(null);
			}

			mValidatableViews.removeAll(childValidatableViews);
		}

		super.removeViews(start, count);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();

		for (ValidatableView validatableView : mValidatableViews) {
			validatableView.setParentGroup(null);
			validatableView.setOnValidationListener(null);
		}

		mValidatableViews.clear();
	}

	/**
	 * CountrySpinner never counts as filled. An empty list gives true.
	 */
	public final boolean areAllValidatableViewViewsEmpty() {
		for (ValidatableView view : mValidatableViews) {
			if (!(view.isInputEmpty()) && (!(view instanceof CountrySpinner))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean validateInputAndFocusInvalidView(boolean shouldFocus) {
		mValidationInProgress = true;
		boolean groupValid = true;
		boolean result;
		ValidatableView focusedRequestedView = null;
		ValidatableView firstInvalid = null;
		boolean allEmpty = true;

		try {
			for (final ValidatableView validatableView : mValidatableViews) {
				groupValid &= validatableView.isInputValid();

				if (!groupValid && (firstInvalid == null)) {
					firstInvalid = validatableView;
				}

				if (validatableView.isInputValid()) {
					validatableView.hideError();
				} else {
					validatableView.showError();
				}

				// Example: if the only non-empty field is a CountrySpinner, allEmpty stays true.
				allEmpty &= validatableView.isInputEmpty() || (validatableView instanceof CountrySpinner);
			}

			// hide all errors if the group counts as valid, otherwise focus the first invalid view
			result = groupValid || (mValidationIgnoreIfAllEmpty && allEmpty);

			if (result) {
				// firstInvalid may be non-null here when the group passes only through the
				// all-empty rule. Errors are shown per child above and then hidden again below.
				handleValidationResult(firstInvalid, true);

				for (ValidatableView validatableView : mValidatableViews) {
					validatableView.hideError();
				}
			} else {
				handleValidationResult(firstInvalid, false);

				focusedRequestedView = firstInvalid;

				if (focusedRequestedView != null) {
					final ValidatableView finalFocusedRequestedView = focusedRequestedView;

					// Focus is requested from a posted Runnable, so it runs from the view's
					// message queue after this method returns.
					post(new Runnable() {
						@Override
						public void run() {
							((View) finalFocusedRequestedView).requestFocus();
						}
					});
				}
			}
		} finally {
			// Clearing the flag in finally keeps a thrown exception from leaving the listener
			// ignoring all later callbacks.
			mValidationInProgress = false;
		}

		return result;
	}

	@Override
	public boolean isInputValid() {
		for (ValidatableView validatableView : mValidatableViews) {
			if (!validatableView.isInputValid()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isInputEmpty() {
		for (ValidatableView validatableView : mValidatableViews) {
			if (!validatableView.isInputEmpty()) {
				return false;
			}
		}

		return true;
	}
}
