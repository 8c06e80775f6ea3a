/*
 * Wraps coupon, insurance and cart-listing calls to ShoppingCartFacadeRestClientService as
 * Observables. The coupon and insurance calls return the raw Response through
 * apicallWithSilentSessionTimeoutHandling, and none of this file's calls compose stdApiCall.
 * getShoppingCartItems uses plain apiCall and passes its eight query arguments straight through,
 * so null Boolean or String values reach the service unchanged.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.ShoppingCartFacadeRestClientService;
import at.talrerix.ts.api.core.model.shoppingcart.SelectInsuranceRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.AddCouponRequest;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.SelectCouponRequest;

import org.joda.time.DateTime;

import retrofit.client.Response;

import rx.Observable;

public class ShoppingCartFacadeRestClient extends BaseFacadeRestClient<ShoppingCartFacadeRestClientService> {

    public ShoppingCartFacadeRestClient() {
        super(ShoppingCartFacadeRestClientService.class);
    }

    /**
     * Only success or failure matters here; the Response body is not parsed into a model.
     */
    public Observable<Response> addCoupon(final AddCouponRequest request) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            @Override
            public Response call() {
                return getService().addCoupon(request);
            }
        }));
    }

    public Observable<Response> selectCoupon(final SelectCouponRequest request) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            @Override
            public Response call() {
                return getService().selectCoupon(request);
            }
        }));
    }

    public Observable<Response> selectInsurance(final SelectInsuranceRequest request) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            @Override
            public Response call() {
                return getService().selectInsurance(request);
            }
        }));
    }

    /**
     * The date is turned into a string once, before the Observable is built, with DateTimeAdapter,
     * not with the DateUtils conversion the orders facade uses for item deletion.
     */
    public Observable<Response> deleteCoupon(final String couponId, DateTime lastChangedDate) {
        final String sLastChangedDate = DateTimeAdapter.convertDateToString(lastChangedDate);
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            @Override
            public Response call() {
                return getService().deleteCoupon(couponId, sLastChangedDate);
            }
        }));
    }

    /**
     * Return parameters from a payment flow such as error, cancel, paymentId and tid are forwarded
     * as they are; this class does not check them.
     */
    public Observable<ShoppingCartResponse> getShoppingCartItems(
            final String customerId,
            final Boolean error,
            final Boolean cancel,
            final String paymentId,
            final String tid,
            final String brand,
            final String pid,
            final String rid
    ) {
        return apiCall(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ShoppingCartResponse>() {
            @Override
            public ShoppingCartResponse call() {
                return getService().getShoppingCartItems(customerId, error, cancel, paymentId, tid, brand, pid, rid);
            }
        }));
    }
}
