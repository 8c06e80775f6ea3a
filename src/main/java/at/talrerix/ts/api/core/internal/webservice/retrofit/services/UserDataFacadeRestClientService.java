package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.internal.webservice.api.TsApi;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardValidationParameter;
import at.talrerix.ts.api.core.model.EmailChangeActivateResponse;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.SimpleResponse;
import at.talrerix.ts.api.core.model.discountCard.DiscountCardResponse;
import at.talrerix.ts.api.core.model.discountCard.Orientation;
import at.talrerix.ts.api.core.model.discountcard.AddDiscountCardParameter;
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsRequest;
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsResponse;
import at.talrerix.ts.api.core.model.register.RegisterParameter;
import at.talrerix.ts.api.core.model.requestparams.DeleteAccoutRequest;
import at.talrerix.ts.api.core.model.requestparams.ResetEmailParameter;
import at.talrerix.ts.api.core.model.requestparams.ResetPasswordParameter;
import at.talrerix.ts.api.core.model.requestparams.ResetUserdataResponse;
import at.talrerix.ts.api.core.model.requestparams.SetPasswordParameter;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * RESTful User data API service.
 */
public interface UserDataFacadeRestClientService {

    /**
     * Returns the raw Response, so success has to be read from the status and body by the caller.
     */
    @POST("/api/userdata/v2/customerRegistration")
    Response customerRegistration(@Body RegisterParameter registerParameter);

    /**
     * The uuid is inserted as a path segment, not a query parameter, so it must be non-null for
     * the URL to be built.
     */
    @GET("/api/userdata/v1/activateUser/{uuid}")
    Response activateUser(@Path("uuid") String uuid);

    /**
     * The email travels as a query parameter in the URL of a GET request.
     */
    @GET("/api/userdata/v1/requestPasswordReset")
    Response requestResetPassword(@Query("email") String email);

    @POST("/api/userdata/v1/setEMail")
    ResetUserdataResponse resetEmail(@Body ResetEmailParameter resetEmailParameter);

    /**
     * Confirms a changed email address using the uuid as a path segment.
     */
    @GET("/api/userdata/v1/mail/{uuid}/confirm")
    EmailChangeActivateResponse activateChangedMail(@Path("uuid") String uuid);

    /**
     * Answers with a full ApiSession, so the caller receives session data in reply.
     */
    @POST("/api/userdata/v1/resetPassword")
    ApiSession resetPassword(@Body ResetPasswordParameter resetPasswordParameter);

    /**
     * Also answers with an ApiSession rather than a plain Response.
     */
    @POST("/api/userdata/v1/deleteUser")
    ApiSession deleteUserAccount(@Body DeleteAccoutRequest request);

    /**
     * Get the profile data of the user for an existing session.
     *
     * @return The profile data of the user.
     */
    @GET("/api/userdata/v1/personProfileData")
    @TsApi(cached = true)
    PersonProfile getProfileData();

    /**
     * Put the profile data of the user for an existing session.
     *
     * @param personProfileData
     */
    @PUT("/api/userdata/v1/personProfileData")
    Response putPersonProfileData(
            @Body PersonProfile personProfileData);

    /**
     * Get the remembered travelers information of the user for an existing session.
     *
     * @return The remembered travelers information of the user.
     */
    @GET("/api/userdata/v2/passengers")
    @TsApi(cached = true, provideCacheOn = 3)
    RememberedTravelersParameter getPassengers();

    /**
     * Put the remembered travelers information of the user for an existing session.
     *
     * @param passengers
     */
    @PUT("/api/userdata/v2/passengers")
    Response putPassengers(@Body RememberedTravelersParameter passengers);

    /**
     * Posts the wrapper SessionSettings, so the body nests the language under "settings", not at
     * the top level.
     */
    @POST("/api/userdata/v1/settings")
    SimpleResponse setLanguage(@Body ApiSession.SessionSettings settings);

    /**
     * Sends password change information
     *
     * @param setPasswordParameter
     * @return Response
     */
    @POST("/api/userdata/v1/setPassword")
    ResetUserdataResponse setPassword(@Body SetPasswordParameter setPasswordParameter);

    /**
     * Activates the TermsAndConditions
     *
     * @param empty an empty JSON object: OkHttp sends no POST without a body
     * @return Response
     */
    @POST("/api/userdata/v1/customerPermissions/termsAndConditions")
    Response agreeToTermsAndConditions(@Body Object empty);

    /**
     * Get the users's current contact permissions.
     *
     * @return current contact permissions of the user
     */
    @GET("/api/userdata/v1/customerPermissions")
    CustomerPermissionsResponse getCustomerPermissions();

    /**
     * Update the users's contact permissions.
     *
     * @return JSON response containing the status of the update process
     */
    @PUT("/api/userdata/v1/customerPermissions")
    CustomerPermissionsResponse putCustomerPermissions(@Body CustomerPermissionsRequest customerPermissionsRequest);

    /**
     * Get the discount card for the given order part.
     *
     * @param orderPartId          the order part id.
     * @param width                the width of the barcode.
     * @param orientation          the orientation of the barcode.
     * @return the model containing the barcode.
     */
    @GET("/api/userdata/v1/discountCard")
    DiscountCardResponse getDiscountCard(@Query("orderPartId") String orderPartId,
                                         @Query("width") int width, @Query("orientation") Orientation orientation);

    /**
     * Validates the OeBBCard
     *
     * @return DiscountCard
     */
    @POST("/api/userdata/v2/validateCard")
    DiscountCard validateCard(@Body DiscountCardValidationParameter parameter);

    /**
     * Add an Oebb Discountcard
     *
     * @param parameter the Request for adding
     * @return Response
     */
    @POST("/api/userdata/v1/addDiscountCard")
    Response addDiscountCard(@Body AddDiscountCardParameter parameter);

    /**
     * Cached, and the isBase64Response flag changes the body format, so both query values together
     * select the cached entry. The body is returned as a plain String.
     */
    @TsApi(cached = true)
    @GET("/api/userdata/v1/aztecCodeForCard")
    String getAztecCodeForCard(@Query("cardId") Integer cardId,
                                   @Query("isBase64Response") boolean isBase64Response);
}
