/*
 * Journey-preview row model whose only addition to its base is the night-train view type returned
 * by getType. The connection item, infocard flag, selection and listener all come from the
 * constructor and are passed straight up.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class JourneyPreviewNightTrainData extends AbstractJourneyPreviewOnlyData {

	public JourneyPreviewNightTrainData(ConnectionDetailItem connectionDetailItem, boolean openedFromTicketInfocard, Selection selection, JourneyPreviewSelectionChangeListener selectionChangeListener) {
		super(connectionDetailItem, openedFromTicketInfocard, selection, selectionChangeListener);
	}

	@Override
	public ItemViewType getType() {
		return ItemViewType.JOURNEY_PREVIEW_NIGHT_TRAIN_DATA;
	}
}
