package at.talrerix.ts.eventtracking;

/** Rule that is always false. */
public final class TutorialBubbleDisplayRule00 extends TutorialBubbleType.Rule
{
    /**
     * This bubble is never shown.
     */
    @Override
    public boolean isFulfilled()
    {
        return false;
    }
}
