/*
 * Runs the shopping cart's credit-card payment option on top of the Evlabex card-entry SDK.
 * Expanding the option, or calling initialize for a stored favorite, asks the payment facade to
 * init a payment. An EvlabexStarter then mounts the SDK either for a full card number or for the
 * security code only. The shared listener turns SDK callbacks into a description text and into
 * adding or removing PAYMENT_DATA_VALID on the main model. sendPaymentInfo builds the pay request
 * around mPaymentId and the price, and onPayRequestSuccess moves on to post-checkout or to a 3DS
 * page; every SDK start and stop call here is made under evlabexLock.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;
import at.talrerix.ts.api.core.model.shoppingcart.BusinessUnit;
import at.talrerix.ts.api.core.model.shoppingcart.DescriptiveBillingInformation;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorite;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.model.shoppingcart.PaymentFavoriteSelectable;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.shoppingcart.invoice.InvoiceShoppingCartExtension;
import at.talrerix.ts.utils.BuildVariant;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TsWebView;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.PaymentFacadeRestClient;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The view binds to the is/get/set pairs below. The setters only assign fields and fire no change
 * notice, so the view sees new values after EvlabexStarter.start refreshes the presentation model.
 */
@PresentationModel
public final class CreditCardEvlabexPaymentPresentationModel extends PaymentMethodPresentationModel implements Displayable {

    public static final String TAG = CreditCardEvlabexPaymentPresentationModel.class.getSimpleName();

    public String url;
    /**
     * Taken from the init response in EvlabexStarter.start and sent as the payment id of the pay
     * request; it stays null until an init call succeeds.
     */
    public String mPaymentId;
    public boolean loadingVisibility = false;
    public boolean frameVisibility = false;
    /**
     * Turned on only for a logged-in user with NEW_FAVORITE_LOGIC active; collapse and clear turn
     * it off again.
     */
    public boolean paymentFavoriteCheckboxVisibility;
    /**
     * When true at pay time, the pay request asks the server to create a favorite from this card.
     */
    public boolean paymentFavoriteCheckboxChecked;
    /**
     * Guards initialize against a second start; only clear resets it, while collapsing through
     * setExpanded leaves it unchanged.
     */
    public boolean mInitialized = false;
    public boolean cardInvalidVisibility;
    /**
     * Sent with both init requests; when non-null, each validation result is also reported to the
     * main model through confirmedCvc.
     */
    public String favoriteNumber;
    /**
     * Sent only by the favorite init request; the full-number init leaves the amount unset.
     */
    public Double amount;
    /**
     * Read by EvlabexStarterOnlyCvc when the favorite init succeeds, so it must be set before
     * initialize is called or the start fails on a null favorite.
     */
    public PaymentFavoriteSelectable favoriteData;
    /**
     * Used by onDataCompleteButInvalid to map an SDK error code to a wording label.
     */
    public InitPaymentResponse mInitPaymentResponse;

