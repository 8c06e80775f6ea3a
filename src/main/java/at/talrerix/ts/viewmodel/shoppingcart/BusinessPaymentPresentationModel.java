/*
 * Presentation model for the business card payment row, keeping card number, PIN and two notes in
 * a BusinessCardData holder that lives in SharedDataBus, so a later instance reuses the same
 * values. Focus changes and navigateToMissingElement call validateCardNumber, which requires a
 * 19-character number and a 4-character PIN and updates the underline colour and mainModel's
 * fulfilled payment conditions. For logged-in business card users the form stays visible and is
 * prefilled from the cart's suggestions. sendPaymentInfo first calls the payment facade's init,
 * then doPayRequest with the returned payment id, and onPayRequestSuccess stores the order and
 * navigates to post-checkout; a failure in either call hides the blocking loading and reports
 * through ErrorManager.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.shoppingcart.invoice.InvoiceShoppingCartExtension;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.PaymentFacadeRestClient;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.widget.view.FocusChangeEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Presentation model for rendering business card payment information row, providing BC data
 * input method.
 */
@SuppressLint("ResourceAsColor")
@org.robobinding.annotation.PresentationModel
public class BusinessPaymentPresentationModel
    extends PaymentMethodPresentationModel
    implements Displayable {

	// Logger tag
	public static final String TAG = BusinessPaymentPresentationModel.class.getSimpleName();

    /**
     * Holds a colour resource id, as the underlineColor attribute resolves it.
     */
    public int cardNumberUnderlineColor = at.ivb.tickets.R.color.oebb_grey_1;
    /**
     * Colour resource id for the PIN underline; navigateToMissingElement turns it red when the
     * card number is complete but the PIN is not.
     */
    public int pinUnderlineColor = at.ivb.tickets.R.color.oebb_grey_1;

	/**
	 * Same object as SharedDataBus's businessCardData, so every setter below writes straight into
	 * the shared holder.
	 */
	public BusinessCardData mBusinessCardData;

    /**
     * Changed through setCardNumberInvalid, which recolours the underline only when the flag
     * actually flips.
     */
    public boolean mCardNumberInvalid = false;
    /**
     * Bound focus flags: prefill and navigateToMissingElement set them to move focus, while setPin
     * and onEditorAction clear the PIN one.
     */
    public boolean mCardNumberFocus = false;
    public boolean mPinFocus;
	/**
	 * Cleared after a successful payment and when a non business card user collapses the row.
	 */
	public boolean cardInvalidVisibility = false;

	public BusinessPaymentPresentationModel(ShoppingCartPresentationModel mainModel) {
        super(ExpandableMethodData.BUSINESS, mainModel);

        // get BC data from shared data bus if persisted, otherwise a new holder is required
        mBusinessCardData = SharedDataBus.getInstance().getSharedData().businessCardData;
        if (null == mBusinessCardData) {
            mBusinessCardData = new BusinessCardData();
            // The new holder is stored back so later instances and other readers of the shared
            // data see the same object.
            SharedDataBus.getInstance().getSharedData().businessCardData = mBusinessCardData;
        }
    }

	/**
	 * With exactly one suggested number, e.g. [A], the number becomes A, the PIN is emptied and
	 * focus moves to the PIN field; with none or several, e.g. [A, B], the number gets the default
	 * prefix text. Fields are written directly, bypassing setCardNumberRaw and setPin and their
	 * info message checks.
	 */
	public final void prefillNumberForBcUser(){

		if (getNumberSuggestionsArray().size()==1){
			L.debug(TAG, "prefill bc number for business user");
			mBusinessCardData.cardNumber=getNumberSuggestionsArray().get(0);
			mBusinessCardData.pin="";
			setPinFocus(true);
		}else{
			// FILL BC NUMBER
			mBusinessCardData.cardNumber = "6014 809";
		}
	}

	/**
	 * Acts only for business card users; because prefill writes fields directly, the property
	 * changes are fired by hand so bound views re-read the card number and the suggestion list.
	 */
	@Override
    public void addShoppingCart(ShoppingCartResponse shoppingCart) {
		if(isUserBusinessCardUser()){
			prefillNumberForBcUser();
			applyTravelerNotes();

			changeSupport.firePropertyChange("cardNumberRaw");
			changeSupport.firePropertyChange("numberSuggestionsArray");
		}
	}

	/**
	 * Copies note1 and note2 from the cart suggestions; when suggestions are null the notes keep
	 * their current values. Needs a non-null shopping cart, which the call from addShoppingCart
	 * gets from isUserBusinessCardUser.
	 */
	public final void applyTravelerNotes(){
		if(SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions()!=null) {
			setNote(SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions().getNote1());
			setNote2(SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions().getNote2());
		}
	}

    public boolean isCardNumberInvalid() {
        return mCardNumberInvalid;
    }

    /**
     * Invalid maps to the red colour, valid to bright grey rather than the initial grey; an
     * unchanged flag leaves the colour as it is.
     */
    public void setCardNumberInvalid(boolean cardNumberInvalid) {
        if (mCardNumberInvalid != cardNumberInvalid) {
            mCardNumberInvalid = cardNumberInvalid;
            setCardNumberUnderlineColor(cardNumberInvalid?
                    at.ivb.tickets.R.color.oebb_red_c3 : at.ivb.tickets.R.color.oebb_brightgrey_2);
		}
	}

	@Override
	public void onActivate(boolean paymentMethodChosen) {
		super.onActivate(paymentMethodChosen);
	}

	public int getPinUnderlineColor() {
		return pinUnderlineColor;
	}

	public void setPinUnderlineColor(int pinUnderlineColor) {
		this.pinUnderlineColor = pinUnderlineColor;
	}

    public int getCardNumberUnderlineColor() {
        return cardNumberUnderlineColor;
    }

    public void setCardNumberUnderlineColor(int cardNumberUnderlineColor) {
        this.cardNumberUnderlineColor = cardNumberUnderlineColor;
    }

    public String getCardNumberRaw() {
        return mBusinessCardData.cardNumber;
    }

    /**
     * Only a transition out of a complete value re-resolves the info message: 19 characters edited
     * to 18 triggers it, 18 to 19 does not, since validation waits for focus loss.
     */
    public void setCardNumberRaw(String cardNumberRaw) {
        if (mBusinessCardData.cardNumber != null && mBusinessCardData.cardNumber.length() == 19
                && cardNumberRaw.length() < 19) {
            // Back from valid to invalid
            mainModel.resolveInfoMessage(getPaymentMethod());
        }
        mBusinessCardData.cardNumber = cardNumberRaw;
    }

    public boolean isCardNumberFocus() {
        return mCardNumberFocus;
    }

    public void setCardNumberFocus(boolean cardNumberFocus) {
        this.mCardNumberFocus = cardNumberFocus;
    }

    /**
     * On gain, shows the required hint and asks the main model to scroll to this row after a 1000
     * ms delay. On loss, validation runs first, so the subtext set afterwards replaces any
     * description validateCardNumber wrote.
     */
    public void onCardNumberFocusChange(FocusChangeEvent event) {
        if (event.isHasFocus()) {
			L.debug(TAG, "CardNr focus gained");
			setDescriptionString(Wording.getString("#payment.validator.method.business.required"));
			ScrollParams params = ScrollParams.scroll();
			params.toElement(this);
			params.startDelay(1000);
			mainModel.setScroll(params);
		} else {
			L.debug(TAG, "CardNr focus lost");
			validateCardNumber();
			setDescriptionString(Wording.getString("#payment.method.business.subtextSelected"));
        }
    }

    /**
     * Losing PIN focus validates number and PIN together; unlike the card number handler, the
     * description left by validation is kept.
     */
    public void onPinFocusChange(FocusChangeEvent event) {
        if (event.isHasFocus()) {
			L.debug(TAG, "Pin focus gained");
			setDescriptionString(Wording.getString("#payment.validator.method.business.pin.required"));
		} else {
			L.debug(TAG, "Pin focus lost");
			validateCardNumber();
        }
    }

    public boolean isPinFocus() {
        return mPinFocus;
    }

    public void setPinFocus(boolean pinFocus) {
        this.mPinFocus = pinFocus;
    }

    public String getPin() {
        return mBusinessCardData.pin;
    }

	public String getNote() {
		return mBusinessCardData.note;
	}

	public void setNote(String note) {
		mBusinessCardData.note = note;
	}

	public String getNote2() {
		return mBusinessCardData.note2;
	}

	public void setNote2(String note) {
		mBusinessCardData.note2 = note;
	}

	/**
	 * Same back-from-valid rule as setCardNumberRaw, with a length of 4 instead of 19.
	 */
	public void setPin(String pin) {
        if (mBusinessCardData.pin != null && mBusinessCardData.pin.length() == 4
                && pin.length() < 4) {
            // Back from valid to invalid
            mainModel.resolveInfoMessage(getPaymentMethod());
        }
        mBusinessCardData.pin = pin;

        // automatically release focus (hide keyboard), once the pin is complete
        if (!Utils.isNullOrEmpty(pin) && pin.length() == 4) {
            RxUtils.delay(1000, new Action1<String>() {
                @Override
                public void call(String s) {
                    // The delayed action gets the PIN typed at scheduling time and compares it to
                    // the current one: typing 1234 and then deleting to 123 within the second
                    // leaves focus in place.
                    if (s.equals(mBusinessCardData.pin)) {
						BusinessPaymentPresentationModel.this.setPinFocus(false);
                    }
                }
            }, pin);
        }
    }

	public boolean isPinFocusable(){
		return true;
	}

	public boolean isCardNumberFocusable(){
		return true;
	}

	/**
	 * Incomplete data (null, wrong number length or wrong PIN length) is reset to the defaults;
	 * complete data is kept. Both paths then run the base undo.
	 */
	@Override
	public void onUndoClicked() {
		if (mBusinessCardData.cardNumber == null || mBusinessCardData.pin == null
				|| mBusinessCardData.cardNumber.length() != 19
				|| mBusinessCardData.pin.length() != 4) {
			L.warn(TAG, "Card data not valid, clearing ...");
			setPin("");
			setCardNumberRaw("6014 809");
			setNote("");
		} else {
			L.warn(TAG, "Card-Data valid, not reverting");
		}
		super.onUndoClicked();
	}

	/**
	 * Validates first, then focuses the first incomplete field; the number is checked before the
	 * PIN, so one call marks at most one field red.
	 */
	@Override
	public void navigateToMissingElement() {
		super.navigateToMissingElement();
		validateCardNumber();

		// A null cardNumber or pin counts as incomplete.
		if (mBusinessCardData.cardNumber == null || mBusinessCardData.cardNumber.length() != 19) {
			setCardNumberFocus(true);
			setCardNumberUnderlineColor(at.ivb.tickets.R.color.oebb_red_c3);
		} else if (mBusinessCardData.pin == null || mBusinessCardData.pin.length() != 4) {
			setPinFocus(true);
			setPinUnderlineColor(at.ivb.tickets.R.color.oebb_red_c3);
		}
	}

    /**
     * Enter (IME_NULL), Next and Done all drop PIN focus; every other action id is ignored.
     */
    public void onEditorAction(OnEditorActionEvent event) {
        L.debug(TAG, "Got editor action: " + event.getActionId());
        switch (event.getActionId()) {
            case EditorInfo.IME_NULL:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
				setPinFocus(false);
                break;
        }
    }

    /**
     * Works only while collapsed, resetting the description and the card number underline to their
     * default state.
     */
    @Override
	public void onPaymentMethodClicked() {
		if (!expanded) {
			super.onPaymentMethodClicked();
			setDescriptionString(Wording.getString("#payment.method.business.subtextSelected"));
			setCardNumberUnderlineColor(at.ivb.tickets.R.color.oebb_grey_1);
		}
    }

    /**
     * Send the payment information to the server to finish payment.
     */
	@Override
    public void sendPaymentInfo(final String email, final Price price,
                                final boolean parentalConsentGiven, final String travelerEmail,
                                final InvoiceData invoiceData) {
        // The base method runs before the init request, which carries the method, the total amount
        // and the cart id, or null when there is no cart response. Both callbacks run on the main
        // thread, and success chains into doPayRequest with the payment id from the response.
        super.sendPaymentInfo(email, price, parentalConsentGiven, travelerEmail, invoiceData);

		L.info(TAG, "Sending payment info ...");
		final PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance()
				.getPaymentFacade();

		InitPaymentRequest.InitPaymentRequestBuilder builder = new InitPaymentRequest.InitPaymentRequestBuilder();
		builder.setPaymentMethod(InitPaymentRequest.PaymentMethod.BUSINESSCARD);
		builder.setAmount(price.getTotal());
		builder.setOrderId(mainModel.shoppingCartResponse == null ? null : mainModel.shoppingCartResponse.getId());

		paymentFacade.init(builder.build())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<InitPaymentResponse>() {
				@Override
				public void call(InitPaymentResponse response) {
					doPayRequest(email, travelerEmail, price, response.getPaymentId(), parentalConsentGiven, invoiceData);
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					NavigationBus.getInstance().hideBlockingLoading();
					ErrorManager.resolveAndShowReport(throwable);
				}
			});
	}

    /**
     * Pay Request
     * @param email email address
     * @param emailTraveler traveler's email address
     * @param price price to pay
	 * @param paymentId payment id, if any
	 * @param parentalConsentGiven whether parental consent was given
     * @param invoiceData invoice data, if any
     */
	public final void doPayRequest(final String email, final String emailTraveler, final Price price, final String paymentId, final boolean parentalConsentGiven, final InvoiceData invoiceData){
        // Keep-screen-on is enabled before the request and disabled in both the success and the
        // error path.
        mainModel.enableKeepScreenOn();
        final ShoppingCartPayRequest payRequest = new ShoppingCartPayRequest(mainModel.getShoppingCartOrderId());
        payRequest.setEmail(email);
		payRequest.setEmailTraveler(emailTraveler);
        payRequest.setPayment(new ShoppingCartPayRequest.ShoppingCartPayment());
        payRequest.getPayment().setMethod(PaymentMethod.BUSINESSCARD.name());
        // Spaces are removed, so a 19-character value holding three spaces is sent as 16
        // characters.
        payRequest.getPayment().setCardNumber(mBusinessCardData.cardNumber.replace(" ", ""));
		// Comment is nulled first so business card users send only note1 and note2, while other
		// users send the first note as comment.
		payRequest.getPayment().setComment(null);
		payRequest.getPayment().setPin(mBusinessCardData.pin);
		if(isUserBusinessCardUser()) {
			payRequest.getPayment().setNote1(mBusinessCardData.note);
			payRequest.getPayment().setNote2(mBusinessCardData.note2);
		}else{
			payRequest.getPayment().setComment(mBusinessCardData.note);
		}
		// Payment id is set only when init returned one.
		if (null != paymentId) {
			payRequest.getPayment().setPaymentId(paymentId);
		}
        if (null != invoiceData) {
            InvoiceShoppingCartExtension.addInvoiceDataToPayRequest(payRequest, invoiceData);
        }
        payRequest.setLastChangeDate(SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate());
        // The cart amount uses the subtotal when the price has one and the total otherwise, while
        // the paid amount is always the total.
        if (price.hasSubTotal()) {
            payRequest.setScAmount(price.getSubTotal());
        } else {
            payRequest.setScAmount(price.getTotal());
        }
		payRequest.setAmount(price.getTotal());
        if (parentalConsentGiven) {
            payRequest.setParentalConsentGiven(true);
        }
		ShoppingCartPresentationModel.prepareAutoAcquisition(payRequest);
		final PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();
		paymentFacade.pay(payRequest)
				.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShoppingCartPayResponse>() {
                    @Override
                    public void call(ShoppingCartPayResponse shoppingCartPayResponse) {
                        onPayRequestSuccess(shoppingCartPayResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        mainModel.disableKeepScreenOn();
                        ErrorManager.resolveAndShowReport(throwable);
                    }
                });
	}

	/**
	 * Callback for successful payrequest to handle success
     * @param payResponse response
     */
	public final void onPayRequestSuccess( final ShoppingCartPayResponse payResponse) {

        // Clears the invalid marker, stores the response in SharedDataBus and turns keep-screen-on
        // off before downloading infocards and navigating to post-checkout.
        L.info(TAG, "Got response orderId: " + payResponse.getOrderId()
                         + " / bookingCode: " + payResponse.getOrderBookingCode());
		setCardInvalidVisibility(false);
        SharedDataBus.getInstance().setPaymentOrder(payResponse);
        mainModel.disableKeepScreenOn();

		super.downloadTicketInfocards();
		NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);
	}

    public int getStandardUnderlineColor() {
        return at.ivb.tickets.R.color.oebb_grey_1;
    }

	public int getIconColor(){
		return getColor(at.ivb.tickets.R.color.ticketshop_verspaetung_c4_5);
	}

	public String getErrorText() {
		return Wording.getString("#payment.method.businesscard.error.default");
	}

	/**
	 * Business card users ignore the call entirely, so their form visibility follows
	 * getFormVisibility alone. Other users have number, PIN and note reset to defaults on collapse
	 * before the base class applies the state.
	 */
	@Override
	public void setExpanded(boolean expanded) {
		if (!isUserBusinessCardUser()) {
			if (!expanded){
				setCardInvalidVisibility(false);
				setPin("");
				setCardNumberRaw("6014 809");
				setNote("");
			}
			super.setExpanded(expanded);
		}
	}

	public boolean isCardInvalidVisibility() {
		L.error(TAG, "xxx Requesting visi " + cardInvalidVisibility);
		return cardInvalidVisibility;
	}

	public void setCardInvalidVisibility(boolean cardInvalidVisibility) {
		L.error(TAG, "xxx Seting visi " + cardInvalidVisibility);
		this.cardInvalidVisibility = cardInvalidVisibility;
	}

	//region Validation

	/**
	 * Validate card number before continuing checkout. Error message is shown, if invalid.
	 */
	public final void validateCardNumber() {
		// Fails on a null number or PIN, a number length other than 19 or a PIN length other than
		// 4. Failure removes PAYMENT_DATA_VALID and re-resolves the info message; success shows
		// the valid text and sends a PAYMENT_METHOD_VALIDATED event on ShoppingCartBus.
		if (mBusinessCardData.cardNumber == null || mBusinessCardData.pin == null
				|| mBusinessCardData.cardNumber.length() != 19
				|| mBusinessCardData.pin.length() != 4) {
			setCardNumberInvalid(true);
			mainModel.mPaymentConditionsFulfilled.remove(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
			mainModel.resolveInfoMessage(getPaymentMethod());
		} else {
			setCardNumberInvalid(false);
			setDescriptionString(Wording.getString("#payment.validator.method.valid"));
			ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.PAYMENT_METHOD_VALIDATED,
					getPaymentMethod()));
		}
	}

	//endregion Validation

	/**
     * Helper class to store Business Card data statically
     */
    public static class BusinessCardData {

        /**
         * Null fields are treated as incomplete by the validation and undo checks.
         */
        public String cardNumber;
        public String pin;
        public String note;
        public String note2;

    }

	//region suggestions handling

	public List<String> getNumberSuggestionsArray(){
		// Returns the cart's bcNumbers only for a business card user whose cart has suggestions
		// with a non-empty list; every other case returns a new empty list.
		if(isUserBusinessCardUser()
				&& SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions()!=null) {
			if(SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions().getBcNumbers()!=null && !SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions().getBcNumbers().isEmpty()) {
				return SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions().getBcNumbers();
			}
		}
		else{
			return new ArrayList<String>();
		}
		return new ArrayList<String>();
	}
	//endregion

	@Override
	public int getFormVisibility() {
		// Business card users always see the form; others see it only while the row is expanded.
		if(isUserBusinessCardUser()){
			return View.VISIBLE;
		}
		return expanded ? View.VISIBLE : View.GONE;
	}

	/**
	 * Requires both a business card user and the active second-field feature toggle.
	 */
	public boolean isNote2Visible(){
		return (isUserBusinessCardUser()) && FeatureTogglesManager.isFeatureActive(FeatureKey.PAYMENT_METHOD_ENABLED_SECOND_FIELD);
	}


	/**
	 * Checks if current user is business card user.
	 */
	public final boolean isUserBusinessCardUser(){
		// All three must hold; the shopping cart check lets callers use the shared cart after a
		// true result without a null check.
		return UserHelper.isUserLoggedIn()
				&& PersonProfileStorageManager.getPersonProfile().isBusinessCardUser()
				&& SharedDataBus.getInstance().getSharedData().shoppingCart!=null;
	}

}
