/*
 * Static string builders: wording lookups with arguments, grouping of codes into four-character
 * blocks, euro amounts with two decimals through Utils.formatString, and HTML validity texts built
 * from offer scopes with wording keys held in ConnectionHelper.
 */
package at.talrerix.ts.utils;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.wording.Wording;

import java.util.List;

/**
 * Text helpers of the app (wording formats, codes, prices); not android.text.TextUtils.
 */
public final class TextUtils {

    /**
     * The wording of the key with {0}, {1}, ... replaced by the arguments.
     */
    public static String formatWithWording(String wordingKey, Object... args) {
        return Wording.getString(wordingKey, args);
    }

    /**
     * Groups a code in blocks of four, e.g. "60148012" gives "6014 8012".
     */
    public static String formatNumbersAsCode(String code) {
        if (code == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            // A space goes before every fourth index after the first, so a 10-character code
            // becomes blocks of 4, 4 and 2. The characters are not required to be digits.
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(code.charAt(i));
        }
        return builder.toString();
    }

    /**
     * E.g. 3.5 gives "€ 3.50"; null gives null.
     */
    public static String getDoubleInEuroFormat(Double value) {
        // Uses the English locale of formatString, so the separator is a point and the value is
        // rounded half-up to cents.
        return value == null ? null : Utils.formatString("€ %.2f", value);
    }

    /**
     * HTML text of the stretches a reduced offer is valid for: the first with the start wording,
     * the last (of two or more) with the end wording, those between with the middle wording.
     */
    public static String getReductionText(List<Offers.Scope> scopes) {
        if (Utils.isNullOrEmpty(scopes)) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < scopes.size(); i++) {
            Offers.Scope scope = scopes.get(i);
            // Scopes missing either end are skipped. If every scope is skipped, the result is an
            // empty string, not null.
            if (scope.getFrom() == null || scope.getTo() == null) {
                continue;
            }
            // The key depends on the scope's index in the full list, not among the scopes kept.
            // For example, three scopes give START, MIDDLE and END, two give START and END, and a
            // single scope gives START.
            String key = i == 0 ? ConnectionHelper.TIMETABLE_TICKET_VALID_FROM_TO_START
                    : i < scopes.size() - 1 ? ConnectionHelper.TIMETABLE_TICKET_VALID_FROM_TO_MIDDLE
                    : ConnectionHelper.TIMETABLE_TICKET_VALID_FROM_TO_END;
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(Wording.getString(key, "<b>" + scope.getFrom().getName() + "</b>", "<b>" + scope.getTo().getName() + "</b>"));
        }
        return text.toString();
    }

    public static String getReductionTextForInfoCard(List<Offers.Scope> scopes) {
        return getReductionText(scopes);
    }
}
