/*
 * Simple XML element shipping, with the same customer data as CustomerData under its own element
 * name.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Root;

@Root(name = "shipping")
public class Shipping extends CustomerData {

    public Shipping(String firstName, String lastName, String email, String phone, String gender, String dateOfBirth, Address address) {
        super(firstName, lastName, email, phone, gender, dateOfBirth, address);
    }
}
