/*
 * Passes only a connection detail item and first-item flag to the shared superclass and reports
 * JOURNEY_PREVIEW_REDUCED_SCOPE_DATA as its type; it adds no state of its own.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewReducedScopeData extends AbstractJourneyPreviewOrTravelAssistantData
{
    public JourneyPreviewReducedScopeData(final ConnectionDetailItem connectionDetailInfoContent, final boolean isFirstItem)
    {
        super(connectionDetailInfoContent, isFirstItem);
    }

    @Override public ItemViewType getType() { return ItemViewType.JOURNEY_PREVIEW_REDUCED_SCOPE_DATA; }
}
