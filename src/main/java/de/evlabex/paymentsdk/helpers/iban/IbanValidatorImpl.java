/*
 * Checks IBAN strings with iban4j. isValid turns the library's validation exceptions into a
 * boolean. isValidSepaCountry builds on isValid and also requires the IBAN's country code to be in
 * the fixed sepaCountryCodes list.
 */
package de.evlabex.paymentsdk.helpers.iban;

import java.util.Arrays;

import org.iban4j.CountryCode;
import org.iban4j.Iban;
import org.iban4j.IbanFormatException;
import org.iban4j.IbanUtil;
import org.iban4j.InvalidCheckDigitException;
import org.iban4j.UnsupportedCountryException;

public class IbanValidatorImpl implements IbanValidator {

    /**
     * Country codes accepted by isValidSepaCountry; each call wraps the array with Arrays.asList
     * and searches it linearly.
     */
    public static CountryCode[] sepaCountryCodes = {
            CountryCode.AT, CountryCode.BE, CountryCode.BG, CountryCode.CH, CountryCode.CY,
            CountryCode.CZ, CountryCode.DE, CountryCode.DK, CountryCode.EE, CountryCode.ES,
            CountryCode.FI, CountryCode.FR, CountryCode.GB, CountryCode.GR, CountryCode.HR,
            CountryCode.HU, CountryCode.IE, CountryCode.IS, CountryCode.IT, CountryCode.LI,
            CountryCode.LT, CountryCode.LU, CountryCode.LV, CountryCode.MC, CountryCode.ME,
            CountryCode.MT, CountryCode.NL, CountryCode.NO, CountryCode.PL, CountryCode.PT, CountryCode.RO,
            CountryCode.SE, CountryCode.SI, CountryCode.SK, CountryCode.SM,
    };

    @Override
    public boolean isValid(String iban) {
        try {
            // Throws one of the three caught exceptions for a bad format, wrong check digits or an
            // unsupported country; any other exception propagates to the caller.
            IbanUtil.validate(iban);
            return true;
        } catch (IbanFormatException | InvalidCheckDigitException | UnsupportedCountryException e) {
            return false;
        }
    }

    @Override
    public boolean isValidSepaCountry(String iban) {
        // The full check runs first, so Iban.valueOf below only sees input that has already
        // validated.
        if (!isValid(iban)) return false;

        return Arrays.asList(sepaCountryCodes).contains(Iban.valueOf(iban).getCountryCode());
    }

}
