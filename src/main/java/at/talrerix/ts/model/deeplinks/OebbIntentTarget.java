/*
 * Maps link target strings to constants, keeping each link spelling in name.
 */
package at.talrerix.ts.model.deeplinks;

public enum  OebbIntentTarget {
    POSTCHECKOUT("postcheckout"),
    HOME("home"),
    RELATION("relation"),
    TICKET("voucher");

    public final String name;

    OebbIntentTarget(String s) {
        name = s;
    }

    /**
     * Same case-insensitive lookup as the command enum: "Voucher" gives TICKET, while "ticket" or
     * null gives null.
     */
    public static OebbIntentTarget fromString(String text) {
        for (OebbIntentTarget target : OebbIntentTarget.values()) {
            if (target.getName().equalsIgnoreCase(text)) {
                return target;
            }
        }
        return null;
    }

    public final String getName() {
        return name;
    }
}
