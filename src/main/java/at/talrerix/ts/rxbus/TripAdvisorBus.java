/*
 * Carries TripAdvisorEvent messages through one shared GenericBus of type BUSTYPE_STORE_LAST: the
 * static send and subscribeBus helpers both go through INSTANCE. A single static periodic timer,
 * held in mTimer, feeds TRIP_ADVISOR_TICK events into that same bus on the Android main thread.
 * Each event holds a type and, depending on its constructor, a state object, an item position or a
 * range of valid realtime positions, which needToShowRealtime checks.
 */
package at.talrerix.ts.rxbus;

import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.utils.L;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class TripAdvisorBus extends GenericBus<TripAdvisorBus.TripAdvisorEvent> {

    public static final TripAdvisorBus INSTANCE = new TripAdvisorBus(BusType.BUSTYPE_STORE_LAST);

    public static final String TAG = TripAdvisorBus.class.getSimpleName();

    public static TripAdvisorBus getInstance() {
        return INSTANCE;
    }

    public TripAdvisorBus(BusType busType) {
        super(busType);
    }

    public static void send(TripAdvisorEvent event) {
        getInstance().sendEvent(event);
    }

    public static Subscription subscribeBus(Action1<TripAdvisorEvent> action) {
        return getInstance().subscribe(action, null, true);
    }

    //<editor-fold desc="Timer">
    public static Subscription mTimer;

    /**
     * The interval is only the initial delay in milliseconds; after it, ticks repeat every 60000
     * ms. For example, interval 5000 sends ticks at 5 s, 65 s, 125 s and so on.
     */
    public static void startTripAdvisorTimer(int interval, TripAdvisorStateObject tripAdvisorStateObject) {
        // A running timer is cancelled first, so at most one periodic subscription is ever held in
        // mTimer.
        if (mTimer != null)
            stopTimer();
        L.debug(TripAdvisorBus.class.getSimpleName(), "start Timer");
        // The timer counts on the computation scheduler, while each tick is delivered and sent to
        // the bus on the main thread.
        mTimer = Observable.timer(interval, 60000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        L.debug(TripAdvisorBus.class.getSimpleName(), "sendTick");
                        TripAdvisorBus.send(new TripAdvisorEvent(TripAdvisorEventType.TRIP_ADVISOR_TICK));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the Rx stream, so no further ticks follow; it is only
                        // logged here.
                        L.error(TAG, "startTripAdvisorTimer", throwable.getMessage());
                    }
                });
    }

    public static void stopTimer() {
        L.debug(TripAdvisorBus.class.getSimpleName(), "stop Timer");
        if (mTimer != null) {
            mTimer.unsubscribe();
            // Clearing the field makes repeated stopTimer calls harmless and lets the next start
            // skip the cancel.
            mTimer = null;
        }
    }
    //</editor-fold>

    public static class TripAdvisorEvent {
        public final TripAdvisorEventType eventType;
        public TripAdvisorStateObject tripAdvisorStateObject;
        public int itemPos;

        //realtime
        public Integer firstValidPos;
        public Integer lastValidPos;

        public TripAdvisorEvent(TripAdvisorEventType eventType) {
            this.eventType = eventType;
        }

        public TripAdvisorEvent(TripAdvisorEventType eventType, TripAdvisorStateObject tripAdvisorStateObject) {
            // Passing null bounds means needToShowRealtime returns false for every position on
            // this event.
            this(eventType, tripAdvisorStateObject, null, null);
        }

        public TripAdvisorEvent(TripAdvisorEventType eventType, TripAdvisorStateObject tripAdvisorStateObject, Integer firstValidRealtimePos, Integer lastValidRealtimePos) {
            this.eventType = eventType;
            this.tripAdvisorStateObject = tripAdvisorStateObject;
            this.firstValidPos = firstValidRealtimePos;
            this.lastValidPos = lastValidRealtimePos;
            L.debug(TAG, MessageFormat.format("firstValidRealtimePos: {0} lastValidRealtimePos: {1}", firstValidRealtimePos, lastValidRealtimePos));
        }

        /**
         * Only the type and item position are stored; the state object and bounds stay null.
         */
        public TripAdvisorEvent(TripAdvisorEventType eventType, int itemPos, int realtime) {
            this.eventType = eventType;
            this.itemPos = itemPos;
        }

        /**
         * This needs tripAdvisorStateObject to be set. A position counts only if it lies below the
         * first blocked position and inside the inclusive range of valid positions. Example: first
         * blocked 10, range 2..6; position 4 gives true, 7 and 12 give false, and any position
         * gives false if either bound is null.
         */
        public boolean needToShowRealtime(int position) {
            if (position < tripAdvisorStateObject.getFirstBlockedRealtimePosition())
                if (firstValidPos != null && lastValidPos != null)
                    if (firstValidPos <= position && position <= lastValidPos)
                        return true;

            return false;
        }
    }

    public enum TripAdvisorEventType {
        TRIP_ADVISOR_TICK,
        TRIP_ADVISOR_ITEM_CHANGE,
        TRIP_ADVISOR_ITEM_REMOVE,
        TRIP_ADVISOR_DEACTIVATE_SUBSCRIPTION,
        TRIP_ADVISOR_SCROLL_TO_POS,
        TRIP_ADVISOR_DUMMY;
    }
}
