/*
 * Handles the invoice payment option of the shopping cart. Expanding the panel asks the payment
 * service for a payment id. Paying sends a request built from that id, the note, the price and the
 * cart's order data. A successful init stores the id and marks PAYMENT_DATA_VALID on the main
 * model. A failed init or a failed payment deselects the method through the shopping cart bus, so
 * it has to be chosen again. A successful payment stores the payment order in shared data and
 * navigates to postcheckout. This class shares the fulfilled payment conditions and the
 * keep-screen-on state with the main model.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.annotation.SuppressLint;
import android.view.View;

import at.ivb.tickets.R;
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
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.shoppingcart.invoice.InvoiceShoppingCartExtension;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.PaymentFacadeRestClient;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressLint("ResourceAsColor")
@PresentationModel
public class InvoicePaymentPresentationModel extends PaymentMethodPresentationModel implements Displayable
{
    public static final String TAG = InvoicePaymentPresentationModel.class.getSimpleName();

    /**
     * Set only by a successful init and cleared by a failed one. sendPaymentInfo sends whatever
     * the field holds at that moment, which is null until an init has succeeded.
     */
    public String paymentId;
    /**
     * Free-text note bound to the view. It is cleared on undo and on collapse, and sent as note1
     * of the payment.
     */
    public String note;

    /**
     * Konstruktor der Klasse {@link InvoicePaymentPresentationModel}.
     *
     * @param mainModel   des {@link ShoppingCartPresentationModel}
     */
    public InvoicePaymentPresentationModel (ShoppingCartPresentationModel mainModel)
    {
        super(ExpandableMethodData.INVOICE, mainModel);
    }

    @Override
    public void onPaymentMethodClicked ()
    {
        //Wenn der Warenkorb nicht im Reviewing-Status ist
        if (!mainModel.isReviewing(true))
        {
            // Runs only outside the review state; in review state the click produces just a
            // warning.
            super.onPaymentMethodClicked();
        }
        //Wenn der Warenkorb im Reviewing-Status ist
        else
        {
            L.warn(TAG, "Shopping cart is in review-state!");
        }
    }

    public String getNote ()
    {
        return note;
    }

    public void setNote (String note)
    {
        this.note = note;
    }

    @Override
    public void onUndoClicked ()
    {
        super.onUndoClicked();
        // The note is cleared after the superclass undo, so no typed note survives an undo.
        setNote("");
    }

    @Override
    public void navigateToMissingElement()
    {
        super.navigateToMissingElement();
    }

    @Override
    public void sendPaymentInfo (String mobilePhone, Price priceInformation, boolean parentalConsent, String email, InvoiceData invoiceData)
    {
        // Keep-screen-on is switched off again in both the success callback and the failure
        // callback, so every pay attempt ends with it disabled.
        mainModel.enableKeepScreenOn();

        ShoppingCartPayRequest shoppingCartPayRequest = new ShoppingCartPayRequest(mainModel.getShoppingCartOrderId());
        shoppingCartPayRequest.setEmail(mobilePhone);
        shoppingCartPayRequest.setEmailTraveler(email);

        shoppingCartPayRequest.setPayment(new ShoppingCartPayRequest.ShoppingCartPayment());
        shoppingCartPayRequest.getPayment().setMethod(PaymentMethod.INVOICE.name());
        shoppingCartPayRequest.getPayment().setNote1(getNote());
        shoppingCartPayRequest.getPayment().setPaymentId(paymentId);
        // Dereferences the shared shoppingCart, which therefore must be set before paying.
        shoppingCartPayRequest.setLastChangeDate(SharedDataBus.getInstance().getSharedData().shoppingCart.getLastChangeDate());

        if (invoiceData != null)
        {
            InvoiceShoppingCartExtension.addInvoiceDataToPayRequest(shoppingCartPayRequest, invoiceData);
        }

        BusinessUnit businessUnit = mainModel.getSelectedBusinessUnit();
        if (businessUnit != null)
        {
            shoppingCartPayRequest.setDescriptiveBillingInformation(new DescriptiveBillingInformation(businessUnit.getId()));
        }

        // scAmount uses the subtotal when one exists. With a subtotal of 10.00 and a total of
        // 12.00, scAmount is 10.00 and amount is 12.00. Without a subtotal, both are 12.00.
        if (priceInformation.hasSubTotal())
        {
            shoppingCartPayRequest.setScAmount(priceInformation.getSubTotal());
        }
        else
        {
            shoppingCartPayRequest.setScAmount(priceInformation.getTotal());
        }

        shoppingCartPayRequest.setAmount(priceInformation.getTotal());

        // Only a true consent is written, and false leaves the request field untouched.
        if (parentalConsent)
        {
            shoppingCartPayRequest.setParentalConsentGiven(true);
        }

        ShoppingCartPresentationModel.prepareAutoAcquisition(shoppingCartPayRequest);

        // The request runs on the io scheduler, and both callbacks run on the Android main thread
        // because they touch navigation and view state.
        FacadeRestClientProvider.getInstance().getPaymentFacade().pay(shoppingCartPayRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShoppingCartPayResponse>()
        {
            @Override
            public void call (ShoppingCartPayResponse paymentOrderResponse)
            {
                onPayRequestSuccess(paymentOrderResponse);
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call (Throwable ex)
            {
                onPayRequestFailed(ex);
            }
        });
    }

    public final void onPayRequestSuccess (ShoppingCartPayResponse paymentOrderResponse)
    {
        //Merke den Payment-Order
        SharedDataBus.getInstance().setPaymentOrder(paymentOrderResponse);

        // Called after the payment order has been stored in shared data and before navigating.
        downloadTicketInfocards();

        mainModel.disableKeepScreenOn();

        //Navigiere zum Postcheckout
        NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);
    }

    /**
     * Deselecting the method (which collapses the panel) and dropping PAYMENT_DATA_VALID means the
     * user must choose invoice again, and so init a new payment, before paying.
     */
    public final void onPayRequestFailed (Throwable ex)
    {
        NavigationBus.getInstance().hideBlockingLoading();

        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, getPaymentMethod()));
        mainModel.mPaymentConditionsFulfilled.remove(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
        mainModel.resolveInfoMessage();

        mainModel.disableKeepScreenOn();
        ErrorManager.resolveAndShowReport(ex);
    }

    public final void initPayment ()
    {
        PaymentFacadeRestClient paymentFacadeRestClient = FacadeRestClientProvider.getInstance().getPaymentFacade();

        InitPaymentRequest.InitPaymentRequestBuilder initPaymentRequestBuilder = new InitPaymentRequest.InitPaymentRequestBuilder();
        initPaymentRequestBuilder.setPaymentMethod(InitPaymentRequest.PaymentMethod.INVOICE);
        // A missing cart response sends a null order id instead of failing here.
        initPaymentRequestBuilder.setOrderId(mainModel.shoppingCartResponse == null ? null : mainModel.shoppingCartResponse.getId());

        // Subscribing returns at once, so setExpanded finishes before either callback fires.
        paymentFacadeRestClient.init(initPaymentRequestBuilder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InitPaymentResponse>()
                {
                    @Override
                    public void call (InitPaymentResponse initPaymentResponse)
                    {
                        // A response without a non-empty payment id counts as a failure. Passing
                        // null deselects the method without showing an error report.
                        if (initPaymentResponse != null && initPaymentResponse.getPaymentId() != null && !initPaymentResponse.getPaymentId().isEmpty())
                        {
                            onInitPaymentSuccess(initPaymentResponse);
                        }
                        else
                        {
                            onInitPaymentFailed(null);
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call (Throwable throwable)
                    {
                        onInitPaymentFailed(throwable);
                    }
                });
    }

    public final void onInitPaymentFailed (Throwable throwable)
    {
        getPresentationModelChangeSupport().refreshPresentationModel();

        // Clearing the id means a later pay attempt cannot reuse a stale id.
        paymentId = null;
        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, getPaymentMethod()));

        if(throwable != null)
        {
            ErrorManager.resolveAndShowReport(throwable);
        }
    }

    public final void onInitPaymentSuccess (InitPaymentResponse initPaymentResponse)
    {
        getPresentationModelChangeSupport().refreshPresentationModel();

        // The id is kept here for the pay request and is also written to shared data as pid.
        paymentId = initPaymentResponse.getPaymentId();
        SharedDataBus.getInstance().getSharedData().pid = initPaymentResponse.getPaymentId();
        // Adding PAYMENT_DATA_VALID and recomputing the info message reverses what
        // onPayRequestFailed removes.
        mainModel.mPaymentConditionsFulfilled.add(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
        mainModel.resolveInfoMessage();
    }

    @Override
    public void setExpanded (boolean value)
    {
        // Expanding starts an asynchronous init. The superclass update and the refresh below run
        // before its response arrives, and the init callbacks refresh again when it does.
        if (value)
        {
            initPayment();
        }
        else
        {
            setNote("");

            // Collapsing also resets the main model's flag for an explicitly chosen non-favourite
            // method.
            mainModel.userHasExplicitlyChosenNonFavoritePaymentMethod = false;
        }

        super.setExpanded(value);

        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public boolean isDetailVisibility ()
    {
        // The detail area follows the expanded state directly.
        return expanded;
    }

    @Override
    public int getFormVisibility ()
    {
        // Always visible for invoice, whatever the expanded state, even though the binding
        // re-reads this value when expanded changes.
        return View.VISIBLE;
    }

    public int getIconColor ()
    {
        // The icon uses a fixed green color resource.
        return getColor(R.color.paymentsdk_color_green);
    }
}
