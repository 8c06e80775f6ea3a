/*
 * Supplies station suggestions for a search field and publishes them on RelationsBus as
 * COMPLETED_SUGGEST events. An empty query is answered from a cached topTen list when one exists.
 * Any other query, or an empty one with no cache yet, asks the station facade on an IO thread and
 * delivers results on the Android main thread. The cache is filled at construction from domain
 * data stored in shared preferences, or else from the first network answer to an empty query.
 */
package at.talrerix.ts.webservice.modelmanagers;

import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.model.DomainPersistable;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.rxbus.RelationsBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Model Managing the Relations.
 */
public final class RelationsModelManager {


    public static final String TAG = "RelationsModelManager";

    public static final RelationsModelManager INSTANCE = new RelationsModelManager();

    /**
     * Stays null until the constructor or a successful empty-query load fills it; once set it is
     * never reset here.
     */
    public List<StationInApp> topTen = null;

    public RelationsModelManager() {
        final DomainPersistable persistable = DomainDataManager.getInstance().loadFromSharedPrefs();
        if (persistable != null) {
            Domain domain = persistable.getDomain();
            // Only a non-empty top-ten list is cached; a null domain, missing station info or
            // empty list leaves topTen null, so the first empty query goes to the network.
            if (domain != null && domain.getStationInfo() != null && domain.getStationInfo().getTopTen() != null && domain.getStationInfo().getTopTen().size() > 0) {
                //prefill top ten suggestions
                topTen = StationInApp.fromApiList(domain.getStationInfo().getTopTen());
            }
        }
    }

    public static RelationsModelManager getInstance() {
        return INSTANCE;
    }

    public void loadSuggestions(String suggestion, final int focusId) {
        L.info(TAG, Utils.formatString("Loading suggestions for: %s", suggestion));
        // Copied into a final local so the anonymous subscriber can capture it.
        final String finalsuggestion = suggestion;
        // Example: suggestion "" with topTen cached sends the cache at once on the calling thread,
        // while "Wi" always triggers a request.
        if ((suggestion == null || suggestion.length() == 0) && topTen != null) {
            L.info(TAG, "topTen set");
            sendEventRelations(topTen, finalsuggestion, focusId);
        } else {
            FacadeRestClientProvider.getInstance().getHafasFacade().loadStations(10, finalsuggestion)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Station>>() {
                        @Override
                        public void call(final List<Station> stations) {
                            // Caches only for an empty query when nothing was cached meanwhile, so
                            // a typed query's results never become the top-ten list.
                            if ((finalsuggestion == null || finalsuggestion.length() == 0) && topTen == null) {
                                topTen = StationInApp.fromApiList(stations);
                            }
                            sendEventRelations(StationInApp.fromApiList(stations), finalsuggestion, focusId);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure no RelationsEvent is sent; the error goes to ErrorManager
                            // instead.
                            ErrorManager.resolveAndShowReport(throwable);
                        }
                    });
        }
    }

    public final void sendEventRelations(List<StationInApp> stations, String suggestion, final int focusId) {
        // stations must be non-null, since its size is read for logging before the event is built.
        L.info(TAG, Utils.formatString("stations loaded %s", stations.size()));
        final RelationsBus.RelationsEvent event = new RelationsBus.RelationsEvent(RelationsBus.RelationsEventType.COMPLETED_SUGGEST,
                suggestion, stations, focusId);
        RelationsBus.getInstance().sendEvent(event);

    }
}
