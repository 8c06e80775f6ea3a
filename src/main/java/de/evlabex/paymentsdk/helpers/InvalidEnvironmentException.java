/*
 * Checked exception whose message carries the rejected environment string, so callers must catch
 * or declare it.
 */
package de.evlabex.paymentsdk.helpers;

/**
 * Thrown for an environment name that no {@link de.evlabex.paymentsdk.EvlabexEnvironment} has.
 */
public class InvalidEnvironmentException extends Exception {

    public InvalidEnvironmentException(String environment) {
        super("Invalid environment: " + environment);
    }
}
