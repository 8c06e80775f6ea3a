/*
 * Exposes the timetable-side remote calls of HafasFacadeRestClientService as Rx observables. Each
 * public method wraps one service call in an anonymous NonVoidMethod and turns it into a deferred
 * observable with LibraryAdapter.adaptNonVoidMethod. It then hands that observable to one of two
 * inherited wrappers, apicallWithSilentSessionTimeoutHandling or apiCall. Some methods always use
 * the first; others let the caller choose with a boolean or the
 * ConnectionDetailSessionHandlingOption enum. No request runs until the returned observable is
 * subscribed, and each new subscription repeats the service call.
 */
package at.talrerix.ts.webservice.facades;

import static at.talrerix.ts.webservice.facades.LibraryAdapter.adaptNonVoidMethod;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.HafasFacadeRestClientService;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.DebugParams;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailObject;
import at.talrerix.ts.api.core.model.connectiondetail.ConnectionDetailParameter;
import at.talrerix.ts.api.core.model.deeplinks.server.parameter.ExternalEntryPointRequestV2;
import at.talrerix.ts.api.core.model.deeplinks.server.response.ExternalEntryPointResponseV2;
import at.talrerix.ts.api.core.model.infocards.InfoCardScrollRequest;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTemplateResponse;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketRequest;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.timeTable.TimeTableResponse;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DebugUtils;
import at.talrerix.ts.webservice.facades.LibraryAdapter.NonVoidMethod;

import java.util.List;

import rx.Observable;

public class HafasFacadeRestClient extends BaseFacadeRestClient<HafasFacadeRestClientService> {

	/**
	 * Passes the service interface class, matching the type parameter, to BaseFacadeRestClient;
	 * every getService() call below returns an instance of that type.
	 */
	public HafasFacadeRestClient() {
		super(HafasFacadeRestClientService.class);
	}

	/**
	 * count and query are captured by the anonymous class and sent unchanged on every
	 * subscription. There is no flag here, so this call always takes the silent-timeout wrapper.
	 */
	public Observable<List<Station>> loadStations(final int count, final String query) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<List<Station>>() {
			@Override
			public List<Station> call() {
				return getService().loadStations(count, query);
			}
		}));
	}

	/**
	 * Only WITH_SESSION_HANDLING selects apicallWithSilentSessionTimeoutHandling. Because the
	 * choice is a plain == test, WITHOUT_SESSION_HANDLING and a null option both fall to apiCall.
	 * Both branches make the same service call with the same parameter.
	 */
	public Observable<ConnectionDetailObject> loadNewConnectionDetail(final ConnectionDetailParameter parameter, ConnectionDetailSessionHandlingOption sessionHandlingOption) {
		return sessionHandlingOption == ConnectionDetailSessionHandlingOption.WITH_SESSION_HANDLING
				? apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<ConnectionDetailObject>() {
			@Override
			public ConnectionDetailObject call() {
				return getService().loadNewConnectionDetail(parameter);
			}
		}))
				: apiCall(adaptNonVoidMethod(new NonVoidMethod<ConnectionDetailObject>() {
			@Override
			public ConnectionDetailObject call() {
				return getService().loadNewConnectionDetail(parameter);
			}
		}));
	}

	/**
	 * The debug timestamp is written into connectionParameter when this method runs, not when the
	 * observable is subscribed. The caller's object is therefore changed, and a later
	 * resubscription sends that same earlier time.
	 */
	public Observable<TimeTableResponse> loadTimetable(final ConnectionParameter connectionParameter, boolean withSessionHandling) {
		if (DebugUtils.INSTANCE.hasToSendDebugTime()) {
			connectionParameter.setDebugParams(new DebugParams(DateUtils.getNow().toString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS.getFormatter())));
		}
		if (withSessionHandling) {
			return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<TimeTableResponse>() {
				@Override
				public TimeTableResponse call() {
					return getService().loadTimetable(connectionParameter);
				}
			}));
		}

		// Reached only when withSessionHandling is false; the service call is identical to the
		// branch above, and only the outer wrapper differs.
		return apiCall(adaptNonVoidMethod(new NonVoidMethod<TimeTableResponse>() {
			@Override
			public TimeTableResponse call() {
				return getService().loadTimetable(connectionParameter);
			}
		}));
	}

	/**
	 * Always uses the silent-timeout wrapper; scrollRequest is forwarded unchanged.
	 */
	public Observable<List<Connection>> loadInfoCardTimetableScroll(final InfoCardScrollRequest scrollRequest) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<List<Connection>>() {
			@Override
			public List<Connection> call() {
				return getService().loadInfoCardTimetableScroll(scrollRequest);
			}
		}));
	}

	/**
	 * Unlike loadTimetable, this scroll request has no session flag, always goes through plain
	 * apiCall, and adds no debug timestamp to connectionParameter.
	 */
	public Observable<TimeTableResponse> loadTimeTableScroll(final ConnectionParameter connectionParameter) {
		return apiCall(adaptNonVoidMethod(new NonVoidMethod<TimeTableResponse>() {
			@Override
			public TimeTableResponse call() {
				return getService().loadTimetableScroll(connectionParameter);
			}
		}));
	}

	/**
	 * Makes the same true/false wrapper choice as loadTimetable but sets no debug parameters;
	 * params goes to the service as given.
	 */
	public Observable<TimetableInfocardTemplateResponse> loadTimetableInfocardTemplate(final TimeTableInfoCard params, boolean withSessionHandling) {
		if (withSessionHandling) {
			return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<TimetableInfocardTemplateResponse>() {
				@Override
				public TimetableInfocardTemplateResponse call() {
					return getService().timetableInfocardTemplate(params);
				}
			}));
		}
		return apiCall(adaptNonVoidMethod(new NonVoidMethod<TimetableInfocardTemplateResponse>() {
			@Override
			public TimetableInfocardTemplateResponse call() {
				return getService().timetableInfocardTemplate(params);
			}
		}));
	}

	/**
	 * true selects the silent-timeout wrapper and false selects apiCall; both branches send the
	 * request object unchanged.
	 */
	public Observable<TimetableInfocardTicketResponse> loadTimetableInfoCardTicket(final TimetableInfocardTicketRequest timetableInfocardTicketRequest, boolean withSessionHandling) {
		if (withSessionHandling) {
			return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<TimetableInfocardTicketResponse>() {
				@Override
				public TimetableInfocardTicketResponse call() {
					return getService().timetableInfoCardTicket(timetableInfocardTicketRequest);
				}
			}));
		}
		return apiCall(adaptNonVoidMethod(new NonVoidMethod<TimetableInfocardTicketResponse>() {
			@Override
			public TimetableInfocardTicketResponse call() {
				return getService().timetableInfoCardTicket(timetableInfocardTicketRequest);
			}
		}));
	}

	/**
	 * Has no session flag, so this call always goes through
	 * apicallWithSilentSessionTimeoutHandling.
	 */
	public Observable<ExternalEntryPointResponseV2> externalEntryPoint(final ExternalEntryPointRequestV2 request) {
		return apicallWithSilentSessionTimeoutHandling(adaptNonVoidMethod(new NonVoidMethod<ExternalEntryPointResponseV2>() {
			@Override
			public ExternalEntryPointResponseV2 call() {
				return getService().externalEntryPoint(request);
			}
		}));
	}

	/**
	 * Used by loadNewConnectionDetail in place of a boolean; see that method for how each value,
	 * and null, is handled.
	 */
	public enum ConnectionDetailSessionHandlingOption {WITH_SESSION_HANDLING, WITHOUT_SESSION_HANDLING}
}
