/*
 * Every method reads the stored session or profile again, so results follow the storage managers
 * without caching. getPersonProfile gates all profile reads: it returns a profile only for a
 * logged-in user whose profile is stored. Otherwise the customer group and email return null and
 * the card-type checks return false.
 */
package at.talrerix.ts.utils;

import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;

/**
 * Login state and customer group of the current user, read from the stored session and profile.
 */
public final class UserHelper {

    /**
     * Logged in means the stored session belongs to a user; anonymous sessions have user ids
     * starting with "anonym-".
     */
    public static boolean isUserLoggedIn() {
        ApiSession session = ApiSessionStorageManager.getApiSession();
        // A null session or a null user id also counts as logged out. For example, user id
        // "anonym-123" is logged out, and any other non-null id is logged in.
        return session != null && session.getUserId() != null && !session.getUserId().startsWith("anonym-");
    }

    /**
     * The stored profile of the logged-in user, or null when logged out or not loaded yet.
     */
    public static PersonProfile getPersonProfile() {
        return isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile() ? PersonProfileStorageManager.getPersonProfile() : null;
    }

    public static PersonProfile.CustomerGroupType getCustomerGroup() {
        PersonProfile profile = getPersonProfile();
        return profile != null ? profile.getCustomerGroup() : null;
    }

    public static String getEmailAddress() {
        PersonProfile profile = getPersonProfile();
        // Also null when the profile has no contact.
        return profile != null && profile.getContact() != null ? profile.getContact().getEmail() : null;
    }

    public static boolean isB2BUser() {
        PersonProfile profile = getPersonProfile();
        return profile != null && profile.isB2BUser();
    }

    public static boolean isBusinessCardUser() {
        PersonProfile profile = getPersonProfile();
        return profile != null && profile.isBusinessCardUser();
    }

    public static boolean isSchoolcardUser() {
        PersonProfile profile = getPersonProfile();
        return profile != null && profile.isSchoolcardUser();
    }
}
