/*
 * Adds the data kept for remembered passengers or vehicles to a transport object: a remembered
 * flag, an integer id, a color scheme and a list of discount cards. Objects are built empty, from
 * a Parcel, or as deep copies. The setters first call checkIsEditable, so they throw on an object
 * that is not editable. The color scheme and the card list travel through the Parcel as JSON
 * strings. The Parcel constructor must read them after the TransportObject part, in exactly the
 * order writeToParcel writes them.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.text.TextUtils;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.wording.Wording;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class representing everything that can be remembered for later usage.
 */
public abstract class RememberableTransportObject extends TransportObject {

    public boolean mIsRemembered;
    public Integer mKdbId;

    public PersonColorItem mColorScheme;
    public List<DiscountCard> mDiscountCards;

    public RememberableTransportObject() {
        super();
    }

    public RememberableTransportObject(Parcel src) {
        super(src);
        mIsRemembered = src.readByte() != 0;
        // readValue pairs with writeValue in writeToParcel, so a null id stays null instead of
        // becoming 0.
        mKdbId = (Integer) src.readValue(Integer.class.getClassLoader());

        String colorSchemeStr = src.readString();

        // A missing color scheme is written as a null string, and isEmpty treats null like an
        // empty string, so the field then stays null.
        if (!TextUtils.isEmpty(colorSchemeStr)) {
            mColorScheme = GsonHelper.getGson().fromJson(colorSchemeStr, PersonColorItem.class);
        }

        String discountCardStr = src.readString();


        if (!TextUtils.isEmpty(discountCardStr)) {
            // The anonymous TypeToken subclass captures the generic type List<DiscountCard>, which
            // Gson needs to build DiscountCard elements rather than generic maps.
            mDiscountCards = GsonHelper.getGson().fromJson(discountCardStr, new TypeToken<List<DiscountCard>>() {
            }.getType());
        }

    }

    public RememberableTransportObject(final RememberableTransportObject value) {
        super(value);
        this.mIsRemembered = value.mIsRemembered;
        this.mKdbId = value.mKdbId;

        // The copy gets its own PersonColorItem and its own list filled with new DiscountCard
        // instances from their copy constructors.
        if (value.mColorScheme != null) {
            this.mColorScheme = new PersonColorItem(value.mColorScheme);
        }

        if (value.mDiscountCards != null) {
            this.mDiscountCards = new ArrayList<>(value.mDiscountCards.size());
            for (DiscountCard card : value.mDiscountCards) {
                this.mDiscountCards.add(new DiscountCard(card));
            }
        }
    }

    public boolean isRemembered() {
        return mIsRemembered;
    }

    /**
     * @param remembered {@code true} if the object is remembered, false otherwise
     */
    public void setRemembered(boolean remembered) {
        // Throws IllegalAccessError when the object is not editable; the same check guards each
        // setter in this class.
        checkIsEditable();
        this.mIsRemembered = remembered;
    }

    public Integer getKdbId() {
        return mKdbId;
    }

    public void setKdbId(Integer kdbId) {
        checkIsEditable();
        this.mKdbId = kdbId;
    }

    /**
     * Returns the {@link PersonColorItem} for the {@link HumanPassenger}.
     */
    public PersonColorItem getColorScheme() {
        return mColorScheme;
    }

    /**
     * Sets the {@link PersonColorItem} for the {@link HumanPassenger}.
     */
    public void setColorScheme(PersonColorItem colorScheme) {
        checkIsEditable();
        this.mColorScheme = colorScheme;
    }

    /**
     * Adds a new discount card to the list of discount cards.
     *
     * @return true if the list of cards has changed.
     */
    public boolean addDiscountCard(DiscountCard card) {
        // This goes through the getter and setter, so a subclass that overrides them, as
        // SchoolGroup does, receives the card in its own list. A new list is stored through
        // setDiscountCards, which runs the editability check; the result is that of the list's
        // add.
        List<DiscountCard> cards = getDiscountCards();
        if (cards == null) {
            cards = new ArrayList<>();
            setDiscountCards(cards);
        }
        return cards.add(card);
    }

    public List<DiscountCard> getDiscountCards() {
        return mDiscountCards;
    }

    public void setDiscountCards(List<DiscountCard> discountCards) {
        checkIsEditable();
        this.mDiscountCards = discountCards;
    }

    public boolean hasFamilyCard() {
        // A null list counts as having no family card.
        if (getDiscountCards() != null) {
            for (DiscountCard card : getDiscountCards()) {
                if (card.isFamily()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returned discount cards as short text. Only states the number of selected discount cards without listing any of them.
     **/
    public String getDiscountCardsAsShortText() {
        // A null or empty list gives size 0 and the zero text with no count, one card gives the
        // singular text with 1, and three cards give the plural text with 3.
        int size = getDiscountCards() != null ? getDiscountCards().size() : 0;

        if (size != 0) {
            if(size == 1) {
                return Wording.getString("#travelers.editTraveler.discount_one", size);
            } else {
                return Wording.getString("#travelers.editTraveler.discount_many", size);
            }
        } else {
            return Wording.getString("#travelers.editTraveler.discount_zero");
        }
    }

    /**
     * Returned discount cards as long text in a list. Lists all discount cards.
     **/
    public String getDiscountCardsAsLongText() {
        // Joins the card names in list order with ", " between them and nothing after the last, so
        // cards named A and B give "A, B".
        if ((getDiscountCards() == null) || getDiscountCards().isEmpty()) {
            return Wording.getString("#travelers.editTraveler.discount_zero");
        } else {
            StringBuilder discountCardStringBuilder = new StringBuilder();
            Iterator<DiscountCard> iterator = getDiscountCards().iterator();
            while (iterator.hasNext()) {
                discountCardStringBuilder.append(iterator.next().getName());
                if (iterator.hasNext()) {
                    discountCardStringBuilder.append(", ");
                }
            }
            return discountCardStringBuilder.toString();
        }
    }

    /**
     * Clears only the remembered flag and the color scheme, directly on the fields without
     * checkIsEditable; the id and the discount cards are kept.
     */
    public void anonymize() {
        mIsRemembered = false;
        mColorScheme = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order must match the Parcel constructor: flag byte, id, color scheme JSON, then card
        // list JSON; a missing object is written as a null string.
        dest.writeByte((byte) (mIsRemembered ? 1 : 0));
        dest.writeValue(mKdbId);
        dest.writeString(mColorScheme == null ? null : GsonHelper.getGson().toJson(mColorScheme));
        dest.writeString(mDiscountCards == null ? null : GsonHelper.getGson().toJson(mDiscountCards));
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
