/*
 * Declares Retrofit calls to an OpenID Connect service. Login and refresh post to the same token
 * endpoint and differ only in their body type, while logout posts to a separate endpoint. Each
 * method returns its result directly, so the call blocks the calling thread.
 */
package at.talrerix.ts.api.core.webservice.retrofit.services;

import at.talrerix.ts.api.core.model.auth.LoginRequest;
import at.talrerix.ts.api.core.model.auth.LogoutRequest;
import at.talrerix.ts.api.core.model.auth.RefreshAccessTokenRequest;
import at.talrerix.ts.api.core.model.domain.UserTokens;

import retrofit.http.Body;
import retrofit.http.POST;

public interface AuthFacadeRestClientService2
{
	@POST("/auth/realms/customer/protocol/openid-connect/token")
	UserTokens login(@Body LoginRequest pLoginRequest);

	@POST("/auth/realms/customer/protocol/openid-connect/token")
	UserTokens refreshTokens(@Body RefreshAccessTokenRequest pRefreshAccessToken);

	@POST("/auth/realms/customer/protocol/openid-connect/logout")
	UserTokens logout(@Body LogoutRequest pLogoutRequest);
}
