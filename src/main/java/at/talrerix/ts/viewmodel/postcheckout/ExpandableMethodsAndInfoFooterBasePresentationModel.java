/*
 * Drives a post-checkout list of expandable acquisition methods with an info footer below it.
 * While active it listens to shopping-cart bus events on the main thread and stops listening on
 * deactivation. A selected event narrows the displayed items to the chosen method, and a
 * deselected event puts the others back around it in the order of mMethods. The footer getters
 * read from mCurrentInfoState, and setInfoMessage announces every state-dependent property so
 * bound views refresh.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;
import at.talrerix.ts.viewmodel.shoppingcart.InfoFooterData;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.view.ClickEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class ExpandableMethodsAndInfoFooterBasePresentationModel extends BaseListPresentationModel {

    public static final String TAG = ExpandableMethodsAndInfoFooterBasePresentationModel.class.getSimpleName();

    /**
     * Anchor for collapsing; null means no method is expanded.
     */
    public ExpandableMethodData mSelectedMethod;

    /**
     * Defines the order that collapsePaymentMethod restores around the selected method.
     */
    public final List<ExpandableMethodData> mMethods = new ArrayList<>();

    public InfoFooterData mCurrentInfoState = InfoFooterData.ACQUIRE_PDF_TICKET;

    public boolean infoVisibility = true;

    /**
     * Fallback that getInfoText uses only when the current state has no text.
     */
    public Spanned mInfoText;

    //////////
    // Rx
    public Subscription mShoppingCartSubscription;

    public ExpandableMethodsAndInfoFooterBasePresentationModel() {
        // Each ExpandableMethodData item is shown through an ExpandableMethodPresentationModel
        // with the acquisition method layout.
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(ExpandableMethodData.class, ExpandableMethodPresentationModel.class, R.layout.postcheckout_acquisition_method));
    }

    @Override
    public void onActivate(boolean firstTimeActivated) {
        super.onActivate(firstTimeActivated);

        // Events are moved to the main thread because handleEvent changes the displayed items the
        // view is bound to; errors go to the shared handler.
        mShoppingCartSubscription = ShoppingCartBus.getInstance().toObserverable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShoppingCartBus.ShoppingCartEvent>() {
            @Override
            public void call(ShoppingCartBus.ShoppingCartEvent shoppingCartEvent) {
                handleEvent(shoppingCartEvent);
            }
        }, RxUtils.stdErrorHandler);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // The null check makes a deactivate without a prior activate, or a second deactivate, a
        // no-op.
        if (mShoppingCartSubscription != null) {
            mShoppingCartSubscription.unsubscribe();
            mShoppingCartSubscription = null;
        }
    }

    public final void handleEvent(ShoppingCartBus.ShoppingCartEvent event) {
        // Event types other than select and deselect are ignored.
        switch (event.eventType) {
            case METHOD_SELECTED:
                expandPaymentMethod(true, event.paymentMethod);
                break;

            case METHOD_DESELECTED:
                collapsePaymentMethod();
                break;

            default:
                break;
        }
    }

    public void expandPaymentMethod(boolean isHolder, ExpandableMethodData selectedMethodData) {
        L.info(TAG, "", "EXPAND %s %s", isHolder, selectedMethodData);

        for (ExpandableMethodData data : mMethods) {
            // Comparison is by identity; a null selection removes every method from the displayed
            // items.
            if (selectedMethodData != data) {
                mDisplayedItems.remove(data);
            }
        }

        // Collapsing later inserts the other methods relative to this item, so it must still be
        // displayed.
        mSelectedMethod = selectedMethodData;
    }

    public void collapsePaymentMethod() {

        // A deselect without an earlier select changes nothing.
        if (mSelectedMethod == null) {
            L.info(TAG, "Collapse - no method selected!");
            return;
        }

        L.info(TAG, "Collapsing " + mSelectedMethod);

        // methods listed after the selected one are re-inserted behind it, the others in front of it
        boolean addAfter = false;
        ExpandableMethodData lastInserted = mSelectedMethod;
        for (ExpandableMethodData data : mMethods) {
            // The else branch also runs for a method that is already displayed, which likewise
            // switches later methods to behind-insertion. Example: mMethods A, B, C, D with C
            // selected and [C] displayed gives A before C, then B before C, then D after C, so [A,
            // B, C, D].
            if (data != mSelectedMethod && !mDisplayedItems.contains(data)) {
                // Each later method is inserted behind the one inserted before it, so their order
                // is kept.
                if (addAfter) {
                    mDisplayedItems.addAfter(data, lastInserted);
                    lastInserted = data;
                }
                else mDisplayedItems.addBefore(data, mSelectedMethod);
            } else {
                addAfter = true;
            }
        }
        // Cleared so a repeated deselect takes the early return.
        mSelectedMethod = null;
    }

    /**
     * Total Number of methods
     */

    public int getNumOfMethods() {
        return mMethods.size();
    }

    /**
     * Set current InfoFooterState
     */
    public void setInfoMessage(InfoFooterData infoFooterData) {
        mCurrentInfoState = infoFooterData;
        L.info(TAG, "[Info] >>> Setting new state " + mCurrentInfoState);
        // All info getters that depend on the state are announced so the bound view refreshes.
        getPresentationModelChangeSupport().firePropertyChange("infoTitle");
        getPresentationModelChangeSupport().firePropertyChange("infoText");
        getPresentationModelChangeSupport().firePropertyChange("infoIcon");
        getPresentationModelChangeSupport().firePropertyChange("infoTitleColor");
        getPresentationModelChangeSupport().firePropertyChange("infoPriceBgColor");
        getPresentationModelChangeSupport().firePropertyChange("infoPriceNote");
    }

    /**
     * Fires no property change, so a bound view does not learn of it from this call.
     */
    public void setInfoVisibility(boolean visibility) {
        infoVisibility = visibility;
    }

    public boolean getInfoVisibility() {
        return infoVisibility;
    }

    public String getInfoTitle() {
        return mCurrentInfoState.getTitle();
    }

    public Spanned getInfoText() {
        // Text from the state wins; mInfoText shows only when the state's text is null.
        return mCurrentInfoState.getText() != null ? mCurrentInfoState.getText() : mInfoText;
    }

    public int getInfoIcon() {
        return mCurrentInfoState.icon;
    }

    public int getInfoTitleColor() {
        // The state holds a color resource, which getColor resolves to a color value.
        return getColor(mCurrentInfoState.titleColor);
    }

    public int getInfoPriceBgColor() {
        return getColor(mCurrentInfoState.priceBgColor);
    }

    public Spanned getInfoPriceNote() {
        return mCurrentInfoState.getPriceMessage();
    }

    /**
     * Fires no change event; the view shows the new text when infoText is next announced, as
     * setInfoMessage does.
     */
    public void setInfoText(Spanned text) {
        mInfoText = text;
    }

    public String getTotalPrice() {
        // Returns null here, so there is no total price to show.
        return null;
    }

    public void onConversionButtonClicked(ClickEvent event) {
    }

    public void onInfoTextClicked() {

    }

    public void onInfoClicked(ClickEvent event) {
        // Every state reaches the default branch, so a click currently does nothing.
        switch (mCurrentInfoState) {
            default:
                break;
        }
    }
}
