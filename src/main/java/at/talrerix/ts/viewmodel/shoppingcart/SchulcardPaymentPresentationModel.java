/*
 * Drives the school card payment form in the shopping cart: it holds the card number and
 * four-character PIN the view binds to, checks them, and then pays. Validation runs when either
 * field loses focus or when the cart asks to show missing input. A valid pair sends
 * PAYMENT_METHOD_VALIDATED on ShoppingCartBus; an invalid one removes PAYMENT_DATA_VALID from the
 * main model and turns the card underline red. Payment is two calls in order: sendPaymentInfo
 * first requests a payment id via init, then doPayRequest sends the pay request, and
 * onPayRequestSuccess stores the result and navigates to post-checkout. Each setter ends by
 * notifying the robobinding aspect in a finally block, so bound views refresh even when the setter
 * body throws.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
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
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.PaymentFacadeRestClient;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.aspects.PresentationModelAspect;
import org.robobinding.widget.view.FocusChangeEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Presentation model for the school card entry in the cart's payment method list; mainModel is the
 * owning ShoppingCartPresentationModel and receives info messages, condition changes and scroll
 * requests from here.
 */
@PresentationModel
@SuppressLint ("ResourceAsColor")
public class SchulcardPaymentPresentationModel extends PaymentMethodPresentationModel implements Displayable {
    // region Presentation Model
    public static final String TAG = SchulcardPaymentPresentationModel.class.getSimpleName();

    // join points for the presentation model aspect, which fires property changes after each setter
    private static final JoinPoint.StaticPart JP_SET_CARD_NUMBER_INVALID;
    private static final JoinPoint.StaticPart JP_SET_PIN_UNDERLINE_COLOR;
    private static final JoinPoint.StaticPart JP_SET_CARD_INVALID_VISIBILITY;
    private static final JoinPoint.StaticPart JP_SET_CARD_NUMBER_UNDERLINE_COLOR;
    private static final JoinPoint.StaticPart JP_SET_PIN_FOCUS;
    private static final JoinPoint.StaticPart JP_SET_CARD_NUMBER_FOCUS;
    private static final JoinPoint.StaticPart JP_SET_CARD_NUMBER_RAW;
    private static final JoinPoint.StaticPart JP_SET_PIN;
    private static final JoinPoint.StaticPart JP_SET_NOTE1;
    private static final JoinPoint.StaticPart JP_SET_NOTE2;
    private static final JoinPoint.StaticPart JP_SET_EXPANDED;

