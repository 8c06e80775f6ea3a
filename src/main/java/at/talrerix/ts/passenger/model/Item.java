/*
 * Represents an item travelling along as a non-rememberable transport object. It carries a first
 * and last name, a list of discount cards and the name-required and photo-ID-required flags. Its
 * title is always the localized item label, and its API type is "ITEM". It is rebuilt from a
 * parcel through CREATOR, which calls the parcel constructor, and that constructor reads fields in
 * the order writeToParcel writes them.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;

public class Item extends NonRememberableTransportObject implements NameablePerson {

   /**
    * Android uses this to rebuild items and item arrays from a parcel.
    */
   public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

      @Override
      public Item createFromParcel(Parcel source) {
         return new Item(source);
      }

      @Override
      public Item[] newArray(int size) {
         return new Item[size];
      }
   };

   public String              firstName;
   public String              lastName;
   public List<DiscountCard> discountCards;

   public boolean             isNameRequired;

   public boolean             isFotoIdRequired;

   public Item() {
      super();
   }

   /**
    * The copy takes over isFotoIdRequired and copies of the source's discount cards.
    */
   public Item(Item item) {
      super(item);
      this.firstName = item.firstName;
      this.lastName = item.lastName;
      // Each card is copied into a new list, so changing the copy's cards leaves the source
      // untouched; a null list stays null.
      if (item.discountCards != null) {
         this.discountCards = new ArrayList<>(item.discountCards.size());
         for (DiscountCard card : item.discountCards) {
            this.discountCards.add(new DiscountCard(card));
         }
      }
      this.isNameRequired = item.isNameRequired;
      this.isFotoIdRequired = item.isFotoIdRequired;
   }

   /**
    * Reads the names and the two flags in writeToParcel's order; a flag is true only if its byte
    * is exactly 1.
    */
   public Item(Parcel source) {
      super(source);

      this.firstName = source.readString();
      this.lastName = source.readString();
      this.isNameRequired = source.readByte() == 1;
      this.isFotoIdRequired = source.readByte() == 1;
   }

   @Override
   public String getFirstName() {
      return firstName;
   }

   @Override
   public String getLastName() {
      return lastName;
   }

   public List<DiscountCard> getDiscountCards() {
      return discountCards;
   }

   /**
    * The update methods check editability and return this for chaining; setFirstName and
    * setLastName delegate to them.
    */
   public Item updateFirstName(String firstName) {
      checkIsEditable();
      this.firstName = firstName;
      return this;
   }

   public Item updateLastName(String lastName) {
      checkIsEditable();
      this.lastName = lastName;
      return this;
   }

   @Override
   public String getFullName() {
      // Null only when both names are null or empty; otherwise the names are joined by a space,
      // with a missing one as an empty string.
      if (Utils.isNullOrEmpty(getFirstName()) && Utils.isNullOrEmpty(getLastName())) {
         return null;
      }
      return String.format("%s %s", getFirstName() != null ? getFirstName() : "", getLastName() != null ? getLastName() : "");
   }

   @Override
   public Object setFirstName(String firstName) {
      updateFirstName(firstName);
      return this;
   }

   @Override
   public Object setLastName(String lastName) {
      updateLastName(lastName);
      return this;
   }

   /**
    * Stores the caller's list as given, with no copy and no editability check.
    */
   public void setDiscountCards(List<DiscountCard> discountCards) {
      this.discountCards = discountCards;
   }

   @Override
   public boolean isNameRequired() {
      return isNameRequired;
   }

   @Override
   public void setNameRequired(boolean inNameRequired) {
      isNameRequired = inNameRequired;
   }

   @Override
   public boolean isFotoIdRequired() {
      return isFotoIdRequired;
   }

   @Override
   public void setFotoIdRequired(boolean isFotoIdRequired) {
      this.isFotoIdRequired = isFotoIdRequired;
   }

   @Override
   public String getTitle() {
      return Wording.getString("#travelers.type.item");
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeString(firstName);
      dest.writeString(lastName);
      dest.writeByte((byte) (isNameRequired ? 1 : 0));
      dest.writeByte((byte) (isFotoIdRequired ? 1 : 0));
   }

   @Override
   public String getApiType() {
      return "ITEM";
   }
}
