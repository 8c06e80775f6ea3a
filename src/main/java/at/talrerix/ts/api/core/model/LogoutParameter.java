/*
 * Carries a token plus a result flag. The builder sets only the token, so result keeps its default
 * false on every built instance until it is assigned directly.
 */
package at.talrerix.ts.api.core.model;

public final class LogoutParameter {
    public String token;
    public boolean result;

    @Override
    public String toString() {
        return "LogoutParameter{" +
                "token='" + token + '\'' +
                ", result=" + result +
                '}';
    }

    public static final class LogoutParamterBuilder {
        public String token;

        public LogoutParamterBuilder() {
        }

        public LogoutParamterBuilder token(String val) {
            token = val;
            return this;
        }

        public LogoutParameter build() {
            LogoutParameter logoutParameter = new LogoutParameter();
            logoutParameter.token = this.token;
            return logoutParameter;
        }
    }
}
