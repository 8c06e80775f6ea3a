package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.EvlabexPeriodicType;
import de.evlabex.paymentsdk.EvlabexSequenceType;

import java.io.Serializable;

/**
 * Periodic type of the payment.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Periodic implements Serializable {

    // Both fields are enum references and may be null. Nothing checks that the periodic and
    // sequence types form a valid pair. Enums serialize by constant name, so renaming a constant
    // breaks reading stored instances.
    public EvlabexPeriodicType periodicType;
    public EvlabexSequenceType sequenceType;

    /**
     * Empty constructor
     */
    public Periodic() {
    }

    /**
     * Periodic
     *
     * @param periodicType periodic type
     * @param sequenceType sequence type
     */
    public Periodic(EvlabexPeriodicType periodicType, EvlabexSequenceType sequenceType) {
        this.periodicType = periodicType;
        this.sequenceType = sequenceType;
    }

    /**
     * @return periodic type
     */
    public EvlabexPeriodicType getPeriodicType() {
        return periodicType;
    }

    /**
     * @return sequence type
     */
    public EvlabexSequenceType getSequenceType() {
        return sequenceType;
    }

    /**
     * Sets periodic type
     *
     * @param periodicType periodic type
     */
    public void setPeriodicType(EvlabexPeriodicType periodicType) {
        this.periodicType = periodicType;
    }

    /**
     * Sets sequence type
     *
     * @param sequenceType sequence type
     */
    public void setSequenceType(EvlabexSequenceType sequenceType) {
        this.sequenceType = sequenceType;
    }
}
