/*
 * Checks the payment SDK's rules for card number, expiry, security code and IBAN with fixed
 * inputs.
 */
package de.evlabex.paymentsdk.helpers.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.iban.IbanValidatorImpl;
import org.junit.Test;

/** The card and SEPA form rules of the payment SDK. */
public class CardInputValidatorTest {

    @Test
    public void cardNumberNeedsKnownBrandAndLuhn() {
        // Luhn from the right, doubling every second digit: the leading 4 gives 8, seven other
        // doubled 1s give 14, and eight undoubled 1s give 8, 30 in all and a multiple of 10;
        // ending in 2 instead makes 31.
        assertTrue(CardInputValidator.validateCardNumber("4111 1111 1111 1111"));
        assertFalse(CardInputValidator.validateCardNumber("4111 1111 1111 1112"));
        assertFalse(CardInputValidator.validateCardNumber(""));
        // One digit is too few to tell the brand; four are enough for AMEX.
        assertEquals(CardType.INCOMPLETE, CardTypeUtil.detectCard("3", null));
        assertEquals(CardType.AMEX, CardTypeUtil.detectCard("3782", null));
    }

    @Test
    public void cardStaysValidThroughItsExpiryMonth() {
        // Fixes the current date at month 5 of year 30, so the results don't depend on the clock.
        // Month 5 itself still counts, month 4 does not, and month 13 is rejected.
        CardInputValidator.currentMonth = 5;
        CardInputValidator.currentYear = 30;
        assertTrue(CardInputValidator.isExpDateNotExpired("05/30"));
        assertTrue(CardInputValidator.isExpDateNotExpired("01/31"));
        assertFalse(CardInputValidator.isExpDateNotExpired("04/30"));
        assertFalse(CardInputValidator.isExpDateNotExpired("13/40"));
    }

    @Test
    public void securityCodeLengthFollowsTheBrand() {
        assertTrue(CardInputValidator.validateCardSecurityCode(CardType.VISA, "123"));
        assertFalse(CardInputValidator.validateCardSecurityCode(CardType.VISA, "1234"));
        assertTrue(CardInputValidator.validateCardSecurityCode(CardType.AMEX, "1234"));
        assertFalse(CardInputValidator.validateCardSecurityCode(CardType.UNKNOWN, null));
    }

    @Test
    public void ibanChecksumAndSepaCountry() {
        IbanValidatorImpl validator = new IbanValidatorImpl();
        assertTrue(validator.isValid("AT611904300234573201"));
        // Changing only the last digit breaks the IBAN check digits. The TR IBAN passes the check,
        // but its country is not accepted as SEPA, unlike NL.
        assertFalse(validator.isValid("AT611904300234573202"));
        assertTrue(validator.isValid("TR330006100519786457841326"));
        assertFalse(validator.isValidSepaCountry("TR330006100519786457841326"));
        assertTrue(validator.isValidSepaCountry("NL91ABNA0417164300"));
    }
}
