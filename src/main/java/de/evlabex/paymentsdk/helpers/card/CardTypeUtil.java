/*
 * Static card number helpers: brand detection by prefix, Luhn checksum, a length check against a
 * brand, conversion from the public CardBrand set to CardType, and the security code icon. The
 * global longVisa flag changes what detectCard and getCardType return for Visa. It therefore has
 * to be set before numbers are checked, and it affects every caller in the process.
 */
package de.evlabex.paymentsdk.helpers.card;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.R;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;

public class CardTypeUtil {

    /** While set, Visa numbers are detected as VISA_LONG (up to 19 digits). */
    public static boolean longVisa;

    public static void setLongVisa(boolean longVisa) {
        CardTypeUtil.longVisa = longVisa;
    }

    /**
     * Brand of the number (spaces ignored), looked up only among the supported types when they are
     * given. The longest matching prefix wins, but only once no other brand could still match a
     * longer number: until then the number is INCOMPLETE, so the brand never changes while digits
     * are added. An empty number or one of no supported brand is UNKNOWN.
     */
    public static CardType detectCard(String cardNumber, Set<CardType> supportedCardTypes) {
        // Spaces of the formatted field are removed before matching; null counts as empty.
        String digits = cardNumber == null ? "" : cardNumber.replace(" ", "");
        if (digits.isEmpty()) {
            return CardType.UNKNOWN;
        }
        CardType best = null;
        int bestLength = 0;
        boolean partial = false;
        for (CardType type : CardType.values()) {
            // Skips INCOMPLETE and UNKNOWN (no pattern), VISA_LONG (same pattern as VISA) and,
            // when a non-empty filter is given, brands outside it.
            if (type.prefix == null || type == CardType.VISA_LONG
                    || supportedCardTypes != null && !supportedCardTypes.isEmpty() && !supportedCardTypes.contains(type)) {
                continue;
            }
            Matcher matcher = type.prefix.matcher(digits);
            // lookingAt anchors the pattern at the first digit without needing to cover the whole
            // number, e.g. "4111" matches VISA with end 1.
            if (matcher.lookingAt()) {
                if (matcher.end() > bestLength) {
                    best = type;
                    bestLength = matcher.end();
                }
            } else {
                // hitEnd means the digits ran out before the pattern failed, so more digits could
                // still match: "6" matches MAESTRO, but DISCOVER's 6(011|...) hits the end, so the
                // result is INCOMPLETE.
                partial |= matcher.hitEnd();
            }
        }
        if (partial) {
            return CardType.INCOMPLETE;
        } else if (best == null) {
            return CardType.UNKNOWN;
        }
        // The filter was tested against VISA, not VISA_LONG; convertCardBrandsToCardTypes puts
        // both in the set because they share the name visa.
        return best == CardType.VISA && longVisa ? CardType.VISA_LONG : best;
    }

    /** Luhn check of the digits; spaces are ignored, anything else fails. */
    public static boolean isValid(String cardNumber) {
        // Throws NullPointerException on null, unlike detectCard.
        String digits = cardNumber.replace(" ", "");
        if (!digits.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            // i counts from the rightmost digit, so the check digit (i = 0) is never doubled.
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                // Subtracting 9 equals adding the digits of the doubled value, e.g. 7 doubled is
                // 14, and 1 + 4 = 5 = 14 - 9.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        // For 4111 1111 1111 1111 the doubled places give 8 + 7 × 2 = 22 and the others 8, so the
        // total is 30 and the number is valid.
        return sum % 10 == 0;
    }

    public static boolean cardNumberComplete(int length, CardType cardType) {
        // Both bounds are inclusive, e.g. 15 digits complete AMEX (15–15) and VISA (13–16) but not
        // MASTERCARD (16–16).
        return length >= cardType.getMinLength() && length <= cardType.getMaxLength();
    }

    /** Null stays null (all brands); Visa brings VISA_LONG along. */
    public static Set<CardType> convertCardBrandsToCardTypes(Set<CardBrand> cardBrands) {
        if (cardBrands == null) {
            return null;
        }
        // An empty input gives an empty set, which detectCard treats like null and so allows every
        // brand.
        Set<CardType> types = EnumSet.noneOf(CardType.class);
        for (CardBrand brand : cardBrands) {
            for (CardType type : CardType.values()) {
                // Matching is by name, so a brand whose name fits no CardType is left out without
                // notice.
                if (type.getName().equals(brand.getName())) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    public static CardType getCardType(String name) {
        for (CardType type : CardType.values()) {
            if (type.getName().equals(name)) {
                return type == CardType.VISA && longVisa ? CardType.VISA_LONG : type;
            }
        }
        // Also reached for a null or unrecognised name.
        return CardType.UNKNOWN;
    }

    /** Amex prints its four digits on the front, the others on the back. */
    public static int getSecurityCodeIcon(String cardName) {
        return CardType.AMEX.getName().equals(cardName) ? R.drawable.paymentsdk_ic_cvc_amex : R.drawable.paymentsdk_ic_cvc;
    }
}
