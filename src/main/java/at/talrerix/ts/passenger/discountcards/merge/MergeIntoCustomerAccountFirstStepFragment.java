/*
 * Runs the first step of merging a discount card into a customer account: the card comes in as
 * JSON in the fragment arguments, the user types its number, and a complete number is checked by
 * ValidateDiscountCardAsyncTask. Text changes and successful checks go to the hosting activity
 * through OnCardChangedListener; if the activity does not implement it, the ClassCastException is
 * caught and logged. mLastSuccessfullValidatedCardNumber holds the number the server accepted,
 * which both avoids checking the same text again and decides
 * validateDataAndFocusInvalidDataInputView.
 */
package at.talrerix.ts.passenger.discountcards.merge;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.discountcards.task.ValidateDiscountCardAsyncTask;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.viewattributes.DiscountCardInputEvent;
import at.talrerix.ts.views.shoppingcart.PaymentCardView;

import retrofit.RetrofitError;

public class MergeIntoCustomerAccountFirstStepFragment extends Fragment implements ValidateDiscountCardAsyncTask.OnDiscountCardValidationListener {

	/**
	 * Callbacks the host activity must implement; card numbers are passed without spaces.
	 */
	public static interface OnCardChangedListener {
		void onCardNumberValidated(DiscountCard discountCard);

		void onCardNumberChanged(String cardNumberText);
	}


	public String mLastSuccessfullValidatedCardNumber;

	/**
	 * The card is serialized with Gson under the key "discountCard", and onCreate rebuilds it from
	 * the arguments.
	 */
	public static final MergeIntoCustomerAccountFirstStepFragment newInstance(DiscountCard discountCard) {
		final MergeIntoCustomerAccountFirstStepFragment fragment = new MergeIntoCustomerAccountFirstStepFragment();
		Bundle b = new Bundle();
		b.putString("discountCard", GsonHelper.getGson().toJson(discountCard));
		fragment.setArguments(b);
		return fragment;
	}

	public DiscountCard mDiscountCard;

	public TextView mCardNumberErrorView;
	public TextView mCardNumberInfoView;
	public View mCardNumberLoadingView;
	public PaymentCardView mCardNumberView;
	public View mCardNumberTitleView;
	public View mSeparatorBetweenInputAndErrorView;

