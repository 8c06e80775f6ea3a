/*
 * Holds the session returned by user-data calls such as resetPassword and deleteUserAccount. Gson
 * fills it from JSON keys that match the field names, unless a SerializedName gives another key.
 * Most getters return fields unchanged. A few replace raw or missing values with fixed defaults:
 * getCustomerGroup converts the group string to CustomerGroupEnum, getSupportId adds the MA_
 * prefix, and getShowTermsAndConditions reads null as false. The two reset methods clear one-time
 * flags in place, so later reads of the same instance see false. SessionSettings is a separate
 * body, the one setLanguage posts.
 */
package at.talrerix.ts.api.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A session model providing permission and session infos.
 */
public class ApiSession {

    /**
     * getSupportId prepends this, and also checks for it with startsWith, so an id that already
     * carries it is not prefixed twice.
     */
    public static final String SUPPORTID_PREFIX = "MA_";

    public String customerGroup;

    public String sessionId;

    public String supportId;

    public String userId;

    public String personId;

    public String personType;

    public String customerId;

    /**
     * Stays 0 when the JSON has no sessionTimeout, because Gson leaves primitive fields at their
     * default.
     */
    public int sessionTimeout;

    public String accessToken;

    public User userData;

    /**
     * The same LanguageSettings type that SessionSettings wraps, so the session's settings object
     * carries a single language string.
     */
    public SessionSettings.LanguageSettings settings;

    /**
     * The JSON key differs from the field name, so renaming the field is harmless but changing the
     * annotation value stops the flag from being read.
     */
    @SerializedName("isFirstLogin")
    public boolean mIsFirstLogin;

    @SerializedName("showPersonalNewsletterDisclaimer")
    public boolean mShowPersonalNewsletterDisclaimer;

    public Boolean showTermsAndConditions; // is object to get to know if its initialized or not

    public ApiSession() {
    }

    @Override
    public String toString() {
        // Leaves out personType and the three flag fields.
        return "ApiSession{" +
                "customerGroup='" + customerGroup + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", supportId='" + supportId + '\'' +
                ", userId='" + userId + '\'' +
                ", personId='" + personId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", sessionTimeout=" + sessionTimeout +
                ", accessToken='" + accessToken + '\'' +
                ", userData=" + userData +
                ", settings=" + settings +

                '}';
    }

    /**
     * Getter for CustomerGroup
     *
     * @return CustomerGroup
     */
    public CustomerGroupEnum getCustomerGroup() {
        if (this.customerGroup == null) {
            return CustomerGroupEnum.NONE;
        } else {
            // valueOf is case-sensitive; a name not in CustomerGroupEnum, for example a group
            // added on the backend, maps to NONE.
            try {
                return CustomerGroupEnum.valueOf(this.customerGroup);
            } catch (IllegalArgumentException e) {
                return CustomerGroupEnum.NONE;
            }
        }
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Provides the supportId from backend with MA_ prefix.
     * Example :
     * supportId: 1234567899 => MA_1234567899
     * supportId: null => null
     */
    public String getSupportId() {
        if (supportId == null) {
            return null;
        }
        // Besides the Javadoc examples, a supportId of MA_42 is returned as MA_42, not MA_MA_42.
        return supportId.startsWith(SUPPORTID_PREFIX) ? supportId : SUPPORTID_PREFIX + supportId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getUserId() {
        return userId;
    }

    public User getUserData() {
        return userData;
    }

    public SessionSettings.LanguageSettings getSettings() {
        return settings;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isFirstLogin() {
        return mIsFirstLogin;
    }

    public boolean isShowPersonalNewsletterDisclaimer() {
        return mShowPersonalNewsletterDisclaimer;
    }

    public boolean getShowTermsAndConditions() {
        // A null here means the key was absent in the JSON, and it reads as false, so callers
        // never see null.
        if (showTermsAndConditions != null) return showTermsAndConditions;
        else return false;
    }

    /**
     * Reset the mShowPersonalNewsletterDisclaimer flag.
     */
    public void resetShowPersonalNewsletterDisclaimer() {
        mShowPersonalNewsletterDisclaimer = false;
    }

    public void resetShowTermsAndConditions() {
        // Sets false rather than going back to null; getShowTermsAndConditions returns false in
        // both cases.
        showTermsAndConditions = false;
    }

    /**
     * Defines some valid customer groups for differentiation.
     */
    public enum CustomerGroupEnum {
        /**
         * getCustomerGroup finds a constant by its exact name through valueOf, so renaming or
         * re-casing a constant makes that backend group fall back to NONE.
         */
        NONE, AT_FBG, BC, SC, BC_SIEMENS, PRIVATE_PERSON,
        B2B
    }

    public enum PersonTypeEnum {

        NONE, COMPANY_EMPLOYEE, COMPANY_EMPLOYEE_DEPARTMENT,

        FAMILY_MEMBER, INTERNAL_EMPLOYEE, PRIVATE_PERSON
    }

    /**
     * For setting the Language
     */
    public static final class SessionSettings {

        /**
         * Serialized as a nested object: with Gson's default field naming, new
         * SessionSettings("de") becomes {"settings":{"language":"de"}}.
         */
        public LanguageSettings settings;

        public SessionSettings(String language) {
            settings = new LanguageSettings(language);
        }

        public static final class LanguageSettings {

            public String language;

            public LanguageSettings(String language) {
                this.language = language;
            }

            public String getLanguage() {
                return language;
            }
        }

        @Override
        public String toString() {
            return "SessionSettings{" +
                    "settings=" + settings +
                    '}';
        }
    }
}
