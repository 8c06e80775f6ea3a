/*
 * Exposes the offer, price, travel-action, shop, route, best-price, card-renewal and reservation
 * calls of OfferFacadeRestClientService as Rx observables. Each method wraps one service call in a
 * NonVoidMethod, defers it through LibraryAdapter.adaptNonVoidMethod and passes it to apiCall or
 * apicallWithSilentSessionTimeoutHandling; stdApiCall is added only for travel actions. When
 * DebugUtils.INSTANCE.hasToSendDebugTime() is true, some calls send a timestamp from
 * getCurrentTime(). loadOffers, loadTravelActions and loadRoutes write it into the request object
 * when the method is called. loadShop and entryPoint instead compute it inside call(), once per
 * subscription.
 */
package at.talrerix.ts.webservice.facades;

import static at.talrerix.ts.webservice.facades.LibraryAdapter.adaptNonVoidMethod;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.OfferFacadeRestClientService;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.DebugParams;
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
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DebugUtils;
import at.talrerix.ts.webservice.facades.LibraryAdapter.NonVoidMethod;

import java.util.List;

import retrofit.client.Response;

import rx.Observable;

public class OffersFacadeRestClient extends BaseFacadeRestClient<OfferFacadeRestClientService> {

	public OffersFacadeRestClient() {
		super(OfferFacadeRestClientService.class);
	}

    /**
     * Goes through plain apiCall, not the silent-timeout wrapper that deleteBestPrice and
     * bestPriceState use.
     */
    public Observable<TravelActionDeleteParameter> removeTravelAction(final String id) {
        return apiCall(adaptNonVoidMethod(new NonVoidMethod<TravelActionDeleteParameter>() {
            @Override
            public TravelActionDeleteParameter call() {
                return getService().removeTravelAction(id);
            }
        }));
    }

    /**
     * The debug timestamp is set on params before the observable exists. It records the time of
     * this method call, stays on the caller's object, and is resent unchanged if the observable is
     * subscribed again.
     */
    public Observable<Offers> loadOffers(final OffersRequest params) {
		if (DebugUtils.INSTANCE.hasToSendDebugTime()) {
			params.setDebugParams(getDebugParams());
		}
		return apiCall(adaptNonVoidMethod(new NonVoidMethod<Offers>() {
			@Override
			public Offers call() {
				return getService().loadOffers(params);
			}
		}));
	}

	/**
	 * ids, sortType and bestPriceID are forwarded as they are; nothing here rejects an empty ids
	 * array, so a request is still made.
	 */
	public Observable<List<PriceOffer>> loadPrices(final String[] ids, final ConnectionParameter.SortType sortType, final String bestPriceID) {
		return apiCall(adaptNonVoidMethod(new NonVoidMethod() {
			@Override
			public Object call() {
				return getService().loadPrices(ids, sortType, bestPriceID);
			}
		}));
	}

