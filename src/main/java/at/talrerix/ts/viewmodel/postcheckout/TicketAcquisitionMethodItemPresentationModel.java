/*
 * Backs one row of a list of ExpandableMethodData. The framework hands each row's data to
 * updateData, and the getters read the icon and text from that stored item. Title and description
 * both return the same getText value, and undo is never shown.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class TicketAcquisitionMethodItemPresentationModel extends BaseViewModel
        implements ItemPresentationModel<ExpandableMethodData> {

    public ExpandableMethodData mMethod;

    @Override
    public void updateData(final ExpandableMethodData data, final ItemContext itemContext) {
        // mMethod stays null until this runs, so getIcon, getTitle and getDescription throw
        // NullPointerException if called first. itemContext is not used.
        mMethod = data;
    }

    public int getIcon() {
        return mMethod.getIcon();
    }

    public String getTitle() {
        return mMethod.getText();
    }

    public String getDescription() {
        return mMethod.getText();
    }

    public boolean isUndoVisibility() {
        return false;
    }

    public void onMethodClicked() {

    }

    public void onUndoClicked() {

    }
}
