/*
 * Runs PayPal checkout for the shopping cart in two server pay calls. Expanding the method fetches
 * a payment id. Sending payment info builds a pay request and observes its LiveData; the first
 * response opens PayPal checkout with the returned authentication input. A successful return shows
 * a loading dialog whose onSuccess repeats the same request marked authorized, and that second
 * response leads to post-checkout or a cart reload. The shared state is paymentID, the stored
 * request, the activity-scoped view model, the dialog, and the main model's condition set and
 * bundle flag "BLOCK_SHOPPING_CART_CALL", which is set while checkout is open.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import at.talrerix.ts.GenericDataWrapper;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.postcheckout.PaymentMethod;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.shoppingcart.PaypalPaymentWebViewLoadingDialog;
import at.talrerix.ts.shoppingcart.ShoppingCartPayResponseViewModel;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.shoppingcart.invoice.InvoiceShoppingCartExtension;
import at.talrerix.ts.utils.BuildVariant;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.PaymentFacadeRestClient;

import com.paypal.pyplcheckout.Environment;
import com.paypal.pyplcheckout.PYPLCheckout;
import com.paypal.pyplcheckout.PYPLCheckoutDelegate;
import com.paypal.pyplcheckout.PYPLCheckoutEnvironment;

import java.util.HashMap;
import java.util.Objects;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class PaypalPaymentPresentationModel extends PaymentMethodPresentationModel implements Displayable, PaypalPaymentWebViewLoadingDialog.LoadingPaypalListener
{

    /**
     * True from the start of startInitPayment until either init callback runs; the view reads it
     * through isLoadingVisibility.
     */
    public boolean isLoading;
    /**
     * Holds the id from the last successful init and is cleared on init failure; sendPaymentInfo
     * copies whatever value it holds at that moment into the pay request.
     */
    public String paymentID;
    /**
     * Kept after the first pay call so remakePayCall can send the same request object again, now
     * flagged authorized.
     */
    public ShoppingCartPayRequest shoppingCartPayRequest;
    /**
     * Assigned in sendPaymentInfo, so the second pay call depends on sendPaymentInfo having run
     * first on this instance.
     */
    public ShoppingCartPayResponseViewModel shoppingCartResponseViewModel;
    /**
     * Set only when PayPal returns a success uri, and nulled again each time it is dismissed.
     */
    public PaypalPaymentWebViewLoadingDialog loadingDialog;

    public PaypalPaymentPresentationModel(ShoppingCartPresentationModel mainModel) {
        super(ExpandableMethodData.PAYPAL, mainModel);
    }

    @Override
    public void setExpanded(final boolean expanded) {
        super.setExpanded(expanded);

        // Only expanding starts the init call; collapsing leaves paymentID and the fulfilled
        // conditions untouched.
        if(expanded) {
            startInitPayment();
        }
    }

    public final void startInitPayment() {
        this.isLoading = true;
        // Refreshes before the request goes out so the loading indicator shows while it is
        // pending.
        getPresentationModelChangeSupport().refreshPresentationModel();

        PaymentFacadeRestClient paymentFacade = FacadeRestClientProvider.getInstance().getPaymentFacade();
        InitPaymentRequest.InitPaymentRequestBuilder builder = new InitPaymentRequest.InitPaymentRequestBuilder();
        builder.setPaymentMethod(InitPaymentRequest.PaymentMethod.PAYPAL);
        ShoppingCartResponse shoppingCartResponse = mainModel.shoppingCartResponse;
        // With no cart response loaded yet, the init request goes out with a null order id.
        builder.setOrderId(shoppingCartResponse == null ? null : shoppingCartResponse.getId());
        // Results are delivered on the main thread because both callbacks refresh bound UI state
        // and post bus events.
        paymentFacade.init(builder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InitPaymentResponse>()
                    {
                        @Override public void call(final InitPaymentResponse initPaymentResponse) {
                            onInitPaymentSuccess(initPaymentResponse);
                        }
                    },
                    new Action1<Throwable>()
                    {
                        @Override public void call(final Throwable throwable) {
                            onInitPaymentFailed(throwable);
                        }
                    });
    }

    public final void onInitPaymentFailed(Throwable throwable) {
        this.isLoading = false;
        getPresentationModelChangeSupport().refreshPresentationModel();
        // Cleared so a failed init leaves no earlier id to be copied into a later pay request.
        this.paymentID = null;
        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED,
                getPaymentMethod()));

        ErrorManager.resolveAndShowReport(throwable);
    }

    public final void onInitPaymentSuccess(InitPaymentResponse initPaymentResponse) {
        this.isLoading = false;
        getPresentationModelChangeSupport().refreshPresentationModel();
        this.paymentID = initPaymentResponse.getPaymentId();
        // Marks payment data valid and re-evaluates the info message; resetSelectedPayments
        // removes this same condition.
        mainModel.mPaymentConditionsFulfilled.add(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
        mainModel.resolveInfoMessage();
    }

    @SuppressWarnings("unused")
    public boolean isLoadingVisibility()
    {
        return isLoading;
    }

    public final void remakePayCall() {
        if(shoppingCartPayRequest != null) {
            // Mutates the stored request in place, so the second call differs from the first only
            // by the authorized flag.
            shoppingCartPayRequest.getPayment().setAuthorized(true);
            getSecondPayResponseLiveData(mainModel.getFragment().getActivity());
        }
        else {
            // A null request means sendPaymentInfo never ran on this instance, so a generic error
            // is shown and the cart reloaded instead of paying.
            ErrorManager.showReport(new TsException("#general.error.title","#general.error.text"),
                    new Throwable("shopping cart Request is null in remake payment")
            );
            mainModel.loadShoppingCartContent();
        }
    }

    public final void getSecondPayResponseLiveData(FragmentActivity activity) {
        LiveData<GenericDataWrapper<ShoppingCartPayResponse>> liveData = shoppingCartResponseViewModel.getShoppingCartLiveData(shoppingCartPayRequest, true);
        // Here a null LiveData is skipped silently, whereas the first call fails fast on null.
        if(liveData != null) {
            liveData.observe(activity, new Observer<GenericDataWrapper<ShoppingCartPayResponse>>() {
                @Override
                public void onChanged(final GenericDataWrapper<ShoppingCartPayResponse> shoppingCartPayResponseGenericDataWrapper) {
                    if(shoppingCartPayResponseGenericDataWrapper != null) {
                        handleSecondShoppingCartPay(shoppingCartPayResponseGenericDataWrapper);
                    }
                }
            });
        }
    }

    public final void handleSecondShoppingCartPay(final GenericDataWrapper<ShoppingCartPayResponse> shoppingCartPayResponseGenericDataWrapper) {
        // WithData with a body completes the order; WithData without a body or WithError dismisses
        // the dialog, deselects PayPal and reloads the cart; any other wrapper type is ignored.
        if (shoppingCartPayResponseGenericDataWrapper instanceof GenericDataWrapper.WithData) {
            GenericDataWrapper.WithData<ShoppingCartPayResponse> data = (GenericDataWrapper.WithData<ShoppingCartPayResponse>) shoppingCartPayResponseGenericDataWrapper;
            if (data.getData() != null) {
                if(loadingDialog != null) {
                    loadingDialog.dismissDialogAndSpinner();
                    loadingDialog = null;
                }
                // Hands the pay response to the shared bus before navigating so the post-checkout
                // screen can read it.
                SharedDataBus.getInstance().setPaymentOrder(data.getData());
                NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);

                if (mainModel.getBundle() != null) {
                    // Lifts the reload block set in startPaypal now that checkout has finished.
                    mainModel.getBundle().putBoolean("BLOCK_SHOPPING_CART_CALL", false);
                }
            }
            else {
                if(loadingDialog != null) {
                    loadingDialog.dismissDialogAndSpinner();
                    loadingDialog = null;
                }
                resetSelectedPayments();
                fallbackAndReloadShoppingCart();
            }
        }
        else if (shoppingCartPayResponseGenericDataWrapper instanceof GenericDataWrapper.WithError) {
            if(loadingDialog != null) {
                loadingDialog.dismissDialogAndSpinner();
                loadingDialog = null;
            }
            resetSelectedPayments();
            fallbackAndReloadShoppingCart();
        }
    }

    @Override
    public void sendPaymentInfo(final String email, final Price price, final boolean parentalConsentGiven, final String emailTraveler, final InvoiceData invoiceData) {
        super.sendPaymentInfo(email, price, parentalConsentGiven, emailTraveler, invoiceData);
        final FragmentActivity activity = mainModel.getFragment().getActivity();

        // Builds a fresh request on each call, replacing any request kept from an earlier attempt.
        shoppingCartPayRequest = new ShoppingCartPayRequest(mainModel.getShoppingCartOrderId());
        shoppingCartPayRequest.setEmail(email);
        shoppingCartPayRequest.setEmailTraveler(emailTraveler);
        shoppingCartPayRequest.setPayment(new ShoppingCartPayRequest.ShoppingCartPayment());
        shoppingCartPayRequest.getPayment().setMethod(PaymentMethod.PAYPAL.name());
        shoppingCartPayRequest.getPayment().setPaymentId(paymentID);

        // The last change date comes from the shared cart data, so that cart must already be
        // loaded or this line throws.
        shoppingCartPayRequest.setLastChangeDate(SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate());

        // Example: a price with subtotal 18 and total 20 gives scAmount 18 and amount 20; without
        // a subtotal both are 20.
        if (price.hasSubTotal()) {
            shoppingCartPayRequest.setScAmount(price.getSubTotal());
        }
        else {
            shoppingCartPayRequest.setScAmount(price.getTotal());
        }

        shoppingCartPayRequest.setAmount(price.getTotal());

        if (invoiceData != null) {
            InvoiceShoppingCartExtension.addInvoiceDataToPayRequest(shoppingCartPayRequest, invoiceData);

        }
        // The flag is only ever set to true here; when consent is false the request keeps its own
        // default.
        if (parentalConsentGiven == true) {
            shoppingCartPayRequest.setParentalConsentGiven(true);
        }

        ShoppingCartPresentationModel.prepareAutoAcquisition(shoppingCartPayRequest);

        // Scoped to the activity, so both pay calls go through the same view model instance.
        shoppingCartResponseViewModel = ViewModelProviders.of(activity).get(ShoppingCartPayResponseViewModel.class);
        getFirstPayResponseLiveData(activity);
    }

    public final void getFirstPayResponseLiveData(final FragmentActivity activity) {
        // requireNonNull throws a NullPointerException here if the view model returns no LiveData
        // for the request.
        Objects.requireNonNull(shoppingCartResponseViewModel.getShoppingCartLiveData(shoppingCartPayRequest, true)).observe(activity, new Observer<GenericDataWrapper<ShoppingCartPayResponse>>() {
            @Override
            public void onChanged(final GenericDataWrapper<ShoppingCartPayResponse> shoppingCartPayResponseGenericDataWrapper) {
                if(shoppingCartPayResponseGenericDataWrapper != null) {
                    handleFirstShoppingCartPayLiveData(shoppingCartPayResponseGenericDataWrapper);
                }
            }
        });
    }

    public final void handleFirstShoppingCartPayLiveData(GenericDataWrapper<ShoppingCartPayResponse> shoppingCartPayResponseGenericDataWrapper) {
        if (shoppingCartPayResponseGenericDataWrapper instanceof GenericDataWrapper.WithData) {
            GenericDataWrapper.WithData<ShoppingCartPayResponse> data = (GenericDataWrapper.WithData<ShoppingCartPayResponse>) shoppingCartPayResponseGenericDataWrapper;
            // Every branch hides the blocking loading before continuing, so the spinner never
            // outlives the first response.
            if (data.getData() != null) {
                NavigationBus.getInstance().hideBlockingLoading();
                startPaypal(data.getData());
            }
            else {
                NavigationBus.getInstance().hideBlockingLoading();
                resetSelectedPayments();
                ErrorManager.showReport(new TsException("#general.error.title","#general.error.text"),
                        new Throwable("shopping cart pay response is null in first payment")
                );
            }

        }
        else if (shoppingCartPayResponseGenericDataWrapper instanceof GenericDataWrapper.WithError) {
            GenericDataWrapper.WithError<ShoppingCartPayResponse> error = (GenericDataWrapper.WithError<ShoppingCartPayResponse>) shoppingCartPayResponseGenericDataWrapper;
            NavigationBus.getInstance().hideBlockingLoading();
            onPayRequestFailed(error.getError());
        }
    }

    public final void startPaypal(final ShoppingCartPayResponse response) {
        // Creates the bundle on demand because the flag below needs somewhere to live.
        if (mainModel.getBundle() == null) {
            Bundle bundle = new Bundle();
            mainModel.setBundle(bundle);
        }
        // keep the shopping cart from reloading while the PayPal checkout is open
        mainModel.getBundle().putBoolean("BLOCK_SHOPPING_CART_CALL", true);

        final Context activity = mainModel.getFragment().getActivity();
        // The info bubble is hidden while the checkout runs.
        mainModel.setInfoBubbleVisibility(View.GONE);

        final PYPLCheckoutEnvironment pyplEnvironment = PYPLCheckoutEnvironment.getInstance();

        // Store builds talk to the live PayPal environment and all other builds to the sandbox.
        if (BuildVariant.isStoreBuild()) {
            pyplEnvironment.setkPYPLEnvironment(Environment.LIVE);
        }
        else {
            pyplEnvironment.setkPYPLEnvironment(Environment.SANDBOX);
        }
        // These settings go onto a singleton environment and must be in place before
        // startCheckoutWithECToken below.
        pyplEnvironment.setkPYPLUrlScheme("ticketshop-ivb");
        pyplEnvironment.setkPYPLQueryStringParameters(new String[]{"useraction=commit"});
        pyplEnvironment.setkPYPLWebBrowserOnly(true);
        pyplEnvironment.setkCheckoutDelegate(new PYPLCheckoutDelegate() {
            @Override
            public void completeCheckout(final HashMap<String, String> hashMap) {
                // Each callback clears the delegate, so the singleton keeps no reference to this
                // model once checkout ends.
                pyplEnvironment.clearCheckoutDelegate();
                final String returnUri = hashMap.get("return_uri");
                // Example: a return uri containing "success" opens the loading dialog, whose
                // listener callbacks then decide the outcome; a null uri or one without "success"
                // is treated like a cancel.
                if (returnUri != null  && returnUri.contains("success")) {
                    // The dialog receives the return uri and this model as its listener, so the
                    // second pay call starts only from its onSuccess callback.
                    loadingDialog = new PaypalPaymentWebViewLoadingDialog(activity, returnUri, PaypalPaymentPresentationModel.this);
                    loadingDialog.show();
                }
                else {
                    // Re-subscribes the main model to cart bus events, deselects PayPal and lifts
                    // the reload block.
                    mainModel.subscribeToShoppingCartBusEvents();
                    resetSelectedPayments();
                    if (mainModel.getBundle() != null) {
                        mainModel.getBundle().putBoolean("BLOCK_SHOPPING_CART_CALL", false);
                    }
                }
            }

            @Override
            public void checkoutCanceled() {
                // Cancelling reverses the same state as a non-success return: delegate, bus
                // subscription, selection and reload block.
                super.checkoutCanceled();
                pyplEnvironment.clearCheckoutDelegate();
                mainModel.subscribeToShoppingCartBusEvents();
                resetSelectedPayments();
                if (mainModel.getBundle() != null) {
                    mainModel.getBundle().putBoolean("BLOCK_SHOPPING_CART_CALL", false);
                }
            }
        });

        // Starts PayPal with the authentication input from the first pay response.
        PYPLCheckout.getInstance().startCheckoutWithECToken(activity, response.getAuthenticationInput());
    }

    public final void resetSelectedPayments() {
        // Undoes onInitPaymentSuccess: drops the valid-data condition, announces deselection and
        // re-evaluates the info message.
        mainModel.mPaymentConditionsFulfilled.remove(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED,
                getPaymentMethod()));

        mainModel.resolveInfoMessage();
    }

    public final void fallbackAndReloadShoppingCart() {
        // Clears the flag set in startPaypal before asking the main model to reload the cart
        // content.
        if (mainModel.getBundle() != null) {
            mainModel.getBundle().putBoolean("BLOCK_SHOPPING_CART_CALL", false);
        }
        mainModel.loadShoppingCartContent();
    }

    public final void onPayRequestFailed(final Throwable throwable) {
        // Used for a failed first pay call: PayPal is deselected and the error resolved and
        // reported, but the cart is not reloaded.
        resetSelectedPayments();
        ErrorManager.resolveAndShowReport(throwable);
    }

    @Override
    public void onCanceled() {
        // The dialog is dismissed when present and nulled only after the cart reload has been
        // triggered.
        if(loadingDialog != null) {
            loadingDialog.dismissDialogAndSpinner();
        }
        resetSelectedPayments();
        fallbackAndReloadShoppingCart();
        loadingDialog = null;
    }

    @Override
    public void onError() {
        if(loadingDialog != null) {
            loadingDialog.dismissDialogAndSpinner();
        }
        resetSelectedPayments();
        fallbackAndReloadShoppingCart();
        loadingDialog = null;
        // After the same cleanup as a cancel, a report with the PayPal authorization error text is
        // shown.
        ErrorManager.showReport(new TsException("#general.error.title","#payment.method.paypal.authorizationError"), null);
    }

    @Override
    public void onSuccess() {
        // The dialog's success starts the second pay call, which sends the stored request with
        // authorized set.
        remakePayCall();
    }
}
