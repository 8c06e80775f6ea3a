/*
 * Spinner row model for string items; updateData discards both the item and its context, so rows
 * carry no per-item data.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.core.BaseViewModel;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class DummySpinnerItemPresentationModel extends BaseViewModel implements ItemPresentationModel<String> {

    @Override
    public void updateData(String item, ItemContext itemContext) {
    }
}
