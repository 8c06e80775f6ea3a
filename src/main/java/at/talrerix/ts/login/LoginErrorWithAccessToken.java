/*
 * A single shared Throwable instance with no state, used as a marker.
 */
package at.talrerix.ts.login;

public final class LoginErrorWithAccessToken extends Throwable {
    public static final LoginErrorWithAccessToken INSTANCE = new LoginErrorWithAccessToken();
}
