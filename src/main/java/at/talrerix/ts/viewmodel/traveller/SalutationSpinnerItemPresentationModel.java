/*
 * Holds the salutation string for one spinner row; updateData stores it and getSalutation returns
 * it unchanged, or null before the first updateData call.
 */
package at.talrerix.ts.viewmodel.traveller;

import at.talrerix.ts.core.BaseViewModel;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class SalutationSpinnerItemPresentationModel extends BaseViewModel implements ItemPresentationModel<String> {

    public String salutation;

    @Override
    public void updateData(String salutation, ItemContext itemContext) {
        this.salutation = salutation;
    }

    public String getSalutation() {
        return salutation;
    }
}
