/*
 * Keeps the state of one offers screen: the backend offers, the current selections, the chosen
 * validity index per tourist-extra item and city ticket, the ticket quantity and the derived total
 * price. UI elements register under exactly one category map (offer, extra, tourist extra,
 * night-train group, city ticket). A click is traced back to its model object and handed to a
 * category-specific handler. The handler's result goes through updateStateWith, which manages info
 * bubbles and swaps selections, and then refresh recomputes price and dynamic data, informs the
 * selection communicator and notifies the screen and all elements. After cleanup, state still
 * changes but no notifications go out.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import android.app.Activity;
import android.view.View;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Offers.CityticketItem;
import at.talrerix.ts.api.core.model.offers.Offers.Extra;
import at.talrerix.ts.api.core.model.offers.Offers.Extra.ExtraType;
import at.talrerix.ts.api.core.model.offers.Offers.ICityticketValidity;
import at.talrerix.ts.api.core.model.offers.Offers.Nighttrain;
import at.talrerix.ts.api.core.model.offers.Offers.Offer;
import at.talrerix.ts.api.core.model.offers.Offers.TouristExtra;
import at.talrerix.ts.api.core.model.offers.Offers.TouristExtraItem;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.ListenerCollection;
import at.talrerix.ts.utils.LoginHelper;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.viewmodel.offers.ExistingTicketClickListener;
import at.talrerix.ts.wording.Wording;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The offer manager holds the data of the current offers screen.
 * <p><b>Important:</b> When the offers screen gets destroyed, you should call {@link #cleanup()} so that no further change notifications are sent.</p>
 */
public final class OfferManager {

    /**
     * Finds the entry whose value is this exact element instance (== rather than equals) and
     * removes it. It returns right after the removal because continuing to iterate a HashMap's
     * entry set after a structural change would throw ConcurrentModificationException. If the
     * element is mapped under several keys, only one of them is removed; an absent element leaves
     * the map unchanged.
     */
    public static <ElementType> void removeFromScreenElementMap(ScreenElement screenElement,
                                                                Map<ElementType, ScreenElement> screenElementMap) {
        for (Map.Entry<ElementType, ScreenElement> entry : screenElementMap.entrySet()) {
            if (entry.getValue() == screenElement) {
                screenElementMap.remove(entry.getKey());
                return;
            }
        }
    }

