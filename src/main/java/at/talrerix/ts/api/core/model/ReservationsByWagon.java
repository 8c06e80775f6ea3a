/*
 * Holds one wagon and the seats reserved in it, as read from JSON. The @JsonAdapter annotations
 * make Gson convert the wagon value with InternationalStringAdapter and the seat list with
 * InternationalStringListAdapter instead of its default field mapping. The getters return the
 * stored values unchanged.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringListAdapter;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

public final class ReservationsByWagon {

    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString wagon;

    @JsonAdapter(InternationalStringListAdapter.class)
    public List<InternationalString> seats;

    @Override
    public String toString() {
        return "ReservationsByWagon{" +
                "wagon=" + wagon +
                ", seats=" + seats +
                '}';
    }

    /**
     * @return wagon number
     */
    public InternationalString getWagon() {
        return wagon;
    }

    /**
     * @return list of all seats reserved in a wagon
     */
    public List<InternationalString> getSeats() {
        return seats;
    }
}
