/*
 * Drives the off-canvas menu header through data binding. While active, it listens on the
 * navigation bus on the main thread: header-refresh events become a one-shot
 * "reloadHeaderWithAnim" property change carrying animation and bubble flags, and user-change
 * events become a "userUpdate" change. The button handlers post navigation or info-bubble events.
 * Login opens a dialog only when the current compositions allow it, and otherwise pops a warning
 * bubble attached to the tapped view. onActivate must run before any events arrive, and
 * onDeactivate drops the subscriptions.
 */
package at.talrerix.ts.viewmodel.offcanvas;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.login.LoginDialog;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@PresentationModel
public class MenuHeaderPresentationModel extends BaseViewModel {

    /**
     * A single shared instance handed to the binding; its flags are true only while a reload
     * property change is being fired.
     */
    public final MenuHeaderChangingObject menuHeaderChangingObject = new MenuHeaderChangingObject();
    public CompositeSubscription subscriptions;
    /**
     * Set by a USER_CHANGED event and consumed (reset) by isUserUpdate.
     */
    public boolean userChanged;

    /**
     * The getter name matches the "reloadHeaderWithAnim" property fired in reloadHeaderStatus, so
     * a read during that fire sees the flags set for it.
     */
    public MenuHeaderChangingObject getReloadHeaderWithAnim() {
        return menuHeaderChangingObject;
    }

