/*
 * Lists the sex values a profile can hold and the code each stores, e.g. FEMALE as "W".
 */
package at.talrerix.ts.api.core.model;

public enum SexType {

    NONE("NONE"),
    FEMALE("W"),
    MALE("M");

    public final String typeString;

    SexType(final String type) {
        this.typeString = type;
    }

    public String getTypeString() {
        return this.typeString;
    }
}
