/*
 * Simple XML element account-holder carrying the customer data of CustomerData; the two-argument
 * constructor is for when only the name is known.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Root;

@Root(name = "account-holder")
public class AccountHolder extends CustomerData {

    public AccountHolder(String firstName, String lastName, String email, String phone, String gender, String dateOfBirth, Address address) {
        super(firstName, lastName, email, phone, gender, dateOfBirth, address);
    }

    public AccountHolder(String firstName, String lastName) {
        super(firstName, lastName);
    }
}
