/*
 * Turns one TrafficItem into the values its row binds (a shortened URL, the description and a
 * state color) and, on click, hands the item to the detail screen through shared data.
 */
package at.talrerix.ts.viewmodel.displayables;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.displayables.TrafficItem;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class TrafficItemPresentationModel extends BaseViewModel implements ItemPresentationModel<TrafficItem> {

    public TrafficItem data;

    @Override
    public void updateData(TrafficItem data, ItemContext itemContext) {
        // Unlike the text-line model, null is stored as is; every getter dereferences data, so an
        // item must be set first.
        this.data = data;
    }

    public String getUrl() {
        // Keeps what follows "/api/": for "x/api/lines", indexOf gives 1, plus 5 for the marker's
        // length gives 6, leaving "lines".
        return data.getUrl().substring(data.getUrl().indexOf("/api/") + 5);
    }

    public String getDesc() {
        return data.getDesc();
    }

    public int getBgColor() {
        int ret;
        // States 0, 1 and 2 map to green, red and orange; any other state gets white.
        switch (data.getState()){
            case 0:
                ret = getColor(android.R.color.holo_green_light);
                break;
            case 1:
                ret = getColor(android.R.color.holo_red_light);
                break;
            case 2:
                ret = getColor(android.R.color.holo_orange_light);
                break;
            default:
                ret = getColor(R.color.white);
                break;
        }
        return ret;
    }

    public void onClicked() {
        // Both the item and its state are written before navigate is called, so they are in place
        // when navigation starts.
        SharedDataBus.getInstance().getSharedData().actualTrafficItem = data;
        SharedDataBus.getInstance().getSharedData().actualTrafficItemState = data.getState();
        NavigationBus.getInstance().navigate(Composition.TRAFFIC_MONITOR_DETAIL);
    }
}
