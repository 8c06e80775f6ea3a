/*
 * Immutable holder of the values one element on the offers screen needs for display, such as
 * selection state, current and previous price, notes for the selected and deselected states, and
 * kind-specific extras. Each static factory serves one element kind and fills only the fields that
 * kind uses, passing null for the rest to the single full constructor. That constructor rejects a
 * missing selection state, so every instance has one, and isSelected folds the two selected states
 * into one answer.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import android.text.Spanned;

/**
 * Dynamic data which are used for elements to display correct values.
 */
public final class DynamicDataForElement {
    public final Spanned noteSelected;
    public final Spanned noteDeselected;

    /**
     * Never null, enforced by the constructor; isSelected depends on it.
     */
    public final SelectionState selectionState;
    public final Double price;
    public final Double oldPrice;
    /**
     * Filled only by newInstanceForTouristExtras; instances from the other factories carry null
     * here.
     */
    public final Integer touristExtraSelectedValidityIndex;
    /**
     * Filled only by newInstanceForCityTickets.
     */
    public final Integer cityTicketSelectedValidityIndex;
    public final String tripAdvisorButtonLabel;
    /**
     * Boxed so kinds without a TripAdvisor button can leave it null; only the extras and
     * night-train factories set it.
     */
    public final Boolean isTripAdvisorButtonLabelVisible;
    public final String offerErrorText;
    public final ExtraState extraState;

    /**
     * Leaves both validity indexes, the TripAdvisor label and visibility, the error text and the
     * extra state null; only state, prices and notes are kept.
     */
    public static DynamicDataForElement newInstanceForOffers(SelectionState selectionState, Double price, Double oldPrice, Spanned noteSelected, Spanned noteDeselected) {
        return new DynamicDataForElement(selectionState, price, oldPrice, null, null, null, null, noteSelected, noteDeselected, null, null);
    }

    /**
     * Adds the TripAdvisor label and its visibility to the offer fields; the primitive visibility
     * flag is boxed when stored.
     */
    public static DynamicDataForElement newInstanceForExtras(SelectionState selectionState, Double price, Double oldPrice, String
            tripAdvisorButtonLabel, boolean isTripAdvisorButtonLabelVisible, Spanned noteSelected, Spanned noteDeselected) {
        return new DynamicDataForElement(selectionState, price, oldPrice, null, null,
                tripAdvisorButtonLabel, isTripAdvisorButtonLabelVisible, noteSelected, noteDeselected, null, null);
    }

    public static DynamicDataForElement newInstanceForTouristExtras(SelectionState selectionState, Double price, Double oldPrice,
                                                             Integer touristExtraSelectedValidityIndex, Spanned noteSelected, Spanned noteDeselected) {

        return new DynamicDataForElement(selectionState, price, oldPrice, touristExtraSelectedValidityIndex, null, null, null, noteSelected, noteDeselected, null, null);
    }

    /**
     * The only factory that sets offerErrorText and extraState, on top of the fields the extras
     * factory sets.
     */
    public static DynamicDataForElement newInstanceForNightTrains(SelectionState selectionState, Double price, Double oldPrice,
                                                           String tripAdvisorButtonLabel, boolean isTripAdvisorButtonLabelVisible, Spanned noteSelected, Spanned noteDeselected, String offerErrorText, ExtraState extraState) {

        return new DynamicDataForElement(selectionState, price, oldPrice, null, null, tripAdvisorButtonLabel, isTripAdvisorButtonLabelVisible, noteSelected, noteDeselected, offerErrorText, extraState);
    }

    public static DynamicDataForElement newInstanceForCityTickets(SelectionState selectionState, Double price, Double oldPrice,
                                                           Integer cityTicketSelectedValidityIndex, Spanned noteSelected, Spanned noteDeselected) {

        return new DynamicDataForElement(selectionState, price, oldPrice, null, cityTicketSelectedValidityIndex, null, null, noteSelected, noteDeselected, null, null);
    }

    /**
     * Arguments are positional and several share a type, so a caller of this constructor must keep
     * the order shown; the factories above fix that order for each element kind.
     */
    public DynamicDataForElement(SelectionState selectionState, Double price, Double oldPrice, Integer touristExtraSelectedValidityIndex,
                                  Integer cityTicketSelectedValidityIndex, String tripAdvisorButtonLabel, Boolean isTripAdvisorButtonLabelVisible,
                                  Spanned noteSelected, Spanned noteDeselected, String offerErrorText, ExtraState extraState) {
        this.extraState = extraState;
        this.offerErrorText = offerErrorText;
        // The check rejects only selectionState; all other arguments may be null.
        if (selectionState==null) {
            throw new IllegalArgumentException("selectionState cannot be null");
        }
        this.selectionState = selectionState;
        this.price = price;
        this.oldPrice = oldPrice;
        this.cityTicketSelectedValidityIndex = cityTicketSelectedValidityIndex;
        this.touristExtraSelectedValidityIndex = touristExtraSelectedValidityIndex;
        this.tripAdvisorButtonLabel = tripAdvisorButtonLabel;
        this.isTripAdvisorButtonLabelVisible = isTripAdvisorButtonLabelVisible;
        this.noteSelected = noteSelected;
        this.noteDeselected = noteDeselected;
    }

    public Spanned getNoteSelected() {
        return noteSelected;
    }

    public Spanned getNoteDeselected() {
        return noteDeselected;
    }


    public SelectionState getSelectionState() {
        return selectionState;
    }


    public Double getPrice() {
        return price;
    }

    public Double getOldPrice() {
        return oldPrice;
    }

    public String getTripAdvisorButtonLabel() {
        return tripAdvisorButtonLabel;
    }

    public boolean isTripAdvisorButtonLabelVisible() {
        return isTripAdvisorButtonLabelVisible;
    }

    public Integer getTouristExtraSelectedValidityIndex() {
        return touristExtraSelectedValidityIndex;
    }

    public Integer getCityTicketSelectedValidityIndex() {
        return cityTicketSelectedValidityIndex;
    }

    /**
     * Both SELECTED and SELECTED_LOCKED count as selected, so a locked selection behaves like a
     * normal one for this check.
     */
    public boolean isSelected() {
        return selectionState == SelectionState.SELECTED || selectionState == SelectionState.SELECTED_LOCKED;
    }

    public String getOfferErrorText() {
        return offerErrorText;
    }

    public ExtraState getExtraState() {
        return extraState;
    }

}
