/*
 * Caches one Displayable wrapper per offer-data element, keeping five HashMaps, one for each
 * element type. Each getOrCreate method looks the element up in its map and, on a miss, builds a
 * wrapper around that element and stores it. It then returns the stored entry, so repeated calls
 * with an equal element give back the same wrapper instance. Every wrapper is a final class with
 * one final field holding the element it was built for.
 */
package at.talrerix.ts.viewmodel.offers;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.interfaces.Displayable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of the displayables (real offer data)
 */
public final class DisplayableImplementations {

    /**
     * Keys are matched through the element's equals and hashCode. If those results change for a
     * key after it was inserted, the lookup can miss and a second wrapper gets created.
     */
    public final Map<Offers.Offer, OfferDisplayable> offers = new HashMap<>();
    public final Map<Offers.Extra, ExtraDisplayable> extras = new HashMap<>();
    public final Map<Offers.TouristExtraItem, TouristExtraDisplayable> touristExtras = new HashMap<>();
    public final Map<Offers.Nighttrain.AccommodationGroup, NightTrainElementDisplayable> nightTrainElements = new HashMap<>();
    public final Map<Offers.CityticketItem, CityTicketDisplayable> cityTickets = new HashMap<>();

    /**
     * For example, two calls with the same offer return one OfferDisplayable, so callers can
     * compare wrappers by identity. HashMap accepts a null key, so a null offer yields a cached
     * wrapper whose field is null.
     */
    public OfferDisplayable getOrCreateOffer(Offers.Offer offer){
        if(!offers.containsKey(offer)){
            OfferDisplayable offerDisplayable = new OfferDisplayable(offer);
            offers.put(offer, offerDisplayable);
        }
        // Both the hit and the miss path return through this map read, which on a miss returns the
        // entry just stored.
        return offers.get(offer);
    }

    public ExtraDisplayable getOrCreateExtra(Offers.Extra extra){
        if(!extras.containsKey(extra)){
            ExtraDisplayable extraDisplayable = new ExtraDisplayable(extra);
            extras.put(extra,extraDisplayable);
        }
        return extras.get(extra);
    }

    public TouristExtraDisplayable getOrCreateTouristExtra(Offers.TouristExtraItem touristExtra){
        if(!touristExtras.containsKey(touristExtra)){
            TouristExtraDisplayable touristExtraDisplayable = new TouristExtraDisplayable(touristExtra);
            touristExtras.put(touristExtra, touristExtraDisplayable);
        }
        return touristExtras.get(touristExtra);
    }
    /**
     * Same lookup-or-create rule as getOrCreateOffer, keyed on the accommodation group.
     */
    public NightTrainElementDisplayable getOrCreateNightTrainElement(Offers.Nighttrain.AccommodationGroup nightTrainElement){
        if(!nightTrainElements.containsKey(nightTrainElement)){
            NightTrainElementDisplayable nightTrainElementDisplayable = new NightTrainElementDisplayable(nightTrainElement);
            nightTrainElements.put(nightTrainElement, nightTrainElementDisplayable);
        }
        return nightTrainElements.get(nightTrainElement);
    }

    /**
     * Same lookup-or-create rule, keyed on the city ticket item. Null is also accepted as a key
     * here.
     */
    public CityTicketDisplayable getOrCreateCityTicket(Offers.CityticketItem cityTicketItem) {
        if(!cityTickets.containsKey(cityTicketItem)) {
            CityTicketDisplayable cityTicketDisplayable = new CityTicketDisplayable(cityTicketItem);
            cityTickets.put(cityTicketItem, cityTicketDisplayable);
        }
        return cityTickets.get(cityTicketItem);
    }

    /**
     * The wrapper does not override equals, so two wrappers for equal offers are different objects
     * unless both come from getOrCreateOffer.
     */
    public static final class OfferDisplayable implements Displayable{
        // A displayable only contains final-instance-variables!

        public final Offers.Offer offer;

        public OfferDisplayable(Offers.Offer offer){
            this.offer = offer;
        }
    }

    /**
     * Like the other wrappers, this only carries its element. Its equality is identity-based.
     */
    public static final class ExtraDisplayable implements Displayable{

        public final Offers.Extra extra;

        public ExtraDisplayable(Offers.Extra extra) {
            this.extra = extra;
        }
    }

    public static final class TouristExtraDisplayable implements Displayable{

        public final Offers.TouristExtraItem touristExtra;

        public TouristExtraDisplayable(Offers.TouristExtraItem touristExtra) {
            this.touristExtra = touristExtra;
        }
    }

    public static final class NightTrainElementDisplayable implements Displayable {

        public final Offers.Nighttrain.AccommodationGroup nightTrainElement;

        public NightTrainElementDisplayable(Offers.Nighttrain.AccommodationGroup nightTrainElement) {
            this.nightTrainElement = nightTrainElement;
        }
    }

    public static final class CityTicketDisplayable implements Displayable {

        public final Offers.CityticketItem cityTicket;

        public CityTicketDisplayable(Offers.CityticketItem cityTicket) {
            this.cityTicket = cityTicket;
        }
    }
}
