/*
 * Drives MainActivity's screens from a list of composition and fragment pairs that stands in for a
 * back stack. The constructor registers the static instance, installs header and menu fragments,
 * pushes HOME and subscribes to NavigationBus on the main thread. Bus events go through
 * onNavigationEvent; compositions are first applied to the list by showComposition or
 * navigateBack, and then show commits one fragment transaction for the new top. The static
 * accessors read the last constructed instance, so cleanUp must be called when the activity goes
 * away to stop event handling and release it.
 */
package at.talrerix.ts.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SplashActivity;
import at.talrerix.ts.connectionDetails.ui.fragment.JourneyPreviewFragment;
import at.talrerix.ts.connectionDetails.ui.fragment.TravelAsssistantFragment;
import at.talrerix.ts.fragment.ApiStagesFragment;
import at.talrerix.ts.fragment.CacheConfigFragment;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.CustomApiStageFragment;
import at.talrerix.ts.fragment.DevSettingsFragment;
import at.talrerix.ts.fragment.ErrorFragment;
import at.talrerix.ts.fragment.FeatureToggleFragment;
import at.talrerix.ts.fragment.HeaderFragment;
import at.talrerix.ts.fragment.HomeFragment;
import at.talrerix.ts.fragment.NoListMenuFragment;
import at.talrerix.ts.fragment.OffersFragment;
import at.talrerix.ts.fragment.PersonalSettingsFragment;
import at.talrerix.ts.fragment.PostPaymentFragment;
import at.talrerix.ts.fragment.RelationsFragment;
import at.talrerix.ts.fragment.RouteSearchFragment;
import at.talrerix.ts.fragment.SchoolcardGroupSelectionFragment;
import at.talrerix.ts.fragment.SchoolcardTravelerFragment;
import at.talrerix.ts.fragment.ShopFragment;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.fragment.StreamingVideoFragment;
import at.talrerix.ts.fragment.TicketFragment;
import at.talrerix.ts.fragment.TrafficMonitorDetailFragment;
import at.talrerix.ts.fragment.TrafficMonitorFragment;
import at.talrerix.ts.fragment.TravelActionsFragment;
import at.talrerix.ts.fragment.UserAccountFragment;
import at.talrerix.ts.fragment._3DSFragment;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.ui.create_or_edit.fragment.CreateOrEditRtaFragment;
import at.talrerix.ts.infocards.ui.create_or_edit.fragment.CreateOrEditRtfFragment;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.MainActivityViewModel;
import at.talrerix.ts.viewmodel.header.HeaderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Shows the compositions of MainActivity in R.id.container (fragment tag = composition name) and
 * keeps their back stack, with HOME at its root. It adds the header and the off-canvas menu, ends
 * a blocking loading on each change, and handles the NavigationBus events: compositions, BACK,
 * the drawer, the keyboard, URLs, phone numbers, the store, app info and restarts. Compositions and BACK are only handled while
 * MainActivity is visible (other activities forward them).
 */
public final class NavigationManager {

    public static final String TAG = NavigationManager.class.getSimpleName();

    /**
     * POP_BACK_STACK: return to the composition if on the back stack (reusing its fragment), else
     * open it. RESET_BACKSTACK: the same on a back stack reduced to HOME. REPLACE_TOP_ELEMENT: the
     * same after dropping the top composition. Without a flag a new fragment is opened, replacing
     * an earlier one of the composition and everything above it.
     */
    public enum ViewCompositionFlag {
        POP_BACK_STACK,
        RESET_BACKSTACK,
        REPLACE_TOP_ELEMENT
    }

    /**
     * Pairs a composition with the fragment instance created for it; popping back to an entry
     * reuses that instance.
     */
    public static final class CompositionData {
        public final Composition composition;
        public final Fragment fragment;

        public CompositionData(Composition composition, Fragment fragment) {
            this.composition = composition;
            this.fragment = fragment;
        }

