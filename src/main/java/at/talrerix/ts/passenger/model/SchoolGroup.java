/*
 * Stores a group as a remembered transport object, adding a group size, a number of attendants and
 * its own discount card list. Its mDiscountCards field hides the inherited one, and the overridden
 * getter and setter use this field. So inherited helpers such as addDiscountCard, hasFamilyCard
 * and the text methods see this list. Both lists are parcelled: the inherited one by the
 * superclass, this one after the two counts.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.wording.Wording;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A passenger group that travels together.
 */
public class SchoolGroup extends RememberableTransportObject {

    public int mGroupSize;

    public int mNumberOfAttendants;

    public List<DiscountCard> mDiscountCards;

    public SchoolGroup() {
        super();
    }

    /**
     * The superclass copies its own card list; here the hiding field is copied into a new list of
     * new DiscountCard instances.
     */
    public SchoolGroup(final SchoolGroup value) {
        super(value);
        this.mGroupSize = value.mGroupSize;
        this.mNumberOfAttendants = value.mNumberOfAttendants;

        if (value.mDiscountCards != null) {
            this.mDiscountCards = new ArrayList<>(value.mDiscountCards.size());
            for (DiscountCard card : value.mDiscountCards) {
                this.mDiscountCards.add(new DiscountCard(card));
            }
        }
    }

    /**
     * Reads the superclass part first, then the two counts and the card JSON, in the order
     * writeToParcel writes them; a null or empty string leaves the list null.
     */
    public SchoolGroup(Parcel src) {
        super(src);
        mGroupSize = src.readInt();
        mNumberOfAttendants = src.readInt();

        String discountCardStr = src.readString();


        if (!TextUtils.isEmpty(discountCardStr)) {
            mDiscountCards = GsonHelper.getGson().fromJson(discountCardStr, new TypeToken<List<DiscountCard>>() {
            }.getType());
        }
    }

    @Override
    public String getTitle() {
        return Wording.getString("#travelers.type.school_group");
    }

    public int getGroupSize() {
        return mGroupSize;
    }

    public void setGroupSize(final int groupSize) {
        checkIsEditable();
        this.mGroupSize = groupSize;
    }

    public int getNumberOfAttendants() {
        return mNumberOfAttendants;
    }

    public void setNumberOfAttendants(final int numberOfAttendants) {
        checkIsEditable();
        this.mNumberOfAttendants = numberOfAttendants;
    }

    @Override
    public List<DiscountCard> getDiscountCards() {
        return mDiscountCards;
    }

    @Override
    public void setDiscountCards(List<DiscountCard> discountCards) {
        checkIsEditable();
        this.mDiscountCards = discountCards;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mGroupSize);
        dest.writeInt(mNumberOfAttendants);
        dest.writeString(mDiscountCards == null ? null : GsonHelper.getGson().toJson(mDiscountCards));
    }

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SchoolGroup> CREATOR = new Parcelable.Creator<SchoolGroup>() {
        public SchoolGroup createFromParcel(Parcel source) {
            return new SchoolGroup(source);
        }

        public SchoolGroup[] newArray(int size) {
            return new SchoolGroup[size];
        }
    };

    @Override
    public String getApiType() {
        return "SCHOOL_GROUP";
    }
}
