/*
 * Holds an order item's edit data together with connection, route and entry-point ids, and passes
 * it between Android components as a Parcelable. writeToParcel writes the whole object as one Gson
 * JSON string. CREATOR hands the parcel to the Parcel constructor, which parses that string into a
 * temporary instance and copies it through the private constructor into the four-argument one.
 */
package at.talrerix.ts.shoppingcart.editing;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.shoppingcart.EditInfo;

public class ShoppingCartEditingData extends EditInfo.OrderItemData implements Parcelable {

    public String mRouteId;
    public String mEntryPointId;
    public String mConnectionId;

    public ShoppingCartEditingData(Parcel in) {
        // The whole object is read back from one JSON string; inherited OrderItemData state and the
        // three id fields are all restored.
        this(GsonHelper.getGson().fromJson(in.readString(), ShoppingCartEditingData.class));
    }

    /**
     * Needed because a constructor cannot assign to this: the parsed instance is passed to
     * super(data) and its three ids are copied over.
     */
    private ShoppingCartEditingData(ShoppingCartEditingData data) {
        this(data, data.getConnectionId(), data.getRouteId(), data.getEntryPointId());
    }

    public ShoppingCartEditingData(EditInfo.OrderItemData data, String connectionId, String routeId, String entryPointId) {
        super(data);
        mConnectionId = connectionId;
        mRouteId = routeId;
        mEntryPointId = entryPointId;
    }

    public String getConnectionId() {
        return mConnectionId;
    }

    public String getRouteId() {
        return mRouteId;
    }

    public String getEntryPointId() {
        return mEntryPointId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, since only a single string goes into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String json = GsonHelper.getGson().toJson(this);
        // Writes a single string, which the Parcel constructor reads back with readString.
        dest.writeString(json);
    }

    public static final Parcelable.Creator<ShoppingCartEditingData> CREATOR = new Creator<ShoppingCartEditingData>() {
        @Override
        public ShoppingCartEditingData createFromParcel(Parcel source) {
            return new ShoppingCartEditingData(source);
        }

        @Override
        public ShoppingCartEditingData[] newArray(int size) {
            return new ShoppingCartEditingData[size];
        }
    };
}
