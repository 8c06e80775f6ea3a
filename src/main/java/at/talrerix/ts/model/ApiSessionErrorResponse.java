/*
 * JSON model for an error response. Its error carries the backend error fields plus an ApiSession
 * under data.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.ErrorResponse;
import at.talrerix.ts.core.ReadFromOrWrittenToJson;

@ReadFromOrWrittenToJson
public class ApiSessionErrorResponse {
    public Error555 error;

    public ApiSessionErrorResponse() {

    }

    public Error555 getError() {
        return error;
    }

    @ReadFromOrWrittenToJson
    public static class Error555 extends ErrorResponse.BackendError{

        public ApiSession data;

        public ApiSession getData() {
            return data;
        }

    }
}
