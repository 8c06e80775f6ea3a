/*
 * Request body wrapping the single Selection passed to the constructor, which toString prints.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.model.offers.Selection;

public final class SelectionLabelRequest {

    public Selection selection;

    @Override
    public String toString() {
        return "SelectionLabelRequest{" +
                "selection=" + selection +
                '}';
    }

    public SelectionLabelRequest(Selection selection) {
        this.selection = selection;
    }
}
