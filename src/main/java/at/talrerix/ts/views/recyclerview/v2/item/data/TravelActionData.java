/*
 * Immutable data item wrapping a single TravelAction, reported as the TRAVEL_ACTION view type; the
 * action is stored as given and can be read through the field or the getter.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class TravelActionData extends RecyclerViewData {

    public final TravelAction travelAction;

    public TravelActionData(final TravelAction travelAction) {
        this.travelAction = travelAction;
    }

    public TravelAction getTravelAction() {
        return travelAction;
    }


    @Override
    public ItemViewType getType() {
        return ItemViewType.TRAVEL_ACTION;
    }
}
