/*
 * Carrier that RestClientImpl builds from a gateway answer requiring 3-D Secure; it exposes
 * getters only.
 */
package de.evlabex.paymentsdk.api.models;

import de.evlabex.paymentsdk.api.models.json.helpers.ThreeD;

/**
 * What the card issuer's 3-D Secure page needs: the ACS URL and PaReq, the URL it returns to and
 * the gateway's nonce.
 */
public class ThreeDBundle {

    public ThreeD threeD;
    public String notificationUrl;
    /**
     * RestClientImpl passes the name nonce3d and the value of the answer's custom field with that
     * name.
     */
    public String nonce3dName;
    public String nonce3dValue;

    public ThreeDBundle(ThreeD threeD, String notificationUrl, String nonce3dName, String nonce3dValue) {
        this.threeD = threeD;
        this.notificationUrl = notificationUrl;
        this.nonce3dName = nonce3dName;
        this.nonce3dValue = nonce3dValue;
    }

    public ThreeD getThreeD() {
        return threeD;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public String getNonce3dName() {
        return nonce3dName;
    }

    public String getNonce3dValue() {
        return nonce3dValue;
    }
}
