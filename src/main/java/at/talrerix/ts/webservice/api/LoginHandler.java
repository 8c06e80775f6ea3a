/*
 * Drives the work that follows a successful login. A subscription made in the constructor maps
 * each login-success event on the session bus to onLoginSuccesful with two flags. That method
 * clears the API cache and starts a passenger request and a profile request, and the main-thread
 * success callback of each counts down a shared latch of two. When both requests have succeeded,
 * callSequenceFinished resets shared data and infocards, notifies the login bus and menu, and
 * applies a language sent by the backend, which can restart the app. A failure in either request
 * logs the session out and reports LOGIN_FAILED instead.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.rxbus.LoginBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.concurrent.CountDownLatch;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class LoginHandler extends ApiHelper {

    public static final String TAG = "LoginHandler";
    public static LoginHandler INSTANCE;

    /**
     * Replaced with a new count of two on each login, one for each request started there; callDone
     * counts it down and checks for zero.
     */
    public CountDownLatch loginCoundownLatch;
    /**
     * True for normal and automatic login and false after a login with a migration problem; it
     * gates the menu refresh and the LOGIN_SUCCESS event in callSequenceFinished.
     */
    public boolean isCloseLoginBubble;
    /**
     * True only for automatic login, where it suppresses the header animation and the success
     * snackbar.
     */
    public boolean isAutoLogin;

    /**
     * The bus subscription is created here and lives as long as the singleton, so obtaining the
     * instance is what starts listening for login events.
     */
    public LoginHandler() {
        new CompositeSubscription()
                .add(
                        SessionManagerBus.getInstance().toObserverable().subscribe(
                                new Action1<SessionEvent>() {
                                    @Override
                                    public void call(SessionEvent sessionEvent) {
                                        L.debug(TAG, "Event", "type: %s", sessionEvent);
                                        // Cleared for every event, including ignored ones, before
                                        // onLoginSuccesful sets it again for the three login
                                        // events.
                                        isAutoLogin = false;
                                        switch (sessionEvent.getEventType()) {
                                            case AUTO_LOGIN_SUCCESSFUL:
                                                onLoginSuccesful(true, true);
                                                break;
                                            case LOGIN_SUCCESSFUL:
                                                onLoginSuccesful(true, false);
                                                break;
                                            // The requests still run, but with closeLoginBubble
                                            // false no menu refresh, LOGIN_SUCCESS event or
                                            // snackbar follows.
                                            case LOGIN_SUCCESSFUL_WITH_MIGRATION_PROBLEM:
                                                onLoginSuccesful(false, false);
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
     * Lazily creates the single instance on the first call, which also registers its bus
     * subscription.
     */
    public static LoginHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginHandler();
        }
        return INSTANCE;
    }

    /**
     * Only logs; calling it through getInstance makes sure the instance and its subscription
     * exist.
     */
    public void init() {
        L.debug(TAG, "init", "done");
    }

    /**
     * The flags go into fields because callSequenceFinished reads them later, after both
     * asynchronous requests have succeeded.
     */
    public final void onLoginSuccesful(boolean closeLoginBubble, boolean autoLogin) {
        isCloseLoginBubble = closeLoginBubble;
        isAutoLogin = autoLogin;
        L.info(TAG, "SUCCESSFUL LOGIN, START REQUEST SEQUENCE");
        // clear the cache before any new data is requested
        ApiCache.clearCache();
        // The latch must exist before the requests start, since their callbacks call callDone; a
        // count of two means callSequenceFinished runs only after both succeed.
        loginCoundownLatch = new CountDownLatch(2);

        doPassengerCall();
        doPersonProfileCall();

        // Event sync and the cart count run alongside the two requests and do not count toward the
        // latch.
        EventTracking.replaceLocalDataWithServerData();
        ShoppingCartBus.retrieveShoppingCartItemCount(true, true);
    }

    /**
     * Called from each success callback on the main thread; the second call brings the count to
     * zero and finishes the sequence.
     */
    public final void callDone() {
        loginCoundownLatch.countDown();
        if (loginCoundownLatch.getCount() == 0) {
            callSequenceFinished();
        }
    }

    /**
     * Stores the remembered passengers, then takes the user's own entry and starts code downloads
     * for its discount cards.
     */
    public final void doPassengerCall() {
        FacadeRestClientProvider.getInstance().getUserDataFacade().getPassengers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RememberedTravelersParameter>() {
                               @Override
                               public void call(RememberedTravelersParameter rememberedTravelersParameter) {
                                   if (rememberedTravelersParameter != null) {
                                       App.getContext().getRememberedPassengerManager().setRememberedPassenger(rememberedTravelersParameter.getPassengers());
                                   }
                                   // Counted before the discount-card handling, so if the profile
                                   // request has already finished, callSequenceFinished runs
                                   // before the cards below are stored.
                                   callDone();

                                   // Discount cards come from the user's own passenger entry; if
                                   // there is none, the stored card list is not touched.
                                   RememberableTransportObject rememberableTransportObject = App.getContext().getRememberedPassengerManager().getMe();
                                   if (rememberableTransportObject != null) {
                                       DiscountCardManager.setDiscountCardList(rememberableTransportObject.getDiscountCards());
                                       // kkms cards fetch codes by their kkms id; other cards
                                       // fetch codes only with an order part id and the navigation
                                       // value nativeTSDiscountCard; any remaining card is only
                                       // stored in the list.
                                       for (DiscountCard discountCard : rememberableTransportObject.getDiscountCards()) {
                                           if (discountCard.isFromKkms()) {
                                               L.debug(TAG, "doPassengerCall", "got kkms card, saving to db: %s", discountCard);
                                               ApiHelper.doDiscountCardAztecCalls(discountCard.getKkmsCardId());
                                           } else if (discountCard.getOrderPartId() != null && "nativeTSDiscountCard".equals(discountCard.getCardNavigation())) {
                                               ApiHelper.doTsNativeDiscountCardAztecCalls(discountCard);
                                           }
                                       }
                                   }
                               }
                           }

                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any error here aborts the whole login: the latch cannot reach
                                // zero, and the session is logged out.
                                onPostLoginStepsFailed();
                            }
                        });
    }

    public final void refreshUiElements() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_ITEMS));
    }

    public final void refreshLoginUiElements() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_HEADER_WITH_ANIMATION));
    }

    /**
     * Runs after both requests succeed. Example: on a normal login with backend language de and
     * app language en, de is stored, the app restarts and the method returns, so the delayed
     * setUserChanged never fires; when the languages match it fires after the 150 delay.
     */
    public final void callSequenceFinished() {
        L.debug(TAG, "NewSessionHandler", "CALL SEQUENCE FINISHED, new LOGIN = true");
        if (isCloseLoginBubble) {
            refreshUiElements();
        }
        SharedDataBus.getInstance().reset();
        ApiHelper.removeInfocards();
        AllInfocardsFromApiLoader.resetTimestamps("callSequenceFinished");
        if (isCloseLoginBubble) {
            LoginBus.getInstance().send(LoginBus.LoginEvents.LOGIN_SUCCESS);
            if (!isAutoLogin) {
                refreshLoginUiElements();
                ((MainActivity) AppManager.getActivityContext()).showAndroidSnackbar(Wording.getString("#snackbar.info.userLoggedInSuccessfully"));
            }
        }

        // The custom language is dropped before the backend language is checked.
        SharedUserPrefsUtility.removeCustomLang();

        ApiSession.SessionSettings.LanguageSettings personInfo = ApiSessionStorageManager.getApiSession().getSettings();
        // we got a language from backend -> set it and restart app if it differs from the current app language
        if (personInfo != null && !Utils.isNullOrEmpty(personInfo.getLanguage())) {
            SharedUserPrefsUtility.setLanguage(personInfo.getLanguage());
            SharedUserPrefsUtility.setLanguageChangedByUser();

            String currentAppLanguage = Wording.getLanguageId();

            if (!personInfo.getLanguage().equals(currentAppLanguage)) {
                NavigationManager.restartApp();
                return;
            }
        }

        // Reached only when no restart was requested; the user change is announced after a delay
        // through RxUtils.delay.
        RxUtils.delay(150, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                SharedDataBus.getInstance().setUserChanged();
            }
        });
    }

    /**
     * Stores the profile and counts down; unlike the passenger call, no further work follows
     * callDone.
     */
    public final void doPersonProfileCall() {
        FacadeRestClientProvider.getInstance().getUserDataFacade().getPersonProfileData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonProfile>() {
                               @Override
                               public void call(PersonProfile personProfile) {
                                   PersonProfileStorageManager.setPersonProfile(personProfile);
                                   callDone();
                               }
                           }

                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onPostLoginStepsFailed();
                            }
                        });
    }

    /**
     * Shared failure path for both requests: it logs the session out and tells login listeners.
     */
    public final void onPostLoginStepsFailed() {
        ApiSessionManager.getInstance().logout();
        LoginBus.getInstance().send(LoginBus.LoginEvents.LOGIN_FAILED);
    }
}