    /**
     * Store builds always use the production instance; other builds use production only when the
     * EVLABEX_PRODUCTIVE_ENVIRONMENT toggle is on, and the test instance otherwise. The choice is
     * made once, when this model is constructed.
     */
    public final Evlabex evlabex = BuildVariant.isStoreBuild() ? Evlabex.newProductionInstance() : FeatureTogglesManager.isFeatureActive(FeatureKey.EVLABEX_PRODUCTIVE_ENVIRONMENT) ? Evlabex.newProductionInstance() : Evlabex.newTestInstance();
    /**
     * Each "should enter" callback shows a prompt for the field the SDK is waiting on and
     * withdraws any earlier validation, so the cart cannot proceed while entry is incomplete.
     */
    public final Evlabex.Listener evlabexListener = new Evlabex.Listener() {
        @Override
        public void onUserShouldEnterNumber() {
            setDescriptionString("#payment.method.creditcard.identifier");
            setPaymentDataValid(false);
        }

        @Override
        public void onUserShouldEnterMonth() {
            setDescriptionString("#payment.method.creditcard.month");
            setPaymentDataValid(false);
        }

        @Override
        public void onUserShouldEnterYear() {
            setDescriptionString("#payment.method.creditcard.year");
            setPaymentDataValid(false);
        }

        @Override
        public void onUserShouldEnterSecurityCode() {
            setDescriptionString("#payment.method.creditcard.cvc");
            setPaymentDataValid(false);
        }

        @Override
        public void onCardTypeUnsupported() {
            setDescriptionString("#payment.method.creditcard.unknown");
            setPaymentDataValid(false);
        }

        @Override
        public void onDataCompleteAndValidated() {
            setDescriptionString("#payment.validator.method.valid");
            setPaymentDataValid(true);
        }

        @Override
        public void onDataCompleteButInvalid(String reason) {
            // A reason means the SDK rejected the completed data. Otherwise only the inline text
            // changes and the method stays selected.
            if (reason != null) {
                // The label picks a wording key pair. For a label "x", both
                // "#payment.infobubble.fragmentError.x.message" and "...x.title" must exist; if
                // either is missing, the general pair is used.
                String label = mInitPaymentResponse.resolveLabelForErrorCode(reason);
                final String message;
                final String title;
                if (Wording.exists("#payment.infobubble.fragmentError." + label + ".message") && Wording.exists("#payment.infobubble.fragmentError." + label + ".title")) {
                    message = "#payment.infobubble.fragmentError." + label + ".message";
                    title = "#payment.infobubble.fragmentError." + label + ".title";
                } else {
                    message = "#payment.infobubble.fragmentError.general.message";
                    title = "#payment.infobubble.fragmentError.general.title";
                }
                final TsException exception = new TsException(title, message, 0);

                final Bundle argsError = new Bundle();
                argsError.putBoolean("PICK_PAYMENT_METHOD", true);
                argsError.putSerializable("ERROR", exception);
                // The method is deselected before the error is shown. PICK_PAYMENT_METHOD in the
                // bundle goes along with the error so the user picks a method again.
                ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, getPaymentMethod()));
                ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.SHOW_ERROR, argsError));
            } else {
                setDescriptionString("#payment.method.creditcard.incorrect");
            }
            // Runs in both branches, so any invalid completion removes PAYMENT_DATA_VALID.
            setPaymentDataValid(false);
        }
    };
    /**
     * Serialises SDK start and stop calls, which come from the init response, collapse, clear and
     * onDeactivate.
     */
    public final Object evlabexLock = new Object();

    public CreditCardEvlabexPaymentPresentationModel(ShoppingCartPresentationModel presentationModel) {
        super(ExpandableMethodData.CREDIT_CARD_WC, presentationModel);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }


    /**
     * When valid: the CVC is confirmed if a favorite is in use, PAYMENT_METHOD_VALIDATED is
     * broadcast, the condition is added and the info message is re-resolved. When invalid: the CVC
     * confirmation is withdrawn, the condition is removed and the message is resolved for this
     * method.
     */
    public final void setPaymentDataValid(boolean valid) {
        if (valid) {
            if (favoriteNumber != null) {
                mainModel.confirmedCvc(true);
            }
            ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.PAYMENT_METHOD_VALIDATED, getPaymentMethod()));
            mainModel.mPaymentConditionsFulfilled.add(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
            mainModel.resolveInfoMessage();

            // The cast needs the current activity context to be a FragmentActivity, or a
            // ClassCastException follows. Clearing focus makes the entry field let go of the input
            // once the data is complete.
            final FragmentActivity activity = (FragmentActivity) AppManager.getActivityContext();
            final View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        } else {
            if (favoriteNumber != null) {
                mainModel.confirmedCvc(false);
            }

            mainModel.mPaymentConditionsFulfilled.remove(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
            mainModel.resolveInfoMessage(getPaymentMethod());
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Collapsing resets the explicit non-favorite choice before the superclass updates its
        // state.
        if (!expanded) {
            mainModel.userHasExplicitlyChosenNonFavoritePaymentMethod = false;
        }
        // this.expanded is read before super.setExpanded runs, so the log pairs the requested
        // value with the field's current value.
        L.warn("EXPAND", "a " + expanded + " / now: " + this.expanded);
        super.setExpanded(expanded);

        // Expanding always starts the full-number flow, not the favorite flow. Collapsing stops
        // the SDK and resets the same view flags that clear resets.
        if (expanded) {
            initCreditCard();
        } else {
            synchronized (evlabexLock) {
                evlabex.stop();
            }
            setLoadingVisibility(false);
            setUrl(null);
            setFrameVisibility(false);
            setPaymentFavoriteCheckboxVisibility(false);
            setPaymentFavoriteCheckboxChecked(false);
        }
    }

    /**
     * Entry point for the favorite (CVC-only) flow; a repeated call is ignored until clear runs.
     */
    public void initialize() {
        if (mInitialized) {
            L.warn(TAG, "Already initializing");
            return;
        }
        mInitialized = true;

        initCreditCardFromFavorite();
    }

    /**
     * Matches the collapse branch of setExpanded but also resets mInitialized. It leaves
     * userHasExplicitlyChosenNonFavoritePaymentMethod as it is.
     */
    public void clear() {
        if (!mInitialized) {
            L.warn(TAG, "Nothing to clear, not initialized");

            return;
        }
        L.warn(TAG, "Clearing ...");

        mInitialized = false;

        setLoadingVisibility(false);
        setUrl(null);
        setFrameVisibility(false);
        setPaymentFavoriteCheckboxVisibility(false);
        setPaymentFavoriteCheckboxChecked(false);

        synchronized (evlabexLock) {
            evlabex.stop();
        }
    }

    /**
     * Shared sequence for both card-entry modes. Subclasses supply only the SDK start call, which
     * runs under evlabexLock.
     */
    public abstract class EvlabexStarter {

        /**
         * Called while evlabexLock is held, so it must not wait on anything that also takes the
         * lock.
         */
        public abstract void startSdk(InitPaymentResponse response);

        /**
         * The SDK starts first; only then are the loading state dropped and the frame shown. The
         * payment id is stored and handed to the main model after the view refresh. The
         * "identifier" prompt is set in both modes, including CVC-only.
         */
        public final void start(InitPaymentResponse response) {
            synchronized (evlabexLock) {
                startSdk(response);
            }
            setDescriptionString("#payment.method.creditcard.identifier");
            setLoadingVisibility(false);
            setFrameVisibility(true);

            if (UserHelper.isUserLoggedIn() && FeatureTogglesManager.isFeatureActive(FeatureKey.NEW_FAVORITE_LOGIC)) {
                setPaymentFavoriteCheckboxVisibility(true);
            }

            // Needed because the setters above only assign fields; without it the bound view keeps
            // its old loading, frame and checkbox state.
            getPresentationModelChangeSupport().refreshPresentationModel();
            mPaymentId = response.getPaymentId();
            mainModel.setPaymentId(mPaymentId, PaymentMethod.CREDITCARD_WC);
        }

    }

    /**
     * Used by initCreditCard when the user enters a new card.
     */
    public final class EvlabexStarterCompleteNumber extends EvlabexStarter {

        @Override
        public void startSdk(final InitPaymentResponse response) {
            // This mode mounts into creditcard_frame_evlabex, which is a different view id from
            // the CVC-only mode's creditcard_evlabex_frame.
            evlabex.startWithCompleteNumber(R.id.creditcard_frame_evlabex, evlabexListener, response, (FragmentActivity) AppManager.getActivityContext(), SharedUserPrefsUtility.getLanguage());
        }

    }

    /**
     * Used by initCreditCardFromFavorite. The stored card's last digits, expiry and brand are
     * passed in, so only the security code is asked for.
     */
    public final class EvlabexStarterOnlyCvc extends EvlabexStarter {

        @Override
        public void startSdk(final InitPaymentResponse response) {
            PaymentFavorite favorite = favoriteData.getFavorite();
            // getBrand() must be non-null, since toUpperCase is called on it directly.
            evlabex.startWithOnlyCvc(R.id.creditcard_evlabex_frame, evlabexListener, response, (FragmentActivity) AppManager.getActivityContext(), SharedUserPrefsUtility.getLanguage(), favorite.getLastDigits(), favorite.getExpirationMonth(), favorite.getExpirationYear(), favorite.getBrand().toUpperCase());
        }

    }

    /**
     * Inits a payment for a new card. No amount is sent, and the order id is null when the main
     * model has no cart response yet. The response is handled on the main thread; unlike pay, no
     * subscribeOn is applied.
     */
    public void initCreditCard() {
        setDescriptionString("#payment.method.creditcard.init");
        setLoadingVisibility(true);


        final PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();

        final InitPaymentRequest.InitPaymentRequestBuilder builder = new InitPaymentRequest.InitPaymentRequestBuilder();
        builder.setPaymentMethod(InitPaymentRequest.PaymentMethod.CREDITCARD_WC);
        builder.setFavoriteNumber(favoriteNumber);
        builder.setOrderId(mainModel.shoppingCartResponse == null ? null : mainModel.shoppingCartResponse.getId());

        // On success the SDK is started only if the card frame can be found. On failure the method
        // is deselected and the error report is shown.
        paymentFacade.init(builder.build()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<InitPaymentResponse>() {
            @Override
            public void call(final InitPaymentResponse response) {
                // The fragment's view exists but no longer contains the card frame
                if (mainModel.getFragment().getView() != null && mainModel.getFragment().getView().findViewById(R.id.creditcard_frame_evlabex) == null) {

                    setLoadingVisibility(false);
                    ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, getPaymentMethod()));

                } else {
                    // The response is stored after the SDK has started, while the favorite flow
                    // stores it before starting.
                    new EvlabexStarterCompleteNumber().start(response);
                    mainModel.userHasExplicitlyChosenNonFavoritePaymentMethod = true;

                    mInitPaymentResponse = response;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                setLoadingVisibility(false);
                ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, getPaymentMethod()));
                ErrorManager.resolveAndShowReport(throwable);
            }
        });
    }

    /**
     * Inits a payment for a stored favorite, with the amount included, and starts the CVC-only
     * SDK. Unlike initCreditCard, it does not check for the frame view before starting.
     */
    public final void initCreditCardFromFavorite() {
        setDescriptionString("#payment.method.creditcard.init");
        setLoadingVisibility(true);


        final PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();

        final InitPaymentRequest.InitPaymentRequestBuilder builder = new InitPaymentRequest.InitPaymentRequestBuilder();
        builder.setPaymentMethod(InitPaymentRequest.PaymentMethod.CREDITCARD_WC);
        builder.setFavoriteNumber(favoriteNumber);
        builder.setAmount(amount);
        builder.setOrderId(mainModel.shoppingCartResponse == null ? null : mainModel.shoppingCartResponse.getId());

        paymentFacade.init(builder.build()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<InitPaymentResponse>() {
            @Override
            public void call(final InitPaymentResponse response) {
                mInitPaymentResponse = response;
                new EvlabexStarterOnlyCvc().start(response);
                // A favorite in use counts as not having chosen a non-favorite method.
                mainModel.userHasExplicitlyChosenNonFavoritePaymentMethod = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                setLoadingVisibility(false);
                ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, getPaymentMethod()));
                ErrorManager.resolveAndShowReport(throwable);
            }
        });
    }

    @Override
    public void onPaymentMethodClicked() {
        // Clicks are ignored while the cart is in review, so the option cannot expand and start a
        // new init then.
        if (mainModel.isReviewing(true)) {
            L.warn(TAG, "Shopping cart is in review-state!");
        } else {
            super.onPaymentMethodClicked();
        }
    }

    public boolean isLoadingVisibility() {
        return loadingVisibility;
    }

    public void setLoadingVisibility(final boolean loadingVisibility) {
        this.loadingVisibility = loadingVisibility;
    }

    public boolean isFrameVisibility() {
        return frameVisibility;
    }

    public void setFrameVisibility(final boolean frameVisibility) {
        this.frameVisibility = frameVisibility;
    }

    public boolean isPaymentFavoriteCheckboxVisibility() {
        return paymentFavoriteCheckboxVisibility;
    }

    public void setPaymentFavoriteCheckboxVisibility(boolean paymentFavoriteCheckboxVisibility) {
        this.paymentFavoriteCheckboxVisibility = paymentFavoriteCheckboxVisibility;
    }

    public boolean isPaymentFavoriteCheckboxChecked() {
        return paymentFavoriteCheckboxChecked;
    }

    public void setPaymentFavoriteCheckboxChecked(boolean paymentFavoriteCheckboxChecked) {
        this.paymentFavoriteCheckboxChecked = paymentFavoriteCheckboxChecked;
    }

    /**
     * Binding handler that mirrors the checkbox into the flag that sendPaymentInfo reads.
     */
    public void onPaymentFavoriteCheckboxCheckedChanged(final CheckedChangeEvent event) {
        setPaymentFavoriteCheckboxChecked(event.isChecked());
    }

    @Override
    public void sendPaymentInfo(final String emails, final Price price, boolean parentalConsentAccepted, String invoiceEmail, InvoiceData invoiceData) {
        // Keeps the screen on for the pay call; both the success path and the error path turn it
        // off.
        mainModel.enableKeepScreenOn();

        // Only used to obtain the browser's user agent for the pay request
        final WebView temporaryWebView = new TsWebView(getContext());
        L.info(TAG, "Evlabex Pay: UserAgentString: " + temporaryWebView.getSettings().getUserAgentString());

        // Keyed by the cart's order id and carrying mPaymentId from the last init, so a successful
        // init must come before paying.
        final ShoppingCartPayRequest shoppingCartPayRequest = new ShoppingCartPayRequest(mainModel.getShoppingCartOrderId());
        shoppingCartPayRequest.setEmail(emails);
        shoppingCartPayRequest.setEmailTraveler(invoiceEmail);
        shoppingCartPayRequest.setPayment(new ShoppingCartPayRequest.ShoppingCartPayment());
        shoppingCartPayRequest.getPayment().setMethod(PaymentMethod.CREDITCARD_WC.name());
        shoppingCartPayRequest.getPayment().setPaymentId(mPaymentId);
        shoppingCartPayRequest.setLastChangeDate(mainModel.getLastChangeDate());
        shoppingCartPayRequest.setBrowser(new ShoppingCartPayRequest.WebBrowser(temporaryWebView.getSettings().getUserAgentString()));
        
        BusinessUnit selectedBusinessUnit = mainModel.getSelectedBusinessUnit();
        // The billing descriptor is added only when a business unit is selected.
        if (selectedBusinessUnit != null) {
            shoppingCartPayRequest.setDescriptiveBillingInformation(new DescriptiveBillingInformation(selectedBusinessUnit.getId()));
        }

        if (invoiceData != null) {
            InvoiceShoppingCartExtension.addInvoiceDataToPayRequest(shoppingCartPayRequest, invoiceData);
        }

        // scAmount takes the subtotal when there is one, else the total, while amount is always
        // the total. Example: subtotal 10.00 and total 12.50 give scAmount 10.00 and amount 12.50;
        // without a subtotal both are 12.50.
        if (price.hasSubTotal()) {
            shoppingCartPayRequest.setScAmount(price.getSubTotal());
        } else {
            shoppingCartPayRequest.setScAmount(price.getTotal());
        }

        shoppingCartPayRequest.setAmount(price.getTotal());
        shoppingCartPayRequest.setSubscribeToNewsletter(mainModel.mRequestNewsletter);

        // Consent and favorite creation are only ever set to true here; when false, the request
        // keeps its default.
        if (parentalConsentAccepted) {
            shoppingCartPayRequest.setParentalConsentGiven(true);
        }

        if (paymentFavoriteCheckboxChecked) {
            shoppingCartPayRequest.setCreateFavorite(true);
        }

        // Runs after every other field is set, just before sending.
        ShoppingCartPresentationModel.prepareAutoAcquisition(shoppingCartPayRequest);

        final PaymentFacadeRestClient facadeRestClient = FacadeRestClientProvider.getInstance().getPaymentFacade();
        // The request runs on the io scheduler and its result comes back on the main thread.
        facadeRestClient.pay(shoppingCartPayRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShoppingCartPayResponse>() {
            @Override
            public void call(final ShoppingCartPayResponse payResponse) {
                onPayRequestSuccess(payResponse);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                // On failure the blocking loader is hidden, screen-on is released and the error is
                // reported; the cart stays where it is.
                NavigationBus.getInstance().hideBlockingLoading();
                mainModel.disableKeepScreenOn();
                ErrorManager.resolveAndShowReport(throwable);
            }
        });
    }

    /**
     * The response is stored in SharedDataBus before navigating. A null or empty redirect URL goes
     * straight to POSTCHECKOUT; otherwise the URL is passed to the 3DS screen under "URL".
     */
    public final void onPayRequestSuccess(ShoppingCartPayResponse payResponse) {
        L.info(TAG, "Got response:" + payResponse);
        SharedDataBus.getInstance().setPaymentOrder(payResponse);

        setUrl(null);
        mainModel.disableKeepScreenOn();

        // Infocard download is started before navigation in both cases.
        super.downloadTicketInfocards();

        if (Utils.isNullOrEmpty(payResponse.getRedirectUrl())) {
            NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);
        } else {
            final Bundle args = new Bundle();
            args.putString("URL", payResponse.getRedirectUrl());
            NavigationBus.getInstance().navigate(Composition._3DS, args);
        }
    }

    public boolean isCardInvalidVisibility() {
        L.error(TAG, "xxx Requesting visi " + cardInvalidVisibility);
        return cardInvalidVisibility;
    }

    public void setCardInvalidVisibility(final boolean cardInvalidVisibility) {
        L.error(TAG, "xxx Seting visi " + cardInvalidVisibility);
        this.cardInvalidVisibility = cardInvalidVisibility;
    }

    /**
     * Fixed validation-failed wording, whatever the card state.
     */
    public String getErrorText() {
        return Wording.getString("#payment.method.creditcard.validationFailed");
    }

    public void setFavorite(String favoriteNumber) {
        this.favoriteNumber = favoriteNumber;
    }
    
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * The one-click limit fills argument 0 of the wording, and the result is parsed as HTML. A
     * limit of 25.5 becomes "€ 25.50". String.format uses the default locale, so a German locale
     * yields "€ 25,50".
     */
    public Spanned getCvcConfirmText() {
        return HtmlUtils.fromHtml(MessageFormat
                .format(Wording.getString("#payment.method.oneclick.creditcard.limit.text"),
                        String.format("€ %.2f", mainModel.getShoppingcart().getOneClickPaymentLimit())));
    }

    /**
     * Returns the resolved colour value from resources, not the resource id.
     */
    public int getIconColor() {
        return DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5);
    }

    /**
     * Only stops the SDK; visibility flags and mInitialized keep their values.
     */
    @Override
    public void onDeactivate() {
        synchronized (evlabexLock) {
            evlabex.stop();
        }
    }
    
    public void onPageStarted(String url) {
        
    }
    
    public void onPageFinished(String url) {
    }
    
    public void onPageFailed(TsWebView.OnPageFailedEvent event) {
    
    }
    
    
    public void onFocusChanged(TsWebView.OnFocusEvent event) {
    }

    /**
     * Supplies the card details that EvlabexStarterOnlyCvc reads when the favorite init succeeds.
     */
    public void setFavoriteData(PaymentFavoriteSelectable favoriteData) {
        this.favoriteData = favoriteData;
    }
}
