/*
 * Data holder for one selectable option attached to a connection, filled by Gson from JSON by
 * field name. The item carries its price in the nested CityticketAdditionalPrice and its dated
 * options in a list of CityticketValidity. Selection is the only state meant to change after
 * parsing: setSelected exists both on the item and on each validity, and the two flags are set
 * independently of each other.
 */
package at.talrerix.ts.api.core.model.connectiondetail;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.offers.Offers;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CityTicketItem {

    public boolean disabled;
    public String id;
    public boolean isOnJourneyEnd;
    public List<Offers.Note> notes;
    public CityticketAdditionalPrice price;
    public boolean selected;
    /**
     * Read and written through InternationalStringAdapter instead of Gson's default object
     * mapping, so the JSON form is whatever that adapter accepts.
     */
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString title;
    public String type;
    public List<CityticketValidity> validities;
    /**
     * Kept as plain strings with no selection flag, separate from validities; nothing here keeps
     * the two lists in step.
     */
    public List<String> validity;

    @Override
    public String toString() {
        // Prints every field of the item; nested price and validities print through their own
        // toString.
        return "CityTicketItem{" +
                "disabled=" + disabled +
                ", id='" + id + '\'' +
                ", isOnJourneyEnd=" + isOnJourneyEnd +
                ", notes=" + notes +
                ", price=" + price +
                ", selected=" + selected +
                ", title=" + title +
                ", type='" + type + '\'' +
                ", validities=" + validities +
                ", validity=" + validity +
                '}';
    }

    public String getId() {
        return id;
    }

    public CityticketAdditionalPrice getPrice() {
        return price;
    }

    public List<CityticketValidity> getValidities() {
        return validities;
    }

    public boolean isSelected() {
        return selected;
    }

    public InternationalString getTitle() {
        return title;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Changes only this item's flag; the selected flags inside validities are left as they are.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<Offers.Note> getNotes() {
        return notes;
    }

    public static final class CityticketAdditionalPrice {
        /**
         * Boxed, so the value is null when the JSON has no surcharge, and getSurcharge then
         * returns null.
         */
        public Double surcharge;

        /**
         * JSON key "saving" maps to this prefixed field; it is boxed, so it is null when the key
         * is absent.
         */
        @SerializedName("saving")
        public Double mSaving;

        public Double getSurcharge() {
            return surcharge;
        }

        public Double getSaving() {
            return mSaving;
        }

        @Override
        public String toString() {
            return "CityticketAdditionalPrice{" +
                    "surcharge=" + surcharge +
                    '}';
        }
    }

    public static final class CityticketValidity {
        /**
         * Kept as the raw JSON string; no date adapter is applied, so callers must parse it
         * themselves.
         */
        public String date;
        public boolean selected;

        @Override
        public String toString() {
            return "CityticketValidity{" +
                    "date='" + date + '\'' +
                    ", selected=" + selected +
                    '}';
        }

        public String getDate() {
            return date;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Toggles this validity alone; other validities and the owning item are not updated.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
