package at.talrerix.ts.api.core;

/**
 * An interface for saving the access token.
 *
 */
public interface SessionManager {
    /**
     * Save the current access token. Can be used to reuse the access token later on.
     * @param accessToken the access token currently in use
     */
    void saveAccessToken(String accessToken);
}
