/*
 * Feeds event names straight into EventTracking's local handling and records which tutorial
 * bubbles a registered displayer is asked to show or hide. The show and dismiss counts that the
 * rules read come from the local table, so every test starts from an empty one. The displayer
 * writes a bubble's own show event back, so repeated screens raise the show count.
 */
package at.talrerix.ts.eventtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which tutorial bubble an event shows, from the event counts in the local table. */
@RunWith(RobolectricTestRunner.class)
public class TutorialBubbleRulesTest {
    private final List<TutorialBubbleType> shown = new ArrayList<>(), hidden = new ArrayList<>();
    /**
     * Acts as a screen: it records each request, and reporting the bubble's show event locally is
     * what lets limits like "three times" take effect.
     */
    private final TutorialBubbleDisplayer screen = new TutorialBubbleDisplayer() {
        @Override
        public void displayTutorialBubble(TutorialBubbleType type) {
            shown.add(type);
            EventTracking.INSTANCE.handleLocally(ImmutableList.of(type.getShowEventName()));
        }

        @Override
        public void hideTutorialBubble(TutorialBubbleType type) {
            hidden.add(type);
        }
    };

    @Before
    public void register() {
        // Clears counts left by earlier tests, since the rules depend on them.
        EventTracking.deleteAllLocalCachedEvents();
        EventTracking.TUTORIAL_BUBBLE_DISPLAYERS.register(screen);
    }

    @After
    public void unregister() {
        // Unregistering keeps this displayer from receiving events in later tests.
        EventTracking.TUTORIAL_BUBBLE_DISPLAYERS.unregister(screen);
    }

    private void event(EventType e) {
        EventTracking.INSTANCE.handleLocally(ImmutableList.of(e.getEventName()));
    }

    @Test
    public void offersBubbleShowsThreeTimesAndNeverAfterADismiss() {
        for (int i = 0; i < 4; i++) event(EventType.SHOW_SCREEN_05_ALLDATA);
        // Four views of the screen show the bubble only three times; the fourth finds the limit
        // reached.
        assertEquals(ImmutableList.of(TutorialBubbleType.TB0023, TutorialBubbleType.TB0023, TutorialBubbleType.TB0023), shown);
        EventTracking.deleteAllLocalCachedEvents();
        shown.clear();
        event(EventType.SHOW_SCREEN_05_ALLDATA);
        EventTracking.INSTANCE.handleLocally(ImmutableList.of(TutorialBubbleType.TB0023.getDismissEventName()));
        event(EventType.SHOW_SCREEN_05_ALLDATA);
        // After a dismiss, the next view shows nothing, so only the first show remains.
        assertEquals(1, shown.size());
    }

    @Test
    public void passengerBubbleShowsUntilAStripeIsDeletedWhichHidesIt() {
        event(EventType.SHOW_SCREEN_P);
        assertEquals(ImmutableList.of(TutorialBubbleType.TB0022), shown);
        event(EventType.PASSENGERSTRIPE_DELETE);
        // Deleting a passenger stripe hides the shown bubble, and later views of the screen do not
        // show it again.
        assertEquals(ImmutableList.of(TutorialBubbleType.TB0022), hidden);
        event(EventType.SHOW_SCREEN_P);
        assertEquals(1, shown.size());
    }

    @Test
    public void connectionDataBubbleNeedsALocalTransportConnectionShownBefore() {
        event(EventType.SHOW_SCREEN_04_CONNDATA);
        assertTrue(shown.isEmpty());
        event(EventType.SHOW_CONN_NAVM);
        event(EventType.SHOW_SCREEN_04_CONNDATA);
        // Bubble TB0011 needs a SHOW_CONN_NAVM event counted before; without it the same screen
        // event shows nothing.
        assertEquals(ImmutableList.of(TutorialBubbleType.TB0011), shown);
    }
}
