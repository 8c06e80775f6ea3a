package at.talrerix.ts.api.core;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.internal.exception.TsNotModifiedException;
import at.talrerix.ts.api.core.internal.exception.TsSilentIOException;
import at.talrerix.ts.api.core.internal.webservice.api.TsApi;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.AuthFacadeRestClientService;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.DomainFacadeRestClientService;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.EventsFacadeRestClientService;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.HafasFacadeRestClientService;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.InfoCardFacadeRestClientService;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.OfferFacadeRestClientService;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.OrderFacadeRestClientService;
import at.talrerix.ts.api.core.internal.webservice.retrofit.services.UserDataFacadeRestClientService;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.mime.TypedByteArray;

public abstract class BasicApiManager {

	/**
	 * Shared by all instances: processApiMethod writes to it, and every lookup by request scans
	 * its keys.
	 */
	public static final Map<ApiCallParamKey, ApiCallParams> API_CALLS = new HashMap<ApiCallParamKey, ApiCallParams>();

	public static void processApiMethod(Method m) {

		Class<? extends Annotation> foundMethod = null;
		String url = null;

		// The annotations are checked in the order GET, POST, PUT, DELETE, and each hit overwrites
		// url and foundMethod, so on a method with several of them the last one checked wins.
		GET getAnnotation = m.getAnnotation(GET.class);
		if (getAnnotation != null) {
			url = getAnnotation.value();
			foundMethod = GET.class;
		}

		POST postAnnotation = m.getAnnotation(POST.class);
		if (postAnnotation != null) {
			url = postAnnotation.value();
			foundMethod = POST.class;
		}

		PUT putAnnotation = m.getAnnotation(PUT.class);
		if (putAnnotation != null) {
			url = putAnnotation.value();
			foundMethod = PUT.class;
		}

		DELETE deleteAnnotation = m.getAnnotation(DELETE.class);
		if (deleteAnnotation != null) {
			url = deleteAnnotation.value();
			foundMethod = DELETE.class;
		}

		if (foundMethod != null) {

			TsApi callAnnotation = m.getAnnotation(TsApi.class);
			// A method without TsApi still gets registered, with default params (not cached, no
			// cache replay, no error suppression).
			ApiCallParams params = new ApiCallParams(callAnnotation);

			// do some cleanups ... we need to strip off variable url parts
			if (url.contains("{")) {
				// Keeps only the text before the first "{", e.g. "/users/{id}/orders" becomes
				// "/users/", so any concrete id still matches through the contains() test in
				// getParamsForApiCall.
				url = url.substring(0, url.indexOf("{"));
				Configuration.getLogging().warn("ApiManager", "processApiMethod", "Found variable param method: stripping to: " + url);
			}

			// put returns the params that were stored under an equal key; they are replaced by the
			// new ones and only logged.
			ApiCallParams paramPDF = API_CALLS.put(getApiCallCacheKey(foundMethod.getSimpleName(), url), params);
			if (paramPDF != null) {
				Configuration.getLogging().error("ApiManager", "processApiMethod", "error, duplicate items !!!! " + paramPDF);
			}

		} else {
			// PATCH is not checked above, so a method that carries only PATCH ends here, even
			// though processCachedApiAnnotations passes it in.
			Configuration.getLogging().warn("ApiManager", "processApiMethod", "Unknown API " + m.getName());
		}
	}

	public static ApiCallParamKey getApiCallCacheKey(String method, String url) {
		return new ApiCallParamKey(method, url);
	}

	public static boolean isCacheableApiCall(Request request) {
		ApiCallParams apiCallParams = getParamsForApiCall(request);
		// False both for calls that are not registered and for registered calls whose TsApi is
		// missing or has cached=false.
		return apiCallParams != null && apiCallParams.ifNoneMatch;
	}

	public static ApiCallParams getParamsForApiCall(Request request) {
		// Linear scan in HashMap iteration order that returns the first key whose method name
		// equals the request method and whose URL prefix occurs anywhere in the request URL; if
		// several prefixes match, insertion order does not decide which one wins.
		for (ApiCallParamKey apiCallParamKey : API_CALLS.keySet()) {
			if (apiCallParamKey.getMethod().equals(request.getMethod()) && request.getUrl().contains(apiCallParamKey.getUrl())) {
				return API_CALLS.get(apiCallParamKey);
			}
		}
		return null;
	}

	public final AbstractApiCache getCacheForApiCall(String url) {
		// May return null; prepareRequest then sends the request without a cache.
		return doGetCacheForApiCall(url);
	}

	public abstract AbstractApiCache doGetCacheForApiCall(String url);

	public final void storeResponse(RequestData requestData, Response response) {
		AbstractApiCache apiCache;
		// An entry found by prepareRequest is updated in place; otherwise the subclass builds a
		// new one, and either way it goes to doStoreResponse for persistence.
		if (requestData.cache != null) {
			apiCache = requestData.cache;
			apiCache.update(requestData, response);
		} else {
			apiCache = newApiCache(requestData, response);
		}
		doStoreResponse(apiCache);
	}

