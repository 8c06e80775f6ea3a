/*
 * Turns a discount card's validity strings, read in year-month-day format, into Joda DateTime
 * values, or null when the card has no such string.
 */
package at.talrerix.ts.discountcards;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.utils.DateUtils;

import org.joda.time.DateTime;

/**
 * Utils for the DiscountCard class.
 */
public final class DiscountCardDateConversion {

    /**
     * A date time or null.
     */
    public static DateTime getValidTo(DiscountCard card) {
        // The card itself must be non-null; only its field is checked.
        if (card.getValidTo() != null) {
            return DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd, card.getValidTo(), false);
        }

        return null;
    }

    /**
     * A date time or null.
     */
    public static DateTime getValidFrom(DiscountCard card) {
        if (card.getValidFrom() != null) {
            return DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd, card.getValidFrom(), false);
        }
        return null;
    }
}
