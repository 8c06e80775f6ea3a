/*
 * Carries a username and password, and optionally a new password or e-mail, assembled through
 * LoginParameterBuilder with chained setters. build copies username, password, newPassword and
 * newEmail into a new object. The builder has no realm setter, so realm stays null on built
 * instances unless it is assigned directly.
 */
package at.talrerix.ts.api.core.model;

public final class LoginParameter {
    public String username;
    public String password;
    public String realm;
    public String newPassword;
    public String newEmail;

    @Override
    public String toString() {
        // Prints every field as plain text, including password and newPassword.
        return "LoginParameter{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", realm='" + realm + '\'' +
                ", newPassword='" + newPassword + '\'' +
                ", newEmail='" + newEmail + '\'' +
                '}';
    }


    public static final class LoginParameterBuilder {
        public String username;
        public String password;
        public String newPassword;
        public String newEmail;

        public LoginParameterBuilder() {
        }

        public LoginParameterBuilder username(String val) {
            username = val;
            return this;
        }

        public LoginParameterBuilder password(String val) {
            password = val;
            return this;
        }

        public LoginParameterBuilder newEmail(String val) {
            newEmail = val;
            return this;
        }

        public LoginParameterBuilder newPassword(String val) {
            newPassword = val;
            return this;
        }

        /**
         * Each call creates a new LoginParameter, and any field never set on the builder remains
         * null.
         */
        public LoginParameter build() {
            LoginParameter loginParameter = new LoginParameter();
            loginParameter.username = this.username;
            loginParameter.password = this.password;
            loginParameter.newPassword = this.newPassword;
            loginParameter.newEmail = this.newEmail;
            return loginParameter;
        }
    }
}
