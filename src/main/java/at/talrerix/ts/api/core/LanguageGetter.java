package at.talrerix.ts.api.core;

/**
 * An interface for getting the language chosen by the user.
 */
public interface LanguageGetter {
    /**
     * @return language chosen by the user.
     */
    String getUserLanguage();
}
