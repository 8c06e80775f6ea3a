/*
 * Fulfilled until a passenger stripe is first deleted, TB0022 is dismissed once, or TB0022 has
 * been shown three times.
 */
package at.talrerix.ts.eventtracking;

public final class TutorialBubbleDisplayRule22 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        return DatabaseUtils.getEventCount(EventType.PASSENGERSTRIPE_DELETE) == 0 &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0022) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0022) < 3;
    }
}
