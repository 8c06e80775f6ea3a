package at.talrerix.ts.api.core;

/**
 * 
 *  This API provides an interface for the persistent storage of the tss stage settings
 *
 */
public interface PersistentStageSettingStorage {

    /**
     * Saves a tss stage name to the persistent storage
     *
     * @param stageName The tss stage name
     */
    void saveApiStageName(String stageName);

    /**
     * Saves a tss url to the persistent storage
     *
     * @param url The TSS url
     */
    void saveApiStageUrl(String url);

    /**
     * Stored tss stage name
     *
     * @return The stored tss stage name
     */
    String loadApiStageName();

    /**
     * Stored tss url
     *
     * @return The stored tss url
     */
    String loadApiStageUrl();

}
