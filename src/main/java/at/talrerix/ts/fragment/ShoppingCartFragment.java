/*
 * Hosts the shopping cart screen and handles the results of activities started from it, dispatched
 * by request code. Code 5423 is passenger selection: on OK it stores the remembered passengers,
 * swaps KEY_PASSENGERS in the returned payload and replaces the top composition with OFFERS; on
 * any other result it stops shopping cart editing. On OK, code 490 flags this fragment's bundle
 * with BLOCK_SHOPPING_CART_CALL and navigates to POSTCHECKOUT. Code 776 syncs the invoice checkbox
 * with the model's invoice data, and handleOnInvoiceCheckboxClicked drives the same checkbox from
 * user clicks.
 */
package at.talrerix.ts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.passenger.selection.PassengerSelectionActivity;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.shoppingcart.invoice.InvoiceData;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import at.talrerix.ts.views.TsCheckBox;
import at.talrerix.ts.wording.Wording;

public class ShoppingCartFragment extends BaseViewModelFragment
{
    /**
     * Set in initWithViewModel and used without null checks below, so result handling and checkbox
     * clicks rely on that method having run first.
     */
    public ShoppingCartPresentationModel mShoppingCartPresentationModel;

    @Override
    public int initWithViewId() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public BaseCompositionModel initWithViewModel()
    {
        mShoppingCartPresentationModel = new ShoppingCartPresentationModel(this);
        return mShoppingCartPresentationModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 5423)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Set first, so the model is told to skip its next on-activate request even if the
                // payload check below throws.
                mShoppingCartPresentationModel.ignoreNextOnActivateRequest = true;
                Passengers passengers = PassengerSelectionActivity.getPassengersFromResult(data);
                TransportObjects<RememberableTransportObject> rememberedPassengers = PassengerSelectionActivity.getRememberedPassengersFromResult(data);

                App.getContext().getRememberedPassengerManager().updateRememberedPassenger(rememberedPassengers);

                // The remembered passengers are already saved at this point; a null payload then
                // throws instead of navigating, so that update is not rolled back.
                Bundle bundle = PassengerSelectionActivity.getPayLoadFromResult(data);
                if (bundle != null) {
                    bundle.remove("KEY_PASSENGERS");
                    bundle.putParcelable("KEY_PASSENGERS", passengers);
                } else {
                    throw new IllegalArgumentException("payload null");
                }
                //navigate to offers with updated passengers
                NavigationBus.getInstance().sendEvent(new NavigationEvent(Composition.OFFERS, NavigationManager.ViewCompositionFlag.REPLACE_TOP_ELEMENT, bundle));
            }
            else
            {
                // lock has to be released
                SharedDataBus.getInstance().stopShoppingCartEditing();
            }
        }
        else if (requestCode == 490)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The fragment bundle may not exist yet; creating one guarantees the flag below
                // has somewhere to live before navigating on.
                if (this.getBundle() == null)
                    this.setBundle(new Bundle());
                this.getBundle().putBoolean("BLOCK_SHOPPING_CART_CALL", true);
                NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);
            }
        }
        else if(requestCode == 776)
        {
            // With no view there is no checkbox; the invoice data is still stored on OK, but no
            // checkbox state is touched.
            View view = getView();
            TsCheckBox chkInvoice = null;
            if(view != null)
            {
                chkInvoice = view.findViewById(R.id.chkInvoice);
            }

            if(resultCode == Activity.RESULT_OK)
            {
                if(data != null)
                {
                    Parcelable retValue = data.getParcelableExtra("RETURN_DATA");
                    // instanceof also rejects a missing extra, so an OK without InvoiceData leaves
                    // both the model and the checkbox unchanged.
                    if(retValue instanceof InvoiceData)
                    {
                        mShoppingCartPresentationModel.setInvoiceData((InvoiceData)retValue);
                        if(chkInvoice != null)
                        {
                            chkInvoice.setChecked(true);
                        }
                    }
                }
            }
            else if(resultCode == Activity.RESULT_CANCELED)
            {
                // The checkbox is unchecked only when the cancel carries no returned data; a
                // cancel that still returns RETURN_DATA keeps the checkbox as it was.
                if(data == null || (data != null && data.getParcelableExtra("RETURN_DATA") == null))
                {
                    if(chkInvoice != null)
                    {
                        chkInvoice.setChecked(false);
                    }
                }
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the checkbox after the click has toggled it. Checked starts the invoice activity.
     * Unchecked shows a confirmation dialog: confirm clears the invoice data, and cancel re-checks
     * the box, so box and data stay in step. If the view or checkbox is missing, nothing happens.
     */
    public void handleOnInvoiceCheckboxClicked()
    {
        View view = getView();
        TsCheckBox chkInvoice = null;
        if(view != null)
            chkInvoice = view.findViewById(R.id.chkInvoice);
        if(chkInvoice != null)
        {
            if(chkInvoice.isChecked())
            {
                mShoppingCartPresentationModel.startInvoiceActivity();
            }
            else
            {
                DialogHelper.Builder builder = new DialogHelper.Builder(getContext(), "WARNING_DIALOG");
                builder.title(Wording.getString("#invoiceComponent.rejectInvoice.title"));
                builder.message(Wording.getString("#invoiceComponent.rejectInvoice.text"));
                builder.positiveButtonText(Wording.getString("#invoiceComponent.rejectInvoice.button.confirm"));
                builder.negativeButtonText(Wording.getString("#invoiceComponent.rejectInvoice.button.cancel"));
                builder.positiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShoppingCartPresentationModel.setInvoiceData(null);
                    }
                });
                // chkInvoice is reassigned above, so it is not effectively final; this final copy
                // lets the anonymous listener capture it.
                final TsCheckBox chkInvoice2 = chkInvoice;
                builder.negativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chkInvoice2.setChecked(true);
                    }
                });
                builder.buildAndShow();
            }
        }
    }
}
