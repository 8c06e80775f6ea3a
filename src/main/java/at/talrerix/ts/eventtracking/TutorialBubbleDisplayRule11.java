package at.talrerix.ts.eventtracking;

/** Navigationsmodul applied. */
public final class TutorialBubbleDisplayRule11 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        // 1. navm card is selected
        // 2. if show count < 2 (otherwise end)
        return DatabaseUtils.getEventCount(EventType.SHOW_CONN_NAVM) >= 1 &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0011) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0011) < 2;
    }
}
