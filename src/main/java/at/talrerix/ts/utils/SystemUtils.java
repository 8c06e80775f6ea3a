/*
 * Static helpers for display units, thread and network checks, language choice, device identity,
 * permissions, the soft keyboard, assets, bitmap decoding and timing. Device identity is built
 * from two parts: getDeviceIMEI with a fallback and getAndroidId, joined by
 * getDeviceUniqueIdentifier. startMeasure and endMeasure share the sMeasures map, keyed by a name
 * the caller chooses and guarded by locking on the map itself, so both can be called from any
 * thread.
 */
package at.talrerix.ts.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.core.AppManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Device, display and system helpers; all use the application context held by AppManager.
 */
public final class SystemUtils {
    public static final String TAG = "SystemUtils";

    public static final Map<String, Long> sMeasures = new HashMap<>();

    public static Context getContext() {
        return AppManager.getInstance().getContext();
    }

    public static DisplayMetrics getDisplayMetrix() {
        return getContext().getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        // Density is the display's scale relative to the 160 dpi baseline, so 16 dp at density 2.0
        // gives 32.0 px.
        return dp * getDisplayMetrix().density;
    }

    public static int convertDpToPixelInt(float dp) {
        // Rounds to the nearest whole pixel. For example, 3 dp at density 1.5 is 4.5 px and
        // becomes 5.
        return Math.round(convertDpToPixel(dp));
    }

    public static boolean isDebugable() {
        return BuildVariant.isDebugBuild();
    }

    public static boolean isUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isInternetConnection();
    }

    /**
     * The app language as a Locale, e.g. "de" gives Locale.GERMAN.
     */
    public static Locale getLocal() {
        return new Locale(SharedUserPrefsUtility.getLanguage());
    }

    /**
     * The device language when the current domain offers it, otherwise the domain's first language.
     */
    public static String getSystemLanguage() {
        String deviceLanguage = Locale.getDefault().getLanguage();
        Domain domain = AppManager.getCurrentDomain();
        List<String> languages = domain != null ? domain.getLanguages() : null;
        // A missing domain or an empty language list also falls back to the device language, so
        // languages.get(0) below only runs on a non-empty list. For example, device language "fr"
        // with domain languages ["de", "en"] gives "de".
        if (Utils.isNullOrEmpty(languages) || languages.contains(deviceLanguage)) {
            return deviceLanguage;
        }
        return languages.get(0);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isIMEIPermissionGranted() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The IMEI while the phone permission is granted and the system still hands it out, otherwise
     * the given fallback.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(String fallback) {
        // The permission check comes first because getDeviceId needs READ_PHONE_STATE. Newer
        // Android versions throw SecurityException even when it is granted, and the catch turns
        // that into the fallback, as it does a null or empty IMEI.
        if (isIMEIPermissionGranted()) {
            try {
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm != null ? tm.getDeviceId() : null;
                if (!Utils.isNullOrEmpty(imei)) {
                    return imei;
                }
            } catch (SecurityException e) {
                L.warn(TAG, "getDeviceIMEI", "IMEI not available: %s", e.getMessage());
            }
        }
        return fallback;
    }

    /**
     * "IMEI#ANDROID_ID", with "NULL" in place of an IMEI that cannot be read.
     */
    public static String getDeviceUniqueIdentifier() {
        return getDeviceIMEI("NULL") + "#" + getAndroidId();
    }

    /**
     * Whether a stored device id belongs to this device.
     */
    public static boolean isUniqeIdValid(String deviceId) {
        // A stored id is valid only when it equals the identifier DeviceTicketValidator returns
        // for it. null is never valid.
        return deviceId != null && deviceId.equals(DeviceTicketValidator.getDeviceUniqueIdentifier(deviceId));
    }

    public static String getDeviceType() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // A model that already starts with the manufacturer is returned alone, so the maker is not
        // repeated. Both are lower-cased with English rules so the device locale cannot change the
        // comparison. For example, manufacturer "abc" with model "ABC 1" gives "ABC 1", while
        // model "Z1" gives "abc Z1". A null manufacturer becomes "", which every model starts
        // with, so the model is returned alone.
        if (Build.MODEL.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))) {
            return Build.MODEL;
        }
        return manufacturer + " " + Build.MODEL;
    }

    public static String getOldDeviceType() {
        return Build.MODEL;
    }

    public static String getPermissionTitle(String permissionGroup) {
        PackageManager pm = getContext().getPackageManager();
        try {
            // Falls back to the group name itself when the system does not know the permission
            // group.
            return pm.getPermissionGroupInfo(permissionGroup, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permissionGroup;
        }
    }

    public static void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean fileExistsInAssets(Context context, String fileName) {
        try {
            // Existence is tested by opening the asset, so any IOException, not only a missing
            // file, reports false.
            InputStream stream = context.getAssets().open(fileName);
            stream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decodes the resource scaled down by the largest power of two that keeps it at least the
     * requested size.
     */
    public static Bitmap decodeSampledBitmapFromResource(int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), resId, options);
        int sampleSize = 1;
        // The sample size doubles while halving once more still meets both requested dimensions.
        // For example, a 2000x1000 image with 300x300 requested: at 2 it is 1000x500, which fits;
        // at 4 it would be 500x250, too short, so sampleSize stays 2.
        while (options.outHeight / (sampleSize * 2) >= reqHeight && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(getContext().getResources(), resId, options);
    }

    public static void startMeasure(String name) {
        synchronized (sMeasures) {
            sMeasures.put(name, System.currentTimeMillis());
        }
    }

    public static void endMeasure(String name) {
        Long start;
        synchronized (sMeasures) {
            // remove makes each start report only once. An end with no start, or a second end for
            // the same name, logs nothing, and starting a name again overwrites its earlier start
            // time.
            start = sMeasures.remove(name);
        }
        if (start != null) {
            L.debug(TAG, "measure", "%s took %d ms", name, System.currentTimeMillis() - start);
        }
    }
}
