/*
 * Holds a connection filter plus three flags recording whether the bike and wheelchair options
 * were set by hand and whether the filter is applied, and carries them across Android Parcels.
 * Writing and reading must follow the same order: three flag bytes, then the filter as a Gson JSON
 * string.
 */
package at.talrerix.ts.viewmodel.connectionFilter;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.json.GsonHelper;

public class ConnectionFilterDataModelView implements Parcelable {


    /**
     * Android uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ConnectionFilterDataModelView> CREATOR = new Creator<ConnectionFilterDataModelView>() {
        @Override
        public ConnectionFilterDataModelView createFromParcel(Parcel in) {
            return new ConnectionFilterDataModelView(in);
        }

        @Override
        public ConnectionFilterDataModelView[] newArray(int size) {
            return new ConnectionFilterDataModelView[size];
        }
    };
    public boolean bikeManualSet;
    public boolean wheelchairManualSet;
    public boolean isApplied;
    public ConnectionParameter.ConnectionsFilter connectionsFilter;


    /**
     * Leaves every flag false and the filter null.
     */
    public ConnectionFilterDataModelView() {
    }

    public ConnectionFilterDataModelView(boolean bikeManualSet, boolean wheelchairManualSet, boolean isApplied, ConnectionParameter.ConnectionsFilter filter) {
        this.bikeManualSet = bikeManualSet;
        this.wheelchairManualSet = wheelchairManualSet;
        this.isApplied = isApplied;
        this.connectionsFilter = filter;
    }

    public boolean isBikeManualSet() {
        return bikeManualSet;
    }

    public boolean isWheelchairManualSet() {
        return wheelchairManualSet;
    }

    public boolean isApplied() {
        return isApplied;
    }

    public void setApplied(boolean applied) {
        isApplied = applied;
    }

    public ConnectionParameter.ConnectionsFilter getConnectionsFilter() {
        return connectionsFilter;
    }

    public void setConnectionsFilter(ConnectionParameter.ConnectionsFilter connectionsFilter) {
        this.connectionsFilter = connectionsFilter;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (bikeManualSet ? 1 : 0));
        dest.writeByte((byte) (wheelchairManualSet ? 1 : 0));
        dest.writeByte((byte) (isApplied ? 1 : 0));
        // The filter travels as JSON rather than as a Parcelable; a null filter becomes the text
        // "null" and reads back as null.
        dest.writeString(GsonHelper.getGson().toJson(connectionsFilter));
    }

    public ConnectionFilterDataModelView(final Parcel source) {

        // Any nonzero byte reads as true. Fields must be read in exactly the order writeToParcel
        // wrote them, or every later value is misaligned.
        bikeManualSet = source.readByte() != 0;
        wheelchairManualSet = source.readByte() != 0;
        isApplied = source.readByte() != 0;
        connectionsFilter = GsonHelper.getGson().fromJson(source.readString(), ConnectionParameter.ConnectionsFilter.class);

    }
}
