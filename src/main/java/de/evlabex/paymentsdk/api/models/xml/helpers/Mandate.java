/*
 * Carries a mandate id and a signed date as optional string children of a mandate element. The
 * date is stored exactly as passed, with no parsing or format check.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <mandate></mandate> tag
 */

@Root(name = "mandate")
public class Mandate {

    @Element(name = "mandate-id", required = false)
    public String mandateId;

    @Element(name = "signed-date", required = false)
    public String signedDate;

    public Mandate(String mandateId, String signedDate) {
        this.mandateId = mandateId;
        this.signedDate = signedDate;
    }
}
