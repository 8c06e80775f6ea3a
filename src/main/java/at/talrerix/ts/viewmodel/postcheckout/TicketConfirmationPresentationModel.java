/*
 * Backs a ticket confirmation screen and its list headers by turning one OrderItem into the texts,
 * flags, icons and backgrounds that RoboBinding binds to views. The item comes either from the
 * shared data bus when the model is built, or from a header passed to updateData when the model is
 * reused as a list item. Passenger text is computed once per item and cached in passangerData,
 * while the other getters read the item each time they are called. getWarningMessageText records
 * whether it chose the phone permission warning, and onWarningMessageClick reads that flag, so the
 * warning text must be fetched before a click is handled.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.orderItem.Lock;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DomainColorHelper;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LinkifyExtra;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.RouteHelper;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TestHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.pricedetails.PriceDetailsShower;
import at.talrerix.ts.wording.Wording;

import com.google.common.base.Splitter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class TicketConfirmationPresentationModel extends BaseViewModel implements ItemPresentationModel<TicketInfoPresentationModel.HeaderWithSpinner> {
    public static final String TAG = "TicketConfirmationPresentationModel";
    /**
     * Person colors for the current domain, fetched once when the model is created; getPersonColor
     * looks up entries here by colorId.
     */
    public transient final List<PersonColorItem> colorItems = DomainColorHelper.getPersonColors(DomainDataManager.getInstance().getModel().getDomain());
    public OrderItem orderItem;
    /**
     * Cached passenger and discount card summary. It is set by the constructor and by updateData,
     * and it stays null when the item has no passengers.
     */
    public Spanned passangerData;
    /**
     * Set only by getWarningMessageText and read by onWarningMessageClick. It is true only while
     * the shown warning is the IMEI permission warning.
     */
    public boolean isIMEIErrorShowed = false;

    public TicketConfirmationPresentationModel() {
        orderItem = SharedDataBus.getInstance().getSharedData().selectedOrderItem;
        // With no selected item, the constructor only logs. orderItem and passangerData stay null
        // until updateData supplies an item.
        if (orderItem == null) {
            L.info(TAG, "orderItem EMPTY");
        } else {
            passangerData = prepareData(orderItem);
            L.info(TAG, "orderId: " + orderItem.getOrderId());
            L.info(TAG, "orderPartId: " + orderItem.getId());
        }
    }

    public String getInvisibleInfocardId() {
        return TestHelper.getInvisibleViewContent(orderItem);
    }

    public Spanned getViaValues() {
        if (isViaVisibility()) {
            return RouteHelper.getViasTextForTicket(orderItem.getRoute().getVias());
        }
        return null;
    }

    /**
     * Vias are shown only when the route exists and has at least one via. getViaValues uses this
     * check before it builds the via text.
     */
    public boolean isViaVisibility() {
        return (orderItem.getRoute() != null && orderItem.getRoute().getVias() != null && !orderItem.getRoute().getVias().isEmpty());
    }

    /**
     * Picks a title in priority order: explicit from/to names, then connections, then product
     * name, entry point or route. If none of these apply, it falls through with empty from and to
     * strings around the arrow.
     */
    public Spanned getFromTo() {
        String from = "";
        String to = "";

        if (orderItem.getFrom() != null && orderItem.getFrom().length() > 0
                && orderItem.getTo() != null && orderItem.getTo().length() > 0) {
            from = orderItem.getFrom();
            to = orderItem.getTo();
        } else if (orderItem.getConnections() != null && orderItem.getConnections().size() > 0) {
            // Across the connections, from keeps the first connection's origin and to ends as the
            // last connection's destination. For example, A→B and B→C give A → C.
            for (Connection connection : orderItem.getConnections()) {
                if (from.equals("")) {
                    from = connection.getFrom().getName();
                }

                to =  connection.getTo().getName();
            }
        } else {
            String productName = null;
            // Only coupon, shop and multiplier items are titled by their product name. Other item
            // types go on to the entry point and route checks.
            if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON ||
                    orderItem.getOrderItemType() == OrderItem.OrderItemType.SHOP ||
                    orderItem.getOrderItemType() == OrderItem.OrderItemType.MULTIPLIER)
                productName = ProductDescription.getProductName(orderItem.getProductDescriptions());
            if (productName != null) {
                return new SpannableString(productName);
            }

            if (orderItem.getEntryPoint() != null) {
                String entryPointName = orderItem.getEntryPoint().getTitle().getValue();


                if (orderItem.getPassengers() != null) {
                    OfferPassengersTypeAdapter adapter = new OfferPassengersTypeAdapter();
                    Passengers passengers = adapter.parse(orderItem.getPassengers());
                    // The count prefix is added only when every passenger is an item-type
                    // passenger. For example, 3 such passengers and the title "Bike" give "3 x
                    // Bike".
                    if (passengers.areOnlyPassengersOfTypeItem()) {
                        entryPointName = passengers.size() + " x " + entryPointName;
                    }
                }
                return HtmlUtils.fromHtml(entryPointName);
            }

            if (orderItem.getRoute() != null) {
                return DrawableHelper.addImageBetween(orderItem.getRoute().getFrom().getName(), orderItem.getRoute().getTo().getName(), R.drawable.ic_ticket_arrow_white);
            }
        }

        // The arrow between from and to is white for MULTIPLE traffic and black in every other
        // case, including a missing validity info.
        if (orderItem.getValidityInfo() != null && orderItem.getValidityInfo().getTrafficType() != null &&
                orderItem.getValidityInfo().getTrafficType() == ValidityInfo.TrafficType.MULTIPLE) {
            return DrawableHelper.addImageBetween(from, to, R.drawable.ic_ticket_arrow_white);
        } else {
            return DrawableHelper.addImageBetween(from, to, R.drawable.ic_ticket_arrow_black);
        }
    }

    public boolean isContentInfoAvailable() {
        return !TextUtils.isEmpty(passangerData);
    }

    public Spanned getContentInfo() {
        return passangerData;
    }

    /**
     * Builds HTML for the discount card names, so each card sits on its own line after a blank
     * line. Two cards A and B give "<br/><br/>A<br/>B".
     */
    public final Spanned prepareDiscountCardsData() {
        StringBuilder passangerData = new StringBuilder();
        if (orderItem.getCardNames() != null && orderItem.getCardNames().size() > 0) {
            passangerData.append("<br/>");
            for (String cardName : orderItem.getCardNames()) {
                passangerData.append("<br");
                passangerData.append("/>");
                passangerData.append(cardName);
            }
        }
        return HtmlUtils.fromHtml(passangerData.toString());
    }

    /**
     * Joins the passenger summary, separated by ", ", with the discount card lines. When the
     * summary is null only the card lines are returned, and when the item has no passengers the
     * result is null, which hides the content info.
     */
    public final Spanned prepareData(OrderItem orderItem) {
        if (orderItem.getPassengers() != null) {
            Passengers passengers = new OfferPassengersTypeAdapter(false).parse(orderItem.getPassengers());
            Spanned passengersSummary = passengers.getFormattedSummary(", ");

            if (passengersSummary == null) {
                return prepareDiscountCardsData();
            }
            return (Spanned) TextUtils.concat(passengersSummary, prepareDiscountCardsData());
        }

        return null;
    }

    /**
     * Splits the booking code into groups of 4 characters, each followed by a space. For example,
     * "ABCDEFGHIJ" becomes "ABCD EFGH IJ " and is then prefixed with the localized label.
     */
    public String getBookingCode() {
        StringBuilder bookingCode = new StringBuilder();
        if (orderItem != null) {
            if (orderItem.getBookingCode() != null) {
                for (final String s : Splitter.fixedLength(4).split(orderItem.getBookingCode())) {
                    bookingCode.append(s).append(" ");
                }
            }
        }

        final String bookingCodeText = bookingCode.toString();
        // When there is no item or no booking code, the builder stays empty and the empty string
        // is returned without a label.
        return Utils.isNullOrEmpty(bookingCodeText) ? bookingCodeText :
                Wording.getString("#ticket.order.bookingCode") + ": " + bookingCodeText;
    }

    /**
     * The payment date string is parsed with the yyyy-MM-dd'T'HH:mm:ss.SSS pattern and then
     * formatted as day, short month and year. That result replaces "{0}" in the "purchased on"
     * wording.
     */
    public String getPaymentDateInfo() {
        OrderItem.OrderPartPayment payment = orderItem.getPayment();
        if (payment == null || payment.getDate() == null) {
            return "";
        }

        final DateTime dateTime = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, payment.getDate(), false);
        return Wording.getString("#ticket.order.purchasedOn").replace("{0}",
                OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, dateTime));
    }

    /**
     * Returns a wording key, not resolved text. It gives the baggage key for baggage transport,
     * the plural key for more than one passenger, the singular key otherwise, and an empty string
     * when the item has no passengers.
     */
    public String getTravelersLabel() {
        String travelersLabel = "#ticket.order.traveler_one";
        try {
            if (orderItem.getPassengers() != null) {
                if (orderItem.getOrderItemType() != null &&
                        orderItem.getOrderItemType() == OrderItem.OrderItemType.BAGGAGE_TRANSPORT) {
                    travelersLabel = "#ticket.order.baggage";
                } else {
                    Passengers traveles = new OfferPassengersTypeAdapter(false).fromJson(orderItem.getPassengers());
                    if (traveles.size() > 1) {
                        travelersLabel = "#ticket.order.traveler_many";
                    }
                }
            } else {
                travelersLabel = "";
            }
        } catch (IOException ex) {
            // unparsable passengers keep the single traveler label
        }
        return travelersLabel;
    }

    public String getValidityInfoCategory() {
        if (orderItem.getValidityInfo() != null && orderItem.getValidityInfo().getCategory() != null) {
            return orderItem.getValidityInfo().getCategory().getValue();
        }
        return null;
    }

    public boolean isValidityInfoCategoryVisibility() {
        return orderItem.getValidityInfo() != null && orderItem.getValidityInfo().getCategory() != null;
    }

    /**
     * True for a regular ticket that carries insurance. An item that is itself of type INSURANCE
     * is excluded here but included by isTicketInsuredOrInsurance.
     */
    public boolean isInsuranceTicket(){
        return this.orderItem != null && this.orderItem.isInsured() && this.orderItem.getOrderItemType() != OrderItem.OrderItemType.INSURANCE;
    }

    public boolean isTicketInsuredOrInsurance() {
        return this.orderItem != null &&
                (this.orderItem.isInsured() || this.orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE);
    }

    public boolean isTicketInsuredPolicyAvailable() {
        if (this.orderItem != null) {
            final OrderItem.InsuranceData insuranceData = this.orderItem.getInsuranceData();
            return insuranceData != null && insuranceData.getPolicyNumber() != null;
        }
        return false;
    }

    public String getInsuranceCompanyName() {
        if (this.orderItem != null) {
            final OrderItem.InsuranceData insuranceData = this.orderItem.getInsuranceData();
            if (insuranceData != null && insuranceData.getCompany() != null) {
                return at.talrerix.ts.wording.Wording.convertString("#ticket.insurance.policyNumber.label") + ":" + " " + insuranceData.getCompany().getValue();
            }
        }
        return "";
    }

    public String getInsurancePolicyNumber() {
        if (this.orderItem != null) {
            final OrderItem.InsuranceData insuranceData = this.orderItem.getInsuranceData();
            if (insuranceData != null && insuranceData.getPolicyNumber() != null) {
                return at.talrerix.ts.wording.Wording.convertString("#ticket.insurance.policyNumber.label") + ":" + " " + insuranceData.getPolicyNumber();
            }
        }
        return "";
    }

    /**
     * Wraps the insurance info text in an anchor to the info URL and makes it clickable. It
     * returns null unless both the URL and its text are present.
     */
    public Spanned getInsuranceLinkText() {
        if (this.orderItem != null) {
            final OrderItem.InsuranceData insuranceData = this.orderItem.getInsuranceData();
            if (insuranceData != null && insuranceData.getInfoUrlText() != null && insuranceData.getInfoUrl() != null) {
                return LinkifyExtra.addLinksHtmlAware("<a href=\"" + insuranceData.getInfoUrl().getValue() + "\">" +
                        insuranceData.getInfoUrlText().getValue() + "</a>");
            }
        }
        return null;
    }

    public Spanned getInsurancePolicyLinkText() {
        if (this.orderItem != null) {
            final OrderItem.InsuranceData insuranceData = this.orderItem.getInsuranceData();
            if (insuranceData != null && insuranceData.getPolicyUrlText() != null && insuranceData.getPolicyUrl() != null) {
                return LinkifyExtra.addLinksHtmlAware("<a href=\"" + insuranceData.getPolicyUrl().getValue() + "\">" +
                        insuranceData.getPolicyUrlText().getValue() + "</a>");
            }
        }
        return null;
    }


    /**
     * Left column labels. A validity with a from value shows the from and to labels on two lines,
     * otherwise the duration label is shown, and null is returned when neither applies. It pairs
     * line for line with getValidityRightText.
     */
    public String getValidityLeftText() {
        if (this.orderItem.getValidityInfo() == null) {
            return null;
        }
        if (this.orderItem.getValidityInfo().getFrom() != null) {
            return this.orderItem.getValidityInfo().getFromLabel().getValue() + "\n" +
                    this.orderItem.getValidityInfo().getToLabel().getValue();
        } else if (this.orderItem.getValidityInfo().getDuration() != null) {
            return this.orderItem.getValidityInfo().getDurationLabel().getValue();
        }
        return null;
    }

    /**
     * Right column values, using the same choice of from/to or duration as getValidityLeftText, so
     * each label lines up with its value.
     */
    public String getValidityRightText() {
        if (this.orderItem.getValidityInfo() == null) {
            return null;
        }
        if (this.orderItem.getValidityInfo().getFrom() != null) {
            return this.orderItem.getValidityInfo().getFrom().getValue() + "\n" +
                    this.orderItem.getValidityInfo().getTo().getValue();
        } else if (this.orderItem.getValidityInfo().getDuration() != null) {
            return this.orderItem.getValidityInfo().getDuration().getValue();
        }
        return null;
    }

    /**
     * The total is formatted with two decimals and any dot is turned into a decimal comma. For
     * example, 12.5 gives "12.50" and then "€ 12,50".
     */
    public String getPreis() {
        if (this.orderItem.getPrice() != null) {
            final String totalPriceText = String.format("%.2f", orderItem.getPrice().getTotal());
            return "€ " + totalPriceText.replaceAll("\\.", ",");
        }
        return "";
    }

    /**
     * The heading names only ticket details when the item has no price, and tariff and price
     * details when it has one.
     */
    public String getConfirmationPriceLabelText() {
        if (this.orderItem.getPrice() == null) {
            return Wording.getString("#ticket.order.ticketDetails");
        } else {
            return Wording.getString("#ticket.order.tariffAndPriceDetails");
        }
    }

    public void onPriceDetailsClicked() {
        PriceDetailsShower.showTariffDetails08Ticket(orderItem);
    }

    public void onClicked() {
        // Sends a BACK navigation event. The screen closes through the navigation bus, not
        // directly from this method.
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
        L.info(TAG, "Back clicked..");
    }

    public boolean isCardLockVisible() {
        return this.orderItem != null && this.orderItem.getLockFromCardItems() != null;
    }

    public String getCardLockReason() {
        if (this.orderItem != null) {
            final Lock lockFromCardItems = this.orderItem.getLockFromCardItems();
            if (lockFromCardItems != null && lockFromCardItems.getReasonLabel() != null) {
                return lockFromCardItems.getReasonLabel().getValue();
            }
        }
        return "";
    }

    /**
     * The device warning shows when there is no item at all. For an existing item, it shows only
     * if the item is neither insurance nor coupon and carries no card lock.
     */
    public boolean isDeviceWarningVisible() {
        return this.orderItem == null || (this.orderItem.getOrderItemType() != OrderItem.OrderItemType.INSURANCE &&
                this.orderItem.getOrderItemType() != OrderItem.OrderItemType.COUPON &&
                       this.orderItem.getLockFromCardItems() == null);
    }

    /**
     * Builds one HTML line per ticket scope part, joined by <br/>. A part with stations starts
     * with its text, then lists each station pair in bold around ">", separated by ", " with the
     * localized "and" before the last pair. A part without stations shows only its text.
     */
    public Spanned getCategoryDescription() {
        if (orderItem.getTicketScope() == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < orderItem.getTicketScope().size(); ++i) {
            final OrderItem.TicketScopeParts ticketScopePart = orderItem.getTicketScope().get(i);
            if (!Utils.isNullOrEmpty(ticketScopePart.getStations())) {
                for (int j = 0; j < ticketScopePart.getStations().size(); ++j) {
                    final OrderItem.TicketScopeParts.ScopeStation scopeStation = ticketScopePart.getStations().get(j);

                    if (j == 0) {
                        builder.append(ticketScopePart.getText())
                                .append(" ");
                    }
                    // The two empty arguments fill the %1s slots placed around the ">" between the
                    // bold from and to stations.
                    builder.append(Utils.formatString("<b>%s</b>%1s>%1s<b>%s</b>", scopeStation.getFrom(),"","", scopeStation.getTo()));
                    if (j < (ticketScopePart.getStations().size()-1)) {
                        // The "and" goes only between the last two pairs. Three pairs X, Y and Z
                        // give "X, Y and Z", and a single pair gets no separator.
                        if (j == (ticketScopePart.getStations().size()-2)) {
                            builder.append(" ")
                                    .append(Wording.getString("#order.train.category.and"))
                                    .append(" ");
                        } else {
                            builder.append(", ");
                        }
                    }
                }
            } else {
                builder.append(ticketScopePart.getText());
            }
            if (i < (orderItem.getTicketScope().size() - 1)) {
                builder.append("<br/>");
            }
        }
        return HtmlUtils.fromHtml(builder.toString());
    }

    public boolean isCategoryDescriptionVisibility() {
        return this.orderItem.getTicketScope() != null;
    }

    public boolean isValidityCategoryVisibility() {
        return this.orderItem.getOrderItemType() == null ||
                orderItem.getOrderItemType() != OrderItem.OrderItemType.BAGGAGE_TRANSPORT;
    }

    /**
     * The departure date is taken from the origin of the first connection, and null is returned
     * when the item has no connections.
     */
    public DateTime getDepartureDate() {
        if (this.orderItem.getConnections() == null) {
            return null;
        }
        return StationInfoHelper.getActualDepartureDate(this.orderItem.getConnections().get(0).getFrom());
    }

    /**
     * Returns the first color in the list when no entry matches colorId, so an unknown id still
     * gets a color.
     */
    public PersonColorItem getPersonColor(String colorId) {
        for (PersonColorItem item : this.colorItems) {
            if (item.getColorId().equals(colorId)) {
                return item;
            }
        }
        return this.colorItems.get(0);
    }

    /**
     * Insurance items always get the dark background. Otherwise, DEP_CODE items that are not
     * fetched, and NONE or SPECIAL_FORMAT items, get the not-acquired background, and every other
     * type is dark.
     */
    public int getBackground() {
        if (orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE) {
            return R.drawable.background_order_dark;
        }
        if (orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.DEP_CODE) {
            if (orderItem.getAcquisitionInfo().getSubType() == AcquisitionInfo.AcquisitionSubType.NOT_FETCHED) {
                return R.drawable.background_order_not_acquired;
            } else {
                return R.drawable.background_order_dark;
            }
        } else if ((orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.NONE) ||
                (orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.SPECIAL_FORMAT)) {
            return R.drawable.background_order_not_acquired;
        }
        return R.drawable.background_order_dark;
    }

    /**
     * Checks run in order, so a coupon gets the tinted voucher icon before the acquisition type is
     * compared. Insurance items and a null acquisition type get no icon, and so do types that no
     * branch matches.
     */
    public Drawable getImageIcon() {
        if (orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE) {
            return null;
        }
            if (orderItem.getAcquisitionInfo().getType() == null) {
                return null;
            } else if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON) {
                // The voucher drawable is tinted with the voucher icon color from the context
                // resources before it is returned.
                final Drawable drawable = DeprecationUtil.getDrawable(R.drawable.ic_voucher);
                drawable.setTint(getContext().getResources().getColor(R.color.icon_voucher));
                return drawable;
            } else if ((orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.DEP_CODE) &&
                    (orderItem.getAcquisitionInfo().getSubType() != null) &&
                    (orderItem.getAcquisitionInfo().getSubType().equals(AcquisitionInfo.AcquisitionSubType.NOT_FETCHED))) {
                return DeprecationUtil.getDrawable(R.drawable.ic_ticket_qr_e);
            } else if ((orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.DEP_CODE) &&
                    (orderItem.getAcquisitionInfo().getSubType() != null) &&
                    (orderItem.getAcquisitionInfo().getSubType().equals(AcquisitionInfo.AcquisitionSubType.FETCHED))) {
                return DeprecationUtil.getDrawable(R.drawable.ic_ticket_qr_v);
            } else if (orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.MOBILE)) {
                return DeprecationUtil.getDrawable(R.drawable.ic_smartphone);
            } else if (orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.SF_AND_MOBILE)) {
                return  DeprecationUtil.getDrawable(R.drawable.ic_train_and_smartphone);
            } else if (orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.SPECIAL_FORMAT)) {
                return  DeprecationUtil.getDrawable(R.drawable.ic_train);
            } else if (orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.PDF) {
                return DeprecationUtil.getDrawable(R.drawable.ic_pdf);
            }
        return null;
    }

    public boolean isImageIconInsurance() {
        return orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE;
    }


    /**
     * Resets the IMEI flag on every call, then chooses the message. Mobile or SF_AND_MOBILE items
     * with a device id get a device-specific message, and everything else gets the generic "not
     * valid" text.
     */
    public Spanned getWarningMessageText() {
        isIMEIErrorShowed = false;
        if ((orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.MOBILE)
                || orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.SF_AND_MOBILE)) &&
                !Utils.isNullOrEmpty(orderItem.getDeviceId())) {
            if (SystemUtils.isUniqeIdValid(orderItem.getDeviceId())) {
                return HtmlUtils.fromHtml(at.talrerix.ts.wording.Wording.getString("#ticket.order.acquire.notValid"));
            }
            // A device id containing "#" is read as the IMEI before the first "#", followed by
            // other data. An IMEI of "NULL", in any case, counts as absent.
            if (orderItem.getDeviceId().contains("#")) {
                String imeiNumber = orderItem.getDeviceId().split("#")[0];
                if (!imeiNumber.equalsIgnoreCase("NULL") &&
                        !SystemUtils.isIMEIPermissionGranted()) {
                    // Only this branch sets the flag, so only the permission warning makes a tap
                    // open the app info screen.
                    isIMEIErrorShowed = true;
                    return HtmlUtils.fromHtml(at.talrerix.ts.utils.TextUtils.formatWithWording("#ticket.order.imei.permission.warning", SystemUtils.getPermissionTitle(Manifest.permission_group.PHONE)));
                }
                return HtmlUtils.fromHtml(MessageFormat.format(at.talrerix.ts.wording.Wording.getString("#ticket.order.mobile.device.other.warning"), orderItem.getDeviceType()));

            }
            return HtmlUtils.fromHtml(MessageFormat.format(at.talrerix.ts.wording.Wording.getString("#ticket.order.mobile.device.other.warning"), orderItem.getDeviceType()));

        }
        return HtmlUtils.fromHtml(at.talrerix.ts.wording.Wording.getString("#ticket.order.acquire.notValid"));
    }

    public boolean isSpinnerVisible() {
        return false;
    }

    /**
     * Called when the model is bound to a list header. A white header keeps the colored passenger
     * summary, and a dark header strips its colors. Any other header type leaves the current item
     * and cached text unchanged.
     */
    @Override
    public void updateData(TicketInfoPresentationModel.HeaderWithSpinner headerWithSpinner, ItemContext itemContext) {
        if (headerWithSpinner instanceof TicketInfoPresentationModel.TicketHeaderWhite) {
            TicketInfoPresentationModel.TicketHeaderWhite instance = (TicketInfoPresentationModel.TicketHeaderWhite) headerWithSpinner;
            orderItem = instance.getOrderItem();
            passangerData = prepareData(orderItem);
        } else if (headerWithSpinner instanceof TicketInfoPresentationModel.TicketHeaderDark) {
            TicketInfoPresentationModel.TicketHeaderDark instance = (TicketInfoPresentationModel.TicketHeaderDark) headerWithSpinner;
            orderItem = instance.getOrderItem();
            passangerData = Utils.withoutColors(prepareData(orderItem));
        }
    }

    public void onWarningMessageClick() {
        // Opens the app info screen only when the last warning text fetched was the IMEI
        // permission warning, so the user can grant the phone permission there.
        if (isIMEIErrorShowed) {
            NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_APP_INFO));
        }
    }
}
