/*
 * Holds one StationInApp and its list position, both set through updateData, and derives the row's
 * label, arrow icon and background colour from them. Taps on the text or the arrow post a
 * RelationsBus event that carries the label, the station's focus id and the station itself.
 */
package at.talrerix.ts.viewmodel.relations;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.rxbus.RelationsBus;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;
import org.robobinding.widget.view.ClickEvent;

/**
 * View Model for one station item of the relations suggestion list
 */
@PresentationModel
public class RelationItemPresentationModel extends BaseViewModel implements ItemPresentationModel<StationInApp> {

    public static final String TAG = "RelationItemPresentationModel";

    public StationInApp station;
    /**
     * Both fields are null until updateData runs; every getter and sendEvent dereferences them, so
     * the binding must call updateData first.
     */
    public ItemContext itemContext;

    @Override
    public void updateData(StationInApp station, ItemContext itemContext) {
        // assign model and position
        this.station = station;
        this.itemContext = itemContext;

    }

    public String getDisplayStationName() {
        String stationDisplayName = "";

        // Three cases, e.g. with meta "Bus": name "" gives "Bus" and name "Main" gives "Bus Main";
        // an empty or null meta with name "Main" gives "Main".
        if (station.getMeta() != null && station.getMeta().length() > 0 && station.getName() != null && station.getName().length() == 0) {
            stationDisplayName = station.getMeta();
        } else if (station.getMeta() != null && station.getMeta().length() > 0) {
            stationDisplayName = Utils.formatString("%s %s", station.getMeta(), station.getName());
        } else {
            stationDisplayName = Utils.formatString("%s", station.getName());
        }

        return stationDisplayName;
    }

    public Drawable getItemIcon() {
        Drawable arrowDown = null;
        // The arrow is only supplied when Utils.isNullOrEmpty is false for the station name;
        // otherwise the property value is null.
        if (!Utils.isNullOrEmpty(station.getName()))
            arrowDown = DeprecationUtil.getDrawable(R.drawable.arrow_down);
        return arrowDown;
    }

    public Integer getSelectedColour() {
        // Example: the row at position 0 whose station is not top ten gets background_standard;
        // position 0 with a top-ten station, or any other position, gets white.
        return itemContext.getPosition() == 0 && !station.isTopTen() ? getColor(R.color.background_standard) : getColor(R.color.white);
    }

    public void onTextClick(ClickEvent event) {
        L.info(TAG, "onTextClick");
        sendEvent(RelationsBus.RelationsEventType.CONFIRM_SUGGEST);
    }

    public boolean isArrowButtonVisible() {
        return true;
    }

    public void onArrowClick(ClickEvent event) {
        L.info(TAG, "onArrowClick");
        sendEvent(RelationsBus.RelationsEventType.TAKEOVER_SUGGEST);
    }

    public final void sendEvent(RelationsBus.RelationsEventType type) {

        String stationDisplayName = "";

        // Repeats the label rules of getDisplayStationName, so the event text equals the shown
        // text only while both copies stay alike.
        if (station.getMeta() != null && station.getMeta().length() > 0 && station.getName() != null && station.getName().length() == 0) {
            stationDisplayName = station.getMeta();
        } else if (station.getMeta() != null && station.getMeta().length() > 0) {
            stationDisplayName = Utils.formatString("%s %s", station.getMeta(), station.getName());
        } else {
            stationDisplayName = Utils.formatString("%s", station.getName());
        }

        L.debug(TAG, "Sending back result on click, to item with focusId:" + station.getFocusId());
        // The focus id, logged above, names the item the result is sent to; the third argument is
        // left null.
        RelationsBus.RelationsEvent busEvent = new RelationsBus.RelationsEvent(type, stationDisplayName, null, station.getFocusId());
        // pass the station along with the event
        List<StationInApp> stationList = new ArrayList<>();
        stationList.add(station);
        // userData gets a fresh one-element list, so a receiver can reach the full StationInApp
        // and not just its label.
        busEvent.userData = stationList;
        RelationsBus.send(busEvent);
    }
}
