/*
 * Gson model of the search data for the return leg of a journey: its stations, departure time,
 * connection filter, selection, passengers, entry point and customer vias. Passengers stay raw
 * JSON text instead of a typed model. The via list is read only through getFirstVia, which absorbs
 * a missing or empty array.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model that contains search filter parameters for return journey.
 */
@SuppressWarnings("WeakerAccess")
public final class ReturnJourneyResponse {

    /**
     * travelactionId and departureDatetime are plain strings. Nothing here parses
     * departureDatetime into a date type.
     */
    public String travelactionId;
    public String departureDatetime;
    public ConnectionParameter.ConnectionsFilter filter;
    /**
     * from and to each hold a station name and esn, as modelled by ReturnJourneyStation.
     */
    public ReturnJourneyStation from;
    public ReturnJourneyStation to;
    public Selection selection;
    public boolean isAbroad;
    public String outwardOrderItemId;

    /**
     * Kept as raw json.
     */
    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;

    /**
     * This list is filled from the JSON key "customerVias". It stays null when the key is missing,
     * a case getFirstVia handles.
     */
    @SerializedName("customerVias")
    public List<Via> mViaList;

    public EntryPoint entrypoint;

    @Override
    public String toString() {
        // The string leaves out mViaList and entrypoint.
        return "ReturnJourneyResponse{" +
               "travelactionId='" + travelactionId + '\'' +
               ", departureDatetime='" + departureDatetime + '\'' +
               ", from=" + from +
               ", to=" + to +
               ", filter=" + filter +
               ", selection=" + selection +
               ", isAbroad=" + isAbroad +
               ", outwardOrderItemId=" + outwardOrderItemId +
               ", passengers =" + passengers +
               '}';
    }


    public String getTravelactionId() {
        return travelactionId;
    }


    public String getDepartureDatetime() {
        return departureDatetime;
    }


    public ConnectionParameter.ConnectionsFilter getFilter() {
        return filter;
    }


    public ReturnJourneyStation getFrom() {
        return from;
    }


    public ReturnJourneyStation getTo() {
        return to;
    }


    public Selection getSelection() {
        return selection;
    }


    public boolean isAbroad() {
        return isAbroad;
    }


    public String getOutwardOrderItemId() {
        return outwardOrderItemId;
    }


    public String getPassengers() {
        return passengers;
    }

    public EntryPoint getEntrypoint() {
        return entrypoint;
    }

    /**
     * Returns null both when the list is absent and when it is empty. For example, customerVias []
     * gives null, and [A, B] gives A.
     */
    public Via getFirstVia() {
        return (null != mViaList) && !mViaList.isEmpty() ? mViaList.get(0) : null;
    }

    /**
     * This is an inner class, not a static one, so each instance is tied to an enclosing
     * ReturnJourneyResponse, and code outside can create one only through such an instance.
     */
    public final class ReturnJourneyStation {
        public String name;
        public String esn;

        @Override
        public String toString() {
            return "ReturnJourneyStation{" +
                   "name='" + name + '\'' +
                   ", esn='" + esn + '\'' +
                   '}';
        }


        public String getName() {
            return name;
        }


        public String getEsn() {
            return esn;
        }

    }
}
