/*
 * Lists card brands with the data that detection and formatting read: a regex for the start of the
 * digits, accepted number lengths, security code length, space positions and an icon.
 * CardTypeUtil.detectCard tries each prefix pattern and keeps the longest match. It skips
 * VISA_LONG, INCOMPLETE and UNKNOWN and decides on those itself. The fields are public and not
 * final, so a change to one is seen by every user of the constant.
 */
package de.evlabex.paymentsdk.helpers.card;

import de.evlabex.paymentsdk.R;

import java.util.regex.Pattern;

/**
 * Card brands with their number prefixes (IIN ranges), number lengths, security code length and
 * the positions of the spaces that group the number. VISA_LONG is VISA with up to 19 digits;
 * INCOMPLETE is a prefix that may still become a known brand.
 */
public enum CardType {
    VISA("visa", "4", 13, 16, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_visa),
    /**
     * Same prefix as VISA; detectCard skips it in the loop and returns it in place of VISA only
     * while CardTypeUtil.longVisa is set.
     */
    VISA_LONG("visa", "4", 13, 19, 3, new int[]{4, 8, 12, 16}, R.drawable.paymentsdk_ic_visa),
    /**
     * Covers 51–55 and the 2221–2720 range: 222 followed by 1–9, 223–229, 23–26, 270, 271 and
     * 2720.
     */
    MASTERCARD("mastercard", "5[1-5]|2(2(2[1-9]|[3-9])|[3-6]|7([01]|20))", 16, 16, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_mastercard),
    /**
     * Spaces after the 4th and 10th digit give the 4-6-5 layout.
     */
    AMEX("amex", "3[47]", 15, 15, 4, new int[]{4, 10}, R.drawable.paymentsdk_ic_amex),
    DINERS("diners", "3(0[0-5]|[689])", 14, 14, 3, new int[]{4, 10}, R.drawable.paymentsdk_ic_diners),
    DISCOVER("discover", "6(011|4[4-9]|5)", 16, 19, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_discover),
    JCB("jcb", "35(2[89]|[3-8])", 16, 16, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_jcb),
    CUP("cup", "62", 16, 19, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_cup),
    /**
     * Also matches every number that DISCOVER or CUP match, but their longer match wins in
     * detectCard: 6011 matches DISCOVER with length 4 against MAESTRO's 1.
     */
    MAESTRO("maestro", "5[06-9]|6", 12, 19, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_maestro),
    /**
     * Blocks {4, 9} group the 15 digits as 4-5-6.
     */
    UATP("uatp", "1", 15, 15, 0, new int[]{4, 9}, R.drawable.paymentsdk_ic_uatp),
    MIR("mir", "220[0-4]", 16, 19, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_mir),
    UZCARD("uzcard", "8600", 16, 16, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_uzcard),
    ARCA("arca", "9051", 16, 16, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_arca),
    /**
     * No prefix, so detectCard never matches it; it returns this constant while a longer number
     * could still match some brand.
     */
    INCOMPLETE("incomplete", null, 19, 19, 3, new int[]{4, 8, 12}, R.drawable.paymentsdk_ic_unknown_card),
    /**
     * Accepts 12 to 19 digits, so cardNumberComplete is true for any length in that range.
     */
    UNKNOWN("unknown", null, 12, 19, 3, null, R.drawable.paymentsdk_ic_unknown_card);

    public String name;
    public Pattern prefix;
    public int minLength;
    public int maxLength;
    public int securityCodeLength;
    /**
     * One array per constant; writing into the array that getBlocks returns changes it for every
     * user.
     */
    public int[] blocks;
    public int iconId;

    CardType(String name, String prefix, int minLength, int maxLength, int securityCodeLength, int[] blocks, int iconId) {
        this.name = name;
        // Compiled once per constant; null keeps the brand out of prefix matching.
        this.prefix = prefix == null ? null : Pattern.compile(prefix);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.securityCodeLength = securityCodeLength;
        this.blocks = blocks;
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /** 0 for brands without a security code. */
    public int getSecurityCodeLength() {
        return securityCodeLength;
    }

    /** Space positions in the digits, e.g. {4, 8, 12}; null when the layout is unknown. */
    public int[] getBlocks() {
        return blocks;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Returns the same icon as getIconId.
     */
    public int getIconForAnimatedCardId() {
        return iconId;
    }

    public int getSecurityCodeHintId() {
        return R.string.paymentsdk_card_security_code_hint;
    }
}
