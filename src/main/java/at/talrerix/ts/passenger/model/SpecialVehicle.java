/*
 * Vehicle subtype with no own fields that supplies its title text and the API type
 * "SPECIAL_VEHICLE", and is rebuilt from a Parcel through CREATOR.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.wording.Wording;

/**
 * A vehicle of the special vehicle type.
 */
public class SpecialVehicle extends Vehicle {
    public SpecialVehicle() {
        super();
    }

    /**
     * All fields come from the inherited Parcel reading, which matches the inherited
     * writeToParcel.
     */
    public SpecialVehicle(Parcel src) {
        super(src);
    }

    @Override
    public String getTitle() {
        return Wording.getString("#travelers.type.specialvehicle");
    }

    @Override
    public String getApiType() {
        return "SPECIAL_VEHICLE";
    }

    public static final Creator<SpecialVehicle> CREATOR = new Creator<SpecialVehicle>() {
        public SpecialVehicle createFromParcel(Parcel source) {
            return new SpecialVehicle(source);
        }

        public SpecialVehicle[] newArray(int size) {
            return new SpecialVehicle[size];
        }
    };
}
