/*
 * Hosts the app's main screen. It connects RxJava buses for snackbars, info bubbles, the header
 * shadow and app startup to views in the activity layout, and routes incoming intents to
 * navigation. Bus subscriptions in the shared CompositeSubscription are made in onStart and
 * cleared in onStop, while the snackbar subscription lasts from onCreate to onDestroy. Intents
 * that arrive through onNewIntent are handled once mainActivityResurfacedObservable reports
 * STARTED, and a handled intent has its action and data cleared so it does not fire again. Info
 * bubbles are inflated into a holder layout and placed under the view they point at; the holder
 * grows to fit them and is reset after hiding.
 */
package at.talrerix.ts;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.core.SoftKeyboardObserver;
import at.talrerix.ts.disclaimer.DisclaimerHelper;
import at.talrerix.ts.displayables.TaxUserLoginInfoBubble;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.login.LoginDialog;
import at.talrerix.ts.login.RequestResetPasswordDialog;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonValueAsUUIDObject;
import at.talrerix.ts.rxbus.AppStartupBus;
import at.talrerix.ts.rxbus.HeaderShadowBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.SnackBarBus;
import at.talrerix.ts.shoppingcart.editing.ShoppingCartEditingData;
import at.talrerix.ts.shoppingcart.editing.ShoppingCartEditingHeaderView;
import at.talrerix.ts.utils.AnimationUtil;
import at.talrerix.ts.utils.BuildVariant;
import at.talrerix.ts.utils.IntentHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.NetworkStateReceiver;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.SnackbarHelper;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.viewmodel.MainActivityViewModel;
import at.talrerix.ts.viewmodel.infobubble.DatePickerPresentationModel;
import at.talrerix.ts.viewmodel.infobubble.LoginBubblePresentationModel;
import at.talrerix.ts.viewmodel.infobubble.RegisterBubblePresentationModel;
import at.talrerix.ts.viewmodel.infobubble.ResetPasswordConfirmationBubblePresentationModel;
import at.talrerix.ts.viewmodel.infobubble.TaxUserLoginBubblePresentationModel;
import at.talrerix.ts.viewmodel.infobubble.TimePickerPresentationModel;
import at.talrerix.ts.viewmodel.infobubble.TimerBubblePresentationModel;
import at.talrerix.ts.viewmodel.infobubble.UserStatusBubblePresentationModel;
import at.talrerix.ts.viewmodel.infobubble.WarningBubblePresentationModel;
import at.talrerix.ts.views.infobubble.BaseInfoBubbleView;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.download.DownloadServiceImpl;
import at.talrerix.ts.wording.Wording;

