/*
 * Describes a station by its number, name, coordinates and a meta string, read from JSON whose
 * keys drop the m prefix of the fields. A Station can be created empty, from explicit values, or
 * as a copy of another Station. The getters return the fields unchanged.
 */
package at.talrerix.ts.api.core.model;

import com.google.gson.annotations.SerializedName;

public class Station {
    @SerializedName("number")
    public int mNumber;
    @SerializedName("name")
    public String mName;
    @SerializedName("latitude")
    public double mLatitude;
    @SerializedName("longitude")
    public double mLongitude;
    @SerializedName("meta")
    public String mMeta;

    /**
     * Leaves the number and coordinates at 0 and the name and meta null until Gson or a caller
     * sets them.
     */
    public Station() {}

    public Station(int number, String name, double latitude, double longitude, String meta) {
        mNumber = number;
        mName = name;
        mLatitude = latitude;
        mLongitude = longitude;
        mMeta = meta;
    }

    /**
     * Copies field by field through the source's getters; the strings are shared, and a null
     * station throws NullPointerException.
     */
    public Station(Station station) {
        this.mNumber = station.getNumber();
        this.mName = station.getName();
        this.mLatitude = station.getLatitude();
        this.mLongitude = station.getLongitude();
        this.mMeta = station.getMeta();
    }

    public int getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getMeta() {
        return mMeta;
    }

    @Override
    public String toString() {
        return "Station{" +
                "number=" + mNumber +
                ", name='" + mName + '\'' +
                ", latitude=" + mLatitude +
                ", longitude=" + mLongitude +
                ", meta='" + mMeta + '\'' +
                '}';
    }
}
