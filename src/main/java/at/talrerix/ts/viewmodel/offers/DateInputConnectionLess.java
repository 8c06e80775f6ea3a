/*
 * Holds one date choice for offers as an Android Parcelable: the date itself, a flag for whether
 * the user picked it, and a separate implicit date. writeToParcel writes dateTime, then
 * implicitDateTime, then the flag as one byte. The Parcel constructor reads them back in that same
 * order.
 */
package at.talrerix.ts.viewmodel.offers;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

public class DateInputConnectionLess implements Parcelable {

    public DateTime dateTime;
    public boolean wasChosenByUser;
    /**
     * The two-argument constructor does not set this, so it stays null until setImplicitDateTime
     * is called. A null is written with writeSerializable and comes back as null.
     */
    public DateTime implicitDateTime;

    public DateInputConnectionLess(DateTime dateTime, boolean wasChosenByUser){
        this.dateTime = dateTime;
        this.wasChosenByUser = wasChosenByUser;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public boolean wasChosenByUser() {
        return wasChosenByUser;
    }

    public void setWasChosenByUser(boolean wasChosenByUser){ this.wasChosenByUser = wasChosenByUser;}

    public void  setImplicitDateTime(DateTime implicitDateTime){
        this.implicitDateTime = implicitDateTime;
    }
    public DateTime getImplicitDateTime(){ return implicitDateTime;}
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.dateTime);
        dest.writeSerializable(this.implicitDateTime);
        // True is written as 1 and false as 0. On reading, any nonzero byte counts as true.
        dest.writeByte(this.wasChosenByUser ? (byte) 1 : (byte) 0);
    }

    /**
     * The reads must follow the order used in writeToParcel. Swapping the first two reads would
     * silently exchange dateTime and implicitDateTime, since both are read as DateTime.
     */
    public DateInputConnectionLess(Parcel in) {
        this.dateTime = (DateTime) in.readSerializable();
        this.implicitDateTime = (DateTime) in.readSerializable();
        this.wasChosenByUser = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel. It delegates
     * to the Parcel constructor.
     */
    public static final Creator<DateInputConnectionLess> CREATOR = new Creator<DateInputConnectionLess>() {
        @Override
        public DateInputConnectionLess createFromParcel(Parcel source) {
            return new DateInputConnectionLess(source);
        }

        @Override
        public DateInputConnectionLess[] newArray(int size) {
            return new DateInputConnectionLess[size];
        }
    };

    public void setDateTime(DateTime dateTime){
        this.dateTime = dateTime;
    }
}
