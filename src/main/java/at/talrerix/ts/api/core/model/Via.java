/*
 * Models one intermediate stop of a journey, which Gson serialises under the key names given in
 * the annotations. A Via is built empty for deserialisation or copied from a Station. buildName
 * joins its meta text and name into one label.
 */
package at.talrerix.ts.api.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Class representing a single via.
 */
public final class Via {

    @SerializedName("number") public Integer mNumber;
    @SerializedName("name") public String mName;
    @Deprecated
    @SerializedName("displayName") public String mDisplayName;
    @SerializedName("longitude") public Double mLongitude;
    @SerializedName("latitude") public Double mLatitude;
    @SerializedName("meta") public String mMeta;
    @SerializedName("minStay") public Integer mMinStay;

    public Via() {
    }

    /**
     * Delegates with a null minimum stay.
     */
    public Via(Station station) {
        this(station, null);
    }

    /**
     * station must be non-null, since its getters are read at once; displayName receives the same
     * value as name.
     */
    public Via(Station station, Integer minStay) {
        this.mNumber = station.getNumber();
        this.mName = station.getName();
        this.mDisplayName = station.getName();
        this.mLongitude = station.getLongitude();
        this.mLatitude = station.getLatitude();
        this.mMeta = station.getMeta();
        this.mMinStay = minStay;
    }

    public Integer getNumber() { return mNumber; }
    public String getName() { return mName; }
    public String getMeta() { return mMeta; }
    public Integer getMinStay() {
        return mMinStay;
    }
    public void setMinStay(Integer minStay) {
        this.mMinStay = minStay;
    }

    @Override
    public String toString() {
        return "Via{" +
                "mNumber=" + mNumber +
                ", mName='" + mName + '\'' +
                ", mDisplayName='" + mDisplayName + '\'' +
                ", mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mMeta='" + mMeta + '\'' +
                ", mMinStay=" + mMinStay +
                '}';
    }

    /**
     * Starts from meta, or an empty string when meta is null, and appends the name with a
     * separating space only when both parts are non-empty. Meta "Wien" with name "Hbf" gives "Wien
     * Hbf", a null meta with "Linz" gives "Linz", and both missing give an empty string.
     */
    public String buildName() {
        String name = getMeta() == null ? "" : getMeta();
        if (getName() != null && !getName().isEmpty())
            name += ((name.isEmpty() ? "" : " ") + getName());
        return name;
    }
}
