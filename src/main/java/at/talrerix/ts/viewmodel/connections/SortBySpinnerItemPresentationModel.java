/*
 * Holds one spinner row's sort label: updateData stores the string supplied for the item, and
 * getSortBy hands it to the generated binding.
 */
package at.talrerix.ts.viewmodel.connections;

import at.talrerix.ts.core.BaseViewModel;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class SortBySpinnerItemPresentationModel extends BaseViewModel implements ItemPresentationModel<String> {

    public String sortBy;

    @Override
    public void updateData(String sortBy, ItemContext itemContext) {
        // The ItemContext is ignored, and each call replaces the previous value.
        this.sortBy = sortBy;
    }

    public String getSortBy() {
        return sortBy;
    }
}
