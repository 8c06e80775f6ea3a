/*
 * Records app usage events both on the server and in a local TRACK_EVENT table, and drives
 * tutorial bubbles from them. fireEvent and fireEvents are gated by the EVENT_TRACKING toggle and
 * start a thread that sends the event names to the server, then updates the local rows and asks
 * the registered TutorialBubbleDisplayer listeners to show or hide a bubble.
 * replaceLocalDataWithServerData downloads the server's counts, and onDownloadSuccessful rewrites
 * the table with them. handleLocally and onDownloadSuccessful both hold LOCAL_STORAGE_LOCK and
 * work inside a database transaction, so a replacement and an increment never interleave.
 */
package at.talrerix.ts.eventtracking;

import android.text.TextUtils;

import at.talrerix.ts.api.core.model.TrackEventRestParameter;
import at.talrerix.ts.api.core.model.TrackEventsRestResult;
import at.talrerix.ts.core.App;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ListenerCollection;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.SessionTimeoutHandler;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class EventTracking {

    public static final String TAG = EventTracking.class.getSimpleName();

    /**
     * The static entry points reach the instance methods through this object. The class has no
     * instance fields.
     */
    public static final EventTracking INSTANCE = new EventTracking();

    /**
     * Serializes the download replacement against local increments, so an increment cannot land
     * between the delete and the reinsert and then be lost.
     */
    public static final Object LOCAL_STORAGE_LOCK = new Object();

    public static final ListenerCollection<TutorialBubbleDisplayer> TUTORIAL_BUBBLE_DISPLAYERS = ListenerCollection.newInstance();

    /**
     * Removes every row with no lock of its own. Inside this file it is reached through
     * DownloadResultHandler.handleResult, within the locked transaction in onDownloadSuccessful.
     */
    public static void deleteAllLocalCachedEvents() {
        Database.execute("DELETE FROM TRACK_EVENT", Collections.emptyList());
    }

    /**
     * Runs on a new thread. Any exception is logged, and setTransactionSuccessful is then skipped,
     * so endTransaction finishes a transaction that was not marked successful, covering the delete
     * as well as the inserts.
     */
    public static void onDownloadSuccessful(final TrackEventsRestResult trackEventsRestResult) {
        new Thread() {
            @Override
            public void run() {
                synchronized (LOCAL_STORAGE_LOCK) {
                    Database.beginTransaction();
                    try {
                        DownloadResultHandler.handleResult(trackEventsRestResult);
                        Database.setTransactionSuccessful();
                    } catch (Exception ex) {
                        L.info(TAG, "onDownloadSuccessful", "Could not internally handle successful download: " + L.getStackTraceString(ex));
                    } finally {
                        Database.endTransaction();
                    }
                }
            }
        }.start();
    }

    /**
     * The toggle is checked first, so with the feature off even a null argument returns quietly.
     * The null check throws on the caller's thread, while the processing runs on a fresh thread.
     */
    public static void fireEvent(final EventType eventType) {
    	if (!FeatureTogglesManager.isFeatureActive(FeatureKey.EVENT_TRACKING)) {
        	return;
        }
        if (eventType == null) {
            throw new IllegalArgumentException("eventType must not be null");
        }

        L.debug(TAG, "fireEvent", "Event " + eventType);

        new Thread() {
            @Override
            public void run() {
                INSTANCE.handleNormalEventsInBackground(ImmutableList.of(eventType));
            }
        }.start();
    }

    /**
     * Takes raw names that may not match any EventType. handleLocally stores such unknown names
     * and checks them for bubbles.
     */
    public static void fireEvent(final String eventType) {
    	if (!FeatureTogglesManager.isFeatureActive(FeatureKey.EVENT_TRACKING)) {
        	return;
        }
        if (TextUtils.isEmpty(eventType)) {
            throw new IllegalArgumentException("eventType must not be null or empty");
        }

        L.debug(TAG, "fireEvent", "Event " + eventType);

        new Thread() {
            @Override
            public void run() {
                INSTANCE.handleNormalEventsWithNamesInBackground(ImmutableList.of(eventType));
            }
        }.start();
    }

    /**
     * A null element makes Joiner throw NullPointerException on the caller's thread. The list is
     * only copied inside run, so changes the caller makes before the thread starts can still be
     * seen.
     */
    public static void fireEvents(final List<EventType> eventTypes) {
    	if (!FeatureTogglesManager.isFeatureActive(FeatureKey.EVENT_TRACKING)) {
        	return;
        }
        if (eventTypes == null) {
            throw new IllegalArgumentException("eventTypes must not be null");
        }
        
        L.debug(TAG, "fireEvents", "Events " + Joiner.on(", ").join(eventTypes));

        new Thread() {
            @Override
            public void run() {
                INSTANCE.handleNormalEventsInBackground(ImmutableList.copyOf(eventTypes));
            }

        }.start();
    }

    /**
     * The extra thread only makes sure an exception thrown while starting the request is logged.
     * The download itself is already subscribed on the io scheduler.
     */
    public static void replaceLocalDataWithServerData() {
    	if (!FeatureTogglesManager.isFeatureActive(FeatureKey.EVENT_TRACKING)) {
        	return;
        }
        
        new Thread() {
            @Override
            public void run() {
                try {
                    Downloader.downloadTrackEvents();
                } catch (Exception e) {
                    L.info(TAG, "replaceLocalDataWithServerData", "Could not successfully initiate communication with server: " + L.getStackTraceString(e));
                }
            }
        }.start();
    }

    /**
     * Notifies every registered displayer without checking the toggle. Registration is gated, so
     * while the feature is off, registration adds no displayers.
     */
    public static void showTutorialBubble(final TutorialBubbleType tutorialBubbleType) {
        TUTORIAL_BUBBLE_DISPLAYERS.notifyListeners(new ListenerCollection.ListenerAction<TutorialBubbleDisplayer>() {
            @Override
            public void doPerform(TutorialBubbleDisplayer displayer) {
                displayer.displayTutorialBubble(tutorialBubbleType);
            }
        });
    }
    
    public static void hideTutorialBubble(final TutorialBubbleType tutorialBubbleType) {
    	TUTORIAL_BUBBLE_DISPLAYERS.notifyListeners(new ListenerCollection.ListenerAction<TutorialBubbleDisplayer>() {
            @Override
            public void doPerform(TutorialBubbleDisplayer displayer) {
                displayer.hideTutorialBubble(tutorialBubbleType);
            }
        });
    }

    /**
     * With the feature off, both register and unregister do nothing, so a displayer registered
     * while the feature was on stays registered if it is later turned off.
     */
    public static void registerTutorialBubbleDisplayer(TutorialBubbleDisplayer tutorialBubbleDisplayer) {
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.EVENT_TRACKING)) {
            return;
        }

        TUTORIAL_BUBBLE_DISPLAYERS.register(tutorialBubbleDisplayer);
    }

    public static void unregisterTutorialBubbleDisplayer(TutorialBubbleDisplayer tutorialBubbleDisplayer) {
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.EVENT_TRACKING)) {
            return;
        }

        TUTORIAL_BUBBLE_DISPLAYERS.unregister(tutorialBubbleDisplayer);
    }
    
    /**
     * Handles one event on the caller's thread, without the toggle check, sending it before
     * recording it locally. Any failure is logged rather than thrown.
     */
    public static void handleBubbleShowOrDismissEventInBackground(final String eventName) {
        try {
            INSTANCE.sendToServer(ImmutableList.of(eventName));
            INSTANCE.handleLocally(ImmutableList.of(eventName));
        } catch (Exception e) {
            L.info(TAG, "handleBubbleShowOrDismissEventInBackground", "Could not successfully handle event " + eventName + ": " + L.getStackTraceString(e));
        }
    }

    /**
     * Types are checked in enum declaration order, and only the first type whose show trigger
     * matches and whose rule is fulfilled is shown. Every type must have a show trigger, because a
     * null one would throw here.
     */
    public static void showTutorialBubbleIfNecessary(String eventType) {
        for (TutorialBubbleType tutorialBubbleType : TutorialBubbleType.values()) {
            if (tutorialBubbleType.getTriggeringEventTypeShow().getEventName().equals(eventType)) {
                if (tutorialBubbleType.getShowRule().isFulfilled()) {
                    L.info(TAG, "showTutorialBubbleIfNecessary", "Showing tutorial bubble " + tutorialBubbleType);
                    showTutorialBubble(tutorialBubbleType);
                    
                    // Only one bubble is shown per event
                    return;
                }
            }
        }
    }

    /**
     * The hide trigger is optional, and types without one are skipped. Only the first matching
     * type is hidden.
     */
    public static void hideTutorialBubbleIfNecessary(String eventType) {
        for (TutorialBubbleType tutorialBubbleType : TutorialBubbleType.values()) {
            EventType triggeringEventTypeForHide = tutorialBubbleType.getTriggeringEventTypeHide();
            
            if (triggeringEventTypeForHide != null) {
                if (triggeringEventTypeForHide.getEventName().equals(eventType)) {
                    L.info(TAG, "hideTutorialBubbleIfNecessary", "Hiding tutorial bubble " + tutorialBubbleType);
                    hideTutorialBubble(tutorialBubbleType);
                    
                    // Only one bubble is hidden per event
                    return; 
                }
            }
        }
    }

    /**
     * Events with a known type that is not relevant for bubbles are neither stored nor checked,
     * while unknown names are. The count is updated before the show and hide checks run. If any
     * step throws, the transaction is not marked successful and the exception reaches the caller.
     */
    public final void handleLocally(ImmutableList<String> eventNames) {
        synchronized (LOCAL_STORAGE_LOCK) {
            Database.beginTransaction();
            try {
                for (String eventName : eventNames) {
                    EventType eventType = EventType.fromEventName(eventName);
                    if(eventType == null || eventType.isRelevantForTutorialBubbles()) {
                        DatabaseUtils.insertEventOrUpdateExisting(eventName);
                        showTutorialBubbleIfNecessary(eventName);
                        hideTutorialBubbleIfNecessary(eventName);
                    }
                }
                Database.setTransactionSuccessful();
            } finally {
                Database.endTransaction();
            }
        }
    }

    /**
     * Sends one request per name, each subscribed on its own. The outcome is only logged, and a
     * failed send is not retried.
     */
    public static void doSendToServer(ImmutableList<String> eventNames) {
        for (final String eventName : eventNames) {
            FacadeRestClientProvider.getInstance().getEventFacade()
                    .trackEvent(new TrackEventRestParameter(eventName))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            L.info(TAG, "sendToServer", "Event " + eventName + " successfully sent to server");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.info(TAG, "sendToServer", "Sending event " + eventName + " to server failed: " + L.getStackTraceString(throwable));
                        }
                    });
        }
    }

    /**
     * Returns before the requests finish, so local handling proceeds whatever the result. Nothing
     * is sent when the app is outdated. With OPEN_ID_CALLS_ENABLED off, sending needs a valid
     * session and no pending session request. Otherwise the names are held until the next
     * NEW_SESSION event, and if none arrives they are never sent.
     */
    public final void sendToServer(final ImmutableList<String> eventNames) {

        if (App.getIsAppOutdated()) {
            return;
        }

        if(!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            if(ApiSessionStorageManager.isSessionStillValid() && !SessionTimeoutHandler.sessionRequestIsPending) {
                doSendToServer(eventNames);
            } else {
                // The callback unsubscribes this subscription after the first NEW_SESSION event,
                // so the names are sent once. Other session event types are ignored.
                final CompositeSubscription compositeSubscription = new CompositeSubscription();
                compositeSubscription.add(
                        SessionManagerBus.getInstance().toObserverable()
                                .observeOn(Schedulers.io())
                                .subscribe(new Action1<SessionEvent>() {
                                    @Override
                                    public void call(SessionEvent sessionEvent) {
                                        if(sessionEvent.getEventType() == SessionEvent.SessionEventType.NEW_SESSION) {
                                            doSendToServer(eventNames);
                                            compositeSubscription.unsubscribe();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        L.info(TAG, "Error occured on the SessionManagerBus");
                                        throwable.printStackTrace();
                                    }
                                })
                );
            }
        } else {
            doSendToServer(eventNames);
        }
    }

    /**
     * Keeps the input order, one name for each type.
     */
    public static ImmutableList<String> getEventNames(ImmutableList<EventType> eventTypes) {
        List<String> eventNames = new ArrayList<>();
        for (EventType eventType : eventTypes) {
            eventNames.add(eventType.getEventName());
        }
        return ImmutableList.copyOf(eventNames);
    }
    
    /**
     * Name extraction runs inside the try, so a failure there is logged instead of ending the
     * thread.
     */
    public final void handleNormalEventsInBackground(ImmutableList<EventType> eventTypes) {
        try {
            handleNormalEventsWithNamesInBackground(getEventNames(eventTypes));
        } catch (Exception e) {
            L.info(TAG, "handleNormalEventsInBackground", "Could not successfully handle events: " + L.getStackTraceString(e));
        }
    }

    /**
     * Sending comes first, so an exception thrown by sendToServer skips local handling for the
     * whole batch.
     */
    public final void handleNormalEventsWithNamesInBackground(ImmutableList<String> eventNames) {
        try {
            sendToServer(eventNames);
            handleLocally(eventNames);
        } catch (Exception e) {
            L.info(TAG, "handleNormalEventsWithNamesInBackground", "Could not successfully handle events: " + L.getStackTraceString(e));
        }
    }
}
