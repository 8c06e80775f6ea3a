/*
 * Trailer vehicle kind that supplies its own display title from the wording table and the fixed
 * API type string, while all state and parceling come from Vehicle.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;

import at.talrerix.ts.wording.Wording;

/**
 * A vehicle of the trailer type.
 */
public class Trailer extends Vehicle {
    public Trailer() {
        super();
    }

    public Trailer(Parcel src) {
        super(src);
    }

    @Override
    public String getTitle() {
        return Wording.getString("#travelers.type.trailer");
    }

    @Override
    public String getApiType() {
        return "TRAILER";
    }

    /**
     * Parcelable creator that rebuilds a Trailer through the Parcel constructor, so parceled
     * trailers come back as this subtype and arrays are typed Trailer[].
     */
    public static final Creator<Trailer> CREATOR = new Creator<Trailer>() {
        public Trailer createFromParcel(Parcel source) {
            return new Trailer(source);
        }

        public Trailer[] newArray(int size) {
            return new Trailer[size];
        }
    };
}
