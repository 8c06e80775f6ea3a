/*
 * Models the JSON result of an offers call as plain classes whose public fields Gson fills by
 * field name or by @SerializedName, with InternationalString fields read through
 * InternationalStringAdapter. The top-level Offers holds the offers, the extras, the tourist
 * extras and the citytickets, plus connection, night-train and info data. Each Extra and each
 * night-train AccommodationGroup carries OfferExtra entries that refer to an offer by the string
 * offerId. Plain getters return fields unchanged, but a few validate: getOnlyReservationOfferId
 * checks its id against the offers list, and Offer.getId, Offer.getPrice and
 * Nighttrain.getAccommodationGroups throw IllegalStateException on missing data. Extra lookups go
 * through Extra.getType, which reports UNKNOWN for a missing type.
 */
package at.talrerix.ts.api.core.model.offers;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.Price;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.offer.AccommodationCategoryGroup;
import at.talrerix.ts.api.core.model.shop.EntryPoint;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing JSON data for a /offers call result
 */
public final class Offers {

    public String selectedOfferId;

    /**
     * Primitive flag, so a response that omits the key leaves it false.
     */
    public boolean offerError;

    /**
     * The field and the isNewOffer method share a name, which Java allows for a field and a
     * method; Gson binds the JSON key isNewOffer to this field and leaves it false when absent.
     */
    public boolean isNewOffer;

    /**
     * Converted by InternationalStringAdapter rather than Gson's default handling; stays null when
     * the key is missing, because Gson does not invoke the adapter for an absent key.
     */
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString acquisitionWarning;

    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString acquisitionWarningTitle;

    /**
     * getOnlyReservationOfferId scans this list, so it must be non-null whenever
     * onlyReservationOfferId is set.
     */
    public List<Offer> offers;

    /**
     * getExtraBy, getFirstClassExtra, hasFirstClassExtra and getValidExtras all iterate this list
     * without a null check, so a response lacking extras makes them throw NullPointerException.
     */
    public List<Extra> extras;

    public List<TouristExtra> touristExtras;

    public List<CityticketItem> citytickets;

    public OfferConnection connection;

    /**
     * Optional id that must equal the id of some element of offers; the check runs only when
     * getOnlyReservationOfferId is called, not at parse time.
     */
    public String onlyReservationOfferId;

    @SerializedName("entrypoint")
    public EntryPoint entryPoint;

    public Nighttrain nighttrain;

    /**
     * The JSON key infos is bound to himInfoList.
     */
    @SerializedName("infos")
    public List<HimInfo> himInfoList;

    /**
     * Details about selected connection (entrypoint)
     */
    public static final class OfferConnection {

        /**
         * The JSON keys from and to map onto the m-prefixed station fields; toString prints only
         * the two accessibility flags.
         */
        @SerializedName("from")
        public StationInfo mFromStation;

        @SerializedName("to")
        public StationInfo mToStation;

        /**
         * Both accessibility flags are primitives and read as false when the response omits them.
         */
        public boolean bikeAccessible;

        public boolean wheelchairAccessible;


        public boolean isBikeAccessible() {
            return bikeAccessible;
        }

        public boolean isWheelchairAccessible() {
            return wheelchairAccessible;
        }

        @Override
        public String toString() {
            return "OfferConnection{" +
                    "bikeAccessible=" + bikeAccessible +
                    ", wheelchairAccessible=" + wheelchairAccessible +
                    '}';
        }
    }

    /**
     * Determines whether selected available offers are treated as new offers for booking
     * @return flag indicating new offer
     */
    public boolean isNewOffer() {
        return isNewOffer;
    }

    /**
     * Entrypoint attribute from /offers response - see {@link EntryPoint}
     * @return entrypoint for /offers request for selected train connection
     */
    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    /**
     * Citytickets attribute form /offers response - see {@link CityticketItem}
     * @return citytickets attributes
     */
    public List<CityticketItem> getCitytickets() {
        return citytickets;
    }

    /**
     * touristExtras attribute from /offers response - see {@link TouristExtra}
     * @return touristExtras list
     */
    public List<TouristExtra> getTouristExtras() {
        return touristExtras;
    }

