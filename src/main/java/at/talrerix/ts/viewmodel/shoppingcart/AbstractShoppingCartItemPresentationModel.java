/*
 * Binds one shopping-cart order item to a list row. updateData stores the item and, when the row
 * has a view, decodes its passengers and marks it as deleting if its id is in the shared
 * pending-deletion set. The getters then derive the price, old price, date, times, traveller text
 * and hints from that item, and its reviewing and deleting flags switch price visibility, the
 * cancel icon and the loading animation. onCancel, and the second info-bubble button, post a
 * TICKET_REMOVED event on the cart bus. shoppingCartOrderItem is null until updateData runs, so
 * the getters must not be used before then.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.shoppingcart.Insurance;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.interfaces.InfoBubbleButtonCallback;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.header.HeaderTravelersPresentationModel;
import at.talrerix.ts.wording.Wording;

import java.util.List;

import org.robobinding.itempresentationmodel.ItemContext;

public abstract class AbstractShoppingCartItemPresentationModel extends BaseViewModel implements InfoBubbleButtonCallback {
    public static final String TAG = ShoppingCartItemPresentationModel.class.getSimpleName();

    public ShoppingCartOrderItem shoppingCartOrderItem;
    public Passengers passengers;
    /**
     * Loaded once per model from the activity context, and handed out by getLoadingAnimation only
     * while the item is deleting.
     */
    public Animation loadingAnimation = AnimationUtils.loadAnimation(AppManager.getActivityContext(), R.anim.rotation);
    public final ShoppingCartPresentationModel mMainModel;
    public final HeaderTravelersPresentationModel travelersModel;
    public final Fragment fragment;

    public AbstractShoppingCartItemPresentationModel(ShoppingCartPresentationModel shoppingCartPresentationModel, Fragment fragment) {
        mMainModel = shoppingCartPresentationModel;
        travelersModel = new HeaderTravelersPresentationModel(fragment);
        this.fragment = fragment;
    }

    public void updateData(final ShoppingCartOrderItem item, ItemContext itemContext) {
        shoppingCartOrderItem = item;
        // The item is stored even when the row has no view, so getters and onCancel still see the
        // latest item. Only the passenger decoding and the deletion marking are skipped.
        if (itemContext.getItemView() == null) {
            return;
        }
        // When the item has no passengers, the value is cleared, so a reused row shows no
        // travellers of an earlier item.
        if (item.getPassengers() != null) {
            passengers = new OfferPassengersTypeAdapter().parseWithDefault(item.getPassengers());
        } else {
            passengers = null;
        }

        // A reused row keeps showing the spinner for an item whose removal is still pending. This
        // code only ever sets deleting to true and never clears it.
        if (SharedDataBus.getInstance().getSharedData().shoppingCartPendingDeletedItemIds.contains(shoppingCartOrderItem.getId())) {
            shoppingCartOrderItem.deleting = true;
        }
    }

    public void onCancel() {
        L.info(TAG, "Clicked on delete shopping-cart item: " + shoppingCartOrderItem.getId());
        // A new removal starts only when the main model is not reviewing and the shared
        // pending-deletion set is empty.
        if (mMainModel.isReviewing(false) ||
                !Utils.isNullOrEmpty(SharedDataBus.getInstance().getSharedData().shoppingCartPendingDeletedItemIds)) {
            return;
        }

        // Takes the tracking event from the error's "delete" action. The value is null if the
        // error, its actions or that action is missing.
        String trackingEvent = shoppingCartOrderItem.getError() != null &&
                shoppingCartOrderItem.getError().hasActions() &&
                shoppingCartOrderItem.getError().getActions() != null &&
                shoppingCartOrderItem.getError().getActions().getAction("delete") != null
                ? shoppingCartOrderItem.getError().getActions().getAction("delete").getTrackingEvent() : null;

        if (trackingEvent != null && !TextUtils.isEmpty(trackingEvent)) {
            EventTracking.fireEvent(trackingEvent);
        }

        // The item is wrapped in a displayable and sent to whatever listens on the cart bus. No
        // removal happens in this class.
        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(
                ShoppingCartBus.ShoppingCartEventType.TICKET_REMOVED, new ShoppingCartOrderItemDisplayable(shoppingCartOrderItem)));

    }

    @SuppressWarnings("deprecation")
    public Spanned getTotalPrice() {
        // Formats with two decimals after the euro entity, so a total of 12.5 gives "€ 12.50".
        // String.format uses the default locale, so the separator may be a comma.
        return HtmlUtils.fromHtml(String.format("&euro; %.2f", shoppingCartOrderItem.getPrice().getTotal()));
    }

    @SuppressWarnings("deprecation")
    public Spanned getOldPrice() {
        // Returns text unless the old price is lower than the current one. With an old price of 10
        // and a current price of 8 it gives "€ 10.00", and with 8 and 10 it gives null. Equal
        // prices still return text, although isOldPriceVisible needs a strictly higher old price.
        if (shoppingCartOrderItem.getOldPrice() != null && !(shoppingCartOrderItem.getOldPrice().getTotal() <
                shoppingCartOrderItem.getPrice().getTotal())) {
            return HtmlUtils.fromHtml(String.format("&euro; %.2f", shoppingCartOrderItem.getOldPrice().getTotal()));
        }
        return null;
    }

    public boolean isPriceVisible() {
        // The price is hidden while the item is being reviewed.
        return shoppingCartOrderItem.getPrice() != null && !shoppingCartOrderItem.reviewing;
    }

    public boolean isOldPriceVisible() {
        return shoppingCartOrderItem.getOldPrice() != null &&
                shoppingCartOrderItem.getOldPrice().getTotal() > shoppingCartOrderItem.getPrice().getTotal() &&
                !shoppingCartOrderItem.reviewing;
    }

    public boolean isStriked() {
        return isOfferInvalid();
    }

    public Spanned getTravelersText() {
        // The flag passed is true unless a logged-in user has an item with isCustomerCard set.
        return PassengerHelper.getPassengersSpannedForHeader(fragment.getActivity(), passengers,
                !(UserHelper.isUserLoggedIn() && shoppingCartOrderItem.isCustomerCard()));
    }

    public String getDate() {
        Connection connection = shoppingCartOrderItem.getConnection();
        if (connection != null) {
            // Parses the departure with the millisecond date-time pattern. The result is an empty
            // string when the item has no connection.
            return DateUtils.getDateStringWithTexts(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                    connection.getFrom().getDeparture(), false), true);
        }
        return "";
    }

    public Spanned getTimeFrom() {
        Connection connection = shoppingCartOrderItem.getConnection();
        if (connection != null) {
            return buildTimeText(connection.getFrom().getDeparture());
        }
        return null;
    }

    public Spanned getTimeTo() {
        Connection connection = shoppingCartOrderItem.getConnection();
        if (connection != null) {
            return buildTimeText(connection.getTo().getArrival());
        }
        return null;
    }

    /**
     * Shared by getTimeFrom and getTimeTo, so both times are parsed and styled the same way.
     */
    public final Spanned buildTimeText(String dateTime) {
        return DateUtils.getStyledTime(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                dateTime, false));
    }

    public boolean isTravelersTitleVisibility() {
        return travelersModel.isTravelersTitleVisibility();
    }

    public String getTravelersTitleText() {
        return Wording.getString("#travelers.summary.title");
    }

    /**
     * Fixed defaults: traveller info is hidden, changing travellers is allowed and a click on
     * travellers does nothing.
     */
    public boolean isTravelersInfoVisibility() {
        return false;
    }

    public boolean isTravelersChangeEnabled() {
        return true;
    }

    public void onTravelersClicked() {
    }

    public final boolean isOfferInvalid() {
        return shoppingCartOrderItem.isOfferInvalid();
    }

    public String getMessageText() {
        return "Connection not valid";
    }

    /**
     * The fixed message text is shown only while the offer is invalid.
     */
    public int getMessageVisibility() {
        return isOfferInvalid() ? View.VISIBLE : View.GONE;
    }

    @Override
    public void buttonClicked(int id) {
        // Button one dismisses a single problem. It clears the offer-invalid flag if that is set,
        // and otherwise the connection-invalid flag. Button two goes through onCancel and its
        // guards.
        if (id == R.id.info_bubble_button_one) {
            if (isOfferInvalid()) {
                shoppingCartOrderItem.setIsOfferInvalid(false);
            }else {
                shoppingCartOrderItem.setIsConnectionInvalid(false);
            }
        }else if (id == R.id.info_bubble_button_two) {
            onCancel();
        }
    }

    public void onConnection() {
    }

    public List<HimInfo> getHimConnectionInfo() {

        return null;
    }

    public void onHimViewClicked() {}

    public Animation getLoadingAnimation() {
        return shoppingCartOrderItem.deleting ? loadingAnimation : null;
    }

    public void setLoadingAnimation(Animation animation) {
        loadingAnimation = animation;
    }

    /**
     * The deleting flag drives the icon, the animation and isClearAnimation together.
     * setClearAnimation ignores its value, so a binding cannot change it.
     */
    public int getCancelIcon() {
        return shoppingCartOrderItem.deleting ? R.drawable.img_loading : R.drawable.img_replace;
    }

    public void setClearAnimation(boolean clear) {
    }

    public boolean isClearAnimation() {
        return !shoppingCartOrderItem.deleting;
    }

    public boolean isReviewVisible() {
        return shoppingCartOrderItem.reviewing;
    }

    public void onActionClicked() {

    }

    public int getPriceColor() {
        // Green when the old price is strictly higher, standard colour otherwise. The current
        // price must not be null.
        return getColor(shoppingCartOrderItem.getOldPrice() != null && shoppingCartOrderItem.getOldPrice().getTotal() > shoppingCartOrderItem.getPrice().getTotal() ?
                R.color.ticketshop_green_3 : R.color.font_standard);
    }

    /**
     * Static, so it can be called without a model instance. An item counts as reduced when its
     * reduced scope is not empty.
     */
    public static boolean isReduced(ShoppingCartOrderItem shoppingCartOrderItem) {
        return !Utils.isNullOrEmpty(shoppingCartOrderItem.getReducedScope());
    }

    public boolean isReductionHintVisible() {
        return isReduced(shoppingCartOrderItem);
    }

    public boolean isDailyTicketHintVisible() {
        return isValidityAvailable();
    }

    public String getDailyTicketHintText() {
        return isValidityAvailable() ? shoppingCartOrderItem.getValidityInfo().getCategory().getValue() : null;
    }

    public boolean isCoveredByInsuranceVisible() {
        // Needs the main model's cart response to be loaded. Shows only when insurance is selected
        // and covers this item's id.
        Insurance insurance = mMainModel.shoppingCartResponse.getInsurance();
        return insurance != null && insurance.isSelected() && insurance.isCovered(shoppingCartOrderItem.getId());
    }

    public final boolean isValidityAvailable() {
        return shoppingCartOrderItem.getValidityInfo() != null && shoppingCartOrderItem.getValidityInfo().getCategory() != null;
    }
}
