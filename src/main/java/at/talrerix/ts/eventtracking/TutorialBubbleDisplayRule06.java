/*
 * Never fulfilled, because isFulfilled returns false on every single call.
 */
package at.talrerix.ts.eventtracking;

public final class TutorialBubbleDisplayRule06 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        return false;
    }
}
