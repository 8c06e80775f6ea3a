package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * Billing and home address of your customer.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Address implements Serializable {

    // Each field is public and has a setter, so any holder of a reference can change it. No field
    // is validated or given a default, so each stays null until it is set.
    public String street1;
    public String street2;
    public String city;
    public String state;
    public String country;
    public String postalCode;

    /**
     * Empty constructor
     */
    public Address() {
    }

    /**
     * Address
     *
     * @param street1    first address line
     * @param street2    second address line
     * @param city       city
     * @param state      state
     * @param country    country
     * @param postalCode postal code
     */
    public Address(String street1, String street2, String city, String state, String country, String postalCode) {
        // Values are stored exactly as passed, null included. Nothing requires street1, city or
        // country to be present, or checks that postalCode fits the country.
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.postalCode = postalCode;
    }

    /**
     * @return city
     */
    public String getCity() {
        return city;
    }

    /**
     * @return country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return postal code
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * @return state
     */
    public String getState() {
        return state;
    }

    /**
     * @return first address line
     */
    public String getStreet1() {
        return street1;
    }

    /**
     * @return second address line
     */
    public String getStreet2() {
        return street2;
    }

    /**
     * Sets city
     *
     * @param city city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Sets country
     *
     * @param country country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Sets postal code
     *
     * @param postalCode postal code
     */
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Sets state
     *
     * @param state state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Sets first address line
     *
     * @param street1 first address line
     */
    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    /**
     * Sets second address line
     *
     * @param street2 second address line
     */
    public void setStreet2(String street2) {
        this.street2 = street2;
    }
}
