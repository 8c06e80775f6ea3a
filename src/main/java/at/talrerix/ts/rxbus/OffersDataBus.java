/*
 * Keeps one mutable OffersData object that holds the current offers state and republishes that
 * same object on the bus after every change. Each setter updates some of its fields and then calls
 * sendEvent, so subscribers always receive the one shared instance, whose fields keep changing
 * after delivery. Changing the selected offer also clears the event field when the offer is null
 * and notifies SharedDataBus.
 */
package at.talrerix.ts.rxbus;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import rx.functions.Action1;

/*
 * Data bus carrying the current offers state (total price, selected offer, event, error).
 */

public final class OffersDataBus extends GenericBus<OffersDataBus.OffersData> {

    public static final String TAG = "OffersDataBus";
    public static final OffersDataBus INSTANCE = new OffersDataBus(BusType.BUSTYPE_STORE_LAST);
    /**
     * Its own constructor already publishes the object once, with every field still null, before
     * this field is assigned.
     */
    public final OffersData mOffersData = new OffersData();

    public OffersDataBus(BusType busType) {
        super(busType);
    }

    public static OffersDataBus getInstance() {
        return INSTANCE;
    }

    public void setTotalPrice(Double price) {
        setTotalPrice(price, null);
    }

    public void setTotalPrice(Double price, ConversionError error) {
        mOffersData.totalPrice = price;
        mOffersData.error = error;
        sendEvent(mOffersData);
        L.info(TAG, Utils.formatString("Total price changed: %.2f", price));
    }

    public void setNightTrainErrorNoOfferAvailableInTrain(ConversionError error) {
        // Sets the price to 0 instead of null, together with the error.
        mOffersData.totalPrice = 0d;
        mOffersData.error = error;
        sendEvent(mOffersData);
    }

    public void setSelectedOffer(Offers.Offer offer) {
        mOffersData.selectedOffer = offer;
        sendEvent(mOffersData);
        if (null != offer) {
            L.info(TAG, "SelectedOffer: " + offer.getTitle());
        } else {
            clearOffersDataEventType();
        }
        // Runs on every call, whether the offer was set or cleared.
        SharedDataBus
                .getInstance()
                .notifyChange(SharedDataBus.DataChangeType.SELECTED_OFFER_CHANGED_NOTIFICATION);
    }

    public OffersData getOffersdata() {
        return mOffersData;
    }

    public void clearOffersDataEventType() {
        mOffersData.event = null;
    }

    /**
     * The event stays set until clearOffersDataEventType or setSelectedOffer(null) clears it, so
     * later sends carry it as well.
     */
    public void showBubbleShoppingCartFull() {
        mOffersData.event = OffersEventType.SHOPPING_CART_FULL;
        sendEvent(mOffersData);
    }

    public enum OffersEventType {
        SHOPPING_CART_FULL, EXPAND_OFFERS
    }

    public final class OffersData {

        public Double totalPrice;
        public Offers.Offer selectedOffer = null;
        public OffersEventType event = null;
        public ConversionError error = null;

        public OffersData() {
            // Runs while the outer bus is being built, after its GenericBus constructor, so the
            // first published state has all fields null.
            sendEvent(this);
        }
    }

    public static final class ConversionError {

        public final String text;
        public final Action1<Integer> onClick;
        public final boolean showPrice;
        /**
         * Not final, unlike the other fields; it stays false until setNightTrain is called after
         * construction.
         */
        public boolean nightTrain;


        public ConversionError(String text, Action1<Integer> onClick,
                               boolean showPrice) {
            this.text = text;
            this.onClick = onClick;
            this.showPrice = showPrice;
        }

        public String getText() {
            return text;
        }

        public Action1<Integer> getOnClick() {
            return onClick;
        }

        public boolean isShowPrice() {
            return showPrice;
        }

        public boolean isNightTrain() {
            return nightTrain;
        }

        public void setNightTrain(boolean nightTrain) {
            this.nightTrain = nightTrain;
        }
    }
}
