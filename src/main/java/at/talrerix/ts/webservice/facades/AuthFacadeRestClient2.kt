/*
 * Exposes token refresh, login and logout as Observables of UserTokens. Each method wraps a
 * blocking service call in a LibraryAdapter.NonVoidMethod and passes the adapted call to a
 * different BaseFacadeRestClient helper. The service call runs only when that helper invokes
 * call(), and the request object is captured by the anonymous class until then.
 */
package at.talrerix.ts.webservice.facades

import at.talrerix.ts.api.core.model.auth.LoginRequest
import at.talrerix.ts.api.core.model.auth.LogoutRequest
import at.talrerix.ts.api.core.model.auth.RefreshAccessTokenRequest
import at.talrerix.ts.api.core.model.domain.UserTokens
import at.talrerix.ts.api.core.webservice.retrofit.services.AuthFacadeRestClientService2

import rx.Observable

class AuthFacadeRestClient2(c: Class<AuthFacadeRestClientService2>) :
    BaseFacadeRestClient<AuthFacadeRestClientService2>(c) {

    /**
     * Refresh goes through apiCallsNotAddedToQueue, unlike login and logout, which use other
     * helpers.
     */
    fun refreshTokens(refreshAccessTokenRequest: RefreshAccessTokenRequest): Observable<UserTokens> {
        return apiCallsNotAddedToQueue(LibraryAdapter.adaptNonVoidMethod(object :
            LibraryAdapter.NonVoidMethod<UserTokens> {
            override fun call(): UserTokens {
                return service.refreshTokens(refreshAccessTokenRequest)
            }
        }))
    }

    /**
     * Login uses apiCallsWithoutTokenRefresh, the same helper WordingFacadeRestClient uses.
     */
    fun login(loginRequest: LoginRequest): Observable<UserTokens> {
        return apiCallsWithoutTokenRefresh(LibraryAdapter.adaptNonVoidMethod(object :
            LibraryAdapter.NonVoidMethod<UserTokens> {
            override fun call(): UserTokens {
                return service.login(loginRequest)
            }
        }))
    }

    /**
     * Logout has its own helper, logoutApiCall, and still returns UserTokens from the service.
     */
    fun logout(logoutRequest: LogoutRequest): Observable<UserTokens> {
        return logoutApiCall(LibraryAdapter.adaptNonVoidMethod(object :
            LibraryAdapter.NonVoidMethod<UserTokens> {
            override fun call(): UserTokens {
                return service.logout(logoutRequest)
            }
        }))
    }
}