    /**
     * onlyReservationOfferId attribute from /offers response
     * @return onlyReservationOfferId if not null (could ne null) - it is guaranteed, however, that offer with such ID exists in {@link #getOffers()}.
     * @throws IllegalStateException when onlyReservationOfferId is not null but no Offer entity from {@link #getOffers()} list contains such id
     */
    public String getOnlyReservationOfferId() {
        // An absent id returns before offers is touched, so a null offers list causes no failure
        // in this case.
        if(onlyReservationOfferId == null) return null;

        // Starts as invalid and is cleared only by a match, so an empty offers list also ends in
        // the exception.
        boolean invalidResponse = true;

        for(Offer offerItem : offers) {
            // Reads the raw id field rather than getId(), so an offer with a null id throws
            // NullPointerException here instead of IllegalStateException. The first match stops
            // the scan: with offer ids A and B, an onlyReservationOfferId of B returns B, and C
            // throws.
            if(offerItem.id.equals(onlyReservationOfferId)) {
                invalidResponse = false;
                break;
            }
        }

        if(invalidResponse) {
            throw new IllegalStateException("onlyReservationOfferId is not null but is not contained in any of offers' elements");
        }


        return onlyReservationOfferId;
    }

    /**
     * Checks whether first class extra is available (does not check for nullability of firstClass extra ID - only for existence)
     * @return 'true' if firstClass extra element exists, 'false' - otherwise
     * @see #getFirstClassExtra()
     */
    public boolean hasFirstClassExtra() {
        // Costs one scan of extras, the same lookup as getFirstClassExtra, so the first firstClass
        // extra in list order decides the result.
        return getFirstClassExtra() != null;
    }

    /**
     * Exists convenience access to first class extra.
     * @return {@link Extra} containing ExtraType == firstClass
     * @see Extra#getType()
     */
    public Extra getFirstClassExtra() {
        return getExtraBy(Extra.ExtraType.FIRST_CLASS);
    }

    /**
     * Convenience method for exists access to element matching the type provided
     * @param type - extra type to be searched for (see {@link Extra.ExtraType})
     * @return first matching {@link Extra} element or null - if item not found
     */
    public Extra getExtraBy(Extra.ExtraType type) {
        // Linear scan in list order that returns the first match: with types reservation,
        // firstClass, firstClass, the second element is returned.
        for(Extra extra : extras) {
            // getType never returns null, so equals is always callable here. A null argument
            // matches nothing and yields null, while UNKNOWN also matches extras whose type was
            // missing.
            if(extra.getType().equals(type)) {
                return extra;
            }
        }
        return null;
    }

    /**
     * Offer to be selected by user
     * @return offer id
     */
    public String getSelectedOfferId() {
        return selectedOfferId;
    }

    /**
     * Warning the user of offer booking/acquisition before confirming purchase or reservation
     * @return warning message
     */
    public InternationalString getAcquisitionWarning() {
        return acquisitionWarning;
    }

    /**
     * Title for warning message view
     * @return warning message view title
     */
    public InternationalString getAcquisitionWarningTitle() {
        return acquisitionWarningTitle;
    }

    /**
     * Returns list of available offers - see {@link Offer} entity doc
     * @return offers list
     */
    public List<Offer> getOffers() {
        return offers;
    }

    /**
     * Returns the extras whose type is known
     * @return {@link List<Extra>}
     */
    public List<Extra> getValidExtras() {
        // Builds a fresh list on each call, so callers can modify the result without affecting
        // extras.
        List<Extra> validExtras = new ArrayList<>();
        for (Extra extra : extras) {
            // getType already maps a null type to UNKNOWN, so only recognized types pass. Gson
            // reads a string that matches no constant as null. With types firstClass, missing,
            // bikebay and an unmatched string, the result holds the firstClass and bikebay extras.
            if (extra.getType() != null && extra.getType() != Extra.ExtraType.UNKNOWN) {
                validExtras.add(extra);
            }
        }
        return validExtras;
    }

    /**
     * Information about selected connection: {@link OfferConnection}
     * @return offer connection info
     */
    public OfferConnection getConnection() {
        return connection;
    }

    /**
     * Returns Night train currently selected ticket info
     * @return {@link Nighttrain}
     */
    public Nighttrain getNighttrain() {
        return nighttrain;
    }

