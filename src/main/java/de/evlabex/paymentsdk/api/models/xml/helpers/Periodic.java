/*
 * Holds periodic-type and sequence-type as optional children of a periodic element. They are
 * filled either from raw strings or from a domain periodic object.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <periodic></periodic> tag
 */

@Root(name = "periodic")
public class Periodic {

    @Element(name = "periodic-type", required = false)
    public String periodicType;

    @Element(name = "sequence-type", required = false)
    public String sequenceType;

    public Periodic(String periodicType, String sequenceType) {
        this.periodicType = periodicType;
        this.sequenceType = sequenceType;
    }

    public Periodic(de.evlabex.paymentsdk.models.Periodic periodic) {
        // Each type is converted with getValue only when present. A null type leaves its field
        // null, which the optional element allows.
        if (periodic.getPeriodicType() != null) {
            this.periodicType = periodic.getPeriodicType().getValue();
        }
        if (periodic.getSequenceType() != null) {
            this.sequenceType = periodic.getSequenceType().getValue();
        }
    }
}
