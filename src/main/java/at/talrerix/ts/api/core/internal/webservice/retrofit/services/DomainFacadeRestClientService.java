/*
 * Declares the domain-level Retrofit calls. These cover session and user-data setup, domain and
 * country lookups, paged list values, postal code checks, tokens, feature toggles, and fingerprint
 * and log uploads. Several calls carry the project's TsApi annotation with cache settings, which
 * its own handling reads. Calls that return Response hand back the raw HTTP reply.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.internal.webservice.api.TsApi;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.FeatureToggles;
import at.talrerix.ts.api.core.model.FingerprintParameter;
import at.talrerix.ts.api.core.model.domain.GeneralInfoResponse;
import at.talrerix.ts.api.core.model.domain.InitUserDataRequest;
import at.talrerix.ts.api.core.model.domain.PaginationResponse;
import at.talrerix.ts.api.core.model.domain.PostalCodeResponse;
import at.talrerix.ts.api.core.model.domain.UserTokens;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

public interface DomainFacadeRestClientService {

    @POST("/api/domain/v1/initUserData")
    ApiSession loadUserData(@Body InitUserDataRequest userDataRequest);

    @TsApi(cached = true, provideCacheOn = 3)
    @GET("/api/domain/v2")
    Domain loadDomain();

    /**
     * displayWidth is a primitive int, so it is always sent, as 0 if unset. Each of the three
     * String query values is left out of the URL when it is null.
     */
    @TsApi(cached = true, provideCacheOn = 65535)
    @GET("/api/domain/v4/init")
    ApiSession loadSession(@Query("userId") String userId, @Query("deviceId") String deviceId, @Query("deviceType") String deviceType, @Query("displayWidth") int displayWidth);

    /**
     * Paging is up to the caller: pageSize and pageNumber are always sent, while a null filter
     * drops that parameter.
     */
    @TsApi(cached = true)
    @GET("/api/domain/v1/listvalues")
    PaginationResponse listValues(@Query("listId") String listId, @Query("pageSize") int pageSize, @Query("pageNumber") int pageNumber, @Query("filter") String filter);

    @POST("/api/domain/v1/fingerprint")
    Response sendFingerprint(@Body FingerprintParameter body);

    /**
     * Because the postal code is an int, a code typed as "0123" is sent as postalCode=123.
     */
    @GET("/api/domain/v1/postalcodes")
    PostalCodeResponse checkPostalCode(@Query("postalCode") int zip);

    @TsApi(cached = true)
    @GET("/api/domain/v1/countries")
    Countries loadCountries();

    @GET("/api/domain/v1/anonymousToken")
    UserTokens getAnonymousToken();

    /**
     * Explicitly marked cached = false, unlike the cached lookups around it.
     */
    @TsApi(cached = false)
    @GET("/api/domain/v1/generalInfo")
    GeneralInfoResponse getGeneralInfo();

    @TsApi(cached = true, provideCacheOn = 65535)
    @GET("/api/domain/v1/featuresmobile")
    FeatureToggles loadFeatureToggles();


    /**
     * Takes a raw TypedInput as the body instead of a model object, so the caller supplies the
     * bytes and their mime type.
     */
    @POST("/api/domain/v1/log")
    Response log(@Body TypedInput body);
}
