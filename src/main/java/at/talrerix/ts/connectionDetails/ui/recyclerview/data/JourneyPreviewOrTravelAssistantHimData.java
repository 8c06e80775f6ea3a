/*
 * Holds a list of HimInfo entries and a pair of strings for one list item. Both are stored as
 * passed, with no copy and no null check, and getType reports the item's kind.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import android.util.Pair;

import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

import java.util.List;

public class JourneyPreviewOrTravelAssistantHimData extends RecyclerViewData {

    /**
     * This is exposed both as a public final field and through getHimInfoList. The getter returns
     * this same reference, so changes a caller makes to the list are seen here too.
     */
    public final List<HimInfo> himInfoList;
    public final Pair<String, String> fromToForHim;

    public JourneyPreviewOrTravelAssistantHimData(List<HimInfo> himInfoList, Pair<String, String> fromToForHim) {
        this.himInfoList = himInfoList;
        this.fromToForHim = fromToForHim;
    }

    public List<HimInfo> getHimInfoList() {
        return himInfoList;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.JOURNEY_PREVIEW_OR_TRAVEL_ASSISTANT_HIM_DATA;
    }

    public Pair<String, String> getFromToForHim() {
        return fromToForHim;
    }
}
