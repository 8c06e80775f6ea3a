/*
 * Carries a connection id and its parallel ride numbers across a parcel. The id is written as a
 * plain string and the list as JSON, in that order, and the Parcel constructor reads them back in
 * the same order.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ParallelRideParcelable implements Parcelable {
    public String connectionId;
    public List<Selection.ParallelRideNumber> parallelRideNumbers;

    /**
     * Keeps the list object returned by the Selection.
     */
    public ParallelRideParcelable(Selection selection) {
        this.connectionId = selection.getConnectionId();
        this.parallelRideNumbers= selection.getParallelRideNumbers();
    }

    public ParallelRideParcelable(Parcel in) {
        this.connectionId = in.readString();

        // The TypeToken supplies the generic element type, which Gson cannot learn from List
        // alone, so the JSON comes back as ParallelRideNumber objects.
        Type listType = new TypeToken<List<Selection.ParallelRideNumber>>() {}.getType();
        this.parallelRideNumbers = GsonHelper.getGson().fromJson(in.readString(), listType);
    }

    public String getConnectionId() {
        return this.connectionId;
    }

    public List<Selection.ParallelRideNumber> getParallelRideNumbers() {
        return this.parallelRideNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the reader takes connectionId first, then the JSON list.
        dest.writeString(this.connectionId);
        dest.writeString(GsonHelper.getGson().toJson(this.parallelRideNumbers));

    }

    public static final Creator<ParallelRideParcelable> CREATOR = new Creator<ParallelRideParcelable>() {
        @Override
        public ParallelRideParcelable createFromParcel(Parcel in) {
            return new ParallelRideParcelable(in);
        }

        @Override
        public ParallelRideParcelable[] newArray(int size) {
            return new ParallelRideParcelable[size];
        }
    };

}