    public void refreshMenu() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_ITEMS));
    }

    @Override
    public void onActivate(boolean firstTime) {
        // A fresh composite is made on every activation, so subscriptions from an earlier
        // activation are not reused.
        subscriptions = new CompositeSubscription();
        subscriptions.add(
                NavigationBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // Objects that are not NavigationEvents, and event types not listed below,
                        // are ignored.
                        if (event instanceof NavigationEvent) {
                            switch (((NavigationEvent) event).getEventType()) {
                                case REFRESH_MENU_HEADER:
                                    reloadHeaderStatus(false);
                                    break;
                                case REFRESH_MENU_HEADER_WITH_ANIMATION:
                                    // The mapping to (withBubble, animation) is
                                    // REFRESH_MENU_HEADER (false, false), this case (false, true),
                                    // and WITH_BUBBLE (true, true) through the one-argument
                                    // overload.
                                    reloadHeaderStatus(false, true);
                                    break;
                                case REFRESH_MENU_HEADER_WITH_BUBBLE:
                                    reloadHeaderStatus(true);
                                    break;
                                case USER_CHANGED:
                                    userChanged = true;
                                    // The flag is set before firing so that isUserUpdate returns
                                    // true when the binding reads it.
                                    changeSupport.firePropertyChange("userUpdate");
                                    break;
                            }
                        }
                    }
                }, RxUtils.stdErrorHandler));

    }

    @Override
    public void onDeactivate() {
        // The null check covers a deactivate that happens before any activate.
        if(subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * Returns false whenever the activity context is not a MainActivity. Otherwise, a shopping
     * cart in either the global active composition or the main composition blocks login, as do
     * connections or offers as the main composition.
     */
    public final boolean isLoginBubbleAllowed() {
        if (AppManager.getActivityContext() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) AppManager.getActivityContext();
            Composition activeMainComposition = mainActivity.getNavigationManager().getActiveMainComposition();

            if (NavigationManager.getActiveComposition() == Composition.SHOPPING_CART) {
                return false;
            }

            // Any main composition not listed here falls through to true.
            switch (activeMainComposition) {
                case SHOPPING_CART:
                case CONNECTIONS:
                case OFFERS:
                    return false;
            }
            return true;
        }
        return false;
    }

    public void onLoginButtonClicked(View view) {
        // When this check returns true, the click does nothing further.
        if (App.showAppOutOfDateErrorIfNecessary()) {
            return;
        }
        if(isLoginBubbleAllowed()) {
            //close drawer first
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.CLOSE_DRAWER));
            LoginDialog.Companion.show(AppManager.getActivityContext());
        } else {
            // For example, tapping login while OFFERS is the main composition shows the warning
            // bubble anchored to the tapped button.
            showLoginNotAllowedBubble(view);
        }
    }

    public final void showLoginNotAllowedBubble(View view) {
        // The bubble is anchored both by the view's id and by the view itself, and is flagged as
        // off-canvas.
        InfoBubbleBus.getInstance().send(
                new InfoBubbleEvent.Builder()
                        .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                        .attachedViewId(view.getId())
                        .attachedView(view)
                        .show(true)
                        .offCanvasBubble(true)
                        .infoBubble(getLoginNotAllowedWarningInfoBubble())
                        .build()
        );
    }

    public final InfoBubble getLoginNotAllowedWarningInfoBubble() {
        final InfoBubble warningBubble = (InfoBubble) new InfoBubble.Builder()
                .buttonOneText("#offcanvas.login.notPossible.action.cancel")
                .color(getColor(R.color.ticketshop_verspaetung_c4_5))
                .icon("user_icon_white_22x22", R.color.ticketshop_verspaetung_c4_5)
                .bodyExpanded()
                .buttonOneVisible(true)
                .buttonTwoVisible(false)
                .offCanvasBubble()
                .title("#offcanvas.login.notPossible.title")
                .message("#offcanvas.login.notPossible.text")
                .build();
        // The first button and the back button (below) send the same hide event (show false). It
        // is keyed by the bubble's communicationId rather than a view id, so either action closes
        // this bubble. Both callbacks capture warningBubble, which is why it is final.
        warningBubble.onClick = new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                InfoBubbleBus.getInstance().send(
                        new InfoBubbleEvent.Builder()
                                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                                .attachedViewId(warningBubble.communicationId)
                                .show(false)
                                .offCanvasBubble(true)
                                .build()
                );
            }
        };

        warningBubble.backButtonAction = new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                InfoBubbleBus.getInstance().send(
                        new InfoBubbleEvent.Builder()
                                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                                .attachedViewId(warningBubble.communicationId)
                                .show(false)
                                .offCanvasBubble(true)
                                .build()
                );
            }
        };
        return warningBubble;
    }

    public void onMyProfileButtonClicked(View view) {
        // The drawer toggle is sent before the navigation to the user account, so both go out on
        // the bus in that order.
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
        NavigationBus.getInstance().send(new NavigationEvent(Composition.USER_ACCOUNT));
    }

    public void onRegisterButtonClicked(View view) {
        // Unlike the login warning, no InfoBubble object is supplied; only the REGISTER type and
        // the anchor view are given.
        InfoBubbleBus.getInstance().send(
                new InfoBubbleEvent.Builder()
                        .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.REGISTER)
                        .attachedViewId(view.getId())
                        .attachedView(view)
                        .show(true)
                        .offCanvasBubble(true)
                        .build()
        );
    }

    public final void reloadHeaderStatus(boolean withBubble) {
        // One flag drives both settings, so true gives (true, true) and false gives (false,
        // false).
        reloadHeaderStatus(withBubble, withBubble);
    }

    public final void reloadHeaderStatus(boolean withBubble, boolean animation) {
        L.debug(MenuHeaderPresentationModel.class.getSimpleName(), "reload header with bubble: " + withBubble);
        menuHeaderChangingObject.animation = animation;
        menuHeaderChangingObject.withBubble = withBubble;
        // The flags are set just before the fire so that bound views reading
        // getReloadHeaderWithAnim during it see them. They are then reset so that reads outside a
        // refresh see neither animation nor bubble.
        changeSupport.firePropertyChange("reloadHeaderWithAnim");
        menuHeaderChangingObject.animation = false;
        menuHeaderChangingObject.withBubble = false;
    }

    /**
     * Read-once: the first call after USER_CHANGED returns true and clears the flag, and later
     * calls return false until the next such event.
     */
    public boolean isUserUpdate() {
        if (userChanged) {
            userChanged = false;
            return true;
        } else {
            return false;
        }

    }
}
