package at.talrerix.ts.api.core;

/**
 * An interface which needs to be implemented to provide the client's request parameters.
 */
public interface RequestParameterProvider {

	/**
	 * @return A not null client version
	 */
	String getVersion();

	/**
	 * @return A not null user agent
	 */
	String getUserAgent();

	/**
	 * @return A not null session id
	 */
	String getSessionId();

	/**
	 * @return the support id
	 */
	String getSupportId();

    /**
     * Returns the access token.
     *
     * @return The access token
     */
    String getAccessToken();
}
