/*
 * Gson model of an insurance offer in the shopping cart: its price, type, localized texts and the
 * ids of the order items it applies to. Gson fills the public fields when it reads a cart.
 * isCovered checks an order item against orderItemIds, and setSelected changes the selection flag
 * that isSelected and the JSON key "selected" read.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

public class Insurance {

    /**
     * These are the known values of type. The type field is a free string and is never checked
     * against these constants.
     */
    public static final String TYPE_CANCEL = "CANCEL";
    public static final String TYPE_TRAVEL = "TRAVEL";
    public boolean selected;
    public float price;
    public String type;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString title;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString link;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString linkText;
    /**
     * This is null when the JSON has no such array, and isCovered treats that case as covering
     * nothing.
     */
    public List<String> orderItemIds;
    /**
     * Written only by setSelected; transient, so Gson does not serialize it next to "selected".
     */
    public transient boolean mSelected;

    /**
     * Returns the "selected" flag, as deserialized or as last set by setSelected.
     */
    public boolean isSelected() {
        return selected;
    }


    /**
     * Sets selected and mSelected, so isSelected and toString see the new value.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        this.mSelected = selected;
    }


    public float getPrice() {
        return price;
    }


    public String getType() {
        return type;
    }


    public InternationalString getTitle() {
        return title;
    }


    public InternationalString getLink() {
        return link;
    }


    public InternationalString getLinkText() {
        return linkText;
    }


    /**
     * Returns false if orderItemIds is null; otherwise it tests list membership by String.equals.
     * For example, ids ["a","b"] with "b" give true and with "c" give false.
     */
    public boolean isCovered(final String orderItemId) {
        return null != orderItemIds && orderItemIds.contains(orderItemId);
    }


    @Override
    public String toString() {
        return "Insurance{" +
               "selected=" + selected +
               ", price=" + price +
               ", type='" + type + '\'' +
               ", title='" + title + '\'' +
               ", link=" + link +
               ", linkText=" + linkText +
               ", orderItemIds=" + orderItemIds +
               '}';
    }

}
