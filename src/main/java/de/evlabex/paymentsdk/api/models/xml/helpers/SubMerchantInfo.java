/*
 * Copies seven string fields from a domain sub-merchant object into a sub-merchant-info element,
 * each as an optional child: id, name, street, city, postal code, state and country. The copy
 * happens once, in the constructor, so later changes to the domain object do not appear here.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "sub-merchant-info")
public class SubMerchantInfo {

    @Element(name = "id", required = false)
    public String id;

    @Element(name = "name", required = false)
    public String name;

    @Element(name = "street", required = false)
    public String street;

    @Element(name = "city", required = false)
    public String city;

    @Element(name = "postal-code", required = false)
    public String postalCode;

    @Element(name = "state", required = false)
    public String state;

    @Element(name = "country", required = false)
    public String country;

    /**
     * A null argument throws NullPointerException on the first getter call.
     */
    public SubMerchantInfo(de.evlabex.paymentsdk.models.SubMerchantInfo subMerchantInfo) {
        this.id = subMerchantInfo.getId();
        this.name = subMerchantInfo.getName();
        this.street = subMerchantInfo.getStreet();
        this.city = subMerchantInfo.getCity();
        this.postalCode = subMerchantInfo.getPostalCode();
        this.state = subMerchantInfo.getState();
        this.country = subMerchantInfo.getCountry();
    }
}
