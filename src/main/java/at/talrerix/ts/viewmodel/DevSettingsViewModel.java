/*
 * Backs a developer settings screen bound through RoboBinding: getters supply text, colors and
 * visibilities, and the on...Clicked and on...Changed handlers react to taps. While the screen is
 * active, a subscription to the shared clock bus refreshes the whole presentation model on every
 * tick, so the date, time and session-expiry text stay current. Switching between server time and
 * a custom time, or opening the date or time picker, sets dateChanged. When that flag is set,
 * deactivating the screen or tapping the header sends a restart event instead of a plain back
 * navigation. Other handlers post navigation events for sub-screens, simulate deep links from JSON
 * strings, choose a fake GPS location, log the database or copy its files to external storage.
 */
package at.talrerix.ts.viewmodel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.fragment.DevSettingsFragment;
import at.talrerix.ts.rxbus.ClockBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.GpsManager;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.IntentHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RelativeDate;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 *
 * ViewModel for the DevSettings screen
 * -- Time
 * -- API-Stages
 * -- Extra SessionId Infos
 * -- FeatureToggles
 * -- Network Traffic
 *
 */
@PresentationModel
public class DevSettingsViewModel extends BaseCompositionModel {

    /**
     * Log tag passed to L.debug and L.error in this class.
     */
    public static final String TAG = "DevSettingsViewModel";
    /**
     * Hosting fragment, used to scroll the date or time row into view before a picker bubble is
     * shown.
     */
    public final DevSettingsFragment devSettingsFragment;

    /**
     * Model of the same simple name from the dev package; putDebugSettings and deleteDebugSettings
     * delegate to it to save or remove the fake date and time settings.
     */
    public at.talrerix.ts.dev.DevSettingsViewModel viewModel = new at.talrerix.ts.dev.DevSettingsViewModel();

    public DevSettingsViewModel(final DevSettingsFragment devSettingsFragment) {
        this.devSettingsFragment = devSettingsFragment;
    }

    /**
     * Non-null only while the timer is enabled; setTimerEnabled checks it for null so it never
     * holds two clock subscriptions at once.
     */
    public Subscription mTimerSubscription;

    /**
     * Reset on every activation and by onStageSelectionClicked; read by onDeactivate and
     * onHeaderClicked.
     */
    public boolean dateChanged = false; // keeping track for the Back button

