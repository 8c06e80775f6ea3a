/*
 * Wraps the error body of a connection search. Its error object is Error555, a BackendError that
 * adds a data part carrying a bestPriceId.
 */
package at.talrerix.ts.api.core.model;

public class ConnectionsErrorResponse {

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

    public static final class Error555 extends ErrorResponse.BackendError {

        public ConnectionsErrorData data;

        @Override
        public String toString() {
            return "Error555{" +
                    "data=" + data +
                    '}';
        }

        public ConnectionsErrorData getData() {
            return data;
        }
    }

    public static final class ConnectionsErrorData {

        /**
         * Same field name as ConnectionParameter.bestPriceId, which setBestPriceId fills.
         */
        public String bestPriceId;

        public String getBestPriceId() {
            return bestPriceId;
        }
    }
}
