/*
 * Holds the state of the relations suggestion popup: its message, its title, its visibility and
 * the stations it lists. onActivate hides the popup, sets the message and subscribes to
 * RelationsBus. Each COMPLETED_SUGGEST event is copied through convertStationsList into stations,
 * and then the whole model is refreshed. onDeactivate drops the subscription that onActivate
 * stored. A click on the surface posts CANCEL_SUGGEST on the same bus.
 */
package at.talrerix.ts.viewmodel.relations;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.rxbus.RelationsBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;

import rx.Subscription;
import rx.functions.Action1;

@PresentationModel
public class RelationsPresentationModel extends BaseCompositionModel {

    public final static String TAG = RelationsPresentationModel.class.getSimpleName();

    /**
     * Starts as View.GONE and is exposed to views as popupVisibility.
     */
    public int visibility = View.GONE;
    public String msg = "xxx";
    public String title = "title";

    /**
     * Stays null until the first COMPLETED_SUGGEST event; each event then assigns a newly built
     * list.
     */
    public List<StationInApp> stations;

    /**
     * Assigned only in onActivate and released in onDeactivate.
     */
    public Subscription subscription;

    @SuppressWarnings("unused")
    public RelationsPresentationModel() {
        super();
    }

    @Override
    public void onActivate(boolean firstActivation) {
        super.onActivate(firstActivation);

        L.debug(TAG, "onActivate");
        // Hides the popup on every activation, whether it is the first one or not.
        setPopupVisibility(View.GONE);

        setMessage(Wording.getString("#relation.autosuggest.noEntriesFound.text"));

        // Subscribe here received messages from the Bus
        subscription = RelationsBus.getInstance().toObserverable().subscribe(new Action1<RelationsBus.RelationsEvent>() {
            @Override
            public void call(RelationsBus.RelationsEvent ev) {
                if (ev.eventType.equals(RelationsBus.RelationsEventType.COMPLETED_SUGGEST)) {
                    // Autosuggest data arrived, ready to show in UI
                    L.info(TAG, "received COMPLETED_SUGGEST");
                    L.info(TAG, Utils.formatString("Query %s", ev.searchTerm));

                    // Check if we search for empty
                    Boolean useOnlyTopTenEntries = ev.searchTerm == null || ev.searchTerm.length() <= 0;

                    stations = convertStationsList(ev.userData, useOnlyTopTenEntries, ev.focusId);

                    // Refreshes the whole model so that bound views re-read stations; assigning
                    // the field alone raises no change event.
                    getPresentationModelChangeSupport().refreshPresentationModel();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are passed to ErrorManager; after an error, RxJava delivers no further
                // events on this subscription.
                ErrorManager.resolveAndShowReport(throwable);
            }
        });
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public String getMessage() {
        return this.msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();

        L.warn(TAG, "Unsubscribing ...");
        // Requires onActivate to have run first, because that is the only place subscription is
        // assigned.
        subscription.unsubscribe();
    }

    // getter setter
    public List<StationInApp> getStations() {
        L.debug(TAG, "getStations");
        return stations;
    }

    /**
     * Builds a new StationInApp for each suggestion, copying meta, coordinates, name and number,
     * and stamps every copy with the same top-ten flag and focus id. For example, three
     * suggestions with editTextId 7 give three copies, each with focusId 7. An empty input gives
     * an empty list.
     */
    public final List<StationInApp> convertStationsList(List<StationInApp> stationSuggestions, Boolean useOnlyTopTenEntries, int editTextId) {

        List<StationInApp> newList = new ArrayList<>();

        for (StationInApp item : stationSuggestions) {

            StationInApp stApp = new StationInApp();
            stApp.setMeta(item.getMeta());
            stApp.setLatitude(item.getLatitude());
            stApp.setLongitude(item.getLongitude());
            stApp.setName(item.getName());
            stApp.setNumber(item.getNumber());

            stApp.setTopTen(useOnlyTopTenEntries);
            stApp.setFocusId(editTextId);
            newList.add(stApp);
        }

        return newList;
    }

    public void setPopupVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getPopupVisibility() {
        return this.visibility;
    }

    public void onRelationsSurfaceClicked() {
        // send a message to all interested parties to close this one
        RelationsBus.RelationsEvent ev = new RelationsBus.RelationsEvent(RelationsBus.RelationsEventType.CANCEL_SUGGEST, null, null, -1);
        RelationsBus.send(ev);
    }

    public int getRelationItemLayout() {
        return R.layout.relation_item;
    }
}
