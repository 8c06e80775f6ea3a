/*
 * Exposes the authentication endpoints of AuthFacadeRestClientService as Observables. Each method
 * wraps a synchronous service call through LibraryAdapter and then applies a different error
 * policy from BaseFacadeRestClient: autologin uses the session-timeout recovery wrapper, login the
 * silent session or OpenID handling, and logout the plain apiCall path.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.AuthFacadeRestClientService;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.LoginParameter;
import at.talrerix.ts.api.core.model.LogoutParameter;

import rx.Observable;

public class AuthFacadeRestClient extends BaseFacadeRestClient<AuthFacadeRestClientService> {

    public AuthFacadeRestClient() {
        super(AuthFacadeRestClientService.class);
    }

    /**
     * Sends the same request as login and differs only in its wrapper. When the OpenID toggle is
     * off and the server reports an expired session, the wrapper requests a new session silently.
     * When the toggle is on, the error goes straight to the subscriber.
     */
    public Observable<ApiSession> autologin(final LoginParameter loginParameter) {
        return apiCallDuringSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ApiSession>() {
            @Override
            public ApiSession call() {
                AuthFacadeRestClientService service = getService();
                return service.login(loginParameter);
            }
        }));
    }

    public Observable<ApiSession> login(final LoginParameter loginParameter) {
       return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ApiSession>() {
           @Override
           public ApiSession call() {
               AuthFacadeRestClientService service = getService();
               return service.login(loginParameter);
           }
       }));
    }

    public Observable<ApiSession> logout(final LogoutParameter logoutParameter) {
         return apiCall(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ApiSession>() {
             @Override
             public ApiSession call() {
                 AuthFacadeRestClientService service = getService();
                 return service.logout(logoutParameter);
             }
         }));
    }
}
