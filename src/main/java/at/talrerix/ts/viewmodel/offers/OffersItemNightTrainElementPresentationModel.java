/*
 * Presentation model for one night-train accommodation-group row in the offers list, bound to its
 * view through RoboBinding. The fixed element comes from getData(), while selection state, price,
 * extra state and labels are read from dynamicData. register hands this model and its element to
 * the parent model's offer manager. The selection button's label depends on the extra state and on
 * whether the shopping cart is full. Working out that label also sets the button color field and
 * fires a change for it, so the color follows the label. Button clicks go back to the parent
 * model, either to change the offer or to open the night-train detail screen.
 */
package at.talrerix.ts.viewmodel.offers;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.offermanager.SelectionState;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class OffersItemNightTrainElementPresentationModel
        extends OffersItemPresentationModel<DisplayableImplementations.NightTrainElementDisplayable, OffersPresentationModel.ItemState> {

    public static final String TAG = OffersItemNightTrainElementPresentationModel.class
            .getSimpleName();

    /**
     * This is only the starting color: getNightTrainSelectionButtonLabel reassigns it and fires a
     * "nightTrainSelectionButtonColor" change so that bound views read the getter again.
     */
    public int nightTrainSelectionButtonColor = getColor(R.color.ticketshop_green);

    public OffersItemNightTrainElementPresentationModel(
            OffersPresentationModel parentModel) {
        super(parentModel);
    }

    public final Offers.Nighttrain.AccommodationGroup getNightTrainElement() {
        return getData().nightTrainElement;
    }

    @Override
    public void register(DisplayableImplementations.NightTrainElementDisplayable data) {
        L.info(TAG, "Registering " + this + " for extra: " + data);
        getParentModel().getOfferManager().registerNightTrainElement(this, data.nightTrainElement);
    }

    public Spanned getTitle() {
        return HtmlUtils.fromHtml(getNightTrainElement().getTitle().getValue());
    }

    public Drawable getItemIcon() {
        L.debug(TAG, "State: " + getDynamicData().getSelectionState() + " - " + getNightTrainElement());
        // The checked icon shows only in the SELECTED state; every other state returns null, so no
        // icon is drawn.
        if (dynamicData.getSelectionState() == SelectionState.SELECTED) {
            return getDrawable(R.drawable.ico_ticketselection_small_checked);
        }
        return null;
    }

    @Override
    public Spanned getSurchargeText() {
        // DESELECTED_LOCKED blanks the surcharge even when a price exists. For example, a price of
        // 12.5 becomes "€ 12.50", which then goes through formatPriceText; a null price gives
        // empty text.
        if (dynamicData.getSelectionState() == SelectionState.DESELECTED_LOCKED) {
            return HtmlUtils.fromHtml("");
        }
        Double surcharge = dynamicData.getPrice();
        return surcharge != null ? HtmlUtils.fromHtml(formatPriceText(Utils.formatString("€ %.2f", surcharge))) :
                HtmlUtils.fromHtml("");
    }

    @Override
    public boolean isSurchargeTextVisible() {
        // The surcharge text and the price are never visible together; exactly one of them shows.
        return !isPriceVisible();
    }

    public int getNightTrainSelectionButtonVisibility() {
        return dynamicData.isTripAdvisorButtonLabelVisible() ? View.VISIBLE : View.GONE;
    }

    public String getNightTrainSelectionButtonLabel() {
        // NOT_AVAILABLE_IN_TRAIN returns a null label and leaves the color as it was; the other
        // two branches set the color and fire a change before they return.
        switch (dynamicData.getExtraState()) {
            case NOT_AVAILABLE_FOR_SELECTED_OFFER:
                nightTrainSelectionButtonColor = getColor(R.color.ticketshop_green);
                getPresentationModelChangeSupport().firePropertyChange("nightTrainSelectionButtonColor");
                return Wording.getString("#offer.nightTrain.chooseOffer");
            case NOT_AVAILABLE_IN_TRAIN:
                return null;
            default:
                // A full cart turns the button grey and shows the cart-full wording; otherwise the
                // button stays green and uses the label from dynamic data.
                if(ShoppingCartBus.isShoppingCartFull()) {
                    nightTrainSelectionButtonColor = getColor(R.color.oebb_grey_1);
                    getPresentationModelChangeSupport().firePropertyChange("nightTrainSelectionButtonColor");
                    return Wording.getString("#offer.nightTrain.accommodationGroup.all.cartFull");
                }
                else {
                    nightTrainSelectionButtonColor = getColor(R.color.ticketshop_green);
                    getPresentationModelChangeSupport().firePropertyChange("nightTrainSelectionButtonColor");
                    return dynamicData.getTripAdvisorButtonLabel();
                }
        }
    }

    public void onNightTrainSelectionButtonClick() {
        // The cases match the label logic. When the cart is full, the default case does nothing,
        // which fits the greyed cart-full button.
        switch (dynamicData.getExtraState()) {
            case NOT_AVAILABLE_FOR_SELECTED_OFFER:
                parentModel.onOfferChangeFromNotAvailableInTrainNightTrain(getNightTrainElement());
                break;
            case NOT_AVAILABLE_IN_TRAIN:
                // do nothing
                break;
            default:
                if(!ShoppingCartBus.isShoppingCartFull())
                    parentModel.navigateToNighttrainDetailScreen();
                break;
        }
    }

    public boolean isValidDateVisible() {
        return false;
    }

    public int getNightTrainSelectionButtonColor(){
        return nightTrainSelectionButtonColor;
    }

    public int getLeftMargin() {
        // The last row gets a 0 dp left margin and every other row gets 12 dp, converted to
        // pixels.
        return (int) SystemUtils
                .convertDpToPixel(isLast() ? 0 : 12);
    }

    public String getErrorText() {
        // Error text appears only while this element is SELECTED.
        if (dynamicData.getSelectionState()== SelectionState.SELECTED) {
            return dynamicData.getOfferErrorText();
        }
        return null;
    }
}
