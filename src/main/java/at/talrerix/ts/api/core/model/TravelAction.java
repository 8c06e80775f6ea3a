/*
 * Holds a travel action card filled by Gson: id, icon, background color, product type string,
 * from/to stations, localized title entries, a subtitle, customer vias and a shop entry point.
 * Callers can change the stations and the single via in place, and switchFromTo reverses the
 * direction. Both switchFromTo and getTextToVisible rely on the title list: it must be set, and
 * switching needs at least two entries.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.ColorAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringListAdapter;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class TravelAction {

    public String id;
    public String icon;
    /**
     * ColorAdapter turns the JSON color value into this int.
     */
    @JsonAdapter(ColorAdapter.class)
    public int backgroundColor;
    public String type;
    public boolean isAbroad;
    public boolean isRemovable;
    public TravelActionParameter.StationDataObject from;
    public TravelActionParameter.StationDataObject to;
    @JsonAdapter(InternationalStringListAdapter.class)
    public List<InternationalString> title;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString subtitle;
    /**
     * Filled from the JSON key customerVias; only the first element is used through getVia and
     * setVia.
     */
    @SerializedName("customerVias")
    public List<Via> mViaList;

    @SerializedName("entrypoint")
    public EntryPoint entryPoint;

    public String shopEntryName;

    @Override
    public String toString() {
        return "TravelAction{" +
            "id='" + id + '\'' +
            ", icon='" + icon + '\'' +
            ", backgroundColor=" + backgroundColor +
            ", type='" + type + '\'' +
            ", isAbroad=" + isAbroad +
            ", isRemovable=" + isRemovable +
            ", from=" + from +
            ", to=" + to +
            ", title=" + title +
            ", subtitle=" + subtitle +
            ", entryPoint=" + entryPoint +
            '}';
    }

    public TravelAction() {
    }

    public TravelAction(String id, EntryPoint entryPoint) {
        this.id = id;
        this.entryPoint = entryPoint;
    }

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public String getShopEntryName() {
        return shopEntryName;
    }

    public TravelAction(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Converts the raw type string through ProductType.getTypeByName on each call; nothing is
     * cached.
     */
    public ProductType getProductType() {
        return ProductType.getTypeByName(type);
    }

    public List<InternationalString> getTitle() {
        return title;
    }

    public InternationalString getSubtitle() {
        return subtitle;
    }

    public boolean isAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(boolean isAbroad) {
        this.isAbroad = isAbroad;
    }

    public boolean isRemovable() {
        return isRemovable;
    }

    public TravelActionParameter.StationDataObject getFrom() {
        return from;
    }

    public void setFrom(TravelActionParameter.StationDataObject from) {
        this.from = from;
    }

    public TravelActionParameter.StationDataObject getTo() {
        return to;
    }

    public void setTo(TravelActionParameter.StationDataObject to) {
        this.to = to;
    }

    /**
     * Returns if the text within 'from' and 'to' fields is visible
     *
     * @return true if the 'from' - 'to' text should be visible, false otherwise
     */
    public boolean getTextToVisible() {
        // True when the title has at least two entries, for example [from, to]. The title must not
        // be null, since size is called on it directly.
        return getTitle().size() > 1;
    }

    public Via getVia() {
        // Returns the first via, or null when the list is null or empty.
        return mViaList != null && !mViaList.isEmpty() ? mViaList.get(0) : null;
    }

    /**
     * Leaves exactly one element: it reuses the existing list after clearing it, or creates one of
     * capacity 1. setVia(null) stores a null element, so getVia then returns null.
     */
    public void setVia(Via via) {
        if (mViaList == null) {
            mViaList = new ArrayList<>(1);
        } else {
            mViaList.clear();
        }
        mViaList.add(via);
    }

    /**
     * Switch the station pair and the order of the title entries.
     */
    public void switchFromTo() {
        // The old from is saved first because setFrom(to) overwrites it before setTo can use it.
        TravelActionParameter.StationDataObject oldFrom = from;
        setFrom(to);
        setTo(oldFrom);

        // Needs at least two title entries or get(1) throws. A new list holds only the swapped
        // pair, so [A, B, C] becomes [B, A]; calling this twice restores from, to and the first
        // two titles.
        InternationalString oldFromName = title.get(0);
        InternationalString oldToName = title.get(1);
        title = new ArrayList<>();
        title.add(oldToName);
        title.add(oldFromName);
    }
}
