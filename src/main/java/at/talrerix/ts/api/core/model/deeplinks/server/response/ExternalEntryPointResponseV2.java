/*
 * Holds an external entry point as Gson reads it from JSON: a start and an end station, a
 * departure time, an action id, a selection, a connection, an entry point and a list of customer
 * vias. Each getter returns its field unchanged. The one exception is getFirstVia, which guards
 * against a missing or empty via list.
 */
package at.talrerix.ts.api.core.model.deeplinks.server.response;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExternalEntryPointResponseV2 {
    @SerializedName("from") public Station mFrom;
    @SerializedName("to") public Station mTo;
    @SerializedName("datetimeDeparture") public String mDepartureTime;
    @SerializedName("travelActionId") public String mTravelActionId;
    @SerializedName("selection") public Selection mSelection;
    @SerializedName("connection") public Connection mConnection;
    @SerializedName("entrypoint") public EntryPoint mEntryPoint;
    /**
     * Gson leaves this null when the key is absent, which is why getFirstVia checks for null
     * before it checks for empty.
     */
    @SerializedName("customerVias") public List<Via> mViaList;

    public String getDepartureTime() {
        return mDepartureTime;
    }

    public Station getFrom() {
        return mFrom;
    }

    public Station getTo() {
        return mTo;
    }

    public Selection getSelection() {
        return mSelection;
    }

    public Connection getConnection() {
        return mConnection;
    }

    public EntryPoint getEntryPoint() {
        return mEntryPoint;
    }

    public String getTravelActionId() {
        return mTravelActionId;
    }

    /**
     * Returns null both when the list is null and when it is empty, so callers get null instead of
     * an index error and must check for it.
     */
    public Via getFirstVia() {
        if (mViaList != null && !mViaList.isEmpty()) {
            return mViaList.get(0);
        } else {
            return null;
        }
    }

    public static class BaseSelection {
        @SerializedName("connectionId") public String mConnectionId;
    }
}
