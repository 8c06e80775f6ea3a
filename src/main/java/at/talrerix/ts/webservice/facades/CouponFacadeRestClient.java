/*
 * Wraps the customer-coupon backend calls as RxJava Observables. Every method puts one service
 * call inside the call() of an anonymous LibraryAdapter method object. It adapts that object into
 * an Observable and routes it through apicallWithSilentSessionTimeoutHandling from
 * BaseFacadeRestClient. The service proxy is fetched with getService() inside call(), and
 * parameters are captured as final locals so the anonymous classes can use them.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.CouponFacadeRestClientService;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.api.core.model.coupons.CustomerCouponCodeRequest;
import at.talrerix.ts.api.core.model.coupons.CustomerCouponsResponse;
import at.talrerix.ts.api.core.model.coupons.PdfResponse;

import java.util.List;

import retrofit.client.Response;

import rx.Observable;

public class CouponFacadeRestClient extends BaseFacadeRestClient<CouponFacadeRestClientService> {

	public CouponFacadeRestClient() {
		super(CouponFacadeRestClientService.class);
	}

	/**
	 * The coupon code is wrapped in a new CustomerCouponCodeRequest before it reaches the service;
	 * getCouponInfo wraps it the same way.
	 */
	public Observable<CustomerCoupon> addCouponToCustomerProfile(final String couponCode) {
		final Observable<CustomerCoupon> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<CustomerCoupon>() {
			@Override
			public CustomerCoupon call() {
				return getService().addCouponToCustomerProfile(new CustomerCouponCodeRequest(couponCode));
			}
		}));
		return result;
	}

	public Observable<CustomerCouponsResponse> getActiveCouponsFromCustomerProfileOnly() {
		final Observable<CustomerCouponsResponse> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<CustomerCouponsResponse>() {
			@Override
			public CustomerCouponsResponse call() {
				return getService().getActiveCouponsFromCustomerProfileOnly();
			}
		}));
		return result;
	}

	/**
	 * The service returns a raw retrofit Response rather than a model, so this call uses
	 * adaptVoidMethod with a VoidMethod instead of the non-void pair.
	 */
	public Observable<Response> deleteCouponFromCustomerProfile(final int kbdId) {
		final Observable<Response> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
			@Override
			public Response call() {
				return getService().deleteCouponFromCustomerProfile(kbdId);
			}
		}));
		return result;
	}

	public Observable<CustomerCoupon> getCouponInfo(final String couponCode){
		return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod() {
			@Override
			public CustomerCoupon call() {
				return getService().getCouponInfo(new CustomerCouponCodeRequest(couponCode));
			}
		}));
	}

	public Observable<PdfResponse> getCouponPDF(final int id){
		return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod() {
			@Override
			public PdfResponse call() {
				return getService().getCouponPDF(id);
			}
		}));
	}

	/**
	 * The list of order-part ids goes to the service exactly as passed in, with no check here for
	 * null or empty.
	 */
	public Observable<PdfResponse> getCouponFromOrderPart(final List<String> orderPartIds){
		return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod() {
			@Override
			public PdfResponse call() {
				return getService().getCouponFromOrderPart(orderPartIds);
			}
		}));
	}
}
