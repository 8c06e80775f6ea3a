/*
 * Carries the end-subscription row's click listener and title flag from whoever builds the row to
 * EndSubscriptionPresentationModel, which reads both.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.displayables.BaseDisplayable;

public class EndSubscriptionDisplayable extends BaseDisplayable {

    public TicketInfoPresentationModel.EndSubscriptionListener endSubscriptionListener;

    public void setEndSubscriptionListener(TicketInfoPresentationModel.EndSubscriptionListener endSubscriptionListener) {
        this.endSubscriptionListener = endSubscriptionListener;
    }

    public TicketInfoPresentationModel.EndSubscriptionListener getEndSubscriptionListener() {
        return endSubscriptionListener;
    }

    /**
     * False until setEndSubscriptionTitleVisible is called; the getter below has the same name as
     * this field.
     */
    public boolean endSubscriptionSectionTitleTextVisible;

    public void setEndSubscriptionTitleVisible(boolean visible) {
        endSubscriptionSectionTitleTextVisible = visible;
    }

    public boolean endSubscriptionSectionTitleTextVisible() {
        return endSubscriptionSectionTitleTextVisible;
    }
}
