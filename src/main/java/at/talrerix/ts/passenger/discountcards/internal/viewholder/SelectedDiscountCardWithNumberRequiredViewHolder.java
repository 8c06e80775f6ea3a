/*
 * Binds a selected discount card that needs a card number to a list row and checks that number
 * with the server. setData fills the number field and re-wires the listeners, typing or an editor
 * action leads to startValidationForCard, and the ValidateDiscountCardAsyncTask callbacks then
 * update the loading view, the field state and the error text. The row data (discountCardData from
 * the superclass) is shared state: it holds the typed number, the last number the server accepted
 * and the last server error message. onRecycled cancels any running task and resets the error and
 * loading views before the row is reused.
 */
package at.talrerix.ts.passenger.discountcards.internal.viewholder;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.passenger.discountcards.data.DiscountCardData;
import at.talrerix.ts.passenger.discountcards.data.SelectedDiscountCardWithNumberRequiredData;
import at.talrerix.ts.passenger.discountcards.task.ValidateDiscountCardAsyncTask;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.viewattributes.DiscountCardInputEvent;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.ValidatableView;
import at.talrerix.ts.views.shoppingcart.PaymentCardView;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

public class SelectedDiscountCardWithNumberRequiredViewHolder extends DiscountCardViewHolder<SelectedDiscountCardWithNumberRequiredData> implements ValidateDiscountCardAsyncTask.OnDiscountCardValidationListener, ValidatableView {
	/**
	 * Background resources for the separator: hideErrorMessage applies the valid one and
	 * showErrorMessage applies the invalid one.
	 */
	public final int mSeparatorBackgroundValidResId;
	public final int mSeparatorBackgroundInvalidResId;
	public final PaymentCardView mNumberEdit;
	public final View mLoadingView;
	public final View mSeparatorBetweenInputAndErrorView;
	public final TextView mErrorTextView;
	public final TextView mHintHolderView;
	/**
	 * Running validation task, or null when none runs; set by startValidationForCard and cleared
	 * by both callbacks and onRecycled.
	 */
	public ValidateDiscountCardAsyncTask mCardValidationAsyncTask;

	public SelectedDiscountCardWithNumberRequiredViewHolder(View itemView, final int separatorBackgroundValidResId, final int separatorBackgroundInvalidResId) {
		super(itemView);
		mSeparatorBackgroundValidResId = separatorBackgroundValidResId;
		mSeparatorBackgroundInvalidResId = separatorBackgroundInvalidResId;
		mNumberEdit = (PaymentCardView)itemView.findViewById(R.id.discount_header_selected_number);
		mLoadingView = itemView.findViewById(R.id.discount_header_selected_loading);
		mSeparatorBetweenInputAndErrorView = itemView.findViewById(R.id.discount_header_selected_separator_2);
		mErrorTextView = (TextView)itemView.findViewById(R.id.discount_header_selected_error_holder);
		mHintHolderView = (TextView)itemView.findViewById(R.id.discount_header_selected_hint_holder);
		separatorView = itemView.findViewById(R.id.bottom_separator);
	}

	@Override
	public void setData(SelectedDiscountCardWithNumberRequiredData discountCardData)
	{
		super.setData(discountCardData);
		// Picks the text in this order: the number typed earlier into the row data, then the
		// number stored on the card, then a fixed prefix literal; e.g. an empty typed number and a
		// card number already on the card shows that card number.
		mNumberEdit.setText(TextUtils.isEmpty(discountCardData.getCardNumber()) ?
			(TextUtils.isEmpty(discountCardData.getDiscountCard().getCardNumber()) ? "6014 80" : discountCardData.getDiscountCard().getCardNumber())
			: discountCardData.getCardNumber());
		// Listeners are set again on every bind, replacing the previous ones, so they act on the
		// data of the current row.
		showCardWithNumberRequired(discountCardData);
	}

	@Override
	public void onRecycled() {
		super.onRecycled();
		if (mCardValidationAsyncTask != null)
		{
			mCardValidationAsyncTask.cancel(true);
			mCardValidationAsyncTask = null;
		}
		hideErrorMessage();
		hideLoadingMessage();
	}
		
