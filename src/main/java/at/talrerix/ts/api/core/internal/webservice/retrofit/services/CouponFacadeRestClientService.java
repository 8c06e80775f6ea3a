/*
 * Maps the coupon endpoints onto Retrofit calls. Coupons are listed, fetched as PDFs, added,
 * previewed and removed on the customer profile, or fetched as PDFs by order part. Each method
 * blocks until the response is converted into its return type. The one delete call returns the raw
 * Response.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.api.core.model.coupons.CustomerCouponCodeRequest;
import at.talrerix.ts.api.core.model.coupons.CustomerCouponsResponse;
import at.talrerix.ts.api.core.model.coupons.PdfResponse;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CouponFacadeRestClientService {

    /**
     * Retrofit repeats the query name once per list element: ids ["a","b"] become
     * orderPartIds[]=a&orderPartIds[]=b. An empty list adds no parameter.
     */
    @GET("/api/coupons/v1/orderpart/pdf")
    PdfResponse getCouponFromOrderPart( @Query("orderPartIds[]") List<String> orderPartIds);

    @GET("/api/coupons/v1/customerAccount/active")
    CustomerCouponsResponse getActiveCouponsFromCustomerProfileOnly();

    /**
     * The int id is always sent in the path, so there is no null case here.
     */
    @GET("/api/coupons/v1/customerAccount/{kdbId}/pdf")
    PdfResponse getCouponPDF(@Path("kdbId") int kdbId);

    @POST("/api/coupons/v1/customerAccount")
    CustomerCoupon addCouponToCustomerProfile(@Body  CustomerCouponCodeRequest customerCouponCodeRequest);

    @DELETE("/api/coupons/v1/customerAccount/{kbdId}")
    Response deleteCouponFromCustomerProfile(@Path("kbdId") int kbdId);

    /**
     * Takes the same request type as addCouponToCustomerProfile but posts it to the preview path.
     */
    @POST("/api/coupons/v1/preview")
    CustomerCoupon getCouponInfo(@Body CustomerCouponCodeRequest customerCouponCodeRequest);

}
