/*
 * Holds a person's profile as public fields plus accessors, with nested Contact and ProfileAddress
 * types and a customer-group enum. Some getters fill in defaults: getAddress and getContact create
 * and store a value when the field is null, getTitlePrefix turns null into "", and the four
 * is...Changeable methods read a missing flag as true. Role checks such as isBusinessCardUser and
 * isTravelManager are derived from customerGroup. isSame compares the editable fields of two
 * profiles, counting null and empty strings as equal; because it reads through getAddress and
 * getContact, a comparison can store defaults into either profile.
 */
package at.talrerix.ts.api.core.model;

import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsRequest;

/**
 * Person profile
 *
 */
public final class PersonProfile {

    /**
     * ISO country codes; getAddress uses ISO_AUSTRIA as the country of the default address it
     * creates.
     */
    public static final String ISO_GERMANY = "DE";
    public static final String ISO_AUSTRIA = "AT";
    public static final String TAG = "PersonProfile";
    public String id;
    public String customerNumber;
    public boolean inRegistration;
    public boolean activeSepaMandate;
    public String firstName;
    public String lastName;
    public String title;
    public String titlePrefix;
    public String titleSuffix;
    public Contact contact;
    public String personType;
    public boolean newsletter;
    public String sex;
    public String birthDate;
    public String colorId;
    public ProfileAddress address;
    /**
     * Drives every is...User check below; when null, all of them return false.
     */
    public CustomerGroupType customerGroup;
    public boolean travelManager;
    public Integer atFbgClassNational;
    public Integer atFbgClassInternational;
    public boolean active;
    public String departmentId;
    public boolean accountDeletable;

    /**
     * Boxed so that an absent value stays null; the matching is...Changeable getters then answer
     * true, while an explicit false is passed through.
     */
    public Boolean addressChangeable;
    public Boolean birthdateChangeable;
    public Boolean nameChangeable;
    public Boolean newsletterVisible;
    public Boolean sexChangeable;
    public String personnelNumber;
    public CustomerPermissionsRequest.CustomerPermissions customerPermissions;

    @Override
    public String toString() {
        return "PersonProfile{" +
                "id='" + id + '\'' +
                ", customerNumber='" + customerNumber + '\'' +
                ", inRegistration=" + inRegistration +
                ", activeSepaMandate=" + activeSepaMandate +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", title='" + title + '\'' +
                ", titlePrefix='" + titlePrefix + '\'' +
                ", titleSuffix='" + titleSuffix + '\'' +
                ", contact=" + contact +
                ", personType='" + personType + '\'' +
                ", newsletter=" + newsletter +
                ", sex='" + sex + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", colorId='" + colorId + '\'' +
                ", address=" + address +
                ", customerGroup='" + customerGroup + '\'' +
                ", travelManager=" + travelManager +
                ", atFbgClassNational=" + atFbgClassNational +
                ", atFbgClassInternational=" + atFbgClassInternational +
                ", active=" + active +
                ", departmentId='" + departmentId + '\'' +
                ", accountDeletable=" + accountDeletable +
                ", addressChangeable=" + addressChangeable +
                ", birthdateChangeable=" + birthdateChangeable +
                ", nameChangeable=" + nameChangeable +
                ", newsletterVisible=" + newsletterVisible +
                ", sexChangeable=" + sexChangeable +
                ", personnelNumber='" + personnelNumber + '\'' +
                '}';
    }


    /**
     * Address of the user, defaults to an Austrian address if not set
     */
    public ProfileAddress getAddress() {
        // Lazily creates and stores an address whose only set field is the country code "AT", so
        // this getter never returns null and the default persists for later reads and for
        // toString.
        if (address == null) {
            ProfileAddress.Builder builder = new ProfileAddress.Builder();
            builder.countyIsoCode(ISO_AUSTRIA);
            address = builder.build();
        }
        return address;
    }

    public void setAddress(ProfileAddress address1) {
        address = address1;
    }

    /**
     * Return the color ID set from the user
     *
     */

    public String getColorId() {
        return this.colorId;
    }

    public void setColorId(final String id) {
        colorId = id;
    }