	public abstract AbstractApiCache newApiCache(RequestData requestData, Response response);

	public abstract void doStoreResponse(AbstractApiCache cache);

	public final RequestData prepareRequest(Request request) {
		if (!isCacheableApiCall(request)) {
			return new RequestData(request, null);
		}

		List<Header> headers = request.getHeaders();
		boolean headerExists = false;
		for (Header header : headers) {
			// Exact, case-sensitive header name match.
			if (header.getName().equals("If-None-Match")) {
				headerExists = true;
				break;
			}
		}
		if (headerExists) {
			// A caller-supplied If-None-Match is left alone and no cache is attached, so
			// processResponse passes a 304 through unchanged.
			return new RequestData(request, null);
		}

		AbstractApiCache cache = getCacheForApiCall(request.getUrl());
		if (cache != null && cache.getEtag() != null) {
			List<Header> newHeaders = new ArrayList<Header>(headers.size() + 1);
			newHeaders.addAll(headers);
			// The original request is not modified; a copy with the same method, URL and body
			// carries the extra header.
			newHeaders.add(new Header("If-None-Match", cache.getEtag()));

			Request newRequest = new Request(request.getMethod(), request.getUrl(), Collections.unmodifiableList(newHeaders), request.getBody());
			return new RequestData(newRequest, cache);
		} else if (cache != null) {
			// With no ETag, no conditional header can be sent, but the cache is still attached so
			// processIoError can replay it.
			return new RequestData(request, cache);
		} else {
			return new RequestData(request, null);
		}
	}

	public final Response processResponse(RequestData requestData, Response response) throws TsSilentIOException, TsNotModifiedException {
		// Only cacheable calls are touched; every other response is returned exactly as received.
		if (isCacheableApiCall(requestData.request)) {
			final ApiCallParams params = getParamsForApiCall(requestData.request);
			// Throws for an error status only when the flag shares a bit with 0xc; e.g. flag 4
			// with status 404 gives 4 & 0xc = 4, so it throws, while flag 2 gives 0 and the
			// response passes on.
			if (((params != null ? params.suppressErrorsFlag : 0) & 0xc) != 0 && response.getStatus() >= 400) {
				throw new TsSilentIOException("Server response " + response.getStatus());
			}

            // A 304 is rewritten only when prepareRequest attached a cache; otherwise it falls
            // through and is returned as is.
            if (requestData.cache != null && response.getStatus() == 304) {
                if (params != null) {
                    if (params.forwardingMethod == 1) {
                        throw new TsNotModifiedException(response.getUrl());
                    }
                    if (params.forwardingMethod == 2) {
                        return response;
                    }
                }
                // forwardingMethod 0 or any other value gives a synthesized 200 whose body is the
                // cached response text and whose headers come from the 304.
                return new Response(response.getUrl(), 200, "OK Cached", response.getHeaders(), new TypedByteArray("application/json; charset=utf-8", requestData.cache.getResponse().getBytes()));
			}

			// Only 200 bodies are stored; other statuses, such as 201 or 204, are returned but
			// never cached.
			if (response.getStatus() == 200) {
				storeResponse(requestData, response);
			}
		}
		return response;
	}

	public static boolean isAvailableOffline(Request request) {
		ApiCallParams params = BasicApiManager.getParamsForApiCall(request);
		// True for provideCacheOn 1 or 3, the values among 1 to 3 that processIoError replays when
		// resolveErrorType reports offline.
		return params != null && (params.provideCacheOn == 3 || params.provideCacheOn == 1);
	}

	public final Response processIoError(RequestData requestData, IOException e) throws IOException {
		Configuration.getLogging().warn("ApiManager", "processIoError", "Processing exception: " + e);
		ApiCallParams params = BasicApiManager.getParamsForApiCall(requestData.request);
		// An unregistered request gets 0 for both values, so it skips the replay and rethrows the
		// original exception.
		final int suppressErrorsFlag = params != null ? params.suppressErrorsFlag : 0;
		final int provideCacheOn = params != null ? params.provideCacheOn : 0;
		final int errorType = resolveErrorType();
		// resolveErrorType gives 1 offline and 2 online, so provideCacheOn 1 replays only when
		// offline, 2 only when online, and 3 in both cases.
		if ((errorType & provideCacheOn) != 0) {
			// The replay was asked for but there is nothing to replay, so the error becomes silent
			// instead of the original exception.
			if (requestData.cache == null) {
				throw new TsSilentIOException("Cached response requested on error, but none is available !");
			} else {
				// The URL comes from the current request, but the headers come from the stored
				// cache entry.
				Response r = new Response(requestData.request.getUrl(), 200, "OK Cached", requestData.cache.getRequestHeaders(), new TypedByteArray(
						"application/json; charset=utf-8", requestData.cache.getResponse().getBytes()));
				Configuration.getLogging().info("ApiManager", "processIoError", "Providing last stored response for API call: " + requestData.request.getUrl());
				return r;
			}
		}

		if (suppressErrorsFlag == 0) {
			throw e;
		}

		// At this point the flag is nonzero; if any of its low 16 bits is set, the original
		// exception is wrapped as a silent one.
		if ((suppressErrorsFlag & 0xffff) != 0) {
			throw new TsSilentIOException(e);
		}
		if ((suppressErrorsFlag & 1) == 0) {
			if ((suppressErrorsFlag & 3) != 0 && !Configuration.getNetworkAvailabilityChecker().isNetworkAvailable()) {
				throw new TsSilentIOException(e);
			}
			if ((suppressErrorsFlag & 3) != 0 && (e instanceof SocketException || e instanceof SocketTimeoutException)) {
				throw new TsSilentIOException(e);
			} else {
				throw e;
			}
		} else {
			throw new TsSilentIOException(e);
		}
	}

