package at.talrerix.ts.api.core.model;

/**
 * The type of product.
 */
public enum ProductType {

    SEASONTICKETS("seasonticket"),
    TIMETABLE("timetable"),


    SHOPENTRY("shopentry");

    /**
     * Type of product
     */
    public String type;

    ProductType(String type) {
        this.type = type;
    }

    /**
     * Return product type for string literal.
     */
    public static ProductType getTypeByName(String name) {
        // Matches the lowercase wire string such as "timetable", not the constant name;
        // case-sensitive, and null is returned for unknown or null names.
        for (ProductType type : ProductType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public final String getName() {
        return type;
    }
}
