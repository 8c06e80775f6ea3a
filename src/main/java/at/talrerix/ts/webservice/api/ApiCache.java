/*
 * Persists API responses in the API_CACHE table keyed by URL, holding request and response bodies,
 * JSON-serialized headers, the etag and access timestamps. Entries are built from a network
 * exchange by the two-argument constructor, or from a database row by selectSingle through
 * turnRowIntoObject. updateFromResponse refreshes an entry, and save then inserts or updates it
 * depending on whether its URL already has a row. deleteWhereOlderThan and clearCache prune the
 * table.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.api.core.AbstractApiCache;
import at.talrerix.ts.api.core.BasicApiManager;
import at.talrerix.ts.api.core.internal.webservice.retrofit.TsJsonConverter;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.db.QueryResultTable;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.utils.DateUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public final class ApiCache implements AbstractApiCache {
    /**
     * Timestamp string of the last creation or refresh, produced by DateUtils;
     * deleteWhereOlderThan filters on it.
     */
    public String accessed;
    /**
     * Incremented once per updateFromResponse; stored as text and parsed back, with a missing
     * column read as 0.
     */
    public int accesses;
    public final String created;
    public String etag;
    @SuppressWarnings("UnusedDeclaration")
    public String request;
    /**
     * Request headers as a Gson JSON string; getRequestHeaders turns it back into a list of Header
     * objects.
     */
    public String requestHeaders;
    public String response;
    @SuppressWarnings("UnusedDeclaration")
    public String responseHeaders;
    /**
     * Read from the database but never set from a network response, so entries built from a
     * response save status 0.
     */
    public int status;
    public final String updated;
    public String url;

    @Override
    public AbstractApiCache update(BasicApiManager.RequestData requestData, Response response) {
        updateFromResponse(requestData, response);
        return this;
    }

    /**
     * Builds an entry from database text columns; accesses and status are parsed with
     * Integer.valueOf, so null gives 0 and non-numeric text throws NumberFormatException.
     */
    public ApiCache(final String accessed,
                     final String accesses,
                     final String created,
                     final String etag,
                     final String request,
                     final String requestHeaders,
                     final String response,
                     final String responseHeaders,
                     final String status,
                     final String updated,
                     final String url) {
        this.accessed = accessed;
        this.accesses = (accesses != null) ? Integer.valueOf(accesses) : 0;
        this.created = created;
        this.etag = etag;
        this.request = request;
        this.requestHeaders = requestHeaders;
        this.response = response;
        this.responseHeaders = responseHeaders;
        this.status = (status != null) ? Integer.valueOf(status) : 0;
        this.updated = updated;
        this.url = url;
    }

    /**
     * Maps column names to constructor arguments; the header columns are named request_headers and
     * response_headers in the table.
     */
    public static ApiCache turnRowIntoObject(QueryResultRow row) {
        return new ApiCache(
                row.get("accessed"),
                row.get("accesses"),
                row.get("created"),
                row.get("etag"),
                row.get("request"),
                row.get("request_headers"),
                row.get("response"),
                row.get("response_headers"),
                row.get("status"),
                row.get("updated"),
                row.get("url")
        );
    }

    /**
     * Returns the first row matching the URL as an ApiCache, or null when no row matches.
     */
    public static ApiCache selectSingle(String url) {
        String query2 = "SELECT accessed, accesses, created, etag, request, request_headers, response, response_headers, status, updated, url FROM API_CACHE WHERE url = ?";
        QueryResultTable sqlArrayList = Database.select(query2, Arrays.asList(url));
        ApiCache apiCache = null;

        if (!sqlArrayList.isEmpty()) {
            final QueryResultRow row = sqlArrayList.get(0);
            apiCache = turnRowIntoObject(row);
        }

        return apiCache;
    }

    /**
     * Stamps one "now" string into accessed and updated, then copies it into created, so all three
     * start equal.
     */
    public ApiCache() {
        accessed = updated = DateUtils.convertToString(DateUtils.getNow());
        created = updated;
    }

    /**
     * Captures a network exchange; bodies are read only when present and must be TypedByteArray
     * instances, otherwise the cast throws ClassCastException.
     */
    public ApiCache(BasicApiManager.RequestData requestData, Response response) {
        this();
        this.url = requestData.getRequest().getUrl();
        this.requestHeaders = GsonHelper.getGson().toJson(requestData.getRequest().getHeaders());
        this.responseHeaders = GsonHelper.getGson().toJson(response.getHeaders());
        this.etag = getEtag(response);

        if (requestData.getRequest().getBody() != null) {
            this.request = TsJsonConverter.getBodyText((TypedByteArray) (requestData.getRequest().getBody()));
        }

        if (response.getBody() != null) {
            this.response = TsJsonConverter.getBodyText((TypedByteArray) (response.getBody()));
        }
    }

    /**
     * Returns the value of the first header named exactly "etag", compared case-sensitively, or
     * null if no header matches.
     */
    public static String getEtag(Response response) {
        String etag = null;
        List<Header> headerList = response.getHeaders();
        for (Header header : headerList) {
            if (header.getName().equals("etag")) {
                etag = header.getValue();
                break;
            }
        }
        return etag;
    }

    @Override
    public String getEtag() {
        return etag;
    }

    @Override
    public String getResponse() {
        return response;
    }

    /**
     * The text includes the full cached response body.
     */
    @Override
    public String toString() {
        return String.format("{ [ApiCache] >>> url:%s etag:%s created:%s updated:%s accessed:%s response:%s }", url, etag, created, updated, accessed, response);
    }

    /**
     * Body and response headers are replaced only when a response was already cached; the etag is
     * always overwritten, becoming null when the new response has none, and updated is left
     * unchanged.
     */
    public ApiCache updateFromResponse(BasicApiManager.RequestData requestData, Response response) {
        this.requestHeaders = GsonHelper.getGson().toJson(requestData.getRequest().getHeaders());

        if (this.response != null) {
            this.response = TsJsonConverter.getBodyText((TypedByteArray) (response.getBody()));
            this.responseHeaders = GsonHelper.getGson().toJson(response.getHeaders());
        }

        this.etag = getEtag(response);
        this.accesses++;
        this.accessed = DateUtils.convertToString(DateUtils.getNow());
        return this;
    }

    /**
     * Deserializes the stored JSON into an ArrayList of Header through a Gson TypeToken, because
     * the generic element type is erased at runtime; returns null when no headers were stored.
     */
    @Override
    public List<Header> getRequestHeaders() {
        List<Header> requestHeaders = null;

        final Type listType = new TypeToken<ArrayList<Header>>() {
        }.getType();

        if (this.requestHeaders == null) {
            return null;
        } else {
            requestHeaders = GsonHelper.getGson().fromJson(this.requestHeaders, listType);
        }

        return requestHeaders;
    }

    /**
     * Counts the rows holding this entry's URL; a COUNT query yields exactly one row, so row 0 is
     * always present.
     */
    public final boolean exists() {
        final QueryResultTable query2 = Database.select(
                "SELECT COUNT(*) As Count FROM API_CACHE WHERE Url = ?",
                Arrays.asList(url)
        );
        return (Integer.valueOf(query2.get(0).get("Count")) > 0);
    }

    /**
     * Inserts when no row has this URL, otherwise updates the row keyed by url and writes url back
     * to itself; ApiManager wraps this call in a transaction.
     */
    public void save() {
        if (!exists()) {
            Database.execute(
                    "INSERT INTO API_CACHE (accessed, accesses, created, etag, request, request_headers, response, response_headers, status, updated, url) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    Arrays.asList(accessed,
                            String.valueOf(accesses),
                            created,
                            etag,
                            request,
                            requestHeaders,
                            response,
                            responseHeaders,
                            String.valueOf(status),
                            updated,
                            url)
            );
        } else {
            Database.execute(
                    "UPDATE API_CACHE SET accessed = ?, accesses = ?, created = ?, etag = ?, request = ?, request_headers = ?, response = ?, response_headers = ?, status = ?, updated = ?, url = ? WHERE url = ?",
                    Arrays.asList(accessed,
                            String.valueOf(accesses),
                            created,
                            etag,
                            request,
                            requestHeaders,
                            response,
                            responseHeaders,
                            String.valueOf(status),
                            updated,
                            url,
                            url)
            );
        }
    }

    /**
     * Removes entries last accessed before now minus the given days, comparing epoch seconds:
     * STRFTIME('%s') converts accessed, and the cutoff millis are divided by 1000, e.g. 5 days
     * puts the cutoff 432000 seconds before now.
     */
    public static void deleteWhereOlderThan(int days) {
        Database.execute(
                "DELETE FROM API_CACHE WHERE CAST(STRFTIME('%s', accessed) as decimal) < ?",
                Arrays.asList(String.valueOf(DateUtils.getNow().minusDays(days).getMillis() / 1000))
        );
    }

    /**
     * Deletes every row; the empty list supplies no bind arguments.
     */
    public static void clearCache() {
        Database.execute(
                "DELETE FROM API_CACHE",
                Collections.emptyList()
        );
    }
}
