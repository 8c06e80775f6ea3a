// Stands in for the night-train part of the ticket-shop server's offers answer (Nightjet trains of the timetable): seat,
// couchette and sleeper with their categories, surcharges, gender preferences with free spots and private compartments;
// the category the selection names comes back selected.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.offer.AccommodationCategoryGroup;
import at.talrerix.ts.api.core.model.offer.AvailableOffer;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class NightTrains {
    /** Per group: id, title, category group title, then per category: id, title, surcharge a person (a compartment if private). */
    static final Object[][] GROUPS = {
            {"SE", "Sitzwagen", "Sitzplatz", 101L, "Sitzplatz im 6er-Abteil", 0.0},
            {"LE", "Liegewagen", "Liegeplatz", 201L, "Liegeplatz im 6er-Abteil", 29.9, 202L, "Liegeplatz im 4er-Abteil", 39.9},
            {"BE", "Schlafwagen", "Bett", 301L, "Bett im 3er-Abteil", 59.9, 302L, "Privatabteil", 149.0}};
    /** Free berths by gender in the shared sleeper compartment (its beds go to one gender each). */
    static final int MALE_SPOTS = 1, FEMALE_SPOTS = 2;

    /** The night-train data of the connection's offers, or null when no Nightjet runs on it. */
    static Offers.Nighttrain nighttrain(Connection c, Selection s, Offers o, String passengers) {
        if (c.sections.stream().noneMatch(x -> "NJ".equals(x.category.name))) return null;
        int persons = 0;
        for (JsonElement p : at.talrerix.ts.backend.Offers.list(passengers)) if (at.talrerix.ts.backend.Offers.human(Backend.str(p.getAsJsonObject(), "type"))) persons++;
        Selection.SelectionNighttrain.SelectionAccommodationGroup chosen = s.nighttrain == null ? null : s.nighttrain.accommodationGroup;
        String group = chosen != null && Arrays.stream(GROUPS).anyMatch(g -> g[0].equals(chosen.id)) ? chosen.id : "SE";
        Offers.Nighttrain n = new Offers.Nighttrain();
        n.title = at.talrerix.ts.backend.Offers.text("Nightjet " + c.sections.get(0).category.number);
        n.from = new Offers.Nighttrain.TrainConnection();
        n.from.name = c.from.name;
        n.to = new Offers.Nighttrain.TrainConnection();
        n.to.name = c.to.name;
        n.accommodationGroups = new ArrayList<>();
        for (Object[] g : GROUPS) n.accommodationGroups.add(group(g, g[0].equals(group), chosen, o.offers.get(0), Math.max(1, persons)));
        return n;
    }

    static Offers.Nighttrain.AccommodationGroup group(Object[] g, boolean selected, Selection.SelectionNighttrain.SelectionAccommodationGroup chosen, Offers.Offer offer, int persons) {
        Offers.Nighttrain.AccommodationGroup a = new Offers.Nighttrain.AccommodationGroup();
        a.id = Offers.Nighttrain.AccommodationGroup.IdType.valueOf((String) g[0]);
        a.title = at.talrerix.ts.backend.Offers.text((String) g[1]);
        a.selected = selected;
        Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory pick = selected && chosen != null ? chosen.accommodationCategory : null;
        List<Extra.AccommodationCategory> categories = new ArrayList<>();
        double surcharge = 0;
        for (int i = 3; i < g.length; i += 3) {
            Extra.AccommodationCategory k = new Extra.AccommodationCategory();
            k.id = (Long) g[i];
            k.title = at.talrerix.ts.backend.Offers.text((String) g[i + 1]);
            k.selected = a.selected && (pick == null ? i == 3 : pick.id == k.id);
            double price = (Double) g[i + 2] * persons;
            AvailableOffer ao = new AvailableOffer(offer.id, null, null);
            if (k.id == 302) {
                ao.setPrivateVariations(new ArrayList<>());
                int count = pick != null && pick.numberOfSelectedCompartments != null ? pick.numberOfSelectedCompartments : 1;
                for (int v = 1; v <= 2; v++) ao.getPrivateVariations().add(new AvailableOffer.PrivateVariation(v, (Double) g[i + 2] * v, v == count));
                price = (Double) g[i + 2] * count;
            }
            if (k.id == 301) {
                k.preferencesRequiredForAllPassengers = true;
                k.availableSpots = new Extra.AccommodationCategory.AvailableSpots();
                k.availableSpots.male = MALE_SPOTS;
                k.availableSpots.female = FEMALE_SPOTS;
                k.preferences = Collections.singletonList(gender(k.selected && pick != null ? pick.preferences : null));
            }
            ao.setPrice(new AvailableOffer.NightTrainOfferPrice(offer.price.total + price, price));
            k.availableOffers = Collections.singletonList(ao);
            if (k.selected || i == 3) surcharge = price;
            categories.add(k);
        }
        a.accommodationCategoryGroups = Collections.singletonList(new AccommodationCategoryGroup(at.talrerix.ts.backend.Offers.text((String) g[2]), null, categories));
        Offers.OfferExtra x = new Offers.OfferExtra();
        x.offerId = offer.id;
        x.price = new Offers.ExtraPrice();
        x.price.surcharge = x.price.price = surcharge;
        x.price.total = offer.price.total + surcharge;
        if (selected) {
            x.currentlySelected = new Offers.CurrentlySelected();
            x.currentlySelected.nighttrain = new Offers.CurrentlySelected.CurrentlySelectedNighttrain();
            x.currentlySelected.nighttrain.accommodationCategory = pick != null ? pick
                    : new Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory((Long) g[3], null);
        }
        a.offers = Collections.singletonList(x);
        return a;
    }

    /** The required gender preference of a bed in the shared sleeper compartment, with the chosen entries selected. */
    static Extra.AccommodationCategory.Preference gender(List<Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory.SelectionPreference> chosen) {
        Extra.AccommodationCategory.Preference p = new Extra.AccommodationCategory.Preference();
        p.type = Extra.AccommodationCategory.Preference.PreferenceType.DROPDOWN;
        p.title = at.talrerix.ts.backend.Offers.text("Abteil für");
        p.required = true;
        p.items = new ArrayList<>();
        for (Extra.AccommodationCategory.Preference.Item.GenderType t : Extra.AccommodationCategory.Preference.Item.GenderType.values()) {
            Extra.AccommodationCategory.Preference.Item i = new Extra.AccommodationCategory.Preference.Item();
            i.id = t.type;
            i.title = at.talrerix.ts.backend.Offers.text(t == Extra.AccommodationCategory.Preference.Item.GenderType.FEMALE ? "Damen" : "Herren");
            i.type = Extra.AccommodationCategory.Preference.Item.PREFERENCE_ITEM_TYPE;
            i.gender = t;
            i.selected = chosen != null && chosen.stream().anyMatch(c -> i.id.equals(c.id));
            p.items.add(i);
        }
        return p;
    }
}
