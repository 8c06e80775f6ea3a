/*
 * Request carrying one infocard id, set by the constructor.
 */
package at.talrerix.ts.api.core.model.infocards;

public class TimetableInfocardTicketRequest {
    public String infocardId;

    public TimetableInfocardTicketRequest(String infocardId) {
        this.infocardId = infocardId;
    }
}
