/*
 * Describes an error body for an order item request: error holds an Error555, which extends
 * ErrorResponse.BackendError and adds a data object carrying an orderId.
 */
package at.talrerix.ts.api.core.model.postcheckout;

import at.talrerix.ts.api.core.model.ErrorResponse;

public final class OrderItemErrorResponse {
    public Error555 error;

    @Override
    public String toString() {
        return "OrderItemErrorResponse{" +
                "error=" + error +
                '}';
    }

    public Error555 getError() {
        return error;
    }

    public static final class Error555 extends ErrorResponse.BackendError {
        public ErrorData getData() {
            return data;
        }

        public ErrorData data;

        /**
         * Prints only data; fields inherited from ErrorResponse.BackendError do not appear.
         */
        @Override
        public String toString() {
            return "Error555{" +
                    "data=" + data +
                    '}';
        }
    }

    public static final class ErrorData {
        public String getOrderId() {
            return orderId;
        }

        public String orderId;

        @Override
        public String toString() {
            return "ErrorData{" +
                    "orderId=" + orderId +
                    '}';
        }
    }
}
