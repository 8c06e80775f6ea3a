/*
 * Carries a start station, an end station and an action id in public fields, with a toString that
 * prints all three and quotes the id.
 */
package at.talrerix.ts.api.core.model.deeplinks.server.response;

import at.talrerix.ts.api.core.model.Station;

public final class ValidateStationsResponse {
    public Station from, to;
    public String travelActionId;

    @Override
    public String toString() {
        return "ValidateStationsResponse{" +
                "from=" + from +
                ", to=" + to +
                ", travelActionId='" + travelActionId + '\'' +
                '}';
    }
}
