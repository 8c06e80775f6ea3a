/*
 * Clears user-specific state when the session bus reports a logout. Each of the three handled
 * events runs cleanUpForLogout. The force-logout and deleted-account events then ask the
 * navigation bus for an app restart, so the restart is requested only after local data is gone,
 * and other event types are ignored.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.core.App;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class LogoutHandler extends ApiHelper {

    public static final String TAG = "LogoutHandler";
    public static LogoutHandler INSTANCE;

    /**
     * The subscription made here lives with the singleton; events of other types fall through to
     * the empty default.
     */
    public LogoutHandler() {
        new CompositeSubscription()
                .add(
                        SessionManagerBus.getInstance().toObserverable().subscribe(
                                new Action1<SessionEvent>() {
                                    @Override
                                    public void call(SessionEvent sessionEvent) {
                                        L.debug(TAG, "Event", "type: %s", sessionEvent);
                                        switch (sessionEvent.getEventType()) {
                                            case CLEAN_UP_FOR_LOGOUT:
                                                cleanUpForLogout();
                                                break;
                                            case OFFLINE_LOGOUT_AFTER_DELETE_ACCOUNT:
                                                onOfflineLogoutAfterDeleteAccount();
                                                break;
                                            case FORCE_LOGOUT:
                                                onForceLogout();
                                                break;
                                            default:
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        L.error(TAG, "Error", throwable);
                                    }
                                }));
    }

    /**
     * Lazily creates the instance on the first call, which registers the bus subscription.
     */
    public static LogoutHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogoutHandler();
        }
        return INSTANCE;
    }

    public void init() {
        L.debug(TAG, "init", "done");
    }

    /**
     * Resets the cache, language, profile, shared home data, infocards, cart, discount cards,
     * passengers, tracked events and infocard timestamps; it sends no navigation event itself, so
     * CLEAN_UP_FOR_LOGOUT leaves the app running.
     */
    public final void cleanUpForLogout() {
        // clear cache
        ApiCache.clearCache();

        String anonymousLang = SharedUserPrefsUtility.getAnonymousLang();
        // Example: with no stored anonymous language the system language is set, otherwise the
        // anonymous one is restored; either way it is then marked as chosen by the user.
        SharedUserPrefsUtility.setLanguage(Utils.isNullOrEmpty(anonymousLang) ? SystemUtils.getSystemLanguage() : anonymousLang);
        SharedUserPrefsUtility.setLanguageChangedByUser();

        // remove user specific data
        PersonProfileStorageManager.removePersonProfile();
        SharedDataBus.getInstance().getSharedData().resetOnHome();

        // invalidate infocards from api
        ApiHelper.removeInfocards();

        // clear last stored cart data
        SharedDataBus.getInstance().setShoppingCart(null);

        // remove stored discount cards
        DiscountCardManager.deleteAll();

        // reset local passenger info
        App.getContext().getRememberedPassengerManager().reset();

        EventTracking.deleteAllLocalCachedEvents();

        // Timestamps are reset after the infocards are removed, with a label naming this step.
        AllInfocardsFromApiLoader.resetTimestamps("onLogoutSuccessful");
    }

    /**
     * Cleanup runs first, so the restarted app starts without the previous user's data.
     */
    public final void onForceLogout() {
        cleanUpForLogout();
        // clean up complete, request an app restart
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP_FORCE_LOGOUT));
    }

    /**
     * Same order as a forced logout, but it requests the restart variant for a deleted account.
     */
    public final void onOfflineLogoutAfterDeleteAccount() {
        cleanUpForLogout();
        // clean up complete, request an app restart
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP_AFTER_ACCOUNT_DELETION));
    }
}
