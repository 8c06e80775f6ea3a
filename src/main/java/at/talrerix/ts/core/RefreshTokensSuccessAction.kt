/*
 * Subscribed by OpenIDServiceHelper.refreshTokens to the refresh request, so it runs on the main
 * thread.
 */
package at.talrerix.ts.core

import at.talrerix.ts.SplashActivity
import at.talrerix.ts.api.core.model.domain.UserTokens

import rx.functions.Action1

/**
 * Success callback for the token refresh; it only hands the new tokens and the optional init
 * listener on to the helper.
 */
class RefreshTokensSuccessAction<T>(private val appInitEvent: SplashActivity.AppInitListener?) : Action1<UserTokens> {

    override fun call(userTokens: UserTokens) {
        OpenIDServiceHelper.handleRefreshTokens(userTokens, appInitEvent)
    }
}
