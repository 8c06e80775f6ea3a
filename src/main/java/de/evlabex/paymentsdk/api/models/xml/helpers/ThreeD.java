/*
 * Wraps a single required attempt-three-d boolean element, written as true or false, with no root
 * annotation of its own.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;

/**
 * Holder for the simple-xml <attempt-three-d></attempt-three-d> element
 */

public class ThreeD {

    @Element(name = "attempt-three-d")
    public boolean attemptThreeD;

    public ThreeD(boolean attemptThreeD) {
        this.attemptThreeD = attemptThreeD;
    }
}
