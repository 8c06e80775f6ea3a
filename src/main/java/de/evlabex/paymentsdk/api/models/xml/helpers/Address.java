/*
 * Maps an address element to six public string fields: two street lines, city, state, country and
 * postal-code, each an optional child. The full constructor fills all six at once. The no-argument
 * constructor leaves every field null for the setters to fill one at a time. Only the state has a
 * getter.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <address></address> tag
 */

@Root(name = "address")
public class Address {

    @Element(name = "street1", required = false)
    public String street1;

    @Element(name = "street2", required = false)
    public String street2;

    @Element(name = "city", required = false)
    public String city;

    @Element(name = "state", required = false)
    public String state;

    @Element(name = "country", required = false)
    public String country;

    /**
     * The field is named postalCode, but the XML element is written and read as postal-code.
     */
    @Element(name = "postal-code", required = false)
    public String postalCode;

    public Address(String street1, String street2, String city, String state, String country, String postalCode) {
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.postalCode = postalCode;
    }

    /**
     * Every field starts as null here, and required = false permits that for each element.
     */
    public Address() {

    }

    public String getState() {
        return state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }
}