    /**
     * Reverse lookup from element to model key by identity, scanning linearly. It returns null
     * when the element is not in this map, which is how onScreenElementClicked tells the
     * categories apart. If one element sat under two keys, which key is returned depends on
     * HashMap iteration order.
     */
    public static <ElementType> ElementType tryToGetElementType(ScreenElement screenElement,
                                                                Map<ElementType, ScreenElement> screenElementMap) {
        for (Map.Entry<ElementType, ScreenElement> entry : screenElementMap.entrySet()) {
            if (entry.getValue() == screenElement) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Never null (checked in the constructor) and never replaced; all selections, prices and
     * dynamic data are derived from it.
     */
    public final Offers offersFromBackend;
    /**
     * Every registered element, whatever its category, so that notifyIndividualElements reaches
     * all of them at once.
     */
    public final ListenerCollection<ScreenElement> screenElements = ListenerCollection.newInstance();
    /**
     * Item to index of its chosen validity; a null value means nothing is pre-selected, but the
     * key still marks the item as known to the click handlers.
     */
    public final Map<TouristExtraItem, Integer> touristExtraValiditySelectionIndices = new HashMap<>();
    public final Map<CityticketItem, Integer> cityTicketValiditySelectionIndices = new HashMap<>();
    /**
     * The five element maps below are kept disjoint by the register methods; lookups compare
     * values by identity.
     */
    public final Map<Offer, ScreenElement> offerElements = new HashMap<>();
    public final Map<Extra, ScreenElement> extraElements = new HashMap<>();
    public final Map<TouristExtraItem, ScreenElement> touristExtraElements = new HashMap<>();
    public final Map<Nighttrain.AccommodationGroup, ScreenElement> nightTrainElements = new HashMap<>();
    public final Map<CityticketItem, ScreenElement> cityTickets = new HashMap<>();
    /**
     * Each open info bubble mapped to the selections that are applied if the user answers YES.
     */
    public final Map<InfoBubbleInfo, Selections> infoBubbleStates = new HashMap<>();
    public final OfferSelectionCommunicator selectionCommunicator;
    public final Screen screen;
    /**
     * Only suppresses notifications; recalculation in refresh continues after cleanup.
     */
    public boolean wasCleanupCalled = false;
    /**
     * Replaced wholesale with new instances rather than edited in place; handlers receive it and
     * build copies.
     */
    public Selections selections;
    public DynamicDataMaps dynamicDataMaps;
    /**
     * Starts at 1 and is moved by setToInitialStateFromBackend and the inc/dec methods only.
     */
    public int mTicketsQuantity = 1;
    public double totalPrice;

    /**
     * Rejects null offers, screen or communicator up front because every later method dereferences
     * them; passengers may be null. The last step computes the first price and dynamic data, so
     * getters are usable right after construction.
     */
    public OfferManager(Passengers passengers, Offers offersFromBackend, Screen screen, OfferSelectionCommunicator selectionCommunicator) {
        if (offersFromBackend == null) {
            throw new IllegalArgumentException("offersFromBackend must not be null");
        } else if (screen == null) {
            throw new IllegalArgumentException("screen must not be null");
        } else if (selectionCommunicator == null) {
            throw new IllegalArgumentException("selectionCommunicator must not be null");
        }

        this.offersFromBackend = offersFromBackend;
        this.selectionCommunicator = selectionCommunicator;
        this.screen = screen;

        setToInitialStateFromBackend(passengers);
    }

    public String getEntryPointId() {
        // No entry point means no id, so callers get null instead of a NullPointerException.
        if (offersFromBackend.getEntryPoint() == null) {
            return null;
        }
        return offersFromBackend.getEntryPoint().getId();
    }

    public DynamicDataMaps getDynamicDataMaps() {
        return this.dynamicDataMaps;
    }

    /**
     * Resets to what the backend pre-selected: clears the communicator, rebuilds validity indices
     * and default selections, derives the quantity, then computes price and dynamic data. Unlike
     * refresh it does not notify the screen or elements, so a caller resetting later must call
     * notifyAllListeners itself.
     */
    public final void setToInitialStateFromBackend(Passengers passengers) {
        selectionCommunicator.clear();

        setInitialTouristExtraValidityIndices();
        setInitialCityTicketValidityIndices();

        this.selections = new Selections.Builder(offersFromBackend).build();
        // Example: default quantity 1 and three passengers who are all of the item type gives
        // max(3, 1) = 3; a default of 4 with two such passengers stays 4. Mixed passenger types
        // keep the default.
        mTicketsQuantity = offersFromBackend.getEntryPoint() == null ? 1 : offersFromBackend.getEntryPoint().getDefaultQuantity();
        if (passengers != null && !passengers.isEmpty()) {
            if (passengers.areOnlyPassengersOfTypeItem()) {
                mTicketsQuantity = Math.max(passengers.size(), mTicketsQuantity);
            }
        }

        // The quantity only scales the price for amount offers (entry point present, passenger not
        // mandatory); otherwise 1 is passed, e.g. quantity 3 on a passenger-mandatory entry point
        // still prices a single ticket.
        this.totalPrice = PriceCalculator
                .calculateTotalPrice(this.selections, this.offersFromBackend,
                        isAnAmountOffer() ? mTicketsQuantity : 1);

        // Null indices are dropped first, since the copies are Guava immutable maps, which reject
        // null values.
        this.dynamicDataMaps = DynamicDataMapsCreator
                .create(
                        this.selections,
                        this.offersFromBackend,
                        this.totalPrice,
                        copyWithoutNullValues(touristExtraValiditySelectionIndices),
                        copyWithoutNullValues(cityTicketValiditySelectionIndices)
                );

        SelectionCommunicatorClient.communicate(this);
    }

    /**
     * For each item, records the index of its single selected validity or null. Example: selection
     * flags [false, true, false] store 1; [false, false] store null; two true flags throw
     * IllegalStateException, so the backend must mark at most one per item.
     */
    public final void setInitialTouristExtraValidityIndices() {
        // Determine pre-selections for tourist extras and save them to the "touristExtraValiditySelectionIndices" map
        for (TouristExtra eachExtra : offersFromBackend.getTouristExtras()) {
            for (TouristExtraItem eachExtraItem : eachExtra.getItems()) {
                Integer firstSelectedValidityIndex = null;

                for (int eachValidityIndex = 0; eachValidityIndex < eachExtraItem.getValidities().size(); eachValidityIndex++) {
                    TouristExtraItem.TouristExtraValidity eachValidity = eachExtraItem.getValidities().get(eachValidityIndex);

                    if (eachValidity.isSelected()) {
                        if (firstSelectedValidityIndex != null) {
                            throw new IllegalStateException("Multiple selected tourist-extra validities in item " + eachExtraItem);
                        }
                        firstSelectedValidityIndex = eachValidityIndex;
                    }
                }
                // A put happens even for null so that onTouristExtraValidityClicked's containsKey
                // check recognises the item.
                touristExtraValiditySelectionIndices.put(eachExtraItem, firstSelectedValidityIndex);
            }
        }
    }

    /**
     * Same rule as for tourist extras, but a null city-ticket list is tolerated and simply adds no
     * entries.
     */
    public final void setInitialCityTicketValidityIndices() {
        // Determine pre-selections for city tickets and save them to the "cityTicketValiditySelectionIndices" map
        if (offersFromBackend.getCitytickets() != null)
            for (CityticketItem eachCityTicket : offersFromBackend.getCitytickets()) {
                Integer firstSelectedValidityIndex = null;

                for (int eachValidityIndex = 0; eachValidityIndex < eachCityTicket.getValidities().size(); eachValidityIndex++) {
                    ICityticketValidity eachValidity = eachCityTicket.getValidities().get(eachValidityIndex);

                    if (eachValidity.isSelected()) {
                        if (firstSelectedValidityIndex != null) {
                            throw new IllegalStateException("Multiple selected validities in city ticket " + eachCityTicket);
                        }
                        firstSelectedValidityIndex = eachValidityIndex;
                    }
                }
                cityTicketValiditySelectionIndices.put(eachCityTicket, firstSelectedValidityIndex);
            }
    }

    /**
     * Shortcut used by the first-class/second-class info bubble; a missing first-class extra makes
     * the call a no-op.
     */
    public final void setFirstClassExtraSelected(boolean selected, boolean connectedByPassenger) {
        setExtraSelectedByType(ExtraType.FIRST_CLASS, selected, connectedByPassenger);
    }

    public final void setExtraSelectedByType(ExtraType extraType, boolean selected, boolean connectedByPassenger) {
        setExtraSelected(offersFromBackend.getExtraBy(extraType), selected, connectedByPassenger);
    }

    /**
     * A null extra does nothing. Otherwise the result starts from a copy of the current
     * selections: a disabled extra is marked disabled in that copy, with no selected offer only an
     * info bubble is produced, and otherwise the extra handler selects or deselects it. All three
     * paths end in updateStateWith.
     */
    public final void setExtraSelected(Extra extra, boolean selected, boolean connectedByPassenger) {
        if (extra != null) {
            ElementSelectionProcessorResult.Builder resultBuilder =
                    new ElementSelectionProcessorResult.Builder(new Selections.Builder(selections));

            if (extra.isDisabled()) {
                resultBuilder.selectionsBuilder.disableExtra(extra);

            } else if (selections.getSelectedOffer() == null) {
                resultBuilder.infoBubbleInfo(ElementSelectionProcessorExtra.getInfoBubbleNoOfferSelected(extra));

            } else {
                if (selected) {
                    ElementSelectionProcessorExtra.selectExtraAfterClick(offersFromBackend, selections, extra, resultBuilder);
                } else {
                    ElementSelectionProcessorExtra.deselectExtraAfterClick(offersFromBackend, selections, extra, resultBuilder);
                }
            }

            updateStateWith(resultBuilder.build());
        }
    }

    /**
     * Order matters: the price feeds the dynamic data, the communicator reads the manager's fresh
     * state, and listeners are notified last so that getDynamicDataForElement returns the new
     * values when they re-read. Every state-changing method funnels through here.
     */
    public void refresh() {
        this.totalPrice = PriceCalculator
                .calculateTotalPrice(this.selections, this.offersFromBackend,
                        isAnAmountOffer() ? mTicketsQuantity : 1);

        this.dynamicDataMaps = DynamicDataMapsCreator
                .create(
                        this.selections,
                        this.offersFromBackend,
                        totalPrice,
                        copyWithoutNullValues(touristExtraValiditySelectionIndices),
                        copyWithoutNullValues(cityTicketValiditySelectionIndices)
                );

        SelectionCommunicatorClient.communicate(this);

        notifyAllListeners();
    }

    public final void notifyAllListeners() {
        // The screen is notified before individual elements.
        notifyScreenOfGlobalStateChange();
        notifyIndividualElements();
    }

    public final void notifyIndividualElements() {
        // Both notify methods check the cleanup flag separately, so calling either alone after
        // cleanup is also silent.
        if (wasCleanupCalled) {
            return;
        }

        screenElements.notifyListeners(new ListenerCollection.ListenerAction<ScreenElement>() {

            @Override
            public void doPerform(ScreenElement listener) {
                listener.onScreenElementChanged();
            }
        });
    }

    public final void notifyScreenOfGlobalStateChange() {
        if (wasCleanupCalled) {
            return;
        }

        screen.onScreenChanged();
    }

    /**
     * Validates before mutating: the element must be a registered tourist-extra element, the index
     * must be in range and the item must have been seen during initialisation. Example: with 3
     * validities, 0 to 2 are accepted and 3 or -1 throw. Only then is the index stored and refresh
     * run.
     */
    public void onTouristExtraValidityClicked(ScreenElement screenElement, int newValidityIndex) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement cannot be null");
        }

        TouristExtraItem touristExtraItem = tryToGetElementType(screenElement, touristExtraElements);

        if (touristExtraItem == null) {
            throw new IllegalArgumentException("screen element not found in tourist-extra map");
        }

        int validityCount = touristExtraItem.getValidities().size();
        if (newValidityIndex < 0 || newValidityIndex >= validityCount) {
            throw new IllegalArgumentException("illegal validity index: " + newValidityIndex);
        }

        if (!touristExtraValiditySelectionIndices.containsKey(touristExtraItem)) {
            throw new IllegalArgumentException("tourist extra " + touristExtraItem + " not found");
        }

        touristExtraValiditySelectionIndices.put(touristExtraItem, newValidityIndex);

        refresh();
    }

