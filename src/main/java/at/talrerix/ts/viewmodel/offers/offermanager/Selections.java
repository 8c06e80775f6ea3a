/*
 * Holds an immutable snapshot of what is chosen: the offer, selected and disabled extras, tourist
 * extra items, city tickets and one night-train accommodation group. Builder is the mutable side:
 * it is seeded either from an Offers response or from an existing Selections, changed through
 * select and deselect calls, then build copies its sets into ImmutableSets so later builder edits
 * do not reach the snapshot. getExtraSelectionState folds the selected and disabled sets into a
 * SelectionState. All membership checks depend on the elements' equals and hashCode.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings("unused")
public final class Selections {

    /**
     * May be null when no offer matched the selected id while building.
     */
    public final Offers.Offer selectedOffer;
    public final ImmutableSet<Offers.Extra> selectedExtras;
    public final ImmutableSet<Offers.Extra> disabledExtras;
    public final ImmutableSet<Offers.TouristExtraItem> selectedTouristExtras;
    /**
     * May be null when no group is selected.
     */
    public final Offers.Nighttrain.AccommodationGroup selectedNightTrainElement;
    public final ImmutableSet<Offers.CityticketItem> selectedCityTickets;


    public Selections(
            Offers.Offer selectedOffer,
            ImmutableSet<Offers.Extra> selectedExtras,
            ImmutableSet<Offers.Extra> disabledExtras,
            ImmutableSet<Offers.TouristExtraItem> selectedTouristExtras,
            Offers.Nighttrain.AccommodationGroup selectedNightTrainElement,
            ImmutableSet<Offers.CityticketItem> selectedCityTickets
    ) {
        this.selectedOffer = selectedOffer;
        this.selectedExtras = selectedExtras;
        this.disabledExtras = disabledExtras;
        this.selectedTouristExtras = selectedTouristExtras;
        this.selectedNightTrainElement = selectedNightTrainElement;
        this.selectedCityTickets = selectedCityTickets;
    }

    public Offers.Offer getSelectedOffer() {
        return selectedOffer;
    }

    public ImmutableSet<Offers.Extra> getSelectedExtras() {
        return selectedExtras;
    }

    public boolean isExtraSelected(Offers.Extra extra) {
        return selectedExtras.contains(extra);
    }

    /**
     * Being disabled maps to a locked state: an extra in both sets gives SELECTED_LOCKED, in
     * disabled only DESELECTED_LOCKED, in neither DESELECTED.
     */
    public SelectionState getExtraSelectionState(Offers.Extra extra) {
        if (selectedExtras.contains(extra) && disabledExtras.contains(extra)) {
            return SelectionState.SELECTED_LOCKED;
        } else if (selectedExtras.contains(extra) && !disabledExtras.contains(extra)) {
            return SelectionState.SELECTED;
        } else if (!selectedExtras.contains(extra) && disabledExtras.contains(extra)) {
            return SelectionState.DESELECTED_LOCKED;
        }

        return SelectionState.DESELECTED;
    }

    /**
     * Compares ids by a linear scan rather than set membership, so an extra counts as selected
     * whenever any selected extra carries the same id string.
     */
    public boolean isExtraWithIdSelected(final String id) {
        for (Offers.Extra extra : selectedExtras) {
            if (extra.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public boolean isTouristExtraSelected(Offers.TouristExtraItem extra) {
        return selectedTouristExtras.contains(extra);
    }

    public Offers.Nighttrain.AccommodationGroup getSelectedNightTrainElement() {
        return selectedNightTrainElement;
    }

    public boolean isCityTicketSelected(Offers.CityticketItem cityticketItem) {
        return selectedCityTickets.contains(cityticketItem);
    }


    public final static class Builder {

        public Offers.Offer selectedOffer;
        /**
         * HashSets, so adding the same element twice keeps one copy.
         */
        public final Set<Offers.Extra> selectedExtras = new HashSet<>();
        public final Set<Offers.Extra> disabledExtras = new HashSet<>();
        public final Set<Offers.TouristExtraItem> selectedTouristExtras = new HashSet<>();
        public final Set<Offers.CityticketItem> selectedCityTickets = new HashSet<>();
        public Offers.Nighttrain.AccommodationGroup selectedNightTrainElement;


        public Builder(Offers offers) {
            // The last offer whose id matches wins; with no match selectedOffer stays null. It
            // must be resolved before the extras loop, which reads it for default selections.
            for (Offers.Offer offer : offers.getOffers()) {
                if (offer.getId().equals(offers.getSelectedOfferId())) {
                    selectedOffer = offer;
                }
            }

            for (Offers.Extra extra : offers.getValidExtras()) {
                // An extra not flagged selected still becomes selected when any of its offer
                // entries belongs to the selected offer, is default-selected and not required;
                // e.g. an optional default entry for the chosen offer adds it. Several such
                // entries just add the same extra again, which the set ignores.
                if (!extra.isSelected()) {
                    Iterator<Offers.OfferExtra> it = extra.getOffers().iterator();
                    while (it.hasNext()) {
                        Offers.OfferExtra offerExtra = it.next();
                        if (selectedOffer != null && !offerExtra.isRequired()
                                && offerExtra.getOfferId().equals(selectedOffer.getId())
                                && offerExtra.isDefaultSelected()) {
                            selectedExtras.add(extra);
                        }
                    }
                } else {
                    selectedExtras.add(extra);
                }

                // Disabled is checked apart from selection, so an extra can end up in both sets
                // and read as SELECTED_LOCKED.
                if (extra.isDisabled()) {
                    disabledExtras.add(extra);
                }
            }
            for (Offers.TouristExtra extra : offers.getTouristExtras()) {
                for (Offers.TouristExtraItem item : extra.getItems()) {
                    if (item.isSelected()) {
                        selectedTouristExtras.add(item);
                    }
                }
            }
            // Night train and city tickets are null-checked before iterating; if several groups
            // are flagged selected, the last one is kept.
            if (offers.getNighttrain() != null) {
                for (Offers.Nighttrain.AccommodationGroup group : offers.getNighttrain().getAccommodationGroups()) {
                    if (group.isSelected()) {
                        selectedNightTrainElement = group;
                    }
                }
            }
            if (offers.getCitytickets() != null) {
                for (Offers.CityticketItem item : offers.getCitytickets()) {
                    if (item.isSelected()) {
                        selectedCityTickets.add(item);
                    }
                }
            }
        }

        /**
         * Copies the snapshot's contents into this builder's own sets, so editing the builder
         * leaves the source Selections unchanged.
         */
        public Builder(Selections selections) {
            this.selectedOffer = selections.getSelectedOffer();
            this.selectedExtras.addAll(selections.selectedExtras);
            this.disabledExtras.addAll(selections.disabledExtras);
            this.selectedTouristExtras.addAll(selections.selectedTouristExtras);
            this.selectedNightTrainElement = selections.getSelectedNightTrainElement();
            this.selectedCityTickets.addAll(selections.selectedCityTickets);
        }


        public void setSelectedOffer(Offers.Offer offer) {
            this.selectedOffer = offer;
        }


        public void selectExtra(Offers.Extra extra) {
            selectedExtras.add(extra);
        }


        /**
         * Removes only from the selected set; a disabled extra stays disabled and reads as
         * DESELECTED_LOCKED.
         */
        public void deselectExtra(Offers.Extra extra) {
            selectedExtras.remove(extra);
        }

        public void disableExtra(Offers.Extra extra) {
            disabledExtras.add(extra);
        }

        public void selectTouristExtra(Offers.TouristExtraItem extraItem) {
            selectedTouristExtras.add(extraItem);
        }

        public void deselectTouristExtra(Offers.TouristExtraItem extraItem) {
            selectedTouristExtras.remove(extraItem);
        }

        public void setSelectedNightTrainElement(final Offers.Nighttrain.AccommodationGroup element) {
            selectedNightTrainElement = element;
        }

        /**
         * Compares by reference, so passing a different group, even an equal one, leaves the
         * current selection in place.
         */
        public void unsetSelectedNightTrainElement(final Offers.Nighttrain.AccommodationGroup element) {
            if (selectedNightTrainElement == element) {
                selectedNightTrainElement = null;
            }
        }

        public void selectCityTicket(Offers.CityticketItem cityticketItem) {
            selectedCityTickets.add(cityticketItem);
        }

        public void deselectCityTicket(Offers.CityticketItem cityticketItem) {
            selectedCityTickets.remove(cityticketItem);
        }

        /**
         * ImmutableSet.copyOf takes a copy, so the builder can keep being changed and built again;
         * a null element added through the select methods makes this throw NullPointerException.
         */
        public Selections build() {
            return new Selections(selectedOffer, ImmutableSet.copyOf(selectedExtras), ImmutableSet.copyOf(disabledExtras),
                    ImmutableSet.copyOf(selectedTouristExtras), selectedNightTrainElement, ImmutableSet.copyOf(selectedCityTickets));
        }
    }
}
