/*
 * Models a child passenger: a ChildOrJuvenile whose age, whether set directly or derived from a
 * birth date, must stay below ChildOrJuvenile.MAX_CHILD_AGE, or TooOldForChildException is thrown.
 * When no age is known, the title falls back to the combined child-or-juvenile label. In the same
 * way, toString names itself "ChildOrJuvenile" while mBirthDate is null.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.text.TextUtils;

import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.passenger.exception.TooOldForChildException;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;

public class Child extends ChildOrJuvenile {
    public Child() {
    }

    public Child(HumanPassenger aParcelable) {
        super(aParcelable);
    }
    public Child(ChildOrJuvenile aParcelable) {
        super(aParcelable);
    }


    /**
     * A non-empty title from the superclass wins. Without a formatted age the shared
     * child-or-juvenile label is used; with one, the child label is followed by ", " and the age.
     */
    public String getTitle() {
        String title = super.getTitle();

        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        String formattedAge = getFormattedAge();

        if (TextUtils.isEmpty(formattedAge)) {
            return Wording.getString("#travelers.type.childOrJuvenile");
        } else {
            return Wording.getString("#travelers.type.child") + ", " + formattedAge;
        }
    }

    @Override
    public ChildOrJuvenile setAge(int aAge) throws PassengerAgeException {
        return setAgeChild(aAge);
    }

    /**
     * The bound is exclusive: an age equal to MAX_CHILD_AGE throws, while one below it is passed
     * on to the superclass, which may apply its own checks.
     */
    public ChildOrJuvenile setAgeChild(int aAge) throws PassengerAgeException {
        if (aAge >= ChildOrJuvenile.MAX_CHILD_AGE) {
            throw new TooOldForChildException();
        }
        super.setAge(aAge);
        return this;
    }

    @Override
    public ChildOrJuvenile setBirthDate(DateTime aDate) throws PassengerAgeException {
        return setBirthDateChild(aDate);
    }

    /**
     * A null date skips the age check and reaches the superclass unchanged.
     */
    public ChildOrJuvenile setBirthDateChild(DateTime aDate) throws PassengerAgeException {
        if (aDate != null && DateUtils.getAge(aDate) >= ChildOrJuvenile.MAX_CHILD_AGE) {
            throw new TooOldForChildException();
        }
        super.setBirthDate(aDate);
        return this;
    }

    @Override
    public String getApiType() {
        return "CHILD";
    }

    @Override
    public String toString() {
        String prefix = mBirthDate == null ? "ChildOrJuvenile" : "Child";
        return prefix + "@" + Integer.toHexString(hashCode()) + "{" +
                "mId='" + mId + '\'' +
                ", mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mBirthDate=" + mBirthDate +
                ", mIsRemembered=" + mIsRemembered +
                "} ";
    }

    // === Parcelable ===
    public Child(Parcel in) {
        super(in);
    }

    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

}
