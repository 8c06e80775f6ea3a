/*
 * Groups the backend calls for domain and session setup, user data, device fingerprint, countries,
 * feature toggles, general info, value lists, postal codes and remote logging. Each method builds
 * a LibraryAdapter method object whose call() invokes the service, adapts it into an Observable,
 * and then picks a BaseFacadeRestClient wrapper for that call. Most use
 * apicallWithSilentSessionTimeoutHandling, but loadDomain, loadSession, loadUserData and
 * getAnonymousToken each use a different wrapper, and log uses none. Device identity values for
 * the session and user-data calls are read from SystemUtils inside call(), so they reflect the
 * device when the call body runs.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.DomainFacadeRestClientService;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.FeatureToggles;
import at.talrerix.ts.api.core.model.FingerprintParameter;
import at.talrerix.ts.api.core.model.domain.GeneralInfoResponse;
import at.talrerix.ts.api.core.model.domain.InitUserDataRequest;
import at.talrerix.ts.api.core.model.domain.PaginationResponse;
import at.talrerix.ts.api.core.model.domain.PostalCodeResponse;
import at.talrerix.ts.api.core.model.domain.UserTokens;
import at.talrerix.ts.model.InitParameter;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;

import retrofit.client.Response;
import retrofit.mime.TypedInput;

import rx.Observable;

public class DomainFacadeRestClient extends BaseFacadeRestClient<DomainFacadeRestClientService> {

	/**
	 * Log tag passed to L.debug in loadSession.
	 */
	public static final String TAG = "DomainFacadeRestClient";

	public DomainFacadeRestClient() {
		super(DomainFacadeRestClientService.class);
	}

	/**
	 * This Observable is used to load the domain from the backend.
	 *
	 * @return a {@link Domain} model
	 */
	public Observable<Domain> loadDomain() {

		// Uses apiCallDuringSessionTimeoutHandling, not the silent wrapper that most methods in
		// this class use.
		final Observable<Domain> result = apiCallDuringSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<Domain>() {
			@Override
			public Domain call() {
				return getService().loadDomain();
			}
		}));

		return result;
	}

	public Observable<ApiSession> loadSession(final InitParameter initParameter) {

		// Logged each time loadSession is invoked, before the request Observable is built.
		L.debug(TAG, "requestSession", "Session request happening");

		// Goes through handleNewSessionRequest. The service receives the user id from
		// initParameter, then the device identifier, device type and display width in pixels as
		// separate arguments.
		return handleNewSessionRequest(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ApiSession>() {
			@Override
			public ApiSession call() {
				return getService().loadSession(initParameter.getUserId(),
						SystemUtils.getDeviceUniqueIdentifier(),
						SystemUtils.getDeviceType(),
						SystemUtils.getDisplayMetrix().widthPixels);
			}
		}));
	}

	public Observable<ApiSession> loadUserData() {

		// Sends the same three device values as loadSession, but packed into an
		// InitUserDataRequest and without a user id. It is wrapped by apiCallsNotAddedToQueue
		// instead of the session wrappers.
		final Observable<ApiSession> result = apiCallsNotAddedToQueue(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ApiSession>() {
			@Override
			public ApiSession call() {
				return getService().loadUserData(new InitUserDataRequest(SystemUtils.getDeviceUniqueIdentifier(),
						SystemUtils.getDeviceType(),
						SystemUtils.getDisplayMetrix().widthPixels));
			}
		}));

		return result;
	}

	public Observable<Response> sendFingerprint(final FingerprintParameter fingerprintParameter) {

		// Although the service returns a raw Response, this call goes through
		// NonVoidMethod<Response> rather than adaptVoidMethod.
		final Observable<Response> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<Response>() {
			@Override
			public Response call() {
				return getService().sendFingerprint(fingerprintParameter);
			}
		}));

		return result;
	}

	/**
	 * This Observable is used to load a list of countries from the backend
	 *
	 * @return a list of {@link at.talrerix.ts.api.core.model.Countries}
	 */
	public Observable<Countries> loadCountries() {

		final Observable<Countries> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<Countries>() {
			@Override
			public Countries call() {
				return getService().loadCountries();
			}
		}));

		return result;
	}


	/**
	 * Returns the adapted Observable with no BaseFacadeRestClient wrapper and uses
	 * getServiceWithoutErrorHandling, so it bypasses the wrappers the other methods apply.
	 */
	public Observable<?> log(final TypedInput parameter) {

		return LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
			@Override
			public Response call() {
				return getServiceWithoutErrorHandling().log(parameter);
			}
		});
	}

	public Observable<FeatureToggles> loadFeatureToggles()
	{
		final Observable<FeatureToggles> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<FeatureToggles>() {
			@Override
			public FeatureToggles call() {
				return getService().loadFeatureToggles();
			}
		}));

		return result;
	}

	public Observable<GeneralInfoResponse> getGeneralInfo()
	{
		final Observable<GeneralInfoResponse> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<GeneralInfoResponse>() {
			@Override
			public GeneralInfoResponse call() {
				return getService().getGeneralInfo();
			}
		}));

		return result;
	}

	public Observable<UserTokens> getAnonymousToken() {

		// Wrapped by apiCallsWithoutTokenRefresh instead of the silent session wrapper.
		final Observable<UserTokens> result = apiCallsWithoutTokenRefresh(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<UserTokens>() {
			@Override
			public UserTokens call() {
                return getService().getAnonymousToken();
            }
        }));

        return result;
    }
 	/**
 	 * The service gets its arguments as listId, pageSize, pageNumber, filter, so pageSize and
 	 * pageNumber swap places relative to this method's parameters. For example, listValues(id, 2,
 	 * 50, f) calls the service with 50 and then 2. Keep that mapping when changing either
 	 * signature.
 	 */
 	public Observable<PaginationResponse> listValues(final String listId, final int pageNumber, final int pageSize, final String filter) {

		final Observable<PaginationResponse> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<PaginationResponse>() {
			@Override
			public PaginationResponse call() {
				return getService().listValues(listId, pageSize, pageNumber, filter);
			}
		}));

		return result;
	}

	public Observable<PostalCodeResponse> checkPostalCode(final int postalCode)
	{
		final Observable<PostalCodeResponse> result = apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<PostalCodeResponse>() {
			@Override
			public PostalCodeResponse call() {
				return getService().checkPostalCode(postalCode);
			}
		}));

		return result;
	}
}
