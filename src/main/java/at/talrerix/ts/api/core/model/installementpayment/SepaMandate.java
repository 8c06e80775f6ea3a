/*
 * Models a SEPA direct-debit mandate as a debitor number plus three nested parts: the bank
 * account, the account holder's name and address, and the authorization state with its validity
 * and signing data. SepaMandatePostRequest's builder fills these fields, and the getters read them
 * back.
 */
package at.talrerix.ts.api.core.model.installementpayment;

public class SepaMandate {

    public String debitorNumber;
    public SepaMandateAccount account;
    public SepaMandateAccountHolder accountHolder;
    public Authorization authorization;

    public String getDebitorNumber() {
        return debitorNumber;
    }

    public SepaMandateAccount getAccount() {
        return account;
    }

    public SepaMandateAccountHolder getAccountHolder() {
        return accountHolder;
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    /**
     * The bank field has no getter, so callers read it directly. The builder sets only bic and
     * iban.
     */
    public static class SepaMandateAccount {
        public String bic;
        public String iban;
        public String bank;

        public String getBic() {
            return bic;
        }

        public String getIban() {
            return iban;
        }
    }

    /**
     * The house number has no getter, unlike the other address fields, so it is read through its
     * public field.
     */
    public static class SepaMandateAccountHolder {
        public String firstName;
        public String lastName;
        public String street;
        public String number;
        public String zipCode;
        public String city;
        public String countryCode;

        public String getCity() {
            return city;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getStreet() {
            return street;
        }

        public String getZipCode() {
            return zipCode;
        }
    }

    /**
     * The validity and signing dates are kept as plain strings with no parsing or format check,
     * and this class has no getters.
     */
    public static class Authorization {
        public String state;
        public String validFrom;
        public String validTo;
        public String paymentType;
        public String signCity;
        public String signDate;
    }
}
