/*
 * Wraps a Via so it can travel in a Parcel, storing it as one JSON string from the shared Gson
 * instance. writeToParcel and the Parcel constructor must stay symmetric: one string is written,
 * and that one string is read back into a new Via object.
 */
package at.talrerix.ts.vias;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Via;

public class ViaParcelable implements Parcelable {

    public Via via;

    public static final Creator<ViaParcelable> CREATOR = new Creator<ViaParcelable>() {
        @Override
        public ViaParcelable createFromParcel(Parcel source) {
            return new ViaParcelable(source);
        }

        @Override
        public ViaParcelable[] newArray(int size) {
            return new ViaParcelable[size];
        }
    };

    public ViaParcelable(Via via)
    {
        this.via = via;
    }

    public ViaParcelable(Parcel in) {

        // Reads exactly the one string writeToParcel wrote; a null via is written as the JSON text
        // null and comes back as null.
        String json = in.readString();
        this.via = GsonHelper.getGson().fromJson(json, Via.class);
    }

    public Via getVia()
    {
        return this.via;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHelper.getGson().toJson(via));
    }

}