	/**
	 * @return 1 when the device is offline, 2 otherwise; matched against the provideCacheOn bits
	 */
	public final int resolveErrorType() {
		if (!Configuration.getNetworkAvailabilityChecker().isNetworkAvailable()) {
			return 1;
		}
		return 2;
	}

	public static Set<Class<?>> getWebServiceClasses() {
		// Builds a new set on each call, listing the eight service interfaces whose annotated
		// methods are registered.
		Set<Class<?>> webServiceClasses = new HashSet<Class<?>>();
		webServiceClasses.add(AuthFacadeRestClientService.class);
		webServiceClasses.add(DomainFacadeRestClientService.class);
		webServiceClasses.add(EventsFacadeRestClientService.class);
		webServiceClasses.add(HafasFacadeRestClientService.class);
		webServiceClasses.add(InfoCardFacadeRestClientService.class);
		webServiceClasses.add(OfferFacadeRestClientService.class);
		webServiceClasses.add(OrderFacadeRestClientService.class);
		webServiceClasses.add(UserDataFacadeRestClientService.class);
		return webServiceClasses;
	}

	/**
	 * Must run before the first request, or API_CALLS stays empty and no call is cached, replayed
	 * or silenced.
	 */
	public final void processCachedApiAnnotations() {
		try {
			for (Class<?> cls : getWebServiceClasses()) {
				// getMethods also includes public inherited methods, so annotated methods from
				// super-interfaces are registered as well.
				for (Method m : cls.getMethods()) {
					if (m.isAnnotationPresent(GET.class) || m.isAnnotationPresent(POST.class) || m.isAnnotationPresent(PUT.class)
							|| m.isAnnotationPresent(PATCH.class) || m.isAnnotationPresent(DELETE.class)) {
						processApiMethod(m);
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the scan part-way; calls registered before it stay in API_CALLS.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Parameters for API calls
	 */
	public static class ApiCallParams {
		/**
		 * Copied from TsApi.cached(); it turns on ETag handling and response storage.
		 */
		public boolean ifNoneMatch = false;
		/**
		 * Bit 1 replays the cache when offline and bit 2 when online (see processIoError).
		 */
		public int provideCacheOn = 0;
		/**
		 * Stays at its default, because the constructor does not read it from the annotation.
		 */
		public int connectionTimeout = 20 * 1000; // 20sec
		/**
		 * Bits tested against 0xc in processResponse and against masks in processIoError.
		 */
		public int suppressErrorsFlag = 0;
		/**
		 * 1 throws TsNotModifiedException on a 304, 2 returns the raw 304, and any other value
		 * substitutes the cached body.
		 */
		public int forwardingMethod = 0;

		/**
		 * Private, so within the shown code only processApiMethod creates params; a null
		 * annotation keeps every default.
		 */
		private ApiCallParams(TsApi callAnnotation) {
			if (callAnnotation != null) {
				suppressErrorsFlag = callAnnotation.suppressErrors();
				ifNoneMatch = callAnnotation.cached();
				provideCacheOn = callAnnotation.provideCacheOn();
				forwardingMethod = callAnnotation.forwardResponseAs();
			}
		}

		@Override
		public String toString() {
			return "ApiCallParams{" + "ifNoneMatch=" + ifNoneMatch + ", provideCacheOn=" + provideCacheOn + ", connectionTimeout=" + connectionTimeout
					+ ", suppressErrorsFlag=" + suppressErrorsFlag + ", forwardingMethod=" + forwardingMethod + '}';
		}
	}

	/**
	 * A request together with its cached response, if any
	 */
	public static final class RequestData {
		public final Request request;
		/**
		 * Null when the call is not cacheable, when the caller set If-None-Match itself, or when
		 * the subclass has no entry.
		 */
		public final AbstractApiCache cache;

		public RequestData(Request request, AbstractApiCache cache) {
			this.request = request;
			this.cache = cache;
		}

		public Request getRequest() {
			return request;
		}

		public AbstractApiCache getCache() {
			return cache;
		}
	}
}
