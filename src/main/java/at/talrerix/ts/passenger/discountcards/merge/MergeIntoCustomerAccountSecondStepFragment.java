/*
 * Second step of merging a discount card into a customer account: it collects a birthday and a
 * postcode, and prefills and locks either field when the caller's profile already supplies it.
 * newInstance packs the card and the known profile values into the argument bundle. onCreate
 * unpacks them into the preselected fields, and onCreateView applies them to the inflated views,
 * so the views exist only after onCreateView. The host reads the values through getBirthday and
 * getZipCode after calling validateDataAndFocusInvalidDataInputView, which catches the
 * IllegalArgumentException that an unparseable birthday raises from getDate.
 */
package at.talrerix.ts.passenger.discountcards.merge;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.validation.internal.ui.EditBirthdayView;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public class MergeIntoCustomerAccountSecondStepFragment extends Fragment {

    public EditBirthdayView mBirthdayView;
    public EditText mZipInputView;
    public TextView mZipHintView;
    public View mZipTitleView;
    public View mZipSeparatorView;

    public DateTime mPreselectedBirthday;
    public String mPreselectedZipCode;

    public MergeIntoCustomerAccountSecondStepFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was not built by newInstance; then both
        // preselected fields stay null and both inputs start empty and editable.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            DiscountCard discountCard = GsonHelper.getGson().fromJson(arguments.getString("discountCard"),
                    DiscountCard.class);
            // The key check matters because getLong returns 0 for a missing key, which would
            // preselect the epoch date instead of leaving the birthday open.
            if (arguments.containsKey("birthday")) {
                mPreselectedBirthday = new DateTime(arguments.getLong("birthday"));
            }
            mPreselectedZipCode = arguments.getString("zip", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_merge_into_customer_second_step, container, false);
        mBirthdayView = (EditBirthdayView) rootView.findViewById(R.id.birthday);
        // The empty-field error is held back here; validateDataAndFocusInvalidDataInputView shows
        // the birthday error itself when getDate fails.
        mBirthdayView.setShowErrorIfEmpty(false);

        mZipTitleView = rootView.findViewById(R.id.zip_title);
        mZipInputView = (EditText) rootView.findViewById(R.id.zip);
        mZipSeparatorView = rootView.findViewById(R.id.zip_separator);
        mZipHintView = (TextView) rootView.findViewById(R.id.zip_hint);

        mZipInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // INVISIBLE rather than GONE keeps the title's space, so the layout does not jump
                // on the first or last character. setText below also runs this watcher, so a
                // prefilled postcode shows its title.
                mZipTitleView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // initial values
        if (mPreselectedBirthday == null) {
            mBirthdayView.requestFocus();
        } else {
            mBirthdayView.setDate(mPreselectedBirthday);
            mBirthdayView.setEnabled(false);
        }

        // The postcode gets focus only when the birthday is prefilled, because otherwise the
        // birthday view already asked for focus. Example: birthday known, postcode missing, so the
        // birthday is locked and typing starts in the postcode.
        if (TextUtils.isEmpty(mPreselectedZipCode)) {
            if (mPreselectedBirthday != null) {
                mZipInputView.requestFocus();
            }
        } else {
            mZipInputView.setText(mPreselectedZipCode);
            mZipInputView.setEnabled(false);
        }

        return rootView;
    }

    public static final MergeIntoCustomerAccountSecondStepFragment newInstance(DiscountCard discountCard,
                                                                               PersonProfile personProfile) {
        MergeIntoCustomerAccountSecondStepFragment ret = new MergeIntoCustomerAccountSecondStepFragment();

        final Bundle args = new Bundle();
        args.putString("discountCard", GsonHelper.getGson().toJson(discountCard));

        if (personProfile != null) {
            if (!TextUtils.isEmpty(personProfile.getBirthDate())) {
                // A birth date is stored only when it converts to a non-null date, and it is
                // stored as epoch milliseconds, which onCreate turns back into a DateTime.
                BaseDateTime birthDateTime = PersonProfileStorageManager.getBirthDate(personProfile);
                if (birthDateTime != null) {
                    args.putLong("birthday", birthDateTime.getMillis());
                }
            }

            if (personProfile.getAddress() != null && !TextUtils.isEmpty(personProfile.getAddress().getZipCode())) {
                args.putString("zip", personProfile.getAddress().getZipCode());
            }
        }

        ret.setArguments(args);

        return ret;
    }

    public DateTime getBirthday() {
        return mBirthdayView.getDate();
    }

    public String getZipCode() {
        return mZipInputView.getText().toString();
    }

    /**
     * The birthday is checked before the postcode, so each call focuses and marks at most one
     * input. The postcode is only checked for being empty, not for its format.
     */
    public boolean validateDataAndFocusInvalidDataInputView() {
        try {
            mBirthdayView.getDate();
        } catch (IllegalArgumentException e) {
            mBirthdayView.requestFocusOnInvalidView();
            mBirthdayView.showError();
            return false;
        }

        if (TextUtils.isEmpty(mZipInputView.getText().toString())) {
            mZipInputView.requestFocus();

            mZipSeparatorView.setBackgroundResource(R.color.inputfield_font_error_inverse);
            mZipHintView.setTextColor(DeprecationUtil.getColor(getActivity(), R.color.inputfield_font_error_inverse));

            return false;
        }

        return true;
    }
}
