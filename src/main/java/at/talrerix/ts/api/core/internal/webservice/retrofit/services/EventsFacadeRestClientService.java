/*
 * Declares the event-tracking Retrofit calls. It posts tracked events and station selections and
 * returns their raw responses. It also reads tracked events back through a GET on the same path as
 * the post.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.model.SelectStationRequest;
import at.talrerix.ts.api.core.model.TrackEventRestParameter;
import at.talrerix.ts.api.core.model.TrackEventsRestResult;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface EventsFacadeRestClientService {

    @POST("/api/events/v1/trackEvent")
    Response trackEvent(@Body TrackEventRestParameter body);

    /**
     * Overloads the POST above by parameter list only: same path, but read with GET and converted
     * into a TrackEventsRestResult.
     */
    @GET("/api/events/v1/trackEvent")
    TrackEventsRestResult trackEvent();

    @POST("/api/events/v1/selectStation")
    Response selectStation(@Body SelectStationRequest body);

}
