/*
 * Holds per-element dynamic data for offer-related items in five maps, one per element kind, each
 * keyed by that element. The nested Builder collects entries in mutable HashMaps, and create()
 * snapshots them into ImmutableMaps that the outer instance keeps. The getters look an element up
 * in its map, and the forEach helpers hand each key and its value to an Operation callback.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.utils.L;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

public final class DynamicDataMaps {
    /**
     * Tag passed to L.error by every lookup method when a key is absent.
     */
    public static final String TAG = "DynamicDataMaps";
    public final ImmutableMap<Offers.Offer, DynamicDataForElement> offers;
    public final ImmutableMap<Offers.Extra, DynamicDataForElement> extras;
    public final ImmutableMap<Offers.TouristExtraItem, DynamicDataForElement> touristExtras;
    public final ImmutableMap<Offers.Nighttrain.AccommodationGroup, DynamicDataForElement> nightTrainElements;
    public final ImmutableMap<Offers.CityticketItem, DynamicDataForElement> cityTickets;

    /**
     * The maps are stored as given with no null check, so a directly constructed instance may hold
     * null maps, while one made by Builder.create() never does.
     */
    public DynamicDataMaps(
            ImmutableMap<Offers.Offer, DynamicDataForElement> offers,
            ImmutableMap<Offers.Extra, DynamicDataForElement> extras,
            ImmutableMap<Offers.TouristExtraItem, DynamicDataForElement> touristExtras,
            ImmutableMap<Offers.Nighttrain.AccommodationGroup, DynamicDataForElement> nightTrainElements,
            ImmutableMap<Offers.CityticketItem, DynamicDataForElement> cityTickets) {
        this.offers = offers;
        this.extras = extras;
        this.touristExtras = touristExtras;
        this.nightTrainElements = nightTrainElements;
        this.cityTickets = cityTickets;
    }

    /**
     * A missing key does not throw: the error is only logged, and get then returns null. Callers
     * must handle a null result. The other four getters follow the same pattern.
     */
    public DynamicDataForElement getDynamicDataForOffer(Offers.Offer offer) {
        if (!offers.containsKey(offer)) {
            L.error(TAG,"IllegalStateException(map does not contain offer " + offer + ")");
        }
        return offers.get(offer);
    }

    public DynamicDataForElement getDynamicDataForExtra(Offers.Extra extra) {
        if (!extras.containsKey(extra)) {
            L.error(TAG,"IllegalStateException(map does not contain extra " + extra + ")");
        }
        return extras.get(extra);
    }

    public DynamicDataForElement getDynamicDataForTouristExtra(Offers.TouristExtraItem item) {
        if (!touristExtras.containsKey(item)) {
            L.error(TAG,"IllegalStateException(map does not contain touristExtraItem " + item + ")");
        }
        return touristExtras.get(item);
    }

    public DynamicDataForElement getDynamicDataForNightTrainElement(Offers.Nighttrain.AccommodationGroup nightTrain) {
        if (!nightTrainElements.containsKey(nightTrain)) {
            L.error(TAG,"IllegalStateException(map does not contain nightTrainElement " + nightTrain + ")");
        }
        return nightTrainElements.get(nightTrain);
    }

    public DynamicDataForElement getDynamicDataForCityTicket(Offers.CityticketItem item) {
        if (!cityTickets.containsKey(item)) {
            L.error(TAG,"IllegalStateException(map does not contain cityTicket " + item + ")");
        }
        return cityTickets.get(item);
    }

    /**
     * Accepts any map, not only the fields. It walks the key set and fetches each value by a
     * second lookup. For maps built by the Builder, the order follows the source HashMap, so it
     * should be treated as unspecified.
     */
    public final <ElementType> void forEach(Map<ElementType, DynamicDataForElement> elementMap, Operation<ElementType> operation) {
        for (ElementType key : elementMap.keySet()) {
            operation.execute(key, elementMap.get(key));
        }
    }

    public void forEachExtra(Operation<Offers.Extra> operation) {
        forEach(extras, operation);
    }

    public void forEachTouristExtra(Operation<Offers.TouristExtraItem> operation) {
        forEach(touristExtras, operation);
    }

    public void forEachNightTrainElement(Operation<Offers.Nighttrain.AccommodationGroup> operation) {
        forEach(nightTrainElements, operation);
    }

    public void forEachCityTicket(Operation<Offers.CityticketItem> operation) {
        forEach(cityTickets, operation);
    }

    /**
     * The null check covers instances built directly with a null map. For example, a map with zero
     * entries returns false, and one with two entries returns true.
     */
    public boolean hasNightTrainElement() {
        return nightTrainElements != null && !nightTrainElements.isEmpty();
    }

    /**
     * Callback that receives one element and its dynamic data per iteration step.
     */
    public interface Operation<ElementType> {
        void execute(ElementType key, DynamicDataForElement element);
    }

    /**
     * The maps are public and mutable, so entries can also be added without the put methods.
     * Putting the same key twice keeps only the last value.
     */
    public static final class Builder {
        public final Map<Offers.Offer, DynamicDataForElement> offers = new HashMap<>();
        public final Map<Offers.Extra, DynamicDataForElement> extras = new HashMap<>();
        public final Map<Offers.TouristExtraItem, DynamicDataForElement> touristExtras = new HashMap<>();
        public final Map<Offers.Nighttrain.AccommodationGroup, DynamicDataForElement> nightTrainElements = new HashMap<>();
        public final Map<Offers.CityticketItem, DynamicDataForElement> cityTickets = new HashMap<>();

        public void putOffer(Offers.Offer offer, DynamicDataForElement element) {
            offers.put(offer, element);
        }

        public void putExtra(Offers.Extra extra, DynamicDataForElement element) {
            extras.put(extra, element);
        }

        public void putTouristExtra(Offers.TouristExtraItem item, DynamicDataForElement element) {
            touristExtras.put(item, element);
        }

        public void putNightTrainElement(Offers.Nighttrain.AccommodationGroup nightTrainElement, DynamicDataForElement element) {
            nightTrainElements.put(nightTrainElement, element);
        }

        public void putCityTicket(Offers.CityticketItem item, DynamicDataForElement element) {
            cityTickets.put(item, element);
        }

        /**
         * Each call takes an independent snapshot, so later puts do not affect instances already
         * created. ImmutableMap.copyOf throws NullPointerException if any key or value put into
         * the builder was null.
         */
        public DynamicDataMaps create() {
            return new DynamicDataMaps(
                    ImmutableMap.copyOf(offers),
                    ImmutableMap.copyOf(extras),
                    ImmutableMap.copyOf(touristExtras),
                    ImmutableMap.copyOf(nightTrainElements),
                    ImmutableMap.copyOf(cityTickets));
        }
    }
}