    /**
     * Same checks and flow as the tourist-extra variant, against the city-ticket maps.
     */
    public void onCityTicketValidityClicked(ScreenElement screenElement, int newValidityIndex) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement cannot be null");
        }

        CityticketItem cityTicketItem = tryToGetElementType(screenElement, cityTickets);

        if (cityTicketItem == null) {
            throw new IllegalArgumentException("screen element not found in city-tickets map");
        }

        int validityCount = cityTicketItem.getValidities().size();
        if (newValidityIndex < 0 || newValidityIndex >= validityCount) {
            throw new IllegalArgumentException("illegal validity index: " + newValidityIndex);
        }

        if (!cityTicketValiditySelectionIndices.containsKey(cityTicketItem)) {
            throw new IllegalArgumentException("city ticket " + cityTicketItem + " not found");
        }

        cityTicketValiditySelectionIndices.put(cityTicketItem, newValidityIndex);

        refresh();
    }

    /**
     * Each register method rejects null arguments and a key already present in one of the other
     * four category maps, then adds the element to the notification list and its own map.
     * Registering the same key again in its own category replaces the mapped element.
     */
    public void registerOfferElement(ScreenElement screenElement, Offer offer) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement must not be null");
        } else if (offer == null) {
            throw new IllegalArgumentException("offer must not be null");
        } else if (extraElements.containsKey(offer)) {
            throw new IllegalStateException("screenElement was already registered as an extra element");
        } else if (touristExtraElements.containsKey(offer)) {
            throw new IllegalStateException("screenElement was already registered as a tourist-extra element");
        } else if (nightTrainElements.containsKey(offer)) {
            throw new IllegalStateException("screenElement was already registered as a night-train element");
        } else if (cityTickets.containsKey(offer)) {
            throw new IllegalStateException("screenElement was already registered as a city-ticket element");
        }

        screenElements.register(screenElement);
        offerElements.put(offer, screenElement);
    }

    public void registerExtraElement(ScreenElement screenElement, Extra extra) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement must not be null");
        } else if (extra == null) {
            throw new IllegalArgumentException("extra must not be null");
        } else if (offerElements.containsKey(extra)) {
            throw new IllegalStateException("screenElement was already registered as an offer element");
        } else if (touristExtraElements.containsKey(extra)) {
            throw new IllegalStateException("screenElement was already registered as a tourist-extra element");
        } else if (nightTrainElements.containsKey(extra)) {
            throw new IllegalStateException("screenElement was already registered as a night-train element");
        } else if (cityTickets.containsKey(extra)) {
            throw new IllegalStateException("screenElement was already registered as a city-ticket element");
        }

        screenElements.register(screenElement);
        extraElements.put(extra, screenElement);
    }

    public void registerTouristExtraElement(ScreenElement screenElement, TouristExtraItem touristExtra) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement must not be null");
        } else if (touristExtra == null) {
            throw new IllegalArgumentException("touristExtra must not be null");
        } else if (offerElements.containsKey(touristExtra)) {
            throw new IllegalStateException("screenElement was already registered as an offer element");
        } else if (extraElements.containsKey(touristExtra)) {
            throw new IllegalStateException("screenElement was already registered as an extra element");
        } else if (nightTrainElements.containsKey(touristExtra)) {
            throw new IllegalStateException("screenElement was already registered as a night-train element");
        } else if (cityTickets.containsKey(touristExtra)) {
            throw new IllegalStateException("screenElement was already registered as a city-ticket element");
        }

        screenElements.register(screenElement);
        touristExtraElements.put(touristExtra, screenElement);
    }

    public void registerNightTrainElement(ScreenElement screenElement, Nighttrain.AccommodationGroup nightTrainElement) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement must not be null");
        } else if (nightTrainElement == null) {
            throw new IllegalArgumentException("nightTrainElement must not be null");
        } else if (offerElements.containsKey(nightTrainElement)) {
            throw new IllegalStateException("screenElement was already registered as an offer element");
        } else if (extraElements.containsKey(nightTrainElement)) {
            throw new IllegalStateException("screenElement was already registered as an extra element");
        } else if (touristExtraElements.containsKey(nightTrainElement)) {
            throw new IllegalStateException("screenElement was already registered as a tourist-extra element");
        } else if (cityTickets.containsKey(nightTrainElement)) {
            throw new IllegalStateException("screenElement was already registered as a city-ticket element");
        }

        screenElements.register(screenElement);
        nightTrainElements.put(nightTrainElement, screenElement);
    }

    public void registerCityTicket(ScreenElement screenElement, CityticketItem cityTicket) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement must not be null");
        } else if (cityTicket == null) {
            throw new IllegalArgumentException("cityTicket must not be null");
        } else if (offerElements.containsKey(cityTicket)) {
            throw new IllegalStateException("screenElement was already registered as an offer element");
        } else if (extraElements.containsKey(cityTicket)) {
            throw new IllegalStateException("screenElement was already registered as an extra element");
        } else if (touristExtraElements.containsKey(cityTicket)) {
            throw new IllegalStateException("screenElement was already registered as a tourist-extra element");
        } else if (nightTrainElements.containsKey(cityTicket)) {
            throw new IllegalStateException("screenElement was already registered as a night-train element");
        }

        screenElements.register(screenElement);
        cityTickets.put(cityTicket, screenElement);
    }

    /**
     * Scans all five maps, because the element's category is not known here, then drops it from
     * the notification list. Unregistering an unknown element changes nothing beyond the call to
     * unregister.
     */
    public void unregisterElement(ScreenElement screenElement) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement must not be null");
        }

        removeFromScreenElementMap(screenElement, offerElements);
        removeFromScreenElementMap(screenElement, extraElements);
        removeFromScreenElementMap(screenElement, touristExtraElements);
        removeFromScreenElementMap(screenElement, nightTrainElements);
        removeFromScreenElementMap(screenElement, cityTickets);

        screenElements.unregister(screenElement);
    }

    /**
     * Looks the element up in every category and dispatches on the first one found, in the order
     * offer, extra, tourist extra, night train, city ticket; an unknown element throws. A null
     * handler result leaves state untouched.
     */
    public void onScreenElementClicked(ScreenElement screenElement, final Passengers passengers, boolean connectedByPassenger, ExistingTicketClickListener existingTicketClickListener) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement must not be null");
        }

        final Offer offer = tryToGetElementType(screenElement, offerElements);
        Extra extra = tryToGetElementType(screenElement, extraElements);
        TouristExtraItem touristExtra = tryToGetElementType(screenElement, touristExtraElements);
        Nighttrain.AccommodationGroup nightTrainElement = tryToGetElementType(screenElement, nightTrainElements);
        final CityticketItem cityTicket = tryToGetElementType(screenElement, cityTickets);

        ElementSelectionProcessorResult result;

        if (offer != null) {
            // An offer that requires registration opens the login screen for an anonymous user and
            // returns without any state change; this assumes the activity context is an Activity,
            // otherwise the cast throws ClassCastException.
            if (offer.isRegistrationRequired() && !UserHelper.isUserLoggedIn()) {
                LoginHelper.showLogin((Activity) AppManager.getActivityContext());
                return;
            }

            result = ElementClickHandlerOffer.onOfferClicked(offersFromBackend, selections, offer, connectedByPassenger, existingTicketClickListener);
            // The comparison still sees the previous selection because the result has not been
            // applied yet. Switching to a customer-card offer while passengers lack the user's own
            // entry or number more than one shows a warning first; the result is applied only from
            // the positive button, and the method returns so it is not applied immediately.
            if (offer.isCustomerCard() && UserHelper.isUserLoggedIn() && selections.getSelectedOffer() != offer) {
                if (passengers != null) {
                    if (passengers.getMe() == null || passengers.size() > 1) {
                        final ElementSelectionProcessorResult finalResult = result;

                        DialogHelper.Builder warningDialog = new DialogHelper.Builder(AppManager.getActivityContext(), "WARNING_DIALOG");
                        warningDialog.positiveButtonText(Wording.convertString("#offer.passengers.reset.ok"));
                        warningDialog.title(Wording.convertString("#offer.passengers.reset.title"));
                        warningDialog.message(Wording.convertString("#offer.passengers.reset.message"));
                        warningDialog.negativeButtonText(Wording.convertString("#offer.passengers.reset.cancel"));
                        warningDialog.positiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (finalResult != null)
                                    updateStateWith(finalResult);
                            }
                        });
                        warningDialog.buildAndShow();
                        return;
                    }
                }
            }

        } else if (extra != null) {
            result = ElementClickHandlerExtra.onExtraClicked(offersFromBackend, selections, extra);

        } else if (touristExtra != null) {
            result = ElementClickHandlerTouristExtra.onTouristExtraClicked(offersFromBackend, selections, touristExtra);

        } else if (nightTrainElement != null) {
            result = ElementClickHandlerNightTrainElement.onNightTrainElementClicked(offersFromBackend, selections, nightTrainElement);

        } else if (cityTicket != null) {
            result = ElementClickHandlerCityTicket.onCityTicketClicked(selections, cityTicket);

        } else {
            throw new IllegalStateException("screen element is neither offer nor extra nor tourist extra nor night-train element");
        }

        if (result != null) {
            updateStateWith(result);
        }
    }

    /**
     * Re-runs the offer handler for the offer that is already selected, e.g. when the selected
     * offer element is tapped again; if no offer is selected, null is passed on to the handler.
     */
    public void onScreenOfferElementAlreadyClicked(boolean connectedByPassenger, ExistingTicketClickListener existingTicketClickListener) {
        ElementSelectionProcessorResult result = ElementClickHandlerOffer
                .onOfferClicked(
                        offersFromBackend,
                        selections,
                        selections.getSelectedOffer(),
                        connectedByPassenger,
                        existingTicketClickListener
                );

        if (result != null) {
            updateStateWith(result);
        }
    }

    /**
     * Either clears all bubbles or drops just the first-class/second-class one, then adds each new
     * bubble unless one with the same content type is already shown. A bubble stores the result's
     * selections for a later YES; those selections become current right away only if the bubble
     * says so. With no bubble list, the selections apply directly; an empty, non-null list leaves
     * them unchanged.
     */
    public final void updateStateWith(ElementSelectionProcessorResult result) {
        if (result.removeAllOtherBubbles()) {
            infoBubbleStates.clear();
        } else {
            removeInfoBubbleByType(InfoBubbleContentType.FIRST_CLASS_SECOND_CLASS_SELECTION);
        }

        if (result.getInfoBubbleInfo() != null) {
            for (InfoBubbleInfo eachInBubble : result.getInfoBubbleInfo()) {

                boolean infoBubblePresent = false;

                // Deduplication is by content type, not by instance, so a second bubble of a type
                // already shown is ignored and the earlier one keeps its stored selections.
                for (InfoBubbleInfo eachIn : infoBubbleStates.keySet()) {
                    if (eachIn.getContentType() == eachInBubble.getContentType()) {
                        infoBubblePresent = true;
                    }
                }

                if (!infoBubblePresent) {
                    infoBubbleStates.put(eachInBubble, result.getSelections());
                }

                if (eachInBubble.applySelectionImmediately()) {
                    selections = result.getSelections();
                }
            }

        } else {
            selections = result.getSelections();
        }

        refresh();
    }

    /**
     * The bubble must currently be shown. YES adopts the selections stored with it; any other
     * answer keeps the current ones. In both cases the bubble is removed and removeInfoBubble runs
     * refresh.
     */
    public void onInfoBubbleUserInteraction(UserInteractionResult action, InfoBubbleInfo infoBubbleInfo) {
        if (action == null) {
            throw new IllegalArgumentException("action must not be null");
        } else if (infoBubbleInfo == null) {
            throw new IllegalArgumentException("infoBubbleInfo must not be null");
        } else if (!infoBubbleStates.keySet().contains(infoBubbleInfo)) {
            throw new IllegalArgumentException("infoBubbleInfo " + infoBubbleInfo + " not found in map");
        }

        if (action == UserInteractionResult.YES) {
            Selections selections = infoBubbleStates.get(infoBubbleInfo);

            if (selections == null) {
                throw new IllegalStateException("infoBubbleInfo " + infoBubbleInfo + " has no associated selections to be applied");
            }

            this.selections = selections;
        }

        removeInfoBubble(infoBubbleInfo);
    }

    /**
     * Needs more than one offer and a best offer containing the given night-train group, otherwise
     * it throws. The new selections start from a builder on the backend offers, not from the
     * current selections, and then get that offer and group.
     */
    public void onChangeOfferClicked(Nighttrain.AccommodationGroup nightTrainElement) {
        if (nightTrainElement == null) {
            throw new IllegalStateException("onChangeOfferClicked() nightTrainElement is null");
        }

        if (offersFromBackend.getOffers().size() == 1) {
            throw new IllegalStateException("trying to change to an other offer, but there is only 1!");
        }

        Offer bestOffer = BestOfferFinder.findBestOfferWithNightTrainElement(nightTrainElement, offersFromBackend);
        if (bestOffer == null) {
            throw new IllegalStateException("trying to change to an other offer, but there is none!");
        }

        Selections.Builder selectionsBuilder = new Selections.Builder(offersFromBackend);
        selectionsBuilder.setSelectedOffer(bestOffer);
        selectionsBuilder.setSelectedNightTrainElement(nightTrainElement);

        this.selections = selectionsBuilder.build();

        refresh();
    }

    /**
     * Selecting or deselecting the extra already refreshes through updateStateWith, and removing
     * the bubble refreshes again; removing a bubble that updateStateWith already dropped is
     * harmless because Map.remove ignores absent keys.
     */
    public void onFirstClassSecondClassInfoBubbleUserInteraction(int indexOfChoice, InfoBubbleInfo infoBubbleInfo, boolean connectedByPassenger) {
        // choice index 0 selects first class
        setFirstClassExtraSelected(indexOfChoice == 0, connectedByPassenger);
        removeInfoBubble(infoBubbleInfo);
    }

    /**
     * Every removal triggers refresh so the screen stops showing the bubble.
     */
    public final void removeInfoBubble(InfoBubbleInfo infoBubbleInfo) {
        infoBubbleStates.remove(infoBubbleInfo);
        refresh();
    }

    /**
     * Removes only the first bubble of that type that it finds and does not refresh;
     * updateStateWith relies on refreshing afterwards.
     */
    public final void removeInfoBubbleByType(InfoBubbleContentType infoBubbleContentType) {
        InfoBubbleInfo infoBubbleInfo = null;

        for (InfoBubbleInfo eachInBubble : infoBubbleStates.keySet()) {
            if (eachInBubble.getContentType().equals(infoBubbleContentType)) {
                infoBubbleInfo = eachInBubble;
                break;
            }
        }

        if (infoBubbleInfo != null) {
            infoBubbleStates.remove(infoBubbleInfo);
        }
    }

    /**
     * Tries the maps in a fixed order and returns the dynamic data for the first identity match.
     * It throws if the element is not registered. The dynamicDataMaps check cannot trigger after a
     * normal construction, since setToInitialStateFromBackend always assigns it.
     */
    public DynamicDataForElement getDynamicDataForElement(ScreenElement screenElement) {
        if (screenElement == null) {
            throw new IllegalArgumentException("screenElement must not be null");
        } else if (dynamicDataMaps == null) {
            throw new IllegalStateException("dynamicDataMaps cannot be null");
        }

        for (Map.Entry<Offer, ScreenElement> eachElement : offerElements.entrySet()) {
            if (eachElement.getValue() == screenElement) {
                Offer offer = eachElement.getKey();
                return dynamicDataMaps.getDynamicDataForOffer(offer);
            }
        }

        for (Map.Entry<Extra, ScreenElement> eachElement : extraElements.entrySet()) {
            if (eachElement.getValue() == screenElement) {
                Extra extra = eachElement.getKey();
                return dynamicDataMaps.getDynamicDataForExtra(extra);
            }
        }

        for (Map.Entry<TouristExtraItem, ScreenElement> eachExtraItem : touristExtraElements.entrySet()) {
            if (eachExtraItem.getValue() == screenElement) {
                TouristExtraItem touristExtraItem = eachExtraItem.getKey();
                return dynamicDataMaps.getDynamicDataForTouristExtra(touristExtraItem);
            }
        }

        for (Map.Entry<Nighttrain.AccommodationGroup, ScreenElement> eachElement : nightTrainElements.entrySet()) {
            if (eachElement.getValue() == screenElement) {
                Nighttrain.AccommodationGroup nightTrainElement = eachElement.getKey();
                return dynamicDataMaps.getDynamicDataForNightTrainElement(nightTrainElement);
            }
        }

        for (Map.Entry<CityticketItem, ScreenElement> eachElement : cityTickets.entrySet()) {
            if (eachElement.getValue() == screenElement) {
                CityticketItem cityTicket = eachElement.getKey();
                return dynamicDataMaps.getDynamicDataForCityTicket(cityTicket);
            }
        }

        throw new IllegalStateException("screenElement not found in any map");
    }

    public DynamicDataForWholeScreen getDynamicDataForWholeScreen() {
        // Combines the currently shown bubbles with the selected offer, which may be null when
        // nothing is selected.
        return new DynamicDataForWholeScreen(infoBubbleStates.keySet(), this.selections.getSelectedOffer());
    }

    /**
     * One-way: nothing resets the flag, so a manager stays silent after cleanup for the rest of
     * its life.
     */
    public void cleanup() {
        this.wasCleanupCalled = true;
    }

    public Selections getSelections() {
        return selections;
    }

    public OfferSelectionCommunicator getSelectionCommunicator() {
        return selectionCommunicator;
    }

    /**
     * Returns a fresh immutable copy without null entries, so callers can neither change the
     * internal map nor see items that have no chosen validity.
     */
    public ImmutableMap<TouristExtraItem, Integer> getTouristExtraValiditySelectionIndices() {
        return copyWithoutNullValues(touristExtraValiditySelectionIndices);
    }

    /**
     * Guava's ImmutableMap rejects null values, so entries without a value are skipped. Example:
     * {a=1, b=null} becomes {a=1}; an empty map yields an empty ImmutableMap.
     */
    private static <K> ImmutableMap<K, Integer> copyWithoutNullValues(Map<K, Integer> map) {
        ImmutableMap.Builder<K, Integer> builder = ImmutableMap.builder();
        for (Map.Entry<K, Integer> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    public ImmutableMap<CityticketItem, Integer> getCityTicketValiditySelectionIndices() {
        return copyWithoutNullValues(cityTicketValiditySelectionIndices);
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * True only when an entry point exists and does not require passengers; this decides whether
     * the quantity multiplies the price.
     */
    public boolean isAnAmountOffer() {
        EntryPoint entryPoint = offersFromBackend.getEntryPoint();
        return (entryPoint != null) && (!entryPoint.isPassengerMandatory());
    }

    public boolean hasMaximumQuantity() {
        EntryPoint entryPoint = offersFromBackend.getEntryPoint();
        // A maximum of 1 or less, or no entry point, counts as having no maximum quantity.
        return (entryPoint != null) && (entryPoint.getMaxQuantity() > 1);
    }

    public int getTicketsQuantity() {
        return mTicketsQuantity;
    }

    /**
     * Each successful change runs refresh so the price follows the quantity; the boolean tells the
     * caller whether anything happened.
     */
    public boolean decTicketsQuantity() {
        if (isDecTicketsQuantityPossible()) {
            --mTicketsQuantity;
            refresh();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The backend default quantity is the floor. Example: default 1 and quantity 3 allow
     * decrements to 2 and then 1, after which this returns false. Without an entry point the
     * quantity cannot change.
     */
    public boolean isDecTicketsQuantityPossible() {
        EntryPoint entryPoint = offersFromBackend.getEntryPoint();
        if (entryPoint == null) {
            return false;
        }
        return (mTicketsQuantity > offersFromBackend.getEntryPoint().getDefaultQuantity());
    }

    /**
     * Mirrors decTicketsQuantity, bounded above instead of below.
     */
    public boolean incTicketsQuantity() {
        if (isIncTicketsQuantityPossible()) {
            ++mTicketsQuantity;
            refresh();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The ceiling is the smaller of 6 and the server maximum. Example: server maximum 10 gives a
     * cap of 6, so quantity 5 may grow and 6 may not; a server maximum of 0 or 1 blocks every
     * increment.
     */
    public boolean isIncTicketsQuantityPossible() {
        EntryPoint entryPoint = offersFromBackend.getEntryPoint();
        if (entryPoint == null) {
            return false;
        }
        int maxByRT = 6;
        int maxByServer = offersFromBackend.getEntryPoint().getMaxQuantity();
        return (mTicketsQuantity < Math.min(maxByRT, maxByServer));
    }
}
