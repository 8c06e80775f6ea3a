/*
 * Response holding the selection labels as one InternationalString, read through
 * InternationalStringAdapter. The getter and toString expose only that field.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;

public final class SelectionLabelResponse {
    @JsonAdapter(InternationalStringAdapter.class) public InternationalString selectionLabels;

    @Override
    public String toString() {
        return "SelectionLabelResponse{" +
                "selectionLabels=" + selectionLabels +
                '}';
    }

    public InternationalString getSelectionLabels() {
        return selectionLabels;
    }
}
