/*
 * Sends station selection and event-tracking requests to the backend. Each method reads the
 * OPEN_ID_CALLS_ENABLED feature toggle when it is invoked. With the toggle off it returns the bare
 * LibraryAdapter Observable; with it on, the same service call is also passed through
 * apicallWithSilentSessionTimeoutHandling. The service call is identical in both branches, so only
 * the wrapping changes. Both trackEvent overloads use getServiceWithoutErrorHandling, while
 * selectStation uses getService.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.EventsFacadeRestClientService;
import at.talrerix.ts.api.core.model.SelectStationRequest;
import at.talrerix.ts.api.core.model.TrackEventRestParameter;
import at.talrerix.ts.api.core.model.TrackEventsRestResult;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;

import retrofit.client.Response;

import rx.Observable;

public final class EventsFacadeRestClient extends BaseFacadeRestClient<EventsFacadeRestClientService> {

	public EventsFacadeRestClient() {
		super(EventsFacadeRestClientService.class);
	}

	/**
	 * This Observable is used to select a station in the backend
	 *
	 * @param request the station selection request
	 * @return an {@link Response} model
	 */
	public Observable<Response> selectStation(final SelectStationRequest request) {


        // The toggle is read here, once per selectStation invocation. A returned Observable keeps
        // the wrapping chosen at that moment even if the toggle changes later.
        if(!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED))
        {
            return LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
                @Override
                public Response call() {
                    return getService().selectStation(request);
                }
            });
        }

        return  apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            @Override
            public Response call() {
                return getService().selectStation(request);
            }
        }));
    }

	/**
	 * No-argument overload that expects a TrackEventsRestResult model from the service, which is
	 * why it uses adaptNonVoidMethod.
	 */
	public Observable<TrackEventsRestResult> trackEvent() {

        if(!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED))
        {
            return LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<TrackEventsRestResult>() {
                @Override
                public TrackEventsRestResult call() {
                    return  getServiceWithoutErrorHandling().trackEvent();
                }
            });
        }

        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<TrackEventsRestResult>() {
            @Override
            public TrackEventsRestResult call() {
                return  getServiceWithoutErrorHandling().trackEvent();
            }
        }));
    }

	/**
	 * Overload that sends the given parameter object and gets back a raw Response, so it uses the
	 * void adapter pair in both branches.
	 */
	public Observable<Response> trackEvent(final TrackEventRestParameter trackEventParameter) {

        if(!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED))
            {
                return LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
                    @Override
                    public Response call() {
                        return getServiceWithoutErrorHandling().trackEvent(trackEventParameter);
                    }
                });
            }

            return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
                @Override
                public Response call() {
                    return getServiceWithoutErrorHandling().trackEvent(trackEventParameter);
                }
            }));
        }
}