	public ValidateDiscountCardAsyncTask mCardValidationAsyncTask;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDiscountCard = GsonHelper.getGson().fromJson(getArguments().getString("discountCard"), DiscountCard.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All view fields are assigned here, so the other methods need onCreateView to have run.
		final View view = inflater.inflate(R.layout.fragment_merge_into_customer_first_step, container, false);

		mCardNumberTitleView = view.findViewById(R.id.card_number_title);
		mCardNumberView = (PaymentCardView) view.findViewById(R.id.card_number);
		mCardNumberLoadingView = view.findViewById(R.id.card_number_loading);
		mSeparatorBetweenInputAndErrorView = view.findViewById(R.id.card_number_separator);
		mCardNumberErrorView = (TextView) view.findViewById(R.id.card_number_error);
		mCardNumberInfoView = (TextView) view.findViewById(R.id.card_number_info);

		mCardNumberView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE hides the title while the text is empty but keeps its space in the
				// layout.
				mCardNumberTitleView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				try {
					((OnCardChangedListener) getActivity()).onCardNumberChanged(s.toString().replace(" ", ""));
				} catch (ClassCastException cce) {
					L.error("MergeIntoCustomerAccountFirstStepFragment", "onCardValidationSuccess", "getActivity() doesn't implement OnCardChangedListener! Event onCardnumberChanged couldn't be send.");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		mCardNumberView.setInputEventListener(new PaymentCardView.InputEventListener() {
			@Override
			public void onInputUpdated(DiscountCardInputEvent.State state) {
				// Same decision as in the list row: an ok state matching the last accepted number
				// only hides the error, any other ok text starts a check, and faulty shows the
				// error.
				switch (state) {
					case ok:
						if (mLastSuccessfullValidatedCardNumber != null && mLastSuccessfullValidatedCardNumber.equals(mCardNumberView.getText().toString().replace(" ", "")))
							hideErrorMessage();
						else
							startValidationForCard();
						break;
					case faulty:
						showErrorMessage();
						break;
				}
			}
		});

		return view;
	}

	public final void startValidationForCard() {
		String cardNumber = mCardNumberView.getText().toString().replace(" ", "");
		// Only exactly 16 characters after removing spaces start a request; otherwise just the
		// error is shown.
		if (cardNumber.length() == 16) {
			// starting validation
			SystemUtils.hideSoftKeyboard(mCardNumberView);
			showLoadingMessage();
			// call validation of card-number
			mCardValidationAsyncTask = new ValidateDiscountCardAsyncTask<>(this);
			mCardValidationAsyncTask.execute(mDiscountCard.getCardId().intValue(), cardNumber);
		} else {
			showErrorMessage();
		}
	}

	@Override
	public void onCardValidationSuccess(DiscountCard discountCard) {
		mCardValidationAsyncTask = null;
		// When the fragment is no longer attached, the callback only drops the task reference and
		// stores nothing.
		if (getActivity() == null)
			return;
		// The number returned by the server becomes the reference for later comparisons.
		mLastSuccessfullValidatedCardNumber = discountCard.getCardNumber();
		mCardNumberView.updateState(DiscountCardInputEvent.State.ok);
		try {
			((OnCardChangedListener) getActivity()).onCardNumberValidated(discountCard);
		} catch (ClassCastException cce) {
			L.error("MergeIntoCustomerAccountFirstStepFragment", "onCardValidationSuccess", "getActivity() doesn't implement OnCardChangedListener! Event onCardnumberValidated couldn't be send.");
		}
		// Restores the normal separator and info colors, which
		// validateDataAndFocusInvalidDataInputView sets to the error color.
		mSeparatorBetweenInputAndErrorView.setBackgroundResource(R.color.inputfield_line_inverse);
		mCardNumberInfoView.setTextColor(DeprecationUtil.getColor(getActivity(), R.color.font_standard_inverse));
		hideLoadingMessage();
		hideErrorMessage();
	}


	@Override
	public void onCardValidationFailed(Throwable error) {
		mCardValidationAsyncTask = null;
		mCardNumberView.updateState(DiscountCardInputEvent.State.faulty);
		hideLoadingMessage();
		RetrofitError e = ErrorManager.getRetrofitError(error);
		// Only an HTTP status of 555 shows the error view; other failures only set the faulty
		// state and hide the loading view.
		if (e != null && e.getResponse() != null && e.getResponse().getStatus() == 555) {
			// show error message
			showErrorMessage();
		}
	}


	public final void showLoadingMessage() {
		mCardNumberLoadingView.setVisibility(View.VISIBLE);
		mCardNumberView.setVisibility(View.GONE);
	}

	public final void hideLoadingMessage() {
		mCardNumberLoadingView.setVisibility(View.GONE);
		mCardNumberView.setVisibility(View.VISIBLE);
	}

	/**
	 * The error view takes the place of the info view; no message text is set here, so the
	 * layout's own text is shown.
	 */
	public final void showErrorMessage() {
		mCardNumberErrorView.setVisibility(View.VISIBLE);
		mSeparatorBetweenInputAndErrorView.setBackgroundResource(R.color.inputfield_font_error_inverse);
		mCardNumberInfoView.setVisibility(View.GONE);
	}

	public final void hideErrorMessage() {
		mCardNumberErrorView.setVisibility(View.GONE);
		mSeparatorBetweenInputAndErrorView.setBackgroundResource(R.color.inputfield_line_inverse);
		mCardNumberInfoView.setVisibility(View.VISIBLE);
	}

	public boolean validateDataAndFocusInvalidDataInputView() {
		// True only when a non-empty accepted number equals the current text without spaces; e.g.
		// after a successful check, changing one digit returns false, focuses the field and colors
		// the field, separator and info text as errors.
		if (!TextUtils.isEmpty(mLastSuccessfullValidatedCardNumber) && mLastSuccessfullValidatedCardNumber.equals(mCardNumberView.getText().toString().replace(" ", "")))
			return true;

		mCardNumberView.requestFocus();
		mCardNumberView.setTextColor(DeprecationUtil.getColor(getActivity(), R.color.inputfield_font_error_inverse));
		mSeparatorBetweenInputAndErrorView.setBackgroundResource(R.color.inputfield_font_error_inverse);
		mCardNumberInfoView.setTextColor(DeprecationUtil.getColor(getActivity(), R.color.inputfield_font_error_inverse));
		return false;
	}

}