	public final void showCardWithNumberRequired(final DiscountCardData discountCard) {
		// The wording template gets the card name as its argument, and the result is rendered as
		// HTML.
		mHintHolderView.setText(HtmlUtils.fromHtml(MessageFormat.format(Wording.getString("#travelers.discount.enterNumberText"), discountCard.getDiscountCard().getName())));
			
		mNumberEdit.setInputEventListener(new PaymentCardView.InputEventListener() {
			@Override
			public void onInputUpdated(DiscountCardInputEvent.State state) {
				// write typed value in recyclerViewObject
				discountCardData.setCardNumber(mNumberEdit.getText().toString().replace(" ", ""));
				// Each update first saves the number without spaces into the row data. An ok state
				// whose text equals the number the server last accepted only hides the error, so
				// no second request is sent; any other ok text goes to the server; faulty shows
				// the wrong-number text, which showErrorMessage may still replace.
				switch (state)
					{
						case ok:
							if(discountCardData.getSuccessfullCheckedCardNumber() != null && discountCardData.getSuccessfullCheckedCardNumber().equals(mNumberEdit.getText().toString().replace(" ", "")))
							{
								hideErrorMessage();
							}
							else
							{
								startValidationForCard(discountCard, mNumberEdit);
							}
							break;
						case faulty:
							showErrorMessage(Wording.getString("#travelers.discount.wrongNumber"));
							break;
					}
			}
		});
		// Both branches start validation and consume the action; any other action returns false so
		// default handling goes on.
		mNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Pressing Enter in the last edit-field validates the input
					// The "KeyEvent.KEYCODE_ENTER" is only fired on a real keyboard
					// The "actionId == EditorInfo.IME_ACTION_DONE" is only fired by the virtual keyboard ("Done")
					if (event == null)
					{
						if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE|| actionId == EditorInfo.IME_ACTION_GO)
						{
							L.debug("SelectedDiscountCardWithNumberRequiredViewHolder", "Done clicked for " + discountCard.getDiscountCard().getName());
							startValidationForCard(discountCard, mNumberEdit);
							return true;
						}
					}
					else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					{
						L.debug("SelectedDiscountCardWithNumberRequiredViewHolder", "Enter clicked for " + discountCard.getDiscountCard().getName());
						startValidationForCard(discountCard, mNumberEdit);
						return true;
					}
					return false;
				}
			});
	}
		
	public final void updatePaymentViewTextColor(boolean validCard) {
		// Maps the boolean onto the two input states of PaymentCardView.
		mNumberEdit.updateState(validCard ? DiscountCardInputEvent.State.ok : DiscountCardInputEvent.State.faulty);
	}

	/**
	 * Loading view and number field swap visibility, so only one of them shows while a request
	 * runs.
	 */
	public final void showLoadingMessage() {
		mLoadingView.setVisibility(View.VISIBLE);
		mNumberEdit.setVisibility(View.GONE);
	}

	public final void hideLoadingMessage() {
		mLoadingView.setVisibility(View.GONE);
		mNumberEdit.setVisibility(View.VISIBLE);
	}

	public final void showErrorMessage(final String serverErrorMessage)
	{
		String errorMessage = serverErrorMessage;
		// Compares the raw field length, spaces included, with 19; a shorter field replaces any
		// passed message with the generic number-required text, e.g. a server message is not shown
		// while only 10 characters are typed.
		if (mNumberEdit.length() < 19)
			errorMessage = Wording.getString("#travelers.discount.numberRequired");
		mErrorTextView.setText(errorMessage);
		mErrorTextView.setVisibility(View.VISIBLE);
		mSeparatorBetweenInputAndErrorView.setBackgroundResource(mSeparatorBackgroundInvalidResId);
	}

	public final void hideErrorMessage()
	{
		mErrorTextView.setVisibility(View.GONE);
		mSeparatorBetweenInputAndErrorView.setBackgroundResource(mSeparatorBackgroundValidResId);
	}
		
	public final void startValidationForCard(DiscountCardData discountCard, PaymentCardView paymentCardView) {
		String cardNumber = paymentCardView.getText().toString().replace(" ", "");
		L.info("SelectedDiscountCardWithNumberRequiredViewHolder", "startValidationForCard", "Input complete for "+discountCard.getDiscountCard().getName()+" "+cardNumber);
		// Only exactly 16 characters after removing spaces are sent; shorter or longer input shows
		// the error without a request.
		if (cardNumber.length() == 16) {
			// starting validation
			SystemUtils.hideSoftKeyboard(paymentCardView);
			showLoadingMessage();
			// call validation of card-number
			mCardValidationAsyncTask = new ValidateDiscountCardAsyncTask<>(this);
			// Passes the card id as an int and the number without spaces.
			mCardValidationAsyncTask.execute(discountCard.getDiscountCard().getCardId().intValue(), cardNumber);
		}
		else
		{
			showErrorMessage(Wording.getString("#travelers.discount.numberRequired"));
		}
	}
		
	@Override
	public void onCardValidationSuccess(DiscountCard discountCard) {
		// clear async-task reference
		mCardValidationAsyncTask = null;
		// The number returned by the server is stored on the card and as the successfully checked
		// number, so a later ok event with the same text skips revalidation.
		discountCardData.getDiscountCard().setCardNumber(discountCard.getCardNumber());
		discountCardData.setSuccessfullCheckedCardNumber(discountCard.getCardNumber());
		updatePaymentViewTextColor(true);
		hideLoadingMessage();
		hideErrorMessage();
	}

	@Override
	public void onCardValidationFailed(final Throwable error) {
		// clear async-task reference
		mCardValidationAsyncTask = null;
		updatePaymentViewTextColor(false);
		hideLoadingMessage();
		TsServerException tsServerException = ErrorManager.getTsServerException(error);
		// Only a TsServerException with status 555 shows the server message and keeps it in the
		// row data, where requestFocusOnInvalidDataInputView reads it for code 1; other failures
		// leave the field in the faulty state with no new error text.
		if (tsServerException != null && tsServerException.getApiStatus() == 555) {
			String errorMessage = tsServerException.getErrorResponse().getMessage();
			discountCardData.setErrorMessage(errorMessage);
			showErrorMessage(errorMessage);
		}
	}

	@Override
	public boolean requestFocusOnInvalidDataInputView(int errorCode) {
		// Codes 1 and 2 focus the field: 1 shows the stored server message, 2 the generic text,
		// and either is still replaced by the generic text when the field holds fewer than 19
		// characters. Any other code returns false.
		switch(errorCode)
		{
			case 1:
				// fall through
			case 2:
				mNumberEdit.requestFocus();
				showErrorMessage(errorCode == 1 ?
								discountCardData.getErrorMessage() :
								Wording.getString("#travelers.discount.numberRequired"));
				return true;
			default:
				return false;
		}
	}
}
