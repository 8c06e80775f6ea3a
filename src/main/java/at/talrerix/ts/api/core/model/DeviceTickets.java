package at.talrerix.ts.api.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.talrerix.ts.api.core.model.infocards.Infocard;

import java.util.List;

/**
 * Holds a list of device tickets.
 */
public final class DeviceTickets {

    /**
     * list of device tickets
     */
    public List<DeviceTicket> tickets;

    /**
     * Prints the list with each ticket's own toString.
     */
    @NonNull
    @Override
    public String toString() {
        return "DeviceTickets{" +
                "tickets=" + tickets +
                ", infocard=" + infocard +
                '}';
    }

    /**
     * Marked non-null, but the field is returned as is and is null if never assigned.
     */
    @NonNull
    public List<DeviceTicket> getTickets() {
        return tickets;
    }

    @Nullable
    public Infocard getInfocard() {
        // Null when no infocard is attached to the order part.
        return infocard;
    }

    /**
     * An infocard containing detailed ticket information about the fare for the order part.
     */
    public Infocard infocard;

}
