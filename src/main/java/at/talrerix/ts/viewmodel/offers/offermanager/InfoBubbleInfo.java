/*
 * Value object describing one info bubble: its display style and content kind, optional title,
 * message and button texts, and the single element that was clicked (extra, tourist extra,
 * night-train accommodation group, offer or city ticket). For offer clicks it also carries the
 * seat-reservation flag, the current Selections and a listener. Instances come from the nested
 * Builder: a static factory or the public Builder constructor fixes the clicked element and
 * context, chained setters fill the presentation fields, and create() passes everything to the
 * constructor. Every field is public final and also has a getter.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.viewmodel.offers.ExistingTicketClickListener;

public final class InfoBubbleInfo {
    public final InfoBubbleDisplayType displayType;
    public final InfoBubbleContentType contentType;
    /**
     * False unless the Builder's applySelectionImmediately() was called; nothing can set it back
     * to false.
     */
    public final boolean applySelectionImmediately;
    /**
     * Each Builder factory fills only its own one of these five clicked-element fields and passes
     * null for the other four; the night-train group can be set only through the public Builder
     * constructor.
     */
    public final Offers.Extra clickedExtra;
    public final Offers.TouristExtraItem clickedTouristExtra;
    public final Offers.Nighttrain.AccommodationGroup clickedNightTrainElement;
    public final Offers.Offer clickedOffer;
    public final Offers.CityticketItem clickedCityTicket;

    /**
     * These texts stay null unless the matching Builder setter ran before create(); no defaults
     * are supplied.
     */
    public final String title;
    public final String message;
    public final String okButton;
    public final String cancelButton;

    /**
     * Only forOffer forwards a caller value here; the extra, tourist-extra and city-ticket
     * factories pass false.
     */
    public final boolean hasSelectedSeatsInGraphicalReservation;
    /**
     * Null for every factory except forOffer, which takes both this and the listener from its
     * caller.
     */
    public final Selections currentSelections;
    public final ExistingTicketClickListener listener;

    public InfoBubbleDisplayType getDisplayType() {
        return displayType;
    }

    public InfoBubbleContentType getContentType() {
        return contentType;
    }

    public boolean applySelectionImmediately() {
        return applySelectionImmediately;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOkButton() {
        return okButton;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public Offers.Extra getClickedExtra() {
        return clickedExtra;
    }

    public Offers.TouristExtraItem getClickedTouristExtra() {
        return clickedTouristExtra;
    }

    public Offers.Nighttrain.AccommodationGroup getClickedNightTrainElement() {
        return clickedNightTrainElement;
    }

    public Offers.Offer getClickedOffer() {
        return clickedOffer;
    }

    public Offers.CityticketItem getClickedCityTicket() {
        return clickedCityTicket;
    }

    public boolean hasSelectedSeatsInGraphicalReservation() {
        return hasSelectedSeatsInGraphicalReservation;
    }

    public ExistingTicketClickListener getListener() {
        return listener;
    }

    public Selections getCurrentSelections() {
        return currentSelections;
    }

    /**
     * Assigns every argument unchanged, with no validation. Several parameters share a type (four
     * Strings, two booleans, several nullable model objects), so the order here must match
     * create() exactly; swapping title and message, for example, would still compile.
     */
    public InfoBubbleInfo(InfoBubbleDisplayType displayType,
                           InfoBubbleContentType contentType,
                           boolean applySelectionImmediately,
                           Offers.Extra clickedExtra,
                           Offers.TouristExtraItem clickedTouristExtra,
                           Offers.Nighttrain.AccommodationGroup clickedNightTrainElement,
                           Offers.Offer clickedOffer,
                           Offers.CityticketItem clickedCityTicket,
                           String title,
                           String message,
                           String okButton,
                           String cancelButton,
                           boolean hasSelectedSeatsInGraphicalReservation,
                           Selections currentSelections,
                           ExistingTicketClickListener listener) {
        this.displayType = displayType;
        this.contentType = contentType;
        this.applySelectionImmediately = applySelectionImmediately;
        this.clickedExtra = clickedExtra;
        this.clickedTouristExtra = clickedTouristExtra;
        this.clickedNightTrainElement = clickedNightTrainElement;
        this.clickedOffer = clickedOffer;
        this.clickedCityTicket = clickedCityTicket;
        this.title = title;
        this.message = message;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.hasSelectedSeatsInGraphicalReservation = hasSelectedSeatsInGraphicalReservation;
        this.currentSelections = currentSelections;
        this.listener = listener;
    }

    /**
     * Separates context fixed at construction (the final fields) from presentation settings, which
     * start as null or false and are changed only by the chained setters.
     */
    public static final class Builder {
        public final Offers.Extra clickedExtra;
        public final Offers.TouristExtraItem clickedTouristExtra;
        public final Offers.Nighttrain.AccommodationGroup clickedNightTrainElement;
        public final Offers.Offer clickedOffer;
        public final Offers.CityticketItem clickedCityTicket;
        public boolean hasSelectedSeatsInGraphicalReservation;
        public final ExistingTicketClickListener listener;
        public final Selections currentSelections;

        public InfoBubbleDisplayType displayType;
        public InfoBubbleContentType contentType;
        public boolean applySelectionImmediately;
        public String title;
        public String message;
        public String okButton;
        public String cancelButton;

        /**
         * Public so a caller can supply a night-train accommodation group, which none of the
         * static factories accept.
         */
        public Builder(Offers.Extra clickedExtra, Offers.TouristExtraItem clickedTouristExtra,
                        Offers.Nighttrain.AccommodationGroup clickedNightTrainElement,
                        Offers.Offer clickedOffer,
                        Offers.CityticketItem clickedCityTicket,
                        boolean hasSelectedSeatsInGraphicalReservation,
                        Selections currentSelections,
                        ExistingTicketClickListener listener) {
            this.clickedExtra = clickedExtra;
            this.clickedTouristExtra = clickedTouristExtra;
            this.clickedNightTrainElement = clickedNightTrainElement;
            this.clickedOffer = clickedOffer;
            this.clickedCityTicket = clickedCityTicket;
            this.hasSelectedSeatsInGraphicalReservation = hasSelectedSeatsInGraphicalReservation;
            this.currentSelections = currentSelections;
            this.listener = listener;
        }

        /**
         * Only offer bubbles carry the seat-reservation flag, the current selections and the
         * listener; every other clicked-element field stays null.
         */
        public static InfoBubbleInfo.Builder forOffer(Offers.Offer clickedOffer, boolean hasSelectedSeatsInGraphicalReservation, Selections currentSelections, ExistingTicketClickListener listener) {
            return new Builder(null, null, null, clickedOffer, null, hasSelectedSeatsInGraphicalReservation, currentSelections, listener);
        }

        /**
         * Extra bubbles carry nothing but the extra: the flag is false, and selections and
         * listener are null.
         */
        public static InfoBubbleInfo.Builder forExtra(Offers.Extra clickedExtra) {
            return new Builder(clickedExtra, null, null, null, null, false, null, null);
        }

        public static InfoBubbleInfo.Builder forTouristExtra(Offers.TouristExtraItem clickedTouristExtra) {
            return new Builder(null, clickedTouristExtra, null, null, null, false, null, null);
        }

        public static InfoBubbleInfo.Builder forCityTicket(Offers.CityticketItem clickedCityTicket) {
            return new Builder(null, null, null, null, clickedCityTicket, false, null, null);
        }

        /**
         * Each setter overwrites any earlier value and returns this, so
         * forExtra(e).title("A").title("B") ends with title B.
         */
        public Builder displayType(InfoBubbleDisplayType displayType) {
            this.displayType = displayType;
            return this;
        }

        public Builder contentType(InfoBubbleContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Takes no argument and only ever sets true.
         */
        public Builder applySelectionImmediately() {
            this.applySelectionImmediately = true;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder okButton(String okButton) {
            this.okButton = okButton;
            return this;
        }

        public Builder cancelButton(String cancelButton) {
            this.cancelButton = cancelButton;
            return this;
        }

        /**
         * Builds a new instance from the current values on each call, so one Builder can produce
         * several bubbles. Nothing is checked, so an unset displayType or contentType reaches the
         * result as null.
         */
        public InfoBubbleInfo create() {
            return new InfoBubbleInfo(displayType, contentType, applySelectionImmediately,
                    clickedExtra, clickedTouristExtra, clickedNightTrainElement, clickedOffer, clickedCityTicket,
                    title, message, okButton, cancelButton, hasSelectedSeatsInGraphicalReservation,
                    currentSelections, listener);
        }
    }
}
