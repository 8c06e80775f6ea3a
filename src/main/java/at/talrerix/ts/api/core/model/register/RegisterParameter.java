/*
 * Registration payload assembled through the nested Builder. Its setters return the builder for
 * chaining, and build copies every field into a new RegisterParameter. Three setters change input
 * on the way in: cardNumber removes spaces, cardPin parses text into an int, and salutation stores
 * the type string of a SexType. Fields never set keep Java defaults: strings and boxed values stay
 * null, booleans false and the pin 0.
 */
package at.talrerix.ts.api.core.model.register;

import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.api.core.model.UserSettingsObject;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

final public class RegisterParameter {

    public String email;
    public String birthDate;
    public String salutation;
    public String firstName;
    public String lastName;
    public String password;
    public boolean transferData;
    public String cardNumber;
    /**
     * Primitive, so a pin written with leading zeros loses them: "0042" is stored as 42.
     */
    public int cardPin;
    public Boolean travelManager;
    /**
     * Boxed Long, so null stays distinct from zero.
     */
    public Long zipCode;

    /**
     * Passengers pass through RawJsonTypeAdapter instead of being written as an ordinary JSON
     * string.
     */
    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;

    public UserSettingsObject settings;

    public String[] unredeemedCouponIds;

    /**
     * Gson uses the key "newsletter" for this field, so the m-prefixed name never appears in the
     * JSON.
     */
    @SerializedName("newsletter")
    public boolean mSubscribeToNewsletter;

    /**
     * The newsletter flag is not printed. Arrays print through Object.toString, so
     * unredeemedCouponIds shows a type and hash rather than the ids.
     */
    @Override
    public String toString() {
        return "RegisterParameter{" +
                "salutation='" + salutation + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", password='" + password + '\'' +
                ", email='" + email + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", transferData=" + transferData +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardPin=" + cardPin +
                ", travelManager=" + travelManager +
                ", zipCode=" + zipCode +
                ", passengers=" + passengers +
                ", settings=" + settings +
                ", unredeemedCouponIds=" + unredeemedCouponIds +
                '}';
    }

    /**
     * Mutable and reusable: each build call makes a new RegisterParameter from the current field
     * values, so later setter calls do not change objects already built.
     */
    public static final class Builder {

        public String email;
        public String birthDate;
        public String salutation;
        public String firstName;
        public String lastName;
        public String password;
        public boolean transferData;
        public String cardNumber;
        public int cardPin;
        public String passengers;
        public Boolean travelManager;
        public Long zipCode;
        public UserSettingsObject settings;

        public String[] unredeemedCouponIds;
        public boolean mSubscribeToNewsletter;

        public Builder() {
        }

        public Builder birthDate(String val) {
            birthDate = val;
            return this;
        }

        public Builder salutation(SexType val) {
            // Reads the type string when called; a null SexType throws NullPointerException.
            salutation = val.getTypeString();
            return this;
        }

        public Builder firstName(String val) {
            firstName = val;
            return this;
        }

        public Builder lastName(String val) {
            lastName = val;
            return this;
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder email(String val) {
            email = val;
            return this;
        }

        public Builder transferData(boolean val) {
            transferData = val;
            return this;
        }

        public Builder settings(UserSettingsObject val) {
            settings = val;
            return this;
        }

        public Builder cardNumber(String val) {
            // Drops every space, then trim strips any remaining leading or trailing whitespace
            // such as tabs, so "1234 5678 " becomes "12345678". A null value throws
            // NullPointerException.
            cardNumber = val.replace(" ", "").trim();
            return this;
        }

        public Builder passengers(String val) {
            passengers = val;
            return this;
        }

        public Builder zipCode(Long val) {
            zipCode = val;
            return this;
        }

        public Builder cardPin(String val) {
            // Integer.valueOf parses decimal text and unboxes it into the int field. Non-numeric
            // or null text throws NumberFormatException and leaves the earlier pin in place.
            cardPin = Integer.valueOf(val);
            return this;
        }

        public Builder travelManager(Boolean val) {
            travelManager = val;
            return this;
        }

        public Builder unReedemedCouponsIds(String[] unReedemedCouponsIds) {
            // The array reference is kept as passed, so later changes to that array show up in the
            // built parameter.
            unredeemedCouponIds = unReedemedCouponsIds;
            return this;
        }

        public Builder subscribeToNewsletter(boolean subscribeToNewsletter) {
            this.mSubscribeToNewsletter = subscribeToNewsletter;
            return this;
        }

        /**
         * Copies field by field, sharing the coupon id array and the settings object with the
         * builder rather than copying them.
         */
        public RegisterParameter build() {
            RegisterParameter registerParameter = new RegisterParameter();
            registerParameter.salutation = this.salutation;
            registerParameter.firstName = this.firstName;
            registerParameter.lastName = this.lastName;
            registerParameter.password = this.password;
            registerParameter.email = this.email;
            registerParameter.birthDate = this.birthDate;
            registerParameter.transferData = this.transferData;
            registerParameter.cardNumber = this.cardNumber;
            registerParameter.cardPin = this.cardPin;
            registerParameter.travelManager = this.travelManager;
            registerParameter.zipCode = this.zipCode;
            registerParameter.passengers = this.passengers;
            registerParameter.settings = this.settings;
            registerParameter.unredeemedCouponIds = this.unredeemedCouponIds;
            registerParameter.mSubscribeToNewsletter = this.mSubscribeToNewsletter;
            return registerParameter;
        }
    }
}