    /**
     * Provides HIM information for selected offers
     * @return him information
     */
    public List<HimInfo> getHimInfoList() {
        return himInfoList;
    }

    /**
     * Relevant reductions DTO
     */
    public static final class RelevantReduction {
        /**
         * The JSON key text is converted by the adapter into mText.
         */
        @JsonAdapter(InternationalStringAdapter.class)
        @SerializedName("text")
        public InternationalString mText;

        /**
         * Kept as a plain string rather than an enum, so any value sent in the response is
         * preserved as is.
         */
        @SerializedName("type")
        public String mType;

        public InternationalString getText() {
            return mText;
        }

        public String getType() {
            return mType;
        }
    }

    public static final class CityticketAdditionalPrice {
        /**
         * Primitive, so a missing surcharge reads as 0.0. The boxed mSaving stays null when
         * absent, which lets callers tell a missing saving from a zero saving.
         */
        public double surcharge;

        @SerializedName("saving")
        public Double mSaving;

        public double getSurcharge() {
            return surcharge;
        }

        public Double getSaving() {
            return mSaving;
        }

        @Override
        public String toString() {
            return "CityticketAdditionalPrice{" +
                    "surcharge=" + surcharge +
                    "saving=" + mSaving +
                    '}';
        }
    }

    /**
     * Price block of an OfferExtra and of CurrentlySelected. surcharge, total and price are
     * primitives that default to 0.0 when absent, and only mSaving can be null.
     */
    public static final class ExtraPrice {
        public double surcharge;
        public double total;
        public double price;

        @SerializedName("saving")
        public Double mSaving;

        public double getSurcharge() {
            return surcharge;
        }

        public double getTotal() {
            return total;
        }

        public Double getSaving() { return mSaving; }

        @Override
        public String toString() {
            return "ExtraPrice{" +
                    "surcharge=" + surcharge +
                    "price=" + price +
                    "savings=" + mSaving +
                    '}';
        }
    }

    /**
     * One entry of OfferExtra.additionalSurcharges: an extraId string, a surcharge that defaults
     * to 0.0 and a nullable saving.
     */
    public static final class AdditionalSurcharge {
        public String extraId;
        public double surcharge;

        @SerializedName("saving")
        public Double mSaving;

        public String getExtraId() {
            return extraId;
        }

        public double getSurcharge() {
            return surcharge;
        }

        public Double getSaving() { return mSaving; }

        @Override
        public String toString() {
            return "AdditionalSurcharge{" +
                    "extraId='" + extraId + '\'' +
                    ", surcharge=" + surcharge +
                    ", savings=" + mSaving +
                    '}';
        }
    }

    public static final class ScopeElement {
        public String name;
        /**
         * Primitive int, so a missing index reads as 0, which cannot be told apart from an
         * explicit 0.
         */
        public int sectionIdx;

        public String getName() {
            return name;
        }

        public int getSectionIdx() {
            return sectionIdx;
        }

        @Override
        public String toString() {
            return "ScopeElement{" +
                    "name='" + name + '\'' +
                    ", sectionIdx=" + sectionIdx +
                    '}';
        }
    }

    /**
     * Pairs two ScopeElement ends; Offer.reducedScope holds a list of these.
     */
    public static final class Scope {
        public ScopeElement from;

        public ScopeElement to;

        public ScopeElement getFrom() {
            return from;
        }

        public ScopeElement getTo() {
            return to;
        }

        @Override
        public String toString() {
            return "Scope{" +
                    "from=" + from +
                    ", to=" + to +
                    '}';
        }
    }

    public static final class ReservationScope {

        /**
         * Bound to the JSON key scope. The boxed Integer elements can hold nulls if the JSON array
         * contains them. OfferExtra.reservationScopes holds a list of these objects.
         */
        public List<Integer> scope;
        public List<Integer> getScope() { return scope; }

        @Override
        public String toString() {
            return "ReservationScope{" +
                    "scope=" + scope +
                    '}';
        }
    }

    /**
     * Extras selected for giver offer - could be null for unselected offers
     */
    public static final class CurrentlySelected {
        /**
         * The night-train part of the current selection. toString prints notes and nighttrain but
         * not price.
         */
        public CurrentlySelectedNighttrain nighttrain;

