/*
 * Holds a travel action id and a list of travel actions, and returns the list through
 * getResponseList.
 */
package at.talrerix.ts.api.core.model;

import java.util.List;

public final class TravelActionDeleteParameter {

    public String travelActionId;
    public List<TravelAction> travelActions;

    @Override
    public String toString() {
        return "TravelActionDeleteParameter{" +
            "travelActionId='" + travelActionId + '\'' +
            ", travelActions=" + travelActions +
            '}';
    }

    /**
     * Returns the travelActions field itself, or null when it is unset.
     */
    public List<TravelAction> getResponseList() {
        return travelActions;
    }
}
