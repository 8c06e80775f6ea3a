/*
 * Represents a person who accompanies another passenger; it holds that passenger as
 * mAttendedPerson, along with its own names and two requirement flags. Title and subtitle depend
 * on whether the attended person is remembered. If so, the title is the accompanying-person label
 * and the subtitle is a "from" line with the attended person's name in the darker colour of their
 * scheme. Only the names and flags go into the parcel: mAttendedPerson is neither written nor
 * read, so it is null after unparceling.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;

import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

public class Attendant extends NonRememberableTransportObject implements NameablePerson {
    public HumanPassenger mAttendedPerson;
    public String mFirstName;
    public String mLastName;
    public boolean mIsNameRequired;
    public boolean mFotoIdRequired;

    public Attendant() {
    }

    /**
     * Copy constructor; the attended person is shared by reference, not copied.
     */
    public Attendant(Attendant aAttendant) {
        super(aAttendant);
        mAttendedPerson = aAttendant.mAttendedPerson;
        mFirstName = aAttendant.mFirstName;
        mLastName = aAttendant.mLastName;
        mIsNameRequired = aAttendant.mIsNameRequired;
        mFotoIdRequired = aAttendant.mFotoIdRequired;
    }

    public HumanPassenger getAttendedPerson() {
        return mAttendedPerson;
    }

    /**
     * Only this setter calls checkIsEditable; the name and flag setters change state without it.
     */
    public void setAttendedPerson(HumanPassenger aAttendedPerson) {
        checkIsEditable();
        mAttendedPerson = aAttendedPerson;
    }

    @Override
    public String getTitle() {
        // When the attended person is null or not remembered, the generic adult label is used
        // instead.
        if (mAttendedPerson != null && mAttendedPerson.isRemembered()) {
            return Wording.getString("#travelers.disability.accompanyingPerson.shortName");
        } else {
            return Wording.getString("#travelers.type.adult");
        }
    }

    @Override
    public String getSubtitle(int options) {
        HumanPassenger attendedPerson = getAttendedPerson();

        // A null or not remembered attended person falls back to the accompanying person label.
        if (attendedPerson != null && attendedPerson.isRemembered()) {
            return Utils.formatString("%s %s",
                    Wording.getString("#travelers.disability.from"),
                    Utils.createStringWithColor(attendedPerson.getFullName(), attendedPerson.getColorScheme().getDarker())
            );
        } else {
            return Wording.getString("#travelers.disability.accompanyingPerson.shortName");
        }
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    public Attendant setFirstNameAttendant(String aFirstName) {
        mFirstName = aFirstName;
        return this;
    }

    @Override
    public Attendant setLastName(String aLastName) {
        mLastName = aLastName;
        return this;
    }

    @Override
    public Attendant setFirstName(String aFirstName) {
        return setFirstNameAttendant(aFirstName);
    }

    @Override
    public String getFullName() {
        // Returns null only when Utils.isNullOrEmpty holds for both names. Otherwise a missing
        // part becomes an empty string, so a first name "A" with a null last name gives "A " with
        // a trailing space.
        if (Utils.isNullOrEmpty(getFirstName()) && Utils.isNullOrEmpty(getLastName())) {
            return null;
        } else {
            return String.format("%s %s",
                    getFirstName() != null ? getFirstName() : "",
                    getLastName() != null ? getLastName() : ""
            );
        }
    }

    @Override
    public boolean isNameRequired() {
        return mIsNameRequired;
    }

    @Override
    public void setNameRequired(boolean aNameRequired) {
        mIsNameRequired = aNameRequired;
    }

    @Override
    public boolean isFotoIdRequired() {
        return mFotoIdRequired;
    }

    @Override
    public void setFotoIdRequired(boolean aFotoIdRequired) {
        mFotoIdRequired = aFotoIdRequired;
    }

    @Override
    public String getApiType() {
        return "ADULT";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; each boolean goes out as
        // a single byte, 1 or 0.
        super.writeToParcel(dest, flags);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeByte((byte) (mIsNameRequired ? 1 : 0));
        dest.writeByte((byte) (mFotoIdRequired ? 1 : 0));
    }

    public Attendant(Parcel in) {
        super(in);

        mFirstName = in.readString();
        mLastName = in.readString();
        // Only a byte equal to 1 reads as true, matching the 1 written for true.
        mIsNameRequired = in.readByte() == 1;
        mFotoIdRequired = in.readByte() == 1;
    }

    public static final Creator<Attendant> CREATOR = new Creator<Attendant>() {
        @Override
        public Attendant createFromParcel(Parcel in) {
            return new Attendant(in);
        }

        @Override
        public Attendant[] newArray(int size) {
            return new Attendant[size];
        }
    };
}
