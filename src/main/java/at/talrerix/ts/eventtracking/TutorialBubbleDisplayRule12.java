/*
 * Fulfilled when the me traveler shows in the header, neither TB0012 nor TB0020 was ever shown,
 * and TB0012 was never dismissed. Rule20 mirrors this check, so once either bubble is shown the
 * other's rule fails.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.viewmodel.header.HeaderManager;

/** Add travelers. */
public final class TutorialBubbleDisplayRule12 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        return HeaderManager.getInstance().isTravelerMeShown() &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0020) == 0 &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0012) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0012) < 1;
    }
}
