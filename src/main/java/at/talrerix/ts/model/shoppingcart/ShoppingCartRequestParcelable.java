/*
 * Carries a shopping cart request through Android parcels by serializing it to one JSON string
 * with the shared Gson instance; writeToParcel writes that string, and the Parcel constructor,
 * reached through CREATOR, reads it back into a new request object.
 */
package at.talrerix.ts.model.shoppingcart;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;

public final class ShoppingCartRequestParcelable implements Parcelable {

    public static final String REQUEST = "REQUEST";

    public final ShoppingCartRequest shoppingCartRequest;

    public ShoppingCartRequestParcelable(ShoppingCartRequest shoppingCartRequest) {
        this.shoppingCartRequest = shoppingCartRequest;
    }

    public ShoppingCartRequestParcelable(Parcel in) {
        // Must read exactly one string, mirroring writeToParcel; any field added there has to be
        // read here in the same order.
        shoppingCartRequest = GsonHelper.getGson().fromJson(in.readString(), ShoppingCartRequest.class);
    }

    public ShoppingCartRequest getShoppingCartRequest() {
        return shoppingCartRequest;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(GsonHelper.getGson().toJson(shoppingCartRequest));
    }

    public static final Parcelable.Creator<ShoppingCartRequestParcelable> CREATOR
            = new Parcelable.Creator<ShoppingCartRequestParcelable>() {
        @Override
        public ShoppingCartRequestParcelable createFromParcel(Parcel in) {
            return new ShoppingCartRequestParcelable(in);
        }

        @Override
        public ShoppingCartRequestParcelable[] newArray(int size) {
            return new ShoppingCartRequestParcelable[size];
        }
    };
}
