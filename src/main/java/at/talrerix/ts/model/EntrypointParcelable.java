/*
 * Carries an EntryPoint across a parcel by writing it as one JSON string and parsing it back with
 * Gson.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

public class EntrypointParcelable implements Parcelable {
    public EntryPoint entryPoint;

    public EntrypointParcelable(EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    /**
     * Must read exactly what writeToParcel writes: one string holding the EntryPoint JSON.
     */
    public EntrypointParcelable(Parcel in) {
        String json = in.readString();
        this.entryPoint = GsonHelper.getGson().fromJson(json, EntryPoint.class);
    }

    public EntryPoint getEntryPoint() {
        return this.entryPoint;
    }

    @Override
    public int describeContents() {
        // No file descriptors are contained, so the flag value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change here needs a matching change in the Parcel constructor.
        dest.writeString(GsonHelper.getGson().toJson(this.entryPoint));

    }

    public static final Creator<EntrypointParcelable> CREATOR = new Creator<EntrypointParcelable>() {
        @Override
        public EntrypointParcelable createFromParcel(Parcel in) {
            return new EntrypointParcelable(in);
        }

        @Override
        public EntrypointParcelable[] newArray(int size) {
            return new EntrypointParcelable[size];
        }
    };
}
