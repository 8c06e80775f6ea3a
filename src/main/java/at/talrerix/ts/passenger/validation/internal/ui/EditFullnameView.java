/*
 * A compound input widget for a first and last name, built from an inflated layout. It holds an
 * autocompleting first-name field, a plain last-name field, a hint text and a separator line.
 * Every text change, and every Next or Done keyboard action, runs checkInput, which recolors the
 * separator and shows the hint while either field is empty. It then passes both current strings to
 * the registered listener. Callers can prefill the names, attach suggestions to the first-name
 * field and move focus to the first empty field.
 */
package at.talrerix.ts.passenger.validation.internal.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.Utils;

public class EditFullnameView extends RelativeLayout {

	public interface OnFullnameChangedListener {
		public void onFullnameChanged(String firstName, String lastName);
	}

	/**
	 * Only one listener is held: setOnChangeListener replaces it, and while it is null the checks
	 * still run but no event is sent.
	 */
	public OnFullnameChangedListener mListener;

	public AutoCompleteTextView mFirstNameView;
	public EditText mLastNameView;
	public TextView mInfoTextView;
	public View speratorView;

	public EditFullnameView(Context context) {
		super(context);
		init();
	}

	public EditFullnameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditFullnameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Every constructor calls this, so the child views exist before any other method touches them;
	 * the inflated layout must contain all four ids or the lookups below come back null.
	 */
	public final void init() {
		inflate(getContext(), R.layout.view_fullname_edit, this);

		mFirstNameView = (AutoCompleteTextView) findViewById(R.id.traveler_entry_firstname);
		mFirstNameView.setOnEditorActionListener(new NameFieldEditorListener());
		mFirstNameView.addTextChangedListener(new NameTextWatcher());

		mLastNameView = (EditText) findViewById(R.id.traveler_entry_lastname);
		mLastNameView.addTextChangedListener(new NameTextWatcher());
		mLastNameView.setOnEditorActionListener(new NameFieldEditorListener());

		mInfoTextView = (TextView) findViewById(R.id.traveler_name_entry_infotext);
		speratorView = findViewById(R.id.traveler_name_info_separator);
	}

	/**
	 * The check runs before the listener is called, so the hint and separator already match the
	 * values the listener receives, even when a name is empty.
	 */
	public final void checkIfNameCorrectAndSendEvent() {
		checkInput();
		if (mListener != null) {
			Editable eFirstName = mFirstNameView.getText();
			Editable eLastName = mLastNameView.getText();

			mListener.onFullnameChanged(eFirstName == null ? null : eFirstName.toString(), eLastName == null ? null : eLastName
					.toString());
		}
	}

	public final boolean checkInput() {
		updateSeparatorColor();

		// Both fields must be non-empty to pass: for example, "Anna" with an empty last name shows
		// the hint and returns false.
		if (Utils.isNullOrEmpty(mFirstNameView.getText()) || Utils.isNullOrEmpty(mLastNameView.getText())) {
			showInfoText();
			return false;
		} else {
			hideInfoText();
			return true;
		}
	}

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        // Resets the cursor; both fields take the given value, like the layout itself.
        mFirstNameView.setSelection(0);
        mFirstNameView.setEnabled(enabled);
        mLastNameView.setSelection(0);
        mLastNameView.setEnabled(enabled);
    }

	public final void showInfoText() {
		mInfoTextView.setVisibility(VISIBLE);
	}

	public final void hideInfoText() {
		mInfoTextView.setVisibility(GONE);
	}

	public void setOnChangeListener(OnFullnameChangedListener listener) {
		mListener = listener;
	}

	/** To set a textsnippet to display below FullnameFields */
	public void setInfoText(CharSequence text) {
		speratorView.setVisibility(VISIBLE);
		if (mInfoTextView != null) {
			mInfoTextView.setText(text);
			// The hint is visible only when text is non-null and a field is empty; checkInput also
			// recolors the separator here.
			mInfoTextView.setVisibility(text != null && checkInput() == false ? VISIBLE : GONE);
		}
		mInfoTextView.setVisibility(text == null || checkInput() == true ? GONE : VISIBLE);
	}

	/**
	 * Each setText fires the text watcher, so the listener is called once per field. The first
	 * call carries the new first name with the old last name.
	 */
	public void setName(String firstName, String lastName) {
		setFirstName(firstName);
		setLastName(lastName);
		checkInput();
	}

	public Editable getFirstName() {
		return (mFirstNameView == null) ? null : mFirstNameView.getText();
	}

	public void setFirstName(String firstName) {
		if (mFirstNameView != null) {
			mFirstNameView.setText(firstName);
		}
	}

	public Editable getLastName() {
		return mLastNameView == null ? null : mLastNameView.getText();
	}

	public void setLastName(String lastName) {
		if (mLastNameView != null) {
			mLastNameView.setText(lastName);
		}
	}

	/**
	 * The bound requires both interfaces because AutoCompleteTextView filters its suggestions
	 * through the adapter. The click handler reopens the suggestion list whenever the field is
	 * tapped while it is closed.
	 */
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter, AdapterView.OnItemClickListener listener) {
		mFirstNameView.setAdapter(adapter);
		mFirstNameView.setOnItemClickListener(listener);
		mFirstNameView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mFirstNameView.isPopupShowing())
					mFirstNameView.showDropDown();
			}
		});
	}

	/**
	 * sets the focus on the next empty field or returns false because all are filled.
	 */
	public boolean requestFocusOnTextFieldIfEmpty() {
		// The keyboard service comes from the app-wide context held by AppManager, not from this
		// view's own context.
		InputMethodManager inputMethodManager = (InputMethodManager) AppManager.getInstance().getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The first name is checked first, so when both fields are empty the focus goes to the
		// first-name field.
		if (Utils.isNullOrEmpty(mFirstNameView.getText())) {
			mFirstNameView.requestFocus();
			inputMethodManager.showSoftInput(mFirstNameView, InputMethodManager.SHOW_IMPLICIT);
			return true;
		} else if (Utils.isNullOrEmpty(mLastNameView.getText())) {
			mLastNameView.requestFocus();
			inputMethodManager.showSoftInput(mLastNameView, InputMethodManager.SHOW_IMPLICIT);
			return true;
		} else
			return false;

	}

	public void setTextColor(int color){
		mFirstNameView.setTextColor(color);
		mLastNameView.setTextColor(color);
	}

	public class NameFieldEditorListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
				checkIfNameCorrectAndSendEvent();
			}
			// Returning false leaves the action unconsumed, so the keyboard still performs its
			// default Next or Done behavior after the check.
			return false;
		}
	}

	public class NameTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// not needed
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This fires on every keystroke, so the listener sees each intermediate value, not
			// only the final name.
			checkIfNameCorrectAndSendEvent();
		}

		@Override
		public void afterTextChanged(Editable s) {
			// not needed
		}
	}

	public final void updateSeparatorColor() {
		// The separator takes one color resource while either field is empty and another once both
		// are filled.
		if (Utils.isNullOrEmpty(mFirstNameView.getText()) || Utils.isNullOrEmpty(mLastNameView.getText())) {
			findViewById(R.id.traveler_name_info_separator).setBackgroundColor(
					DeprecationUtil.getColor(getContext(), R.color.ticketshop_verspaetung_c4_5));
		} else {
			findViewById(R.id.traveler_name_info_separator).setBackgroundColor(
					DeprecationUtil.getColor(getContext(), R.color.oebb_brightgrey_2));

		}
	}
}
