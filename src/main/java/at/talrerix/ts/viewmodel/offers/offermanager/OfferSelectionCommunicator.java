/*
 * Contract through which selection changes are pushed out: setters for the chosen offer, the
 * first-class extra, the night-train choice and error, the totals and the entry point, plus
 * add/remove pairs for extras, tourist extras and city tickets, and clear().
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;

import java.util.List;

public interface OfferSelectionCommunicator {
    void setFirstClassExtra(Offers.OfferExtra firstClassExtra);
    void setNightTrainErrorNoOfferAvailable(String offerId);
    void setNightTrainSelection(String nightTrainContingentId, Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory accommodationCategory);
    void setNightTrainSelectionAcommodationGroup(Offers.Nighttrain.AccommodationGroup accommodationGroup);
    void setNightTrainTotalPrice(double nightTrainTotalPrice);
    void setTotalPrice(double totalPrice);

    void setSelectedOffer(Offers.Offer selectedOffer);
    /**
     * Takes the general model Extra, not Offers.Extra, together with its reservation scopes.
     */
    void addExtraToSelection(Extra extra, List<Offers.ReservationScope> reservationScopes);
    void removeExtraFromSelection(Extra extra);
    /**
     * Tourist extras and city tickets are added together with an eCard string.
     */
    void addTouristExtraToSelection(Offers.TouristExtraItem touristExtra, String eCard);
    void removeTouristExtraFromSelection(Offers.TouristExtraItem touristExtra);
    void addCityTicketToSelection(Offers.CityticketItem cityTicket, String eCard);
    void removeCityTicketFromSelection(Offers.CityticketItem cityTicket);
    void setEntryPointId(String entryPointId);
    void clear();
}
