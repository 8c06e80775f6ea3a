/*
 * Copies the type and value of a domain cryptogram into a cryptogram element whose two children,
 * unlike most of the sibling models, are required.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <cryptogram></cryptogram> tag
 */

@Root(name = "cryptogram")
public class Cryptogram {

    @Element(name = "cryptogram-type")
    public String cryptogramType;
    @Element(name = "cryptogram-value")
    public String cryptogramValue;

    /**
     * A null argument throws NullPointerException on the first getter call.
     */
    public Cryptogram(de.evlabex.paymentsdk.models.Cryptogram cryptogram) {
        this.cryptogramType = cryptogram.getCryptogramType();
        this.cryptogramValue = cryptogram.getCryptogramValue();
    }
}
