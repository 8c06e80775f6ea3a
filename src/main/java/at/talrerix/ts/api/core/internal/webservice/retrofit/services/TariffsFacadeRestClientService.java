package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.internal.webservice.api.TsApi;
import at.talrerix.ts.api.core.model.TariffsResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Tariff lookups. Every call is marked cached, so repeated calls with the same query may be served
 * without a new request.
 */
public interface TariffsFacadeRestClientService {

    /**
     * Get the tariffs by order id.
     *
     * @param orderId
     * @return The tariffs.
     */
    @GET("/api/tariffs/v1/byOrderId")
    @TsApi(cached = true)
    TariffsResponse tariffsByOrderIds(
            @Query("orderId") String orderId);

    /**
     * Get the tariffs by order part id.
     *
     * @param orderpartId
     * @return The tariffs.
     */
    @GET("/api/tariffs/v1/byOrderpartIds")
    @TsApi(cached = true)
    TariffsResponse tariffsByOrderpartIds(
            @Query("orderpartId") String orderpartId);

    /**
     * Get the tariffs of the current shoppingcart.
     *
     * @return The tariffs.
     */
    @GET("/api/tariffs/v1/byShoppingcart")
    @TsApi(cached = true)
    TariffsResponse tariffsByShoppingcart();


}
