/*
 * Plain holder of the address, all in public fields; the getters cover every field except
 * countryIsoCode and saveToProfile, which are read directly.
 */
package at.talrerix.ts.api.core.model.deliveryAddress;

/**
 * Postal address an order item is sent to; saveToProfile asks the backend to keep it in the
 * customer profile.
 */
public class DeliveryAddress {

    public String firstName;
    public String lastName;
    public String organizationName;
    public String street;
    public String zipCode;
    public String city;
    public String countryIsoCode;
    public String phoneNumber;
    /**
     * A primitive, so it is false unless set, and by default the address is not kept in the
     * profile.
     */
    public boolean saveToProfile;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
