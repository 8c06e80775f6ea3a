/*
 * Drives the credit-card payment box of the shopping cart. Expanding the box sends an init
 * request, and a successful reply stores a payment id and marks the payment data valid on the
 * shared cart model. sendPaymentInfo then builds a pay request from the cart order id, that
 * payment id, the price and the user's choices. A successful pay stores the order and navigates to
 * the 3DS screen with the returned redirect URL. Failures reset state, update the cart model or
 * send a deselect event, and show an error report, while the loading and favourite-checkbox fields
 * feed the layout through their getters and setters.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.os.Bundle;

import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;
import at.talrerix.ts.api.core.model.shoppingcart.BusinessUnit;
import at.talrerix.ts.api.core.model.shoppingcart.DescriptiveBillingInformation;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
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
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.PaymentFacadeRestClient;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presentation model that represents Credit Card Six payment box. Handles initialization of payment and sending of pay
 * request.
 */
@PresentationModel
public final class CreditCardSixPaymentPresentationModel extends PaymentMethodPresentationModel implements Displayable {
    public static final String TAG = CreditCardSixPaymentPresentationModel.class.getSimpleName();

    /**
     * Set true when init starts and false on either init outcome; the layout reads it through
     * isLoadingVisibility.
     */
    public boolean isLoading;
    public boolean paymentFavoriteCheckboxChecked;
    public boolean paymentFavoriteCheckboxVisibility;
    /**
     * Filled from the init response and cleared to null when init fails; it is copied into the pay
     * request, so a pay sent before any init has succeeded carries null.
     */
    public String paymentId;

    public CreditCardSixPaymentPresentationModel(final ShoppingCartPresentationModel mainModel) {
        super(ExpandableMethodData.CREDIT_CARD_SIX, mainModel);
    }

