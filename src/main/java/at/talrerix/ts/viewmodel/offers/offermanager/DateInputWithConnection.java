/*
 * Date input that adds a departure-or-arrival flag to the connection-less date input and carries
 * that flag through Android parcelling. writeToParcel appends the flag as one byte after the
 * superclass data, and the Parcel constructor reads it back in the same position after the
 * superclass has consumed its part. CREATOR is the hook the platform uses to rebuild instances
 * from a parcel.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;

import org.joda.time.DateTime;

/**
 * Date input which also tracks whether the date is the departure or arrival date.
 */
public class DateInputWithConnection extends DateInputConnectionLess {

    public boolean isDepartureDate = true;

    public DateInputWithConnection(DateTime dateTime, boolean isDepartureDate)  {
        super(dateTime, isDepartureDate);
    }

    public void setIsDepartureDate(boolean departureDate) {
        isDepartureDate = departureDate;
    }

    public boolean isDepartureDate() {
        return isDepartureDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, and the Parcel constructor reads it after
        // super(in); changing this order on only one side would misread the stream.
        dest.writeByte(this.isDepartureDate ? (byte) 1 : (byte) 0);
    }

    public DateInputWithConnection(Parcel in) {
        super(in);
        // Any non-zero byte reads as true, matching the 1 or 0 written above.
        this.isDepartureDate = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DateInputWithConnection> CREATOR = new Parcelable.Creator<DateInputWithConnection>() {
        @Override
        public DateInputWithConnection createFromParcel(Parcel source) {
            return new DateInputWithConnection(source);
        }

        @Override
        public DateInputWithConnection[] newArray(int size) {
            return new DateInputWithConnection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
