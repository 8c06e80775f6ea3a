/*
 * Immutable data item pairing a route from a RouteResponse with an integer index supplied by its
 * creator, reported as the ROUTE view type.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.api.core.model.route.RouteResponse;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class RouteData extends RecyclerViewData {

    public final RouteResponse.Route route;
    /**
     * Stored as given; this class neither checks nor uses it.
     */
    public final int index;

    public RouteData(final RouteResponse.Route route, final int index) {
        this.route = route;
        this.index = index;
    }

    public RouteResponse.Route getRoute() {
        return route;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.ROUTE;
    }
}
