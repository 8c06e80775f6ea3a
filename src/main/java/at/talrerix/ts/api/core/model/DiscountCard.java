package at.talrerix.ts.api.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Representation of discount cards that are bound to a user account.
 */
public final class DiscountCard {

    /**
     * The card navigation value: "ticket".
     */
    public static final String CARD_NAVIGATION_TICKET = "ticket";

    /**
     * The card navigation value: "none".
     */
    public static final String CARD_NAVIGATION_NONE = "none";

    /**
     * The card navigation value: "discountCard".
     */
    public static final String CARD_NAVIGATION_DISCOUNT_CARD = "discountCard";

    /**
     * The card navigation value: "nativeTSDiscountCard".
     */
    public static final String CARD_NAVIGATION_DISCOUNT_CARD_FROM_CARDS = "nativeTSDiscountCard";

    /**
     * The identifier from the backand.
     */
    public Integer cardId;

    /**
     * Is null for KKMS cards.<br>
     * Defines the card type and the card product name from the backand.
     */
    public Integer domainCardId;

    /**
     * Name used to display the discount card on views.
     */
    public String name;

    /**
     * The card identifier from the backend.
     */
    public String cardNumber;

    /**
     * The identifier of the customer account that a discount card was issued on.<br>
     * Set for non-KKMS cards only.
     */
    public String customerId;

    /**
     * The image of the discount card. If omitted, then no image is available.
     */
    public String image;

    /**
     * {@code true} if a card number is mandatory in order to take the enjoy this card for pre-selection.
     */
    public boolean numberRequired;

    /**
     * {@code true} if a special validation has to be used with the card.
     */
    public boolean isChallenged;

    /**
     * {@code true} if the card is issued for another user than the actual customer account user.
     */
    public boolean isFamily;

    /**
     * Flag indicating if this card may be deleted (detached).
     */
    @Nullable
    public Boolean deletable;

    /**
     * Validity start of the card.
     */
    public String validFrom;

    /**
     * Validity end of the card yyyyMMdd: Set for non-KKMS cards only.
     */
    public String validTo;

    /**
     * The person of whom the card was added (could be the user himself).
     */
    public PersonProfile person;

    /**
     * {@code true} if the discount card is from the KKMS database.
     */
    public boolean isFromKkms;

    /**
     * Id of the KKMS card in our database.<br>
     * Set for KKMS cards only.
     */
    public Integer kkmsCardId;

    /**
     * The KDB identifier of the card.
     */
    public String kdbId;

    /**
     * The list of partners used to filter the regular KDB discounts cards.
     */
    public List<String> individualCooperationPartners;

    /**
     * card product class
     */
    public String cardProductClass;

    /**
     * {@code true} if the discount card is available for mobile registration
     */
    public boolean availableForMobile;

    /**
     * {@code true} if the discount card is the customer's main card
     */
    public boolean mainCard;

    /**
     * {@code true} if the discount card is selectable in an order
     */
    public boolean isSelectable;

    /**
     * {@code true} if the discount card is mergeable into the customer account
     */
    public boolean isMergeableIntoCustomerAccount;

    /**
     * card navigation on how to get the the product.<br>
     * null navigation is interpreted as no specific navigation.
     */
    @Nullable
    @SerializedName("cardNavigation")
    public String mCardNavigation;

    /**
     * spus order part ID of the card product itself (if known).<br>
     * null section order part ID is interpreted as no specific section.
     */
    @Nullable
    @SerializedName("orderPartId")
    public String mOrderPartId;

    /**
     * states if this card is a native ticket discount card.
     */
    @SerializedName("isNativeTSCard")
    public boolean mIsNativeTsCard;

    /**
     * The card product classes.
     */
    public enum CardProductClassEnum {
        /**
         * The constants are lower case, so they compare directly with the cardProductClass string
         * through valueOf.
         */
        none,
        school,
        business,
        siemens,
        vorteil,
        oesterreich,
        customercard
    }

    /**
     * Leaves every field at its default: booleans false, references null, so isDeletable is true.
     */
    public DiscountCard() {
        super();
    }

    /**
     * Create a new Object with mandatory parameters.
     *
     * @param orderPartId The spus order part.
     * @param cardNavigation The card navigation of the order part.
     */
    public DiscountCard(@NonNull final String orderPartId, @Nullable final String cardNavigation){
        // Only these two fields are set; everything else stays at its default, as with the empty
        // constructor.
        mOrderPartId = orderPartId;
        mCardNavigation = cardNavigation;
    }

