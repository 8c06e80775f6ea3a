/*
 * Request parameter that identifies a connection either by an infocard id or by a Selection; each
 * constructor requires its argument to be non-null and leaves the other field null.
 */
package at.talrerix.ts.api.core.model.connectiondetail;

import at.talrerix.ts.api.core.model.offers.Selection;

public final class ConnectionDetailParameter {

    public String infocardId;
    public Selection selection;

    /**
     * @param infocardId infocardId from results
     */
    public ConnectionDetailParameter(String infocardId) {
        // Fails early with IllegalArgumentException, so a null id cannot produce a parameter with
        // both fields null.
        if (infocardId == null) {
            throw new IllegalArgumentException("infocardId must not be null");
        }
        this.infocardId = infocardId;
        this.selection = null;
    }

    /**
     * @param selection selection to fetch
     */
    public ConnectionDetailParameter(Selection selection) {
        if (selection == null) {
            throw new IllegalArgumentException("selection must not be null");
        }
        this.infocardId = null;
        this.selection = selection;
    }

    @Override
    public String toString() {
        return "ConnectionDetailParameter{" +
                "infocardId='" + infocardId + '\'' +
                ", selection=" + selection +
                '}';
    }
}
