/*
 * Base for journey-preview-only rows. Besides the connection item and infocard flag, which it
 * passes up to its parent, it carries the offer Selection and a listener for selection changes.
 * Both are final, set once in the constructor and only read through getters.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;

public abstract class AbstractJourneyPreviewOnlyData extends AbstractJourneyPreviewOrTravelAssistantData {

	public AbstractJourneyPreviewOnlyData(ConnectionDetailItem connectionDetailItem, boolean openedFromTicketInfocard, Selection selection, JourneyPreviewSelectionChangeListener selectionChangeListener) {
		super(connectionDetailItem, openedFromTicketInfocard);
		this.selection = selection;
		this.selectionChangeListener = selectionChangeListener;
	}

	public final Selection selection;
	public Selection getSelection() {
		return selection;
	}

	public final JourneyPreviewSelectionChangeListener selectionChangeListener;
	public JourneyPreviewSelectionChangeListener getSelectionChangeListener() {
		return selectionChangeListener;
	}
}
