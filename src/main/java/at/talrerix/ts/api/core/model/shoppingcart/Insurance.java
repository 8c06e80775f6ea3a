package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

/**
 * Shopping cart insurance offer as read from JSON; title, link and linkText go through
 * InternationalStringAdapter.
 */
public class Insurance {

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
    public List<String> orderItemIds;
    /**
     * Written only by setSelected; Gson also serializes it under its own name, next to "selected".
     */
    public boolean mSelected;

    /**
     * Returns the deserialized "selected" flag, so a call to setSelected is not seen here.
     */
    public boolean isSelected() {
        return selected;
    }


    /**
     * Sets mSelected, not selected, so isSelected and toString keep the earlier value.
     */
    public void setSelected(boolean selected) {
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
     * False when orderItemIds is null, so a missing list means no item is covered.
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
