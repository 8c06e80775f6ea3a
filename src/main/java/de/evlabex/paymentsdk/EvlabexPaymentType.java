/*
 * Maps each payment method constant to the wire string it stands for, which getValue() returns.
 */
package de.evlabex.paymentsdk;

public enum EvlabexPaymentType {
    CARD("creditcard"),
    PAYPAL("paypal"),
    SEPA("sepadirectdebit"),
    ALIPAY("alipay-xborder"),
    PBBA("zapp");

    public String value;

    private EvlabexPaymentType(String type) {
        this.value = type;
    }

    public String getValue() {
        return value;
    }
}
