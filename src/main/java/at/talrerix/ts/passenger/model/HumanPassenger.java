/*
 * Models a person travelling as a passenger: name, a real or age-derived birth date, gender,
 * notes, flags that control what may be changed or deleted, and an optional assist dog and
 * attendant that point back at this passenger. Every setter that returns T calls checkIsEditable
 * first and returns this, so calls can be chained on the subclass type. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them, and it relinks the dog and
 * attendant to the new instance. Static factories choose Child, Juvenile or Adult from an age and
 * copy an existing passenger into that class.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.text.TextUtils;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.passenger.exception.PassengerAgeException;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * T is the concrete subclass; the unchecked (T) this casts in the setters only hold if each
 * subclass passes itself as T.
 */
public abstract class HumanPassenger<T extends HumanPassenger> extends RememberableTransportObject implements
      NameablePerson {

   public String     mFirstName;
   public String     mLastName;
   /**
    * True when mBirthDate was computed from an age by setAge; setBirthDate sets it back to false.
    */
   public boolean    mFakeBirthday;
   public DateTime   mBirthDate;
   /**
    * The changeable and deletable flags default to true, so a new passenger allows every edit
    * until a caller restricts it.
    */
   public boolean    mIsMe                    = false;
   public boolean    mIsNameChangeable        = true;
   public boolean    mIsBirthdayChangeable    = true;
   public boolean    mIsBirthdayDeletable     = true;
   public boolean    mIsPassengerDeletable    = true;
   public String     mNote1;
   public String     mNote2;
   public Integer    mAtFbgType;
   public Integer    mAtFbgPassengerIndex;
   public SexType    mGender;
   public boolean    mHasWheelChair;
   public boolean    mBirthdateRequired;
   public boolean    mIsNameRequired;
   public boolean    mFotoIdRequired;
   /**
    * When set through setAssistDog or the constructors, the dog's mAssistedPassenger points back
    * at this passenger; the attendant's mAttendedPerson is kept the same way.
    */
   public Dog        mAssistDog;
   public Attendant  mAttendant;

   public HumanPassenger() {
      super();
   }

   /**
    * Reads in exactly the order writeToParcel writes; adding or moving a field on one side only
    * shifts every later read.
    */
   public HumanPassenger(Parcel parcel) {
      super(parcel);
      mFirstName = parcel.readString();
      mLastName = parcel.readString();
      mFakeBirthday = parcel.readByte() != 0;
      // Joda DateTime travels as a Serializable; a null birth date comes back as null.
      mBirthDate = (DateTime) parcel.readSerializable();
      mIsMe = parcel.readByte() != 0;
      mIsNameChangeable = parcel.readByte() != 0;
      mIsBirthdayChangeable = parcel.readByte() != 0;
      mIsBirthdayDeletable = parcel.readByte() != 0;
      mIsPassengerDeletable = parcel.readByte() != 0;
      mNote1 = parcel.readString();
      mNote2 = parcel.readString();
      mAtFbgType = (Integer) parcel.readValue(Integer.class.getClassLoader());
      mAtFbgPassengerIndex = (Integer) parcel.readValue(Integer.class.getClassLoader());
      // -1 stands for no gender; any other value is a SexType ordinal, so reordering the enum
      // constants changes what old parcels decode to.
      int aTmpGender = parcel.readInt();
      mGender = aTmpGender == -1 ? null : SexType.values()[aTmpGender];
      mHasWheelChair = parcel.readByte() != 0;
      mBirthdateRequired = parcel.readByte() != 0;
      mIsNameRequired = parcel.readByte() != 0;
      mFotoIdRequired = parcel.readByte() != 0;
      // The dog is rebuilt from the parcel, so its back-reference is pointed at this new passenger
      // here; it is null when the parcel was written with flags 1000.
      mAssistDog = parcel.readParcelable(Dog.class.getClassLoader());
      if (mAssistDog != null) {
         mAssistDog.mAssistedPassenger = this;
      }
      mAttendant = parcel.readParcelable(Attendant.class.getClassLoader());
      if (mAttendant != null) {
         mAttendant.mAttendedPerson = this;
      }
   }

   /**
    * Copy constructor. The assist dog is recreated with the same id, the attendant is copied; both are
    * linked to the new passenger.
    *
    * @param humanPassenger
    *           {@link HumanPassenger} instance which should be copied.
    */
   public HumanPassenger(HumanPassenger humanPassenger) {
      super(humanPassenger);

      mFirstName = humanPassenger.getFirstName();
      mLastName = humanPassenger.getLastName();
      mFakeBirthday = humanPassenger.isFakeBirthday();
      // Joda DateTime is immutable, so the copy and the source can share the same instance.
      mBirthDate = humanPassenger.mBirthDate;
      mIsMe = humanPassenger.mIsMe;
      mIsNameChangeable = humanPassenger.mIsNameChangeable;
      mIsBirthdayChangeable = humanPassenger.mIsBirthdayChangeable;
      mIsBirthdayDeletable = humanPassenger.mIsBirthdayDeletable;
      mIsPassengerDeletable = humanPassenger.mIsPassengerDeletable;
      mHasWheelChair = humanPassenger.mHasWheelChair;

      mNote1 = humanPassenger.mNote1;
      mNote2 = humanPassenger.mNote2;

      mAtFbgType = humanPassenger.mAtFbgType;
      mAtFbgPassengerIndex = humanPassenger.mAtFbgPassengerIndex;
      mGender = humanPassenger.mGender;
      mBirthdateRequired = humanPassenger.mBirthdateRequired;
      mIsNameRequired = humanPassenger.mIsNameRequired;
      mFotoIdRequired = humanPassenger.mFotoIdRequired;

      if (humanPassenger.mAssistDog != null) {
         mAssistDog = new Dog();
         mAssistDog.mId = humanPassenger.mAssistDog.mId;
         mAssistDog.setAssistedPassenger(this);
      }
      if (humanPassenger.mAttendant != null) {
         mAttendant = new Attendant(humanPassenger.mAttendant);
         mAttendant.setAttendedPerson(this);
      }
   }

   @Override
   public String getFirstName() {
      return mFirstName;
   }

   /**
    * Both the chaining update method and the interface method setFirstName go through here, so
    * editability is checked either way.
    */
   public T updateFirstName(String firstName) {
      checkIsEditable();
      mFirstName = firstName;
      return (T) this;
   }

   @Override
   public Object setFirstName(String firstName) {
      updateFirstName(firstName);
      return this;
   }

   @Override
   public boolean isNameRequired() {
      return mIsNameRequired;
   }

   @Override
   public void setNameRequired(boolean isRequired) {
      mIsNameRequired = isRequired;
   }

   public SexType getGender() {
      return mGender;
   }

   public T setGender(SexType gender) {
      checkIsEditable();
      mGender = gender;
      return (T) this;
   }

   public String getNote2() {
      return mNote2;
   }

   public T setNote2(String note2) {
      checkIsEditable();
      mNote2 = note2;
      return (T) this;
   }

   public Integer getAtFbgType() {
      return mAtFbgType;
   }

   public T setAtFbgType(Integer atFbgType) {
      checkIsEditable();
      mAtFbgType = atFbgType;
      return (T) this;
   }

   public Integer getAtFbgPassengerIndex() {
      return mAtFbgPassengerIndex;
   }

   public T setAtFbgPassengerIndex(Integer atFbgPassengerIndex) {
      checkIsEditable();
      mAtFbgPassengerIndex = atFbgPassengerIndex;
      return (T) this;
   }

   public boolean isPassengerDeletable() {
      return mIsPassengerDeletable;
   }

   public T setPassengerDeletable(boolean isPassengerDeletable) {
      checkIsEditable();
      mIsPassengerDeletable = isPassengerDeletable;
      return (T) this;
   }

   public String getNote1() {
      return mNote1;
   }

   public T setNote1(String note1) {
      checkIsEditable();
      mNote1 = note1;
      return (T) this;
   }

   public boolean isBirthdayDeletable() {
      return mIsBirthdayDeletable;
   }

   public T setBirthdayDeletable(boolean isBirthdayDeletable) {
      checkIsEditable();
      mIsBirthdayDeletable = isBirthdayDeletable;
      return (T) this;
   }

   public boolean isBirthdayChangeable() {
      return mIsBirthdayChangeable;
   }

   public T setBirthdayChangeable(boolean isBirthdayChangeable) {
      checkIsEditable();
      mIsBirthdayChangeable = isBirthdayChangeable;
      return (T) this;
   }

   public boolean isBirthdateRequired() {
      return mBirthdateRequired;
   }

   @Override
   public boolean isFotoIdRequired() {
      return mFotoIdRequired;
   }

   @Override
   public void setFotoIdRequired(boolean isRequired) {
      mFotoIdRequired = isRequired;
   }

   public boolean isMe() {
      return mIsMe;
   }

   public T setMe(boolean isMe) {
      checkIsEditable();
      mIsMe = isMe;
      return (T) this;
   }

   public boolean isNameChangeable() {
      return mIsNameChangeable;
   }

   public T setNameChangeable(boolean isNameChangeable) {
      checkIsEditable();
      mIsNameChangeable = isNameChangeable;
      return (T) this;
   }

   public DateTime getBirthDate() {
      return mBirthDate;
   }

   /**
    * Marks the birth date as real by clearing mFakeBirthday, which setAge sets.
    */
   public T setBirthDate(DateTime birthDate) throws PassengerAgeException {
      checkIsEditable();
      mBirthDate = birthDate;
      mFakeBirthday = false;
      return (T) this;
   }

   /**
    * Null when no birth date is known; otherwise computed from the birth date by DateUtils.
    */
   public Integer getAge() {
      if (mBirthDate == null) {
         return null;
      }
      return DateUtils.getAge(mBirthDate);
   }

   /**
    * Null without a birth date; under 1 year only the "years_zero" wording is shown; otherwise the
    * number and a singular or plural word, e.g. 1 gives "1 " plus years_one, 5 gives "5 " plus
    * years_many.
    */
   public String getFormattedAge() {
      Integer lAge = getAge();
      if (lAge == null) {
         return null;
      } else if (lAge < 1) {
         return Wording.getString("#travelers.editTraveler.years_zero");
      } else {
         return lAge + " "
               + (lAge == 1 ? Wording.getString("#travelers.editTraveler.years_one") : Wording.getString("#travelers.editTraveler.years_many"));

      }
   }

   /**
    * A negative age raises IllegalArgumentException, not PassengerAgeException. The birth date
    * becomes the current time minus the given years, e.g. age 30 gives a date 30 years before now,
    * and it is flagged as fake.
    */
   public T setAge(int age) throws PassengerAgeException {
      checkIsEditable();
      if (age < 0) {
         throw new IllegalArgumentException("The age has to be a positive value!");
      }
      mBirthDate = DateUtils.getNow().minusYears(age);
      mFakeBirthday = true;
      return (T) this;
   }

   @Override
   public String getLastName() {
      return mLastName;
   }

   public T updateLastName(String lastName) {
      checkIsEditable();
      mLastName = lastName;
      return (T) this;
   }

   @Override
   public Object setLastName(String lastName) {
      updateLastName(lastName);
      return this;
   }

   public boolean isFakeBirthday() {
      return mFakeBirthday;
   }

   public Dog getAssistDog() {
      return mAssistDog;
   }

   public boolean hasAssistDog() {
      return mAssistDog != null;
   }

   /**
    * True as soon as any card in the inherited mDiscountCards reports isChallenged; a null or
    * empty list gives false.
    */
   public boolean hasHandicappedPass() {
      List<DiscountCard> lDiscountCards = mDiscountCards;
      if (lDiscountCards != null) {
         Iterator<DiscountCard> aIterator = lDiscountCards.iterator();
         while (aIterator.hasNext()) {
            if (aIterator.next().isChallenged()) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Returns the first card marked as main card in list order, or null if there is none or the
    * list is null.
    */
   public DiscountCard getMainCard() {
      List<DiscountCard> lDiscountCards = mDiscountCards;
      if (lDiscountCards != null) {
         for (DiscountCard aDiscountCard : lDiscountCards) {
            if (aDiscountCard.isMainCard()) {
               return aDiscountCard;
            }
         }
      }
      return null;
   }

   public boolean hasWheelChair() {
      return mHasWheelChair;
   }

   public T setHasWheelChair(boolean hasWheelChair) {
      checkIsEditable();
      mHasWheelChair = hasWheelChair;
      return (T) this;
   }

   /**
    * The old dog's back-reference is cleared only if it still points here, so a dog already moved
    * to another passenger keeps its link; passing null removes the dog.
    */
   public T setAssistDog(Dog assistDog) {
      checkIsEditable();

      if (mAssistDog != null && mAssistDog.mAssistedPassenger == this) {
         mAssistDog.mAssistedPassenger = null;
      }
      mAssistDog = assistDog;
      if (assistDog != null) {
         assistDog.mAssistedPassenger = this;
      }
      return (T) this;
   }

   public Attendant getAttendant() {
      return mAttendant;
   }

   public boolean hasAttendant() {
      return mAttendant != null;
   }

   /**
    * Works like setAssistDog: the old attendant is detached only if it still points here, and the
    * new one is linked to this passenger.
    */
   public T setAttendant(Attendant attendant) {
      checkIsEditable();

      if (mAttendant != null && mAttendant.mAttendedPerson == this) {
         mAttendant.mAttendedPerson = null;
      }
      mAttendant = attendant;
      if (attendant != null) {
         attendant.mAttendedPerson = this;
      }

      return (T) this;
   }

   /**
    * A remembered passenger gets HTML: the escaped full name in bold, or a bold localized "me"
    * label followed by the name. Otherwise the plain full name is returned, but only when both
    * first and last name are non-empty; else null.
    */
   @Override
   public String getTitle() {
      if (isRemembered()) {
         String lFullName = Utils.checkForHtmlTagAndAddEscape(getFullName());
         if (isMe()) {

            return "<b>" + Wording.getString("#travelers.editTraveler.me") + "</b>, " + lFullName;
         } else {
            return "<b>" + lFullName + "</b>";
         }
      } else {
         if (TextUtils.isEmpty(mFirstName) || TextUtils.isEmpty(mLastName)) {
            return null;
         } else {
            return getFullName();
         }
      }

   }

   // detailLevel bits: 1 hides the age, 2 long discount cards, 4 short discount cards, 8 wheelchair
   @Override
   public String getSubtitle(int detailLevel) {
      // Parts are joined with ", " in the order age, cards, wheelchair. Bit 2 wins over bit 4 when
      // both are set. For example, 10 (2 and 8) gives age, long card text and the wheelchair short
      // name if hasWheelChair; 1 alone yields null because nothing is appended.
      StringBuilder sb = new StringBuilder();
      // The age is shown when bit 1 is clear, so 0 shows it and any odd value hides it.
      if ((detailLevel & 1) != 1) {
         String lDetail = getFormattedAge();
         if (!TextUtils.isEmpty(lDetail)) {
            sb.append(lDetail);
         }
      }
      if ((detailLevel & 2) == 2) {
         if (sb.length() > 0) {
            sb.append(", ");
         }
         sb.append(getDiscountCardsAsLongText());
      } else if ((detailLevel & 4) == 4) {
         if (sb.length() > 0) {
            sb.append(", ");
         }
         sb.append(getDiscountCardsAsShortText());
      }

      if (hasWheelChair() && (detailLevel & 8) == 8) {
         if (sb.length() > 0) {
            sb.append(", ");
         }
         sb.append(Wording.getString("#travelers.disability.wheelchair.shortName"));
      }

      if (sb.length() != 0) {
         return sb.toString();
      }

      return null;
   }

   @Override
   public String getFullName() {
      // Null only when both names are null or empty; a missing part becomes an empty string, so a
      // lone last name "L" gives " L" with a leading space.
      if (Utils.isNullOrEmpty(getFirstName()) && Utils.isNullOrEmpty(getLastName())) {
         return null;
      }
      return String.format("%s %s", getFirstName() != null ? getFirstName() : "", getLastName() != null ? getLastName() : "");
   }

   @Override
   public void anonymize() {
      super.anonymize();
      mIsMe = false;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeString(mFirstName);
      dest.writeString(mLastName);
      dest.writeByte(mFakeBirthday ? (byte) 1 : (byte) 0);
      dest.writeSerializable(mBirthDate);
      dest.writeByte(mIsMe ? (byte) 1 : (byte) 0);
      dest.writeByte(mIsNameChangeable ? (byte) 1 : (byte) 0);
      dest.writeByte(mIsBirthdayChangeable ? (byte) 1 : (byte) 0);
      dest.writeByte(mIsBirthdayDeletable ? (byte) 1 : (byte) 0);
      dest.writeByte(mIsPassengerDeletable ? (byte) 1 : (byte) 0);
      dest.writeString(mNote1);
      dest.writeString(mNote2);
      dest.writeValue(mAtFbgType);
      dest.writeValue(mAtFbgPassengerIndex);
      // Mirrors the reader: null is written as -1, otherwise the enum ordinal.
      dest.writeInt(mGender == null ? -1 : mGender.ordinal());
      dest.writeByte(mHasWheelChair ? (byte) 1 : (byte) 0);
      dest.writeByte(mBirthdateRequired ? (byte) 1 : (byte) 0);
      dest.writeByte(mIsNameRequired ? (byte) 1 : (byte) 0);
      dest.writeByte(mFotoIdRequired ? (byte) 1 : (byte) 0);

      // with flag 1000 the assist dog and the attendant are left out
      if (flags == 1000) {
         // Two nulls are still written so that the two readParcelable calls in the reader stay
         // aligned.
         dest.writeParcelable(null, 1000);
         dest.writeParcelable(null, 1000);
      } else {
         // The dog and attendant are written with flags 1000.
         dest.writeParcelable(mAssistDog, 1000);
         dest.writeParcelable(mAttendant, 1000);
      }
   }

   /**
    * Ages below MAX_CHILD_AGE give a Child, below MAX_JUVENILE_AGE a Juvenile, otherwise an Adult.
    * A null passenger gives a fresh instance; otherwise the passenger is copied through the most
    * specific constructor its type allows. The age is then applied with setAge, so the birth date
    * is age-derived and fake; a PassengerAgeException is ignored and the object is still returned,
    * while a negative age ends in the IllegalArgumentException from setAge.
    */
   public static final HumanPassenger transformByAge(HumanPassenger passenger, int age) {
      HumanPassenger personToReturn;
      if (age < ChildOrJuvenile.MAX_CHILD_AGE) {
         if (passenger == null) {
            personToReturn = new Child();
         } else {
            if (passenger instanceof ChildOrJuvenile) {
               personToReturn = new Child((ChildOrJuvenile) passenger);
            } else {
               personToReturn = new Child(passenger);
            }
         }
      } else if (age < ChildOrJuvenile.MAX_JUVENILE_AGE) {
         if (passenger == null) {
            personToReturn = new Juvenile();
         } else {
            if (passenger instanceof Juvenile) {
               personToReturn = new Juvenile((Juvenile) passenger);
            } else if (passenger instanceof ChildOrJuvenile) {
               personToReturn = new Juvenile((ChildOrJuvenile) passenger);
            } else {
               personToReturn = new Juvenile(passenger);
            }
         }
      } else {
         if (passenger == null) {
            personToReturn = new Adult();
         } else {
            if (passenger instanceof Adult) {
               personToReturn = new Adult((Adult) passenger);
            } else {
               personToReturn = new Adult(passenger);
            }
         }
      }
      try {
         personToReturn.setAge(age);
      } catch (PassengerAgeException e) {
         // ignored
      }
      return personToReturn;
   }

   /**
    * The class is chosen from the age of the given date, and then the real date overwrites the
    * age-derived one. This order keeps the exact birth date and clears mFakeBirthday; reversing it
    * would leave the approximate date.
    */
   public static final HumanPassenger transformByBirthDate(HumanPassenger passenger, DateTime birthDate) {
      HumanPassenger lHumanPassengerWithoutBirthDate = transformByAge(passenger, DateUtils.getAge(birthDate));
      try {
         lHumanPassengerWithoutBirthDate.setBirthDate(birthDate);
      } catch (PassengerAgeException e) {
         // ignored
      }
      return lHumanPassengerWithoutBirthDate;
   }

   public static final HumanPassenger createByBirthDate(DateTime birthDate) {
      // With no passenger to copy, this always returns a fresh Child, Juvenile or Adult.
      return HumanPassenger.transformByBirthDate(null, birthDate);
   }

   @Override
   public int describeContents() {
      return 0;
   }
}
