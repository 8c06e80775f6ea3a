/*
 * Request for an offer on one connection. It holds the connection id and the passengers as a
 * string that Gson reads and writes through RawJsonTypeAdapter.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;

import com.google.gson.annotations.JsonAdapter;

public final class InfocardOfferRequest {
    public String connectionId;

    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;

    @Override
    public String toString() {
        return "InfocardOfferRequest{" +
                "connectionId='" + connectionId + '\'' +
                ", passengers=" + passengers +
                '}';
    }

    public InfocardOfferRequest(String connectionId, String passengers) {
        this.connectionId = connectionId;
        this.passengers = passengers;
    }
}
