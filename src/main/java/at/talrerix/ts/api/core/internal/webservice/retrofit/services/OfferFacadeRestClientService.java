/*
 * Maps the offer endpoints onto Retrofit calls. These cover prices and offers for connections,
 * info-card offers, shop and entry-point data, best-price lookup and deletion, travel actions,
 * routes, selection labels, graphical reservation data and card renewal. Each method blocks and
 * converts the reply into its return type. deleteBestPrice returns the raw Response.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.PriceOffer;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.TravelActionDeleteParameter;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.cardrenewal.CardRenewalRequest;
import at.talrerix.ts.api.core.model.cardrenewal.CardRenewalResponse;
import at.talrerix.ts.api.core.model.infocards.InfocardOffer;
import at.talrerix.ts.api.core.model.infocards.InfocardOfferRequest;
import at.talrerix.ts.api.core.model.infocards.SelectionLabelRequest;
import at.talrerix.ts.api.core.model.infocards.SelectionLabelResponse;
import at.talrerix.ts.api.core.model.offers.BestPriceStateResponse;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.OffersRequest;
import at.talrerix.ts.api.core.model.route.RouteRequestParams;
import at.talrerix.ts.api.core.model.route.RouteResponse;
import at.talrerix.ts.api.core.model.shop.EntryPointResponse;
import at.talrerix.ts.api.core.model.shop.ShopEntriesResponse;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OfferFacadeRestClientService {

    /**
     * The connectionIds array repeats the query once per element. The name is written pre-escaped
     * (%5B%5D is []), while other array parameters in these services use literal brackets. The
     * sortType enum is sent via its toString(), and a null bestPriceId is omitted.
     */
    @GET("/api/offer/v1/prices")
    List<PriceOffer> loadPrices(@Query("connectionIds%5B%5D") String[] connectionIds, @Query("sortType") ConnectionParameter.SortType sortType, @Query("bestPriceId") String bestPriceId);

    @POST("/api/offer/v5/offers")
    Offers loadOffers(@Body OffersRequest body);

    /**
     * The infocardId is substituted into the path and the request is sent as the PUT body, so both
     * must be non-null.
     */
    @PUT("/api/offer/v1/infoCard/{infocardId}")
    InfocardOffer loadInfocardOffer(@Path("infocardId") String infocardId, @Body InfocardOfferRequest body);

    @GET("/api/offer/v3/shop")
    ShopEntriesResponse loadShopV3(@Query("requestTime") String requestTime);

    /**
     * A null value drops its query parameter, so callers can leave out entrypointId or
     * shopEntryName.
     */
    @GET("/api/offer/v1/entrypoint")
    EntryPointResponse entryPoint(@Query("entrypointId") String entrypointId, @Query("shopEntryName") String shopEntryName,
                                  @Query("requestTime") String requestTime);

    /**
     * The same bestPriceId path value is used by bestPriceState below, which reads the state
     * instead of deleting it.
     */
    @DELETE("/api/offer/v1/bestPrice/{bestPriceId}")
    Response deleteBestPrice(@Path("bestPriceId") String bestPriceId);

    @POST("/api/offer/v2/travelActions")
    List<TravelAction> loadTravelActions(@Body TravelActionParameter travelActionParameter);

    /**
     * The travel action is chosen by a query parameter on the DELETE, not by the path. The
     * server's reply is converted into TravelActionDeleteParameter.
     */
    @DELETE("/api/offer/v2/travelAction")
    TravelActionDeleteParameter removeTravelAction(@Query("travelActionId") String travelActionId);

    @POST("/api/offer/v1/routes")
    RouteResponse routes(@Body RouteRequestParams routeRequestParams);

    @POST("/api/offer/v1/selectionLabels")
    SelectionLabelResponse getSelectionLabels(@Body SelectionLabelRequest selectionLabelRequest);

    /**
     * Returns the body converted to a String by the adapter's converter rather than a model class.
     * personCount is a primitive and is always sent, while any of the eight String arguments left
     * null is dropped from the query.
     */
    @GET("/api/offer/v1/graphicalReservation")
    String getGraphicalReservationData(@Query("category") String category,
                                       @Query("number") String number,
                                       @Query("from") String from,
                                       @Query("to") String to,
                                       @Query("departure") String departure,
                                       @Query("origin") String origin,
                                       @Query("destination") String destination,
                                       @Query("originDeparture") String originDeparture,
                                       @Query("personCount") int personCount);

    /**
     * Posts a CardRenewalRequest and converts the reply into a CardRenewalResponse.
     */
    @POST("/api/offer/v1/renewalEntrypoint")
    CardRenewalResponse sendCardRenewal(@Body CardRenewalRequest body);

    @GET("/api/offer/v1/bestPriceState/{bestPriceId}")
    BestPriceStateResponse bestPriceState(@Path("bestPriceId") String id);

}
