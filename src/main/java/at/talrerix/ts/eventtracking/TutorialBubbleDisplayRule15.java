/*
 * Fulfilled while screen 05 basic was shown at most three times, no header person was ever
 * selected, and TB0015 was both dismissed and shown fewer than three times.
 */
package at.talrerix.ts.eventtracking;

/** Add traveler. */
public final class TutorialBubbleDisplayRule15 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        return DatabaseUtils.getEventCount(EventType.SHOW_SCREEN_05_BASIC) <= 3 &&
                DatabaseUtils.getEventCount(EventType.HEADER_PERSON_SELECT) == 0 &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0015) < 3 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0015) < 3;
    }
}
