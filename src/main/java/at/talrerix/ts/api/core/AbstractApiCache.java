package at.talrerix.ts.api.core;

import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * This interface describes the module for caching API calls.
 *
 * Methods responsible for Caching of responses from API calls:
 *
 * - getResponse
 * - update
 * - getRequestHeaders
 * - getEtag
 *
 */
public interface AbstractApiCache {
    /**
     * get cached response from API call
     */
    String getResponse();

    /**
     * update the internal cache
     */
    AbstractApiCache update(BasicApiManager.RequestData requestData, Response response);

    /**
     * get request headers
     */
    List<Header> getRequestHeaders();

    /**
     * get etag
     */
    String getEtag();
}
