/*
 * A text value that a passenger must fill in, with minimum and maximum length settings, that can
 * be passed between Android components as a Parcelable. validateData rejects a missing or empty
 * value before any of the superclass's checks run. The Parcel constructor and writeToParcel must
 * handle the fields in the same order.
 */
package at.talrerix.ts.passenger.model.customAttributes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CustomTextAttribute extends CustomAttribute {

    public String mValue;
    /**
     * Both length limits start at -1 until a setter changes them; validateData in this class does
     * not read them.
     */
    public int mMinLength = -1;
    public int mMaxLength = -1;

    public CustomTextAttribute() {
        super();
    }


    /**
     * Reads the superclass fields first, then value, minimum and maximum length, in exactly the
     * order writeToParcel writes them; changing one order without the other shifts every later
     * field.
     */
    public CustomTextAttribute(Parcel in) {
        super(in);
        mValue = in.readString();
        mMinLength = in.readInt();
        mMaxLength = in.readInt();
    }

    public String getValue() {
        return mValue;
    }

    public CustomAttribute setValue(String value) {
        mValue = value;
        return this;
    }

    public CustomTextAttribute setMinLength(int minLength) {
        mMinLength = minLength;
        return this;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public CustomTextAttribute setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        return this;
    }

    @Override
    public int validateData() {
        int errorCode = 0;
        // TextUtils.isEmpty is true for both null and "", so either one yields error code 10 and
        // the superclass validation is skipped.
        if (TextUtils.isEmpty(mValue)) {
            //empty attribute is not acceptable!
            errorCode = 10;
        } else {
            // A non-empty value passes only if the superclass check passes; its code becomes the
            // result.
            errorCode = super.validateData();
        }
        return errorCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, so the Parcel constructor can call super(in) before reading
        // this class's three fields.
        super.writeToParcel(dest, flags);
        dest.writeString(mValue);
        dest.writeInt(mMinLength);
        dest.writeInt(mMaxLength);
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CustomTextAttribute> CREATOR = new Parcelable.Creator<CustomTextAttribute>() {
        @Override
        public CustomTextAttribute createFromParcel(Parcel in) {
            return new CustomTextAttribute(in);
        }

        @Override
        public CustomTextAttribute[] newArray(int size) {
            return new CustomTextAttribute[size];
        }
    };
}
