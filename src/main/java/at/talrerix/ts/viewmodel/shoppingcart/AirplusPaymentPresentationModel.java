/*
 * Specialises the payment-method row for AirPlus card payment inside a shopping cart. Clicks are
 * ignored while the cart is under review. Sending payment info looks up the AirPlus card data on
 * the cart's selected business unit, then either opens the AirPlus billing screen for a result or
 * shows an error dialog. Expanding the row refreshes the bindings at once and again shortly after,
 * and the later refresh records the payment-data condition on the main model.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.shoppingcart.BusinessUnit;
import at.talrerix.ts.api.core.model.shoppingcart.BusinessUnitPaymentMethod;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.shoppingcart.ShoppingCartAirPlusBillingInformationActivity;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.L;

import org.robobinding.annotation.PresentationModel;

@SuppressLint("ResourceAsColor")
@PresentationModel
public class AirplusPaymentPresentationModel extends PaymentMethodPresentationModel implements Displayable {

    public static final String TAG = AirplusPaymentPresentationModel.class.getSimpleName();

    public final FragmentActivity activity;

    /**
     * The activity is read once from the main model's fragment, so later error dialogs use
     * whatever activity the fragment had at construction.
     */
    public AirplusPaymentPresentationModel(ShoppingCartPresentationModel mainModel) {
        super(ExpandableMethodData.AIRPLUS, mainModel);

        this.activity = mainModel.getFragment().getActivity();
    }

    @Override
    public void onPaymentMethodClicked() {
        // While mainModel reports reviewing, the click is only logged and the base class handling
        // is skipped.
        if (!mainModel.isReviewing(true)) {
            super.onPaymentMethodClicked();
        } else {
            L.warn(TAG, "Shopping cart is in review-state!");
        }
    }

    @Override
    public void sendPaymentInfo(final String cardCVV, final Price price, boolean reserve, final String shoppingCartId, final InvoiceData invoiceData) {
        // The base class runs first. The rest only decides, from the selected business unit,
        // whether to open the billing screen or show an error.
        super.sendPaymentInfo(cardCVV, price, reserve, shoppingCartId, invoiceData);

        // Taken from the main model's current response, separately from the shoppingCartId
        // argument; both are handed to the billing screen.
        final String billingShoppingCartId = mainModel.shoppingCartResponse == null ? null : mainModel.shoppingCartResponse.getId();
        // Without a selected business unit there is no AirPlus method, so this stays null.
        final BusinessUnit selectedBusinessUnit = mainModel.getSelectedBusinessUnit();
        final BusinessUnitPaymentMethod airplusPaymentModel = selectedBusinessUnit != null ? selectedBusinessUnit.convertPaymentMethodToBusinessUnitPaymentMethod(ExpandableMethodData.AIRPLUS.getId()) : null;
        final Integer businessUnitId = selectedBusinessUnit != null ? selectedBusinessUnit.getId() : null;

        // When the unit has no AirPlus method the loader is hidden and the error dialog is shown.
        if (airplusPaymentModel != null) {
            // The blocking loader is hidden in every outcome, before the screen opens or the
            // dialog appears.
            NavigationBus.getInstance().hideBlockingLoading();

            // All five values must be present. For example, a unit whose AirPlus method lacks an
            // expiration year ends in the error dialog instead of the billing screen.
            if (billingShoppingCartId != null && price != null && airplusPaymentModel.getCardNumber() != null
                    && airplusPaymentModel.getExpirationMonth() != null && airplusPaymentModel.getExpirationYear() != null) {
                ShoppingCartAirPlusBillingInformationActivity.Companion.startActivityForResult(
                        mainModel.getFragment(),
                        billingShoppingCartId,
                        price.getTotal(),
                        airplusPaymentModel.getCardNumber(),
                        cardCVV,
                        shoppingCartId,
                        businessUnitId,
                        price.getSubTotal(),
                        reserve,
                        490,
                        airplusPaymentModel.getExpirationYear(),
                        airplusPaymentModel.getExpirationMonth(),
                        invoiceData
                );
            } else {
                new DialogHelper.ErrorBuilder(activity).buildAndShow();
            }
        } else {
            NavigationBus.getInstance().hideBlockingLoading();
            new DialogHelper.ErrorBuilder(activity).buildAndShow();
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        if (expanded) {
            // new Handler() binds to the calling thread's Looper, so the runnable runs on that
            // thread about 50 ms later. By then super.setExpanded below has already stored the new
            // state.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresentationModelChangeSupport().refreshPresentationModel();
                    // Only expanding records PAYMENT_DATA_VALID; collapsing does not remove it
                    // here.
                    mainModel.mPaymentConditionsFulfilled.add(ShoppingCartPresentationModel.FulfilledPaymentConditions.PAYMENT_DATA_VALID);
                    mainModel.resolveInfoMessage();
                }
            }, 50);
        }

        super.setExpanded(expanded);
        // Refreshes all bindings at once, so views show the new state before the delayed runnable
        // runs.
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public boolean isDetailVisibility() {
        // Mirrors expanded directly, so the detail part is shown exactly when the row is expanded.
        return expanded;
    }

    @Override
    public int getFormVisibility() {
        return View.VISIBLE;
    }
}
