/*
 * Models an adult human passenger who can hold a list of child or juvenile passengers, and rejects
 * ages below ChildOrJuvenile.MAX_JUVENILE_AGE. Public mutators such as addChildAdult,
 * setChildrenAdult and removeChildAdult call checkIsEditable first. The *Internal variants change
 * mChildren without that check. The Parent interface overrides just forward to the Adult-typed
 * versions. Parceling writes the base passenger, then a child count, then each child with flag
 * 1000. The Parcel constructor reads them back and links each child to this adult.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.text.TextUtils;

import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.passenger.exception.TooYoungForAdultException;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTime;

public class Adult extends HumanPassenger implements Parent<HumanPassenger, ChildOrJuvenile> {

    /**
     * Can be null: no constructor but the no-arg one allocates it, and setChildrenAdult may assign
     * null; getChildren, hasChildren and addChildInternalAdult all tolerate null.
     */
    public ArrayList<ChildOrJuvenile> mChildren;

    public Adult() {
        mChildren = new ArrayList<>();
    }

    /**
     * Copies the passenger data, then appends each child when the source implements Parent and has
     * children. addChildAdult runs checkIsEditable, so the new instance must be editable at this
     * point. The children are the same objects as in the source, not copies.
     */
    public Adult(HumanPassenger aParcelable) {
        super(aParcelable);

        if (aParcelable instanceof Parent) {
            Parent<?, ?> parent = (Parent<?, ?>) aParcelable;

            if (parent.hasChildren()) {
                for (ChildOrJuvenile child : parent.getChildren()) {
                    addChildAdult(child);
                }
            }
        }
    }

    /**
     * When the source list is null or empty, mChildren stays null here, since only the no-arg
     * constructor allocates a list.
     */
    public Adult(Adult aParcelable) {
        super(aParcelable);

        if (aParcelable.mChildren != null) {
            for (ChildOrJuvenile child : aParcelable.mChildren) {
                addChildAdult(child);
            }
        }
    }

    @Override
    public ArrayList<ChildOrJuvenile> getChildren() {
        // When mChildren is null a fresh empty list is returned, so adding to that returned list
        // does not change this adult.
        return mChildren == null ? new ArrayList<>() : mChildren;
    }

    @Override
    public boolean hasChildren() {
        return mChildren != null && !mChildren.isEmpty();
    }

    /**
     * Stores the given list reference itself, so later changes made through aChildren show up in
     * this adult.
     */
    public Adult setChildrenAdult(ArrayList<ChildOrJuvenile> aChildren) {
        checkIsEditable();

        mChildren = aChildren;
        return this;
    }

    @Override
    public HumanPassenger setChildren(ArrayList<ChildOrJuvenile> aChildren) {
        return setChildrenAdult(aChildren);
    }

    public Adult addChildAdult(ChildOrJuvenile aPerson) {
        checkIsEditable();

        return addChildInternalAdult(aPerson);
    }

    @Override
    public HumanPassenger addChild(ChildOrJuvenile aChild) {
        return addChildAdult(aChild);
    }

    @Override
    public HumanPassenger addChildInternal(ChildOrJuvenile aChild) {
        return addChildInternalAdult(aChild);
    }

    /**
     * Lazily creates the list, then appends without any duplicate check, so adding the same child
     * twice stores it twice.
     */
    public Adult addChildInternalAdult(ChildOrJuvenile aPerson) {
        if (mChildren == null) {
            mChildren = new ArrayList<>();
        }

        mChildren.add(aPerson);
        return this;
    }

    @Override
    public Adult setBirthDate(DateTime aDate) throws PassengerAgeException {
        if (aDate != null && DateUtils.getAge(aDate) < ChildOrJuvenile.MAX_JUVENILE_AGE) {
            throw new TooYoungForAdultException();
        }
        super.setBirthDate(aDate);
        return this;
    }

    public Adult setAgeAdult(int aAge) throws PassengerAgeException {
        if (aAge < ChildOrJuvenile.MAX_JUVENILE_AGE) {
            throw new TooYoungForAdultException();
        }
        super.setAge(aAge);
        return this;
    }

    public Adult removeChildAdult(ChildOrJuvenile aParcelable) {
        checkIsEditable();

        return removeChildInternal(aParcelable);
    }

    @Override
    public HumanPassenger removeChild(ChildOrJuvenile aChild) {
        return removeChildAdult(aChild);
    }

    @Override
    public HumanPassenger removeChildInternal(int aId) {
        return removeChildInternalAdult(aId);
    }

    /**
     * Removes every element equal to aParcelable, not only the first. Removal goes through the
     * iterator, so the list can be changed during traversal. aParcelable must be non-null whenever
     * the list has elements, because equals is called on it.
     */
    public Adult removeChildInternal(ChildOrJuvenile aParcelable) {
        if (!Utils.isNullOrEmpty(mChildren)) {
            Iterator<ChildOrJuvenile> iterator = mChildren.iterator();

            while (iterator.hasNext()) {
                if (aParcelable.equals(iterator.next())) {
                    iterator.remove();
                }
            }
        }
        return this;
    }

    /**
     * Removes every child whose getId equals aId, by plain int comparison, not only the first
     * match.
     */
    public Adult removeChildInternalAdult(int aId) {
        if (!Utils.isNullOrEmpty(mChildren)) {
            Iterator<ChildOrJuvenile> iterator = mChildren.iterator();

            while (iterator.hasNext()) {
                if (iterator.next().getId() == aId) {
                    iterator.remove();
                }
            }
        }
        return this;
    }

    @Override
    public String getTitle() {
        String title = super.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        String formattedAge = getFormattedAge();

        if (TextUtils.isEmpty(formattedAge)) {
            return Wording.getString("#travelers.type.adult");
        } else {
            return Wording.getString("#travelers.type.adult") + ", " + formattedAge;
        }
    }

    @Override
    public String getApiType() {
        return "ADULT";
    }

    @Override
    public HumanPassenger setAge(int aAge) throws PassengerAgeException {
        return setAgeAdult(aAge);
    }

    @Override
    public String getSubtitle(int options) {
        // Sets bit 1 in options for a passenger who is not remembered and lacks a first or last
        // name. What that bit changes is decided in the superclass.
        if (!isRemembered() && (TextUtils.isEmpty(mFirstName) || TextUtils.isEmpty(mLastName))) {
            options |= 1;
        }

        return super.getSubtitle(options);
    }

    @Override
    public String toString() {
        return "Adult@" + Integer.toHexString(hashCode()) + "{" +
                "mId='" + mId + '\'' +
                ", mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mBirthDate=" + mBirthDate +
                ", mIsRemembered=" + mIsRemembered +
                "} ";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // children are written with flag 1000 so that they do not write their parents again
        if (flags != 1000 && hasChildren()) {
            dest.writeInt(mChildren.size());

            for (ChildOrJuvenile child : mChildren) {
                dest.writeParcelable(child, 1000);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public Adult(Parcel in) {
        super(in);
        // Reads the count written by writeToParcel. Each child gets this adult through
        // addParentInternal before being added, which restores the link from child to parent.
        int numberOfChildren = in.readInt();

        for (int i = 0; i < numberOfChildren; i++) {
            ChildOrJuvenile child = in.readParcelable(ChildOrJuvenile.class.getClassLoader());
            child.addParentInternal(this);
            addChildInternalAdult(child);
        }
    }

    public static final Creator<Adult> CREATOR = new Creator<Adult>() {
        @Override
        public Adult createFromParcel(Parcel in) {
            return new Adult(in);
        }

        @Override
        public Adult[] newArray(int size) {
            return new Adult[size];
        }
    };
}
