/*
 * Fetches three groups of infocards from the REST facade (timetable or non-ticket, home ticket and
 * archive ticket), stores each result through InfocardDatabaseManager and reports the outcome to
 * registered InfocardApiEventListener instances. Each group has its own stored timestamp. A
 * non-forced load runs only when that timestamp is zero or more than five minutes old; otherwise
 * listeners hear that the call was skipped because of the timer. The two ticket groups use two
 * calls: an overview list is turned into detail requests, then the details are fetched. A success
 * writes the timestamp, and a failure is logged through handleError and reported to listeners with
 * the throwable.
 */
package at.talrerix.ts.infocards.internal;

import at.talrerix.ts.api.core.model.infocards.DetailInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.Infocards;
import at.talrerix.ts.api.core.model.infocards.OverviewInfocard;
import at.talrerix.ts.api.core.model.infocards.OverviewInfocards;
import at.talrerix.ts.infocards.InfocardApiEventListener;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ListenerCollection;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.webservice.api.ApiManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * class for handling infocard api calls
 */
public final class AllInfocardsFromApiLoader {

  public static final String TAG = AllInfocardsFromApiLoader.class.getSimpleName();

  /**
   * Shared by every load path. The loads here are subscribed on Schedulers.io() and add no
   * observeOn, so listener callbacks should not assume the main thread.
   */
  public static final ListenerCollection<InfocardApiEventListener> LISTENERS = ListenerCollection.newInstance();

  /**
   * Preference keys holding the time of the last successful load for each group. A stored 0 means
   * never loaded or reset, and isItTimeYetToReload treats that as due.
   */
  private static final String KEY_SHARED_PREFS_TIMESTAMP_TICKET_INFOCARD = "KEY_SHARED_PREFS_TIMESTAMP_TICKET_INFOCARD";
  private static final String KEY_SHARED_PREFS_TIMESTAMP_ARCHIVE_TICKET_INFOCARD = "KEY_SHARED_PREFS_TIMESTAMP_ARCHIVE_TICKET_INFOCARD";
  private static final String KEY_SHARED_PREFS_TIMESTAMP_RTA_RTF_RF_INFOCARD = "KEY_SHARED_PREFS_TIMESTAMP_RTA_RTF_RF_INFOCARD";

  public static void registerListener(InfocardApiEventListener listener) {
    LISTENERS.register(listener);
  }

  public static void unregisterListener(InfocardApiEventListener listener) {
    LISTENERS.unregister(listener);
  }

  /**
   * Unlike the other notify methods, this checks the throwable but not the type, so a null type is
   * passed through to listeners.
   */
  public static void notifyListenersFailed(final InfocardApiEventListener.Type type, final Throwable throwable) {
    if (throwable == null) {
      throw new IllegalArgumentException("throwable must not be null");
    }
    L.info(TAG, "Notifying listeners of " + "notifyListenersFailed event caused by " + throwable);
    LISTENERS.notifyListeners(new ListenerCollection.ListenerAction<InfocardApiEventListener>() {
      @Override
      public void doPerform(InfocardApiEventListener listener) {
        listener.onApiCallFailed(type, throwable);
      }
    });
  }

  /**
   * Sent after a successful store for the given type, including the empty-list case of both ticket
   * paths.
   */
  public static void notifyListenersApiCallDone(final InfocardApiEventListener.Type type) {
    if (type == null) {
      throw new IllegalArgumentException("type must not be null");
    }
    L.info(TAG, "Notifying listeners" + " notifyListenersApiCallDone " + type);
    LISTENERS.notifyListeners(new ListenerCollection.ListenerAction<InfocardApiEventListener>() {
      @Override
      public void doPerform(InfocardApiEventListener listener) {
        listener.onApiCallSuccesful(type);
      }
    });
  }

  public static void notifyListenersApiCallNotDoneBecauseTimer(final InfocardApiEventListener.Type type) {
    if (type == null) {
      throw new IllegalArgumentException("type must not be null");
    }
    L.info(TAG, "Notifying listeners" + " notifyListenersApiCallNotDoneBecauseTimer " + type);
    LISTENERS.notifyListeners(new ListenerCollection.ListenerAction<InfocardApiEventListener>() {
      @Override
      public void doPerform(InfocardApiEventListener listener) {
        listener.onApiCallNotDoneBecauseTimer(type);
      }
    });
  }

