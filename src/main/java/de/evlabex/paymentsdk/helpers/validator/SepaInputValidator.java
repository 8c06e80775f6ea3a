/*
 * Validates the SEPA debit form: first name, last name and IBAN. validateSepaUserInput reports
 * each failing field through the listener and asks it to focus only the first failing field, in
 * the order first name, last name, IBAN. The IBAN check here only compares the space-free length
 * with a per-country table in ibanLengths, which isIbanComplete fills on first use; check digits
 * are not tested.
 */
package de.evlabex.paymentsdk.helpers.validator;

import de.evlabex.paymentsdk.models.PaymentPageStyle;

import java.util.HashMap;

public class SepaInputValidator {

    /**
     * Null until the first isIbanComplete call or an explicit initIbanLengths call. Its keys
     * differ from IbanValidatorImpl.sepaCountryCodes: it has FO, GI and GL and lacks HR and ME, so
     * the two checks give different answers for those countries.
     */
    public static HashMap<String, Integer> ibanLengths;

    public static void initIbanLengths() {
        // Each call replaces the map with a new one holding the same 36 entries, so repeated calls
        // rebuild the same table.
        ibanLengths = new HashMap<>();

        ibanLengths.put("AT", 20);
        ibanLengths.put("BE", 16);
        ibanLengths.put("BG", 22);
        ibanLengths.put("CH", 21);
        ibanLengths.put("CY", 28);
        ibanLengths.put("CZ", 24);
        ibanLengths.put("DE", 22);
        ibanLengths.put("DK", 18);
        ibanLengths.put("EE", 20);
        ibanLengths.put("ES", 24);
        ibanLengths.put("FI", 18);
        ibanLengths.put("FO", 18);
        ibanLengths.put("FR", 27);
        ibanLengths.put("GB", 22);
        ibanLengths.put("GI", 23);
        ibanLengths.put("GL", 18);
        ibanLengths.put("GR", 27);
        ibanLengths.put("HU", 28);
        ibanLengths.put("IE", 22);
        ibanLengths.put("IS", 26);
        ibanLengths.put("IT", 27);
        ibanLengths.put("LI", 21);
        ibanLengths.put("LT", 20);
        ibanLengths.put("LU", 20);
        ibanLengths.put("LV", 21);
        ibanLengths.put("MC", 27);
        ibanLengths.put("MT", 31);
        ibanLengths.put("NL", 18);
        ibanLengths.put("NO", 15);
        ibanLengths.put("PL", 28);
        ibanLengths.put("PT", 25);
        ibanLengths.put("RO", 24);
        ibanLengths.put("SE", 24);
        ibanLengths.put("SI", 19);
        ibanLengths.put("SK", 24);
        ibanLengths.put("SM", 27);
    }

    public static boolean isIbanComplete(String iban) {
        if (ibanLengths == null) {
            initIbanLengths();
        }

        // A string shorter than two characters has no country prefix to look up.
        if (iban.length() < 2) {
            return false;
        }

        // The prefix is taken from the raw string and uppercased, so "de" matches, but a leading
        // space makes the lookup miss and the result false.
        String ibanPrefix = iban.substring(0, 2).toUpperCase();

        // containsKey runs first, so get never returns null for unboxing. Spaces are removed
        // before counting: "DE89 3704 0044 0532 0130 00" has 22 characters without spaces and
        // matches DE's 22, while the same text with one digit fewer fails.
        return ibanLengths.containsKey(ibanPrefix)
                && ibanLengths.get(ibanPrefix) == iban.replaceAll(" ", "").length();
    }

    /**
     * Validates Sepa input data
     *
     * @param sepaInputValidatorResponseListener A listener for response callbacks
     * @param firstName                          Input from the first name field
     * @param lastName                           Input from the last name field
     * @param iban                               Input from the IBAN field
     * @param paymentPageStyle                   Contains all error messages to be displayed to the
     *                                           user
     * @return true means that all values are valid and false otherwise
     */
    public static boolean validateSepaUserInput(
            SepaInputValidatorResponseListener sepaInputValidatorResponseListener,
            String firstName, String lastName, String iban, PaymentPageStyle paymentPageStyle) {
        boolean dataValidationPassed = true;
        boolean errorInputField = false;

        // Trimming makes names that contain only spaces count as empty; firstName and lastName
        // must be non-null.
        firstName = firstName.trim();
        lastName = lastName.trim();

        // An empty name and a name over 32 characters both report errorInvalidFirstName.
        if (firstName.isEmpty()) {
            errorInputField = true;
            sepaInputValidatorResponseListener
                    .onErrorFirstName(paymentPageStyle.errorInvalidFirstName);
            sepaInputValidatorResponseListener.requestFocusFirstName();
            dataValidationPassed = false;
        } else if (!InputValidator.isValidNameLength(firstName)) {
            errorInputField = true;
            sepaInputValidatorResponseListener
                    .onErrorFirstName(paymentPageStyle.errorInvalidFirstName);
            sepaInputValidatorResponseListener.requestFocusFirstName();
            dataValidationPassed = false;
        }

        if (lastName.isEmpty()) {
            sepaInputValidatorResponseListener
                    .onErrorLastName(paymentPageStyle.errorInvalidLastName);

            // Focus moves here only when the first name passed.
            if (!errorInputField) {
                sepaInputValidatorResponseListener.requestFocusLastName();
            }

            errorInputField = true;
            dataValidationPassed = false;
        } else if (!InputValidator.isValidNameLength(lastName)) {
            sepaInputValidatorResponseListener
                    .onErrorLastName(paymentPageStyle.errorInvalidLastName);
            dataValidationPassed = false;
            if (!errorInputField) {
                errorInputField = true;
                sepaInputValidatorResponseListener.requestFocusLastName();
            }
        }

        // iban is not trimmed and must be non-null. An IBAN of the right length with wrong check
        // digits still passes here.
        final boolean ibanIsComplete = isIbanComplete(iban);
        if (!ibanIsComplete) {
            sepaInputValidatorResponseListener.onErrorIban(paymentPageStyle.errorInvalidIban);
            if (!errorInputField) {
                sepaInputValidatorResponseListener.requestFocusIban();
            }
            dataValidationPassed = false;
        }
        // Every failing field has received its onError callback, even though at most one field was
        // focused.
        return dataValidationPassed;
    }
}
