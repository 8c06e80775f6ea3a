/*
 * Owns at most one Snackbar together with the type it was shown for. show always dismisses the
 * current snackbar first, then builds a new indefinite one on mView with wording-converted text
 * and an optional action. The recorded type lets the showXxx methods skip showing a duplicate and
 * lets the type-specific dismiss methods close only a matching snackbar. mSnackbar and mType are
 * set together in show and cleared together in dismiss.
 */
package at.talrerix.ts.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.wording.Wording;

/**
 * Shows one snackbar at a time at the given view (the screen's bottom error container). Texts are
 * wording keys ("#...") or plain texts. Snackbars stay until dismissed. The activity is not needed by
 * the material snackbar, which finds its parent from the view.
 */
public class SnackbarHelper {

    public enum SnackbarType {
        NO_INTERNET, SESSION_TIMEOUT, APP_OUT_OF_DATE, SERVER_MAINTENANCE, RF, INFOCARD_DELETE, CUSTOMER_COUPON_UNDO,
        REMEMBERED_PASSENGER_UNDO, TIME_PICKER_LIMITATION, DATE_PICKER_LIMITATION
    }

    public final View mView;
    public Snackbar mSnackbar;
    public SnackbarType mType;

    public SnackbarHelper(Activity activity, View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    public void show(SnackbarType type, String text) {
        show(type, text, null, null);
    }

    public void show(SnackbarType type, String text, String actionText, View.OnClickListener action) {
        // Dismissing first keeps the one-snackbar rule. mType is assigned afterwards because
        // dismiss clears it.
        dismiss();
        mType = type;
        mSnackbar = Snackbar.make(mView, Wording.convertString(text), Snackbar.LENGTH_INDEFINITE);
        // With a null actionText no action is added, so the given listener is not used either.
        if (actionText != null) {
            mSnackbar.setAction(Wording.convertString(actionText), action);
        }
        mSnackbar.show();
    }

    public boolean isShowing(SnackbarType type) {
        // isShownOrQueued also counts a snackbar still waiting in the snackbar manager's queue.
        // Once the user swipes it away this turns false, even though mSnackbar and mType stay set,
        // so the showXxx methods will show it again.
        return mSnackbar != null && mType == type && mSnackbar.isShownOrQueued();
    }

    public void showNoInternetSnackBar() {
        if (!isShowing(SnackbarType.NO_INTERNET)) {
            show(SnackbarType.NO_INTERNET, "#general.error.offline");
        }
    }

    public void showSessionTimeoutSnackBar() {
        if (!isShowing(SnackbarType.SESSION_TIMEOUT)) {
            show(SnackbarType.SESSION_TIMEOUT, "#snackbar.info.sessionTimeout");
        }
    }

    public void showServerMaintenanceSnackbar() {
        if (!isShowing(SnackbarType.SERVER_MAINTENANCE)) {
            show(SnackbarType.SERVER_MAINTENANCE, "#general.error.maintenance.text");
        }
    }

    /**
     * The action opens the app's store page.
     */
    public void showAppOutOfDate() {
        if (!isShowing(SnackbarType.APP_OUT_OF_DATE)) {
            show(SnackbarType.APP_OUT_OF_DATE, "#general.error.appOutOfDate.message", "#general.error.appOutOfDate.button.store", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only posts an OPEN_PLAY_STORE navigation event. Whatever
                    // subscribes to NavigationBus performs the navigation itself.
                    NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_PLAY_STORE));
                }
            });
        }
    }

    public void dismiss() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
            mType = null;
        }
    }

    public void dismissWithoutAnimation() {
        if (mSnackbar != null) {
            // Hiding the view first means the dismiss animation that follows is not seen.
            mSnackbar.getView().setVisibility(View.GONE);
        }
        dismiss();
    }

    public void dismissOfflineSnackbar() {
        if (mType == SnackbarType.NO_INTERNET) {
            dismiss();
        }
    }

    public void dismissMaintenance() {
        if (mType == SnackbarType.SERVER_MAINTENANCE) {
            dismiss();
        }
    }
}
