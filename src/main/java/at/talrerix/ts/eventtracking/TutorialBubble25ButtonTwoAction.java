/*
 * When the second button of tutorial bubble TB0025 is tapped, hides the bubble and then reports
 * the dismissal.
 */
package at.talrerix.ts.eventtracking;

import at.ivb.tickets.R;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;

public final class TutorialBubble25ButtonTwoAction implements TutorialBubbleButtonAction
{
    @Override
    public void onButtonClicked(final TutorialInfoBubble tutorialInfoBubble)
    {
        final InfoBubbleBus infoBubbleBus = InfoBubbleBus.getInstance();
        final InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
        builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
        builder.bubbleContainerId(R.id.tutorialBubble25Holder);
        // The POPUP event targets the tutorialBubble25Holder container with show set to false, and
        // it is sent before the dismiss event fires.
        builder.show(false);
        infoBubbleBus.send(builder.build());
        TutorialBubbleType.TB0025.fireDismissEvent();
    }
}
