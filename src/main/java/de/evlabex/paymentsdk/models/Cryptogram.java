package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * Data of cryptogram provided from external payment service.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Cryptogram implements Serializable {

    // Both values are opaque strings kept as given. This class never encrypts or decodes the
    // value, and never checks that the value matches cryptogramType.
    public String cryptogramType;
    public String cryptogramValue;

    /**
     * Empty constructor
     */
    public Cryptogram() {
    }

    /**
     * Cryptogram
     *
     * @param cryptogramType  cryptogram format
     * @param cryptogramValue cryptogram value which is encrypted
     */
    public Cryptogram(String cryptogramType, String cryptogramValue) {
        // Either argument may be null. Both are stored without any copying or trimming.
        this.cryptogramType = cryptogramType;
        this.cryptogramValue = cryptogramValue;
    }

    /**
     * @return cryptogram format
     */
    public String getCryptogramType() {
        return cryptogramType;
    }

    /**
     * @return cryptogram value which is encrypted
     */
    public String getCryptogramValue() {
        return cryptogramValue;
    }

    /**
     * Sets cryptogram format
     *
     * @param cryptogramType cryptogram format
     */
    public void setCryptogramType(String cryptogramType) {
        this.cryptogramType = cryptogramType;
    }

    /**
     * Sets cryptogram value which is encrypted
     *
     * @param cryptogramValue cryptogram value which is encrypted
     */
    public void setCryptogramValue(String cryptogramValue) {
        this.cryptogramValue = cryptogramValue;
    }
}
