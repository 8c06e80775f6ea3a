/*
 * Describes how a train or bus category is shown: its names, an icon id and six colors.
 * ColorAdapter decodes the colors into nullable Integer values, and InternationalStringAdapter
 * reads place and longName. The getters turn a missing displayName into an empty string and a
 * missing background or bar color into 0, while the font color getter can still return null.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.ColorAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

/**
 * The model representing category of a train/bus in a travel
 */
public final class Category {

    public String name;

    public String number;

    public String iconId;

    /**
     * Integer rather than int, so a color absent from the JSON stays null until a getter applies
     * its default.
     */
    @JsonAdapter(ColorAdapter.class)
    public Integer backgroundColor;

    @JsonAdapter(ColorAdapter.class)
    public Integer fontColor;

    @JsonAdapter(ColorAdapter.class)
    public Integer barColor;

    @JsonAdapter(ColorAdapter.class)
    public Integer backgroundColorDisabled;

    @JsonAdapter(ColorAdapter.class)
    public Integer barColorDisabled;

    @JsonAdapter(ColorAdapter.class)
    public Integer fontColorDisabled;

    public String direction;

    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString place;

    public boolean train;

    public String displayName;

    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString longName;

    public String getDisplayName() {
        // Returning "" lets callers display or concatenate the name without a null check.
        if(displayName == null) {
            return "";
        }

        return displayName;
    }

    public String getNumber() {
        return number;
    }

    public String getIconId() {
        return iconId;
    }

    public Integer getBackgroundColor() {
        // getBackgroundColor, getBarColor and getBarColorDisabled share this rule; fontColor,
        // backgroundColorDisabled and fontColorDisabled have no such default.
        if(backgroundColor == null) {
            return 0;
        }
        return backgroundColor;
    }

    public Integer getFontColor() {
        return fontColor;
    }

    public Integer getBarColor() {
        if(barColor == null) {
            return 0;
        }
        return barColor;
    }

    public Integer getBarColorDisabled() {
        if(barColorDisabled == null) {
            return 0;
        }
        return barColorDisabled;
    }

    public String getDirection() {
        return direction;
    }

    public InternationalString getPlace() {
        return place;
    }

    public boolean isTrain() {
        return train;
    }

    public InternationalString getLongName() {
        return longName;
    }
}
