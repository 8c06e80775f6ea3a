/*
 * Builds a fixed table from environment name to base URL once, at class load.
 * getEnvironmentEnumValue checks that a name is valid and getBaseURL looks up its URL.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.EvlabexEnvironment;
import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the environment names the merchant passes (EvlabexEnvironment values) to the gateway's base
 * URL.
 */
public class ElasticApiFactory {

    public static final Map<String, String> BASE_URLS = new HashMap<>();

    static {
        for (EvlabexEnvironment environment : EvlabexEnvironment.values()) {
            BASE_URLS.put(environment.getValue(), environment == EvlabexEnvironment.PROD
                    ? "https://api.payments.example" : "https://api-" + environment.getValue() + ".payments.example");
        }
    }

    /**
     * Exact, case-sensitive match; a null or unknown name throws rather than returning null.
     */
    public static EvlabexEnvironment getEnvironmentEnumValue(String environment) throws InvalidEnvironmentException {
        for (EvlabexEnvironment value : EvlabexEnvironment.values()) {
            if (value.getValue().equals(environment)) {
                return value;
            }
        }
        throw new InvalidEnvironmentException(environment);
    }

    /** Null for an unknown environment. */
    public static String getBaseURL(String environment) {
        return BASE_URLS.get(environment);
    }
}
