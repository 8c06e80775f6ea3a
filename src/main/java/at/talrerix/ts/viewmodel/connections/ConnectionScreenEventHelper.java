/*
 * Waits until the passed connections have been drawn and then sends one batch of tracking events.
 * fireEventsDelayed installs a NewVehiclesView listener whose callbacks update two shared counters
 * under lock. Once the number of draws of passed connections reaches the list size, it fires one
 * SHOW_CONN_NAVM per onSegmentHidden call, then SHOW_SCREEN_04_CONNDATA, and removes the listener.
 */
package at.talrerix.ts.viewmodel.connections;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.views.NewVehiclesView;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionScreenEventHelper {
    /**
     * Guards both counters, because the callbacks update one and read both together.
     */
    public final Object lock = new Object();
    public int connectionResetLayoutFinishedCount = 0;
    public int numConnectionsWithAtLeastOneHiddenSegment = 0;
    /**
     * Returns right away; events are sent later from the listener callbacks.
     */
    public void fireEventsDelayed(final List<ConnectionState> connectionStates) {
        NewVehiclesView.setListener(new NewVehiclesView.Listener() {
            // Matches by reference, not equals, so only the very Connection objects held by the
            // passed states count.
            public final boolean isContainedInPassedConnections(Connection connection){
                for (ConnectionState connectionState : connectionStates) {
                    if (connectionState.getConnection() == connection) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onSegmentHidden() {
                synchronized (lock) {
                    // Counts every call, whichever connection it comes from.
                    numConnectionsWithAtLeastOneHiddenSegment++;
                }
            }

            @Override
            public void onConnectionDrawn(Connection connection) {
                if (isContainedInPassedConnections(connection)){
                    synchronized (lock) {
                        connectionResetLayoutFinishedCount++;
                        // With three states and two hidden-segment calls, the third counted draw
                        // sends NAVM, NAVM, CONNDATA. A connection drawn twice counts twice, and
                        // an empty list never fires.
                        if (connectionResetLayoutFinishedCount == connectionStates.size()) {
                            if (numConnectionsWithAtLeastOneHiddenSegment > 0) {
                                List<EventType> events = new ArrayList<>();
                                for (int i = 0; i < numConnectionsWithAtLeastOneHiddenSegment; i++) {
                                    events.add(EventType.SHOW_CONN_NAVM);
                                }
                                events.add(EventType.SHOW_SCREEN_04_CONNDATA);
                                EventTracking.fireEvents(events);
                            } else {
                                EventTracking.fireEvent(EventType.SHOW_SCREEN_04_CONNDATA);
                            }
                            // Removing the listener keeps later draws from firing the batch again.
                            NewVehiclesView.setListener(null);
                        }
                    }
                }

            }
        });
    }
}