        public List<Note> notes;

        public ExtraPrice price;

        public CurrentlySelectedNighttrain getNighttrain() {
            return nighttrain;
        }

        public List<Note> getNotes() {
            return notes;
        }

        public ExtraPrice getPrice() {
            return price;
        }

        @Override
        public String toString() {
            return "CurrentlySelected{" +
                    "notes=" + notes +
                    ", nighttrain=" + nighttrain +
                    '}';
        }

        /**
         * Wrapper whose only content is an accommodation category, typed by the class nested in
         * Selection, so this response reuses that type.
         */
        public static final class CurrentlySelectedNighttrain {

            public Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory accommodationCategory;

            @Override
            public String toString() {
                return "CurrentlySelectedNighttrain{" +
                        "accommodationCategory=" + accommodationCategory +
                        '}';
            }

            public Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory getAccommodationCategory() {
                return accommodationCategory;
            }
        }
    }

    /**
     * Specific {@link Extra} selection configuration
     */
    public static final class OfferExtra {

        /**
         * Plain string id of an offer; nothing in this class resolves it against Offers.offers.
         */
        public String offerId;

        public ExtraPrice price;

        /**
         * required and defaultSelected are primitives and default to false when absent.
         */
        public boolean required;

        public boolean defaultSelected;

        /**
         * Lists of plain strings; no code here checks them against the ids of extras.
         */
        public List<String> requiredExtras;

        public List<String> excludedExtras;

        public List<Note> notes;

        public List<ReservationScope> reservationScopes;

        public List<AdditionalSurcharge> additionalSurcharges;

        /**
         * The only OfferExtra field with a setter, so it can be replaced after parsing; it may be
         * null for unselected offers.
         */
        public CurrentlySelected currentlySelected;
        public boolean isDefaultSelected() { return defaultSelected; }
        public String getOfferId() {
            return offerId;
        }

        public ExtraPrice getPrice() {
            return price;
        }

        public boolean isRequired() {
            return required;
        }

        public List<String> getRequiredExtras() {
            return requiredExtras;
        }

        public List<String> getExcludedExtras() {
            return excludedExtras;
        }

        public List<Note> getNotes() {
            return notes;
        }

        public List<AdditionalSurcharge> getAdditionalSurcharges() {
            return additionalSurcharges;
        }

        public CurrentlySelected getCurrentlySelected() {
            return currentlySelected;
        }

        /**
         * Overwrites the parsed value and accepts null.
         */
        public void setCurrentlySelected(CurrentlySelected currentlySelected) {
            this.currentlySelected = currentlySelected;
        }

        public List<ReservationScope> getReservationScopes() { return reservationScopes; }

        @Override
        public String toString() {
            return "OfferExtra{" +
                    "offerId='" + offerId + '\'' +
                    ", price=" + price +
                    ", required=" + required +
                    ", requiredExtras=" + requiredExtras +
                    ", excludedExtras=" + excludedExtras +
                    ", notes=" + notes +
                    ", reservationScopes=" + reservationScopes +
                    ", additionalSurcharges=" + additionalSurcharges +
                    ", currentlySelected=" + currentlySelected +
                    ", defaultSelected=" + defaultSelected +
                    '}';
        }
    }

    /**
     * Extra is an optional {@link Offer} add-on that could be purchased. This entity has offer item booking name ID - see {@link #type}
     */
    public static final class Extra {

        public enum ExtraType {
            @SerializedName ("firstClass") FIRST_CLASS,
            @SerializedName ("reservation") RESERVATION,
            @SerializedName ("bikebay") BIKE_BAY,
            @SerializedName("businessClass") BUSINESS_CLASS,
            @SerializedName ("unknown") UNKNOWN,
            @SerializedName ("installmentPayment") INSTALLMENT_PAYMENT,
            @SerializedName ("conditional") CONDITIONAL,
            @SerializedName ("default") DEFAULT
        }

        public String id;

        /**
         * May be null after parsing; read it through getType, which substitutes UNKNOWN.
         */
        public ExtraType type;

        public boolean selected;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        public List<Note> notes;

