/*
 * Tutorial variant of the info-bubble item model: it builds a plain
 * InfoBubbleItemPresentationModel as its body, renders it with the tutorial_infobubble layout, and
 * opts out of default data updates.
 */
package at.talrerix.ts.eventtracking;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;

@PresentationModel
public final class TutorialBubblePresentationModel extends InfoBubbleItemPresentationModel {

    public final InfoBubbleItemPresentationModel bodyModel;

    public TutorialBubblePresentationModel(TutorialInfoBubble tutorialInfoBubble) {
        // bodyModel is assigned before init runs, so getBodyModel already returns it during
        // initialisation.
        bodyModel = new InfoBubbleItemPresentationModel();
        init(tutorialInfoBubble);
    }

    @Override
    public void onUpdateData(InfoBubble tutorialInfoBubble, ItemContext itemContext) {
        super.onUpdateData(tutorialInfoBubble, itemContext);
    }

    @Override
    public BaseViewModel getBodyModel() {
        return bodyModel;
    }

    @Override
    public int getBodyLayout() {
        return R.layout.tutorial_infobubble;
    }

    @Override
    public boolean needDefaultUpdateData() {
        return false;
    }
}
