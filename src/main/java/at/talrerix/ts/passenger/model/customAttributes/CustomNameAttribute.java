/*
 * Custom attribute holding a first and a last name, both needed to pass validation, and parceled
 * after the base fields in that order.
 */
package at.talrerix.ts.passenger.model.customAttributes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CustomNameAttribute extends CustomAttribute {

    /**
     * The type adapter maps this to the JSON value member, and the last name to lastName.
     */
    public String mFirstName;
    public String mLastName;

    public CustomNameAttribute() {
    }

    public CustomNameAttribute(Parcel in) {
        super(in);

        this.mFirstName = in.readString();
        this.mLastName = in.readString();
    }

    public String getFirstName() {
        return mFirstName;
    }

    public CustomNameAttribute setFirstName(String firstName) {
        this.mFirstName = firstName;
        return this;
    }

    public String getLastName() {
        return mLastName;
    }

    public CustomNameAttribute setLastName(String lastName) {
        this.mLastName = lastName;
        return this;
    }

    @Override
    public int validateData() {
        int result = 0;
        // Either name null or empty gives 10, for example a filled first name with an empty last
        // name; only when both are filled does the base result 0 apply.
        if (TextUtils.isEmpty(mFirstName) || TextUtils.isEmpty(mLastName)) {
            result = 10;
        }

        if (result == 0) {
            result = super.validateData();
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order the Parcel constructor reads: base fields, first name, then last
        // name.
        super.writeToParcel(dest, flags);

        dest.writeString(this.mFirstName);
        dest.writeString(this.mLastName);
    }

    public static final Creator<CustomNameAttribute> CREATOR = new Creator<CustomNameAttribute>() {
        @Override
        public CustomNameAttribute createFromParcel(Parcel source) {
            return new CustomNameAttribute(source);
        }

        @Override
        public CustomNameAttribute[] newArray(int size) {
            return new CustomNameAttribute[size];
        }
    };
}
