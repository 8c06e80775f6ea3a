/*
 * Carries an OffersRequest across a parcel as one JSON string, written with Gson in writeToParcel
 * and parsed back in the Parcel constructor.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.offers.OffersRequest;

public final class OffersRequestParcelable implements Parcelable {

	public static final String RTA_OFFER_REQUEST = "RTA_OFFER_REQUEST";
    public OffersRequest offersRequest;

    public OffersRequestParcelable(final OffersRequest offersRequest) {
        this.offersRequest = offersRequest;
    }

    /**
     * Reads the single string that writeToParcel writes and parses it as an OffersRequest, so the
     * two must stay in step.
     */
    public OffersRequestParcelable(final Parcel parcel) {
        String json = parcel.readString();
        this.offersRequest = GsonHelper.getGson().fromJson(json, OffersRequest.class);
    }

    public OffersRequest getOffersRequest() {
        return this.offersRequest;
    }

    @Override
    public int describeContents() {
        // No file descriptors are involved, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null request is written as Gson's JSON for null.
        dest.writeString(GsonHelper.getGson().toJson(this.offersRequest));

    }

    public static final Creator<OffersRequestParcelable> CREATOR = new Creator<OffersRequestParcelable>() {
        @Override
        public OffersRequestParcelable createFromParcel(Parcel in) {
            return new OffersRequestParcelable(in);
        }

        @Override
        public OffersRequestParcelable[] newArray(int size) {
            return new OffersRequestParcelable[size];
        }
    };
}