    static {
        // Each static part describes one setter's signature and is handed to the aspect in that
        // setter's finally block, so a setter and its join point must stay paired.
        final Factory factory = new Factory ("SchulcardPaymentPresentationModel.java", SchulcardPaymentPresentationModel.class);
        JP_SET_CARD_NUMBER_INVALID = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setCardNumberInvalid",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "boolean", "cardNumberInvalid",
                "", "void"), 98);
        JP_SET_PIN_UNDERLINE_COLOR = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setPinUnderlineColor",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "int", "color", "", "void"), 109);
        JP_SET_CARD_INVALID_VISIBILITY = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setCardInvalidVisibility",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "boolean",
                "cardInvalidVisibility", "", "void"), 403);
        JP_SET_CARD_NUMBER_UNDERLINE_COLOR = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setCardNumberUnderlineColor",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "int", "color", "", "void"), 117);
        JP_SET_PIN_FOCUS = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setPinFocus",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "boolean", "pinFocus", "",
                "void"), 168);
        JP_SET_CARD_NUMBER_FOCUS = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setCardNumberFocus",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "boolean", "cardNumberFocus", "",
                "void"), 176);
        JP_SET_CARD_NUMBER_RAW = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setCardNumberRaw",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "java.lang.String", "cardNumber",
                "", "void"), 201);
        JP_SET_PIN = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setPin",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "java.lang.String", "pin", "",
                "void"), 233);
        JP_SET_NOTE1 = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setNote1",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "java.lang.String", "note", "",
                "void"), 260);
        JP_SET_NOTE2 = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setNote2",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "java.lang.String", "note", "",
                "void"), 264);
        JP_SET_EXPANDED = factory.makeSJP ("method-execution",
                factory.makeMethodSig ("1", "setExpanded",
                "at.talrerix.ts.viewmodel.shoppingcart.SchulcardPaymentPresentationModel", "boolean", "expanded", "",
                "void"), 399);
    }

    // This holds a colour resource id, as the underlineColor attribute resolves it.
    public int cardNumberUnderlineColor = R.color.oebb_grey_1;
    // Starts grey; in the shown code only navigateToMissingElement sets it, and then to red.
    public int pinUnderlineColor = R.color.oebb_grey_1;

    /**
     * card number from user data
     */
    public String mCardNumber;

    // Starts false, so a first setCardNumberInvalid(false) changes nothing and leaves the
    // underline grey.
    public boolean mCardNumberInvalid = false;
    public boolean mCardNumberFocus;
    public boolean mPinFocus;

    // Counts as complete only at exactly four characters, both in validateCardNumber and in
    // navigateToMissingElement.
    public String pin;

    // Both notes are copied unchanged into the pay request; note2 is shown only when the
    // second-field feature toggle is active.
    public String note1;
    public String note2;

    // Stays false until a successful payment sets it false again; in the shown code it is never
    // set to true.
    public boolean cardInvalidVisibility = false;

    // Reads the passenger from shared data once, so a card added later is not picked up by an
    // existing instance.
    public SchulcardPaymentPresentationModel (ShoppingCartPresentationModel mainModel) {
        super (ExpandableMethodData.SCHOOL_CARD, mainModel);

        final RememberableTransportObject mePassenger = SharedDataBus.getInstance().getSharedData().getMePassenger();

        // School card users get the first discount card's number prefilled; a null passenger, null
        // list or empty list leaves mCardNumber null, so the user must type it.
        if (UserHelper.isSchoolcardUser()) {
            if (mePassenger != null && mePassenger.getDiscountCards() != null &&
                    !mePassenger.getDiscountCards().isEmpty()) {
                mCardNumber = mePassenger.getDiscountCards().get(0).getCardNumber();
            }
        } else if (subscription != null) {
            // For other users, the inherited subscription is ended when one exists; a null one is
            // skipped.
            subscription.unsubscribe();
        }
    }

    public boolean isCardNumberInvalid() {
        return mCardNumberInvalid;
    }

    // Acts only on a real change of state, so repeated validation with the same result does not
    // reset the underline colour.
    public void setCardNumberInvalid (boolean cardNumberInvalid) {
        try {
            if (mCardNumberInvalid != cardNumberInvalid) {
                mCardNumberInvalid = cardNumberInvalid;

                // Red marks an invalid card number and grey a valid one; the setter fires its own
                // property change, so the view updates the underline colour too.
                setCardNumberUnderlineColor (
                        cardNumberInvalid ? R.color.oebb_red_c3 : R.color.oebb_grey_1);

            }
        } finally {
            // Runs even when the value did not change, so the view is still notified of the
            // property.
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_CARD_NUMBER_INVALID);
        }
    }

    public int getPinUnderlineColor() {
        return pinUnderlineColor;
    }

    public void setPinUnderlineColor (int pinUnderlineColor) {
        try {
            this.pinUnderlineColor = pinUnderlineColor;
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_PIN_UNDERLINE_COLOR);
        }
    }

    public int getCardNumberUnderlineColor() {
        return cardNumberUnderlineColor;
    }

    // Also called from setCardNumberInvalid, where it turns the underline red or grey.
    public void setCardNumberUnderlineColor (int color) {
        try {
            this.cardNumberUnderlineColor = color;
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_CARD_NUMBER_UNDERLINE_COLOR);
        }
    }

    // Returns the resource id itself, like the underline colour fields, not a resolved colour.
    public int getStandardUnderlineColor() {
        return R.color.oebb_grey_1;
    }

    // Unlike the underline getters, this resolves the resource through getColor and returns the
    // colour value.
    public int getIconColor() {
        return getColor (R.color.ticketshop_verspaetung_c4_5);
    }

    // Gaining focus shows the PIN-required hint; losing focus checks the whole form, card number
    // included, not just the PIN.
    public void onPinFocusChange (FocusChangeEvent focusChangeEvent) {
        if (focusChangeEvent.isHasFocus()) {
            L.debug (TAG, "Pin focus gained");
            setDescriptionString (Wording.getString ("#payment.validator.method.schoolcard.pin.required"));
        } else {
            L.debug (TAG, "Pin focus lost");
            validateCardNumber ();

        }
    }

    // Checks only the lengths of the stored strings, not their characters: a 19-character card
    // number and a 4-character PIN pass, so "1234" passes, and an 18-character number fails even
    // with a valid PIN.
    public final void validateCardNumber() {
        if (mCardNumber != null && mCardNumber.length () == 19 && pin != null && pin.length() == 4) {
            setCardNumberInvalid (false);
            setDescriptionString (Wording.getString ("#payment.validator.method.valid"));
            // On success this step adds no fulfilled condition itself; it only sends the event
            // with this method's payment method.
            ShoppingCartBus.send (new ShoppingCartBus.ShoppingCartEvent (
                    ShoppingCartBus.ShoppingCartEventType.PAYMENT_METHOD_VALIDATED, getPaymentMethod ()));
        } else {
            setCardNumberInvalid (true);
            // Withdraws the fulfilled data condition so the cart no longer counts the payment data
            // as valid, then asks the main model for a fitting info message.
            mainModel.mPaymentConditionsFulfilled.remove (ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
            mainModel.resolveInfoMessage (getPaymentMethod ());
        }
    }

    public boolean isPinFocusable() {
        return true;
    }

    // Bound to the PIN field's focus; setPin and onEditorAction set it to false to drop focus, and
    // navigateToMissingElement sets it to true.
    public void setPinFocus (boolean pinFocus) {
        try {
            this.mPinFocus = pinFocus;
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_PIN_FOCUS);
        }
    }

    /**
     * Returns whether the card number field has focus
     */
    public boolean isCardNumberFocus() {
        return mCardNumberFocus;
    }

    /**
     * Sets the focus state of the card number field bound to the view
     */
    public void setCardNumberFocus (boolean mCardNumberFocus) {
        try {
            this.mCardNumberFocus = mCardNumberFocus;
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_CARD_NUMBER_FOCUS);
        }
    }

    /**
     * Shows the input hint and scrolls to this item when the card number field gains focus,
     * validates the input when it loses focus
     */
    public void onCardNumberFocusChange (FocusChangeEvent focusChangeEvent) {
        if (focusChangeEvent.isHasFocus()) {
            L.debug (TAG, "CardNr focus gained");
            setDescriptionString (Wording.getString ("#payment.validator.method.business.required"));

            // Gaining focus asks the owning list to scroll to this entry with a start delay of
            // 1000, set on the scroll params before they are handed over.
            final BaseListPresentationModel listModel = mainModel;
            final ScrollParams scrollParams = ScrollParams.scroll ();
            scrollParams.toElement (this);
            scrollParams.startDelay (1000);

            listModel.setScroll (scrollParams);
        } else {
            L.debug (TAG, "CardNr focus lost");
            validateCardNumber ();
        }
    }

    /**
     * @return true if number is editable
     */
    public boolean isCardNumberFocusable() {
        return true;
    }

    /**
     * Returns the card number as entered
     */
    public String getCardNumberRaw() {
        return mCardNumber;
    }

    /**
     * Sets the card number as entered, called via two way binding from the view
     */
    public void setCardNumberRaw (String cardNumber) {
        try {
            // When a complete 19-character number is shortened, for example by deleting one
            // character to 18, the info message is recomputed, since the data may have counted as
            // valid before. The value is stored after this check.
            if (mCardNumber != null && mCardNumber.length () == 19 && cardNumber.length () < 19) {
                mainModel.resolveInfoMessage (getPaymentMethod());
            }

            this.mCardNumber = cardNumber;
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_CARD_NUMBER_RAW);
        }
    }

    // Suggestions come from the shared shopping cart and are used only for school card users.
    public List<String> getNumberSuggestionsArray() {
        // Requires more than one number: with exactly one stored number, or none, an empty list is
        // returned, so no suggestion list appears.
        if (UserHelper.isSchoolcardUser() &&
                SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions () != null &&
                SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions ().getScNumbers () != null  &&
                SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions ().getScNumbers ().size () > 1) {
            // Returns the list held in shared data, not a copy built here.
            return SharedDataBus.getInstance().getSharedData().shoppingCart.getShoppingCartSuggestions ().getScNumbers ();
        }
        return new ArrayList<>();
    }

    public boolean isPinFocus() {
        return mPinFocus;
    }

    public String getPin() {
        return pin;
    }

    // Runs on each edit through two-way binding; the stored value is updated between the length
    // checks.
    public void setPin (String pin) {
        try {
            // A PIN shorter than four characters makes the main model recompute its info message;
            // a null PIN skips this.
            if (pin != null && pin.length() < 4) {
                mainModel.resolveInfoMessage (getPaymentMethod());
            }

            this.pin = pin;

            // When the fourth character is entered, the PIN value is handed to RxUtils.delay with
            // 1000 and a callback that may clear the PIN focus.
            if(!Utils.isNullOrEmpty (pin) && pin.length() == 4) {
                RxUtils.delay (1000, new Action1 <String>() {
                    @Override
                    public void call (String s) {
                        if (s.equals (pin)) {
                            // the pin may have changed during the delay, so focus is only dropped if it did not
                            setPinFocus (false);
                        }
                    }
                }, pin);
            }
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_PIN);
        }
    }

    public String getNote1() {
        return note1;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote1 (String note1) {
        try {
            this.note1 = note1;
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_NOTE1);
        }
    }

    public void setNote2 (String note2) {
        try {
            this.note2 = note2;
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_NOTE2);
        }
    }

    public boolean isNote2Visible() {
        return FeatureTogglesManager.isFeatureActive (FeatureKey.PAYMENT_METHOD_ENABLED_SECOND_FIELD);
    }

    public String getErrorText() {
        return Wording.getString ("#payment.method.businesscard.error.default");
    }

    // The form is always visible for this method, whatever the expanded state.
    @Override
    public int getFormVisibility() {

        return View.VISIBLE;
    }

    // endregion

    @Override
    public void navigateToMissingElement() {
        // The base handling runs first, then validation turns the card underline red for
        // incomplete data.
        super.navigateToMissingElement ();

        validateCardNumber ();

        // Only the PIN gets focus and a red underline here; the card number is marked through
        // validateCardNumber.
        if(pin == null || pin.length() != 4) {
            setPinFocus (true);
            setPinUnderlineColor (R.color.oebb_red_c3);
        }
    }

    /**
     * Method called via one way binding from editor's action listener and
     * handles virtual keyboard forward and submit event
     */
    public void onEditorAction (OnEditorActionEvent event) {
        L.debug (TAG, "Got editor action: " + event.getActionId ());

        // The keyboard actions none, done and next all drop the PIN focus; any other action id is
        // ignored.
        switch (event.getActionId ()) {
            case EditorInfo.IME_NULL:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_NEXT:
                setPinFocus (false);
                break;
        }


    }

    @Override
    public void onUndoClicked() {

    }

    @Override
    public void onPaymentMethodClicked() {


    }

    // The base class's handling runs first; the school card calls follow only for school card
    // users, and for other users the base call is the only step.
    @Override
    public void sendPaymentInfo (final String email, final Price price,
                                 final boolean parentalConsentGiven, final String p_emailTraveler, final InvoiceData invoiceData) {
        super.sendPaymentInfo (email, price, parentalConsentGiven, p_emailTraveler, invoiceData);

        if(UserHelper.isSchoolcardUser()) {
            L.info (TAG, "Sending schoolcard info ...");

            final PaymentFacadeRestClient paymentFacadeRestClient = FacadeRestClientProvider.getInstance ().getPaymentFacade ();

            final InitPaymentRequest.InitPaymentRequestBuilder initRequestBuilder =
                    new InitPaymentRequest.InitPaymentRequestBuilder ();
            // The amount is the price total; the order id is null when the main model has no
            // shopping cart response yet.
            initRequestBuilder.setPaymentMethod (InitPaymentRequest.PaymentMethod.SCHULCARD);
            initRequestBuilder.setAmount (price.getTotal());
            initRequestBuilder.setOrderId (mainModel.shoppingCartResponse ==null ? null: mainModel.shoppingCartResponse.getId ());

            final Observable <InitPaymentResponse> initPaymentResponseObservable = paymentFacadeRestClient.init (
                    initRequestBuilder.build ());

            initPaymentResponseObservable
                    .observeOn(AndroidSchedulers.mainThread ())
                    .subscribe(new Action1 <InitPaymentResponse>() {
                                   @Override
                                   public void call (final InitPaymentResponse initPaymentResponse) {
                                       // The init response's payment id is passed on as the
                                       // payment id of the pay request, which runs on the main
                                       // thread after init succeeds.
                                       doPayRequest (email, p_emailTraveler, price, initPaymentResponse.getPaymentId(), parentalConsentGiven, invoiceData);
                                   }
                               },
                            new Action1 <Throwable>() {
                                @Override
                                public void call (final Throwable throwable) {
                                    // A failed init ends the flow here: the loading overlay is
                                    // hidden and the error shown, and no pay request is sent.
                                    NavigationBus.getInstance ().hideBlockingLoading ();
                                    ErrorManager.resolveAndShowReport (throwable);
                                }
                            });
        }
    }

    // Must run after init; initPaymentResponse is the payment id string, not the response object.
    // The screen is kept on from the start of the call until success or failure turns it off.
    public final void doPayRequest (final String email, final String p_emailTraveler, final Price price,
                               final String initPaymentResponse, final boolean parentalConsentGiven, final InvoiceData invoiceData) {
        mainModel.enableKeepScreenOn ();

        // The order id comes from the main model's getter, which may differ from the id used in
        // the init request.
        final ShoppingCartPayRequest payRequest = new ShoppingCartPayRequest (
                mainModel.getShoppingCartOrderId ());

        payRequest.setEmail (email);
        payRequest.setEmailTraveler (p_emailTraveler);
        payRequest.setPayment (new ShoppingCartPayRequest.ShoppingCartPayment ());
        payRequest.getPayment ().setMethod (ExpandableMethodData.SCHOOL_CARD.getId ());
        payRequest.getPayment ().setNote1 (note1);
        payRequest.getPayment ().setNote2 (note2);
        payRequest.getPayment ().setPin(this.pin);
        // Spaces are removed before sending; for example, a 19-character entry with three spaces
        // is sent as 16 characters. mCardNumber must not be null here.
        payRequest.getPayment ().setCardNumber (this.mCardNumber.replace (" ", ""));

        // The payment id is set only when present; otherwise the payment keeps whatever default it
        // has.
        if (initPaymentResponse != null) {
            payRequest.getPayment ().setPaymentId (initPaymentResponse);
        }

        payRequest.setLastChangeDate (SharedDataBus.getInstance ().getSharedData ().shoppingCart.getLastChangeDate ());

        // The school card amount is the subtotal when the price has one, otherwise the total; the
        // overall amount is always the total.
        if (price.hasSubTotal ()) {
            payRequest.setScAmount (price.getSubTotal ());
        } else {
            payRequest.setScAmount (price.getTotal ());
        }
        payRequest.setAmount (price.getTotal ());

        // The consent flag is only ever set to true; when no consent is given the request keeps
        // its default.
        if (parentalConsentGiven) {
            payRequest.setParentalConsentGiven (true);
        }
        // Invoice details are added only when invoice data was supplied.
        if (invoiceData != null) {
            InvoiceShoppingCartExtension.addInvoiceDataToPayRequest (payRequest, invoiceData);
        }

        ShoppingCartPresentationModel.prepareAutoAcquisition (payRequest);

        final PaymentFacadeRestClient paymentFacadeRestClient = FacadeRestClientProvider.getInstance ().getPaymentFacade ();
        final Observable <ShoppingCartPayResponse> payResponseObservable = paymentFacadeRestClient.pay (payRequest);

        payResponseObservable
                .observeOn (AndroidSchedulers.mainThread ())
                .subscribe (new Action1 <ShoppingCartPayResponse>() {
                                @Override
                                public void call (ShoppingCartPayResponse payResponse) {
                                    onPayRequestSuccess (payResponse);
                                }
                            },
                        new Action1 <Throwable>() {
                            @Override
                            public void call (Throwable throwable) {
                                // Both failure steps undo what the flow turned on: the blocking
                                // loading overlay and the keep-screen-on flag.
                                NavigationBus.getInstance ().hideBlockingLoading ();
                                mainModel.disableKeepScreenOn ();
                                ErrorManager.resolveAndShowReport (throwable);
                            }
                        });


    }

    // Called on the main thread after a successful pay response; the order matters, since the
    // payment order is stored before ticket infocards are downloaded and before navigating to
    // post-checkout.
    public final void onPayRequestSuccess (ShoppingCartPayResponse payResponse) {
        L.info (TAG, "Got response orderId: " + payResponse.getOrderId () + " / bookingCode: " + payResponse.getOrderBookingCode ());
        setCardInvalidVisibility (false);

        // The pay response is kept in shared data so it is available after navigation.
        SharedDataBus.getInstance().setPaymentOrder (payResponse);

        super.downloadTicketInfocards ();

        mainModel.disableKeepScreenOn ();
        NavigationBus.getInstance ().navigate (Composition.POSTCHECKOUT);
    }

    /**
     * Always keeps this method expanded, regardless of the requested state
     */
    @Override
    public void setExpanded (final boolean expanded) {
        try {
            super.setExpanded(true);
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_EXPANDED);
        }
    }

    // Logs each change at error level before storing it and notifying the view.
    public void setCardInvalidVisibility (boolean cardInvalidVisibility) {
        try {
            L.error (TAG, "xxx Seting visi " + cardInvalidVisibility);
            this.cardInvalidVisibility = cardInvalidVisibility;
        } finally {
            PresentationModelAspect.aspectOf ().ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225 (this, JP_SET_CARD_INVALID_VISIBILITY);
        }
    }

    public boolean isCardInvalidVisibility() {
        L.error (TAG, "xxx Requesting visi " + cardInvalidVisibility);
        return cardInvalidVisibility;
    }
}
