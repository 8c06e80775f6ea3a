/*
 * Shows or hides the bubble for a given tutorial bubble type on request.
 */
package at.talrerix.ts.eventtracking;

public interface TutorialBubbleDisplayer
{
    void displayTutorialBubble(final TutorialBubbleType tutorialBubbleType);
    void hideTutorialBubble(final TutorialBubbleType tutorialBubbleType);
}
