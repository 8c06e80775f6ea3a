/*
 * Decides what happens after a failed login sequence: log the user out, or drop the stored tokens
 * and count the failure. Two process-wide counters in the companion object carry state across
 * attempts, one for repeated autologin errors and one for access-token-expired errors.
 * handleAccessTokenExpiredInLoginSequence hands its failure to the subscriber as the
 * LoginErrorWithAccessToken singleton, so the same failure is not counted a second time when it
 * reaches handleLoginSequenceError.
 */
package at.talrerix.ts.login

import at.talrerix.ts.api.core.internal.exception.AlreadyHandledException
import at.talrerix.ts.api.core.internal.exception.TsServerException
import at.talrerix.ts.core.ErrorLoggingManager
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.core.OpenIDServiceHelper

import java.util.concurrent.atomic.AtomicInteger

import rx.Subscriber

class LoginErrorHandlingHelper {
    companion object {
        val loginSequenceRepeatingErrorCount = AtomicInteger()
        val loginSequenceAccessTokenExpiredErrorCount = AtomicInteger()

        /* Logs the user out after a failed user login whose login call succeeded, after a 401 on autologin,
         * or after more than two repeated autologin errors. Otherwise on autologin the tokens are removed
         * and the error counter is increased, except for network related errors.
         */
        fun handleLoginSequenceError(isLoginCallSuccessful: Boolean, isUserLogin: Boolean, e: Throwable) {
            // LoginErrorWithAccessToken has already been handled in handleAccessTokenExpiredInLoginSequence
            if (e !is LoginErrorWithAccessToken) {
                val tsServerException = ErrorManager.getTsServerException(e)
                ErrorLoggingManager.sendLogsToServer(
                    "Error in login sequence",
                    "Error in login sequence isAutologin? = $isUserLogin",
                    "retries${loginSequenceRepeatingErrorCount.get()}",
                    e, false
                )
                // Because && binds tighter than ||, the autologin 401 test needs a failed login
                // call and a non-null server exception, while the counter test stands alone. For
                // example, with the counter at 3 an autologin logs out whatever the error. A user
                // login that fails before the login call succeeds matches neither branch, so it is
                // only logged.
                if (
                    (isLoginCallSuccessful && isUserLogin) ||
                    (!isUserLogin && (!isLoginCallSuccessful && tsServerException != null && tsServerException.apiStatus == 401 || loginSequenceRepeatingErrorCount.get() > 2))
                ) {
                    loginSequenceRepeatingErrorCount.set(0)
                    OpenIDServiceHelper.logUserOut(isUserLogin)
                } else if (!isUserLogin) {
                    if (e is AlreadyHandledException) {
                        if (e.status != AlreadyHandledException.Status.NO_NETWORK && e.status != AlreadyHandledException.Status.SERVER_UNREACHABLE)
                            loginSequenceRepeatingErrorCount.getAndIncrement()
                    } else
                        loginSequenceRepeatingErrorCount.getAndIncrement()
                    // Tokens are removed on every autologin failure that does not log out,
                    // including network errors that are not counted.
                    OpenIDServiceHelper.removeTokens()
                }
            }
        }

        fun <T> handleAccessTokenExpiredInLoginSequence(subscriber: Subscriber<T>) {
            ErrorLoggingManager.sendLogsToServer(
                "Error in login sequence",
                "Error in login sequence with 401",
                "retries${loginSequenceAccessTokenExpiredErrorCount.get()}",
                null, false
            )
            // An expired token starts a separate count, so the repeating-error streak is cleared
            // here.
            loginSequenceRepeatingErrorCount.set(0)
            // getAndIncrement returns the old value. The first expired error sees 0, removes the
            // tokens and leaves 1. The next one sees 1, resets to 0 and logs out.
            if (loginSequenceAccessTokenExpiredErrorCount.getAndIncrement() < 1) {
                OpenIDServiceHelper.removeTokens()
            } else {
                loginSequenceAccessTokenExpiredErrorCount.set(0)
                OpenIDServiceHelper.logUserOut(false)
            }
            // The subscriber's error path receives the singleton, so the caller can recognise this
            // case.
            subscriber.onError(LoginErrorWithAccessToken.INSTANCE)
        }
    }
}