        /**
         * OfferExtra configurations for this extra, each carrying its own price, notes and
         * constraints.
         */
        public List<OfferExtra> offers;

        public boolean disabled;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString linkTitle;

        public ExtraType getType() {
            // Null-safe accessor that every extra lookup in Offers relies on. toString prints the
            // raw field, so it can show null where getType shows UNKNOWN.
            return type == null ? ExtraType.UNKNOWN : type;
        }

        public String getId() {
            return id;
        }

        public boolean isSelected() {
            return selected;
        }

        public InternationalString getTitle() {
            return title;
        }

        public List<Note> getNotes() {
            return notes;
        }

        public List<OfferExtra> getOffers() {
            return offers;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public InternationalString getLinkTitle() {
            return linkTitle;
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "id='" + id + '\'' +
                    ", type=" + type +
                    ", selected=" + selected +
                    ", title=" + title +
                    ", notes=" + notes +
                    ", offers=" + offers +
                    ", disabled=" + disabled +
                    ", linkTitle=" + linkTitle +
                    '}';
        }
    }

    /**
     * Types notes includes - allows for offer extra selection
     */
    public static final class Note {
        /**
         * Type of note for self-sufficient validation
         */
        public enum NoteType {
            /**
             * There is no fallback constant here, so a type string that matches none of these
             * leaves Note.type null, and getType returns that null.
             */
            @SerializedName("selected") SELECTED,
            @SerializedName("deselected") DESELECTED,
            @SerializedName("default") DEFAULT
        }

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString text;

        public NoteType type;

        public InternationalString getText() {
            return text;
        }

