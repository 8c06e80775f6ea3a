/*
 * Value key that pairs an HTTP method with a URL, so API calls can be looked up by both.
 */
package at.talrerix.ts.api.core;

/**
 * Key of BasicApiManager.API_CALLS: the HTTP method and the URL of an API call.
 */
public class ApiCallParamKey {

	private final String method;
	private final String url;

	public ApiCallParamKey(String method, String url) {
		this.method = method;
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object o) {
		// Compares field by field and handles nulls, so two keys with a null method and the same
		// URL are equal; hashCode mixes the same two fields, so equal keys get equal hashes.
		if (!(o instanceof ApiCallParamKey)) {
			return false;
		}
		ApiCallParamKey other = (ApiCallParamKey) o;
		return (method == null ? other.method == null : method.equals(other.method))
				&& (url == null ? other.url == null : url.equals(other.url));
	}

	@Override
	public int hashCode() {
		return 31 * (method == null ? 0 : method.hashCode()) + (url == null ? 0 : url.hashCode());
	}

	@Override
	public String toString() {
		return method + " " + url;
	}
}