import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;
import com.microsoft.appcenter.distribute.UpdateTrack;
import com.veldatro.android.exoplayerwebview.AvailabilityCheck;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends BaseViewModelActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to true in onStart and false in onStop. It is static, so isVisible() can tell other code
     * whether this screen is between those two calls.
     */
    public static boolean isVisible = false;

    /**
     * Lifecycle signal pushed into mainActivityResurfacedObservable: STARTED at the end of onStart
     * and STOPPED at the start of onStop.
     */
    public enum ActivityStatus {
        STARTED,
        STOPPED
    }

    /**
     * Created in initWithViewModel; the same instance is passed to the NavigationManager built in
     * onCreate.
     */
    public MainActivityViewModel mViewModel;

    public NavigationManager navigationManager;
    /**
     * Holds the bus subscriptions made in onStart and onNewIntent. onStop clears it but the
     * container stays usable, so each onStart adds one fresh set instead of stacking duplicates.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept outside subscriptions, so the snackbar listener survives the clear in onStop and is
     * only unsubscribed in onDestroy.
     */
    public Subscription mSnackBarSubscription;
    /**
     * Set only when showManualOverlayOnFirstStart defers its decision. It is released after the
     * first HOME composition change or in onStop, whichever comes first.
     */
    public Subscription mManualOverlaySubscription;

    /**
     * Default bubble holder, looked up again in every onStart. popupMenuHolder below is used
     * instead for off-canvas bubbles when an event names no container.
     */
    public LinearLayout popupMainHolder;
    public LinearLayout popupMenuHolder;
    /**
     * Created in initSnackbar; used by the snackbar bus handler and by the network callbacks.
     */
    public SnackbarHelper mSnackbarHelper;

    /**
     * Target of the fade animations in initHeaderShadowBus; looked up again in every onStart.
     */
    public ImageView headerShadow;

    /**
     * Logical alpha of the header shadow. Only 0.5 and 1.0 are ever assigned, so the exact float
     * comparisons in initHeaderShadowBus hold. Starting at 0.5 means the first touch scroll runs
     * the fade-up.
     */
    public float shadowAlphaV = 0.5f;
    /**
     * Copies of the intent action and data, taken before handling, because
     * handleIntentAndClearAfterHandling sets both to null on the live intent.
     */
    public String oldIntentAction;

    public Uri oldUri;

    public ShoppingCartEditingHeaderView mShoppingCartEditingBarView;

    /**
     * Created in onCreate but attached to the system only between onStart and onStop, through
     * registerNetworkChangeReceiver and removeNetworkChangeReceiver.
     */
    public NetworkStateReceiver networkStateReceiver;

    /**
     * A new observer is made in each onStart and unregistered in onStop, so onStop depends on
     * onStart having run first.
     */
    public SoftKeyboardObserver mSoftKeyboardObserver;


    /**
     * A BehaviorSubject replays the latest status to each new subscriber. A subscriber added after
     * onStart has emitted STARTED therefore reacts at once. Before the first onStart there is no
     * value, so a subscriber waits.
     */
    public BehaviorSubject<ActivityStatus> mainActivityResurfacedObservable = BehaviorSubject.create();

    /**
     * Custom broadcast action, listened for only while the streaming video feature is active; see
     * initWlanBroadcasts.
     */
    public IntentFilter wlanIntentFilter = new IntentFilter("at.talrerix.ts.REACHABILITY_CHANGED");
    /**
     * Non-null exactly while wlanReceiver is registered, which unregisterWlanBroadcastReceiver
     * relies on.
     */
    public AvailabilityCheck wlanAvailabilityCheck;

    /**
     * Stores the "reachable" extra as the streaming video flag, with false when the extra is
     * missing, then sends REFRESH_MENU_ITEMS on the navigation bus.
     */
    public BroadcastReceiver wlanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean available = intent.getBooleanExtra("reachable", false);
            SharedPreferenceUtility.setStreamingVideoEnabled(available);
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_ITEMS));
        }
    };

    /**
     * Supplies the view model to the base class; the same instance is kept in mViewModel for the
     * navigation manager.
     */
    @Override
    public BaseCompositionModel initWithViewModel() {
        mViewModel = new MainActivityViewModel();
        return mViewModel;
    }

    /**
     * Layout id handed to the base class; every view id looked up in this class is expected to be
     * in it.
     */
    @Override
    public int initWithViewId() {
        return R.layout.activity_main;
    }

    public static boolean isVisible() {
        return isVisible;
    }

    /**
     * The theme is set before the base onCreate, as Android requires before any views are created.
     * savedInstanceState is used here only to tell a fresh start from a recreation for the logout
     * checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        App app = getApp();
        app.mainActivityStarted();

        // Passing null means the base onCreate, and the framework below it, restores no saved
        // state such as fragments when the activity is recreated.
        super.onCreate(null);

        // The snackbar helper and the cart editing bar both look up views from the activity
        // layout, so they are set up after the base onCreate.
        initSnackbar();

        verifyShoppingCartEditingInitialized();

        // Needs the drawer layout from the activity layout and the view model created in
        // initWithViewModel.
        navigationManager = new NavigationManager(this, mViewModel, getSupportFragmentManager(), (DrawerLayout) findViewById(R.id.drawer_layout));

        startAppCenter();

        // The logout messages belong to the restart intent, so they show only on a fresh create
        // and not again when the activity is recreated with saved state.
        if (savedInstanceState == null) {
            checkAfterLogout();
            // The forced-logout check runs only when the OPEN_ID_CALLS_ENABLED feature toggle is
            // off.
            if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
                checkAfterForcedLogout();
            }
        }
        // Unlike the logout checks, this one runs on every create, recreation included.
        checkAfterAccountDeletion();
        networkStateReceiver = new NetworkStateReceiver();
        L.info(TAG, "ONCREATE", "%s", "views initialized");
    }


    /**
     * Starts App Center crash reporting and distribution, except in debug builds. The
     * disableInAppUpdate extra skips everything on Android versions below M; on M and above it
     * only keeps distribution off. System-test builds without that extra switch to the private
     * update track and check for updates; every other non-debug build disables distribution. When
     * a stored API session has a non-empty support id, that id becomes the App Center user id.
     */
    public final void startAppCenter() {
        // A missing intent counts as false.
        boolean disableInAppUpdate = getIntent() != null ? getIntent().getBooleanExtra("disableInAppUpdate", false) : false;
        if (disableInAppUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (!BuildVariant.isDebugBuild()) {
            AppCenter.start(getApplication(), BuildVariant.getAppCenterSecret(),
                    Crashes.class, Distribute.class);

            if (BuildVariant.isSystemTestBuild() && !disableInAppUpdate) {
                Distribute.setUpdateTrack(UpdateTrack.PRIVATE);

                Distribute.setEnabled(true);
                Distribute.setEnabledForDebuggableBuild(true);
                Distribute.checkForUpdate();
            } else {
                Distribute.setEnabled(false);
                Distribute.setEnabledForDebuggableBuild(false);
            }

            if (ApiSessionStorageManager.getApiSession() != null && !Utils.isNullOrEmpty(ApiSessionStorageManager.getApiSession().getSupportId())) {
                AppCenter.setUserId(ApiSessionStorageManager.getApiSession().getSupportId());
            }
        }
    }

    /**
     * Finds the shopping cart editing header once and attaches its cancel listener; later calls
     * see a non-null field and do nothing. A cancel stops editing in the shared data bus, then
     * navigates to the shopping cart composition with true.
     */
    public final void verifyShoppingCartEditingInitialized() {
        if (mShoppingCartEditingBarView == null) {
            mShoppingCartEditingBarView = findViewById(R.id.header_shopping_cart_editing);
            mShoppingCartEditingBarView.setCancelListener(new ShoppingCartEditingHeaderView.OnShoppingCartEditingCanceledListener() {
                @Override
                public void onCancel(ShoppingCartEditingData data) {
                    SharedDataBus.getInstance().stopShoppingCartEditing();

                    NavigationBus.getInstance().navigate(Composition.SHOPPING_CART, true);
                }
            });
        }
    }

    /**
     * Creates the bottom snackbar helper and subscribes to the snackbar bus for the life of the
     * activity. Events are delivered on the main thread because the helper changes views. The
     * offline snackbar is shown only on an offline-capable composition, and the session timeout
     * snackbar only on HOME; in other cases the current snackbar is dismissed.
     */
    public final void initSnackbar() {
        mSnackbarHelper = new SnackbarHelper(this, this.findViewById(R.id.bottom_error_container));

        mSnackBarSubscription = SnackBarBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SnackBarBus.SnackBarEventType>() {
                               @Override
                               public void call(SnackBarBus.SnackBarEventType snackBarEventType) {

                                   // Example: INTERNET_OFFLINE on a composition that is not
                                   // offline capable dismisses any snackbar instead of showing
                                   // one, while INTERNET_ONLINE only removes the offline snackbar
                                   // and leaves others alone.
                                   switch (snackBarEventType) {
                                       case INTERNET_OFFLINE:
                                           if (NavigationManager.isCurrentCompositionOfflineCapable()) {
                                               mSnackbarHelper.showNoInternetSnackBar();
                                           } else {
                                               mSnackbarHelper.dismiss();
                                           }
                                           break;

                                       case INTERNET_ONLINE:
                                           mSnackbarHelper.dismissOfflineSnackbar();
                                           break;

                                       case SESSION_TIMEOUT:
                                           if (Composition.HOME.equals(NavigationManager.getActiveComposition())) {
                                               mSnackbarHelper.showSessionTimeoutSnackBar();
                                           } else {
                                               mSnackbarHelper.dismiss();
                                           }
                                           break;

                                       case APP_OUT_OF_DATE:
                                           mSnackbarHelper.showAppOutOfDate();
                                           break;

                                       case SERVER_MAINTENANCE_DISMISS:
                                           mSnackbarHelper.dismissMaintenance();
                                           break;

                                       case SERVER_MAINTENANCE:
                                           mSnackbarHelper.showServerMaintenanceSnackbar();
                                           break;
                                   }
                               }
                           },
                        RxUtils.silentErrorHandler
                );
    }

    /**
     * Subscribed again on each onStart while the app is not out of date. When the home
     * composition's view model reports ready, the launch intent is handled with forcing on.
     */
    public final void initStartupBus() {
        subscriptions.add(AppStartupBus.getInstance().toObserverable()
                .subscribe(new Action1<AppStartupBus.StartupEventType>() {
                    @Override
                    public void call(AppStartupBus.StartupEventType startupEventType) {

                        switch (startupEventType) {
                            case HOME_VIEW_MODEL_COMPOSITION_READY:
                                L.info(TAG, "startup", "HomeViewModel ready", "handle intent");

                                // The copies must be taken first, because
                                // handleIntentAndClearAfterHandling sets the action and data to
                                // null once the intent is handled.
                                setOldIntentAction(getIntent().getAction());
                                setOldIntentData(getIntent().getData());
                                handleIntentAndClearAfterHandling(getIntent(), true);
                                break;
                        }
                    }
                }, RxUtils.silentErrorHandlerWithServerLogging));
    }

    /**
     * After a restart with the restart-after-logout extra set to true, shows a long snackbar
     * confirming the logout. Missing extras or a missing flag do nothing.
     */
    public final void checkAfterLogout() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("INTENT_EXTRA_KEY_RESTART_AFTER_LOGOUT")) {
            L.debug(TAG, "checkAfterLogout", "we are after a succesful logout, and app restart, opening offcanvas");

            showAndroidSnackbar(Wording.getString("#snackbar.info.userLoggedOutSuccessfully"));
        }
    }

    /**
     * After a restart with the delete-account extra, waits 1000 ms through RxUtils.delay, then
     * navigates home and shows an ErrorManager report built from the deletion title and text
     * wording keys.
     */
    public final void checkAfterAccountDeletion() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("INTENT_EXTRA_KEY_RESTART_AFTER_DELETE_ACCOUNT")) {
            L.debug(TAG, "checkAfterLogout", "we are after a succesful account deletion, and app restart, showing popup");
            RxUtils.delay(1000, new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    NavigationBus.getInstance().navigateHome();
                    ErrorManager.showReport(new TsException("#start.infobubble.deleteAccount.title", "#start.infobubble.deleteAccount.text"), null);
                }
            });
        }
    }

    /**
     * After a restart flagged as a forced logout, shows the logout snackbar and opens the login
     * dialog. If the app-out-of-date check reports true, it returns before either.
     */
    public final void checkAfterForcedLogout() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("INTENT_EXTRA_KEY_RESTART_AFTER_FORCE_LOGOUT")) {
            L.debug(TAG, "checkAfterForcedLogout", "we are after a FORCED logout, and app restart, opening Login Dialog");

            if (App.showAppOutOfDateErrorIfNecessary()) {
                return;
            }

            showAndroidSnackbar(Wording.getString("#snackbar.info.userLoggedOutSuccessfully"));
            LoginDialog.Companion.show(this);
        }
    }

    /**
     * Replaces the activity's intent so later getIntent() calls see the new one, and saves its
     * data and action as the old values unless the app is out of date. Handling waits on the
     * lifecycle subject: only a STARTED status handles the intent, without forcing. The
     * subscription is added to subscriptions, so onStop drops it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.debug(TAG, "onNewIntent");
        setIntent(intent);
        if (!App.showAppOutOfDateErrorIfNecessary()) {
            setOldIntentData(getIntent().getData());
            setOldIntentAction(getIntent().getAction());
        }

        // Example: with the activity already started, the subject replays STARTED and the intent
        // is handled at once. If STOPPED was the last value, it is ignored, and handling happens
        // on the STARTED pushed at the end of the next onStart.
        subscriptions.add(mainActivityResurfacedObservable.subscribe(new Observer<MainActivity.ActivityStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ActivityStatus activityStatus) {

                if (activityStatus == ActivityStatus.STARTED) {
                    handleIntentAndClearAfterHandling(getIntent(), false);
                }
            }
        }));
    }

    /**
     * Lets IntentHelper handle the intent and passes forceHandling through: true from the startup
     * bus, false from onNewIntent. Only a handled intent is cleared. The clearing applies to
     * getIntent(), which both callers here also pass as intent.
     */
    public final void handleIntentAndClearAfterHandling(Intent intent, boolean forceHandling) {
        if (IntentHelper.getInstance().handleIntent(this, intent, forceHandling)) {
            if (getIntent() != null) {

                // crucial! handled intents must be reset, or they will be fired again
                getIntent().setAction(null);
                getIntent().setData(null);
            }
        }
    }


    /**
     * These getters return the intent as it arrived, even after handling has cleared its action
     * and data.
     */
    public Uri getOldIntentData() {
        return oldUri;
    }

    public final void setOldIntentData(Uri value) {
        oldUri = value;
    }

    public final void setOldIntentAction(String value) {
        oldIntentAction = value;
    }

    public String getOldIntenAction() {
        return oldIntentAction;
    }


    /**
     * Looks up the views that the bubble and shadow handlers use before subscribing them. The
     * startup bus is skipped when the app-out-of-date check reports true, so no launch intent is
     * handled then. Everything registered here is released in onStop. STARTED is emitted last, so
     * intent handlers waiting from onNewIntent run after the bubble and shadow subscriptions
     * exist.
     */
    @Override
    public void onStart() {
        super.onStart();
        L.debug(TAG, "onStart");
        isVisible = true;

        popupMainHolder = (LinearLayout) findViewById(R.id.popup_info_bubble_holder_main);

        popupMenuHolder = (LinearLayout) findViewById(R.id.popup_info_bubble_holder);

        headerShadow = findViewById(R.id.header_shadow);

        initBaseBubble();
        initHeaderShadowBus();

        if (!App.showAppOutOfDateErrorIfNecessary()) {

            initStartupBus();
        }

        mSoftKeyboardObserver = new SoftKeyboardObserver();
        mSoftKeyboardObserver.register(findViewById(android.R.id.content), getWindow());

        initWlanBroadcasts();

        registerNetworkChangeReceiver();

        showManualOverlayOnFirstStart();
        mainActivityResurfacedObservable.onNext(ActivityStatus.STARTED);
    }

    /**
     * Runs only while the STREAMING_VIDEO feature is active. The flag is reset to false before
     * listening, and wlanReceiver then stores each reported reachability. Starting the
     * availability check also makes wlanAvailabilityCheck non-null, and unregistering depends on
     * that.
     */
    public final void initWlanBroadcasts() {

        if (FeatureTogglesManager.isFeatureActive(FeatureKey.STREAMING_VIDEO)) {

            SharedPreferenceUtility.setStreamingVideoEnabled(false);

            registerReceiver(wlanReceiver, wlanIntentFilter);

            wlanAvailabilityCheck = new AvailabilityCheck(this);
            wlanAvailabilityCheck.Start();
        }
    }

    public final void unregisterWlanBroadcastReceiver() {

        // Unregistering is gated by the availability check that registering creates, so the
        // receiver calls stay in step even if the toggle changes between start and stop.
        if (wlanAvailabilityCheck != null) {

            // Clearing the field after stopping makes a second call, such as a later onStop, do
            // nothing.
            wlanAvailabilityCheck.Stop();
            wlanAvailabilityCheck = null;

            unregisterReceiver(wlanReceiver);
        }
    }

    /**
     * Fades the header shadow between full and half opacity over 500 ms as scroll events arrive.
     * fillAfter keeps the end alpha after each animation. Both animations are built once per
     * subscription and reused.
     */
    public final void initHeaderShadowBus() {
        final AlphaAnimation alphaDown = new AlphaAnimation(1.0f, 0.5f);
        alphaDown.setDuration(500);
        alphaDown.setFillAfter(true);

        final AlphaAnimation alphaUp = new AlphaAnimation(0.5f, 1.0f);
        alphaUp.setDuration(500);
        alphaUp.setFillAfter(true);

        subscriptions.add(HeaderShadowBus.getInstance().toObserverable()
                .subscribe(new Action1<HeaderShadowBus.HeaderShadowEvent>() {
                               @Override
                               public void call(HeaderShadowBus.HeaderShadowEvent headerShadowEvent) {

                                   // Example: from rest (0.5), TOUCH_SCROLL runs alphaUp and
                                   // records 1.0. Further TOUCH_SCROLL events do nothing until
                                   // IDLE runs alphaDown and records 0.5 again. Other scroll
                                   // states, such as fling, are ignored.
                                   switch (headerShadowEvent.scrollState) {
                                       case SCROLL_STATE_IDLE:
                                           if (shadowAlphaV == 1.0f) {
                                               headerShadow.startAnimation(alphaDown);
                                               shadowAlphaV = 0.5f;
                                           }
                                           break;
                                       case SCROLL_STATE_TOUCH_SCROLL:
                                           if (shadowAlphaV == 0.5f) {
                                               headerShadow.startAnimation(alphaUp);
                                               shadowAlphaV = 1.0f;
                                           }
                                           break;
                                   }
                               }
                           },
                        RxUtils.silentErrorHandlerWithServerLogging
                ));
    }

    /**
     * Opens a composition on request from another activity. It closes the drawer, then navigates
     * by the ordinal stored in "start.composition"; a missing key reads 0, which is the first
     * Composition. Replacing the intent with an empty one means a later onResume finds no action
     * and does not repeat this.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            String action = getIntent().getAction();

            if (extras != null && action != null && action.equals("start.composition.from.different.activity")) {

                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.CLOSE_DRAWER));
                int startComposition = extras.getInt("start.composition");
                Bundle startCompositionBundle = extras.getBundle("start.composition.bundle");

                // Example: TICKET's ordinal together with a bundle sends two events, navigateHome
                // and then TICKET with the bundle. Without a bundle, only the bare composition
                // event is sent.
                if (startCompositionBundle == null) {
                    // Composition.values() is indexed directly, so the extra must be a valid
                    // ordinal of this enum.
                    NavigationBus.getInstance().send(new NavigationEvent(Composition.values()[startComposition]));
                } else {
                    if (startComposition == Composition.TICKET.ordinal()) {
                        NavigationBus.getInstance().navigateHome();
                    }
                    NavigationBus.getInstance().send(new NavigationEvent(Composition.values()[startComposition], startCompositionBundle));
                }

                // clear intent so it is not fired again
                setIntent(new Intent());
            }
        }
    }


    /**
     * The system receiver is registered only when addListener reports true, and
     * removeNetworkChangeReceiver unregisters only when removeListener reports true. This keeps
     * both calls tied to NetworkStateReceiver's listener bookkeeping.
     */
    public void registerNetworkChangeReceiver() {

        if (networkStateReceiver.addListener(this)) {
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    /**
     * STOPPED is emitted before the subscriptions are cleared, so onNewIntent subscribers see it
     * and ignore it before they are dropped. Clearing removes every bus subscription from onStart
     * and onNewIntent; the snackbar subscription stays. The keyboard observer, the WLAN receiver
     * and the network receiver set up in onStart are released here.
     */
    @Override
    public void onStop() {
        super.onStop();
        mainActivityResurfacedObservable.onNext(ActivityStatus.STOPPED);

        isVisible = false;

        subscriptions.clear();

        if (mManualOverlaySubscription != null) {
            mManualOverlaySubscription.unsubscribe();
            mManualOverlaySubscription = null;
        }

        mSoftKeyboardObserver.unregister();

        unregisterWlanBroadcastReceiver();

        removeNetworkChangeReceiver();
    }


    public void removeNetworkChangeReceiver() {

        if (networkStateReceiver.removeListener(this)) {
            this.unregisterReceiver(networkStateReceiver);
        }
    }

    /**
     * Final release of the activity's resources: the navigation manager is cleaned up, the
     * snackbar subscription ends, the download service shuts down Picasso, and the login dialog is
     * cleared. The null check covers a navigation manager that was never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (navigationManager != null) {
            navigationManager.cleanUp();
        }

        if (mSnackBarSubscription != null) {
            mSnackBarSubscription.unsubscribe();
        }

        DownloadServiceImpl.getInstance().shutdownPicasso();

        LoginDialog.clearDialog();
    }

    @Override
    public void onBackPressed() {
        // send first to navigation manager, it can consume the event
        if (!navigationManager.onBackPressed(null)) {
            // The default back behaviour runs only when the navigation manager did not consume the
            // event.
            super.onBackPressed();
        }
    }

    /**
     * Handles info bubble events on the main thread. Remove-all events skip container selection.
     * For POPUP events, an explicit container id wins, then the off-canvas menu holder, then the
     * main holder. RESIZE_BG only refits that container, without animation; other POPUP events
     * show or hide a bubble there. Events of any other type are ignored.
     */
    public final void initBaseBubble() {
        subscriptions.add(InfoBubbleBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InfoBubbleEvent>() {
                               @Override
                               public void call(InfoBubbleEvent event) {

                                   // A remove-all event hides whatever info bubble occupies the
                                   // first slot of the main holder.
                                   if (event.isRemoveBubbles()) {
                                       View firstChild = popupMainHolder.getChildAt(0);
                                       if (firstChild instanceof BaseInfoBubbleView) {
                                           doHideBubbleWithAnimation(popupMainHolder, (BaseInfoBubbleView) firstChild);
                                       }

                                       return;
                                   }

                                   if ((event.getInfoBubbleEventType() == InfoBubbleEvent.InfoBubbleEventType.POPUP)) {

                                       if (event.getInfoBubbleType() == InfoBubbleEvent.InfoBubbleType.RESIZE_BG) {

                                           LinearLayout bubbleContainerGroup = popupMainHolder;

                                           // The id is resolved with findViewById and cast to
                                           // LinearLayout, so it must name a LinearLayout in this
                                           // activity's layout.
                                           if (event.getBubbleContainerId() != null) {
                                               bubbleContainerGroup = (LinearLayout) findViewById(event.getBubbleContainerId());
                                           } else if (event.isOffCanvasBubble()) {
                                               bubbleContainerGroup = popupMenuHolder;
                                           }

                                           resizeBubbleBg(bubbleContainerGroup, false);

                                           return;
                                       }

                                       if (event.isShow()) {

                                           // For showing, the scroll container is chosen
                                           // separately with the same priority, using the scroll
                                           // container id. Example: an off-canvas event without
                                           // ids uses popupMenuHolder for both. A non-off-canvas
                                           // event with only a container id still scrolls within
                                           // popupMainHolder.
                                           LinearLayout bubbleContainerGroup = popupMainHolder;
                                           View scrollContainerView = popupMainHolder;
                                           if (event.getBubbleContainerId() != null) {
                                               bubbleContainerGroup = (LinearLayout) findViewById(event.getBubbleContainerId());
                                           } else if (event.isOffCanvasBubble()) {
                                               bubbleContainerGroup = popupMenuHolder;
                                           }

                                           if (event.getScrollContainerId() != null) {
                                               scrollContainerView = findViewById(event.getScrollContainerId());
                                           } else if (event.isOffCanvasBubble()) {
                                               scrollContainerView = popupMenuHolder;
                                           }
                                           showPopupBubble(event, bubbleContainerGroup, scrollContainerView);
                                       } else {
                                           LinearLayout bubbleContainerGroup = popupMainHolder;

                                           if (event.getBubbleContainerId() != null) {
                                               bubbleContainerGroup = (LinearLayout) findViewById(event.getBubbleContainerId());
                                           } else if (event.isOffCanvasBubble()) {
                                               bubbleContainerGroup = popupMenuHolder;
                                           }
                                           hidePopupBubble(event, bubbleContainerGroup);
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(final Throwable throwable) {
                                RxUtils.onMainThread(
                                        new Action1<Object>() {
                                            @Override
                                            public void call(Object o) {
                                                ErrorManager.resolveAndShowReport(throwable);
                                            }
                                        }
                                );

                            }
                        }
                ));
    }

    /**
     * Replaces the holder's content with a single bubble for the event, deactivating any bubble
     * already there before removing it. A ready-made view on the event takes precedence over the
     * type switch. Otherwise each case builds a popup bubble that cannot be swiped or clicked,
     * with arrow offset 0, from its own layout and presentation model. Some cases add nothing, and
     * showPopupBubble then finds no bubble to place. This happens when the app-out-of-date check
     * reports true, when ACTIVATE or PASSWORD_RESET_CONFIRMATION find no shared intent object, for
     * PASSWORD_RESET_DEEPLINK (which opens a dialog instead), and for types without a case.
     */
    public final void inflateBubbleView(InfoBubbleEvent event, final LinearLayout popUpHolder) {

        BaseInfoBubbleView baseInfoBubble = popUpHolder.findViewById(R.id.info_bubble);

        if (baseInfoBubble != null) {
            baseInfoBubble.onDeactivate();
        }

        popUpHolder.removeAllViews();

        if (event.getInfoBubbleView() != null) {
            popUpHolder.addView(event.getInfoBubbleView());
        } else
            switch (event.getInfoBubbleType()) {

                case LOGGED_IN:

                    BaseInfoBubbleView.Builder loggedInBubble = new BaseInfoBubbleView.Builder(this);
                    loggedInBubble.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.info_bubble_user_status_body)
                            .presentationModel(new UserStatusBubblePresentationModel())
                            .arrowPositionFromBubble(0);

                    popUpHolder.addView(loggedInBubble.build());
                    break;

                case REGISTER:

                    if (App.showAppOutOfDateErrorIfNecessary()) {
                        break;
                    }

                    // Extra data, when present, must be a Bundle; its optional key_email is passed
                    // to the register presentation model.
                    String email = event.getExtraData() != null ? ((Bundle) event.getExtraData()).getString("key_email") : null;

                    BaseInfoBubbleView.Builder registerBubble = new BaseInfoBubbleView.Builder(this);
                    registerBubble.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.info_bubble_register_body)
                            .presentationModel(new RegisterBubblePresentationModel(true, email))
                            .arrowPositionFromBubble(0);

                    popUpHolder.addView(registerBubble.build());
                    break;

                case ACTIVATE:

                    if (App.showAppOutOfDateErrorIfNecessary()) {
                        break;
                    }

                    // Activation needs the intent object stored in shared data; without it, the
                    // holder stays empty.
                    if (SharedDataBus.getInstance().getSharedData().intentObject != null) {

                        BaseInfoBubbleView.Builder loginBubble = new BaseInfoBubbleView.Builder(this);
                        loginBubble.swipeable(false).clickable(false).popUp(true)
                                .layout(R.layout.info_bubble_login_body)
                                .presentationModel(new LoginBubblePresentationModel(LoginBubblePresentationModel.Screen.SCREEN_LOADING_ACTIVATION, SharedDataBus.getInstance().getSharedData().intentObject,
                                        null, null))
                                .arrowPositionFromBubble(0);
                        popUpHolder.addView(loginBubble.build());
                    }

                    break;

                case PASSWORD_RESET:

                    if (App.showAppOutOfDateErrorIfNecessary()) {
                        break;
                    }

                    String emailFieldText = event.getExtraData() != null ? ((Bundle) event.getExtraData()).getString("key_email") : null;

                    BaseInfoBubbleView.Builder loginBubble1 = new BaseInfoBubbleView.Builder(this);
                    loginBubble1.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.info_bubble_login_body)
                            .presentationModel(new LoginBubblePresentationModel(LoginBubblePresentationModel.Screen.SCREEN_RESET_PWD
                                    , null, emailFieldText, null))
                            .arrowPositionFromBubble(0);

                    popUpHolder.addView(loginBubble1.build());
                    break;

                case PASSWORD_RESET_DEEPLINK:

                    if (App.showAppOutOfDateErrorIfNecessary()) {
                        break;
                    }

                    String resetEmail = event.getExtraData() != null ? ((Bundle) event.getExtraData()).getString("key_email") : null;

                    RequestResetPasswordDialog.Companion.show(this, resetEmail);
                    break;

                case LOGIN_RETRY:
                    if (App.showAppOutOfDateErrorIfNecessary()) {
                        break;
                    }

                    // LOGIN_RETRY events must carry a Bundle as extra data; its username and
                    // password go to the retry login screen.
                    Bundle extraData = (Bundle) event.getExtraData();
                    String username = extraData.getString("username");
                    String password = extraData.getString("password");

                    BaseInfoBubbleView.Builder infoBubbleBuilder = new BaseInfoBubbleView.Builder(this);
                    infoBubbleBuilder.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.info_bubble_login_body)
                            .presentationModel(new LoginBubblePresentationModel(LoginBubblePresentationModel.Screen.SCREEN_ATFBG_LOGIN_RETRY
                                    , null, username, password))
                            .arrowPositionFromBubble(0);

                    popUpHolder.addView(infoBubbleBuilder.build());

                    break;

                case PASSWORD_RESET_CONFIRMATION:

                    if (App.showAppOutOfDateErrorIfNecessary()) {
                        break;
                    }

                    if (SharedDataBus.getInstance().getSharedData().intentObject != null) {

                        // The shared intent object's value is cast to the UUID value type, so a
                        // confirmation event needs an intent object of that kind; its UUID goes to
                        // the confirmation model.
                        BackendUrlJsonValueAsUUIDObject.Value pwResetUuid = (BackendUrlJsonValueAsUUIDObject.Value) SharedDataBus.getInstance().getSharedData().intentObject.getValue();

                        BaseInfoBubbleView.Builder resetBubble = new BaseInfoBubbleView.Builder(this);
                        resetBubble.swipeable(false).clickable(false).popUp(true)
                                .layout(R.layout.info_bubble_reset_password_confirmation_body)
                                .presentationModel(new ResetPasswordConfirmationBubblePresentationModel(pwResetUuid.getUuid()))
                                .arrowPositionFromBubble(0);
                        popUpHolder.addView(resetBubble.build());
                    }
                    break;

                case WARNING_BUBBLE_WITH_ACTION:

                    BaseInfoBubbleView.Builder warningBubble = new BaseInfoBubbleView.Builder(this);
                    warningBubble.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.displayable_infobubble_popup)
                            .presentationModel(new WarningBubblePresentationModel(event.getInfoBubble()))
                            .arrowPositionFromBubble(0);
                    popUpHolder.addView(warningBubble.build());
                    break;

                case TAX_USER_LOGIN:
                    // The event's bubble must be a TaxUserLoginInfoBubble for this cast to hold.
                    TaxUserLoginInfoBubble infoBubble = (TaxUserLoginInfoBubble) event.getInfoBubble();
                    BaseInfoBubbleView.Builder taxUserLoginBubble = new BaseInfoBubbleView.Builder(this);
                    taxUserLoginBubble.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.infobubble_body_tax_user_login)
                            .presentationModel(new TaxUserLoginBubblePresentationModel(infoBubble))
                            .arrowPositionFromBubble(0);
                    popUpHolder.addView(taxUserLoginBubble.build());
                    break;

                case TIMER_BUBBLE:

                    BaseInfoBubbleView.Builder timerBubble = new BaseInfoBubbleView.Builder(this);
                    timerBubble.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.info_bubble_header_no_content)
                            .presentationModel(new TimerBubblePresentationModel(event.getTitle(), event.getBubbleDuration()))
                            .arrowPositionFromBubble(0);
                    popUpHolder.addView(timerBubble.build());
                    break;

                case TIME_PICKER:

                    BaseInfoBubbleView.Builder timePickerBubble = new BaseInfoBubbleView.Builder(this);
                    timePickerBubble.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.info_bubble_time_picker)
                            .presentationModel(new TimePickerPresentationModel())
                            .arrowPositionFromBubble(0);
                    popUpHolder.addView(timePickerBubble.build());
                    break;

                case DATE_PICKER:

                    BaseInfoBubbleView.Builder datePickerBubble = new BaseInfoBubbleView.Builder(this);
                    datePickerBubble.swipeable(false).clickable(false).popUp(true)
                            .layout(R.layout.info_bubble_date_picker)
                            .presentationModel(new DatePickerPresentationModel())
                            .arrowPositionFromBubble(0);
                    popUpHolder.addView(datePickerBubble.build());
                    break;
            }
    }

    /**
     * Inflates the bubble into the holder. If an info_bubble view results, it blocks drawer
     * swiping, positions the bubble, and grows the holder with the show animation. Off-canvas
     * bubbles send BLOCK_DRAWER_SWIPE_OPEN and others BLOCK_DRAWER_SWIPE_CLOSED. A null holder,
     * such as one from a container id that finds nothing, returns without any change.
     */
    public final void showPopupBubble(InfoBubbleEvent event, final LinearLayout popUpHolder, final View scrollContainerView) {

        if (popUpHolder == null) {
            return;
        }

        inflateBubbleView(event, popUpHolder);

        final BaseInfoBubbleView baseInfoBubble = (BaseInfoBubbleView) popUpHolder.findViewById(R.id.info_bubble);

        if (baseInfoBubble != null) {
            NavigationBus.getInstance().send(new NavigationEvent(event.isOffCanvasBubble() ? NavigationEvent.NavigationEventType.BLOCK_DRAWER_SWIPE_OPEN : NavigationEvent.NavigationEventType.BLOCK_DRAWER_SWIPE_CLOSED));

            // Without a fixed Y, the anchor is the event's view if set, else a view found by tag
            // under R.id.container, else a view found by id anywhere in the activity. A fixed Y
            // places the bubble directly and skips anchoring, scrolling and the communication
            // link.
            if (event.getFixedYPosition() == null) {

                //has attached view
                View view = event.getAttachedView() != null ? event.getAttachedView() :
                        (event.getAttachedViewTag() != null ? findViewById(R.id.container).findViewWithTag(event.getAttachedViewTag()) : findViewById(event.getAttachedViewId()));

                // The anchor may be null, and resetBubblePosition then leaves the position alone.
                // The tag or id stored next in the presentation model, which must implement
                // InfoBubbleModel, is what hidePopupBubble compares against later.
                resetBubblePosition(baseInfoBubble, view, event, popUpHolder);

                // link the bubble's presentation model to the attached view
                if (event.getAttachedViewTag() != null) {
                    ((InfoBubbleModel) baseInfoBubble.getPresentationModel()).setCommunicationTag(event.getAttachedViewTag());
                } else {
                    ((InfoBubbleModel) baseInfoBubble.getPresentationModel()).setCommunicationId(event.getAttachedViewId());
                }

                //scroll to the attached view
                if (event.isScrollToBubble() && scrollContainerView != null && view != null) {
                    scrollToAttachedView(view, baseInfoBubble, scrollContainerView);
                }
            } else {
                baseInfoBubble.setY(event.getFixedYPosition());
            }

            resizeBubbleBg(popUpHolder, true);
        }
    }

    /**
     * Measures the bubble at most as wide as its parent and with unbounded height, which gives its
     * full content height. The target holder height is the larger of the holder parent's height
     * and the bubble's bottom edge (height plus Y plus the holder's scroll). Example: a 300 px
     * bubble at Y 900 with scroll 0 ends at 1200; with an 800 px parent the target is 1200, while
     * a bubble ending at 500 gives 800.
     */
    public final void resizeBubbleBg(final LinearLayout popUpHolder, boolean showWithAnimation) {
        final BaseInfoBubbleView baseInfoBubble = (BaseInfoBubbleView) popUpHolder.findViewById(R.id.info_bubble);
        if (baseInfoBubble != null) {

            baseInfoBubble.measure(View.MeasureSpec.makeMeasureSpec(((View) baseInfoBubble.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));

            int bubbleBottom = baseInfoBubble.getMeasuredHeight() + (int) baseInfoBubble.getY() + popUpHolder.getScrollY();
            final int popupHeight = popUpHolder.getMeasuredHeight();
            // popupHeight and parentHeight are read before any animation and reused when it
            // finishes.
            final int parentHeight = ((View) popUpHolder.getParent()).getMeasuredHeight();

            final int newHeight = parentHeight > bubbleBottom ? parentHeight : bubbleBottom;

            // The animated path recomputes the bubble's bottom after the animation ends. The
            // direct path uses the value computed above and makes both bubble and holder visible
            // itself.
            if (showWithAnimation) {
                baseInfoBubble.showingAnimation(popUpHolder, new AnimationUtil.ButtonBlockListener() {
                    @Override
                    public void onWorkFinish() {
                        // expand the popup holder so that the whole bubble fits into it
                        int bubbleBottom = baseInfoBubble.getMeasuredHeight() + (int) baseInfoBubble.getY() + popUpHolder.getScrollY();
                        int newHeight2 = parentHeight > bubbleBottom ? parentHeight : bubbleBottom;
                        resizeBubbleContainer(popUpHolder, newHeight2, popupHeight);
                    }
                });
            } else {
                baseInfoBubble.setVisibility(View.VISIBLE);
                popUpHolder.setVisibility(View.VISIBLE);

                resizeBubbleContainer(popUpHolder, newHeight, popupHeight);
            }
        }
    }

    /**
     * Grows the holder to newHeight only when newHeight exceeds popupHeight, and never shrinks it.
     * The height is written into LinearLayout, FrameLayout or RelativeLayout params, whichever the
     * holder has; any other params type leaves it unchanged. Example: newHeight 1200 against
     * popupHeight 800 sets 1200, while 800 against 1200 does nothing.
     */
    public final void resizeBubbleContainer(LinearLayout popUpHolder, int newHeight, int popupHeight) {
        if (newHeight > popupHeight) {
            if (popUpHolder.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) popUpHolder.getLayoutParams();
                layoutParams.height = newHeight;
                popUpHolder.setLayoutParams(layoutParams);
            } else
                if (popUpHolder.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popUpHolder.getLayoutParams();
                    layoutParams.height = newHeight;
                    popUpHolder.setLayoutParams(layoutParams);
                } else
                    if (popUpHolder.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popUpHolder.getLayoutParams();
                        layoutParams.height = newHeight;
                        popUpHolder.setLayoutParams(layoutParams);
                    }
        }
    }

    /**
     * For a non-null holder, hiding always unblocks drawer swipes first. The bubble is hidden only
     * when the event has the same anchor as the bubble: equal attached view tags, or an attached
     * view id equal to the stored communication id. When the holder has no info bubble, a tutorial
     * bubble in it is set to GONE instead.
     */
    public final void hidePopupBubble(InfoBubbleEvent event, LinearLayout popUpHolder) {
        if (popUpHolder != null) {
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.UNBLOCK_DRAWER_SWIPE));
            BaseInfoBubbleView baseInfoBubble = (BaseInfoBubbleView) popUpHolder.findViewById(R.id.info_bubble);

            if (baseInfoBubble != null) {
                if ((event.getAttachedViewTag() != null && event.getAttachedViewTag().equals(((InfoBubbleModel) baseInfoBubble.getPresentationModel()).getCommunicationTag())) ||
                        event.getAttachedViewId() == ((InfoBubbleModel) baseInfoBubble.getPresentationModel()).getCommunicationId()) {
                    baseInfoBubble.onDeactivate();
                    doHideBubbleWithAnimation(popUpHolder, baseInfoBubble);
                }
            } else {
                View tutorialBubble = popUpHolder.findViewById(R.id.tutorial_info_bubble);
                if (tutorialBubble != null) {
                    tutorialBubble.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs the bubble's hide animation, then replaces the holder's params with MATCH_PARENT in
     * both directions, keeping its four margins. This undoes the height set by
     * resizeBubbleContainer. Only LinearLayout, FrameLayout and RelativeLayout params are
     * replaced.
     */
    public final void doHideBubbleWithAnimation(final LinearLayout popUpHolder, BaseInfoBubbleView baseInfoBubble) {
        baseInfoBubble.hidingAnimation(popUpHolder, new AnimationUtil.ButtonBlockListener() {
            @Override
            public void onWorkFinish() {
                if (popUpHolder.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) popUpHolder.getLayoutParams();
                    LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    newLayoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    popUpHolder.setLayoutParams(newLayoutParams);
                } else
                    if (popUpHolder.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popUpHolder.getLayoutParams();
                        FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        newLayoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                        popUpHolder.setLayoutParams(newLayoutParams);
                    } else
                        if (popUpHolder.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popUpHolder.getLayoutParams();
                            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            newLayoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                            popUpHolder.setLayoutParams(newLayoutParams);
                        }
            }
        });
    }

    /**
     * Scrolls only when the holder is a ScrollView and the anchor's top is above the current
     * scroll, or the anchor plus the bubble below it would pass the visible bottom. It then brings
     * the anchor's top to the top edge. Example: an anchor at Y 900 and 100 high, a 300 px bubble,
     * scroll 0 and a 1000 px holder give 1000 < 1300, so it scrolls to 900.
     */
    public final void scrollToAttachedView(View view, BaseInfoBubbleView infoBubble, View scrollingHolder) {
        if (scrollingHolder instanceof ScrollView) {
            int buttonY = (int) view.getY();
            if ((buttonY < scrollingHolder.getScrollY() || scrollingHolder.getScrollY() + scrollingHolder.getHeight() < buttonY + view.getMeasuredHeight() + infoBubble.getMeasuredHeight()))
                ((ScrollView) scrollingHolder).smoothScrollTo(0, buttonY);
        }
    }

    /**
     * Places the bubble at its anchor; a null anchor changes nothing. With an explicit container,
     * the bubble's Y becomes the anchor's Y plus its measured height and the arrow is left alone.
     * Otherwise the anchor's screen location sets the arrow X, and the bubble's Y is the anchor's
     * screen top plus the scroll of the holder's grandparent when that is a ScrollView.
     */
    public final void resetBubblePosition(BaseInfoBubbleView baseInfoBubble, View viewClicked, InfoBubbleEvent event, View scrollingView) {
        if (viewClicked != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) baseInfoBubble.getLayoutParams();
            View parentView = (View) scrollingView.getParent().getParent();
            int[] location = new int[2];

            if (event.getBubbleContainerId() != null) {
                baseInfoBubble.setY(viewClicked.getY() + viewClicked.getMeasuredHeight());
            } else {
                viewClicked.getLocationOnScreen(location);
                // Example: an anchor at screen X 100, with left padding 8, width 200, centred, and
                // a 24 px drawable gets a bias of 100 + 12 = 112. That puts the point at 220, and
                // a bubble left margin of 16 puts the arrow at 204.
                int bias = event.isCenterPositioning() ? viewClicked.getMeasuredWidth() / 2 : 0;

                bias += ViewHelper.getViewDrawableWidth(viewClicked) / 2;

                location[0] += viewClicked.getPaddingLeft() + bias;    //center of the view
                location[1] = location[1];

                baseInfoBubble.setArrowX(location[0] - layoutParams.leftMargin);

                int baseBubbleY = parentView instanceof ScrollView ? parentView.getScrollY() : 0;

                baseInfoBubble.setY(location[1] + baseBubbleY);
            }
        }
    }

    public NavigationManager getNavigationManager() {
        return navigationManager;
    }


    /**
     * A result for request code 1744 with RESULT_OK runs the personal newsletter disclaimer check;
     * every other result only reaches the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 1744) && resultCode == Activity.RESULT_OK) {
            DisclaimerHelper.Instance.showPersonalNewsletterDisclaimerIfNeeded(this);
            return;
        }
    }


    /**
     * On Android M and later, the permission results also go to the fragment of the active
     * composition, if there is one, after the base class has handled them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        L.info(TAG, "onRequestPermissionsResult", "requestCode: " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NavigationManager.CompositionData activeCompositionData = NavigationManager.getActiveCompositionData();
            if (activeCompositionData != null) {
                activeCompositionData.getFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * While shared data reports editing enabled, a hidden bar is filled with the current editing
     * data and expanded over 250 ms, and a bar that is already visible is left as it is. With
     * editing off, the bar is set to GONE at once.
     */
    public void showShoppingCartEditingBarIfActive() {
        verifyShoppingCartEditingInitialized();

        if (mShoppingCartEditingBarView != null) {
            if (SharedDataBus.getInstance().isShoppingCartEditingEnabled()) {

                if (mShoppingCartEditingBarView.getVisibility() != View.VISIBLE) {

                    mShoppingCartEditingBarView.setShoppingCartEditInfo(SharedDataBus.getInstance().getShoppingCardEditingData());

                    AnimationUtil.smoothShowViewWithResizeHeightAndLayoutUpdate(mShoppingCartEditingBarView, 250);
                }
            } else {
                mShoppingCartEditingBarView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Clears the bar's editing info in both branches, but animates the collapse over 250 ms only
     * when the bar is visible.
     */
    public void hideShoppingCartEditingBar() {
        verifyShoppingCartEditingInitialized();

        if (mShoppingCartEditingBarView != null) {
            if (mShoppingCartEditingBarView.getVisibility() == View.VISIBLE) {
                mShoppingCartEditingBarView.setShoppingCartEditInfo(null);
                AnimationUtil.smoothHideViewWithResizeHeightAndLayoutUpdate(mShoppingCartEditingBarView, 250);
            } else {
                mShoppingCartEditingBarView.setShoppingCartEditInfo(null);
            }
        }
    }

    /**
     * NetworkStateReceiver callback while registered; it does the same as the INTERNET_ONLINE bus
     * event.
     */
    @Override
    public void networkAvailable() {
        mSnackbarHelper.dismissOfflineSnackbar();
    }

    /**
     * Matches INTERNET_OFFLINE, except that on a composition that is not offline capable any
     * current snackbar is left alone instead of dismissed.
     */
    @Override
    public void networkUnavailable() {
        if (NavigationManager.isCurrentCompositionOfflineCapable()) {
            mSnackbarHelper.showNoInternetSnackBar();
        }
    }

    /**
     * The manual overlay is visible only when no user is logged in and the
     * manual_overlay_already_shown preference is not set. If the overlay view is missing, or the
     * launch intent has both an action and data, the decision waits for the first navigation to
     * HOME. Example: a launch with an action and a data URI defers until HOME, while a plain
     * launch decides at once.
     */
    public final void showManualOverlayOnFirstStart() {
        final View manualOverlay = findViewById(R.id.manual_overlay);
        Intent startupIntent = getIntent();
        if (manualOverlay == null || ((startupIntent != null) && (startupIntent.getAction() != null) && (startupIntent.getData() != null))) {
            mManualOverlaySubscription = NavigationBus.getInstance().subscribe(new Action1<NavigationEvent>() {
                @Override
                public void call(NavigationEvent navigationEvent) {
                    if ((navigationEvent.getEventType() == NavigationEvent.NavigationEventType.COMPOSITION_CHANGED)
                            && (navigationEvent.getComposition() == Composition.HOME)) {
                        if (manualOverlay != null) {
                            manualOverlay.setVisibility(!UserHelper.isUserLoggedIn() && !SharedPreferenceUtility.getBoolean("manual_overlay_already_shown") ? View.VISIBLE : View.GONE);
                        }
                        // Unsubscribing after the first HOME event means later navigations to HOME
                        // leave the overlay as it is.
                        mManualOverlaySubscription.unsubscribe();
                        mManualOverlaySubscription = null;
                    }
                }
            });
        } else {
            manualOverlay.setVisibility(!UserHelper.isUserLoggedIn() && !SharedPreferenceUtility.getBoolean("manual_overlay_already_shown") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the tapped overlay and stores the preference, so showManualOverlayOnFirstStart keeps
     * the overlay GONE from then on.
     */
    @SuppressWarnings("unused")
    public void onManualOverlayClicked(View view) {
        view.setVisibility(View.GONE);
        SharedPreferenceUtility.addBoolean("manual_overlay_already_shown", true);
    }

    /**
     * Shows a long snackbar anchored on the drawer layout; the logout checks in this class use it.
     */
    public void showAndroidSnackbar(final String text) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), text, Snackbar.LENGTH_LONG);

        snackbar.show();
    }
}
