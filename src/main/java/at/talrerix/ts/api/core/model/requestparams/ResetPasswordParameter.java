/*
 * Pairs a reset code with the new password; rememberMe starts as true and the constructor leaves
 * it unchanged.
 */
package at.talrerix.ts.api.core.model.requestparams;

final public class ResetPasswordParameter {

    public String code;
    public String password;

    /**
     * Not included in toString.
     */
    public boolean rememberMe = true;

    public ResetPasswordParameter(String code, String password) {
        this.code = code;
        this.password = password;
    }

    @Override
    public String toString() {
        return "ResetPasswordParameter{" +
                "code='" + code + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