  /**
   * A not-modified (304) response is only logged at debug level, yet every caller still notifies
   * listeners of a failure afterwards. No timestamp is written on this path, so the next
   * non-forced call retries.
   */
  public static void handleError(Throwable t) {
    if (ApiManager.isNotModified(t)) {
      L.debug(TAG, "loadAllInfocardsFromApi", "Response not modified, ignoring (304)");
    } else {
      L.error(TAG, "handleError", t);
    }
  }

  /**
   * Runs the two-step home ticket load. The overview is mapped to one DetailInfocardRequest per
   * overview card, with a null overview or null card list becoming an empty list. flatMap then
   * either short-circuits or asks for the details. No timer check happens here, so callers decide
   * whether a load is due.
   */
  public static void loadTicketInfocards() {
    FacadeRestClientProvider
        .getInstance()
        .getInfoCardFacade()
        .fetchTicketInfocardsOverview()
        .map(new Func1<OverviewInfocards, ArrayList<DetailInfocardRequest>>() {
          @Override
          public ArrayList<DetailInfocardRequest> call(OverviewInfocards overviewInfocards) {
            if (overviewInfocards == null || overviewInfocards.getInfocards() == null) {
              return new ArrayList<>();
            }

            final ArrayList<DetailInfocardRequest> detailInfocardRequests = new ArrayList<>();
            for (OverviewInfocard o : overviewInfocards.getInfocards()) {
              final DetailInfocardRequest detailInfocardRequest = new DetailInfocardRequest(o);
              detailInfocardRequests.add(detailInfocardRequest);
            }
            return detailInfocardRequests;
          }
        })
        .flatMap(new Func1<ArrayList<DetailInfocardRequest>, Observable<Infocards>>() {
          @Override
          public Observable<Infocards> call(ArrayList<DetailInfocardRequest> detailInfocardRequests) {
            // With no requests, the stored ticket infocards are replaced by an empty list and no
            // detail call is made; HOME_TICKET listeners are notified and the timestamp is written here.
            if (detailInfocardRequests.size() == 0) {
              InfocardDatabaseManager.onTicketInfocardsReceivedFromApi(ImmutableList.copyOf(new ArrayList()));
              notifyListenersApiCallDone(InfocardApiEventListener.Type.HOME_TICKET);
              setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_TICKET_INFOCARD);
              // Completing empty means the success action below never runs, so the store, notify
              // and timestamp just above are the only ones for this case.
              return Observable.empty();
            }
            return FacadeRestClientProvider.getInstance().getInfoCardFacade().fetchTicketInfocards(detailInfocardRequests);
          }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<Infocards>() {
          @Override
          public void call(Infocards infocards) {
            // A null detail response or null card list is dropped silently: nothing is stored, no
            // listener is notified and no timestamp is written for this call.
            if (infocards != null && infocards.getInfocards() != null) {
              InfocardDatabaseManager.onTicketInfocardsReceivedFromApi(ImmutableList.copyOf(infocards.getInfocards()));
              notifyListenersApiCallDone(InfocardApiEventListener.Type.HOME_TICKET);
              setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_TICKET_INFOCARD);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable t) {
            handleError(t);
            notifyListenersFailed(InfocardApiEventListener.Type.HOME_TICKET, t);
          }
        });
  }

  /**
   * The method argument only feeds the debug log. Both the timetable load and the home ticket load
   * are attempted, each with its own timer check.
   */
  public static void loadAllInfocardsFromApi(String method, boolean force) {
    L.debug(TAG, "loadAllInfocardsFromApi", "called from: %s forceReload: %s", method, force);

    loadTimetableInfocardsFromApi(force);
    loadTicketinfocardsFromApi(force);
  }

