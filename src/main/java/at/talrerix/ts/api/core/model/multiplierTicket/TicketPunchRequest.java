/*
 * Plain holder filled through the setters before the punch call; each setter stores its value as
 * given.
 */
package at.talrerix.ts.api.core.model.multiplierTicket;

/**
 * Body of the ticket punch call: the device that shows the ticket and the index of the trip to
 * punch.
 */
public class TicketPunchRequest {

    public String deviceId;
    public String deviceType;
    public long displayWidth;
    /**
     * If they are never set, index and displayWidth stay 0.
     */
    public int index;

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayWidth(final long displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setIndex(final int index) {
        this.index = index;
    }
}