    /**
     * Idempotent in both directions: enabling again keeps the existing subscription, and disabling
     * without one does nothing. Ticks are observed on the main thread because the refresh updates
     * bound views; errors go to RxUtils.stdErrorHandler.
     */
    public final void setTimerEnabled(final boolean enable) {
        if (enable) {
            if (mTimerSubscription == null) {
                mTimerSubscription = ClockBus.getInstance().toObserverable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DateTime>() {
                            @Override
                            public void call(DateTime dateTime) {
                                // Refreshes every bound property, because the date, time and
                                // session-expiry getters all read the current time.
                                changeSupport.refreshPresentationModel();
                            }
                        }, RxUtils.stdErrorHandler);
            }
        } else {
            L.debug(TAG, "unsubscribing timer");
            if (mTimerSubscription != null) {
                mTimerSubscription.unsubscribe();
                mTimerSubscription = null;
            }
        }
    }

    @Override
    public void onActivate(boolean isFirstActivation) {
        // The clock is bound before subscribing so ticks reach the new subscription; onDeactivate
        // undoes both in reverse order.
        ClockBus.getInstance().bindClock();
        setTimerEnabled(true);
        // Each activation starts with no pending restart.
        dateChanged = false;
    }

    @Override
    public void onDeactivate() {
        setTimerEnabled(false);
        ClockBus.getInstance().unbindClock();

        // A date or time-source change made on this screen leads to a restart event when the
        // screen is left.
        if (dateChanged) NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP));
    }


    /**
     * UseServerTime
     */
    public boolean getUseServerTime() {
        // Read from preferences on each call; nothing is cached here.
        return SharedPreferenceUtility.isUseServerTimeEnabled();
    }

    /**
     * Unchecking anchors the relative server date at the current device time and saves the dev
     * settings, so the custom time starts from now. Checking deletes those saved settings. Both
     * paths refresh the screen and mark dateChanged, so the next exit restarts the app.
     */
    public void onUseServerTimeChanged(CheckedChangeEvent event) {
        SharedPreferenceUtility.setUseServerTimeEnabled(event.isChecked());

        if (!event.isChecked()) {
            RelativeDate.setRelativeServerDate(DateTime.now().getMillis());
            putDebugSettings(); //save to disk
        } else {
            deleteDebugSettings(); //delete pref file
        }

        getPresentationModelChangeSupport().refreshPresentationModel();
        dateChanged = true;
    }

    /**
     * activates all buttons and date,time properties
     */
    public boolean isCustomDateEnabled() {
        // Inverse of the server-time preference; also decides the visibility in
        // getDateSelectorVisibility.
        return !SharedPreferenceUtility.isUseServerTimeEnabled();
    }

    /**
     * Grey while server time is used, white while the custom time is active, matching
     * isCustomDateEnabled.
     */
    public int getTimeColor() {
        if (SharedPreferenceUtility.isUseServerTimeEnabled())
            return getColor(R.color.oebb_grey_1);
        else return getColor(R.color.white);
    }

    /**
     * saves all fake date/time to dev preferences
     */
    public final void putDebugSettings() {
        viewModel.putDevSettings();
    }

    /**
     * deletes all fake date/time from dev preferences
     */
    public final void deleteDebugSettings() {
        viewModel.deleteDevSettings();
    }




    /**
     * Header
     */
    public void onHeaderClicked() {
        // With a pending change only the restart is sent. Otherwise the drawer is toggled and the
        // navigation stack goes back one step.
        if (dateChanged) NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP));
        else {
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
            NavigationBus.getInstance().navigateBack();
        }

    }

    /**
     * Date
     */
    public String getDate() {
        // Recomputed on every clock refresh, so the text follows DateUtils.getNow.
        return "Datum: " + DateUtils.DateFormat.EEE_DD_MM_YYYY.getFormatter().print(DateUtils.getNow());
    }

    /**
     * Time
     */
    public String getTime() {
        return "Uhrzeit: " + DateUtils.DateFormat.HH_mm_ss.getFormatter().print(DateUtils.getNow());
    }


    /**
     * Session ID
     */
    public String getSessionIdDate() {

        // Three results: no stored session gives the request-failed text, and a timeout earlier
        // than now gives "Session expired". Any other timeout is shown formatted. Example: timeout
        // 10:00 and now 10:05 gives "Session expired".
        if (ApiSessionStorageManager.getApiSession() != null) {
            DateTime sessionTimeOutDate = ApiSessionStorageManager.getSessionTimeOutDate();

            return sessionTimeOutDate.isBefore(DateUtils.getNow()) ?
                    "Session expired" :
                    Utils.formatString("Session expires: %s", DateUtils.convertDateToString(DateUtils.DateFormat.dd_MM_yyyy_HH_mm_ss, sessionTimeOutDate));
        } else
            return Utils.formatString("Session request failed");
    }

    /**
     * Sets "session expired"
     */
    public void onSessionIdDateClicked() {
        // Refreshes at once so the session text changes without waiting for the next clock tick.
        ApiSessionStorageManager.setSessionExpiredFromDevSettings();
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    /**
     * Button to change the time
     */
    public void onTimeButtonClicked() {
        // Marked before the picker opens, because the picker can change the time.
        dateChanged = true;

        devSettingsFragment.scrollToTime();

        // load currently shown values from saved ones since runtime changes aren't precise
        RelativeDate.resetSavedToSharedPreferences();

        // Waits 300 ms after starting the scroll, then sends a centered popup time-picker bubble
        // anchored to the time row view.
        RxUtils.delay(300, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                InfoBubbleBus instance = InfoBubbleBus.getInstance();
                InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
                builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
                builder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.TIME_PICKER);
                builder.attachedViewId(R.id.dev_settings_time);
                builder.show(true);
                builder.offCanvasBubble(false);
                builder.centerPositioning();
                instance.send(builder.build());
            }
        });
    }


    /**
     * Button to change the date
     */
    public void onDateButtonClicked() {
        // Same sequence as onTimeButtonClicked, with a date picker anchored to the date row.
        dateChanged = true;
        devSettingsFragment.scrollToDate();

        // load currently shown values from saved ones since runtime changes aren't precise
        RelativeDate.resetSavedToSharedPreferences();

        RxUtils.delay(300, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                InfoBubbleBus instance = InfoBubbleBus.getInstance();
                InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
                builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
                builder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.DATE_PICKER);
                builder.attachedViewId(R.id.dev_settings_date);
                builder.show(true);
                builder.offCanvasBubble(false);
                builder.centerPositioning();
                instance.send(builder.build());
            }
        });
    }


    /**
     * Goes straight to the home screen; dateChanged is not checked here.
     */
    public void onBackToMainFragmentClicked() {
        NavigationBus.getInstance().navigateHome();
    }


    /**
     * Open API Stage settings
     */
    public void onStageSelectionClicked() {
        // Cleared so that leaving for the stage screen does not make onDeactivate send a restart.
        dateChanged = false;
        NavigationBus.getInstance().send(new NavigationEvent(Composition.API_STAGES));
    }

    /**
     * Open cache config screen
     */
    public void onCacheConfigClicked() {
        NavigationBus.getInstance().send(new NavigationEvent(Composition.CACHE_CONFIG));
    }

    /**
     * Open "Traffic Monitor" screen
     */
    public void onTrafficMonitorClicked() {
        NavigationBus.getInstance().send(new NavigationEvent(Composition.TRAFFIC_MONITOR));
    }



    public String getStageSettingsName() {
        // Shows the name of the stage currently selected in ApiCore.
        return String.format("Umgebung: %s", ApiCore.getSelectedStage().getStagename());
    }


    /**
     * Logs database content
     */
    public void onDatabaseClicked() {
        // Dumps the database to the log, then confirms with a short toast.
        Database.printToLog();
        Toast.makeText(getContext(), "Database contents written to Android log", Toast.LENGTH_SHORT).show();
    }

    /**
     * Open feature toggles screen
     */
    public void onFeatureToggleClicked() {
        NavigationBus.getInstance().send(new NavigationEvent(Composition.DEVSETTINGS_FEAUTRE_TOGGLES));
    }

    /**
     * Gathers information regarding device type, session, etc
     */
    public Spanned getPhoneInfoText() {

        // Builds an HTML string. The first two entries are separated by a semicolon and the rest
        // by line breaks, and the result is converted to a Spanned for display.
        String phoneInfo = "";
        phoneInfo += "Release: " + android.os.Build.VERSION.RELEASE + ";";
        phoneInfo += "OS Version: " + System.getProperty("os.version");
        phoneInfo += "<br/>Device: " + android.os.Build.DEVICE;
        phoneInfo += "<br/>Model (and Product): " + SystemUtils.getDeviceType() + " (" + android.os.Build.PRODUCT + ")";
        phoneInfo += "<br/>Manufacturer: " + android.os.Build.MANUFACTURER;
        phoneInfo += "<br/>ID: " + android.os.Build.ID;
        phoneInfo += "<br/>LDI-Version: " + getContext().getResources().getString(R.string.ldi_version);
        phoneInfo += "<br/>";

        String colorString = "";
        // The session id is appended in color only when a session exists; without one the text
        // ends with the trailing break.
        if (ApiSessionStorageManager.getApiSession() != null) {
            colorString = Utils.createStringWithColor(ApiSessionStorageManager.getApiSession().getSessionId(), getColor(R.color.font_insurance));
            phoneInfo += colorString;
        }

        return HtmlUtils.fromHtml(phoneInfo);
    }

    public void onCustomStageClicked() {
        NavigationBus.getInstance().send(new NavigationEvent(Composition.API_CUSTOM_STAGES));
    }

    public void onSelectGpsLocationClicked() {
        // Index 0 is "OFF", so every location name sits one position later than in the GpsManager
        // list. The click handler can therefore read the chosen name directly from this array.
        final String[] locationNames = Utils.concat(new String[]{"OFF"}, GpsManager.GpsLocations.getLocationNames());

        AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getActivityContext());

        // add a list
        builder.setTitle("Select GPS Location").setItems(locationNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "OFF" removes the stored "GPS_LOCATION" key; any other choice stores the chosen
                // name.
                if (which == 0) {
                    SharedPreferenceUtility.remove("GPS_LOCATION");
                } else {
                    SharedPreferenceUtility.setGpsLocation(locationNames[which]);
                }
            }
        });

        builder.show();

    }


    /**
     * Example: Simulate a relation deep link ending at "Graz"
     */
    public void onRelationSimulationClicked() {
        // Fixed redirect payload with target "relation"; sent through the same path as the
        // order-part deep link.
        final String jsonBase = "{\"cmd\":\"redirect\",\"value\":{\"target\":\"relation\",\"params\":{\"stationOrigEva\":\"1190100\",\"stationDestEva\":\"Graz\"}}}";
        simulateDeepLink(jsonBase);
    }


    /**
     * Show a dialog prompting user to enter an OrderPart ID
     * Augment it with the json DeepLink string
     * Simulate a DeepLink
     */
    public void onEnterOrderPartIdClicked() {
        // Inflates a single-EditText layout. The dialog is not cancelable, so only OK or Cancel
        // closes it.
        View view = View.inflate(AppManager.getActivityContext(), R.layout.dialog_dev_settings_single_edittext, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppManager.getActivityContext());
        dialogBuilder.setView(view);

        final EditText editText = (EditText) view.findViewById(R.id.dev_settings_edittext_orderpartid);

        dialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String input = editText.getText().toString();
                        // Empty input is only logged. Otherwise the trimmed text is used as the
                        // order-part ID.
                        if (input.length() > 0) buildOrderPartIdIntent(input.trim());
                        else
                            L.error(TAG, "onEnterOrderPartIdClicked() INPUT IN editText IS NULL OR EMPTY");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        dialogBuilder.create().show();
    }


    /**
     * Simulate a DeepLink augmented with an OrderPart ID
     */
    public final void buildOrderPartIdIntent(final String orderPartId) {
        // The ID is inserted verbatim as the orderId value of a "postcheckout" redirect. Example:
        // "123" gives ..."params":{"orderId":"123"}}}.
        String jsonBase = "{\"cmd\":\"redirect\",\"value\":{\"target\":\"postcheckout\",\"params\":{\"orderId\":\""
                + orderPartId + "\"" + "}}}";

        simulateDeepLink(jsonBase);
    }

    /**
     * Simulates a deep link
     */
    public final void simulateDeepLink(final String jsonBase) {
        // Both simulated deep links go through IntentHelper.testEntryPointForJSONs.
        IntentHelper.getInstance().testEntryPointForJSONs(jsonBase);
    }

    public String getSelectedGps() {
        // A null or empty stored name shows "deactivated". Otherwise the name is resolved through
        // GpsManager.GpsLocations to its display name.
        final String settingsGpsLocationName = SharedPreferenceUtility.getSelectedGpsLocation();
        return Utils.isNullOrEmpty(settingsGpsLocationName) ?
                "Fake location: deactivated" :
                "Fake location: " + GpsManager.GpsLocations.getByString(settingsGpsLocationName).getName();
    }

    public int getRealDeveloperVisibility() {
        // Shown only in debuggable builds.
        return SystemUtils.isDebugable() ? View.VISIBLE : View.GONE;
    }

    public int getDateSelectorVisibility() {
        // INVISIBLE rather than GONE, so the layout keeps the space of the date selector while
        // server time is used.
        return isCustomDateEnabled() ? View.VISIBLE : View.INVISIBLE;
    }

    public void onDbToExternalStorageClicked() {

        // If permission is missing, a request is started and nothing is copied; the copy runs on a
        // later tap after permission is granted.
        if (isSDCardPermitted()) {
            try {
                // The app's databases directory, taken as a sibling of its files directory.
                String currentDBPath = getContext().getFilesDir().getParent() + "/databases/";
                String dbFolderOnExternalStorage = Environment.getExternalStorageDirectory().getPath() + "/" + "oebbDb/";
                File externalStorageDbDirectory = new File(dbFolderOnExternalStorage);

                if (!externalStorageDbDirectory.exists()) {
                    externalStorageDbDirectory.mkdir();
                }

                // One timestamp is shared by all files of a run, so each copy is named as the
                // original name + "_" + timestamp + ".db".
                String currentDateTime = DateUtils.getNow().toString("yyyy-MM-dd-HH-mm-ss-SSS");
                L.debug(TAG, "onDbToExternalStorageClicked", "from %s, to: %s", currentDBPath, dbFolderOnExternalStorage);

                // list() returns bare file names, which is why the source path is rebuilt by
                // joining the directory and the name.
                for (String file : new File(currentDBPath).list()) {

                    File appendedWithTimestamp = new File(file);
                    String pathWithTimestampAppended = dbFolderOnExternalStorage + "/" + appendedWithTimestamp.getName() + "_" + currentDateTime + ".db";

                    L.debug(TAG, "onDbToExternalStorageClicked", "Will copy file: %s to path: %s", file, pathWithTimestampAppended);

                    //copy each file in the databases directory to external storage
                    Files.copy(new File(currentDBPath + file), new File(pathWithTimestampAppended));
                }

                Toast.makeText(getContext(), "Db copied to sd card, OK!", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Db copy to sd card, FAILED!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isSDCardPermitted() {
        // Checks permission against the current activity context; any request uses code 0 and
        // needs that context to be a MainActivity.
        boolean noExternalSdWritePermissionPresent = ContextCompat.checkSelfPermission(AppManager.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        if (noExternalSdWritePermissionPresent) {
            ActivityCompat.requestPermissions((MainActivity) AppManager.getActivityContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        // True only when the permission was already granted before this call.
        return !noExternalSdWritePermissionPresent;
    }

    public String getAppVersionNameLabel() {
        // Fixed label text; not read from the installed package.
        return "App version: 4.303.0.868.20086";
    }

    public String getAppVersionCodeLabel() {
        return "Version code: 20086";
    }

    public String getPlaceholderText() {
        // Fixed text returned for the placeholder binding.
        return "Endstation, bitte alle aussteigen!";
    }

}
