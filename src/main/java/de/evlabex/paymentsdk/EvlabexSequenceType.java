/*
 * Maps each position in a payment sequence (first, recurring or final) to its lowercase wire
 * string via getValue().
 */
package de.evlabex.paymentsdk;

public enum EvlabexSequenceType {
    RECURRING("recurring"),
    FIRST("first"),
    FINAL("final");

    public String value;

    private EvlabexSequenceType(String sequenceType) {
        this.value = sequenceType;
    }

    public String getValue() {
        return value;
    }
}
