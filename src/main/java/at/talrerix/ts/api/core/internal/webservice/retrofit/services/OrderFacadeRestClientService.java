/*
 * Maps the order endpoints onto Retrofit calls. These cover shopping-cart items, edit info,
 * reviewed items, cancellation and undo, PDFs and dep codes, payment favorites, device tickets and
 * ticket punches. Several GETs carry TsApi cache settings. Calls returning Response give back the
 * raw HTTP reply.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.internal.webservice.api.TsApi;
import at.talrerix.ts.api.core.model.DepCode;
import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.DeviceTickets;
import at.talrerix.ts.api.core.model.coupons.PdfResponse;
import at.talrerix.ts.api.core.model.multiplierTicket.TicketPunchRequest;
import at.talrerix.ts.api.core.model.postcheckout.CancelInfoResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderItemResponse;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.api.core.model.postcheckout.RevertTicketsResponse;
import at.talrerix.ts.api.core.model.postcheckout.SavePaymentFavoriteRequest;
import at.talrerix.ts.api.core.model.postcheckout.UndoRequest;
import at.talrerix.ts.api.core.model.postcheckout.UndoResponse;
import at.talrerix.ts.api.core.model.shoppingcart.CancelRequest;
import at.talrerix.ts.api.core.model.shoppingcart.CancelResponse;
import at.talrerix.ts.api.core.model.shoppingcart.DeletePaymentFavoriteRequest;
import at.talrerix.ts.api.core.model.shoppingcart.EditInfo;
import at.talrerix.ts.api.core.model.shoppingcart.InitCreditCardRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitCreditCardResponse;
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorites;
import at.talrerix.ts.api.core.model.shoppingcart.ReturnJourneyResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartItemCount;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartReview;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface OrderFacadeRestClientService {

    /**
     * The order part id travels in the path and the cancel details in the body; a null value in
     * either makes Retrofit refuse the call.
     */
    @POST("/api/order/v1/orderparts/{orderpartId}/cancel")
    CancelResponse cancel(@Path("orderpartId") String orderpartId, @Body CancelRequest body);

    @GET("/api/order/v1/returnJourney")
    ReturnJourneyResponse getReturnJourney();

    @POST("/api/order/v5/shoppingCart")
    ShoppingCartResponse addShoppingCartItem(@Body ShoppingCartRequest body);

    @TsApi(cached = true, forwardResponseAs = 0, provideCacheOn = 3)
    @GET("/api/order/v6/item")
    OrderItemResponse getOrderItem(@Query("orderpartId") String orderpartId);

    @TsApi(cached = true, forwardResponseAs = 0, provideCacheOn = 3, suppressErrors = 65535)
    @GET("/api/order/v1/shoppingCart/count")
    ShoppingCartItemCount getShoppingCartItemCount();

    /**
     * The varargs are repeated as separate query entries: getReviewedItems("a","b") sends
     * orderPartIds[]=a&orderPartIds[]=b. Calling with no ids sends no orderPartIds parameter at
     * all.
     */
    @TsApi(cached = true, forwardResponseAs = 0, provideCacheOn = 3)
    @GET("/api/order/v2/shoppingCart/reviewed")
    ShoppingCartReview getReviewedItems(@Query("orderPartIds[]") String... orderPartIds);

    /**
     * The item is chosen by itemId, and the caller also passes lastChangeDate along with it; a
     * null value drops that parameter.
     */
    @DELETE("/api/order/v4/shoppingCart")
    Response deleteShoppingCartItem(@Query("itemId") String itemId, @Query("lastChangeDate") String lastChangeDate);

    /**
     * This overload sends no prefetchOffer parameter at all, while the overload below always sends
     * true or false.
     */
    @GET("/api/order/v1/editInfo")
    EditInfo getEditInfo(@Query("itemId") String itemId);

    @GET("/api/order/v1/editInfo")
    EditInfo getEditInfo(@Query("itemId") String itemId, @Query("prefetchOffer") boolean prefetchOffer);

    /**
     * A null email is omitted, and the order part ids are repeated per element, as in
     * getReviewedItems.
     */
    @TsApi(cached = true)
    @GET("/api/order/v1/createDepCode")
    DepCode createDepCode(@Query("email") String email, @Query("orderPartIds[]") String... orderPartIds);

    /**
     * Takes the same query shape as createDepCode but returns the raw Response.
     */
    @GET("/api/order/v1/createPdf")
    Response createPdf(@Query("email") String email, @Query("orderPartIds[]") String... orderPartIds);

    /**
     * The order part id appears twice, once in the path and once as a query parameter, so callers
     * supply it through both arguments. includeRelatedOrderPart is a primitive and is always sent.
     */
    @GET("/api/order/v7/orderparts/{orderpartId}/cancelInfo")
    CancelInfoResponse cancelInfo(@Path("orderpartId") String orderpartId, @Query("orderpartId") String orderpartIdForQuery,
                                  @Query("includeRelatedOrderPart") boolean includeRelatedOrders);

    @POST("/api/order/v1/undo")
    UndoResponse undoOrder(@Body UndoRequest undoRequest);

    /**
     * The ids repeat under the bare name orderPartIds, without brackets, so two ids give
     * orderPartIds=a&orderPartIds=b. A null reacquireWithMethod is left out.
     */
    @DELETE("/api/order/v1/orderparts/tickets")
    RevertTicketsResponse revertTickets(@Query("orderPartIds") String[] orderPartIds, @Query(value = "reacquireWithMethod") String reacquireWithMethod);

    /**
     * success is a boxed Boolean, so passing null omits it, while true or false is sent as text.
     * The four String values are likewise dropped when null.
     */
    @GET("/api/order/v8/overview")
    @TsApi(cached = true)
    PostPaymentOverview getOrderOverview(@Query("orderId") String orderId, @Query("TID") String tid, @Query("success") Boolean success,
                                         @Query("PID") String pid, @Query("RID") String rid);

    /**
     * Uses the same repeated orderPartIds[] query as the other order-part lookups, and converts
     * the reply into a PdfResponse.
     */
    @TsApi(cached = true)
    @GET("/api/order/v2/pdf")
    PdfResponse getOrderPdf(@Query("orderPartIds[]") String... orderPartIds);

    @POST("/api/order/v2/shoppingCart/savePaymentFavorite")
    Response savePaymentFavorite(@Body SavePaymentFavoriteRequest request);

    /**
     * Reads the favorites that savePaymentFavorite and deletePaymentFavorite change.
     */
    @TsApi(cached = true)
    @GET("/api/order/v2/shoppingCart/paymentFavorites")
    PaymentFavorites getPaymentFavorites();

    /**
     * The favorite number is sent three ways: in the path, as a query value, and alongside the
     * delete request body. All three come from the caller.
     */
    @POST("/api/order/v1/shoppingCart/paymentfavorites/{favoriteNumber}/delete")
    Response deletePaymentFavorite(@Path("favoriteNumber") String favoriteNumber,
                                   @Query("favoriteNumber") String favoriteNumberForQuery, @Body DeletePaymentFavoriteRequest request);

    @POST("/api/order/v1/shoppingCart/initCreditCard")
    InitCreditCardResponse initCreditCard(@Body InitCreditCardRequest initCreditCardRequest);

    /**
     * displayWidth and populateInfocard are primitives, so they are always sent. The three String
     * ids are omitted when null.
     */
    @GET("/api/order/v2/deviceTicket")
    DeviceTickets getDeviceTicket(@Query("orderPartId") String orderpartId, @Query("deviceId") String deviceId,
                                  @Query("deviceType") String deviceType, @Query("displayWidth") int displayWidth, @Query("populateInfocard") boolean populateInfocard);


    @POST("/api/order/v1/{orderpartid}/ticketpunch")
    DeviceTicket ticketPunch(@Path("orderpartid") String orderpartId, @Body TicketPunchRequest ticketPunchRequest);

}
