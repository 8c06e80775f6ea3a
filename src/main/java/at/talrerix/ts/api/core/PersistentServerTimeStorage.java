package at.talrerix.ts.api.core;

/**
 *
 * This API provides a interface for the persistent storage of the server time.
 *
 */
public interface PersistentServerTimeStorage {
	
	/**
	 * Saves the server time of the last apicall
	 * @param serverTime last time saved
	 */
	void saveServerTime(String serverTime);

	/**
	 * Gets from the primary storage the current state of activation of the server time usage
	 * @return whether to use server time or not
	 */
	boolean isUseServerTimeEnabled();
}
