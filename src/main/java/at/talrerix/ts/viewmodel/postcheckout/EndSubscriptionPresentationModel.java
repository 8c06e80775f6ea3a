/*
 * Backs the end-subscription row. updateData stores the row's displayable, whose flag drives title
 * visibility and whose listener receives the click.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.core.BaseViewModel;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class EndSubscriptionPresentationModel extends BaseViewModel implements ItemPresentationModel<EndSubscriptionDisplayable> {

    public EndSubscriptionDisplayable endSubscriptionDisplayable;

    @Override
    public void updateData(EndSubscriptionDisplayable endSubscriptionDisplayable, ItemContext itemContext) {
        this.endSubscriptionDisplayable = endSubscriptionDisplayable;
    }

    public boolean getEndSubscriptionTitleVisibility() {
        // Dereferences the stored displayable, so updateData must run before this getter.
        return endSubscriptionDisplayable.endSubscriptionSectionTitleTextVisible();
    }

    public void onEndSubscriptionClicked() {
        // Forwards the click; a displayable with no listener set throws NullPointerException here.
        endSubscriptionDisplayable.getEndSubscriptionListener().onEndSubscriptionClicked();
    }
}
