/*
 * Models one node of a nested shop listing. items holds child ShopItems of the same type, so the
 * tree can nest to any depth. displayType marks a node as FOLDER or ENTRY, and entryPoint or
 * entrypointId links it to an entry point. Gson fills every field, using custom adapters for the
 * localized title list, the subtitle and the background colour.
 */
package at.talrerix.ts.api.core.model.shop;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.ColorAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringListAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopItem {

    public ShopItem() {
    }

    /**
     * Gson maps these by constant name, so the JSON must say FOLDER or ENTRY exactly. Other text
     * yields null.
     */
    public enum DisplayType {
        FOLDER,
        ENTRY;

        DisplayType() {
        }
    }

    public EntryPoint getEntryPoint() {
        return this.entryPoint;
    }

    public String getShopEntryName() {
        return shopEntryName;
    }

    public static enum IconType {
        SMALL,
        LARGE;

        IconType() {
        }
    }


    public String getId() {
        return id;
    }

    /**
     * A list of localized strings rather than a single one, produced by
     * InternationalStringListAdapter.
     */
    public List<InternationalString> getTitle() {
        return title;
    }

    public InternationalString getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public IconType getIconType() {
        return iconType;
    }

    /**
     * Returns the boxed colour produced by ColorAdapter, or null when none was supplied, so
     * callers must check for null before unboxing to int.
     */
    public Integer getBackgroundColor() {
        if (backgroundColor == null) {
            return null;
        } else {
            return backgroundColor;
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public String getEntrypointId() {
        return entrypointId;
    }

    @SerializedName("entrypoint")
    public EntryPoint entryPoint;
    public String shopEntryName;
    public String id;
    @JsonAdapter(InternationalStringListAdapter.class)
    public List<InternationalString> title;
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString subtitle;
    public String icon;
    public IconType iconType;
    /**
     * Child nodes of this item. toString recurses into them, so printing a root prints every
     * descendant.
     */
    public List<ShopItem> items;

    public List<ShopItem> getItems() {
        return items;
    }

    @JsonAdapter(ColorAdapter.class)
    public Integer backgroundColor;
    /**
     * Has no getter and is reachable only through the public field or toString.
     */
    public String headerImage;
    public DisplayType displayType;
    public String entrypointId;

    @Override
    public String toString() {
        return "ShopItem{" +
                "title=" + title +
                ", subtitle=" + subtitle +
                ", icon='" + icon + '\'' +
                ", headerImage='" + headerImage + '\'' +
                ", iconType=" + iconType +
                ", backgroundColor=" + backgroundColor +
                ", displayType=" + displayType +
                ", entrypointId='" + entrypointId + '\'' +
                ", items=" + items +
                ", shopEntryName='" + shopEntryName + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
