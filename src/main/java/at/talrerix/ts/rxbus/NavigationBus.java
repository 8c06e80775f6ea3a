/*
 * Publishes navigation events app-wide through one shared singleton and also owns the app's single
 * blocking progress dialog. send() routes events that name a composition to NavigationBlockingBus
 * whenever that bus has observers, while the navigate and navigateBack helpers build a
 * NavigationEvent and publish it on this bus directly. The dialog field is the state shared by the
 * show and hide methods: each show path either replaces or keeps the current dialog, and hide
 * clears it, so at most one dialog is referenced at a time. The backstack and dump queries look up
 * the NavigationManager of the current activity and fall back to null or false when that activity
 * is not a MainActivity.
 */
package at.talrerix.ts.rxbus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.wording.Wording;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * An RX (reactive extensions) implementation
 * Allows to inform about navigation events throughout the
 * different layers of the app. Main intention: decoupling of subscribers and publishers.
 */

public final class NavigationBus extends GenericBus<NavigationEvent> {

    public static final NavigationBus INSTANCE = new NavigationBus();
    /**
     * Shared by all show and hide methods; null means this bus holds no dialog, and
     * hideBlockingLoading resets it to null after closing one.
     */
    public ProgressDialog dialog;

    public static NavigationBus getInstance() {
        return INSTANCE;
    }

    /**
     * An event without a composition, such as BACK, is never redirected, because redirection needs
     * both a blocking observer and a non-null composition.
     */
    public void send(NavigationEvent event) {
        //is someone listening on the blocking bus and the event concerns a view composition?
        if (NavigationBlockingBus.getInstance().hasObservers() && null != event.getComposition()) {
            NavigationBlockingBus.getInstance().send(event);
        } else {
            sendEvent(event);
        }
    }

    /**
     * Same as navigate(composition, false), so the event carries neither a flag nor a bundle.
     */
    public void navigate(Composition composition) {
        navigate(composition, false);
    }

    /**
     * Publishes with sendEvent, so like the other navigate helpers it does not go through the
     * blocking-bus check in send(); the event gets no flag.
     */
    public void navigate(Composition composition, Bundle bundle) {
        sendEvent(new NavigationEvent(composition, bundle));
    }

    /**
     * With popBackStack true the event gets the POP_BACK_STACK flag; with false the flag stays
     * null.
     */
    public void navigate(Composition composition, boolean popBackStack) {
        NavigationEvent event = popBackStack ? new NavigationEvent(composition, NavigationManager.ViewCompositionFlag.POP_BACK_STACK) :
                new NavigationEvent(composition);
        sendEvent(event);
    }

    public void navigate(Composition composition, Bundle bundle, boolean popBackStack) {
        NavigationEvent event = popBackStack ? new NavigationEvent(composition, NavigationManager.ViewCompositionFlag.POP_BACK_STACK, bundle) :
                new NavigationEvent(composition, bundle);
        sendEvent(event);
    }

    public void navigateBack() {
        sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
    }

    public void navigateBack(Bundle bundle) {
        sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.BACK, bundle));
    }

    /**
     * navigateHome() sends Composition.HOME with the POP_BACK_STACK flag and no bundle.
     */
    public void navigateHome() {
        navigate(Composition.HOME, true);
    }

    public void navigateHome(Bundle bundle) {
        navigate(Composition.HOME, bundle, true);
    }

    /**
     * Shows a non-cancelable progress dialog, replacing any dialog already shown.
     *
     * runs only on UI thread; called from a background thread it reposts itself to the main thread
     */
    public void showBlockingLoading() {
        showBlockingLoading(AppManager.getActivityContext());
    }

    public void showBlockingLoading(final Context context) {
        if (SystemUtils.isUiThread()) {
            // Hiding first cancels the old dialog and nulls the field, so the old dialog is closed
            // before the field is overwritten.
            if (null != dialog) {
                hideBlockingLoading();
            }
            // The trailing false makes the dialog determinate rather than spinning; the following
            // two calls then stop the back key and outside touches from dismissing it.
            dialog = ProgressDialog.show(context, null, Wording.getString("#general.progressDialog.pleaseWait.text"), false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            L.error("", "Do not call UI methods from background thread !");
            // The posted action re-enters this method with the same context, so nothing is shown
            // on the calling thread itself.
            RxUtils.onMainThread(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    showBlockingLoading(context);
                }
            });
        }
    }

    /**
     * Follows the same flow as showBlockingLoading(Context), but always uses the activity context
     * from AppManager and shows the caller's text instead of the wording lookup.
     */
    public void showBlockingLoadingWithText(final String text) {
        if (SystemUtils.isUiThread()) {
            if (null != dialog) {
                hideBlockingLoading();
            }
            dialog = ProgressDialog.show(AppManager.getActivityContext(), null, text, false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            L.error("", "Do not call UI methods from background thread !");
            RxUtils.onMainThread(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    showBlockingLoadingWithText(text);
                }
            });
        }
    }

    /**
     * Hides the progress dialog if one is shown.
     *
     * runs only on UI thread; called from a background thread it reposts itself to the main thread
     */
    public void hideBlockingLoading() {
        if (SystemUtils.isUiThread()) {
            if (null != dialog) {
                // The dialog is cancelled and then hidden, and clearing the field afterwards lets
                // the next show call create a fresh dialog.
                dialog.cancel();
                dialog.hide();
                dialog = null;
            }
        } else {
            L.error("", "Do not call UI methods from background thread !");
            RxUtils.onMainThread(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    hideBlockingLoading();
                }
            });
        }
    }

    /**
     * Show the progress dialog and do NOT force it if already shown
     */
    public void showBlockingLoadingNoForce() {
        // Unlike showBlockingLoading, this leaves an existing dialog in place and creates one only
        // when the field is null.
        if (null != dialog) {
            return;
        }
        dialog = ProgressDialog.show(AppManager.getActivityContext(), null, Wording.getString("#general.progressDialog.pleaseWait.text"), false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public JSONObject dumpJson() throws JSONException {
        // Stays null when the activity context is not a MainActivity, so callers must handle a
        // null result.
        JSONObject res = null;
        Context context = AppManager.getActivityContext();
        if (context instanceof MainActivity) {
            res = ((MainActivity) context).getNavigationManager().dumpAsJson();
        }
        return res;
    }

    public boolean isInBackstack(BaseViewModelFragment baseViewModelFragment) {
        // Stays false when the current activity context is not a MainActivity, so no fragment is
        // reported as being in the back stack in that case.
        boolean res = false;
        if (AppManager.getActivityContext() instanceof MainActivity) {
            res = ((MainActivity) AppManager.getActivityContext()).
                    getNavigationManager().isInBackstack(baseViewModelFragment);
        }
        return res;
    }

    /**
     * Same lookup as the fragment overload, but asks by composition instead of by fragment
     * instance.
     */
    public boolean isInBackstack(Composition composition) {
        boolean res = false;
        if (AppManager.getActivityContext() instanceof MainActivity) {
            res = ((MainActivity) AppManager.getActivityContext()).
                    getNavigationManager().isInBackstack(composition);
        }
        return res;
    }

}
