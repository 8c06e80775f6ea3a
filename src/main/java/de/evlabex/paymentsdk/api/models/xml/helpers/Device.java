/*
 * Holds an optional device type and operating system as string children of a device element. The
 * empty constructor leaves both null, and callers fill them through the setters.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <device></device> tag
 */

@Root(name = "device")
public class Device {

    @Element(name = "type", required = false)
    public String type;

    @Element(name = "operating-system", required = false)
    public String operatingSystem;

    public Device() {
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getType() {
        return type;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setType(String type) {
        this.type = type;
    }
}
