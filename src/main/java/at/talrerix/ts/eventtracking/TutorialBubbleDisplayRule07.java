/*
 * Fulfilled when VMKS_CANCEL occurred exactly once or exactly four times, TB0007 was never
 * dismissed, and it was shown fewer than twice; a count of 2 fails.
 */
package at.talrerix.ts.eventtracking;

/** StornoShown. */
public final class TutorialBubbleDisplayRule07 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        final int vmksCancel = DatabaseUtils.getEventCount(at.talrerix.ts.eventtracking.EventType.VMKS_CANCEL);
        return (vmksCancel == 1 ||
                vmksCancel == 4) &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0007) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0007) < 2;
    }
}
