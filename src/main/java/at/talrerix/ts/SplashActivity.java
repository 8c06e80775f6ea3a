/*
 * Runs the startup screen. On creation, non-store builds first apply test options from the launch
 * intent: a URL test, a stage switch and virtualization headers. The activity then checks runtime
 * permissions and starts the startup session calls, either right away or after the permission
 * answer. Each start arms a 30-second offline timer and listens on the snack-bar bus for
 * out-of-date and maintenance notices. On success the stored person profile is checked, and
 * reloaded in a background task if unreadable, before the launch intent is handed to MainActivity
 * and the splash finishes; failures show a retry bubble.
 */
package at.talrerix.ts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.api.core.internal.webservice.retrofit.RestAdapterBuilderProvider;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppInitManager;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.OpenIDServiceHelper;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.fragment.ApiStagesFragment;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.SnackBarBus;
import at.talrerix.ts.utils.BuildVariant;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.utils.IntentHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LockObject;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TsLoadingSpinner;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * State is shared across lifecycle callbacks: onCreate sets the permission flag before onStart
 * reads it in InitApp, and the timer and bus subscription are replaced on each start and released
 * in onDestroy.
 */
public class SplashActivity extends AppCompatActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Its single task fires once on the timer's own background thread; it is cancelled in
     * onDestroy, on the next InitApp, or through disableOfflineTimeout.
     */
    public Timer offlineTimer;

    /**
     * Replaced on each InitApp so only one bus listener is active; unsubscribed and set to null in
     * onDestroy.
     */
    public Subscription snackBarBusSubscription;

    /**
     * Keeps showRetryBubble from sending logs to the server more than once per activity instance,
     * however many bubbles are shown.
     */
    public boolean sendReportOnce;

    /**
     * True between onStart and onStop. updateStatus does nothing while it is false, so status
     * calls made from onCreate, before the first onStart, leave the views unchanged.
     */
    public boolean isActivityStarted;

    public TsLoadingSpinner spinnerView;
    public TsTextView statusView;

    /**
     * Shared retry action for the maintenance and failure bubbles: it hides the error bubble and
     * re-runs the full session calls with an animated switch.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findViewById(R.id.activity_splash_error_container).setVisibility(View.GONE);
            doSessionCalls(true);
        }
    };

    // set while the permissions are requested, so no offline bubble is scheduled
    public boolean isOfflineBubbleDeactivated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (!BuildVariant.isStoreBuild()) {
            // A handled URL test intent returns early, so no views are bound and neither the
            // permission check nor the session calls run.
            if (IntentHelper.handleUrlTestIntent(this, getIntent())) {
                return;
            }

            String testStage = IntentHelper.getTestStageFromIntent(getIntent());
            // A switch happens only when the intent names a stage other than the selected one and
            // that name matches a known stage. The stored profile and session are removed so
            // nothing from the previous stage is reused; if no name matches, nothing changes.
            if (testStage != null && !ApiCore.getSelectedStage().getStagename().equals(testStage)) {
                for (ApiStage stage : ApiCore.getStages()) {
                    if (stage.getStagename().equals(testStage)) {
                        ApiCore.setStage(stage);
                        PersonProfileStorageManager.removePersonProfile();
                        ApiSessionStorageManager.deleteSessionDataFromDevice();
                        break;
                    }
                }
            }

            // Headers from the launch intent are put into a static field of the REST adapter
            // builder provider, and this happens on every non-store creation.
            RestAdapterBuilderProvider.virtualizationHeaders = IntentHelper.getVirtualizationHeadersFromIntent(getIntent());
        }

        // Set before any status or session work, so the app manager holds this activity as its
        // context.
        AppManager.setActivityContext(this);
        Wording.setLanguageId(SharedUserPrefsUtility.getLanguage());

        // Bound before checkForPermissions, because updateStatus writes to these views.
        spinnerView = (TsLoadingSpinner) findViewById(R.id.splash_status_spinner);
        statusView = (TsTextView)findViewById(R.id.splash_status_msg);
        checkForPermissions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again on each start, not only in onCreate.
        AppManager.setActivityContext(this);
        isActivityStarted = true;
        InitApp();
    }

    /**
     * initialize app tasks which should be executed on each app start
     */
    public final void InitApp() {
        // start a timeout after which an offline bubble is shown, which lets the user
        // start the app anyways with the already loaded data
        if (!isOfflineBubbleDeactivated) {
            // A new Timer is made on each onStart, which runs after onCreate has called
            // checkForPermissions, so the flag here reflects the current permission request. The
            // timer of an earlier start is cancelled first, so only one is ever pending.
            if (offlineTimer != null) {
                offlineTimer.cancel();
            }
            // The task fires once, 30 * 1000 = 30000 ms after this start.
            offlineTimer = new Timer();
            offlineTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // we are not on the UI thread, show bubble on UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This button continues to MainActivity without animation. The last
                            // argument is false, so the second button is not configured by this
                            // call.
                            showRetryBubble(Wording.getString("#general.error.connectionHeader"), Wording.getString("#general.error.offline"), Wording.getString("#navigation.nextElement.altText"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    findViewById(R.id.activity_splash_error_container).setVisibility(View.GONE);
                                    startMainActivity(false);
                                }
                            }, false);
                        }
                    });
                }
            }, 30 * DateUtils.SECOND_IN_MILLIS);
        }

        // listen to snackbar bus for user feedback
        if (snackBarBusSubscription != null) {
            snackBarBusSubscription.unsubscribe();
        }
        // observeOn the main thread lets showRetryBubble touch views safely; event types other
        // than the two cases fall through the switch and are ignored.
        snackBarBusSubscription = SnackBarBus.getInstance().toObserverable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SnackBarBus.SnackBarEventType>() {
            @Override
            public void call(SnackBarBus.SnackBarEventType snackBarEventType) {
                switch (snackBarEventType) {
                    case APP_OUT_OF_DATE:
                        // For an outdated app the main button opens the store page, and the second
                        // button is also set up because the flag is true.
                        showRetryBubble(Wording.getString("#general.error.appOutOfDate.title"), Wording.getString("#general.error.appOutOfDate.message"), Wording.getString("#general.error.appOutOfDate.button.store"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPlayStore();
                            }
                        }, true);
                        break;
                    case SERVER_MAINTENANCE:
                        showRetryBubble(Wording.getString("#general.error.maintenance.title"), Wording.getString("#general.error.maintenance.text"), Wording.getString("#offcanvas.login.retry"), retryClickListener, true);
                        break;
                }
            }
        });
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, ActivityNotFoundException
     * leads to the https store page, normally opened in a browser.
     */
    public final void openPlayStore() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Resets the bubble's detail views on every call, then fills in title, body and the first
     * button with its listener. The support id is shown only when an API session exists; otherwise
     * INVISIBLE keeps its layout space. The second button is configured only when showRetryButton
     * is true.
     */
    @SuppressLint("SetTextI18n")
    public final void showRetryBubble(String title, String body, String button, View.OnClickListener onClickListener, boolean showRetryButton) {
        if (!sendReportOnce) {
            // Sets the flag right after sending, so later bubbles skip the log upload.
            ErrorLoggingManager.sendLogsToServer("splashScreen", "network problems. showing retry dialog", null, null, true);
            sendReportOnce = true;
        }
        findViewById(R.id.activity_splash_error_container).setVisibility(View.VISIBLE);
        findViewById(R.id.info_bubble_button_one).setVisibility(View.VISIBLE);
        findViewById(R.id.info_bubble_error_internal_details_container).setVisibility(View.GONE);
        findViewById(R.id.info_bubble_error_id).setVisibility(View.GONE);
        TextView supportIdView = (TsTextView) findViewById(R.id.info_bubble_support_id);
        // The session is read twice, once to test it and once to take the support id.
        if (ApiSessionStorageManager.getApiSession() != null) {
            String supportId = ApiSessionStorageManager.getApiSession().getSupportId();
            supportIdView.setText(Wording.getString("#general.error.supportId") + ": " + supportId);
        } else {
            supportIdView.setVisibility(View.INVISIBLE);
        }
        // show the app version to enable support ;)
        TextView appVersionView = (TsTextView) findViewById(R.id.info_bubble_app_version);
        // The version text is a fixed literal, not read from the package.
        appVersionView.setText("App version: 4.303.0.868.20086");
        appVersionView.setVisibility(View.VISIBLE);

        ((TsTextView) findViewById(R.id.info_bubble_title)).setText(title);
        ((TsTextView) findViewById(R.id.info_bubble_body)).setText(body);
        TextView button1 = (TsTextView) findViewById(R.id.info_bubble_button_one);
        button1.setText(button);
        button1.setOnClickListener(onClickListener);

        // second button: stage settings in dev variants, continue without connection in store builds
        if (showRetryButton) {
            // Development builds get a stage picker in place of the second button, so a failing
            // stage can be switched from the splash.
            if (!BuildVariant.isStoreBuild()) {
                // set button #2 to open stage selection
                TextView button2 = (TsTextView) findViewById(R.id.info_bubble_button_two);
                button2.setVisibility(View.VISIBLE);
                button2.setText("Open stage settings");
                button2.setTextColor(Color.RED);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.splash_devsettings_container).setVisibility(View.VISIBLE);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // replace rather than add, so repeated clicks keep a single
                        // ApiStagesFragment in the container.
                        ft.replace(R.id.splash_devsettings_container, new ApiStagesFragment());
                        ft.commit();
                    }
                });
            } else {
                // Store builds use the second button to continue to MainActivity without
                // animation, hiding the bubble first.
                TextView button2 = (TsTextView) findViewById(R.id.info_bubble_button_two);
                button2.setVisibility(View.VISIBLE);
                button2.setText(Wording.getString("#navigation.nextElement.altText"));
                button2.setTextColor(Color.RED);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.activity_splash_error_container).setVisibility(View.GONE);
                        startMainActivity(false);
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here so status updates from callbacks arriving while stopped are skipped.
        isActivityStarted = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so a pending offline task cannot post a bubble to a destroyed activity.
        if (offlineTimer != null) {
            offlineTimer.cancel();
        }
        if(snackBarBusSubscription != null) {
            snackBarBusSubscription.unsubscribe();
            snackBarBusSubscription = null;
        }
    }

    /**
     * With no missing permissions, the session calls start at once. Otherwise the system dialog is
     * shown and onRequestPermissionsResult continues. Because this runs in onCreate, the flag is
     * already set when onStart calls InitApp.
     */
    public final void checkForPermissions() {
        updateStatus(R.string.splashscreen_status_check_permissions);
        String[] missingPermissions = getMissingPermissions();
        if (Utils.isNullOrEmpty(missingPermissions)) {
            doSessionCalls(false);
            // Cleared after the calls start, so InitApp, which runs after onCreate, still arms the
            // offline timer.
            isOfflineBubbleDeactivated = false;
        } else {
            isOfflineBubbleDeactivated = true;
            ActivityCompat.requestPermissions(this, missingPermissions, 0);
        }
    }

    /**
     * @return array of missing permissions the user has to grant to the app, so we can
     * access the corresponding data or device hardware. The array is null if no permissions
     * are missing, therefore the calling method has to check this return value.
     */
    public final String[] getMissingPermissions() {
        // we only have to ask permissions again when launching the app
        // from scratch, not when the app is already running in background
        if (!((App) getApplicationContext()).isMainActivityRunning() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reached only on API 23 or later while MainActivity is not running; in every other
            // case the method returns null without checking anything.
            List<String> missingPermission = new ArrayList<>();
            boolean gps = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            // Phone state is checked only up to API 28 (P); on later versions it is never reported
            // as missing.
            boolean phone = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED;
            L.info(TAG, "getMissingPermissions", "gps: " + gps + " phone: " + phone);
            if (gps) {
                missingPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (phone) {
                missingPermission.add(android.Manifest.permission.READ_PHONE_STATE);
            }

            // An empty list becomes null. For example, with location granted and phone state
            // missing, the result is a one-element array holding READ_PHONE_STATE.
            return Utils.isNullOrEmpty(missingPermission) ? null : missingPermission.toArray(new String[missingPermission.size()]);
        } else {
            return null;
        }
    }

    /**
     * performs the session calls needed on app start
     *
     * @param withAnimation if {@link MainActivity} is going to be started, the param regulates whether
     *                      animation should be used upon the activity switch.
     */
    public final void doSessionCalls(final boolean withAnimation) {
        // The feature toggle picks the path. The AppInitManager path posts UI work to the main
        // thread itself, while the OpenID listener calls the UI directly.
        updateStatus(R.string.splashscreen_status_app_starting);
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            // Each callback that touches views moves to the main thread, through
            // RxUtils.onMainThread or runOnUiThread, before doing so.
            AppInitManager.AppInitEvent appInitEvent = new AppInitManager.AppInitEvent() {
                @Override
                public void onSuccess() {
                    // When this returns false, PersonProfileAsyncTask has been started and it
                    // starts MainActivity itself on success.
                    if (checkForValidPersonProfile()) {
                        // start the main activity on the main thread
                        RxUtils.onMainThread(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                startMainActivity(withAnimation);
                            }
                        });
                    }
                }

                @Override
                public void onLoadDataFromApi() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateStatus(R.string.splashscreen_status_load_data_from_server);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetryBubble(Wording.getString("#general.error.connectionHeader"), Wording.getString("#general.error.text"), Wording.getString("#offcanvas.login.retry"), retryClickListener, true);
                        }
                    });
                }
            };

            // Given the application context rather than the activity, along with the event
            // callbacks.
            AppInitManager.getInstance().start(getApplicationContext(), appInitEvent);
        } else { // OpenID calls enabled
            AppInitListener appInitListener = new AppInitListener() {
                @Override
                public void onSuccess() {
                    // Same profile check as the other path; MainActivity starts directly from this
                    // callback.
                    if (checkForValidPersonProfile()) {
                        startMainActivity(withAnimation);
                    }
                }

                @Override
                public void onLoad() {
                    updateStatus(R.string.splashscreen_status_load_data_from_server);
                }

                @Override
                public void onFailure() {
                    showRetryBubble(Wording.getString("#general.error.connectionHeader"), Wording.getString("#general.error.text"), Wording.getString("#offcanvas.login.retry"), retryClickListener, true);
                }
            };
            OpenIDServiceHelper.Companion.initialiseAppFromActivity(appInitListener);
        }
    }

    /**
     * Loads the string resource and shows it with the spinner, only while the activity is started.
     */
    public void updateStatus(int resId) {
        if (isActivityStarted) {
            String message = getResources().getString(resId);
            statusView.setText(message);
            statusView.setVisibility(View.VISIBLE);
            spinnerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return whether the main activity can be started; false if the stored {@link PersonProfile}
     * could not be read and is requested again.
     */
    public final boolean checkForValidPersonProfile() {
        // Only a logged-in user needs a readable profile. An IllegalStateException from the getter
        // marks the stored profile as unreadable; other exceptions are not caught here.
        if (UserHelper.isUserLoggedIn()) {
            try {
                PersonProfileStorageManager.getPersonProfile();
            } catch (IllegalStateException exception) {
                // stored profile can't be read, request it again
                requestPersonProfile();
                return false;
            }
        }
        // user is either valid and has a valid profile OR currently no user needs one
        return true;
    }

    /**
     * Shows the profile-loading status, then runs the task, which holds only a weak reference to
     * this activity.
     */
    public final void requestPersonProfile() {
        updateStatus(R.string.splashscreen_status_load_person_profile);
        new PersonProfileAsyncTask(this).execute();
    }

    public final void startMainActivity(boolean withAnimation) {
        AppInitManager.getInstance().removeCurrentAppInitEvent();

        // Copying the launch intent carries its action, data and extras over to MainActivity.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainActivity.class);
        // A forward-to-relation deep link starts MainActivity in a fresh, cleared task and resets
        // the shared data bus. Otherwise CLEAR_TOP removes activities above an existing
        // MainActivity in the task.
        if (IntentHelper.isForwardToRelationDeepLink(intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SharedDataBus.getInstance().reset();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);

        // With withAnimation true the transition is fade_in and fade_out; with false it is 0 (no
        // enter animation) and fade_out_fast.
        int animIn = withAnimation ? at.ivb.tickets.R.anim.fade_in : 0;
        int animOut = withAnimation ? at.ivb.tickets.R.anim.fade_out : at.ivb.tickets.R.anim.fade_out_fast;

        overridePendingTransition(animIn, animOut);
        // Finished so the splash does not stay on the back stack.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doSessionCalls(true);
    }

    /**
     * The activity is held through a WeakReference, so each callback checks it for null before
     * use.
     */
    public static class PersonProfileAsyncTask extends ErrorHandledAsyncTask<Void, Void, PersonProfile> {

        public final WeakReference<SplashActivity> mActivity;

        public PersonProfileAsyncTask(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (mActivity.get() != null) {
                // A blocking loader is shown over the activity until onSuccess or onError hides
                // it.
                NavigationBus.getInstance().showBlockingLoading(mActivity.get());
            }
        }

        @Override
        public PersonProfile onDoInBackground(Void... params) throws Exception {
            // This background thread blocks on lockObject until a subscriber callback sets
            // mFinished. The while loop repeats the wait after any wakeup that comes before that.
            final LockObject lockObject = new LockObject<>();

            // Results are observed on the main thread while this thread waits, so this method must
            // run off the main thread or the callbacks could never be delivered.
            FacadeRestClientProvider.getInstance().getUserDataFacade().getPersonProfileData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PersonProfile>() {
                        @Override
                        public void call(PersonProfile personProfile) {
                            synchronized (lockObject) {
                                lockObject.mFinished = true;
                                lockObject.mResult = personProfile;
                                lockObject.notifyAll();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            lockObject.mError = throwable;
                            lockObject.mFinished = true;
                            synchronized (lockObject) {
                                lockObject.notifyAll();
                            }
                        }
                    });

            synchronized (lockObject) {
                while (!lockObject.mFinished) {
                    lockObject.wait();
                }
            }

            // A stored error is rethrown, and a missing result becomes a NullPointerException, so
            // both cases reach onError.
            if (lockObject.mError != null) {
                throw (Exception) lockObject.mError;
            } else if (lockObject.mResult == null) {
                throw new NullPointerException("API returned null as person profile answer");
            }
            return (PersonProfile) lockObject.mResult;
        }

        @Override
        public void onError(Throwable e) {
            // The retry action here re-requests only the profile, not the full session calls.
            NavigationBus.getInstance().hideBlockingLoading();

            SplashActivity activity = mActivity.get();
            if (activity != null) {
                activity.showRetryBubble(Wording.getString("#general.error.connectionHeader"), Wording.getString("#general.error.text"), Wording.getString("#offcanvas.login.retry"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity activity = mActivity.get();
                        if (activity != null) {
                            activity.findViewById(R.id.activity_splash_error_container).setVisibility(View.GONE);
                            activity.requestPersonProfile();
                        }
                    }
                }, true);
            }
        }

        @Override
        public void onSuccess(PersonProfile personProfile) {
            // The profile is stored and the info card timestamps are reset before MainActivity
            // starts with animation; the loader is hidden last.
            PersonProfileStorageManager.setPersonProfile(personProfile);

            // reset the infocards timestamps so they are reloaded for this person profile
            AllInfocardsFromApiLoader.resetTimestamps("SplashActivity$PersonProfileAsyncTask#onSuccess");

            if (mActivity.get() != null) {
                mActivity.get().startMainActivity(true);
            }

            NavigationBus.getInstance().hideBlockingLoading();
        }
    }

    /**
     * Callbacks for the OpenID startup path, called by OpenIDServiceHelper; the listener built in
     * doSessionCalls updates views directly from them.
     */
    public interface AppInitListener {
        void onSuccess();

        void onLoad();

        void onFailure();
    }

    /**
     * cancels the offline timer, so no offline bubble pops up.
     */
    public void disableOfflineTimeout() {
        // Expects offlineTimer to have been created by InitApp; a cancelled Timer cannot be
        // rescheduled, so the next InitApp makes a new one.
        offlineTimer.cancel();
    }
}