    public CustomerGroupType getCustomerGroup() {
        return customerGroup;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(final String date) {
        birthDate = date;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Sets the sex to the type string of the given {@link SexType}
     *
     * @param sex the sex type
     */
    public void setSex(final SexType sex) {
        // Stores the enum's code rather than the enum, e.g. SexType.FEMALE is stored as "W"; a
        // null argument throws NullPointerException.
        this.sex = sex.getTypeString();
    }

    public boolean isNewsletter() {
        return newsletter;
    }

    public void setNewsletter(final boolean value) {
        newsletter = value;
    }

    public Contact getContact() {
        // Stores an empty contact with "" for email and phone on first access, so callers and
        // isSame always get a non-null Contact.
        if (contact == null) {
            contact = new Contact("", "");
        }
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }


    public String getTitleSuffix() {
        return titleSuffix;
    }

    public void setTitleSuffix(String suffix) {
        titleSuffix = suffix;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title1) {
        this.title = title1;
    }

    /**
     * @return the title prefix, empty string if not set
     */
    public String getTitlePrefix() {
        // Converts null to "" only on read; the field itself keeps null.
        return titlePrefix != null ? titlePrefix : "";
    }

    /**
     * Only BC and B2B count here, so BC_SIEMENS, AT_FBG, SC and PRIVATE_PERSON all give false.
     */
    public boolean isBusinessCardUser() {
        return getCustomerGroup() == CustomerGroupType.BC || getCustomerGroup() == CustomerGroupType.B2B;
    }

    public boolean isB2BUser() {
        return getCustomerGroup() == CustomerGroupType.B2B;
    }

    public boolean isAtfbgUser() {
        return getCustomerGroup() == CustomerGroupType.AT_FBG;
    }

    public boolean isSchoolcardUser() {
        return getCustomerGroup() == CustomerGroupType.SC;
    }

    /**
     * The stored flag only matters for business card users: with customerGroup SC and
     * travelManager true, the result is false.
     */
    public boolean isTravelManager() {
        return isBusinessCardUser() && travelManager;
    }

    public void setTravelManager(final boolean value) {
        travelManager = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public boolean isActiveSepaMandate() {
        return activeSepaMandate;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getPersonnelNumber() {
        return personnelNumber;
    }

    public boolean isAccountDeletable() {
        return accountDeletable;
    }

    public boolean isAddressChangeable() {
        // Unboxes an explicit value; null yields true. The same rule applies to the three getters
        // below.
        return addressChangeable != null ? addressChangeable : true;
    }

    public boolean isBirthdateChangeable() {
        return birthdateChangeable != null ? birthdateChangeable : true;
    }

    public boolean isNameChangeable() {
        return nameChangeable != null ? nameChangeable : true;
    }

    public boolean isSexChangeable() {
        return sexChangeable != null ? sexChangeable : true;
    }

    public CustomerPermissionsRequest.CustomerPermissions getCustomerPermissions() {
        return customerPermissions;
    }

    public void setCustomerPermissions(final CustomerPermissionsRequest.CustomerPermissions customerPermissions) {
        this.customerPermissions = customerPermissions;
    }

    /**
     * Compares two strings, treating null and empty as equal.
     */
    public static boolean areStringsEqual(String str1, String str2) {
        // A non-empty str1 must equal str2 exactly; otherwise str1 is null or "" and str2 must be
        // null or "" too. Examples: ("", null) gives true, (null, "x") gives false, ("a", "a")
        // gives true.
        if (str1 != null && !str1.equals("")) {
            return str1.equals(str2);
        } else {
            return str2 == null || str2.equals("");
        }
    }

    /**
     * Checks fields in order and returns false at the first difference; toCompare must not be
     * null. Names, titles, contact, birth date, customer number, color and address go through
     * areStringsEqual, so null and "" match. Sex and newsletter are compared exactly, so a null
     * sex does not match "". Title prefix, id and the is...Changeable flags are not compared.
     */
    public boolean isSame(PersonProfile toCompare) {
        if (!areStringsEqual(getFirstName(), toCompare.getFirstName())) {
            return false;
        }
        if (!areStringsEqual(getLastName(), toCompare.getLastName())) {
            return false;
        }
        if (!areStringsEqual(getTitle(), toCompare.getTitle())) {
            return false;
        }
        if (!areStringsEqual(getTitleSuffix(), toCompare.getTitleSuffix())) {
            return false;
        }
        // getContact never returns null, so in practice both contacts exist and only email and
        // phone are compared; reading them stores empty contacts into profiles that had none.
        if ((getContact() == null) && (toCompare.getContact() != null)) {
            return false;
        } else if ((getContact() != null) && (toCompare.getContact() == null)) {
            return false;
        } else if (getContact() != null) {
            if (!areStringsEqual(getContact().getEmail(), toCompare.getContact().getEmail())) {
                return false;
            }
            if (!areStringsEqual(getContact().getPhoneNumber(), toCompare.getContact().getPhoneNumber())) {
                return false;
            }
        }
        if (isNewsletter() != toCompare.isNewsletter()) {
            return false;
        }

        // Exact comparison: a null sex equals only a null sex, and "W" differs from "w".
        if (getSex() == null ? toCompare.getSex() != null : !getSex().equals(toCompare.getSex())) {
            return false;
        }
        if (!areStringsEqual(getBirthDate(), toCompare.getBirthDate())) {
            return false;
        }
        if (!areStringsEqual(getCustomerNumber(), toCompare.getCustomerNumber())) {
            return false;
        }
        if (!areStringsEqual(getColorId(), toCompare.getColorId())) {
            return false;
        }
        // getAddress already replaces null with a default "AT" address, so these calls store that
        // default into both profiles. A null address therefore matches an address whose country is
        // "AT" and whose other compared fields are null or "".
        if (getAddress() == null) {
            setAddress(new ProfileAddress());
        }
        if (toCompare.getAddress() == null) {
            toCompare.setAddress(new ProfileAddress());
        }
        if (!areStringsEqual(getAddress().getCity(), toCompare.getAddress().getCity())) {
            return false;
        }
        if (!areStringsEqual(getAddress().getCountryIsoCode(), toCompare.getAddress().getCountryIsoCode())) {
            return false;
        }
        if (!areStringsEqual(getAddress().getNumber(), toCompare.getAddress().getNumber())) {
            return false;
        }
        if (!areStringsEqual(getAddress().getStreet(), toCompare.getAddress().getStreet())) {
            return false;
        }

        // Permissions are compared only when this profile has them. If toCompare has none, the
        // profiles differ only when personalNewsletter is true here. If this profile has none,
        // permissions are ignored, so a.isSame(b) can differ from b.isSame(a).
        if (getCustomerPermissions() != null) {
            if ((toCompare.getCustomerPermissions() == null) && getCustomerPermissions().isPersonalNewsletter()) {
                return false;
            } else if (toCompare.getCustomerPermissions() != null) {
                if (getCustomerPermissions().isPersonalNewsletter() != toCompare.getCustomerPermissions().isPersonalNewsletter()) {
                    return false;
                }
            }
        }

        // Zip code is the last check, so reaching it means every earlier field matched.
        return areStringsEqual(getAddress().getZipCode(), toCompare.getAddress().getZipCode());
    }

    public enum CustomerGroupType {
        BC, B2B, SC, BC_SIEMENS, AT_FBG, PRIVATE_PERSON
    }

    /**
     * Email and phone of a person; getContact creates one with both set to "" when the profile has
     * none.
     */
    public static final class Contact {

        public String email;
        public String phoneNumber;


        @Override
        public String toString() {
            return "Contact{" +
                    "email='" + email + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    '}';
        }


        /**
         * Stores both values unchanged, so null arguments give a contact whose fields are null;
         * isSame still treats those as equal to "".
         */
        public Contact(String email, String phoneNumber) {
            this.email = email;
            this.phoneNumber = phoneNumber;
        }


        public String getEmail() {
            return email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(final String number) {
            phoneNumber = number;
        }

        public static final class Builder {
            public String email;


        }


    }

    /**
     * Address of person
     */
    public static final class ProfileAddress {


        /**
         * All fields are plain strings that may be null; isSame compares city, country code,
         * number, street and zip code with null and "" treated as equal.
         */
        public String zipCode;
        public String city;
        public String street;
        public String number;
        public String countryIsoCode;

        @Override
        public String toString() {
            return "ProfileAddress{" +
                    "zipCode='" + zipCode + '\'' +
                    ", city='" + city + '\'' +
                    ", street='" + street + '\'' +
                    ", number='" + number + '\'' +
                    ", countryIsoCode='" + countryIsoCode + '\'' +
                    '}';
        }

        /**
         * ISO country code for example DE
         */
        public String getCountryIsoCode() {
            return countryIsoCode;
        }

        public String getNumber() {
            return number;
        }

        public String getStreet() {
            return street;
        }


        public void setStreet(String streetname) {
            street = streetname;
        }

        public String getCity() {
            return city;
        }


        public void setCity(String cityName) {
            city = cityName;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(final String zipcode) {
            zipCode = zipcode;
        }


        /**
         * Sets the same field that the builder's countyIsoCode and getCountryIsoCode use.
         */
        public void setCountryCode(final String ISOCode) {
            countryIsoCode = ISOCode;
        }

        /**
         * Builder for address object with nullable fields
         */
        public static final class Builder {
            public String zipCode;
            public String city;
            public String street;
            public String number;
            public String countryIsoCode;


            public Builder zipCode(final String zipCode) {
                this.zipCode = zipCode;
                return this;
            }


            public Builder city(final String city) {
                this.city = city;
                return this;
            }

            public Builder street(final String street) {
                this.street = street;
                return this;
            }

            /**
             * Stores into countryIsoCode despite the method's spelling; returns this so calls can
             * be chained, as getAddress does.
             */
            public Builder countyIsoCode(final String countyIsoCode) {
                this.countryIsoCode = countyIsoCode;
                return this;
            }

            /**
             * Copies all five fields, including number, which this builder has no setter for and
             * which therefore stays null unless the public field is assigned directly.
             */
            public ProfileAddress build() {
                ProfileAddress address = new ProfileAddress();
                address.zipCode = this.zipCode;
                address.city = this.city;
                address.street = this.street;
                address.number = this.number;
                address.countryIsoCode = this.countryIsoCode;
                return address;
            }


        }
    }
}
