/*
 * Pushes an OfferManager's current choices into its OfferSelectionCommunicator. communicate reads
 * the selections, total price and validity-index maps once, sets the selected offer and entry
 * point, then walks extras, tourist extras, city tickets and night-train accommodation groups,
 * adding or removing each from the communicator according to its selected flag. Extras are handed
 * over as fresh mutable Extra copies built by the two static helpers. The night-train pass only
 * gathers availability flags and error groups; those flags then decide whether the last call sends
 * an error message or a total price.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.wording.Wording;

import java.util.Map;

public final class SelectionCommunicatorClient {

    /**
     * A switch maps each listed constant to a fixed string, and any constant it does not list
     * breaks out to "unknown"; a null type throws NullPointerException at the switch.
     */
    public static String toMutableExtraTypeString(final Offers.Extra.ExtraType extraType) {
        switch (extraType) {
            case FIRST_CLASS:
                return "firstClass";
            case RESERVATION:
                return "reservation";
            case BUSINESS_CLASS:
                return "businessClass";
            case BIKE_BAY:
                return "bikebay";
            case INSTALLMENT_PAYMENT:
                return "installmentPayment";
            case CONDITIONAL:
                return "conditional";
            case DEFAULT:
                return "default";
            default:
                break;
        }

        return "unknown";
    }


    /**
     * Builds a new Extra on every call from id, converted type, selected flag and notes, so two
     * calls for the same source extra give two distinct objects.
     */
    public static Extra toMutableExtra(final Offers.Extra extra) {
        Extra newExtra = new Extra();
        newExtra.setId(extra.getId());
        newExtra.setType(toMutableExtraTypeString(extra.getType()));
        newExtra.setSelected(extra.isSelected());
        newExtra.setNotes(extra.getNotes());
        return newExtra;
    }


    public static void communicate(final OfferManager offerManager) {
        final OfferSelectionCommunicator communicator = offerManager.getSelectionCommunicator();
        final Selections selections = offerManager.getSelections();
        final double totalPrice = offerManager.getTotalPrice();
        final Map<Offers.TouristExtraItem, Integer> touristExtraValiditySelectionIndices = offerManager.getTouristExtraValiditySelectionIndices();
        final Map<Offers.CityticketItem, Integer> cityTicketValiditySelectionIndices = offerManager.getCityTicketValiditySelectionIndices();

        communicator.setSelectedOffer(selections.selectedOffer);
        communicator.setEntryPointId(offerManager.getEntryPointId());


        offerManager.getDynamicDataMaps().forEachExtra(new DynamicDataMaps.Operation<Offers.Extra>() {
            @Override
            public void execute(Offers.Extra extra, DynamicDataForElement extraData) {
                // A selected extra is pushed only while an offer is selected, because its
                // offer-specific entry is looked up by that offer's id; with no selected offer it
                // is neither added nor removed.
                if (extraData.isSelected()) {
                    if (selections.selectedOffer != null) {
                        Offers.OfferExtra offerExtra = OfferExtraFinder.findOfferExtraById(extra, selections.selectedOffer.getId());
                        // Throwing here aborts communicate midway: extras already visited stay
                        // pushed, and the ticket, night-train and price steps never run.
                        if (offerExtra == null) {
                            throw new IllegalStateException("offerExtra cannot be null");
                        }
                        // Only FIRST_CLASS extras touch the first-class slot, which is set to the
                        // offer entry here and cleared when such an extra is deselected below.
                        if (extra.getType() == Offers.Extra.ExtraType.FIRST_CLASS) {
                            communicator.setFirstClassExtra(offerExtra);
                        }
                        // The reservation scopes come from the offer-specific entry, not from the
                        // extra itself.
                        communicator.addExtraToSelection(toMutableExtra(extra),
                                offerExtra.getReservationScopes());
                    }
                } else {
                    if (extra.getType() == Offers.Extra.ExtraType.FIRST_CLASS) {
                        communicator.setFirstClassExtra(null);
                    }

                    communicator.removeExtraFromSelection(toMutableExtra(extra));
                }
            }
        });

        offerManager.getDynamicDataMaps().forEachTouristExtra(new DynamicDataMaps.Operation<Offers.TouristExtraItem>() {
            @Override
            public void execute(Offers.TouristExtraItem touristExtraItem, DynamicDataForElement touristExtraData) {
                if (touristExtraData.isSelected()) {
                    // With no stored index the date stays an empty string; with an index, it picks
                    // that validity, e.g. index 1 takes the date of the second validity.
                    Integer index = touristExtraValiditySelectionIndices.get(touristExtraItem);
                    String date = "";
                    if (index != null) {
                        date = touristExtraItem.getValidities().get(index).getDate();
                    }
                    communicator.addTouristExtraToSelection(touristExtraItem, date);
                } else {
                    communicator.removeTouristExtraFromSelection(touristExtraItem);
                }
            }
        });

        offerManager.getDynamicDataMaps().forEachCityTicket(new DynamicDataMaps.Operation<Offers.CityticketItem>() {
            @Override
            public void execute(Offers.CityticketItem cityticketItem, DynamicDataForElement ticketItemData) {
                if (ticketItemData.isSelected()) {
                    // Same date lookup as for tourist extras, using the city-ticket index map.
                    Integer index = cityTicketValiditySelectionIndices.get(cityticketItem);
                    String date = "";
                    if (index != null) {
                        date = cityticketItem.getValidities().get(index).getDate();
                    }
                    communicator.addCityTicketToSelection(cityticketItem, date);
                } else {

                    communicator.removeCityTicketFromSelection(cityticketItem);
                }
            }
        });


        // A local class rather than an anonymous one so its two flags can be read after the
        // iteration finishes; once a group sets a flag it stays true for the rest of the pass.
        class NightTrainOperation implements DynamicDataMaps.Operation<Offers.Nighttrain.AccommodationGroup> {

            boolean offerNotAvailable = false;
            boolean notAvailableForSelectedOffer = false;

            @Override
            public void execute(Offers.Nighttrain.AccommodationGroup group, DynamicDataForElement selected) {
                if (selected.isSelected()) {
                    // For each offer entry of the selected offer, sends the category currently
                    // chosen in it, or null when the entry has nothing chosen, keyed by the name
                    // of the group's id.
                    for (Offers.OfferExtra offerExtra : group.getOffers()) {
                        if (selections.selectedOffer != null && selections.selectedOffer.getId().equals(offerExtra.getOfferId())) {
                            Offers.CurrentlySelected currentlySelected = offerExtra.getCurrentlySelected();
                            if (currentlySelected != null) {
                                communicator.setNightTrainSelection(group.getId().name(), currentlySelected.getNighttrain().getAccommodationCategory());

                            } else {
                                communicator.setNightTrainSelection(group.getId().name(), null);
                            }
                        }
                    }
                    // A selected group with no offer entries at all sets offerNotAvailable; one
                    // with entries but none for the selected offer sets
                    // notAvailableForSelectedOffer. With entries for offers A and B and offer C
                    // selected, or no offer selected, notFound stays true. Both cases pass the
                    // selections' night-train group, not the group being visited.
                    if (group.getOffers().size() == 0) {
                        offerNotAvailable = true;
                        communicator.setNightTrainSelectionAcommodationGroup(selections.selectedNightTrainElement);
                    } else {
                        boolean notFound = true;
                        for (Offers.OfferExtra offerExtra : group.getOffers()) {
                            if (selections.selectedOffer != null && offerExtra.getOfferId().equals(selections.selectedOffer.getId())) {
                                notFound = false;
                                break;
                            }
                        }
                        if (notFound) {
                            notAvailableForSelectedOffer = true;
                            communicator.setNightTrainSelectionAcommodationGroup(selections.selectedNightTrainElement);
                        }
                    }
                }
            }
        }
        NightTrainOperation nightTrainOperation = new NightTrainOperation();
        offerManager.getDynamicDataMaps().forEachNightTrainElement(nightTrainOperation);

        // notAvailableForSelectedOffer wins over offerNotAvailable, and when either is set no
        // total price is sent at all.
        if (nightTrainOperation.notAvailableForSelectedOffer) {
            communicator.setNightTrainErrorNoOfferAvailable(Wording.getString("#payment.header.nightTrain.noOffer"));
        } else if (nightTrainOperation.offerNotAvailable) {
            communicator.setNightTrainErrorNoOfferAvailable(Wording.getString("#payment.header.nightTrain.noOfferInTrain"));
        } else {
            // A full shopping cart or no selected offer always sends the plain total; otherwise
            // the night-train total is used only when a night-train element exists.
            if (ShoppingCartBus.isShoppingCartFull() || selections.selectedOffer == null) {
                communicator.setTotalPrice(totalPrice);
            } else {
                if (offerManager.getDynamicDataMaps().hasNightTrainElement()) {
                    communicator.setNightTrainTotalPrice(totalPrice);
                } else {
                    communicator.setTotalPrice(totalPrice);
                }
            }
        }
    }
}
