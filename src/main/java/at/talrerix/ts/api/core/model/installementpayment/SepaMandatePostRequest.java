/*
 * Collects the mandate fields in a flat builder and turns them into a nested SepaMandate. Each
 * setter stores one value and returns the same builder, so calls can be chained in any order.
 * build() then copies the values into new account and holder objects. Any field that is never set
 * stays null and is passed on as null.
 */
package at.talrerix.ts.api.core.model.installementpayment;

public class SepaMandatePostRequest {

    /**
     * The builder is static, so it can be created without an instance of the outer class, which
     * declares nothing else.
     */
    public static class SepaRequestBuilder {

        public String debitorNumber;
        public String iban;
        public String bic;
        public String firstName;
        public String lastName;
        public String street;
        /**
         * No chaining setter exists for number, so it can only be filled by assigning this public
         * field. build() copies whatever it holds, which may be null.
         */
        public String number;
        public String zipCode;
        public String city;
        public String countryCode;
        public SepaMandate.Authorization authorization;

        public SepaRequestBuilder bic(String bic) {
            this.bic = bic;
            return this;
        }

        public SepaRequestBuilder iban(String iban) {
            this.iban = iban;
            return this;
        }

        public SepaRequestBuilder accountHolderFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public SepaRequestBuilder accountHolderLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public SepaRequestBuilder street(String street) {
            this.street = street;
            return this;
        }

        public SepaRequestBuilder zipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        public SepaRequestBuilder city(String city) {
            this.city = city;
            return this;
        }

        public SepaRequestBuilder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public SepaRequestBuilder debitorNumber(String debitorNumber) {
            this.debitorNumber = debitorNumber;
            return this;
        }

        public SepaRequestBuilder authorization(SepaMandate.Authorization authorization) {
            this.authorization = authorization;
            return this;
        }

        /**
         * Every call creates a new mandate, account and holder. Building twice from one builder
         * therefore gives independent nested objects, except for the shared authorization.
         */
        public SepaMandate build() {
            SepaMandate request = new SepaMandate();
            request.debitorNumber = this.debitorNumber;

            // Account
            request.account = new SepaMandate.SepaMandateAccount();
            request.account.bic = this.bic;
            request.account.iban = this.iban;

            // AccountHolder
            request.accountHolder = new SepaMandate.SepaMandateAccountHolder();
            request.accountHolder.firstName = this.firstName;
            request.accountHolder.lastName = this.lastName;
            request.accountHolder.street = this.street;
            request.accountHolder.number = this.number;
            request.accountHolder.zipCode = this.zipCode;
            request.accountHolder.city = this.city;
            request.accountHolder.countryCode = this.countryCode;

            // Authorization
            request.authorization = this.authorization;

            return request;
        }
    }
}
