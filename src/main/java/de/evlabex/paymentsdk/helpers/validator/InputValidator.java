/*
 * Checks the mandatory payment request fields and limits name length. validate walks the
 * EvlabexPayment fields in a fixed order and returns the first failure as an InputValidatorResult,
 * which carries a string resource id and the failing parameter name. isValidNameLength is a static
 * length check that the card and SEPA validators use for names.
 */
package de.evlabex.paymentsdk.helpers.validator;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.models.EvlabexPayment;

public class InputValidator {

    /**
     * A non-static inner class, so an instance needs an enclosing InputValidator; validate creates
     * every result.
     */
    public class InputValidatorResult {
        public int errorMessageId;
        public boolean valid;
        public String exceededParameterName;

        /**
         * exceededParameterName stays null with this constructor, as it does in the success
         * result.
         */
        public InputValidatorResult(int errorMessageId, boolean valid) {
            this.errorMessageId = errorMessageId;
            this.valid = valid;
        }

        public InputValidatorResult(int errorMessageId, boolean valid, String exceededParameterName) {
            this.errorMessageId = errorMessageId;
            this.valid = valid;
            this.exceededParameterName = exceededParameterName;
        }

        public int getErrorMessageId() {
            return errorMessageId;
        }

        public String getExceededParameterName() {
            return exceededParameterName;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /**
     * Checks run in this order and the first failure is returned, naming the failing parameter. A
     * negative amount names an empty parameter. evlabexPayment must be non-null.
     */
    public InputValidatorResult validate(String paymentType, EvlabexPayment evlabexPayment) {
        // A null paymentType uses the invalid-parameter message, unlike the payment fields below,
        // which use the null-parameter message.
        if (paymentType == null) {
            return new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_invalid, false, "PaymentType");
        }

        if (evlabexPayment.getRequestTimeStamp() == null) {
            return new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "RequestTimeStamp");
        }

        if (evlabexPayment.getRequestID() == null) {
            return new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "RequestID");
        }

        if (evlabexPayment.getMerchantAccountID() == null) {
            return new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "MerchantID");
        }

        if (evlabexPayment.getAmount() == null) {
            return new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "Amount");
        } else if (evlabexPayment.getAmount().intValue() < 0) {
            return new InputValidatorResult(R.string.paymentsdk_msg_amount_invalid, false, "");
        }

        // The currency is trimmed before counting, so " EUR " passes; any three characters are
        // accepted.
        if (evlabexPayment.getCurrency() == null || evlabexPayment.getCurrency().trim().length() != 3) {
            return new InputValidatorResult(R.string.paymentsdk_msg_currency_invalid, false, "Currency");
        }

        // Either signature field is enough; only both being null fails.
        if (evlabexPayment.getSignature() == null && evlabexPayment.getRequestSignature() == null) {
            return new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "Signature");
        }

        // The success result carries 1 as its message id and a null parameter name, so isValid is
        // what tells it apart from a failure.
        return new InputValidatorResult(1, true);
    }

    /**
     * Null is invalid, but an empty or blank name passes, so callers check for emptiness
     * themselves. Leading and trailing spaces do not count toward the 32-character limit.
     */
    public static boolean isValidNameLength(String name) {
        if (name == null) {
            return false;
        }

        name = name.trim();

        int MAX_LENGTH = 32;

        return name.length() <= MAX_LENGTH;
    }
}
