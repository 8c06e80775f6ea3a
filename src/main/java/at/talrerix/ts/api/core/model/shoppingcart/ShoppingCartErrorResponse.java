/*
 * Gson model of a shopping cart error body. The top-level error is an Error555, which adds a data
 * block to the fields inherited from ErrorResponse.BackendError. The data block carries optional
 * values: raw passengers, SEPA mandates, a debitor number, localized legal text, a selection and
 * an order id. Any of these may be null when the body omits them.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.ErrorResponse;
import at.talrerix.ts.api.core.model.installementpayment.SepaMandate;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;

/**
 * Error response of a shopping cart request.
 */
public final class ShoppingCartErrorResponse {

    /**
     * This is null when the body has no "error" key.
     */
    public Error555 error;

    @Override
    public String toString() {
        return "ShoppingCartErrorResponse{" +
               "error=" + error +
               '}';
    }


    public Error555 getError() {
        return error;
    }

    public static final class ErrorData {

        /**
         * Held as raw JSON text through RawJsonTypeAdapter rather than being parsed into passenger
         * objects.
         */
        @JsonAdapter(RawJsonTypeAdapter.class)
        public String passengers;
        public ArrayList<SepaMandate> sepaMandates;
        public String debitorNumber;
        /**
         * The localized text is decoded through InternationalStringAdapter.
         */
        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString sepaLegalText;
        public Selection selection;
        public String orderId;

        @Override
        public String toString() {
            // The string prints only passengers; the SEPA, selection and order fields are left
            // out.
            return "ErrorData{" +
                   "passengers=" + passengers +
                   '}';
        }


        public String getPassengers() {
            return passengers;
        }


        public ArrayList<SepaMandate> getSepaMandates() {
            return sepaMandates;
        }


        public String getDebitorNumber() {
            return debitorNumber;
        }


        public InternationalString getSepaLegalText() {
            return sepaLegalText;
        }


        public Selection getSelection() {
            return selection;
        }


        public String getOrderId() {
            return orderId;
        }
    }

    /**
     * The fields of ErrorResponse.BackendError are inherited, but this toString prints only data,
     * not those inherited fields.
     */
    public static final class Error555 extends ErrorResponse.BackendError {

        public ErrorData data;

        @Override
        public String toString() {
            return "Error555{" +
                   "data=" + data +
                   '}';
        }


        public ErrorData getData() {
            return data;
        }

    }
}
