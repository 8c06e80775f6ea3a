/*
 * Error handler that OpenIDServiceHelper.refreshTokens subscribes to the refresh-token request; it
 * undoes the in-progress state that refreshTokens set up.
 */
package at.talrerix.ts.core

import at.talrerix.ts.SplashActivity

import rx.functions.Action1

class RefreshTokensErrorAction<T>(private val appInitEvent: SplashActivity.AppInitListener?) : Action1<Throwable> {

    /**
     * On a failed refresh the error is logged, any init listener is told, the in-progress flag is
     * cleared and queued requests are dropped, so later calls may start a fresh refresh.
     */
    override fun call(throwable: Throwable?) {
        ErrorLoggingManager.sendLogsToServer("Error",
                "Error in refresh tokens call", null, throwable, false)
        // A listener is present only at app start.
        appInitEvent?.onFailure()
        // Cleared before the pending requests are dropped, so the flag is already false once the
        // queue is emptied.
        OpenIDServiceHelper.isASuspendingTokenCallHappening().set(false)
        OpenIDServiceHelper.clearPendingRequestsAndUnsubscribe()
    }
}
