/*
 * Carries a password and a new email address. A Builder assembles it: its chained setters fill the
 * fields, and its build copies them into a fresh ResetEmailParameter. Values never set stay null.
 */
package at.talrerix.ts.api.core.model.requestparams;

final public class ResetEmailParameter {

    public String password;
    public String email;

    @Override
    public String toString() {
        return "ResetEmailParameter{" +
                "password='" + password + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    public static final class Builder {

        public String password;
        public String email;

        public Builder() {
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder email(String val) {
            email = val;
            return this;
        }

        /**
         * Each call returns a new object, so one builder can produce several parameters.
         */
        public ResetEmailParameter build() {
            ResetEmailParameter passwordResetParameter = new ResetEmailParameter();
            passwordResetParameter.password = password;
            passwordResetParameter.email = email;
            return passwordResetParameter;
        }
    }
}
