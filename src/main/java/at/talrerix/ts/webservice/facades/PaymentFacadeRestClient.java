/*
 * Wraps the two payment steps, init and pay, as Observables over PaymentFacadeRestClientService.
 * Both calls go through apiCall with stdApiCall composed, not through the silent session-timeout
 * wrapper that the order and cart facades use for most calls.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.PaymentFacadeRestClientService;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;

import rx.Observable;

public class PaymentFacadeRestClient extends BaseFacadeRestClient<PaymentFacadeRestClientService> {

    public PaymentFacadeRestClient() {
        super(PaymentFacadeRestClientService.class);
    }

    /**
     * Starts a payment from the given request; the server's InitPaymentResponse is emitted once
     * the call runs.
     */
    public Observable<InitPaymentResponse> init(final InitPaymentRequest initPaymentRequest) {
        return apiCall(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<InitPaymentResponse>() {
            @Override
            public InitPaymentResponse call() {
                return getService().init(initPaymentRequest);
            }
        }).compose(this.<InitPaymentResponse>stdApiCall()));
    }

    /**
     * Sends the pay request; its response comes back through the same apiCall and stdApiCall chain
     * as init.
     */
    public Observable<ShoppingCartPayResponse> pay(final ShoppingCartPayRequest shoppingCartPayRequest) {
        return apiCall(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ShoppingCartPayResponse>() {
            @Override
            public ShoppingCartPayResponse call() {
                return getService().pay(shoppingCartPayRequest);
            }
        }).compose(this.<ShoppingCartPayResponse>stdApiCall()));
    }
}