    /** Sends CC6 payment initialization request. */
    public final void initPayment() {
        // Show loading spinner.
        isLoading = true;
        // Refreshes before the request is sent so the spinner is visible while the request runs.
        getPresentationModelChangeSupport().refreshPresentationModel();

        final PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();
        final InitPaymentRequest.InitPaymentRequestBuilder initPaymentRequestBuilder = new InitPaymentRequest.InitPaymentRequestBuilder();
        initPaymentRequestBuilder.setPaymentMethod(InitPaymentRequest.PaymentMethod.CREDITCARD_WC);
        // Sends a null order id when the main model has no cart response yet.
        initPaymentRequestBuilder.setOrderId(mainModel.shoppingCartResponse == null ? null : mainModel.shoppingCartResponse.getId());

        // Results are observed on the main thread because both callbacks change bound fields and
        // refresh the view.
        paymentFacade.init(initPaymentRequestBuilder.build())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<InitPaymentResponse>() {
                @Override
                public void call(InitPaymentResponse initPaymentResponse) {
                    onInitPaymentSuccess(initPaymentResponse);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onInitPaymentFailed(throwable);
                }
            });
    }

    public final void onInitPaymentSuccess(final InitPaymentResponse paymentResponse) {
        isLoading = false;

        // Shows the favourite checkbox only for logged-in users with the toggle active; nothing in
        // this class hides it again once shown.
        if (UserHelper.isUserLoggedIn() && FeatureTogglesManager.isFeatureActive(FeatureKey.NEW_FAVORITE_LOGIC)) {
            setPaymentFavoriteCheckboxVisibility(true);
        }

        getPresentationModelChangeSupport().refreshPresentationModel();
        paymentId = paymentResponse.getPaymentId();

        // Adding this condition and re-resolving the info message is how the cart learns that card
        // data is ready; onPayRequestFailed removes it again.
        mainModel.mPaymentConditionsFulfilled.add(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
        mainModel.resolveInfoMessage();
    }

    public final void onInitPaymentFailed(Throwable throwable) {
        isLoading = false;
        getPresentationModelChangeSupport().refreshPresentationModel();
        paymentId = null;

        // Send deselected event and show error report.
        ShoppingCartBus.ShoppingCartEvent event =
            new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, getPaymentMethod());
        // The deselect event tells cart listeners that this method is no longer usable after the
        // failed init.
        ShoppingCartBus.send(event);

        ErrorManager.resolveAndShowReport(throwable);
    }

    @Override
    public void onActivate(boolean isUserLoggedIn) {
        super.onActivate(isUserLoggedIn);
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Each expansion starts a new init, so collapsing and re-expanding requests a fresh
        // payment id.
        if (expanded) {
            mainModel.userHasExplicitlyChosenNonFavoritePaymentMethod = true;
            initPayment();
        } else {
            mainModel.userHasExplicitlyChosenNonFavoritePaymentMethod = false;
        }

        // The parent's expanded state is updated after the init call, and the refresh then pushes
        // both changes to the view.
        super.setExpanded(expanded);
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    @Override
    public void sendPaymentInfo(String selectedMobilePhone, Price totalPrice, boolean requestConsentFromParents,
                                String selectedEMail, InvoiceData invoiceData) {
        // Keeps the screen on while the pay request is in flight; both the success and the failure
        // handler turn it off again.
        mainModel.enableKeepScreenOn();

        final String currentShoppingCartOrderId = mainModel.getShoppingCartOrderId();
        final ShoppingCartPayRequest shoppingCartPayRequest = new ShoppingCartPayRequest(currentShoppingCartOrderId);
        shoppingCartPayRequest.setEmail(selectedMobilePhone);
        shoppingCartPayRequest.setEmailTraveler(selectedEMail);
        shoppingCartPayRequest.setPayment(new ShoppingCartPayRequest.ShoppingCartPayment());
        shoppingCartPayRequest.getPayment().setMethod(PaymentMethod.CREDITCARD_WC.name());
        shoppingCartPayRequest.getPayment().setPaymentId(paymentId);
        // The last change date is taken from the cart held in shared data, not from the main
        // model.
        shoppingCartPayRequest.setLastChangeDate(SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate());

        final BusinessUnit selectedBusinessUnit = mainModel.getSelectedBusinessUnit();
        // Billing information is attached only when a business unit is selected.
        if (selectedBusinessUnit != null) {
            shoppingCartPayRequest.setDescriptiveBillingInformation(new DescriptiveBillingInformation(selectedBusinessUnit.getId()));
        }

        // Add invoice data if selected.
        if (invoiceData != null) {
            InvoiceShoppingCartExtension.addInvoiceDataToPayRequest(shoppingCartPayRequest, invoiceData);
        }

        // Shopping cart amount uses the subtotal when there is one, otherwise the total.
        // The payment amount always uses the total.
        if (totalPrice.hasSubTotal()) {
            shoppingCartPayRequest.setScAmount(totalPrice.getSubTotal());
        } else {
            shoppingCartPayRequest.setScAmount(totalPrice.getTotal());
        }
        shoppingCartPayRequest.setAmount(totalPrice.getTotal());

        final Boolean isNewsletterRequested = mainModel.mRequestNewsletter;
        shoppingCartPayRequest.setSubscribeToNewsletter(isNewsletterRequested);

        // Parental consent is set only when requested; otherwise the request keeps its default.
        if (requestConsentFromParents) {
            shoppingCartPayRequest.setParentalConsentGiven(true);
        }

        // Reflects the favourite checkbox, which the user can toggle only after a successful init
        // has made it visible.
        if(paymentFavoriteCheckboxChecked){
            shoppingCartPayRequest.setCreateFavorite(true);
        }

        // The request gets its auto-acquisition data here, after all other fields are set.
        ShoppingCartPresentationModel.prepareAutoAcquisition(shoppingCartPayRequest);

        final PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();
        // Unlike the init call, the pay call is subscribed on the IO scheduler, and its results
        // are delivered on the main thread.
        paymentFacade.pay(shoppingCartPayRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<ShoppingCartPayResponse>() {
                @Override
                public void call(ShoppingCartPayResponse shoppingCartPayResponse) {
                    // The sent request is stored in shared data only when the pay call succeeds,
                    // so later screens can read what was submitted.
                    SharedDataBus.getInstance().getSharedData().sixPayRequest = shoppingCartPayRequest;
                    onPayRequestSuccess(shoppingCartPayResponse);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onPayRequestFailed(throwable);
                }
            });
    }

    /** Handles pay request success. */
    public final void onPayRequestSuccess(final ShoppingCartPayResponse response) {
        L.info(TAG, "Got response:" + response);
        // Stores the pay response as the current payment order before navigation, so the 3DS
        // screen can find it.
        SharedDataBus.getInstance().setPaymentOrder(response);
        mainModel.disableKeepScreenOn();

        super.downloadTicketInfocards();

        // Navigate to the 3DS screen with the redirect URL.
        Bundle bundle = new Bundle();
        // The 3DS screen receives the redirect URL from the response under the key "URL".
        bundle.putString("URL", response.getRedirectUrl());
        NavigationBus.getInstance().navigate(Composition._3DS, bundle);
    }

    public final void onPayRequestFailed(Throwable throwable) {
        NavigationBus.getInstance().hideBlockingLoading();
        // Collapsing through setExpanded(false) also clears the main model's explicit-choice flag
        // and starts no new init.
        setExpanded(false);

        // Withdraws the valid-data condition added on init success, so the cart no longer treats
        // the card data as ready.
        mainModel.mPaymentConditionsFulfilled.remove(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
        mainModel.resolveInfoMessage();
        mainModel.disableKeepScreenOn();
        ErrorManager.resolveAndShowReport(throwable);
    }

    /** This method is used from layout to determine loading progress visibility. */
    public boolean isLoadingVisibility() {
        return isLoading;
    }

    public boolean isPaymentFavoriteCheckboxVisibility() {
        return paymentFavoriteCheckboxVisibility;
    }

    public void setPaymentFavoriteCheckboxVisibility(final boolean paymentFavoriteCheckboxVisibility) {
        this.paymentFavoriteCheckboxVisibility = paymentFavoriteCheckboxVisibility;
    }

    public boolean isPaymentFavoriteCheckboxChecked() {
        return paymentFavoriteCheckboxChecked;
    }

    public void setPaymentFavoriteCheckboxChecked(final boolean paymentFavoriteCheckboxChecked) {
        this.paymentFavoriteCheckboxChecked = paymentFavoriteCheckboxChecked;
    }

    /**
     * Bound to the checkbox's change event; it mirrors the checked state into the field that
     * sendPaymentInfo reads.
     */
    public void onPaymentFavoriteCheckboxCheckedChanged(CheckedChangeEvent event) {
        setPaymentFavoriteCheckboxChecked(event.isChecked());
    }
}
