/*
 * Password-change request holding the old and the new password. A Builder stores each value
 * through chained setters, and its build copies both into a new SetPasswordParameter. Either value
 * left unset stays null in the result.
 */
package at.talrerix.ts.api.core.model.requestparams;

final public class SetPasswordParameter {

    public String oldPassword;
    public String newPassword;

    @Override
    public String toString() {
        return "SetPasswordParameter{" +
                "oldPassword='" + oldPassword + '\'' +
                ", newPassword='" + newPassword + '\'' +
                '}';
    }

    public static final class Builder {

        public String oldPassword;
        public String newPassword;

        public Builder() {
        }

        public Builder oldPassword(String val) {
            oldPassword = val;
            return this;
        }

        public Builder newPassword(String val) {
            newPassword = val;
            return this;
        }

        /**
         * Each call makes a fresh object from the builder's current values.
         */
        public SetPasswordParameter build() {
            SetPasswordParameter setPasswordParameter = new SetPasswordParameter();
            setPasswordParameter.oldPassword = oldPassword;
            setPasswordParameter.newPassword = newPassword;
            return setPasswordParameter;
        }
    }
}
