/*
 * Handles a click on an extra. It passes the selection change to ElementSelectionProcessorExtra,
 * compares the selections before and after the change to fire a tracking event for reservation
 * extras, and returns the processor's result unchanged.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.utils.L;

public final class ElementClickHandlerExtra {
    public static ElementSelectionProcessorResult onExtraClicked(Offers offers, Selections selections, Offers.Extra extra) {
        L.info("ElementClickHandlerExtra", "onExtraClicked");
        ElementSelectionProcessorResult result = ElementSelectionProcessorExtra.processExtraSelection(offers, selections, extra);
        sendTrackEventsIfNecessary(selections, result.getSelections(), extra);
        return result;
    }

    /**
     * Fires at most one event, and only for RESERVATION extras. A null extra or a null type fires
     * nothing.
     */
    public static void sendTrackEventsIfNecessary(Selections selections, Selections newSelections, Offers.Extra extra) {
        if (extra != null && extra.getType() != null && extra.getType().equals(Offers.Extra.ExtraType.RESERVATION)) {
            boolean wasNotSelected = !selections.isExtraSelected(extra);
            boolean isNowSelected = newSelections.isExtraSelected(extra);
            boolean deselected = selections.isExtraSelected(extra) && !newSelections.isExtraSelected(extra);
            // A select event needs the extra absent before the click and present after it. A
            // deselect event needs the reverse, so a click that leaves the state unchanged fires
            // no event.
            if (wasNotSelected && isNowSelected) {
                EventTracking.fireEvent(EventType.RESERVATION_EXTRA_SELECT);
            } else if (deselected) {
                EventTracking.fireEvent(EventType.RESERVATION_EXTRA_DESELECT);
            }
        }
    }
}
