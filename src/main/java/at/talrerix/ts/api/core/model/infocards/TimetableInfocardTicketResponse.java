/*
 * Carries the result of checking a ticket against the timetable: a validity flag, matching
 * connections, the next possible connection, section details, the order item, relevant reductions
 * and an optional error. The getters return the public fields directly.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;

import java.util.List;

public final class TimetableInfocardTicketResponse {

    public Boolean isValid;
    public List<Connection> connections;
    public Connection nextPossibleConnection;
    public List<Section> connectionDetails;
    public Error error;
    public OrderItem orderPart;
    public List<Offers.RelevantReduction> relevantReductions;

    public List<Connection> getConnections() {
        return connections;
    }

    public Connection getNextPossibleConnection() {
        return nextPossibleConnection;
    }

    /**
     * The return type is a boxed Boolean, so it can be null, and unboxing it in a condition would
     * then throw a NullPointerException.
     */
    public Boolean isValid() {
        return this.isValid;
    }

    public List<Section> getConnectionDetails() {
        return connectionDetails;
    }

    public OrderItem getOrderPart() {
        return this.orderPart;
    }

    public Error getError() {
        return this.error;
    }

    public List<Offers.RelevantReduction> getRelevantReductions() {
        return this.relevantReductions;
    }

    /**
     * This is a non-static inner class, so each Error instance is tied to an enclosing response.
     * getCode is its one getter, so the other fields are read directly.
     */
    public class Error {

        public int code;
        public int status;
        public String system;
        public String message;

        public int getCode() {
            return code;
        }
    }
}
