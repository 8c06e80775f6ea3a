// Stand-in for the Zapp Pay by Bank app merchant library's PBBAAppUtils (com.zapp.library:merchant, not
// served by any registry). The Pay by Bank app is never installed here, so the popup only shows the code.
package com.zapp.library.merchant.util;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zapp.library.merchant.ui.PBBAPopupCallback;

public final class PBBAAppUtils {

    private static AlertDialog popup;

    private PBBAAppUtils() {
    }

    /**
     * Returns false for any context here, unlike the library, which checks the device for an
     * installed bank app.
     */
    public static boolean isCFIAppAvailable(Context context) {
        return false;
    }

    public static void showPBBAPopup(FragmentActivity activity, String secureToken, String brn, PBBAPopupCallback callback) {
        show(activity, "Pay by Bank app", "Enter this code in your banking app: " + brn, false, callback);
    }

    public static void showPBBAErrorPopup(FragmentActivity activity, String errorCode, String title, String message, PBBAPopupCallback callback) {
        show(activity, title, message, true, callback);
    }

    public static void dismissPBBAPopup(FragmentActivity activity) {
        activity.runOnUiThread(() -> {
            if (popup != null) {
                AlertDialog shown = popup;
                popup = null;
                shown.dismiss();
            }
        });
    }

    // Called from timer threads too, so the dialog is built and shown on the UI thread; a popup already
    // shown is replaced without reporting a dismissal.
    private static void show(FragmentActivity activity, String title, String message, boolean retry, PBBAPopupCallback callback) {
        activity.runOnUiThread(() -> {
            if (popup != null) {
                popup.setOnDismissListener(null);
                popup.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setNegativeButton(android.R.string.cancel, null).setCancelable(false);
            if (retry) {
                builder.setPositiveButton("Retry", (dialog, which) -> callback.onRetryPaymentRequest());
            }
            popup = builder.create();
            popup.setOnDismissListener(dialog -> {
                if (popup == dialog) {
                    popup = null;
                }
                callback.onDismissPopup();
            });
            popup.show();
        });
    }
}
