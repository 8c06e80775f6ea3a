/*
 * Declares the two payment Retrofit calls, init and pay; each posts a request model as its body,
 * blocks, and converts the reply into its response model.
 */
package at.talrerix.ts.api.core.internal.webservice.retrofit.services;

import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;

import retrofit.http.Body;
import retrofit.http.POST;

public interface PaymentFacadeRestClientService {

    /**
     * Posts an InitPaymentRequest and converts the reply into an InitPaymentResponse.
     */
    @POST("/api/payment/v1/init")
    InitPaymentResponse init(@Body InitPaymentRequest initPaymentRequest);

    /**
     * Posts a ShoppingCartPayRequest and converts the reply into a ShoppingCartPayResponse.
     */
    @POST("/api/payment/v1/pay")
    ShoppingCartPayResponse pay(@Body ShoppingCartPayRequest body);

}
