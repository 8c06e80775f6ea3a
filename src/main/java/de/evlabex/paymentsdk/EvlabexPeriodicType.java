/*
 * Maps each periodic payment kind to a lowercase wire string, which getValue() returns instead of
 * name().
 */
package de.evlabex.paymentsdk;

public enum EvlabexPeriodicType {
    RECURRING("recurring"),
    UCOF("ucof"),
    CI("ci"),
    INSTALLMENT("installment");

    public String value;

    private EvlabexPeriodicType(String type) {
        this.value = type;
    }

    public String getValue() {
        return value;
    }

}
