/*
 * Presentation model for one city ticket row in the offers list. It fills the hooks of
 * OffersItemModelWithCalendars with city-ticket data: title, validities, surcharge and the
 * selected validity index from the dynamic data. Registration and validity clicks are forwarded to
 * OfferManager. It also formats the ticket's relevant reductions. These show only when the
 * upper-cased type of the first reduction is a prefix of the current selection state's string
 * form.
 */
package at.talrerix.ts.viewmodel.offers;

import android.text.Spanned;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForElement;
import at.talrerix.ts.viewmodel.offers.offermanager.OfferManager;

import java.util.List;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class OffersItemCityTicketPresentationModel extends OffersItemModelWithCalendars<DisplayableImplementations.CityTicketDisplayable, Offers.CityticketItem> {

    public OffersItemCityTicketPresentationModel(OffersPresentationModel offersPresentationModel) {
        super(offersPresentationModel);
    }

    @Override
    public void registerAtOfferManager(OfferManager offerManager, Offers.CityticketItem element) {
        offerManager.registerCityTicket(this, element);
    }

    @Override
    public Offers.CityticketItem getRealElement() {
        // getData returns the CityTicketDisplayable wrapper, and its cityTicket field is the
        // element all other hooks receive.
        return getData().cityTicket;
    }

    @Override
    public InternationalString getInternationalStringTitle(Offers.CityticketItem element) {
        return element.getTitle();
    }

    @Override
    public int getValiditiesSize(Offers.CityticketItem element) {
        // The count comes from getValidities, which getValidityData also indexes. getValidity
        // returns a separate list.
        return element.getValidities().size();
    }

    @Override
    public double getSurcharge(Offers.CityticketItem element) {
        return element.getPrice().getSurcharge();
    }

    @Override
    public List<String> getValidity(Offers.CityticketItem element) {
        return element.getValidity();
    }

    @Override
    public int getSelectedValidityIndex(DynamicDataForElement dynamicData) {
        return dynamicData.getCityTicketSelectedValidityIndex();
    }

    @Override
    public String getValidityData(Offers.CityticketItem element, int index) {
        // The index must lie between 0 and getValiditiesSize minus 1. Anything else throws
        // IndexOutOfBoundsException from the list.
        return element.getValidities().get(index).getDate();
    }

    @Override
    public void onValidityClicked(OfferManager offerManager, int index) {
        offerManager.onCityTicketValidityClicked(this, index);
    }

    public Spanned getRelevantReductions() {
        // The visibility check runs first, so formatting only happens when there is at least one
        // reduction and it matches the selection state.
        if (isRelevantReductionsVisible()) {
            List<Offers.RelevantReduction> relevantReductions = getData().cityTicket.getRelevantReductions();
            return RelevantReductionsHelper.formatRelevantReductions(relevantReductions, false);
        } else {
            return null;
        }
    }


    public boolean isRelevantReductionsVisible() {
        List<Offers.RelevantReduction> relevantReductions = getData().cityTicket.getRelevantReductions();
        if (relevantReductions == null || relevantReductions.isEmpty()) {
            return false;
        }
        // Only the first reduction decides visibility. Later entries are still passed to the
        // formatter.
        Offers.RelevantReduction relevantReduction = relevantReductions.get(0);

        // For example, a type "half" becomes "HALF", so a selection state whose string is
        // "HALF_PRICE" shows the reductions and "FULL" hides them. dynamicData must already be
        // set, or this throws NullPointerException.
        return dynamicData.getSelectionState().toString().startsWith(relevantReduction.getType().toUpperCase());
    }

    @Override
    public String getValidFromLabelId() {
        return "#offer.extras.tourist.validFrom";
    }
}
