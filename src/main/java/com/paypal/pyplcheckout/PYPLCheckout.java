/*
 * Starts and ends a checkout, used as a lazily created singleton rather than through the activity
 * lifecycle. The constructor logs SDK start and fills modules with one instance of each UI and
 * bridge module. startCheckoutWithECToken writes the token and caller context into the shared
 * PYPLCheckoutEnvironment, forces browser-only mode on older Android, locks the host to portrait
 * and launches PYPLInitiateCheckout. closeExp undoes that lock from the orientation saved earlier,
 * logs, finishes the stored checkout activity and resets per-checkout state, so it must follow a
 * start call.
 */
package com.paypal.pyplcheckout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import syr.js.org.syrnative.SyrAlertDialogue;
import syr.js.org.syrnative.SyrAnimatedImage;
import syr.js.org.syrnative.SyrAnimatedText;
import syr.js.org.syrnative.SyrAnimatedView;
import syr.js.org.syrnative.SyrButton;
import syr.js.org.syrnative.SyrImage;
import syr.js.org.syrnative.SyrLinearGradient;
import syr.js.org.syrnative.SyrNetworking;
import syr.js.org.syrnative.SyrScrollview;
import syr.js.org.syrnative.SyrStackview;
import syr.js.org.syrnative.SyrText;
import syr.js.org.syrnative.SyrTouchableOpacity;
import syr.js.org.syrnative.SyrView;

public class PYPLCheckout extends Activity {
    /**
     * Both are process-wide singletons, so values written through _environment are seen by every
     * other component calling PYPLCheckoutEnvironment.getInstance().
     */
    public PYPLCheckoutEnvironment _environment = PYPLCheckoutEnvironment.getInstance();
    public PYPLUtils _utils = PYPLUtils.getInstance();
    /**
     * Filled once per constructed instance; nothing in this class reads it back.
     */
    public List<Object> modules = null;
    public static PYPLCheckout single_instance = null;

    public PYPLCheckout() {
        _utils.log("initalizing_sdk", new HashMap<String,String>());
        modules = new ArrayList<>();
        // SYR UI Components
        modules.add(new SyrView());
        modules.add(new SyrText());
        modules.add(new SyrButton());
        modules.add(new SyrImage());
        modules.add(new SyrTouchableOpacity());
        modules.add(new SyrLinearGradient());
        modules.add(new SyrScrollview());
        modules.add(new SyrStackview());
        modules.add(new SyrAnimatedImage());
        modules.add(new SyrAnimatedView());
        modules.add(new SyrAnimatedText());
        modules.add(new SyrNetworking());
        modules.add(new SyrAlertDialogue());
        modules.add(new PYPLReactHandler());
        // Constructing this builds PYPLCheckoutLogger, whose BeaverLogger starts its flush timer
        // and queues an "android_sdk_environment_strap" event.
        modules.add(new PYPLBeaverLoggerReact());
    }

    /**
     * Creates the instance on first call and returns the same object on every later call.
     */
    public static PYPLCheckout getInstance() {
        if (single_instance == null) {
            single_instance = new PYPLCheckout();
        }

        return single_instance;
    }

    public void startCheckoutWithECToken(Context context, String token) {
        _utils.log("start_checkout_with_ectoken", new HashMap<String,String>());
        // Set state variables
        _environment.setkPYPLCheckoutToken(token);
        _environment.setkPYPLUserContext(context);
        // A URL set before this call is kept; only when none exists is one built from
        // _utils.getHermesUrl.
        if (_environment.getkUrl() == null) {
            _environment.setkUrl(_utils.getHermesUrl(null).toString());
        }
        // Below Android M only the browser flow is used
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Builds below M (API 23) are switched to browser-only, which also skips the
            // orientation lock. resetEnvironmentVariables never clears this flag, so it stays set
            // for later checkouts in the process.
            _environment.setkPYPLWebBrowserOnly(true);
        }

        // Set Orientation Lock
        if (!_environment.getkPYPLWebBrowserOnly()) {
            // When browser-only mode is off, the context passed in must be an Activity, or this
            // cast throws ClassCastException.
            Activity hostActivity = (Activity) _environment.getkPYPLUserContext();

            // Orientation is not locked on API 26
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                // The host orientation is saved before forcing portrait so closeExp can restore
                // it; on API 26 (O) both steps are skipped, and closeExp skips restoring on the
                // same test.
                _environment.setkUserOrientation(hostActivity.getRequestedOrientation());
                hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Open Launch Checkout VC
        Intent intent = new Intent(_environment.getkPYPLUserContext(), PYPLInitiateCheckout.class);
        // NEW_TASK is added only for a non-Activity context, because starting an activity from one
        // outside an activity task needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(_environment.getkPYPLUserContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        _environment.getkPYPLUserContext().startActivity(intent);
    }

    /**
     * Order matters here: kPYPLActivity is finished before resetEnvironmentVariables clears it, so
     * the reset has to come last.
     */
    public void closeExp() {

        // Restore the host activity orientation
        if (!_environment.getkPYPLWebBrowserOnly()) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                // Uses the same browser-only and API 26 checks as the lock in
                // startCheckoutWithECToken, so it restores only a value saved there.
                Activity hostActivity = (Activity) _environment.getkPYPLUserContext();
                hostActivity.setRequestedOrientation(_environment.getkUserOrientation());
            }
        }

        // Log the return to merchant
        _utils.log("return_to_merchant", new HashMap<String,String>());

        // Call Finish on Checkout Activity
        if (_environment.getkPYPLActivity() != null) {
             // Only finishes an activity that some component registered through setkPYPLActivity;
             // otherwise nothing is closed.
             _environment.getkPYPLActivity().finish();
        }
        // Flush out environment variables
        _environment.resetEnvironmentVariables();
    }
}
