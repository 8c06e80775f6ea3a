/*
 * Declares the two Retrofit calls that post login and logout parameter objects as request bodies;
 * both block the caller and return the ApiSession the server sends back.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.LoginParameter;
import at.talrerix.ts.api.core.model.LogoutParameter;

import retrofit.http.Body;
import retrofit.http.POST;

public interface AuthFacadeRestClientService {

    @POST("/api/auth/v3/login")
    ApiSession login(@Body LoginParameter parameter);

    @POST("/api/auth/v2/logout")
    ApiSession logout(@Body LogoutParameter parameter);

}
