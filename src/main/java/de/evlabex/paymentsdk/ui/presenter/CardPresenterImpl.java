/*
 * Drives a card-payment entry form: it takes keystroke and focus events from a CardView, cleans
 * and checks the input, and pushes formatting, icons, errors and animations back to the view. The
 * card-flip and label calls are made only when the view is an AnimatedCardView. init must run
 * before setupUI, because setupUI uses the stored payment, token and parent transaction to pick a
 * full form, a security-code-only form, or a direct payment with no input. The card type found
 * while the number is typed is kept and later used to check the security code and to fill the
 * bundle passed to the transaction executor.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexTransactionType;
import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.DateUtil;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.communication.EvlabexPaymentConverter;
import de.evlabex.paymentsdk.helpers.ui.TextHelper;
import de.evlabex.paymentsdk.helpers.validator.CardInputValidator;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.TransactionExecutor;
import de.evlabex.paymentsdk.ui.view.AnimatedCardView;
import de.evlabex.paymentsdk.ui.view.BaseView;
import de.evlabex.paymentsdk.ui.view.CardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CardPresenterImpl extends BasePresenter implements CardPresenter {

	public CardView cardView;
	/**
	 * Card type detected from the last card-number change; it starts null, so null-safe checks on
	 * it are kept in animateCard and cardExpDateTextChanged.
	 */
	public CardType cardType;
	/**
	 * Whitespace-free number recorded in cardNumberBeforeTextChanged, used to undo a keystroke
	 * that goes past the maximum length.
	 */
	public String previousCardNumber;

	public boolean cardHolderRequired;
	public boolean securityCodeOnly;
	public String cardTokenId;
	public boolean securityCodeRequired;
	/**
	 * Lets the view be told once that a number is complete; it is reset to true when the field is
	 * emptied or the detected type changes.
	 */
	public boolean cardNumberCompleteEnabled = true;
	public boolean animatedCard = false;
	public String maskedAccountNumber;
	public boolean expDateSlashEnabled;
	public Set<CardType> supportedCardTypes;
	public CardType previousCardType;

	/**
	 * Set once a masked number is displayed, so fillCardBundle then leaves the typed card number
	 * and brand out of the bundle.
	 */
	public boolean maskedCardNumberShown;

	public CardPresenterImpl(BaseView view) {
		super(view);
		this.cardView = (CardView) view;
		if (this.cardView instanceof AnimatedCardView) {
			animatedCard = true;
		}
	}

	/**
	 * Copies only non-empty values, so fields the user left blank stay unset on the bundle.
	 */
	private CardBundle fillCardBundle(CardBundle cardBundle, String lastName, String cardDate, String cardSecurityCode, String cardNumber) {
		if (!TextHelper.isEmpty(lastName)) {
			cardBundle.setLastName(lastName);
		}
		if (!TextHelper.isEmpty(cardDate)) {
			cardBundle.setCardDate(cardDate);
		}
		if (!TextHelper.isEmpty(cardSecurityCode)) {
			cardBundle.setCardSecurityCode(cardSecurityCode);
		}
		if (!maskedCardNumberShown && !TextHelper.isEmpty(cardNumber)) {
			cardBundle.setCardNumber(cardNumber);
			cardBundle.setCardBrand(CardTypeUtil.detectCard(cardNumber, supportedCardTypes).getName());
		}
		return cardBundle;
	}

	private void initSupportedCardTypes() {
		supportedCardTypes = CardTypeUtil.convertCardBrandsToCardTypes(pageStyle.supportedCardBrands);
	}

	private void updateExpDateSlash(boolean needsSlash) {
		if (expDateSlashEnabled) {
			((AnimatedCardView) cardView).appendSlashToExpDate(needsSlash);
		}
	}

	private boolean isCardInputRequired() {
		return isFullFormRequired() || securityCodeRequired;
	}

	private boolean isFullFormRequired() {
		// A full form is needed only when the payment refers to no earlier transaction or stored
		// card token.
		return !isReferencedTransaction() && parentTransactionId == null && cardTokenId == null;
	}

	private boolean isReferencedTransaction() {
		return transactionType.equals(EvlabexTransactionType.REFERENCED_PURCHASE)
				|| transactionType.equals(EvlabexTransactionType.REFERENCED_AUTHORIZATION)
				|| transactionType.equals(EvlabexTransactionType.CAPTURE_AUTHORIZATION);
	}

	private void animateCardNumberSelected() {
		if (animatedCard) {
			((AnimatedCardView) cardView).selectCardNumber();
			((AnimatedCardView) cardView).animateCardFront();
		}
	}

	private void animateExpDateSelected() {
		if (animatedCard) {
			((AnimatedCardView) cardView).selectExpDate();
			((AnimatedCardView) cardView).animateCardFront();
		}
	}

	private void animateCardHolderSelected() {
		if (animatedCard) {
			((AnimatedCardView) cardView).selectCardHolder();
			((AnimatedCardView) cardView).animateCardFront();
		}
	}

	@Override
	public void animateCard() {
		if (animatedCard) {
			if (cardType == null || cardType.getSecurityCodeLength() != 0) {
				((AnimatedCardView) cardView).animateCard();
			}
		}
	}

	@Override
	public void cardExpDateTextChanged(String date) {
		// Each step may shorten date and write it back, so the validity and slash checks below see
		// the corrected text.
		if (animatedCard) {
			try {
				// Input that already holds a slash makes parseInt throw, so month fixing applies
				// only to the first one or two digits.
				int dateMonth = Integer.parseInt(date);
				// A single digit 2 to 9 can only be a month, so "3" becomes "03"; "1" is left
				// alone because it may still become 10, 11 or 12.
				if (date.length() == 1 && dateMonth > 1) {
					date = "0" + date;
					((AnimatedCardView) cardView).updateExpDate(date);
				} else if (date.length() == 2) {
					// Trims an impossible two-digit month: "13" becomes "1", and "00" becomes "0".
					if (dateMonth > 12 || dateMonth < 1) {
						date = date.substring(0, 1);
						((AnimatedCardView) cardView).updateExpDate(date);
					}
				}
			} catch (NumberFormatException ignored) {
			}

			// disallow 00 as year number
			if (date.matches("\\d{2}/\\d")) {
				try {
					if (Integer.parseInt(date.substring(date.indexOf("/") + 1)) < 1) {
						date = date.substring(0, date.length() - 1);
						((AnimatedCardView) cardView).updateExpDate(date);
					}
				} catch (NumberFormatException ignored) {
				}
			}

			// disallow dates before this year
			if (date.matches("\\d{2}/\\d{2}")) {
				try {
					// A complete two-digit year below getCurrentYear() minus 2000 loses its last
					// digit, so the user must type it again.
					if (Integer.parseInt(date.substring(date.indexOf("/") + 1)) < DateUtil.getCurrentYear() - 2000) {
						date = date.substring(0, date.length() - 1);
						((AnimatedCardView) cardView).updateExpDate(date);
					}
				} catch (NumberFormatException ignored) {
				}
			}
		}
		if (CardInputValidator.validateExpDate(date)) {
			cardView.expDateComplete();
			if (animatedCard) {
				if (cardType != null && cardType.getSecurityCodeLength() == 0) {
					cardView.secCodeComplete();
				} else {
					((AnimatedCardView) cardView).animateCardBack();
				}
			}
		} else {
			// Two digits with no slash ask for a slash, and longer text without one asks that none
			// be added; updateExpDateSlash acts only after expDateBeforeTextChanged has allowed
			// it.
			if (date.matches("\\d{2}")) {
				updateExpDateSlash(true);
			} else if (date.length() > 2 && !date.contains("/")) {
				updateExpDateSlash(false);
			}
		}
		if (animatedCard) {
			((AnimatedCardView) cardView).updateExpDateLabel();
		}
		cardView.expDateClearError();
	}

	@Override
	public void cardHolderFieldSelected() {
		animateCardHolderSelected();
	}

	@Override
	public void expDateLabelClicked() {
		animateExpDateSelected();
	}

	public void securityCodeLabelClicked() {
		// nothing to handle here
	}

	@Override
	public void expDateBeforeTextChanged(boolean allowSlashAppend) {
		this.expDateSlashEnabled = allowSlashAppend;
	}

	@Override
	public void expDateFieldSelected() {
		animateExpDateSelected();
	}

	@Override
	public void expDateFocusGained() {
		cardView.initDatePicker(pageStyle);
	}

	@Override
	public void cardHolderTextChanged(String cardHolder) {
		if (animatedCard) {
			((AnimatedCardView) cardView).updateCardHolderLabel();
		}
		cardView.cardHolderClearError();
	}

	@Override
	public void cardNumberTextChanged(String cardNumber) {

		// Spaces added by formatting are stripped, so "4111 11" is handled as "411111".
		String unformatedCardNumber = cardNumber.trim().replaceAll("\\s+", "");
		cardType = CardTypeUtil.detectCard(unformatedCardNumber, supportedCardTypes);
		cardView.cardNumberSetDefaultColor();
		cardView.updateSecurityCodeHint(cardType);

		if (unformatedCardNumber.length() == 0) {
			cardNumberCompleteEnabled = true;
			if (animatedCard) {
				cardView.showScanButton();
			}
		} else {
			if (animatedCard) {
				cardView.hideScanButton();
			}
		}

		if (cardType != CardType.UNKNOWN) {
			if (cardType != previousCardType) {
				cardNumberCompleteEnabled = true;
			}
			// Past the maximum length, a newly detected type cuts the number to that type's limit,
			// while the same type reverts to the number saved by cardNumberBeforeTextChanged,
			// which must therefore run before each change.
			if (unformatedCardNumber.length() > cardType.getMaxLength()) {
				if (cardType != previousCardType) {
					unformatedCardNumber = unformatedCardNumber.substring(0, cardType.getMaxLength());
				} else {
					unformatedCardNumber = previousCardNumber;
				}
			}
			if (CardTypeUtil.cardNumberComplete(unformatedCardNumber.length(), cardType)) {
				if (CardTypeUtil.isValid(unformatedCardNumber)) {
					if (!unformatedCardNumber.equals(previousCardNumber)) {
						// For VISA_LONG, completion is signalled once at 16 digits and then
						// blocked until the type changes or the field empties; reaching 19 digits
						// always signals completion.
						if (cardType.equals(CardType.VISA_LONG) && unformatedCardNumber.length() == 16 && cardNumberCompleteEnabled) {
							cardView.cardNumberComplete(cardNumberCompleteEnabled);
							cardNumberCompleteEnabled = false;
						} else if (cardType.equals(CardType.VISA_LONG) && unformatedCardNumber.length() == 19) {
							cardView.cardNumberComplete(true);
						} else {
							cardView.cardNumberComplete(cardNumberCompleteEnabled);
						}
					}
				} else {
					// only mark number invalid when max length achieved, not in the middle
					if (unformatedCardNumber.length() == cardType.getMaxLength()) {
						cardView.cardNumberInvalid();
					}
				}
			}
			cardView.formatCardNumber(unformatedCardNumber, cardType.getBlocks());
			cardView.setIconForCardNumber(cardType.getIconId());
		} else {
			// With no matching supported type, the unformatted text is passed to the view, which
			// shows the unknown-card icon and marks the number invalid.
			cardView.adjustUnknownCardNumber(unformatedCardNumber, supportedCardTypes);
			cardView.setIconForCardNumber(R.drawable.paymentsdk_ic_unknown_card);
			cardView.cardNumberInvalid();
		}

		if (animatedCard) {
			((AnimatedCardView) cardView).updateCardNumberLabel();
			if (cardType != CardType.UNKNOWN) {
				((AnimatedCardView) cardView).setLengthForSecurityCodeField(cardType.getSecurityCodeLength());
				((AnimatedCardView) cardView).updateCardTypeIcon(cardType.getIconForAnimatedCardId());
			}
			if (!animatedCard) {
				cardView.securityCodeClearError();
			}
		}

		cardView.setSecurityCodeIsRequired(cardType.getSecurityCodeLength() == 0);
	}

	@Override
	public void cardNumberBeforeTextChanged(String cardNumber) {
		// Snapshot taken before the edit, so cardNumberTextChanged can tell whether the type
		// changed and can undo an overlong keystroke.
		previousCardType = CardTypeUtil.detectCard(cardNumber, supportedCardTypes);
		previousCardNumber = cardNumber.trim().replaceAll("\\s+", "");
	}

	@Override
	public void cardNumberFieldSelected() {
		animateCardNumberSelected();
	}

	@Override
	public void cardNumberLabelClicked() {
		animateCardNumberSelected();
	}

	@Override
	public void cardHolderLabelClicked() {
		animateCardHolderSelected();
	}

	@Override
	public void securityCodeTextChanged(String cardSecurityCode) {
		if (CardInputValidator.validateCardSecurityCode(cardType, cardSecurityCode)) {
			cardView.secCodeComplete();
			if (animatedCard) {
				((AnimatedCardView) cardView).animateCardFront();
			}
		}
		if (animatedCard) {
			((AnimatedCardView) cardView).updateSecurityCodeLabel();
		}
		cardView.securityCodeClearError();
	}

	@Override
	public void hideScanButton() {
		cardView.hideScanButton();
	}

	@Override
	public void showScanButton() {
		cardView.showScanButton();
	}

	@Override
	public void init(PaymentPageStyle style, PaymentPageStyle secondaryStyle, EvlabexPayment payment, String locale) {

		this.pageStyle = style;
		this.secondaryPageStyle = secondaryStyle;
		this.payment = payment;
		this.locale = locale;

		parentTransactionId = payment.getParentTransactionID();
		transactionType = this.payment.getTransactionType();
		// Animated views never require the cardholder field.
		cardHolderRequired = ((EvlabexCardPayment) payment).isRequireCardholder() && !animatedCard;
		securityCodeRequired = ((EvlabexCardPayment) this.payment).isRequireSecurityCode();

		if (((EvlabexCardPayment) this.payment).getCardToken() != null) {
			cardTokenId = ((EvlabexCardPayment) this.payment).getCardToken().getTokenId();
			maskedAccountNumber = ((EvlabexCardPayment) this.payment).getCardToken().getMaskedAccountNumber();
		}
	}

	@Override
	public void makeTransaction(TransactionExecutor transactionExecutor, boolean hideCardNumber, String lastName, String cardDate, String cardSecurityCode, String cardNumber) {

		EvlabexCardPayment evlabexCardPayment = (EvlabexCardPayment) payment;
		cardView.disablePayButton();

		// Referenced transactions are sent with 3-D Secure attempts turned off.
		if (isReferencedTransaction()) {
			evlabexCardPayment.setAttempt3d(false);
		}

		CardBundle cardBundle = new CardBundle();
		// When hideCardNumber is set, an empty bundle is sent and none of the typed values are
		// used.
		if (!hideCardNumber) {
			cardBundle = fillCardBundle(cardBundle, lastName, cardDate, cardSecurityCode, cardNumber);
		}

		transactionExecutor.makeTransaction(EvlabexPaymentConverter.convertToCardObject(evlabexCardPayment, cardBundle), evlabexCardPayment);
	}

	@Override
	public void onCardScannerResponse(CardScannerHelper.CardScannerDataBundle cardScannerDataBundle) {
		String newCardNumber = cardScannerDataBundle.getCardNumber();
		if (newCardNumber != null) {
			cardView.cardNumberSetText(newCardNumber.replaceAll(" ", ""));
		}
		// The date is built only when both month and year are non-zero; animated views get a
		// zero-padded month and a two-digit year, so month 3 and a four-digit year become "03/"
		// plus the year's last two digits.
		if (cardScannerDataBundle.getExpMonth() != 0 && cardScannerDataBundle.getExpYear() != 0) {
			String expDate = "" + cardScannerDataBundle.getExpMonth();
			String expYear = "" + cardScannerDataBundle.getExpYear();
			if (animatedCard) {
				if (expDate.length() == 1) {
					expDate = "0" + expDate;
				}
				if (expYear.length() == 4) {
					expYear = expYear.substring(2);
				}
			}
			expDate = expDate + "/" + expYear;
			if (expDate.trim().length() > 1) {
				cardView.expDateSetDate(expDate.trim());
			}
		}
		if (cardScannerDataBundle.getCvc() != null) {
			cardView.secCodeSetText(cardScannerDataBundle.getCvc());
		}
	}

	@Override
	public void onPayButtonClicked() {
		// securityCodeOnly and cardHolderRequired are set by setupUI and init, so the view checks
		// only the fields that are shown.
		cardView.validateUserInput(pageStyle, securityCodeOnly, cardHolderRequired);
	}

	@Override
	public void onScanButtonClicked() {
		cardView.startScanner(locale);
	}

	@Override
	public void securityCodeFieldSelected() {
		if (animatedCard) {
			((AnimatedCardView) cardView).selectSecurityCode();
			((AnimatedCardView) cardView).animateCardBack();
		}
	}

	@Override
	public void setupUI() {
		// If no input is needed (for example a stored token without a required security code), the
		// payment starts at once and a progress dialog is shown.
		if (isCardInputRequired()) {
			if (isFullFormRequired()) {
				securityCodeOnly = false;
				cardView.setupWholeUI(pageStyle, secondaryPageStyle);
			} else {
				securityCodeOnly = true;
				cardView.setupSecurityCodeOnlyUI(pageStyle, secondaryPageStyle);
			}

			initSupportedCardTypes();

			// A tokenize-only request with a zero amount hides the amount display.
			if (payment.getTransactionType() == EvlabexTransactionType.TOKENIZE && payment.getAmount().floatValue() == 0.f) {
				cardView.hideAmount();
			}
			if (cardTokenId != null || parentTransactionId != null) {
				cardView.hideScanButton();
			}
			if (!cardHolderRequired) {
				cardView.hideCardHolderField();
			}
		} else {
			// perform directly referenced transaction
			cardView.invokeSilentPayment();
			showProgressDialog(pageStyle.loadingDialogMessageText);
		}
	}

	@Override
	public void validateCardHolder(String lastName) {
		if (lastName.length() == 0) {
			((AnimatedCardView) cardView).setErrorCardHolder(pageStyle.errorInvalidLastName);
		}
	}

	@Override
	public void validateCardExpDate(String expDate) {
		if (!CardInputValidator.validateExpDate(expDate)) {
			((AnimatedCardView) cardView).setErrorExpDate(pageStyle.errorInvalidCardDate);
		}
	}

	@Override
	public void validateSecurityCode(String securityCode) {
		// In security-code-only mode the card type is unknown, so only the code's length is
		// checked; otherwise the code is checked against the detected card type.
		boolean securityCodeOk = securityCodeOnly
				? CardInputValidator.validateSecurityCodeLength(securityCode)
				: CardInputValidator.validateCardSecurityCode(cardType, securityCode);
		if (!securityCodeOk) {
			((AnimatedCardView) cardView).setErrorSecurityCode(pageStyle.errorInvalidCardSecurityCode);
		}
	}

	@Override
	public void validateCardNumber(String creditCardNumber) {
		// Whitespace is removed first, so formatted input such as "4111 1111 ..." is validated as
		// plain digits.
		boolean numberOk = CardInputValidator.validateCardNumber(creditCardNumber.trim().replaceAll("\\s+", ""));
		if (!numberOk) {
			((AnimatedCardView) cardView).setErrorCardNumber(pageStyle.errorInvalidCardNumber);
		}
	}

	@Override
	public void checkIfTransactionReferenced() {
		if (isReferencedTransaction() && parentTransactionId == null) {
			cardView.onErrorParentTransactionIDNotSet();
		}
	}

	@Override
	public void checkIfShowMaskedCardNumber() {
		String cardToken = cardTokenId;
		// A masked number from the token is preferred; otherwise a mask is built from the token
		// id, and with neither the card-number field is hidden.
		if (!TextHelper.isEmpty(maskedAccountNumber)) {
			cardView.showMaskedCardNumber(maskedAccountNumber);
		} else if (!TextHelper.isEmpty(cardToken) && cardToken.length() >= 4) {
			String maskedNumber = "";
			String last4Chars = cardToken.substring(cardToken.length() - 4, cardToken.length());
			// Every character except the last four becomes "*", then the text is cut into
			// four-character groups; a 16-character token gives "**** **** **** " followed by its
			// last four characters.
			cardToken = cardToken.replaceAll(".", "*");
			cardToken = cardToken.substring(0, cardToken.length() - 4) + last4Chars;
			List<String> blocks = new ArrayList<>();
			for (int i = 0; i < cardToken.length(); i++) {
				if (cardToken.length() > 3) {
					blocks.add(cardToken.substring(0, 4));
					cardToken = cardToken.substring(4, cardToken.length());
				}
			}
			for (int i = 0; i < blocks.size(); i++) {
				maskedNumber += " " + blocks.get(i);
			}
			// Leftover characters shorter than a full group are appended as a final group before
			// the leading space is trimmed.
			maskedNumber = cardToken.length() > 0 ? maskedNumber + " " + cardToken : maskedNumber;
			cardView.showMaskedCardNumber(maskedNumber.trim());
		} else {
			cardView.hideCardNumberField();
			return;
		}
		// Reached only when a masked number was shown; the hidden-field branch returns before this
		// line.
		maskedCardNumberShown = true;
	}
}
