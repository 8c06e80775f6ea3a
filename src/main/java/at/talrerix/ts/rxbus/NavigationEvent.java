/*
 * Describes one navigation request: an action from NavigationEventType, a target Composition with
 * an optional back stack flag, or both, plus an optional Bundle of extra data. Each constructor
 * fills only the fields it takes and leaves the rest null. getEventType turns a missing type into
 * UNUSED, so an event built from a composition alone reads as UNUSED. NavigationBus uses
 * getComposition to decide whether an event is routed to the blocking bus.
 */
package at.talrerix.ts.rxbus;

import android.os.Bundle;

import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.utils.Utils;

public class NavigationEvent {
    public NavigationEventType eventType;  // type of navigation/other event
    public Bundle bundle;                  // additional data store
    public Composition composition;        // navigation destination
    public NavigationManager.ViewCompositionFlag compositionFlag; // navigation flag

    public NavigationEvent(NavigationEventType eventType) {
        this.eventType = eventType;
    }

    public NavigationEvent(NavigationEventType eventType, Bundle bundle) {
        this.eventType = eventType;
        this.bundle = bundle;
    }

    public NavigationEvent(Composition composition) {
        this.composition = composition;
    }

    public NavigationEvent(Composition composition, Bundle bundle) {
        this.composition = composition;
        this.bundle = bundle;
    }

    /**
     * NavigationBus.navigate uses this constructor with POP_BACK_STACK when the back stack should
     * be popped.
     */
    public NavigationEvent(Composition composition, NavigationManager.ViewCompositionFlag compositionFlag) {
        this.composition = composition;
        this.compositionFlag = compositionFlag;
    }

    public NavigationEvent(Composition composition, NavigationManager.ViewCompositionFlag compositionFlag, Bundle bundle) {
        this.composition = composition;
        this.compositionFlag = compositionFlag;
        this.bundle = bundle;
    }

    public NavigationEvent(NavigationEventType eventType, Composition composition) {
        this.composition = composition;
        this.eventType = eventType;
    }

    public NavigationEventType getEventType() {
        // Never returns null; for example new NavigationEvent(Composition.HOME) has no type, so it
        // yields UNUSED here.
        return null != this.eventType ? this.eventType : NavigationEventType.UNUSED;
    }

    public Composition getComposition() {
        return composition;
    }

    public NavigationManager.ViewCompositionFlag getCompositionFlag() {
        return compositionFlag;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        // Formats the raw field, so that same event prints Type:<null> rather than UNUSED.
        return Utils.formatString("[NavigationEvent ==> Type:<%s> Composition:<%s> Param:<%s> Flag<%s>]",
                this.eventType, this.composition, this.bundle, this.compositionFlag);
    }

    public enum NavigationEventType {
        BACK,
        ON_BACK,
        TOGGLE_DRAWER,
        OPEN_DRAWER,
        CLOSE_DRAWER,
        ACTIVATE_USER,
        ACTIVATE_EMAIL,

        CONFIRM_BOOKING,

        REFRESH_MENU_ITEMS,

        REFRESH_MENU_HEADER,
        REFRESH_MENU_HEADER_WITH_ANIMATION,
        REFRESH_MENU_HEADER_WITH_BUBBLE,
        REFRESH_MENU_FOOTER,

        BLOCK_DRAWER_SWIPE_OPEN,
        BLOCK_DRAWER_SWIPE_CLOSED,
        UNBLOCK_DRAWER_SWIPE,

        HIDE_KEYBOARD,
        SHOW_KEYBOARD,

        SCROLL_TO_TOP,

        SCROLL_TO_SHOW_LOGIN_BUBBLE_TOP,
        SCROLL_TO_FIELD,
        COMPOSITION_CHANGED,
        USER_CHANGED,

        SOFT_KEYBOARD_SHOWN,
        SOFT_KEYBOARD_HIDDEN,

        CALL_NUMBER,
        OPEN_APP_INFO,
        OPEN_URL,
        OPEN_PLAY_STORE,

        RESTART_APP,

        SWITCH_STATIONS,
        /**
         * This is the value getEventType reports when no type was set.
         */
        UNUSED,

        RESTART_APP_FORCE_LOGOUT,

        RESTART_APP_AFTER_LOGOUT,

        RESTART_APP_AFTER_ACCOUNT_DELETION,

        RESET_PASSWORD_CONFIRMATION

    }
}
