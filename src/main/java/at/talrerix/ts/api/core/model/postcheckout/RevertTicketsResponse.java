/*
 * Holds the result of reverting tickets. Order parts are split into two groups: those that were
 * reversed, listed by id, and those that failed, each paired with a RevertError that gives a
 * message, a numeric code and a system. The nested types are plain holders, read through public
 * fields or getters. Every toString nests the toString of its children, so one log line shows the
 * whole result.
 */
package at.talrerix.ts.api.core.model.postcheckout;

import java.util.List;

final public class RevertTicketsResponse {
    /**
     * Null until assigned; getReversedOrderParts returns this same list, not a copy.
     */
    public List<ReverseAcquisitionResponse_ReversedOrderParts> reversedOrderParts;
    public List<ReverseAcquisitionResponse_FailedOrderParts> failedOrderParts;

    @Override
    public String toString() {
        return "RevertTicketsResponse{" +
                "reversedOrderParts=" + reversedOrderParts +
                ", failedOrderParts=" + failedOrderParts +
                '}';
    }

    public final static class RevertError {
        public String message;
        /**
         * A primitive int, so it reads 0 when it was never set.
         */
        public int code;
        public String system;

        @Override
        public String toString() {
            return "RevertError{" +
                    "message='" + message + '\'' +
                    ", code=" + code +
                    ", system='" + system + '\'' +
                    '}';
        }

        public String getMessage() {
            return message;
        }
    }

    public final static class ReverseAcquisitionResponse_FailedOrderParts {
        public String id;
        /**
         * May be null; getError returns it unchanged, so a caller must check it before calling
         * getMessage.
         */
        public RevertError error;

        @Override
        public String toString() {
            return "ReverseAcquisitionResponse_FailedOrderParts{" +
                    "id='" + id + '\'' +
                    ", error=" + error +
                    '}';
        }

        public RevertError getError() {
            return error;
        }
    }

    public final static class ReverseAcquisitionResponse_ReversedOrderParts {
        public String id;

        @Override
        public String toString() {
            return "ReverseAcquisitionResponse_ReversedOrderParts{" +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    public List<ReverseAcquisitionResponse_ReversedOrderParts> getReversedOrderParts() {
        return reversedOrderParts;
    }

    public List<ReverseAcquisitionResponse_FailedOrderParts> getFailedOrderParts() {
        return failedOrderParts;
    }
}
