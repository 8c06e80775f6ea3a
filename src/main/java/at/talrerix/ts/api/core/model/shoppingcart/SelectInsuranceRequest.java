/*
 * Request body that selects or deselects an insurance of a given type at a given price, together
 * with a last change date written through DateTimeAdapter. The constructor sets all four fields,
 * and each SerializedName drops the m prefix from the JSON keys.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class SelectInsuranceRequest {

    /**
     * Written under the key lastChangeDate in the format DateTimeAdapter produces.
     */
    @SerializedName("lastChangeDate")
    @JsonAdapter(DateTimeAdapter.class)
    public DateTime mLastChangeDate;

    @SerializedName("selected")
    public boolean mSelected;

    @SerializedName("type")
    public String mType;

    /**
     * This is a double, while Insurance.price is a float; a float passed in widens to double
     * without loss.
     */
    @SerializedName("price")
    public double mPrice;


    public SelectInsuranceRequest(final DateTime lastChangeDate, final boolean selected, final String insuranceType, double cost) {
        this.mLastChangeDate = lastChangeDate;
        this.mSelected = selected;
        this.mType = insuranceType;
        this.mPrice = cost;
    }
}
