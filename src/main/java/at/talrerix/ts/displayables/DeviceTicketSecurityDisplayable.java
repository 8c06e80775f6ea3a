/*
 * Builds one rich-text line for an offline device ticket. This is either a from/to route with a
 * direction icon between the names, or a product name or entry-point title when no route names are
 * available. updateInfo chooses the source in a fixed order of preference and stores the result in
 * fromTo for the view to read.
 */
package at.talrerix.ts.displayables;

import android.text.SpannableString;
import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;

/**
 * Extended class for the device tickets, limited to the offline case
 */
public class DeviceTicketSecurityDisplayable extends BaseDisplayable {

    public Spanned fromTo;

    /**
     * Creates the richText from, to-Info
     */
    public final void resetFromTo(String from, String to, ValidityInfo.TrafficType trafficType) {
        if ((from != null) && (to != null)) {
            // The MULTIPLE type gets the one-way icon, and every other type gets the two-ways
            // icon. trafficType must be non-null here, because a switch on a null enum throws
            // NullPointerException.
            switch (trafficType) {
                case MULTIPLE:
                    fromTo = DrawableHelper.addImageBetween(from,
                            to,
                            R.drawable.routeicon_one_way_medium);
                    break;
                default:
                    fromTo = DrawableHelper.addImageBetween(from,
                            to,
                            R.drawable.routeicon_two_ways_medium);
                    break;

            }
        } else {
            // If either name is missing, any earlier text is cleared.
            fromTo = null;
        }
    }

    /**
     * Gets the richText
     */
    public Spanned getFromTo() {
        return fromTo;
    }

    /**
     * Resets all data for the displayable
     */
    public void updateInfo(OrderItem orderItem, DeviceTicket deviceTicket) {
        // The order of preference is: device ticket names, first connection's station names, route
        // (using device ticket names), then product or entry-point text. orderItem must be
        // non-null. This first branch also requires the order item's connections and validity
        // info.
        if ((orderItem.getConnections() != null)
                && (orderItem.getValidityInfo() != null)
                && deviceTicket != null
                && deviceTicket.getTo() != null
                && deviceTicket.getFrom() != null) {
            // If we have the from and to datas with the order item validity, it should be used as first
            resetFromTo(deviceTicket.getFrom(), deviceTicket.getTo(),
                    (orderItem.getValidityInfo().getTrafficType() != null)
                            ? orderItem.getValidityInfo().getTrafficType()
                            : ValidityInfo.TrafficType.ONEWAY);
            // Only this branch calls refresh; the others just set fromTo.
            refresh();
        } else if ((orderItem.getConnections() != null)
                && (orderItem.getConnections().size() > 0)
                && (orderItem.getConnections().get(0).getFrom() != null)
                && (orderItem.getConnections().get(0).getTo() != null)
                && (orderItem.getValidityInfo() != null)) {
            // This uses the first connection only; a missing traffic type defaults to ONEWAY,
            // which gets the two-ways icon.
            resetFromTo(orderItem.getConnections().get(0).getFrom().getName(),
                    orderItem.getConnections().get(0).getTo().getName(),
                    (orderItem.getValidityInfo().getTrafficType() != null)
                            ? orderItem.getValidityInfo().getTrafficType()
                            : ValidityInfo.TrafficType.ONEWAY);
        }
        // Routes
        else if (orderItem.getRoute() != null) {
            // Routes always use MULTIPLE. If there is no device ticket, or it lacks a name, fromTo
            // ends up null.
            resetFromTo(deviceTicket != null ? deviceTicket.getFrom() : null,
                    deviceTicket != null ? deviceTicket.getTo() : null, ValidityInfo.TrafficType.MULTIPLE);
        }
        // Others are productDescriptions
        else {
            String productName = null;

            // A product name is looked up only for COUPON, SHOP and MULTIPLIER items.
            if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON
                    || orderItem.getOrderItemType() == OrderItem.OrderItemType.SHOP
                    || orderItem.getOrderItemType() == OrderItem.OrderItemType.MULTIPLIER) {
                productName = ProductDescription.getProductName(orderItem.getProductDescriptions());
            }

            // If there are productDescriptions take the productname
            if (productName != null) {
                fromTo = new SpannableString(productName);
            }
            // If it all fails take the entry point text
            else if (orderItem.getEntryPoint() != null) {
                // When an entry point is present, its title is expected to be non-null, and its
                // value is parsed as HTML.
                String trimmed = orderItem.getEntryPoint().getTitle().getValue();
                fromTo = HtmlUtils.fromHtml(trimmed);
            }
            // If we have a ticket with from, to data
            else if (deviceTicket != null && deviceTicket.getFrom() != null && deviceTicket.getTo() != null) {
                // This is the last fallback: plain device ticket names with the ONEWAY type, which
                // shows the two-ways icon.
                resetFromTo(deviceTicket.getFrom(), deviceTicket.getTo(), ValidityInfo.TrafficType.ONEWAY);
            } else {
                fromTo = null;
            }
        }
    }

}