	/**
	 * Handles the debug timestamp like loadOffers, but uses the silent-timeout wrapper and
	 * composes stdApiCall onto the inner observable before wrapping it.
	 */
	public Observable<List<TravelAction>> loadTravelActions(final TravelActionParameter params) {
		if (DebugUtils.INSTANCE.hasToSendDebugTime()) {
			params.setDebugParams(getDebugParams());
		}
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod() {
			@Override
			public Object call() {
				return getService().loadTravelActions(params);
			}
		}).compose(stdApiCall()));
	}

	public Observable<SelectionLabelResponse> getSelectionLabels(final SelectionLabelRequest request) {
		return apiCall(adaptNonVoidMethod(new NonVoidMethod<SelectionLabelResponse>() {
			@Override
			public SelectionLabelResponse call() {
				return getService().getSelectionLabels(request);
			}
		}));
	}

	/**
	 * infocardId and request are passed together to the service; this call always uses the
	 * silent-timeout wrapper.
	 */
	public Observable<InfocardOffer> loadInfocardOffer(final String infocardId, final InfocardOfferRequest request) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<InfocardOffer>() {
			@Override
			public InfocardOffer call() {
				return getService().loadInfocardOffer(infocardId, request);
			}
		}));
	}

	public Observable<ShopEntriesResponse> loadShop() {
		return apiCall(adaptNonVoidMethod(new NonVoidMethod<ShopEntriesResponse>() {
			@Override
			public ShopEntriesResponse call() {
				// The timestamp is built inside call(), so each subscription takes a fresh time.
				// When debug sending is off, loadShopV3 receives null.
				String currentTimestamp = null;
				if (DebugUtils.INSTANCE.hasToSendDebugTime()) {
					currentTimestamp = getCurrentTime();
				}
				return getService().loadShopV3(currentTimestamp);
			}
		}));
	}

	/**
	 * entrypointId and shopEntryName pass straight through. The third argument follows the same
	 * per-subscription timestamp rule as loadShop, so it is null when debug sending is off.
	 */
	public Observable<EntryPointResponse> entryPoint(final String entrypointId, final String shopEntryName) {
		return apiCall(adaptNonVoidMethod(new NonVoidMethod<EntryPointResponse>() {
			@Override
			public EntryPointResponse call() {
				String currentTimestamp = null;
				if (DebugUtils.INSTANCE.hasToSendDebugTime()) {
					currentTimestamp = getCurrentTime();
				}
				return getService().entryPoint(entrypointId, shopEntryName, currentTimestamp);
			}
		}));
	}

	/**
	 * Handles the debug timestamp like loadOffers, set on params at call time, but sends the
	 * request through the silent-timeout wrapper.
	 */
	public Observable<RouteResponse> loadRoutes(final RouteRequestParams params) {
		if (DebugUtils.INSTANCE.hasToSendDebugTime()) {
			params.setDebugParams(getDebugParams());
		}
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<RouteResponse>() {
			@Override
			public RouteResponse call() {
				return getService().routes(params);
			}
		}));
	}

	public Observable<CardRenewalResponse> sendCardForRenewal(final CardRenewalRequest cardToRenewRequest) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<CardRenewalResponse>() {
			@Override
			public CardRenewalResponse call() {
				return getService().sendCardRenewal(cardToRenewRequest);
			}
		}));
	}

	public Observable<BestPriceStateResponse> bestPriceState(final String bestPriceId) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<BestPriceStateResponse>() {
			@Override
			public BestPriceStateResponse call() {
				return getService().bestPriceState(bestPriceId);
			}
		}));
	}

	/**
	 * Emits the raw Retrofit Response rather than a model object, so callers read the result from
	 * it directly.
	 */
	public Observable<Response> deleteBestPrice(final String bestPriceId) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<Response>() {
			@Override
			public Response call() {
				return getService().deleteBestPrice(bestPriceId);
			}
		}));
	}

	/**
	 * All nine values are forwarded as given. passengers is a primitive and cannot be null, while
	 * any of the strings can.
	 */
	public Observable<String> getGraphicalReservationData(final String category,
														  final String number,
														  final String to,
														  final String from,
														  final String departure,
														  final String origin,
														  final String destination,
														  final String originDeparture,
														  final int passengers) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<String>() {
			@Override
			public String call() {
				return getService().getGraphicalReservationData(category, number, from, to,
						departure, origin, destination, originDeparture, passengers);
			}
		}));
	}

	/**
	 * Builds a new DebugParams on every call, so each request object gets its own instance holding
	 * the time of that call.
	 */
	public final DebugParams getDebugParams() {
		return new DebugParams(getCurrentTime());
	}

	/**
	 * Formats DateUtils.getNow() with the yyyy_MM_dd_T_HH_mm_ss_SSS formatter.
	 * HafasFacadeRestClient.loadTimetable builds the same string inline instead of calling this
	 * method.
	 */
	public final String getCurrentTime() {
		return DateUtils.getNow().toString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS.getFormatter());
	}

}
