/*
 * Drives the side menu footer. While the model is active it listens on NavigationBus for
 * REFRESH_MENU_FOOTER and refreshes all of its bindings on the main thread, and onDeactivate drops
 * that listener again. Most click handlers look up a URL in Wording, then send OPEN_URL with that
 * URL followed by TOGGLE_DRAWER. The others open the support screen, navigate to developer
 * settings or mark the API session as expired. The two visibility getters are read through the
 * binding wrapper each time a view refreshes.
 */
package at.talrerix.ts.viewmodel.offcanvas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import at.ivb.tickets.R;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.supportAndFeedback.SupportAndFeedbackActivity;
import at.talrerix.ts.utils.BuildVariant;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * This class handles all user interaction of the 'menu footer'.
 * It opens external links to wording urls.
 */

@PresentationModel
public class MenuFooterPresentationModel extends BaseViewModel {

    /**
     * Holds the bus subscription for the current activation. It stays null until the first
     * onActivate, which is why onDeactivate checks for null.
     */
    public CompositeSubscription subscriptions;

    @Override
    public void onActivate(boolean reactivatedFromCache) {

        // A new container is created on each activation, so this activation's subscription is
        // collected and later cleared as one group.
        subscriptions = new CompositeSubscription();

        subscriptions.add(NavigationBus.getInstance()
                .toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // The bus carries plain Objects. Anything that is not a NavigationEvent,
                        // and any event type other than REFRESH_MENU_FOOTER, is ignored.
                        if (event instanceof NavigationEvent) {
                            switch (((NavigationEvent) event).getEventType()) {
                                case REFRESH_MENU_FOOTER:
                                    reloadFooter();
                                    break;
                            }
                        }
                    }
                }, RxUtils.stdErrorHandler));
    }

    @Override
    public void onDeactivate() {
        // Guards against deactivation before any activation, when subscriptions is still null.
        if (subscriptions != null) {
            // clear unsubscribes everything held and leaves the container usable, unlike
            // unsubscribe.
            subscriptions.clear();
        }
    }

    public void onOebbButtonClick() {
        Bundle bundle = new Bundle();
        // The wording is read at click time, so the URL follows the current wording data and not a
        // value fixed when the model was built.
        String key = Wording.getString("#offcanvas.menu.oebbLink");
        bundle.putString("URL", key);
        // OPEN_URL is always sent before TOGGLE_DRAWER, so listeners see the navigation request
        // first and the drawer toggle second.
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundle));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

    public void onSupportAndFeedbackClick() {
        // Continues only when showAppOutOfDateErrorIfNecessary returns false; when it returns
        // true, the drawer stays as it is and no screen opens.
        if (!App.showAppOutOfDateErrorIfNecessary()) {
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
            // The cast requires the current activity context to be an Activity; any other Context
            // type throws ClassCastException here.
            Activity context = (Activity) AppManager.getActivityContext();
            context.startActivity(new Intent(context, SupportAndFeedbackActivity.class));
            // Called right after startActivity so the custom enter and exit animations apply to
            // this very transition.
            context.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
        }
    }

    public void onAboutAppClick() {
        Bundle bundle = new Bundle();
        String key = Wording.getString("#offcanvas.menu.aboutLink");
        bundle.putString("URL", key);
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundle));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

    public void onLegalNoticeClick() {
        Bundle bundle = new Bundle();
        String key = Wording.getString("#offcanvas.menu.disclaimerLink");
        bundle.putString("URL", key);
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundle));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

    public void onDataPrivacyStatementClick() {
        Bundle bundle = new Bundle();
        String key = Wording.getString("#general.dataPrivacyStatement.link");
        bundle.putString("URL", key);
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundle));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

    public boolean isDataPrivacyStatementVisible() {
        // Read anew on every binding refresh, so the footer follows the current state of the
        // DATA_PRIVACY_STATEMENT_ENABLED toggle.
        return FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_PRIVACY_STATEMENT_ENABLED);
    }

    public void onImprintClick() {
        Bundle bundle = new Bundle();
        String key = Wording.getString("#offcanvas.menu.impressumLink");
        bundle.putString("URL", key);
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, bundle));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

    public void onDevSettingsClick() {
        // Requests the developer settings composition with the POP_BACK_STACK flag, then toggles
        // the drawer as the link handlers do.
        NavigationBus.getInstance().send(new NavigationEvent(Composition.DEV_SETTINGS, NavigationManager.ViewCompositionFlag.POP_BACK_STACK));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }

    public void onResetSessionClick() {
        // Marks the stored session as expired and shows a short fixed toast. Unlike the other
        // handlers, it leaves the drawer untouched.
        ApiSessionStorageManager.setSessionExpiredFromDevSettings();
        Toast.makeText(App.getContext(), "Session expired", Toast.LENGTH_SHORT)
                .show();
    }

    public int getDevSettingsVisibility() {
        // GONE hides the entry and frees its layout space in store builds; every other build shows
        // it.
        return BuildVariant.isStoreBuild() ? View.GONE : View.VISIBLE;
    }

    public final void reloadFooter() {
        // Refreshes every bound property at once, since the binding wrapper declares no
        // dependencies between properties.
        changeSupport.refreshPresentationModel();
    }
}
