/*
 * Wraps the customer's newsletter and direct-marketing consent flags in an outer object, so Gson
 * writes them under a customerPermissions key. The no-argument constructors let Gson create both
 * classes.
 */
package at.talrerix.ts.api.core.model.permissions;

public class CustomerPermissionsRequest {

    public CustomerPermissions customerPermissions;

    public CustomerPermissionsRequest() {
        // mandatory for gson
    }

    public CustomerPermissionsRequest(boolean allowPersonalNewsletter, Boolean allowNewsLetter) {
        this(new CustomerPermissions(allowPersonalNewsletter, allowNewsLetter));
    }

    public CustomerPermissionsRequest(CustomerPermissions customerPermissions) {
        this.customerPermissions = customerPermissions;
    }

    public static class CustomerPermissions {

        public boolean personalNewsletter;

        public Boolean newsletter;

        /**
         * No constructor sets this, so it stays null unless Gson fills it.
         */
        public Boolean noDirectMarketing;

        public CustomerPermissions() {
            // mandatory for gson
        }

        public CustomerPermissions(boolean allowPersonalNewsletter, Boolean allowNewsLetter) {
            this.personalNewsletter = allowPersonalNewsletter;
            this.newsletter = allowNewsLetter;
        }

        public boolean isNewsletter() {
            // A null flag counts as not subscribed.
            return newsletter != null && newsletter;
        }

        public boolean isPersonalNewsletter() {
            return personalNewsletter;
        }

        public boolean isDirectMarketingAllowed() {
            // Reverses the stored flag and counts null as allowed: null or false give true, and
            // true gives false.
            return noDirectMarketing == null || !noDirectMarketing;
        }

    }

}
