/*
 * Wraps a route so it can travel in a Parcel. It is serialized to a single Gson JSON string and
 * rebuilt on the receiving side through CREATOR. The route field is final, so an instance keeps
 * the same route for its lifetime.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.route.RouteResponse;

public class RouteParcelable implements Parcelable
{
    public static final String ROUTE_PARCELABLE = "RouteParcelable";

    public final RouteResponse.Route mRoute;

    public RouteParcelable (RouteResponse.Route route)
    {
        mRoute = route;

    }

    public RouteParcelable(Parcel in)
    {
        // Must read exactly the one string that writeToParcel wrote.
        mRoute = GsonHelper.getGson().fromJson(in.readString(), RouteResponse.Route.class);
    }

    public RouteResponse.Route getRoute()
    {
        return mRoute;
    }

    public static final Parcelable.Creator<RouteParcelable> CREATOR = new Parcelable.Creator<RouteParcelable>()
    {
        public RouteParcelable createFromParcel(Parcel in)
        {
            // Delegates to the Parcel constructor, which does the JSON decoding.
            return new RouteParcelable(in);
        }

        public RouteParcelable[] newArray(int size)
        {
            return new RouteParcelable[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Flags are not used; only the route itself is written.
        dest.writeString(GsonHelper.getGson().toJson(mRoute));
    }
}
