/*
 * Validates card payment form input and moves focus to a wrong field. validateCardUserInput checks
 * the holder, number and expiry only for new cards, and checks the security code for every card.
 * It reports each failure through the listener's onError callbacks with messages from
 * PaymentPageStyle, then calls requestFocusOnInvalidField once with the collected error flags.
 * Expiry checks compare against currentMonth and currentYear, which are read once at class load.
 * validateCardNumber, validateExpDate and the plain security-code checks return a boolean without
 * any callbacks.
 */
package de.evlabex.paymentsdk.helpers.validator;

import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.models.PaymentPageStyle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CardInputValidator {

    /**
     * The field that has focus when validation runs; it decides which invalid field is tried
     * first.
     */
    public enum CURRENT_FOCUS_HOLDER { CARD_NUMBER, CARD_HOLDER, EXP_DATE, SEC_CODE }

    /**
     * The two-digit month and year are captured once at class load and never refreshed, so a
     * process that stays alive across a month boundary keeps comparing against the old month.
     */
    public static int currentMonth = Integer.valueOf(new SimpleDateFormat("MM", Locale.GERMANY).format(new Date()));
    public static int currentYear = Integer.valueOf(new SimpleDateFormat("yy", Locale.GERMANY).format(new Date()));

    /**
     * Asks the listener to focus at most one field: the current field if it has an error,
     * otherwise the first erroneous field in a fallback order that skips the current one. With
     * focusEnabledOnError the fallback order is number, expiry, security code, holder. Without it
     * the order is holder, number, expiry, security code. If no flag is set, nothing is called. A
     * null currentFocusHolder makes the switch throw NullPointerException.
     */
    public static void requestFocusOnInvalidField(boolean errorCardHolder, boolean errorCardNumber,
                                  boolean errorExpDate, boolean errorSecCode, boolean focusEnabledOnError,
                                  CardInputValidatorResponseListener cardInputValidatorResponseListener,
                                  CURRENT_FOCUS_HOLDER currentFocusHolder) {
        if (focusEnabledOnError) {

            switch (currentFocusHolder) {
                case CARD_HOLDER:
                    if (errorCardHolder) {
                        cardInputValidatorResponseListener.requestFocusCardHolder();
                    } else {
                        if (errorCardNumber) {
                            cardInputValidatorResponseListener.requestFocusCardNumber();
                        } else {

                            if (errorExpDate) {
                                cardInputValidatorResponseListener.requestFocusExpDate();
                            } else {
                                if (errorSecCode) {
                                    cardInputValidatorResponseListener.requestFocusSecurityCode();
                                }
                            }
                        }
                    }
                    break;

                case CARD_NUMBER:
                    if (errorCardNumber) {
                        cardInputValidatorResponseListener.requestFocusCardNumber();
                    } else {
                        if (errorExpDate) {
                            cardInputValidatorResponseListener.requestFocusExpDate();
                        } else {
                            if (errorSecCode) {
                                cardInputValidatorResponseListener.requestFocusSecurityCode();
                            } else {
                                if (errorCardHolder) {
                                    cardInputValidatorResponseListener.requestFocusCardHolder();
                                }
                            }
                        }
                    }
                    break;

                case EXP_DATE:
                    if (errorExpDate) {
                        cardInputValidatorResponseListener.requestFocusExpDate();
                    } else {
                        if (errorCardNumber) {
                            cardInputValidatorResponseListener.requestFocusCardNumber();
                        } else {
                            if (errorSecCode) {
                                cardInputValidatorResponseListener.requestFocusSecurityCode();
                            } else {
                                if (errorCardHolder) {
                                    cardInputValidatorResponseListener.requestFocusCardHolder();
                                }
                            }
                        }
                    }
                    break;

                case SEC_CODE:
                    if (errorSecCode) {
                        cardInputValidatorResponseListener.requestFocusSecurityCode();
                    } else {
                        if (errorCardNumber) {
                            cardInputValidatorResponseListener.requestFocusCardNumber();
                        } else {
                            if (errorExpDate) {
                                cardInputValidatorResponseListener.requestFocusExpDate();
                            } else {
                                if (errorCardHolder) {
                                    cardInputValidatorResponseListener.requestFocusCardHolder();
                                }
                            }
                        }
                    }
                    break;
            }

        } else {
            switch (currentFocusHolder) {
                case CARD_HOLDER:
                    if (errorCardHolder) {
                        cardInputValidatorResponseListener.requestFocusCardHolder();
                    } else if (errorCardNumber) {
                        cardInputValidatorResponseListener.requestFocusCardNumber();
                    } else if (errorExpDate) {
                        cardInputValidatorResponseListener.requestFocusExpDate();
                    } else if (errorSecCode) {
                        cardInputValidatorResponseListener.requestFocusSecurityCode();
                    }
                    break;

                case CARD_NUMBER:
                    if (errorCardNumber) {
                        cardInputValidatorResponseListener.requestFocusCardNumber();
                    } else if (errorCardHolder) {
                        cardInputValidatorResponseListener.requestFocusCardHolder();
                    } else if (errorExpDate) {
                        cardInputValidatorResponseListener.requestFocusExpDate();
                    } else if (errorSecCode) {
                        cardInputValidatorResponseListener.requestFocusSecurityCode();
                    }
                    break;

                case EXP_DATE:
                    if (errorExpDate) {
                        cardInputValidatorResponseListener.requestFocusExpDate();
                    } else if (errorCardHolder) {
                        cardInputValidatorResponseListener.requestFocusCardHolder();
                    } else if (errorCardNumber) {
                        cardInputValidatorResponseListener.requestFocusCardNumber();
                    } else if (errorSecCode) {
                        cardInputValidatorResponseListener.requestFocusSecurityCode();
                    }
                    break;

                case SEC_CODE:
                    if (errorSecCode) {
                        cardInputValidatorResponseListener.requestFocusSecurityCode();
                    } else if (errorCardHolder) {
                        cardInputValidatorResponseListener.requestFocusCardHolder();
                    } else if (errorCardNumber) {
                        cardInputValidatorResponseListener.requestFocusCardNumber();
                    } else if (errorExpDate) {
                        cardInputValidatorResponseListener.requestFocusExpDate();
                    }
                    break;
            }
        }
    }

    /**
     * Validates card details.
     *
     * @param cardHolder                          Provided card holder name
     * @param cardInputValidatorResponseListener  Input validation response listener
     * @param paymentPageStyle                    Error messages set to default
     * @param cardNumber                          Provided card number
     * @param securityCode                        Input from the security code field
     * @param storedCard                          initialize this SDK by stored card
     * @param expDate                             Input from the expiration date field
     * @param currentFocusEnabledOnError          selects the order in which invalid fields get focus
     * @param currentFocusHolder                  field that currently holds the focus
     * @param currentFocusEnabledOnInvalidCardHolder whether the card holder name is validated
     * @return true means that all values are valid and false otherwise.
     */
    public static boolean validateCardUserInput(String cardHolder, PaymentPageStyle paymentPageStyle,
            String cardNumber, String expDate, String securityCode, boolean storedCard,
            CardInputValidatorResponseListener cardInputValidatorResponseListener,
            boolean currentFocusEnabledOnError, CURRENT_FOCUS_HOLDER currentFocusHolder,
            boolean currentFocusEnabledOnInvalidCardHolder) {
        // validationSuccessful gathers the results of every check except the security code. The
        // four error flags only feed the focus decision.
        boolean validationSuccessful = true;
        boolean errorCardHolder = false;
        boolean errorCardNumber = false;
        boolean errorExpDate = false;
        boolean errorSecCode = false;

        // Stays null for stored cards, which makes validateSecurityCodeInput fall back to a 3-4
        // digit length check.
        CardType cardType = null;
        // Stored cards skip the holder, number and expiry checks. For new cards cardHolder,
        // cardNumber and expDate must be non-null.
        if (!storedCard) {
            final String holder = cardHolder.trim();

            // The holder is checked only when this flag is set. An empty name and a name over 32
            // characters both report errorInvalidLastName.
            if (currentFocusEnabledOnInvalidCardHolder) {
                if (holder.isEmpty()) {
                    errorCardHolder = true;
                    cardInputValidatorResponseListener
                            .onErrorCardHolder(paymentPageStyle.errorInvalidLastName);
                    validationSuccessful = false;
                } else if (!InputValidator.isValidNameLength(holder)) {
                    errorCardHolder = true;
                    cardInputValidatorResponseListener
                            .onErrorCardHolder(paymentPageStyle.errorInvalidLastName);
                    validationSuccessful = false;
                }
            }

            // The three number checks are independent, so one bad number can call
            // onErrorCardNumber up to three times in a single run.
            if (cardNumber.isEmpty()) {
                errorCardNumber = true;
                cardInputValidatorResponseListener
                        .onErrorCardNumber(paymentPageStyle.errorInvalidCardNumber);
                validationSuccessful = false;
            }

            cardType = CardTypeUtil.detectCard(cardNumber, null);

            if (cardType == CardType.UNKNOWN || cardType == CardType.INCOMPLETE) {
                errorCardNumber = true;
                cardInputValidatorResponseListener
                        .onErrorCardNumber(paymentPageStyle.errorInvalidCardNumber);
                validationSuccessful = false;
            }

            if (!CardTypeUtil.isValid(cardNumber)) {
                errorCardNumber = true;
                cardInputValidatorResponseListener
                        .onErrorCardNumber(paymentPageStyle.errorInvalidCardNumber);
                validationSuccessful = false;
            }

            if (expDate.isEmpty() || !validateExpDate(expDate)) {
                errorExpDate = true;
                cardInputValidatorResponseListener
                        .onErrorExpDate(paymentPageStyle.errorInvalidCardDate);
                validationSuccessful = false;
            }
        }

        // Runs for both stored and new cards. It reports its own error through the listener, so
        // only the flag is set here.
        final boolean securityCodeValid = validateSecurityCodeInput(cardType, securityCode,
                paymentPageStyle, storedCard, cardInputValidatorResponseListener);

        if (!securityCodeValid) {
            errorSecCode = true;
        }

        requestFocusOnInvalidField(errorCardHolder, errorCardNumber, errorExpDate, errorSecCode,
                currentFocusEnabledOnError, cardInputValidatorResponseListener,
                currentFocusHolder);

        // Both parts must pass. The focus request above has already run, and it calls no focus
        // method when every flag is false.
        return validationSuccessful && securityCodeValid;
    }

    public static boolean validateCardNumber(String cardNumber) {
        // Uses the same three number checks as validateCardUserInput, without callbacks; an empty
        // string is invalid whatever the other checks return.
        boolean valid = !cardNumber.isEmpty();
        CardType cardType = CardTypeUtil.detectCard(cardNumber, null);

        if (cardType == CardType.UNKNOWN || cardType == CardType.INCOMPLETE) {
            valid = false;
        }

        if (!CardTypeUtil.isValid(cardNumber)) {
            valid = false;
        }

        return valid;
    }

    public static boolean validateExpDate(String expirationDate) {
        // && binds tighter than ||, so input passes either as a one- or two-digit month with a
        // four-digit year or as MM/YY, each with its own expiry check. "1/25" matches neither
        // pattern and fails.
        return expirationDate.matches("\\d{1,2}/\\d{4}") && isFullYearExpDateNotExpired(expirationDate) ||
                expirationDate.matches("\\d{2}/\\d{2}") && isExpDateNotExpired(expirationDate);
    }

    private static boolean isFullYearExpDateNotExpired(String date) {
        // The month is everything before the slash and the year is everything after it; the regex
        // in validateExpDate guarantees both parse.
        int slash = date.indexOf('/');
        int month = Integer.parseInt(date.substring(0, slash));
        int year = Integer.parseInt(date.substring(slash + 1));
        // Builds the current four-digit year from the live century plus the cached two-digit
        // currentYear: a live year in the 2000s gives 2000 + currentYear.
        int fullCurrentYear = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.GERMANY).format(new Date())) / 100 * 100
                + currentYear;
        // A card stays valid through its expiry month: with currentMonth 6, month 6 of the current
        // year passes and month 5 fails. A month of 0 or above 12 always fails.
        return month > 0 && month <= 12
                && (year > fullCurrentYear || year == fullCurrentYear && month >= currentMonth);
    }

    /**
     * Validate security code.
     *
     * @param cardType                            Detected {@link CardType}
     * @param securityCode                        Input from the security code field
     * @param paymentPageStyle                    Error messages set to default
     * @param storedCard                          initialize this SDK by stored card
     * @param cardInputValidatorResponseListener  Input validation response listener
     * @return true means that the security code is valid and false otherwise
     */
    public static boolean validateSecurityCodeInput(CardType cardType, String securityCode, PaymentPageStyle paymentPageStyle,
            boolean storedCard, CardInputValidatorResponseListener cardInputValidatorResponseListener) {
        boolean validCardSecCode;
        // A card type whose code length is 0 needs no code, so any input passes without a
        // callback.
        if (cardType != null && cardType.getSecurityCodeLength() == 0) {
            return true;
        }

        // Stored cards have no detected type, so only the generic 3-4 digit check is possible;
        // that helper fires its own error callback.
        if (storedCard) {
            validCardSecCode =
                    validateSecurityCodeLengthWithError(securityCode, paymentPageStyle, cardInputValidatorResponseListener);
        } else {
            validCardSecCode = validateCardSecurityCode(cardType, securityCode);
            if (!validCardSecCode) {
                cardInputValidatorResponseListener
                        .onErrorSecurityCode(paymentPageStyle.errorInvalidCardSecurityCode);
            }
        }

        return validCardSecCode;
    }

    public static boolean validateCardSecurityCode(CardType cardType, String securityCode) {
        // Only the length is compared with the card type's expected length; the characters are not
        // checked here. securityCode must be non-null.
        return cardType != null && cardType != CardType.UNKNOWN && cardType != CardType.INCOMPLETE
                && cardType.getSecurityCodeLength() == securityCode.length();
    }

    public static boolean validateSecurityCodeLength(String securityCode) {
        boolean isSecurityCodeDigit = false;

        try {
            // Parsing as an int is the numeric test; a NumberFormatException, which an empty
            // string also raises, leaves the flag false.
            Integer.parseInt(securityCode);
            isSecurityCodeDigit = true;
        } catch (NumberFormatException e) {
            // not numeric
        }

        return securityCode.length() >= 3 && securityCode.length() <= 4 && isSecurityCodeDigit;
    }

    public static boolean validateSecurityCodeLengthWithError(String securityCode,
            PaymentPageStyle paymentPageStyle,
            CardInputValidatorResponseListener cardInputValidatorResponseListener) {
        boolean passed = validateSecurityCodeLength(securityCode);
        if (!passed) {
            cardInputValidatorResponseListener
                    .onErrorSecurityCode(paymentPageStyle.errorInvalidCardSecurityCode);
        }

        return passed;
    }

    /**
     * Expects exactly "MM/YY": the month comes from characters 0-1 and the year from characters
     * 3-4. Shorter input throws StringIndexOutOfBoundsException, which is why validateExpDate
     * calls this only after matching \d{2}/\d{2}.
     */
    public static boolean isExpDateNotExpired(String date) {
        boolean result = false;

        int cardMonth = Integer.parseInt(date.substring(0, 2));
        int cardYear = Integer.parseInt(date.substring(3, 5));

        if (cardMonth <= 12 && cardMonth > 0) {
            // A later year passes whatever the month. Within the same year the month must be at
            // least currentMonth, so with currentYear 27, "01/28" passes.
            if (cardYear > currentYear) {
                result = true;
            } else if (cardYear == currentYear && cardMonth >= currentMonth) {
                result = true;
            }
        }

        return result;
    }
}
