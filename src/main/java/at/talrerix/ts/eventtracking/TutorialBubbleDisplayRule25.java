/*
 * Fulfilled while the current time lies between two hard-coded bounds, TB0025 was never dismissed,
 * and it was shown fewer than three times.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.utils.DateUtils;

public final class TutorialBubbleDisplayRule25 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        // Only shown within a fixed period, given in Unix seconds
        final long nowTimestamp = DateUtils.getNowTimestamp() / 1000;
        // Both bounds are inclusive, and they are compared after the millisecond clock is divided
        // by 1000.
        final boolean valid = nowTimestamp >= 1466546400 && nowTimestamp <= 1469052000;
        return valid &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0025) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0025) < 3;
    }
}
