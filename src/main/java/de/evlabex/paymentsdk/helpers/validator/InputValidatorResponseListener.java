/*
 * Called with the name of a mandatory parameter that was not set.
 */
package de.evlabex.paymentsdk.helpers.validator;

public interface InputValidatorResponseListener {

    void onErrorParamNotSet(String paramName);
}
