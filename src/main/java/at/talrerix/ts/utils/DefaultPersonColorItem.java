package at.talrerix.ts.utils;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PersonColorItem;

/**
 * This will define a default entry for passenger colors to use as fallback.
 */
public final class DefaultPersonColorItem {
    /**
     * Will return the fallback passenger color item.
     */
    public static PersonColorItem get() {
        final PersonColorItem.Builder builder = new PersonColorItem.Builder();
        //The color id marks this item as the fallback.
        builder.setColorId("fallBackColor1");
        // All three shades come from the ticketshop_personen_3 colour family so that the fallback
        // matches an existing passenger colour.
        builder.setDefaultColor(Utils.getHexColorFromInt(DeprecationUtil.getColor(R.color.ticketshop_personen_3)));
        builder.setDarker(Utils.getHexColorFromInt(DeprecationUtil.getColor(R.color.ticketshop_personen_3_darker)));
        builder.setLighter(Utils.getHexColorFromInt(DeprecationUtil.getColor(R.color.ticketshop_personen_3_lighter)));
        // defaultItem1 builds the result, not the usual build.
        return builder.defaultItem1();
    }
}
