/*
 * Declares a single Retrofit call that posts a subscription change for one order part and returns
 * the raw HTTP Response, not a converted model.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.model.cardrenewal.CardSubscriptionRequest;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface CardsFacadeRestClientService {

    /**
     * orderPartId is placed into the URL path, so it must be non-null; Retrofit rejects a null
     * path value before sending.
     */
    @POST("/api/cards/v1/subscription/{orderPartId}")
    Response changeCardsSubscription(@Path("orderPartId") String orderPartId,
                                     @Body CardSubscriptionRequest request);
}
