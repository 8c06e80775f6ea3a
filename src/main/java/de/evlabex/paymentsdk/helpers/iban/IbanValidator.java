/*
 * Two levels of IBAN checks, the second narrower than the first.
 */
package de.evlabex.paymentsdk.helpers.iban;

public interface IbanValidator {

    /** Format and check digits are right. */
    boolean isValid(String iban);

    /** Valid and of a SEPA country. */
    boolean isValidSepaCountry(String iban);
}
