/*
 * Result of an undo: a success flag, a flag telling the caller to reload passengers, and a payment
 * text.
 */
package at.talrerix.ts.api.core.model.postcheckout;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

final public class UndoResponse {
    public boolean success;
    public boolean shouldReloadPassengers;
    /**
     * The payment text is read through InternationalStringAdapter instead of Gson's default
     * handling.
     */
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString paymentText;

    @Override
    public String toString() {
        // Prints only success; the reload flag and the payment text are left out of this line.
        return "UndoResponse{" +
                "success=" + success +
                '}';
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean shouldReloadPassengers() {
        return shouldReloadPassengers;
    }

    public InternationalString getPaymentText() {
        return paymentText;
    }
}
