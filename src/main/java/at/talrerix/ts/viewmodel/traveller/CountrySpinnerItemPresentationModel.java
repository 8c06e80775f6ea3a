/*
 * Holds the country bound to one spinner row: updateData stores it and getSalutation returns its
 * label, so updateData must run before the label is read.
 */
package at.talrerix.ts.viewmodel.traveller;

import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.core.BaseViewModel;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class CountrySpinnerItemPresentationModel extends BaseViewModel implements ItemPresentationModel<Countries.Country> {

    public Countries.Country country;

    @Override
    public void updateData(Countries.Country country, ItemContext itemContext) {
        this.country = country;
    }

    public String getSalutation() {
        return country.getLabel();
    }
}