        public NoteType getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Note{" +
                    "text=" + text +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Offer pricing details can be accessed from this entity
     */
    public static final class Offer {

        /**
         * getId throws IllegalStateException when this is null, but getOnlyReservationOfferId
         * reads the field directly.
         */
        public String id;

        @SerializedName("relevantReductions")
        public List<RelevantReduction> mRelevantReductions;

        public String category;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString specialNote;

        public ValidityWarning validityWarning;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString availableClassNote;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        public List<Note> notes;
        /**
         * Treated as required: getPrice throws instead of returning null.
         */
        public Price price;

        public List<Scope> reducedScope;

        public ValidityInfo validityInfo;

        /**
         * Parsed and printed by toString, but it has no getter.
         */
        public boolean userSelected;

        /**
         * Shares its name with the isCustomerCard method; Gson binds the JSON key isCustomerCard
         * to the field.
         */
        public boolean isCustomerCard;

        public boolean registrationRequired;

        public ValidityInfo getValidityInfo() {
            return validityInfo;
        }

        public String getId() {
            // Fails on a missing id instead of handing null to callers.
            if(id == null) {
                throw new IllegalStateException("id cannot be null");
            }
            return id;
        }

        public boolean isCustomerCard() {
            return isCustomerCard;
        }

        public InternationalString getTitle() {
            return title;
        }

        public String getCategory() {
            return category;
        }

        public List<Note> getNotes() {
            return notes;
        }

        public Price getPrice() {
            // The same check as getId, so callers never receive a null Price.
            if(price == null) {
                throw new IllegalStateException("price cannot be null");
            }
            return price;
        }

        public List<Scope> getReducedScope() { return reducedScope; }

        public InternationalString getSpecialNote() {
            return specialNote;
        }

        public ValidityWarning getValidityWarning() {
            return validityWarning;
        }

        public InternationalString getAvailableClassNote() {
            return availableClassNote;
        }

        public List<RelevantReduction> getRelevantReductions() {
            return mRelevantReductions;
        }

        public boolean isRegistrationRequired() {
            return registrationRequired;
        }

        @Override
        public String toString() {
            return "Offer{" +
                    "id='" + id + '\'' +
                    ", title=" + title +
                    ", specialNote=" + specialNote +
                    ", category='" + category + '\'' +
                    ", notes=" + notes +
                    ", price=" + price +
                    ", reducedScope=" + reducedScope +
                    ", userSelected=" + userSelected +
                    ", validityWarning=" + validityWarning +
                    ", validityInfo=" + validityInfo +
                    ", registrationRequired=" + registrationRequired +
                    '}';
        }

        /**
         * Title and message are plain strings here, not InternationalString values like the other
         * Offer texts.
         */
        public static final class ValidityWarning {
            public String title;

            public String message;

            public String getTitle() {
                return title;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public static final class Nighttrain {

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        public List<AccommodationGroup> accommodationGroups;

        public TrainConnection from;

        public TrainConnection to;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString detailsLink;

        public List<AccommodationGroup> getAccommodationGroups() {
            // Checks on every call. A null list throws the "cannot be null" IllegalStateException
            // and an empty list throws the "at least 1 element" one. A list of one or more groups
            // is returned as is. toString reads the field directly and never throws.
            if(accommodationGroups == null) {
                throw new IllegalStateException("accommodationGroups cannot be null");
            }
            if(accommodationGroups.size() < 1) {
                throw new IllegalStateException("accommodationGroups must have at least 1 element");
            }
            return accommodationGroups;
        }

        public InternationalString getTitle() { return title; }

        public TrainConnection getFrom() { return from; }

        public TrainConnection getTo() { return to; }

        public InternationalString getDetailsLink() { return detailsLink; }

        @Override
        public String toString() {
            return "Nighttrain{" +
                    "accommodationGroups=" + accommodationGroups +
                    '}';
        }

        public static class TrainConnection {
            /**
             * The only content of the from and to objects of the night train.
             */
            public String name;
            public String getName() { return name; }
        }

        public static final class AccommodationGroup {

            public enum IdType {
                SE,
                LE,
                BE
            }

            public IdType id;
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString title;
            /**
             * Can be changed after parsing through setSelected.
             */
            public boolean selected;
            public List<OfferExtra> offers;
            public List<Note> notes;
            public List<AccommodationCategoryGroup> accommodationCategoryGroups;
            /**
             * Exposed as getImageUrl, not getImage.
             */
            public String image;

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString detailsLink;

            public List<Note> getNotes() {
                return notes;
            }

            public List<AccommodationCategoryGroup> getAccommodationCategoryGroups() {
                return accommodationCategoryGroups;
            }

            @Override
            public String toString() {
                return "AccommodationGroup{" +
                        " id=" + id +
                        ", offers=" + offers +
                        ", selected=" + selected +
                        ", title=" + title +
                        '}';
            }

            public InternationalString getTitle() {
                return title;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Changes only this in-memory flag; nothing here updates other groups or their
             * OfferExtra entries.
             */
            public void setSelected(boolean selected) { this.selected = selected; }

            public List<OfferExtra> getOffers() {
                return offers;
            }

            public IdType getId() {
                return id;
            }

            public String getImageUrl() { return image; }

            public InternationalString getDetailsLink() { return detailsLink; }
        }
    }

    public static final class CityticketItem {

        public String id;

        /**
         * Price with a surcharge that defaults to 0.0 and a saving that can be null.
         */
        public CityticketAdditionalPrice price;

        public List<Note> notes;

        public boolean selected;
        /**
         * Two validity forms: validities holds dated entries with a selected flag, while validity
         * holds plain strings.
         */
        public List<ICityticketValidity> validities;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        public List<String> validity;

        @SerializedName("relevantReductions")
        public List<RelevantReduction> mRelevantReductions;


        public String getId() {
            return id;
        }

        public List<Note> getNotes() {
            return notes;
        }

        public CityticketAdditionalPrice getPrice() {
            return price;
        }

        public boolean isSelected() {
            return selected;
        }
        public InternationalString getTitle() {
            return title;
        }
        public List<ICityticketValidity> getValidities() {
            return validities;
        }

        public List<String> getValidity() {
            return validity;
        }

        public List<RelevantReduction> getRelevantReductions() {
            return mRelevantReductions;
        }

        @Override
        public String toString() {
            return "CityticketItem{" +
                    "id='" + id + '\'' +
                    ", notes=" + notes +
                    ", price=" + price +
                    ", selected=" + selected +
                    ", title=" + title +
                    ", validities=" + validities +
                    ", validity=" + validity +
                    '}';
        }
    }

    public static final class ICityticketValidity {

        /**
         * Keeps the raw date string from the JSON; no parsing happens here.
         */
        public String date;

        public boolean selected;

        public String getDate() {
            return date;
        }

        public boolean isSelected() {
            return selected;
        }

        @Override
        public String toString() {
            return "ICityticketValidity{" +
                    "date='" + date + '\'' +
                    ", selected=" + selected +
                    '}';
        }
    }

    /**
     * Both amounts are boxed, so either can be null when the response omits it, unlike
     * CityticketAdditionalPrice, whose surcharge falls back to 0.0.
     */
    public static final class TouristExtraAdditionalPrice {
        public Double surcharge;

        @SerializedName("saving")
        public Double mSaving;


        public Double getSurcharge() {
            return surcharge;
        }

        public Double getSaving() {
            return mSaving;
        }

        @Override
        public String toString() {
            return "TouristExtraAdditionalPrice{" +
                    "surcharge=" + surcharge +
                    "saving=" + mSaving +
                    '}';
        }
    }

    public static final class TouristExtraItem {

        public static final class TouristExtraValidity {

            public String date;

            public boolean selected;

            public String getDate() {
                return date;
            }

            public boolean isSelected() {
                return selected;
            }

            @Override
            public String toString() {
                return "TouristExtraValidity{" +
                        "date='" + date + '\'' +
                        ", selected=" + selected +
                        '}';
            }
        }

        public String id;

        public TouristExtraAdditionalPrice price;

        public List<String> validity;

        public List<TouristExtraValidity> validities;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString acquisitionWarning;

        /**
         * Boxed, so null when absent rather than 0.0.
         */
        public Double basePrice;

        public boolean selected;

        public boolean disabled;

        public List<Note> notes;

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        /**
         * Primitive int that defaults to 0; toString prints it, but it has no getter.
         */
        public int titleString;

        @SerializedName("relevantReductions")
        public List<RelevantReduction> mRelevantReductions;

        public String getId() {
            return id;
        }

        public TouristExtraAdditionalPrice getPrice() {
            return price;
        }

        public List<String> getValidity() {
            return validity;
        }

        public List<TouristExtraValidity> getValidities() {
            return validities;
        }

        public InternationalString getAcquisitionWarning() {
            return acquisitionWarning;
        }

        public Double getBasePrice() {
            return basePrice;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public List<Note> getNotes() {
            return notes;
        }

        public InternationalString getTitle() {
            return title;
        }

        public List<RelevantReduction> getRelevantReductions() {
            return mRelevantReductions;
        }

        @Override
        public String toString() {
            return "TouristExtraItem{" +
                    "disabled=" + disabled +
                    ", id='" + id + '\'' +
                    ", notes=" + notes +
                    ", price=" + price +
                    ", selected=" + selected +
                    ", title=" + title +
                    ", validities=" + validities +
                    ", validity=" + validity +
                    ", acquisitionWarning=" + acquisitionWarning +
                    ", basePrice=" + basePrice +
                    ", titleString=" + titleString +
                    '}';
        }
    }

    /**
     * Groups tourist extra items under one details link and one image.
     */
    public static final class TouristExtra {

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString detailsLink;

        public String image;

        public List<TouristExtraItem> items;

        public InternationalString getDetailsLink() {
            return detailsLink;
        }

        public String getImage() {
            return image;
        }

        public List<TouristExtraItem> getItems() {
            return items;
        }

        @Override
        public String toString() {
            return "TouristExtra{" +
                    "detailsLink=" + detailsLink +
                    ", image='" + image + '\'' +
                    ", items=" + items +
                    '}';
        }
    }

    public boolean isOfferError() {
        return offerError;
    }

    @Override
    public String toString() {
        // Prints the fields directly, so logging never triggers the exceptions of the checking
        // getters.
        return "Offers{" +
                "selectedOfferId='" + selectedOfferId + '\'' +
                ", acquisitionWarning=" + acquisitionWarning +
                ", acquisitionWarningTitle=" + acquisitionWarningTitle +
                ", citytickets=" + citytickets +
                ", connection=" + connection +
                ", offers=" + offers +
                ", extras=" + extras +
                ", touristExtras=" + touristExtras +
                ", onlyReservationOfferId='" + onlyReservationOfferId + '\'' +
                ", nighttrain=" + nighttrain +
                ", offerError=" + offerError +
                '}';
    }
}
