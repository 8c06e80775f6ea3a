/*
 * Reply carrying an id, a url and lastChangeDate. The fields are public with no getters, so
 * callers read them directly.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;

import com.google.gson.annotations.JsonAdapter;

import org.joda.time.DateTime;

public final class InitCreditCardResponse {


    @Override
    public String toString() {
        return "InitCreditCardResponse{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", lastChangeDate=" + lastChangeDate +
                '}';
    }

    public String id;
    public String url;
    /**
     * Converted from JSON to a Joda DateTime by DateTimeAdapter.
     */
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime lastChangeDate;

}
