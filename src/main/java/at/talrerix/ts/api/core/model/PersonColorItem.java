/*
 * Holds one color choice for a person: an id, default, darker and lighter color strings, and a
 * selection flag kept only in memory. Instances come from three routes: the no-arg constructor
 * with fields set directly, the copy constructor, or Builder, whose setters fill its own fields
 * and whose defaultItem1 copies them into a new item. getDefaultColorInt turns the default color
 * string into an int through the color parser that Configuration supplies.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.internal.Configuration;

/**
 * A person color
 *
 */
public final class PersonColorItem {

    public String colorId;
    public String defaultColor;
    public String darker;
    public String lighter;
    /**
     * Marked transient, so serialization that honours the modifier leaves it out; it is false on
     * every newly created instance.
     */
    public transient boolean selected;


    @Override
    public String toString() {
        return "PersonColorItem{" +
                "selected=" + selected +
                ", colorId='" + colorId + '\'' +
                ", defaultColor='" + defaultColor + '\'' +
                ", darker='" + darker + '\'' +
                ", lighter='" + lighter + '\'' +
                '}';
    }


    public PersonColorItem() {

    }

    /**
     * Copies the four color fields but not selected, so the copy always starts unselected; a null
     * obj throws NullPointerException.
     */
    public PersonColorItem(PersonColorItem obj) {
        colorId = obj.colorId;
        defaultColor = obj.defaultColor;
        darker = obj.darker;
        lighter = obj.lighter;
    }

    public String getColorId() {
        return colorId;
    }

    /**
     * @return color as string, e.g. "#D26A00"
     */
    public String getDefaultColor() {
        return defaultColor;
    }

    /**
     * @return integer presentation of the color, unlike {@link #getDefaultColor()}
     */
    public int getDefaultColorInt() {
        // Parsing is delegated to whatever parser Configuration returns at call time, so the int
        // produced for a string such as "#D26A00" depends on that configured parser.
        return Configuration.getColorParser().parseColor(defaultColor);
    }

    public String getDarker() {
        return darker;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLighter() {
        return lighter;
    }

    public static final class Builder {
        public String colorId;
        public String defaultColor;
        public String darker;
        public String lighter;

        public void setColorId(final String colorId) {
            this.colorId = colorId;
        }

        public void setDefaultColor(final String defaultColor) {
            this.defaultColor = defaultColor;
        }

        public void setDarker(final String darker) {
            this.darker = darker;
        }

        public void setLighter(final String lighter) {
            this.lighter = lighter;
        }

        /**
         * Each call creates a fresh item from the builder's current fields, so one Builder can
         * produce several independent items, and later setter calls do not change items already
         * built.
         */
        public PersonColorItem defaultItem1() {
            PersonColorItem pci = new PersonColorItem();
            pci.colorId = this.colorId;
            pci.defaultColor = this.defaultColor;
            pci.darker = this.darker;
            pci.lighter = this.lighter;
            return pci;
        }
    }
}
