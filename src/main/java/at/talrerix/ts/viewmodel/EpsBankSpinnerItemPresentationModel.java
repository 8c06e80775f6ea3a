/*
 * Item model for one bank entry: updateData stores the bank and copies its name into itemText,
 * which getSelectBank returns, so the fixed placeholder shows only until the first update.
 */
package at.talrerix.ts.viewmodel;

import at.talrerix.ts.api.core.model.EpsBankItem;
import at.talrerix.ts.core.BaseViewModel;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class EpsBankSpinnerItemPresentationModel extends BaseViewModel implements
        ItemPresentationModel<EpsBankItem> {

    public EpsBankItem country;
    public String itemText = "Select Bank";

    @Override
    public void updateData(EpsBankItem itemData, ItemContext itemContext) {
        this.country = itemData;
        itemText = getSalutation();
    }

    public String getSalutation() {
        // Dereferences country, so calling this before updateData throws NullPointerException.
        return country.getName();
    }

    public String getSelectBank() {
        return itemText;
    }
}
