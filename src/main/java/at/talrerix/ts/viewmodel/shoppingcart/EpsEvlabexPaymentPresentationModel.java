/*
 * Drives the EPS payment option of the shopping cart screen. Expanding it calls setExpanded, which
 * triggers retrieveBanks; that sends an init request to the payment facade. A reply with banks
 * fills the bound dropdown, and a reply without banks marks the payment data valid at once.
 * Choosing a bank with onBankChanged adds or removes PAYMENT_DATA_VALID on the shared
 * ShoppingCartPresentationModel. sendPaymentInfo then posts a pay request carrying the chosen bank
 * and the payment id from init. On success it opens the 3DS screen with the returned redirect URL;
 * on failure it collapses the option and clears the condition.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.os.Bundle;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.shoppingcart.invoice.InvoiceShoppingCartExtension;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.PaymentFacadeRestClient;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@PresentationModel
public final class EpsEvlabexPaymentPresentationModel extends PaymentMethodPresentationModel
        implements Displayable {

    /**
     * Bound dropdown content: the entry from forFirstEntry first, then one entry per API bank.
     * Collapsing empties it, and so does an init reply without banks, so the next expansion
     * fetches again.
     */
    public final List<EpsBankDropdownItem> banksInUi = new ArrayList<>();

    public static final String TAG = EpsEvlabexPaymentPresentationModel.class.getSimpleName();
    /**
     * Null until a bank with a non-null id is picked. It is sent as the bankId of the pay request.
     */
    public String selectedBankId;
    /**
     * Taken from the init response and cleared again when init fails. It is sent in the pay
     * request and copied onto the shared order after payment.
     */
    public String paymentId;
    /**
     * Starts as NOT_EXPANDED. retrieveBanks and its callbacks move it to EXPANDED_LOADING and then
     * EXPANDED_FINISHED, which drives both visibility getters.
     */
    public LoadingStatus loadingStatus = LoadingStatus.NOT_EXPANDED;

    public EpsEvlabexPaymentPresentationModel(ShoppingCartPresentationModel mainModel) {
        super(ExpandableMethodData.EPS_WC, mainModel);
    }

    public final void retrieveBanks() {
        // Set and refreshed before the request so the loading indicator shows while it runs.
        loadingStatus = LoadingStatus.EXPANDED_LOADING;
        getPresentationModelChangeSupport().refreshPresentationModel();
        final PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance()
                .getPaymentFacade();
        final InitPaymentRequest initPaymentRequest = new InitPaymentRequest.InitPaymentRequestBuilder()
                .setPaymentMethod(InitPaymentRequest.PaymentMethod.EPS_WC)
                .setOrderId(mainModel.shoppingCartResponse == null ? null : mainModel.shoppingCartResponse.getId())
                .build();
        // Results arrive on the main thread because every callback changes bound UI state.
        paymentFacade.init(initPaymentRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<InitPaymentResponse>() {
            @Override
            public void call(InitPaymentResponse initPaymentResponse) {
                // A non-empty bank list needs a user choice. Otherwise no choice exists and the
                // payment data counts as valid right away.
                if (initPaymentResponse.getEpsBanks() != null && !initPaymentResponse.getEpsBanks().isEmpty()) {
                    onBankRetrievalSuccessful(initPaymentResponse);
                } else {
                    onInitPaymentSuccess(initPaymentResponse);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onInitPaymentFailed(throwable);
            }
        });
    }

    public final void onInitPaymentSuccess(InitPaymentResponse initPaymentResponse) {
        loadingStatus = LoadingStatus.EXPANDED_FINISHED;
        banksInUi.clear();
        getPresentationModelChangeSupport().refreshPresentationModel();
        paymentId = initPaymentResponse.getPaymentId();
        // Stored in shared data as well as in the field, so code outside this model can read it.
        SharedDataBus.getInstance().getSharedData().pid = initPaymentResponse.getPaymentId();

        // resolveInfoMessage runs after the condition changes so the cart message matches it.
        mainModel.mPaymentConditionsFulfilled.add(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
        mainModel.resolveInfoMessage();
    }

    public final void onBankRetrievalSuccessful(final InitPaymentResponse initPaymentResponse) {
        loadingStatus = LoadingStatus.EXPANDED_FINISHED;
        getPresentationModelChangeSupport().refreshPresentationModel();
        final List<InitPaymentResponse.EpsBank> banksFromApi = initPaymentResponse.getEpsBanks();
        paymentId = initPaymentResponse.getPaymentId();
        SharedDataBus.getInstance().getSharedData().pid = initPaymentResponse.getPaymentId();

        // retrieveBanks only calls this with a non-empty list. A null list throws, and an empty
        // one logs and leaves the dropdown unchanged, with loading already marked finished.
        if (banksFromApi == null) {
            throw new IllegalArgumentException("banksFromApi must not be null");
        }
        if (banksFromApi.isEmpty()) {
            L.error(TAG, "banksFromApi list is empty");
            return;
        }
        L.info(TAG, "Found banks: " + banksFromApi);

        // clear data so that other requests do not cumulate
        banksInUi.clear();
        // The first entry takes position 0, so the API bank at index i sits at position i+1 in the
        // dropdown.
        banksInUi.add(EpsBankDropdownItem.forFirstEntry());
        for (InitPaymentResponse.EpsBank bank : banksFromApi) {
            banksInUi.add(EpsBankDropdownItem.forBank(bank));
        }
        // A second refresh is needed because the list was filled after the first one.
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public final void onInitPaymentFailed(Throwable error) {
        loadingStatus = LoadingStatus.EXPANDED_FINISHED;
        getPresentationModelChangeSupport().refreshPresentationModel();
        paymentId = null;
        // Sends METHOD_DESELECTED for this method on the cart bus before the error is shown.
        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, getPaymentMethod()));
        ErrorManager.resolveAndShowReport(error);
    }

    @Override
    public void onActivate(boolean firstActivation) {
        super.onActivate(firstActivation);
    }

    public List<EpsBankDropdownItem> getEpsBankList() {
        return banksInUi;
    }

    /**
     * The event position indexes banksInUi. An entry with a null id clears the selection and
     * removes PAYMENT_DATA_VALID; any other entry stores its id and adds the condition.
     */
    public void onBankChanged(ItemClickEvent event) {
        if (banksInUi.get(event.getPosition()).getId() == null) {
            selectedBankId = null;
            mainModel.mPaymentConditionsFulfilled.remove(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
            mainModel.resolveInfoMessage();
        } else {
            selectedBankId = banksInUi.get(event.getPosition()).getId();
            mainModel.mPaymentConditionsFulfilled.add(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
            mainModel.resolveInfoMessage();
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        if (expanded) {
            // Set to true on expand and false on collapse.
            mainModel.userHasExplicitlyChosenNonFavoritePaymentMethod = true;
            // only fetch data if it should be visible and fetch is not already executed
            if (banksInUi.isEmpty()) {
                // Since collapsing clears the list, re-expanding after a collapse always sends a
                // new init request.
                retrieveBanks();
            }
        } else {
            mainModel.userHasExplicitlyChosenNonFavoritePaymentMethod = false;
            // only clear data in case it is no more visible
            banksInUi.clear();
        }
        // The refresh comes after super so that getters reading expanded, such as
        // isBankListVisibility, update.
        super.setExpanded(expanded);
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    @Override
    public void sendPaymentInfo(String emailAddress, Price calculation,
                                boolean sendParentalConsent, String travelerEmailAddress, InvoiceData invoiceData) {
        // Turned off again in both onPayRequestSuccess and onPayRequestFailed.
        mainModel.enableKeepScreenOn();

        final ShoppingCartPayRequest shoppingCartPayRequest = new ShoppingCartPayRequest(mainModel.getShoppingCartOrderId());
        shoppingCartPayRequest.setEmail(emailAddress);
        shoppingCartPayRequest.setEmailTraveler(travelerEmailAddress);

        shoppingCartPayRequest.setPayment(new ShoppingCartPayRequest.ShoppingCartPayment());
        shoppingCartPayRequest.getPayment().setMethod(PaymentMethod.EPS_WC.name());
        shoppingCartPayRequest.getPayment().setBankId(selectedBankId);
        shoppingCartPayRequest.getPayment().setPaymentId(paymentId);
        // The last change date is copied from the shared cart.
        shoppingCartPayRequest.setLastChangeDate(SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate());

        if (invoiceData != null) {
            InvoiceShoppingCartExtension.addInvoiceDataToPayRequest(shoppingCartPayRequest, invoiceData);
        }
        // scAmount is the subtotal when there is one, else the total. For subtotal 10 and total
        // 12, scAmount is 10 and amount is 12.
        if (calculation.hasSubTotal()) {
            shoppingCartPayRequest.setScAmount(calculation.getSubTotal());
        } else {
            shoppingCartPayRequest.setScAmount(calculation.getTotal());
        }
        // always set total
        shoppingCartPayRequest.setAmount(calculation.getTotal());

        // The flag is only set when consent is given; otherwise the request keeps its own default.
        if (sendParentalConsent) {
            shoppingCartPayRequest.setParentalConsentGiven(true);
        }
        ShoppingCartPresentationModel.prepareAutoAcquisition(shoppingCartPayRequest);

        // The request runs on the io scheduler, and its result is handled on the main thread.
        FacadeRestClientProvider.getInstance().getPaymentFacade()
                .pay(shoppingCartPayRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShoppingCartPayResponse>() {
                    @Override
                    public void call(ShoppingCartPayResponse shoppingCartPayResponse) {
                        onPayRequestSuccess(shoppingCartPayResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPayRequestFailed(throwable);
                    }
                });
    }

    public final void onPayRequestSuccess(ShoppingCartPayResponse response) {
        L.info(TAG, "Got response:" + response);
        // Saves the response as the payment order, then writes this model's payment id onto the
        // shared order.
        SharedDataBus.getInstance().setPaymentOrder(response);
        SharedDataBus.getInstance().getSharedData().order.pid = paymentId;
        mainModel.disableKeepScreenOn();
        // start downloading the ticket infocards
        super.downloadTicketInfocards();
        // The transaction number and request id from the response go into shared data for later
        // steps.
        SharedDataBus.getInstance().getSharedData().tid = response.getTransactionNumber();
        SharedDataBus.getInstance().getSharedData().rid = response.getRequestId();
        final Bundle bundle = new Bundle();
        // The 3DS screen receives the redirect URL under the key "URL".
        bundle.putString("URL",response.getRedirectUrl());
        NavigationBus.getInstance().navigate(Composition._3DS,bundle);

    }

    public final void onPayRequestFailed(final Throwable error) {
        // The blocking loader is hidden first. The collapse that follows also empties the bank
        // list, so expanding again reruns init.
        NavigationBus.getInstance().hideBlockingLoading();
        // collapse the payment method
        setExpanded(false);
        // payment failed: remove condition. User can expand the
        // payment method again to retrieve payment data
        mainModel.mPaymentConditionsFulfilled.remove(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
        mainModel.resolveInfoMessage();
        mainModel.disableKeepScreenOn();
        ErrorManager.resolveAndShowReport(error);
    }

    /**
     * True only while an init request is running.
     */
    public boolean isLoadingVisibility() {
        return loadingStatus == LoadingStatus.EXPANDED_LOADING;
    }

    /**
     * Shown only when expanded, loaded and non-empty. After an init reply without banks the list
     * is empty, so it stays hidden.
     */
    public boolean isBankListVisibility() {
        return expanded
                && loadingStatus == LoadingStatus.EXPANDED_FINISHED
                && getEpsBankList() != null
                && !getEpsBankList().isEmpty();
    }

    public enum LoadingStatus {
        NOT_EXPANDED,
        EXPANDED_LOADING,
        EXPANDED_FINISHED
    }

    /**
     * Layout for the rows of the open dropdown.
     */
    public int getEPSBankSpinnerDropDownLayout() {
        return R.layout.eps_bank_dropdown_item;
    }

    /**
     * Layout for the closed spinner view.
     */
    public int getEPSBankSpinnerItemLayout() {
        return R.layout.eps_bank_spinner_item;
    }

    /**
     * Always 0, so the spinner starts on the first entry.
     */
    public int getSelectedBankItem() {
        return 0;
    }
}
