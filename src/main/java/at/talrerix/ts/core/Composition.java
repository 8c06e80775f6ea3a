/*
 * Each constant fixes its two flags at construction and carries three animator resource ids, which
 * start as fade in, fade out and fade in. These ids are mutable fields of the single enum
 * constant, so changes made through setCustomTransitions last for the rest of the process.
 */
package at.talrerix.ts.core;

import at.ivb.tickets.R;

/**
 * The screens MainActivity shows; NavigationManager maps each to its fragment (tag = name()).
 * Offline capable screens get the offline snackbar instead of errors; booking flow screens show
 * the shopping cart editing bar.
 */
public enum Composition {
    HOME(true, false),
    RELATIONS(false, true),
    TRAVEL_ACTIONS(false, true),
    CONNECTIONS(false, true),
    OFFERS(false, true),
    JOURNEY_PREVIEW(false, true),
    TRAVEL_ASSISTANT(true, false),
    ROUTE_SEARCH(false, true),
    SHOPPING_CART(false, false),
    /**
     * The leading underscore keeps the name a valid identifier, since Java names cannot start with
     * a digit.
     */
    _3DS(false, false),
    POSTCHECKOUT(false, false),
    TICKET(true, false),
    ARCHIVE(true, false),
    SHOP(false, false),
    USER_ACCOUNT(false, false),
    PERSONAL_SETTINGS(false, false),
    RTA_INFOCARD_DETAIL(false, false),
    RTF_INFOCARD_DETAIL(false, false),
    SCHOOLCARD_TRAVELERS(false, true),
    SCHOOLCARD_GROUP_SIZE_SELECTION(false, true),
    STREAMING_VIDEO(true, false),
    ERROR(false, false),
    DEV_SETTINGS(true, false),
    API_STAGES(true, false),
    API_CUSTOM_STAGES(true, false),
    CACHE_CONFIG(true, false),
    DEVSETTINGS_FEAUTRE_TOGGLES(true, false),
    TRAFFIC_MONITOR(true, false),
    TRAFFIC_MONITOR_DETAIL(true, false);

    public final boolean offlineCapable;
    public final boolean shoppingCartEditingBar;
    /** Animator resources of the fragment transaction; 0 = none. */
    public int enterAnimation = R.animator.fade_in;
    public int exitAnimation = R.animator.fade_out;
    public int popEnterAnimation = R.animator.fade_in;

    Composition(boolean offlineCapable, boolean shoppingCartEditingBar) {
        this.offlineCapable = offlineCapable;
        this.shoppingCartEditingBar = shoppingCartEditingBar;
    }

    /**
     * Changes the constant itself, so the new ids apply everywhere this composition is used until
     * they are set again.
     */
    public void setCustomTransitions(int enterAnimation, int exitAnimation, int popEnterAnimation) {
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
        this.popEnterAnimation = popEnterAnimation;
    }

    /**
     * Getter for the same offlineCapable value that is also public as a field.
     */
    public boolean isOfflineCapable() {
        return offlineCapable;
    }
}
