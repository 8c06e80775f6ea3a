/*
 * Builds in code a vertical layout of a numeric single-line input limited to three characters and
 * an error line below it. Listeners on the input turn every edit into onAgeChanged and the done
 * action or focus loss into onAgeSubmitted, both reading the value through getAge. setAge writes
 * text, which in turn fires the change callback. showErrorMsg only shows the error line; clearing
 * it is left to the text watcher.
 */
package at.talrerix.ts.passenger.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;

/**
 * Age input of a passenger (0 to 999): every change is reported as the typed age (null while
 * empty), the keyboard's done action and leaving the field submit it; an error line is shown on
 * request and hidden by the next change.
 */
public class EditAgeView extends LinearLayout {

	/**
	 * Callback set by the owner; both methods receive null when the field is empty.
	 */
	public interface onAgeChangedListener {
		void onAgeChanged(Integer age);

		void onAgeSubmitted(Integer age);
	}

	public EditText mAgeInput;
	public TsTextView mErrorView;
	public onAgeChangedListener mListener;
	public DateTime mDayOfTravel;

	public EditAgeView(Context context) {
		this(context, null);
	}

	public EditAgeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditAgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		mAgeInput = new EditText(context);
		mAgeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		mAgeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Number input plus a three-character limit keep values within 0 to 999, so
		// Integer.valueOf in getAge cannot overflow.
		mAgeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		mAgeInput.setSingleLine(true);
		mErrorView = new TsTextView(context);
		mErrorView.setVisibility(GONE);
		addView(mAgeInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// In the layout editor the wording table, colour lookup and listeners are skipped, leaving
		// two empty children.
		if (isInEditMode()) {
			return;
		}
		mAgeInput.setHint(Wording.getString("#travelers.editTraveler.age"));
		mErrorView.setTextColor(ContextCompat.getColor(context, R.color.inputfield_font_error));

		mAgeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including one made by setAge, hides the error line and reports the new
				// age.
				mErrorView.setVisibility(GONE);
				if (mListener != null) {
					mListener.onAgeChanged(getAge());
				}
			}
		});
		mAgeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submit();
					// Returning true marks the done action as handled, so the system's default
					// handling for it does not run.
					return true;
				}
				return false;
			}
		});
		mAgeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus with an empty field submits nothing, while the done key submits
				// even a null age.
				if (!hasFocus && getAge() != null) {
					submit();
				}
			}
		});
	}

	public final void submit() {
		if (mListener != null) {
			mListener.onAgeSubmitted(getAge());
		}
	}

	public Integer getAge() {
		String text = mAgeInput.getText().toString();
		// Non-digit text yields null instead of a NumberFormatException; leading zeros parse
		// normally, e.g. "007" gives 7.
		return TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text) ? null : Integer.valueOf(text);
	}

	public void setAge(Integer age) {
		// setText triggers afterTextChanged, so the listener also gets onAgeChanged for values set
		// here; null clears the field.
		mAgeInput.setText(age == null ? "" : String.valueOf(age));
	}

	public void setDayOfTravel(DateTime dayOfTravel) {
		mDayOfTravel = dayOfTravel;
	}

	public void setOnAgeChangedListener(onAgeChangedListener listener) {
		mListener = listener;
	}

	public void showErrorMsg() {
		mErrorView.setText(Wording.getString("#general.error.field.mandatory.text"));
		mErrorView.setVisibility(VISIBLE);
	}
}
