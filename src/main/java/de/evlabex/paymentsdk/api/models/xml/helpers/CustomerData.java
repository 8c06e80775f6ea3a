/*
 * Abstract base holding the person fields shared by customer elements: first and last name, email,
 * phone, gender, birth date and a nested address. The long constructor chains to the two-name
 * constructor first, so first names on both paths pass through the same empty-to-null check.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;

/**
 * abstract class for customer data
 */

public abstract class CustomerData {

    @Element(name = "first-name", required = false)
    public String firstName;

    /**
     * The only element here without required = false, so a last name must be present.
     */
    @Element(name = "last-name")
    public String lastName;

    @Element(name = "email", required = false)
    public String email;

    @Element(name = "phone", required = false)
    public String phone;

    @Element(name = "gender", required = false)
    public String gender;

    @Element(name = "date-of-birth", required = false)
    public String dateOfBirth;

    @Element(name = "address", required = false)
    public Address address;

    public CustomerData(String firstName, String lastName, String email, String phone, String gender, String dateOfBirth, Address address) {
        this(firstName, lastName);
        this.email = email;
        this.phone = phone;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.address = address;
    }

    public CustomerData(String firstName, String lastName) {
        // An empty first name is turned into null. For example, "" becomes null, which the
        // optional first-name element allows. The last name gets no such check.
        if (firstName != null && firstName.length() > 0) {
            this.firstName = firstName;
        } else {
            this.firstName = null;
        }
        this.lastName = lastName;
    }

    public Address getAddress() {
        return this.address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
