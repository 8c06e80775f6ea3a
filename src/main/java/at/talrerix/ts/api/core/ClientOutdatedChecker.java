package at.talrerix.ts.api.core;

/**
 * An interface to check whether the TS client version is outdated.
 */
public interface ClientOutdatedChecker {
    /**
     * @return whether the TS client is outdated
     */
    boolean isClientOutdated();
    /**
     * Mark TS client as outdated
     */
    void setClientOutdated();
}
