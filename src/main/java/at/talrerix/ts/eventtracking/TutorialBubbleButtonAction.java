/*
 * Callback run when a tutorial bubble button is clicked, receiving that bubble.
 */
package at.talrerix.ts.eventtracking;

public interface TutorialBubbleButtonAction
{
    public void onButtonClicked(final TutorialInfoBubble tutorialInfoBubble);
}