    /**
     * Copy constructor that makes a shallow copy of a discount card.
     *
     * @param copy The discount card to copy.
     */
    public DiscountCard(DiscountCard copy) {
        // The shallow copy shares person and individualCooperationPartners with the source, so
        // changes to them show in both cards.
        this.cardId = copy.cardId;
        this.domainCardId = copy.domainCardId;
        this.name = copy.name;
        this.cardNumber = copy.cardNumber;
        this.customerId = copy.customerId;
        this.image = copy.image;
        this.numberRequired = copy.numberRequired;
        this.isChallenged = copy.isChallenged;
        this.isFamily = copy.isFamily;
        this.deletable = copy.deletable;
        this.validFrom = copy.validFrom;
        this.validTo = copy.validTo;
        this.person = copy.person;
        this.isFromKkms = copy.isFromKkms;
        this.kkmsCardId = copy.kkmsCardId;
        this.kdbId = copy.kdbId;
        this.individualCooperationPartners = copy.individualCooperationPartners;
        this.cardProductClass = copy.cardProductClass;
        this.availableForMobile = copy.availableForMobile;
        this.mainCard  = copy.mainCard;
        this.isSelectable  = copy.isSelectable;
        this.isMergeableIntoCustomerAccount = copy.isMergeableIntoCustomerAccount;

        // The copy includes the navigation, order part and native flag fields as well.
        mCardNavigation = copy.mCardNavigation;
        mOrderPartId = copy.mOrderPartId;
        mIsNativeTsCard = copy.mIsNativeTsCard;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints cardNumber and customerId in full. isMergeableIntoCustomerAccount is not printed.
        return "DiscountCard{"
                + "cardId=" + cardId
                + ", domainCardId=" + domainCardId
                + ", name='" + name + '\''
                + ", cardNumber='" + cardNumber + '\''
                + ", customerId='" + customerId + '\''
                + ", image='" + image + '\''
                + ", numberRequired=" + numberRequired
                + ", isChallenged=" + isChallenged
                + ", isFamily=" + isFamily
                + ", deletable=" + deletable
                + ", validFrom='" + validFrom + '\''
                + ", validTo='" + validTo + '\''
                + ", person=" + person
                + ", isFromKkms=" + isFromKkms
                + ", kkmsCardId=" + kkmsCardId
                + ", kdbId='" + kdbId + '\''
                + ", individualCooperationPartners=" + individualCooperationPartners
                + ", cardProductClass='" + cardProductClass + '\''
                + ", availableForMobile=" + availableForMobile
                + ", mainCard=" + mainCard
                + ", isSelectable=" + isSelectable
                + ", cardNavigation=" + mCardNavigation
                + ", orderPartId=" + mOrderPartId
                + ", isNativeTsCard=" + mIsNativeTsCard
                + '}';
    }

    /**
     * The name that can be shown in the user interface.
     *
     * @return The name of the Discount Card
     */
    public String getName() {
        return name;
    }

    /**
     * Get the image of the discount card.
     *
     * @return The image
     */
    @Nullable
    public String getImage() {
        return image;
    }

    @Nullable
    public Integer getCardId() {
        return cardId;
    }

    public String getCardProductClass() {
        return cardProductClass;
    }

    /**
     * Get the card number of the user.
     *
     * @return The card number or an empty string if the card does not have a number.
     */
    public String getCardNumber() {
        // Never returns null: a missing number comes back as an empty string, so this getter
        // cannot tell "absent" from "empty".
        return cardNumber == null ? "" : cardNumber;
    }

    /**
     * Sets the card number of the user.
     *
     * @param cardNumber the card number of the user
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * {@code true} if a card number is mandatory in order to take the enjoy this card for pre-selection.
     *
     * @return True if every user having this card must enter a cardnumber during the order.
     */
    public boolean isNumberRequired() {
        return numberRequired;
    }

    /**
     * Specifies, that the number (or customer) requires a special validation with this card.
     *
     * @return True if the number is required for this card.
     */
    public boolean isChallenged() {
        return isChallenged;
    }

