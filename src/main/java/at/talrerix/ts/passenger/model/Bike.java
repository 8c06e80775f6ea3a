/*
 * A non-rememberable transport object for a bicycle with no state of its own. It only supplies its
 * display title and the API type "BIKE"; copying and parceling are left wholly to the superclass.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;

import at.talrerix.ts.wording.Wording;

public class Bike extends NonRememberableTransportObject {

    public Bike() {
    }

    public Bike(Bike aParcelable) {
        super(aParcelable);
    }

    @Override
    public String getTitle() {
        return Wording.getString("#travelers.type.bike");
    }

    @Override
    public String getApiType() {
        return "BIKE";
    }

    // === Parcelable ===

    public Bike(Parcel in) {
        super(in);
    }

    public static final Creator<Bike> CREATOR = new Creator<Bike>() {
        @Override
        public Bike createFromParcel(Parcel in) {
            return new Bike(in);
        }

        @Override
        public Bike[] newArray(int size) {
            return new Bike[size];
        }
    };
}
