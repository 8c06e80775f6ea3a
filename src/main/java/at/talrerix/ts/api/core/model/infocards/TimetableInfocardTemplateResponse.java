/*
 * Holds a list of connections for a timetable infocard template. The getter returns the list as
 * stored, which is null if the JSON had none.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.model.Connection;

import java.util.List;

public final class TimetableInfocardTemplateResponse {
    public List<Connection> connections;

    public List<Connection> getConnections() {
        return connections;
    }

    @Override
    public String toString() {
        return "TimetableInfocardTemplateResponse{" +
                "connections=" + connections +
                '}';
    }
}
