/*
 * Writes or clears debug settings on the server through PUT and DELETE on one path, returning the
 * raw Retrofit Response for the caller to inspect.
 */
package at.talrerix.ts.api.core.webservice.retrofit.services;

import at.talrerix.ts.api.core.model.DevSettingsRequest;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.PUT;

public interface DevSettingsService
{
	@PUT("/api/debug/v1/debugSettings")
	Response putDevSettings(@Body DevSettingsRequest pDevSettingsRequest);

	@DELETE("/api/debug/v1/debugSettings")
	Response deleteDevSettings();
}
