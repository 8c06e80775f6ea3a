/*
 * Turns a TutorialBubbleType into a ready-to-show InfoBubble. A missing title or text becomes an
 * empty string, and each button is shown only when it has text. Clicks at position 0 or 1 are
 * forwarded to that button's action, with this bubble passed in.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.displayables.InfoBubble;

import rx.functions.Action1;

public final class TutorialInfoBubble extends InfoBubble {
    public TutorialInfoBubble(final TutorialBubbleType tutorialBubbleType) {
        title = tutorialBubbleType.getTitle() != null ? tutorialBubbleType.getTitle() : "";
        message = tutorialBubbleType.getText() != null ? tutorialBubbleType.getText() : "";
        buttonOneVisible = tutorialBubbleType.getButtonOneText() != null;
        buttonOneText = tutorialBubbleType.getButtonOneText();
        buttonTwoVisible = tutorialBubbleType.getButtonTwoText() != null;
        buttonTwoText = tutorialBubbleType.getButtonTwoText();
        onClick = new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                // Dispatch uses hasButtonOne and hasButtonTwo, not the visibility flags; positions
                // other than 0 and 1 do nothing.
                if (tutorialBubbleType.hasButtonOne() && position == 0) {
                    tutorialBubbleType.getButtonOneAction().onButtonClicked(TutorialInfoBubble.this);
                } else if (tutorialBubbleType.hasButtonTwo() && position == 1) {
                    tutorialBubbleType.getButtonTwoAction().onButtonClicked(TutorialInfoBubble.this);
                }
            }
        };
    }
}
