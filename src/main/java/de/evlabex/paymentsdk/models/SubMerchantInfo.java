/*
 * Plain Serializable holder of a sub-merchant's id, name and address, set in the constructor and
 * read through getters.
 */
package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * Sub-merchant on whose behalf a payment facilitator charges the card.
 */
public class SubMerchantInfo implements Serializable {

    /**
     * The fields are public, so they can still change after construction; the getters return
     * whatever they hold.
     */
    public String id;
    public String name;
    public String street;
    public String city;
    public String postalCode;
    public String state;
    public String country;

    /**
     * No value is checked, so any field may be null.
     */
    public SubMerchantInfo(String id, String name, String street, String city, String postalCode, String state, String country) {
        this.id = id;
        this.name = name;
        this.street = street;
        this.city = city;
        this.postalCode = postalCode;
        this.state = state;
        this.country = country;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }
}
