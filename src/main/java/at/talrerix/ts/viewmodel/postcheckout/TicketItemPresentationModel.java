/*
 * Builds the display values for one row in a list of order items after checkout. The list binding
 * calls updateData with each row's wrapper, which stores the OrderItem; every getter then derives
 * the row's text, icons, colors and visibility from that item. So updateData must run before any
 * getter. Background, font color, arrow color and passenger text all depend on the acquisition
 * type and the cancelled state, so these values agree with each other. Clicking a row stores the
 * item on SharedDataBus and navigates to the ticket detail screen, or opens the multiplier
 * overview instead.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo.AcquisitionSubType;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo.AcquisitionType;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.model.postcheckout.OrderItemDisplayable;
import at.talrerix.ts.multiplierTickets.MultiplierTicketsOverviewActivity;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RouteHelper;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.TestHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ValidityInfoAlgorithms;
import at.talrerix.ts.utils.ViewHelper;

import java.io.IOException;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class TicketItemPresentationModel extends BaseViewModel implements ItemPresentationModel<OrderItemDisplayable> {

    /**
     * Null until updateData runs; every getter dereferences it without a check.
     */
    public OrderItem orderItem;

    public static final String TAG = "TicketItemPresentationModel";
    /**
     * Refreshed from TestHelper on every updateData, so it always describes the current item.
     */
    public String invisibleInfocardId;

    @Override
    public void updateData(OrderItemDisplayable orderItemDisplayable, ItemContext itemContext) {
        // Replacing the item here is the only state change; all derived values are recomputed from
        // it on the next getter call.
        orderItem = orderItemDisplayable.getOrderItem();
        setInvisibleInfocardId(TestHelper.getInvisibleViewContent(orderItem));
    }

    public boolean isTicketInsured() {
        return orderItem.isInsured();
    }

    /**
     * Chooses the title in priority order: the product name for COUPON, SHOP and MULTIPLIER items,
     * then the entry point title, then the first connection, then the route, and otherwise null.
     */
    public Spanned getStationText() {
        String productName = null;
        if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON
                || orderItem.getOrderItemType() == OrderItem.OrderItemType.SHOP
                || orderItem.getOrderItemType() == OrderItem.OrderItemType.MULTIPLIER) {
            productName = ProductDescription.getProductName(orderItem.getProductDescriptions());
        }


        if (productName != null) {
            return new SpannableString(productName);
        } else if (orderItem.getEntryPoint() != null && orderItem.getEntryPoint().getTitle() != null) {
            String titleValue = orderItem.getEntryPoint().getTitle().getValue();

            // The count prefix is added only for non-multiplier items whose passengers are all of
            // the item type. For example, three such passengers and the title "Day pass" give "3 x
            // Day pass". Any parse failure keeps the unprefixed title.
            if (orderItem.getPassengers() != null && orderItem.getMultiplierInfo() == null) {
                try {
                    OfferPassengersTypeAdapter offerPassengersTypeAdapter = new OfferPassengersTypeAdapter();
                    Passengers passengers = offerPassengersTypeAdapter.fromJson(orderItem.getPassengers());
                    if (passengers.areOnlyPassengersOfTypeItem()) {
                        titleValue = passengers.size() + " x " + titleValue;
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }

            return HtmlUtils.fromHtml(titleValue);

        } else if (orderItem.getConnections() != null) {
            // Only the first connection's endpoints are shown. The circular arrow marks traffic
            // type MULTIPLE, and any other or missing type gets the plain arrow.
            return DrawableHelper.addImageBetween(orderItem.getConnections().get(0).getFrom().getName(),
                    orderItem.getConnections().get(0).getTo().getName(),
                    (orderItem.getValidityInfo() != null && orderItem.getValidityInfo().getTrafficType() != null && orderItem.getValidityInfo().getTrafficType() == ValidityInfo.TrafficType.MULTIPLE) ? R.drawable.ic_right_arrow_circular : R.drawable.ic_right_arrow);
        } else if (orderItem.getRoute() != null) {
            return DrawableHelper.addImageBetween(orderItem.getRoute().getFrom().getName(),
                    orderItem.getRoute().getTo().getName(),
                    (orderItem.getValidityInfo() != null && orderItem.getValidityInfo().getTrafficType() != null && orderItem.getValidityInfo().getTrafficType() == ValidityInfo.TrafficType.MULTIPLE) ? R.drawable.ic_right_arrow_circular : R.drawable.ic_right_arrow);
        } else {
            return null;
        }
    }

    /**
     * Null when there is no route or no vias. The visibility getter below relies on that null.
     */
    public Spanned getViaText() {
        if (orderItem.getRoute() != null && orderItem.getRoute().getVias() != null) {
            return RouteHelper.getViaTextSpanned(orderItem.getRoute().getVias());
        }
        return null;
    }

    public boolean isViaTextVisible() {
        return getViaText() != null;
    }

    public String getValidityInfoLeftText() {
        if (orderItem.getValidityInfo() != null && orderItem.getValidityInfo().getCategory() != null) {
            return orderItem.getValidityInfo().getCategory().getValue();
        }
        return null;
    }

    public boolean isValidityInfoLeftTextVisible() {
        return getValidityInfoLeftText() != null;
    }

    /**
     * Uses the same condition as getValidityInfoLeftText: right-aligned when the category text
     * fills the left side, left-aligned otherwise.
     */
    public int getValidityInfoTextGravity() {
        if (orderItem.getValidityInfo() != null && orderItem.getValidityInfo().getCategory() != null) {
            return Gravity.RIGHT;
        }
        return Gravity.LEFT;
    }

    /**
     * When the row's font is white (the blue-card cases in getFontColor), span colors are removed
     * so the summary takes the row's text color.
     */
    public Spanned getPassengersText() {
        Spanned names = buildPassengerNames(orderItem);
        return getFontColor() == ViewHelper.getColor(R.color.white) ? Utils.withoutColors(names) : names;
    }


    /**
     * Parses the passenger JSON again on every call. It is visible only for a non-empty summary,
     * so both null and an empty string hide it.
     */
    public boolean isTicketPassengersVisibility() {
        Spanned names = buildPassengerNames(orderItem);
        return names != null && names.length() > 0;
    }

    /**
     * Only IOException is turned into null here. Other exceptions from parsing propagate, unlike
     * getStationText, which catches every exception.
     */
    public final Spanned buildPassengerNames(OrderItem orderItem) {
        if (orderItem.getPassengers() != null) {
            try {
                OfferPassengersTypeAdapter offerPassengersTypeAdapter = new OfferPassengersTypeAdapter(false);
                return offerPassengersTypeAdapter.fromJson(orderItem.getPassengers()).getFormattedSummary(", ");
            } catch (IOException e) {
                return null;
            }

        }
        return null;
    }


    public String getTicketValidText() {
        return ValidityInfoAlgorithms.getTicketTypeDurationText(orderItem.getValidityInfo());
    }

    public boolean isTicketValidTextVisible() {
        return getTicketValidText() != null;
    }

    /**
     * There are three outcomes. A mobile ticket missing from the local database, with mobile
     * ticket fetching activated, is only logged. A cancelled or undone item does nothing.
     * Otherwise the item navigates.
     */
    public void onTicketClicked() {
        if (isDeviceTicketAcquiredAndNotInTheDb() && SharedUserPrefsUtility.isObtainMobileTicketActivated()) {
            L.info(TAG, "isDeviceTicketAcquiredAndNotInTheDb");
        } else if (!isCancelledOrUndone()) {
            if (orderItem.getMultiplierInfo() == null) {
                // The selected item and its id are placed on SharedDataBus before navigating, so
                // the ticket screen can read them when it opens.
                SharedDataBus.getInstance().setSelectedOrderItem(orderItem);
                SharedDataBus.getInstance().getSharedData().orderItemId = orderItem.getId();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("TAG_CALLED_FROM", TicketInfoPresentationModel.BackButton.POST_PAYMENT);
                NavigationBus.getInstance().navigate(Composition.TICKET, bundle);
            } else {
                // Multiplier items skip the shared bus and pass their acquisition type and id to
                // the overview directly.
                MultiplierTicketsOverviewActivity.startActivity(AppManager.getActivityContext(), orderItem.getAcquisitionInfo().getType(), orderItem.getId());
            }
        }
    }

    public final boolean isCancelledOrUndone() {
        return orderItem.getState() == OrderState.CANCELLED || orderItem.getState() == OrderState.UNDONE;
    }

    /**
     * Requires non-null acquisition info. It checks DeviceTicketDbManager for a stored ticket with
     * this order item's id.
     */
    public final boolean isDeviceTicketAcquiredAndNotInTheDb() {
        return (orderItem.getAcquisitionInfo().getType() == AcquisitionType.MOBILE
                || orderItem.getAcquisitionInfo().getType() == AcquisitionType.SF_AND_MOBILE)
                && !DeviceTicketDbManager.existTicketForOrder(orderItem.getId());
    }

    /**
     * Insurance items always get the plain card. Other items get the blue card only when not
     * cancelled or undone and the acquisition is NONE, SPECIAL_FORMAT, or DEP_CODE with subtype
     * NOT_FETCHED. For example, DEP_CODE with FETCHED gets the plain card.
     */
    public int getBackground() {
        if (orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE) {
            return R.drawable.bg_ticketinfo_card;
        } else if (!isCancelledOrUndone() && ((orderItem.getAcquisitionInfo().getType() == AcquisitionType.DEP_CODE
                && orderItem.getAcquisitionInfo().getSubType() == AcquisitionSubType.NOT_FETCHED)
                || (orderItem.getAcquisitionInfo().getType() == AcquisitionType.NONE
                || orderItem.getAcquisitionInfo().getType() == AcquisitionType.SPECIAL_FORMAT)))
            return R.drawable.bg_ticketinfo_blue_card;
        else {
            return R.drawable.bg_ticketinfo_card;
        }
    }

    /**
     * True exactly when multiplier info exists, the same case in which getTicketIcon returns no
     * icon.
     */
    public boolean getDonutVisibility() {
        if (orderItem.getMultiplierInfo() == null) {
            return false;
        }
        return true;
    }

    /**
     * The sector counts fall back to 0 when there is no multiplier info, so the donut getters
     * never fail on ordinary items.
     */
    public int getActiveSectors() {
        MultiplierInfo multiplierInfo = orderItem.getMultiplierInfo();
        return multiplierInfo != null ? multiplierInfo.getActive() : 0;
    }

    public int getUsedSectors() {
        MultiplierInfo multiplierInfo = orderItem.getMultiplierInfo();
        return multiplierInfo != null ? multiplierInfo.getUsed() : 0;
    }

    public int getUnusedSectors() {
        MultiplierInfo multiplierInfo = orderItem.getMultiplierInfo();
        return multiplierInfo != null ? multiplierInfo.getUnused() : 0;
    }

    /**
     * Recomputes the background so the arrow is white on the blue card and dark grey on the plain
     * card.
     */
    public Drawable getArrowDrawable() {
        if (getBackground() == R.drawable.bg_ticketinfo_blue_card)
            return DrawableHelper.getDrawableByIdWithColor(R.drawable.ic_arrow_right, getColor(R.color.white));
        else
            return DrawableHelper.getDrawableByIdWithColor(R.drawable.ic_arrow_right, getColor(R.color.oebb_dark_grey));
    }

    /**
     * Shown exactly in the cases where onTicketClicked navigates somewhere, so rows without an
     * action show no arrow.
     */
    public boolean isArrowVisible() {
        return !(isDeviceTicketAcquiredAndNotInTheDb() && SharedUserPrefsUtility.isObtainMobileTicketActivated())
                && !isCancelledOrUndone();
    }

    /**
     * Icons are chosen in priority order: a tinted lock when card items are locked, none for
     * multipliers, the insurance logo, a tinted offer icon for coupons, none for cancelled or
     * undone items, and then one by acquisition type.
     */
    public Drawable getTicketIcon() {
        if (orderItem.getLockFromCardItems() != null) {
            Drawable lockIcon = DeprecationUtil.getDrawable(R.drawable.ic_lock_icon);
            lockIcon.setTint(getContext().getResources().getColor(R.color.icon_04));
            return lockIcon;
        }
        MultiplierInfo multiplierInfo = orderItem.getMultiplierInfo();
        if (multiplierInfo != null) {
            return null;
        }

        if (orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE) {
            return DeprecationUtil.getDrawable((R.drawable.ic_eurogate_logo));
        } else if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON) {
            Drawable drawable = DeprecationUtil.getDrawable(R.drawable.ic_offer);
            drawable.setTint(getContext().getResources().getColor(R.color.icon_04));
            return drawable;
        } else {
            if (isCancelledOrUndone()) {
                return null;
            }

            // Zero means no icon. It stays 0 for any acquisition type without a case here, such as
            // NONE, and then null is returned.
            int drawableId = 0;
            // Switching on the enum throws if the acquisition type is null, so this path expects a
            // type on every non-insurance, non-coupon item that is not cancelled.
            switch (orderItem.getAcquisitionInfo().getType()) {
                case PDF:
                    drawableId = R.drawable.ic_picture_as_pdf;
                    break;
                case MOBILE:
                    drawableId = R.drawable.ic_smartphone;
                    break;
                case SPECIAL_FORMAT:
                    drawableId = R.drawable.ic_druckformat;
                    break;
                case DEP_CODE:
                    if (orderItem.getAcquisitionInfo().getSubType() == AcquisitionSubType.NOT_FETCHED) {
                        drawableId = R.drawable.ic_dep_code_not_fetched;
                    } else {
                        drawableId = R.drawable.ic_dep_code;
                    }

                    break;
                case SF_AND_MOBILE:
                    drawableId = R.drawable.ic_sf_and_mobile;
                    break;
            }

            if (drawableId != 0) {
                return DeprecationUtil.getDrawable(drawableId);
            } else {
                return null;
            }
        }
    }

    /**
     * Insurance items and cancelled or undone items always use the standard font color, whatever
     * their acquisition type.
     */
    public int getFontColor() {
        if (orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE) {
            return ViewHelper.getColor(R.color.font_standard);
        }
        if (isCancelledOrUndone()) {
            return ViewHelper.getColor(R.color.font_standard);
        } else {
            // && binds tighter than ||, so the subtype test applies only to DEP_CODE. NONE and
            // SPECIAL_FORMAT are always white. DEP_CODE is white unless its subtype is FETCHED,
            // and a null subtype counts as not fetched. All other types use the standard color.
            int foregroundColor = orderItem.getAcquisitionInfo().getType() == AcquisitionType.NONE
                    || orderItem.getAcquisitionInfo().getType() == AcquisitionType.SPECIAL_FORMAT
                    || orderItem.getAcquisitionInfo().getType() == AcquisitionType.DEP_CODE
                    && (orderItem.getAcquisitionInfo().getSubType() == null || !orderItem.getAcquisitionInfo().getSubType().equals(AcquisitionSubType.FETCHED))

                    ? R.color.white : R.color.font_standard;
            return ViewHelper.getColor(foregroundColor);
        }
    }

    /**
     * True only for NONE and SPECIAL_FORMAT. isDividerTopBottomVisible is its exact negation, so
     * exactly one divider style shows.
     */
    public boolean isDividerVisible() {
        return orderItem.getAcquisitionInfo().getType() == AcquisitionType.NONE
                || orderItem.getAcquisitionInfo().getType() == AcquisitionType.SPECIAL_FORMAT;
    }

    public boolean isDividerTopBottomVisible() {
        return orderItem.getAcquisitionInfo().getType() != AcquisitionType.NONE
                && orderItem.getAcquisitionInfo().getType() != AcquisitionType.SPECIAL_FORMAT;
    }

    /**
     * Exposed for binding; holds whatever TestHelper produced for the current item.
     */
    public String getInvisibleInfocardId() {
        return invisibleInfocardId;
    }

    public final void setInvisibleInfocardId(String invisibleInfocardId) {
        this.invisibleInfocardId = invisibleInfocardId;
    }
}
