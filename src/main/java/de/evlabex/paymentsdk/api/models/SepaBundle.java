/*
 * Exposes the customer's SEPA direct-debit data through getters, while the fields themselves are
 * public and filled directly.
 */
package de.evlabex.paymentsdk.api.models;

/**
 * SEPA direct debit data the customer entered; dates are "yyyy-MM-dd".
 */
public class SepaBundle {

    public String firstName;
    public String lastName;
    public String iban;
    public String mandateId;
    public String signedDate;
    public String creditorId;
    public String dueDate;
    /**
     * Boxed, so null means the B2B choice was not given, which is distinct from false.
     */
    public Boolean b2b;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getIban() {
        return iban;
    }

    public String getMandateId() {
        return mandateId;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public String getCreditorId() {
        return creditorId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public Boolean getB2B() {
        return b2b;
    }
}
