/*
 * Row model for one bank dropdown entry; updateData copies the entry's display name into a field,
 * which both getters return unchanged.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.core.BaseViewModel;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public final class EpsEvlabexBankSpinnerItemPresentationModel extends BaseViewModel implements ItemPresentationModel<EpsBankDropdownItem> {

    public String name;

    @Override
    public void updateData(EpsBankDropdownItem item, ItemContext itemContext) {
        // The item must not be null. For the placeholder entry this stores the bank-not-selected
        // key rather than a bank name.
        this.name = item.getName();
    }

    public String getSelectBank() {
        return this.name;
    }

    public String getSalutation() {
        return this.name;
    }
}
