/*
 * Exposes the infocard save, delete, fetch and validity-check calls of
 * InfoCardFacadeRestClientService as Rx observables. Each method wraps one service call in a
 * NonVoidMethod and defers it with LibraryAdapter.adaptNonVoidMethod. It then applies an inherited
 * transformer to that inner observable: stdApiCall for saveInfoCard and bgApiCall for the rest.
 * Only after that is the result handed to apicallWithSilentSessionTimeoutHandling or apiCall.
 * Every method except saveInfoCard uses the silent-timeout wrapper unconditionally, and requests
 * start only on subscription.
 */
package at.talrerix.ts.webservice.facades;

import static at.talrerix.ts.webservice.facades.LibraryAdapter.adaptNonVoidMethod;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.InfoCardFacadeRestClientService;
import at.talrerix.ts.api.core.model.infocards.CreateInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.DetailInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardSyncResponse;
import at.talrerix.ts.api.core.model.infocards.Infocards;
import at.talrerix.ts.api.core.model.infocards.OverviewInfocards;
import at.talrerix.ts.webservice.facades.LibraryAdapter.NonVoidMethod;

import java.util.ArrayList;

import rx.Observable;

public class InfoCardFacadeRestClient extends BaseFacadeRestClient<InfoCardFacadeRestClientService> {

	public InfoCardFacadeRestClient() {
		super(InfoCardFacadeRestClientService.class);
	}

	/**
	 * withSessionHandling picks only the outer wrapper. Both branches compose stdApiCall onto the
	 * inner observable first, so that transformer applies either way.
	 */
	public Observable<Infocard> saveInfoCard(final CreateInfocardRequest params, boolean withSessionHandling) {
		if (withSessionHandling) {
			return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<Infocard>() {
				@Override
				public Infocard call() {
					return getService().saveInfoCard(params);
				}
			}).compose(stdApiCall()));
		} else {
			return apiCall(adaptNonVoidMethod(new NonVoidMethod<Infocard>() {
				@Override
				public Infocard call() {
					return getService().saveInfoCard(params);
				}
			}).compose(stdApiCall()));
		}
	}

	/**
	 * The id is sent exactly as given; nothing here checks it for null or empty.
	 */
	public Observable<Infocard.RemoveInfoCardResponse> deleteInfoCard(final String id) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<Infocard.RemoveInfoCardResponse>() {
			@Override
			public Infocard.RemoveInfoCardResponse call() {
				return getService().deleteInfoCard(id);
			}
		}).compose(bgApiCall()));
	}

	public Observable<Infocards> fetchInfocardsTimetable() {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<Infocards>() {
			@Override
			public Infocards call() {
				return getService().fetchInfocardsTimetable();
			}
		}).compose(bgApiCall()));
	}

	public Observable<OverviewInfocards> fetchTicketInfocardsOverview() {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<OverviewInfocards>() {
			@Override
			public OverviewInfocards call() {
				// The four arguments are fixed literals, so callers cannot vary them.
				// fetchArchiveTicketInfocardsOverview passes the same values to the archive
				// service method.
				return getService().fetchCurrentInfocardsOverview(null, null, 0, 100);
			}
		}).compose(bgApiCall()));
	}

	/**
	 * ids is a single string forwarded unchanged, and the second argument is the literal "state".
	 * checkValidityAndUpdateMultiplierInfo calls the same service method and differs only in that
	 * literal.
	 */
	public Observable<InfocardSyncResponse> checkValidity(final String ids) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<InfocardSyncResponse>() {
			@Override
			public InfocardSyncResponse call() {
				return getService().checkValidity(ids, "state");
			}
		}).compose(bgApiCall()));
	}

	public Observable<InfocardSyncResponse> checkValidityAndUpdateMultiplierInfo(final String ids) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<InfocardSyncResponse>() {
			@Override
			public InfocardSyncResponse call() {
				// Sends "multiplierInfo,state" as one comma-separated string instead of "state"
				// alone.
				return getService().checkValidity(ids, "multiplierInfo,state");
			}
		}).compose(bgApiCall()));
	}

	public Observable<OverviewInfocards> fetchArchiveTicketInfocardsOverview() {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<OverviewInfocards>() {
			@Override
			public OverviewInfocards call() {
				return getService().fetchArchiveInfocardsOverview(null, null, 0, 100);
			}
		}).compose(bgApiCall()));
	}

	/**
	 * The list is captured by reference and read only when the observable is subscribed. Any
	 * change made to it before then is what gets sent.
	 */
	public Observable<Infocards> fetchTicketInfocards(final ArrayList<DetailInfocardRequest> detailRequests) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<Infocards>() {
			@Override
			public Infocards call() {
				return getService().fetchTicketInfocards(detailRequests);
			}
		}).compose(bgApiCall()));
	}

}