  /**
   * With force, the timer check is skipped and a load starts at once. Otherwise the rta/rtf/rf
   * timestamp decides between loading and sending HOME_NON_TICKET listeners the
   * not-done-because-timer event.
   */
  public static void loadTimetableInfocardsFromApi(final boolean force) {
    if (force) {
      L.debug(TAG, "loadTimetableInfocardsFromApi", "force reloading now");
      SharedPreferenceUtility.setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_TICKET_INFOCARD, 0L);
      loadInfoCards();
    } else if (isItTimeYetToReloadInfocards()) {
      L.debug(TAG, "loadTimetableInfocardsFromApi", "reloading now: infocards(rta/rtf/rf)");
      loadInfoCards();
    } else {
      L.debug(TAG, "loadTimetableInfocardsFromApi", "NOT reloading now: infocards(rta/rtf/rf)");
      notifyListenersApiCallNotDoneBecauseTimer(InfocardApiEventListener.Type.HOME_NON_TICKET);
    }
  }

  /**
   * With force, the ticket timestamp is zeroed before loading. If that load then fails, the next
   * non-forced call also counts as due.
   */
  public static void loadTicketinfocardsFromApi(final boolean force) {
    if (force) {
      L.debug(TAG, "loadTicketinfocardsFromApi", "force reloading now");
      SharedPreferenceUtility.setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_TICKET_INFOCARD, 0L);
      loadTicketInfocards();
    } else if (isItTimeYetToReloadTicketInfocards()) {
      L.debug(TAG, "loadTicketinfocardsFromApi", "reloading now: ticketinfocards");
      loadTicketInfocards();
    } else {
      L.debug(TAG, "loadTicketinfocardsFromApi", "NOT reloading now: ticketinfocards");
      notifyListenersApiCallNotDoneBecauseTimer(InfocardApiEventListener.Type.HOME_TICKET);
    }
  }

  //
  // ************* RELOAD RULES *************
  // if sharedpref. timestamp is missing or older than 5min: download
  //

  public static boolean isItTimeYetToReloadArchiveTicketInfocards() {
    return isItTimeYetToReload(KEY_SHARED_PREFS_TIMESTAMP_ARCHIVE_TICKET_INFOCARD);
  }

  public static boolean isItTimeYetToReloadTicketInfocards() {
    return isItTimeYetToReload(KEY_SHARED_PREFS_TIMESTAMP_TICKET_INFOCARD);
  }

  public static boolean isItTimeYetToReloadInfocards() {
    return isItTimeYetToReload(KEY_SHARED_PREFS_TIMESTAMP_RTA_RTF_RF_INFOCARD);
  }

  /**
   * Returns true for a stored 0, or when strictly more than 300 seconds have passed since the
   * stored millis, measured against DateUtils.getNow(). Example: a value written 240 s ago gives
   * 240 > 300, so false; 301 s ago gives true; exactly 300 s still gives false. A stored time in
   * the future gives a negative count and stays false.
   */
  public static boolean isItTimeYetToReload(String key) {
    long timestamp = SharedPreferenceUtility.getTimestamp(key);
    if (timestamp == 0L) {
      return true;
    }
    return Seconds.secondsBetween(new DateTime(timestamp), DateUtils.getNow()).getSeconds() > 5*60;
  }

  /**
   * Follows the same two-step flow as loadTicketInfocards, but for the archive overview, with its
   * own timer and the ARCHIVE listener type. It passes true as a second argument to
   * InfocardDatabaseManager, which the home path does not. There is no force flag, so only
   * resetTimestamps or elapsed time makes it due.
   */
  public static void loadArchiveTicketInfocardsFromApi() {
    if (isItTimeYetToReloadArchiveTicketInfocards()) {
      FacadeRestClientProvider
          .getInstance()
          .getInfoCardFacade()
          .fetchArchiveTicketInfocardsOverview()
          .map(new Func1<OverviewInfocards, ArrayList<DetailInfocardRequest>>() {
            @Override
            public ArrayList<DetailInfocardRequest> call(OverviewInfocards overviewInfocards) {
              if (overviewInfocards == null || overviewInfocards.getInfocards() == null) {
                return new ArrayList<>();
              }

              final ArrayList<DetailInfocardRequest> detailInfocardRequests = new ArrayList<>();
              for (OverviewInfocard o : overviewInfocards.getInfocards()) {
                final DetailInfocardRequest detailInfocardRequest = new DetailInfocardRequest(o);
                detailInfocardRequests.add(detailInfocardRequest);
              }
              return detailInfocardRequests;
            }
          })
          .flatMap(new Func1<ArrayList<DetailInfocardRequest>, Observable<Infocards>>() {
            @Override
            public Observable<Infocards> call(ArrayList<DetailInfocardRequest> detailInfocardRequests) {
              // As on the home ticket path, an empty archive list notifies ARCHIVE listeners and
              // sets the timestamp.
              if (detailInfocardRequests.size() == 0) {
                InfocardDatabaseManager.onTicketInfocardsReceivedFromApi(ImmutableList.copyOf(new ArrayList()), true);
                notifyListenersApiCallDone(InfocardApiEventListener.Type.ARCHIVE);
                setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_ARCHIVE_TICKET_INFOCARD);
                return Observable.empty();
              }
              return FacadeRestClientProvider.getInstance().getInfoCardFacade().fetchTicketInfocards(detailInfocardRequests);
            }
          })
          .subscribeOn(Schedulers.io())
          .subscribe(new Action1<Infocards>() {
            @Override
            public void call(Infocards infocards) {
              if (infocards != null && infocards.getInfocards() != null) {
                InfocardDatabaseManager.onTicketInfocardsReceivedFromApi(ImmutableList.copyOf(infocards.getInfocards()), true);
                notifyListenersApiCallDone(InfocardApiEventListener.Type.ARCHIVE);
                setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_ARCHIVE_TICKET_INFOCARD);
              }
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
              handleError(t);
              notifyListenersFailed(InfocardApiEventListener.Type.ARCHIVE, t);
            }
          });
    } else {
      L.debug(TAG, "loadArchiveTicketInfocardsFromApi", "doing nothing");
      notifyListenersApiCallNotDoneBecauseTimer(InfocardApiEventListener.Type.ARCHIVE);
    }
  }

  /**
   * Stores the current time in millis. Every caller runs it only after a store, so the five-minute
   * window counts from the last successful load.
   */
  public static void setTimestamp(String key) {
    SharedPreferenceUtility.setTimestamp(key, DateUtils.getNow().getMillis());
  }

  /**
   * Single-call timetable load with no overview step. A result replaces the non-ticket cards,
   * notifies HOME_NON_TICKET and writes the rta/rtf/rf timestamp. An error is logged and reported
   * as a failure, and the timestamp is left untouched.
   */
  public static void loadInfoCards() {
    FacadeRestClientProvider.getInstance()
        .getInfoCardFacade().fetchInfocardsTimetable()
        .subscribeOn(Schedulers.io())
        .subscribe(new Action1<Infocards>() {
          @Override
          public void call(Infocards infocards) {
            L.info(TAG, "loadInfoCards", "result infocards: %s", infocards);
            InfocardDatabaseManager.onNonTicketInfocardsReceivedFromApi(ImmutableList.copyOf(infocards.getInfocards()));
            notifyListenersApiCallDone(InfocardApiEventListener.Type.HOME_NON_TICKET);
            setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_RTA_RTF_RF_INFOCARD);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable t) {
            handleError(t);
            notifyListenersFailed(InfocardApiEventListener.Type.HOME_NON_TICKET, t);
          }
        });
  }

  /**
   * Zeroing all three keys makes the next non-forced load of every group due at once. The method
   * argument only feeds the log.
   */
  public static void resetTimestamps(String method) {
    L.debug(TAG, "resetTimestamps", "called from: %s ", method);
    SharedPreferenceUtility.setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_TICKET_INFOCARD, 0L);
    SharedPreferenceUtility.setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_ARCHIVE_TICKET_INFOCARD, 0L);
    SharedPreferenceUtility.setTimestamp(KEY_SHARED_PREFS_TIMESTAMP_RTA_RTF_RF_INFOCARD, 0L);
  }
}
