package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.internal.webservice.api.TsApi;
import at.talrerix.ts.api.core.model.shoppingcart.SelectInsuranceRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.AddCouponRequest;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.SelectCouponRequest;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * Retrofit 1 service for the shopping cart endpoints. Methods returning a model are deserialized
 * from the body; methods returning Response hand back the raw HTTP response for the caller to
 * inspect.
 */
public interface ShoppingCartFacadeRestClientService {

    /**
     * Get the shoppingcart items data.
     *
     * @param customerId              The customer id.
     * @param error                   Boolean providing error parameter from Paymentmiddleware
     * @param cancle                  Boolean providing cancle parameter from Paymentmiddleware
     * @return The shoppingcart item data.
     */
    @GET("/api/shoppingCart/v1")
    @TsApi(cached = true, forwardResponseAs = 0, provideCacheOn = 3)
    ShoppingCartResponse getShoppingCartItems(
            @Query("customerId") String customerId,
            @Query("error") Boolean error,
            @Query("cancel") Boolean cancle,
            @Query("PAYMENTID") String paymentid,
            @Query("TID") String tid,
            @Query("BRAND") String brand,
            @Query("PID") String pid,
            @Query("RID") String rid);


    /**
     * Adds coupon for each traveler
     *
     * @param couponParameters coupon parameters
     */
    @POST("/api/shoppingcart/v1/coupon")
    Response addCoupon(@Body AddCouponRequest couponParameters);

    /**
     * Selects coupon/s for each traveler
     *
     * @param selectCouponParameter coupon parameters
     */
    @PUT("/api/shoppingcart/v1/coupon")
    Response selectCoupon(@Body SelectCouponRequest selectCouponParameter);

    /**
     * Deletes Coupon
     *
     * @param couponId       Coupon Id
     * @param lastChangeDate last change date
     * @return Response
     */
    @DELETE("/api/shoppingcart/v1/coupon")
    Response deleteCoupon(@Query("couponId") String couponId,
                          @Query("lastChangeDate") String lastChangeDate);

    /**
     * Selects Insurance
     *
     * @param selectInsuranceParameter  Insurance Parameter
     * @return Response
     */
    @PATCH("/api/shoppingcart/v1/insurance")
    Response selectInsurance(@Body SelectInsuranceRequest selectInsuranceParameter);

}
