/*
 * Parameters for a route search: a travel action id, a date and time, passengers, a connection
 * filter, a reverse flag, and the from and to stations, all set by the constructor. Debug
 * parameters are optional and are attached afterwards through setDebugParams. The date and time
 * pass through DateTimeAdapter, and passengers through RawJsonTypeAdapter, instead of Gson's
 * default handling.
 */
package at.talrerix.ts.api.core.model.route;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.DebugParams;
import at.talrerix.ts.api.core.model.TravelActionParameter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class RouteRequestParams {

    public String travelActionId;
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime datetime;
    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;
    public ConnectionParameter.ConnectionsFilter filter;
    public boolean reverse;
    public TravelActionParameter.StationDataObject from;
    public TravelActionParameter.StationDataObject to;
    /**
     * Serialized under the key "debugFilter"; stays null unless setDebugParams is called, since
     * the constructor does not take it.
     */
    @SerializedName("debugFilter")
    public DebugParams debugParams;

    public void setDebugParams(DebugParams debugParams) {
        this.debugParams = debugParams;
    }

    public RouteRequestParams(String travelActionId,
                              DateTime datetime,
                              String passengers,
                              ConnectionParameter.ConnectionsFilter filter,
                              boolean reverse,
                              TravelActionParameter.StationDataObject from,
                              TravelActionParameter.StationDataObject to) {
        this.travelActionId = travelActionId;
        this.datetime = datetime;
        this.passengers = passengers;
        this.filter = filter;
        this.reverse = reverse;
        this.from = from;
        this.to = to;
    }
}
