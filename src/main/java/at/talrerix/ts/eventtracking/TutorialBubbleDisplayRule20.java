/*
 * Fulfilled when the me traveler shows in the header, TB0012 was never shown, and TB0020 was
 * neither shown nor dismissed; the TB0012 check keeps this rule exclusive with Rule12.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.viewmodel.header.HeaderManager;

/** Travelers added. */
public final class TutorialBubbleDisplayRule20 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        return HeaderManager.getInstance().isTravelerMeShown() &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0012) == 0 &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0020) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0020) < 1;
    }
}
