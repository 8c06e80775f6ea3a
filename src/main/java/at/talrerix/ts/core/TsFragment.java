/*
 * While resumed, the fragment is registered with EventTracking as a TutorialBubbleDisplayer, so it
 * can receive displayTutorialBubble and hideTutorialBubble. Both calls are resolved against the
 * subclass's doGetTutorialBubbleMap and carried out by the shared helper. Subclasses supply
 * newInstance and, if they have bubbles, the map; the display and hide methods are final, so
 * subclasses cannot change how bubbles are chosen. Without a view or a map both calls do nothing.
 */
package at.talrerix.ts.core;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.TutorialBubbleDisplayer;
import at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement;
import at.talrerix.ts.eventtracking.TutorialBubbleType;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import java.util.Map;

/**
 * Base of the compositions built without a presentation model. NavigationManager creates them
 * through newInstance(); like BaseViewModelFragment they show the tutorial bubbles of
 * doGetTutorialBubbleMap() while resumed.
 */
public abstract class TsFragment extends Fragment implements TutorialBubbleDisplayer {

    public static final String TAG = TsFragment.class.getSimpleName();

    /**
     * Does the actual showing and hiding of the bubble views; there is one helper per fragment.
     */
    public final TutorialBubbleDisplayImplementationHelper tutorialBubbleHelper = new TutorialBubbleDisplayImplementationHelper();

    /** A new, set up instance of this fragment. */
    public abstract Fragment newInstance();

    /** Tutorial bubbles of this screen and where they go; null if it has none. */
    public Map<TutorialBubbleType, TutorialBubbleScreenPlacement> doGetTutorialBubbleMap() {
        return null;
    }

    public final boolean validateSession(boolean clean) {
        return Utils.validateSession(clean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All bubbles are hidden before registering, so no bubble from before the pause stays on
        // screen.
        hideTutorialBubble(null);
        EventTracking.registerTutorialBubbleDisplayer(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause, so no bubble is requested from this fragment while it is not
        // resumed.
        EventTracking.unregisterTutorialBubbleDisplayer(this);
    }

    @Override
    public final void displayTutorialBubble(TutorialBubbleType tutorialBubbleType) {
        try {
            // Before the view is created, or after it is destroyed, getView() is null and nothing
            // happens.
            Map<TutorialBubbleType, TutorialBubbleScreenPlacement> map = getView() != null ? doGetTutorialBubbleMap() : null;
            if (map != null) {
                for (Map.Entry<TutorialBubbleType, TutorialBubbleScreenPlacement> entry : map.entrySet()) {
                    // Showing one bubble hides every other bubble in the map, so only the
                    // requested one is left shown on this screen.
                    if (entry.getKey() == tutorialBubbleType) {
                        tutorialBubbleHelper.displayTutorialBubble(tutorialBubbleType, entry.getValue());
                    } else {
                        tutorialBubbleHelper.hideTutorialBubble(entry.getValue().getHolder());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so bubble errors never reach the caller.
            L.error(TAG, "displayTutorialBubble", "Display of bubble " + tutorialBubbleType + " failed: " + L.getStackTraceString(e));
        }
    }

    /** Hides the bubble of the given type, or all bubbles for null. */
    @Override
    public final void hideTutorialBubble(TutorialBubbleType tutorialBubbleType) {
        try {
            Map<TutorialBubbleType, TutorialBubbleScreenPlacement> map = getView() != null ? doGetTutorialBubbleMap() : null;
            if (map != null) {
                for (Map.Entry<TutorialBubbleType, TutorialBubbleScreenPlacement> entry : map.entrySet()) {
                    if (tutorialBubbleType == null || entry.getKey() == tutorialBubbleType) {
                        tutorialBubbleHelper.hideTutorialBubble(entry.getValue().getHolder());
                    }
                }
            }
        } catch (Exception e) {
            L.error(TAG, "hideTutorialBubble", "Hiding of bubble " + tutorialBubbleType + " failed: " + L.getStackTraceString(e));
        }
    }
}