        public Composition getComposition() {
            return composition;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    /**
     * Most recently constructed manager, read by the static accessors; only cleanUp of the same
     * instance resets it.
     */
    public static NavigationManager sInstance;

    public final MainActivity activity;
    public final MainActivityViewModel viewModel;
    public final FragmentManager fragmentManager;
    public final DrawerLayout drawerLayout;
    /**
     * Index 0 is HOME after construction and the last entry is the shown one; the FragmentManager
     * back stack is never used, since show does not call addToBackStack.
     */
    public final List<CompositionData> backstack = new ArrayList<>();
    public final Subscription subscription;

    public NavigationManager(MainActivity activity, MainActivityViewModel viewModel, FragmentManager fragmentManager, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.fragmentManager = fragmentManager;
        this.drawerLayout = drawerLayout;
        // Set before HOME is shown so static lookups made during that first navigation already
        // find this manager.
        sInstance = this;

        // Header and menu fragments fill their own containers once and stay in place across
        // composition changes.
        fragmentManager.beginTransaction()
                .replace(R.id.header_container, HeaderFragment.newInstance())
                .replace(R.id.menu_container, NoListMenuFragment.newInstance())
                .commitAllowingStateLoss();
        // the home composition handles the launch intent once it is ready
        Bundle startup = new Bundle();
        startup.putBoolean(activity.getString(R.string.app_startup_key), true);
        // With an empty list and no flag, HOME becomes entry 0.
        showComposition(Composition.HOME, startup, null);

        // Observed on the main thread because fragment transactions and drawer calls must run
        // there; the catch logs a failing event so it does not end the subscription.
        subscription = NavigationBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent event) {
                        try {
                            onNavigationEvent(event);
                        } catch (RuntimeException e) {
                            L.error(TAG, "onNavigationEvent " + event, e);
                        }
                    }
                });
    }

    public final void onNavigationEvent(NavigationEvent event) {
        L.debug(TAG, "onNavigationEvent", "%s", event);
        Bundle bundle = event.getBundle();
        switch (event.getEventType()) {
            // This case carries composition changes; events without a composition, or arriving
            // while MainActivity is hidden, are dropped.
            case UNUSED:
                if (event.getComposition() != null && MainActivity.isVisible()) {
                    showComposition(event.getComposition(), bundle, event.getCompositionFlag());
                }
                break;
            case BACK:
                if (MainActivity.isVisible()) {
                    navigateBack(bundle);
                }
                break;
            case TOGGLE_DRAWER:
                if (isMenuOpen()) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case OPEN_DRAWER:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case CLOSE_DRAWER:
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case BLOCK_DRAWER_SWIPE_OPEN:
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                break;
            case BLOCK_DRAWER_SWIPE_CLOSED:
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;
            case UNBLOCK_DRAWER_SWIPE:
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
            case HIDE_KEYBOARD:
                View focus = activity.getCurrentFocus();
                // Falls back to the drawer layout's window token when nothing has focus, so the
                // keyboard is still hidden for the window.
                getInputMethodManager().hideSoftInputFromWindow((focus != null ? focus : drawerLayout).getWindowToken(), 0);
                break;
            case SHOW_KEYBOARD:
                if (activity.getCurrentFocus() != null) {
                    getInputMethodManager().showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case OPEN_URL:
                // Expects the bundle to carry the address under "URL"; CALL_NUMBER likewise reads
                // "NUMBER".
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("URL"))));
                break;
            case CALL_NUMBER:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bundle.getString("NUMBER"))));
                break;
            case OPEN_APP_INFO:
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
                break;
            case OPEN_PLAY_STORE:
                // Tries the store app's market scheme first; startActivity returns false when
                // nothing handles it, and the store web page is opened instead.
                if (!startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                break;
            case RESTART_APP:
                restartApp(null);
                break;
            case RESTART_APP_FORCE_LOGOUT:
                restartApp("INTENT_EXTRA_KEY_RESTART_AFTER_FORCE_LOGOUT");
                break;
            case RESTART_APP_AFTER_LOGOUT:
                restartApp("INTENT_EXTRA_KEY_RESTART_AFTER_LOGOUT");
                break;
            case RESTART_APP_AFTER_ACCOUNT_DELETION:
                restartApp("INTENT_EXTRA_KEY_RESTART_AFTER_DELETE_ACCOUNT");
                break;
            case ACTIVATE_USER:
            case ACTIVATE_EMAIL:
                showMenuBubble(InfoBubbleEvent.InfoBubbleType.ACTIVATE);
                break;
            case RESET_PASSWORD_CONFIRMATION:
                showMenuBubble(InfoBubbleEvent.InfoBubbleType.PASSWORD_RESET_CONFIRMATION);
                break;
            default:
                break;
        }
    }

    /**
     * Worked cases with list [HOME, SHOP, TICKET]: SHOP with POP_BACK_STACK gives [HOME, SHOP]
     * with the old SHOP fragment; SHOP without flag gives [HOME, new SHOP]; OFFERS with
     * REPLACE_TOP_ELEMENT gives [HOME, SHOP, OFFERS]; TICKET with RESET_BACKSTACK gives [HOME, new
     * TICKET].
     */
    public final void showComposition(Composition composition, Bundle bundle, ViewCompositionFlag flag) {
        // Created before the list is inspected; on the pop path this fragment is discarded and the
        // stored one is reused.
        Fragment fragment = createFragment(composition);
        if (fragment == null) {
            L.error(TAG, "showComposition", "no fragment for %s", composition);
            return;
        }
        // Kept to compare against the final top and to supply the exit animation, which may be an
        // error report's.
        CompositionData previousTop = getTop();
        // error reports are closed by any other navigation
        while (composition != Composition.ERROR && getTop() != null && getTop().composition == Composition.ERROR) {
            backstack.remove(backstack.size() - 1);
        }
        if (flag == ViewCompositionFlag.RESET_BACKSTACK) {
            truncate(1);
        } else if (flag == ViewCompositionFlag.REPLACE_TOP_ELEMENT) {
            // The floor of 1 keeps HOME when it is the only entry.
            truncate(Math.max(backstack.size() - 1, 1));
        }
        int index = indexOf(composition);
        // A flag only leads to reuse when the composition is already in the list; otherwise a
        // flagged call falls through to adding a new fragment.
        boolean pop = flag != null && index >= 0;
        if (pop) {
            truncate(index + 1);
            if (bundle != null) {
                getTop().fragment.setArguments(bundle);
            }
        } else {
            if (index >= 0) {
                // Removing the earlier entry and everything above it keeps each composition at
                // most once in the list.
                truncate(index);
            }
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            backstack.add(new CompositionData(composition, fragment));
        }
        // Compared by reference: if the flagged target is already on top, only its arguments
        // change and no transaction runs, as with SHOP plus POP_BACK_STACK on [HOME, SHOP].
        if (getTop() != previousTop) {
            show(getTop(), previousTop, pop);
        }
    }

    /**
     * Pops the top composition; the one below gets the bundle as arguments. False at the root.
     */
    public boolean navigateBack(Bundle bundle) {
        // Fewer than two entries means only HOME, or nothing, is left, so there is nothing to pop.
        if (backstack.size() < 2) {
            return false;
        }
        // The popped entry supplies the exit animation, and pop selects the target's pop-enter
        // animation.
        CompositionData previousTop = backstack.remove(backstack.size() - 1);
        if (bundle != null) {
            getTop().fragment.setArguments(bundle);
        }
        show(getTop(), previousTop, true);
        return true;
    }

    /**
     * Hardware back: closes the menu (unless a bubble in it keeps it locked open), or lets the
     * BlockingBackPressedBus observers handle it, or pops the top composition. Returns false if
     * nothing consumed it.
     */
    public boolean onBackPressed(Bundle bundle) {
        // A drawer locked open is left open, and the press goes on to the checks below.
        if (isMenuOpen() && drawerLayout.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        // ON_BACK goes to every bus subscriber on each press that gets past the drawer check,
        // whether or not anything later consumes it.
        NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.ON_BACK));
        // While an error report is on top the blocking observers are bypassed, so back always
        // removes the report.
        if (getActiveComposition() != Composition.ERROR && BlockingBackPressedBus.getInstance().hasObservers()) {
            BlockingBackPressedBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK, bundle));
            return true;
        }
        return navigateBack(bundle);
    }

    /** The error report is added over the composition below it; all others replace the shown one. */
    public final void show(CompositionData target, CompositionData previousTop, boolean pop) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (target.composition == Composition.ERROR) {
            // Adding keeps the fragment below in the container; the tag is the composition name,
            // so the fragment can be found by tag.
            transaction.add(R.id.container, target.fragment, target.composition.name());
        } else {
            // An animation id of 0 means none, which applies when there was no previous top.
            transaction.setCustomAnimations(pop ? target.composition.popEnterAnimation : target.composition.enterAnimation,
                    previousTop != null ? previousTop.composition.exitAnimation : 0);
            // Replace removes every fragment in the container, including error reports that were
            // added over it.
            transaction.replace(R.id.container, target.fragment, target.composition.name());
        }
        transaction.commitAllowingStateLoss();

        // a blocking loading started for the navigation ends with it
        NavigationBus.getInstance().hideBlockingLoading();
        // The commit is asynchronous, so listeners may hear of the change before the new fragment
        // is attached.
        NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.COMPOSITION_CHANGED, target.composition));
        if (target.composition.shoppingCartEditingBar) {
            activity.showShoppingCartEditingBarIfActive();
        } else {
            activity.hideShoppingCartEditingBar();
        }
        // Only these three compositions set a header layout; for the others 0 leaves the header as
        // it was.
        int headerComposition = target.composition == Composition.SHOPPING_CART ? R.array.header_composition_shopping_cart
                : target.composition == Composition.TRAVEL_ACTIONS ? R.array.header_composition_travelactions
                : target.composition == Composition.RELATIONS ? R.array.header_composition_relations_with_switch : 0;
        // Skipped when HeaderManager has no instance yet.
        if (headerComposition != 0 && HeaderManager.getInstance() != null) {
            HeaderManager.getInstance().showComposition(headerComposition);
        }
    }

    /**
     * Returns a new fragment on every call; ARCHIVE reuses HomeFragment limited to archived cards,
     * and unknown compositions give null, which showComposition logs and ignores.
     */
    public final Fragment createFragment(Composition composition) {
        switch (composition) {
            case HOME: return new HomeFragment().newInstance();
            case ARCHIVE:
                HomeFragment archive = new HomeFragment();
                archive.setArchiveOption(InfocardDatabaseManager.ArchiveOption.ONLY_ARCHIVED_CARDS);
                return archive;
            case RELATIONS: return new RelationsFragment();
            case TRAVEL_ACTIONS: return new TravelActionsFragment().newInstance();
            case CONNECTIONS: return new ConnectionsFragment();
            case OFFERS: return new OffersFragment();
            case JOURNEY_PREVIEW: return new JourneyPreviewFragment().newInstance();
            case TRAVEL_ASSISTANT: return new TravelAsssistantFragment().newInstance();
            case ROUTE_SEARCH: return new RouteSearchFragment().newInstance();
            case SHOPPING_CART: return new ShoppingCartFragment();
            case _3DS: return new _3DSFragment();
            case POSTCHECKOUT: return new PostPaymentFragment();
            case TICKET: return new TicketFragment();
            case SHOP: return new ShopFragment().newInstance();
            case USER_ACCOUNT: return new UserAccountFragment().newInstance();
            case PERSONAL_SETTINGS: return new PersonalSettingsFragment();
            case RTA_INFOCARD_DETAIL: return new CreateOrEditRtaFragment().newInstance();
            case RTF_INFOCARD_DETAIL: return new CreateOrEditRtfFragment().newInstance();
            case SCHOOLCARD_TRAVELERS: return new SchoolcardTravelerFragment();
            case SCHOOLCARD_GROUP_SIZE_SELECTION: return new SchoolcardGroupSelectionFragment();
            case STREAMING_VIDEO: return new StreamingVideoFragment();
            case ERROR: return new ErrorFragment();
            case DEV_SETTINGS: return new DevSettingsFragment();
            case API_STAGES: return new ApiStagesFragment();
            case API_CUSTOM_STAGES: return new CustomApiStageFragment();
            case DEVSETTINGS_FEAUTRE_TOGGLES: return new FeatureToggleFragment();
            case TRAFFIC_MONITOR: return new TrafficMonitorFragment();
            case TRAFFIC_MONITOR_DETAIL: return new TrafficMonitorDetailFragment().newInstance();
            case CACHE_CONFIG: return new CacheConfigFragment();
            default: return null;
        }
    }

    public final void truncate(int size) {
        // A negative size empties the list; on a list of 3, truncate(1) removes the top two
        // entries.
        while (backstack.size() > Math.max(size, 0)) {
            backstack.remove(backstack.size() - 1);
        }
    }

    public final int indexOf(Composition composition) {
        // Returns the first match; because showComposition keeps each composition at most once,
        // this is also the only match.
        for (int i = 0; i < backstack.size(); i++) {
            if (backstack.get(i).composition == composition) {
                return i;
            }
        }
        return -1;
    }

    public final CompositionData getTop() {
        return backstack.isEmpty() ? null : backstack.get(backstack.size() - 1);
    }

    public final void showMenuBubble(InfoBubbleEvent.InfoBubbleType type) {
        // The drawer is opened first so the off-canvas login view the bubble is attached to can be
        // shown.
        drawerLayout.openDrawer(GravityCompat.START);
        InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                .infoBubbleType(type)
                .attachedViewId(R.id.offCanvasView_login)
                .show(true)
                .offCanvasBubble(true)
                .build());
    }

    public final InputMethodManager getInputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Turns a missing handler into false instead of an exception; the store fallback relies on
     * this.
     */
    public final boolean startActivity(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            L.error(TAG, "startActivity", e);
            return false;
        }
    }

    public boolean isMenuOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /** Fragments of compositions below the shown one (error reports aside) are not activated. */
    public boolean canActivateFragment(BaseViewModelFragment fragment) {
        for (int i = backstack.size() - 1; i >= 0; i--) {
            CompositionData data = backstack.get(i);
            if (data.fragment == fragment) {
                return true;
            }
            if (data.composition != Composition.ERROR) {
                return !isInBackstack(fragment);
            }
        }
        return true;
    }

    public boolean isInBackstack(BaseViewModelFragment fragment) {
        for (CompositionData data : backstack) {
            if (data.fragment == fragment) {
                return true;
            }
        }
        return false;
    }

    public boolean isInBackstack(Composition composition) {
        return indexOf(composition) >= 0;
    }

    /** The shown composition, not counting error reports over it. */
    public Composition getActiveMainComposition() {
        // Null when the list is empty or holds only error reports.
        for (int i = backstack.size() - 1; i >= 0; i--) {
            if (backstack.get(i).composition != Composition.ERROR) {
                return backstack.get(i).composition;
            }
        }
        return null;
    }

    public JSONObject dumpAsJson() throws JSONException {
        JSONArray compositions = new JSONArray();
        for (CompositionData data : backstack) {
            compositions.put(data.composition.name());
        }
        // "active" comes from the static instance's top and is written as the text null when there
        // is none, giving for example {"active":"SHOP","backstack":["HOME","SHOP"]}.
        return new JSONObject().put("active", String.valueOf(getActiveComposition())).put("backstack", compositions);
    }

    /**
     * After unsubscribing, bus events are no longer handled; sInstance is reset only if it is
     * still this manager, so a newer manager stays registered.
     */
    public void cleanUp() {
        subscription.unsubscribe();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public static CompositionData getActiveCompositionData() {
        // Null when no manager is registered or its list is empty.
        return sInstance == null ? null : sInstance.getTop();
    }

    public static Composition getActiveComposition() {
        CompositionData data = getActiveCompositionData();
        return data == null ? null : data.composition;
    }

    /** Throws without a shown composition (e.g. while the splash screen runs). */
    public static boolean isCurrentCompositionOfflineCapable() {
        return getActiveComposition().isOfflineCapable();
    }

    public static void restartApp() {
        restartApp(null);
    }

    /**
     * Starts the app again from the splash screen in a new task; extraKey (if any) is passed on
     * as true to MainActivity.
     */
    public static void restartApp(String extraKey) {
        // The activity context is preferred, and the application context is used when none is set.
        Context context = AppManager.getActivityContext() != null ? AppManager.getActivityContext() : AppManager.getInstance().getContext();
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets the start work from a non-activity context, and CLEAR_TASK finishes the
        // activities of the existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extraKey != null) {
            // The extra is put on the splash screen's intent.
            intent.putExtra(extraKey, true);
        }
        context.startActivity(intent);
    }
}
