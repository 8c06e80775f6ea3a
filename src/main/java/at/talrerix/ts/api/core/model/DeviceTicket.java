package at.talrerix.ts.api.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstraction of a summary of a device ticket
 */
public final class DeviceTicket {

    /** The spus order part id. */
    public String orderPartId;

    /** The order ID of the pending device ticket. */
    public String orderId;

    /** The ID of the pending device ticket. */
    public String id;

    /** The QR code of the pending device ticket to be displayed as image. */
    public String ticket;

    /** The 2D code that shows the information of the pending device ticket */
    @Nullable
    public String aztecCode;

    /**
     * Set by the constructor alongside id; nothing shown ties the two values together.
     */
    public String deviceTicketId;

    /** The time the ticket code was generated. */
    public String generatedAt;

    /** A signature in Base64 representation */
    public String signature;

    /** Identifier of order (BC/OM). */
    public String orderBookingCode;

    /**
     * Number of acquisitions.
     */
    public int acquisitionsCount;

    /**
     * Timestamp from which on the ticket is valid.
     */
    public String validFrom;

    /**
     * Timestamp until which the validity of the ticket ends.
     */
    public String validTo;

    /**
     * The booking code for the ticket data.
     */
    public String ticketDataBookingCode;

    /**
     * Position of the ticket for the given order.
     */
    public Integer position;

    /**
     * The name of the 'from' place.
     */
    public String from;

    /**
     * The name of the 'to' place.
     */
    public String to;

    /**
     * The CO2 saving of the ticket
     */
    public Double co2Saving;

    /**
     * No orderPartId parameter: it stays null unless assigned afterwards, which getOrderPartId
     * makes visible.
     */
    public DeviceTicket(String orderId, String id, String ticket, String aztecCode, String deviceTicketId,
                        String generatedAt, String signature, String orderBookingCode, int acquisitionsCount,
                        String validFrom, String validTo, String ticketDataBookingCode, Integer position,
                        String from, String to, Double co2Saving) {
        // Every argument is stored as passed, with no null or range checks; co2Saving and position
        // may be null.
        this.orderId = orderId;
        this.id = id;
        this.ticket = ticket;
        this.aztecCode = aztecCode;
        this.deviceTicketId = deviceTicketId;
        this.generatedAt = generatedAt;
        this.signature = signature;
        this.orderBookingCode = orderBookingCode;
        this.acquisitionsCount = acquisitionsCount;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.ticketDataBookingCode = ticketDataBookingCode;
        this.position = position;
        this.from = from;
        this.to = to;
        this.co2Saving = co2Saving;
    }

    /**
     * Leaves out co2Saving, and prints ticket, signature and aztecCode in full, so the output can
     * get long.
     */
    @NonNull
    @Override
    public String toString() {
        return "DeviceTicket{" +
                "orderPartId='" + orderPartId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", id='" + id + '\'' +
                ", ticket='" + ticket + '\'' +
                ", aztecCode='" + aztecCode + '\'' +
                ", deviceTicketId='" + deviceTicketId + '\'' +
                ", generatedAt='" + generatedAt + '\'' +
                ", signature='" + signature + '\'' +
                ", orderBookingCode='" + orderBookingCode + '\'' +
                ", acquisitionsCount=" + acquisitionsCount +
                ", validFrom='" + validFrom + '\'' +
                ", validTo='" + validTo + '\'' +
                ", ticketDataBookingCode='" + ticketDataBookingCode + '\'' +
                ", position=" + position +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                '}';
    }

    /**
     * Marked nullable; setOrderId also takes null.
     */
    @Nullable
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the id field, not deviceTicketId.
     */
    public String getTicketId() {
        return id;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Get the string which is the Aztec code summary of the mobile ticket.
     * Can be used to generate an QR code.
     *
     * @return Aztec code
     */
    @Nullable
    public String getAztecCode() {
        return aztecCode;
    }

    public String getDeviceTicketId() {
        return deviceTicketId;
    }

    public String getGeneratedAt() {
        return generatedAt;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Business identifier of OM/BC product this ticket code belongs to.
     */
    public String getOrderBookingCode() {
        return orderBookingCode;
    }

    /**
     * Returns the number of acquisitions for tickets that can be used multiple times.
     *
     * @return The number of acquisitions
     */
    public int getAcquisitionsCount() {
        // A primitive int, so it is 0 when never set.
        return acquisitionsCount;
    }

    /**
     * Returns a validity timestamp from which on this ticket is valid.
     *
     * @return Valid from string
     */
    public String getValidFrom() {
        return validFrom;
    }

    /**
     * Returns a validity timestamp until which this ticket is valid.
     *
     * @return Valid to string
     */
    public String getValidTo() {
        return validTo;
    }

    /**
     * Returns the ticket data booking code.
     *
     * @return booking code
     */
    public String getTicketDataBookingCode() {
        return ticketDataBookingCode;
    }

    /**
     * Returns the ticket position in current order.
     *
     * @return The current position
     */
    @Nullable
    public Integer getPosition() {
        // Boxed, so null means no position is known, unlike a value of 0.
        return position;
    }

    /**
     * Returns the from station
     *
     * @return The from station
     */
    @Nullable
    public String getFrom () {
        return from;
    }

    /**
     * Returns the end station
     *
     * @return The end station
     */
    @Nullable
    public String getTo() {
        return to;
    }

    /**
     * Returns the orderPartId
     *
     * @return The orderPartId
     */
    @Nullable
    public String getOrderPartId() {
        return orderPartId;
    }

    /**
     * Returns the CO2 saving
     *
     * @return The CO2 saving of the ticket
     */
    @Nullable
    public Double getCo2Saving() {
        // Null when no saving was given; callers must check before unboxing.
        return co2Saving;
    }
}