    /**
     * Shows the family selection tile in a card selection view.
     *
     * @return True if the card always refers to more than one user.
     */
    public boolean isFamily() {
        return isFamily;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    /**
     * Returns the same value as getValidTo.
     */
    public String getValidToString() {
        return validTo;
    }

    /**
     * Returns the same value as getValidFrom.
     */
    public String getValidFromString() {
        return validFrom;
    }

    public String getCustomerId() {
        return customerId;
    }

    public PersonProfile getPerson() {
        return person;
    }

    public boolean isFromKkms() {
        return isFromKkms;
    }

    public Integer getKkmsCardId() {
        return kkmsCardId;
    }

    public Integer getDomainCardId() {
        return domainCardId;
    }

    public boolean isAvailableForMobile() {
        return availableForMobile;
    }

    /**
     * Return a list of String values indicating visibility for individually loaded cards.
     * Empty or {@code null} means visible.
     *
     * @return the list of partner
     */
    @Nullable
    public List<String> getIndividualCooperationPartners() {
        return individualCooperationPartners;
    }

    /**
     * Gets the information if this card may be deleted (detached).
     * If the information is absent this card is deletable.
     *
     * @return {@code true} if {@code null} or {@code true}, {@code false} if {@code false}.
     */
    public boolean isDeletable() {
        // Treats a missing flag as deletable, so only an explicit false blocks detaching.
        return deletable == null || deletable;
    }

    /**
     * {@code true} if the discount card is the customer's main card
     */
    public boolean isMainCard() {
        return mainCard;
    }

    /**
     * {@code true} if the discount card is selectable in an order
     */
    public boolean isSelectable() {
        return isSelectable;
    }

    /**
     * {@code true} if the discount card is mergeable into the customer account
     */
    public boolean isMergeableIntoCustomerAccount() {
        return isMergeableIntoCustomerAccount;
    }

    /**
     * Returns the card navigation value the card has got.
     *
     * @return The card navigation: "none", "discountCard", "ticket"
     */
    @Nullable
    public String getCardNavigation() {
        return mCardNavigation;
    }

    /**
     * Returns the spus order part ID, if any, of the order this card is booked on.
     *
     * @return The order part ID of the order part with this discount card, else {@code null}.
     */
    @Nullable
    public String getOrderPartId() {
        return mOrderPartId;
    }

    /**
     * If {@code true} the discount card is an native ticket discount card.
     *
     * @return {@code true} if the discount card is an native ticket discount card
     */
    public boolean isNativeTsCard() {
        return mIsNativeTsCard;
    }

    /**
     * Returns a copy of this Card.
     *
     * @return A new DiscountCard with the same Values.
     */
    public DiscountCard copyCard(){
        // This copy goes through the getters, so it differs from the copy constructor. A null
        // cardNumber becomes "", and a null deletable becomes true. kdbId, mainCard and
        // isSelectable have no builder setter, so they are assigned to the builder fields directly.
        final DiscountCardBuilder builder = new DiscountCardBuilder();
        builder.cardId(getCardId());
        builder.domainCardId(getDomainCardId());
        builder.name(getName());
        builder.cardNumber(getCardNumber());
        builder.customerId(getCustomerId());
        builder.image(getImage());
        builder.numberRequired(isNumberRequired());
        builder.isChallenged(isChallenged());
        builder.isFamily(isFamily());
        builder.deletable(isDeletable());
        builder.validTo(getValidToString());
        builder.validFrom(getValidFromString());
        builder.person(getPerson());
        builder.isFromKkms(isFromKkms());
        builder.kkmsCardId(getKkmsCardId());
        builder.cardProductClass(getCardProductClass());
        builder.availableForMobile(isAvailableForMobile());
        builder.individualCooperationPartners(getIndividualCooperationPartners());
        builder.isMergeableIntoCustomerAccount(isMergeableIntoCustomerAccount());
        builder.kdbId = kdbId;
        builder.mainCard = isMainCard();
        builder.isSelectable = isSelectable();

        builder.cardNavigation(getCardNavigation());
        builder.orderPartId(getOrderPartId());
        builder.isNativeTsCard(isNativeTsCard());

        return builder.build();
    }

    /**
     * Builder with chaining methods for a card object.
     */
    public static final class DiscountCardBuilder {
        /**
         * The fields are public and the setters chain by returning this; build copies whatever the
         * fields hold at that moment.
         */
        public Integer cardId;
        public Integer domainCardId;
        public String name;
        public String cardNumber;
        public String customerId;
        public String image;
        public boolean numberRequired;
        public boolean isChallenged;
        public boolean isFamily;
        public Boolean deletable;
        public String validFrom;
        public String validTo;
        public PersonProfile person;
        public boolean isFromKkms;
        public Integer kkmsCardId;
        /**
         * No setter exists for kdbId, mainCard or isSelectable; only direct field assignment sets
         * them.
         */
        public String kdbId;
        public List<String> individualCooperationPartners;
        public String cardProductClass;
        public boolean availableForMobile;
        public boolean mainCard;
        public boolean isSelectable;
        public boolean isMergeableIntoCustomerAccount;

        public String mCardNavigation;
        public String mOrderPartId;
        public boolean mIsNativeTsCard;

        public DiscountCardBuilder() {
        }

        public DiscountCardBuilder cardId(Integer cardId) {
            this.cardId = cardId;
            return this;
        }

        public DiscountCardBuilder domainCardId(Integer domainCardId) {
            this.domainCardId = domainCardId;
            return this;
        }

        public DiscountCardBuilder name(String name) {
            this.name = name;
            return this;
        }

        public DiscountCardBuilder cardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public DiscountCardBuilder customerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public DiscountCardBuilder image(String image) {
            this.image = image;
            return this;
        }

        public DiscountCardBuilder numberRequired(boolean numberRequired) {
            this.numberRequired = numberRequired;
            return this;
        }

        public DiscountCardBuilder isChallenged(boolean isChallenged) {
            this.isChallenged = isChallenged;
            return this;
        }

        public DiscountCardBuilder isFamily(boolean isFamily) {
            this.isFamily = isFamily;
            return this;
        }

        public DiscountCardBuilder deletable(Boolean deletable) {
            this.deletable = deletable;
            return this;
        }

        public DiscountCardBuilder validTo(String validTo) {
            this.validTo = validTo;
            return this;
        }

        public DiscountCardBuilder validFrom(String validFrom) {
            this.validFrom = validFrom;
            return this;
        }

        public DiscountCardBuilder person(PersonProfile person) {
            this.person = person;
            return this;
        }

        public DiscountCardBuilder isFromKkms(boolean isFromKkms) {
            this.isFromKkms = isFromKkms;
            return this;
        }

        public DiscountCardBuilder kkmsCardId(Integer kkmsCardId) {
            this.kkmsCardId = kkmsCardId;
            return this;
        }

        public DiscountCardBuilder cardProductClass(String cardProductClass) {
            this.cardProductClass = cardProductClass;
            return this;
        }

        public DiscountCardBuilder availableForMobile(boolean availableForMobile) {
            this.availableForMobile = availableForMobile;
            return this;
        }

        public DiscountCardBuilder individualCooperationPartners(List<String> individualCooperationPartners) {
            this.individualCooperationPartners = individualCooperationPartners;
            return this;
        }

        public DiscountCardBuilder isMergeableIntoCustomerAccount(boolean mergeableIntoCustomerAccount) {
            this.isMergeableIntoCustomerAccount = mergeableIntoCustomerAccount;
            return this;
        }

        public DiscountCardBuilder cardNavigation(String cardNavigation) {
            this.mCardNavigation = cardNavigation;
            return this;
        }

        public DiscountCardBuilder orderPartId(String orderPartId) {
            this.mOrderPartId = orderPartId;
            return this;
        }

        public DiscountCardBuilder isNativeTsCard(boolean isNativeTsCard) {
            this.mIsNativeTsCard = isNativeTsCard;
            return this;
        }

        /**
         * Each call makes a fresh card, but list and person references are shared, not copied.
         */
        public DiscountCard build() {
            DiscountCard card = new DiscountCard();
            card.cardId = this.cardId;
            card.domainCardId = this.domainCardId;
            card.name = this.name;
            card.cardNumber = this.cardNumber;
            card.customerId = this.customerId;
            card.image = this.image;
            card.numberRequired = this.numberRequired;
            card.isChallenged = this.isChallenged;
            card.isFamily = this.isFamily;
            card.deletable = this.deletable;
            card.validFrom = this.validFrom;
            card.validTo = this.validTo;
            card.person = this.person;
            card.isFromKkms = this.isFromKkms;
            card.kkmsCardId = this.kkmsCardId;
            card.kdbId = this.kdbId;
            card.individualCooperationPartners = this.individualCooperationPartners;
            card.cardProductClass = this.cardProductClass;
            card.availableForMobile = this.availableForMobile;
            card.mainCard = this.mainCard;
            card.isSelectable = this.isSelectable;
            card.isMergeableIntoCustomerAccount = this.isMergeableIntoCustomerAccount;

            card.mCardNavigation = this.mCardNavigation;
            card.mOrderPartId = this.mOrderPartId;
            card.mIsNativeTsCard = this.mIsNativeTsCard;
            return card;
        }
    }
}
