/*
 * Gson-bound detail block holding a link text read through InternationalStringAdapter, a list of
 * Extra accommodation groups, a SelectionInfo, a required flag and an image string; selectionInfo
 * is the only field with a getter.
 */
package at.talrerix.ts.api.core.model.connectiondetail;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.connectionDetail.SelectionInfo;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

public final class NightTrain {
    @JsonAdapter(InternationalStringAdapter.class)
    public InternationalString detailsLink;
    public List<Extra> accommodationGroups;
    public SelectionInfo selectionInfo;
    /**
     * Primitive, so it reads false when the JSON omits the key.
     */
    public boolean required;
    public String image;

    @Override
    public String toString() {
        return "NightTrain{" +
                "detailsLink=" + detailsLink +
                ", accommodationGroups=" + accommodationGroups +
                ", required=" + required +
                ", image='" + image + '\'' +
                '}';
    }

    public SelectionInfo getSelectionInfo() {
        return selectionInfo;
    }
}
