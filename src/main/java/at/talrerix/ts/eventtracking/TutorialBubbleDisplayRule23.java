/*
 * Fulfilled until TB0023 is dismissed once or shown three times, with no other condition.
 */
package at.talrerix.ts.eventtracking;

public final class TutorialBubbleDisplayRule23 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        return DatabaseUtils.getDismissCount(TutorialBubbleType.TB0023) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0023) < 3;
    }
}
