/*
 * Holds a list of connections, which may be null, with a toString that prints it.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.model.Connection;

import java.util.List;

public final class TimeTable {
    public List<Connection> connections; // could be null

    @Override
    public String toString() {
        return "TimeTable{" +
                "connections=" + connections +
                '}';
    }
}
