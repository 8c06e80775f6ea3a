/*
 * Shared base for connection-detail rows. It holds the ConnectionDetailItem and whether the screen
 * was opened from a ticket infocard, and it decides whether the row is drawn as reduced.
 * Subclasses combine isReduced with isPastConnection to choose between the category's disabled and
 * normal bar colour for their line drawables.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public abstract class AbstractJourneyPreviewOrTravelAssistantData extends RecyclerViewData {

	public final ConnectionDetailItem connectionDetailItem;
	public final boolean openedFromTicketInfocard;

	public AbstractJourneyPreviewOrTravelAssistantData(ConnectionDetailItem connectionDetailItem, boolean openedFromTicketInfocard) {
		this.connectionDetailItem = connectionDetailItem;
		this.openedFromTicketInfocard = openedFromTicketInfocard;
	}

	public ConnectionDetailItem getConnectionDetailItem() {
		return connectionDetailItem;
	}

	public Drawable getVerticalLineDrawable() {
		// Uses the disabled bar colour when the section is reduced or already past, and the normal
		// bar colour otherwise.
		return DrawableHelper.getDrawableByIdWithColor(R.drawable.station_line_vertical, isReduced() || connectionDetailItem.isPastConnection() ? connectionDetailItem.getMainSection().getCategory().getBarColorDisabled() : connectionDetailItem.getMainSection().getCategory().getBarColor());
	}

	public boolean isReduced() {
		// From an infocard, a section is reduced when it has no offer. Otherwise it is reduced
		// only when the shared data bus holds a selected offer whose id appears in the section's
		// not-valid list.
		if (isOpenedFromTicketInfocard()) {
			return !connectionDetailItem.getMainSection().isHasOffer();
		} else {
			return SharedDataBus.getInstance().getSharedData().getSelectedOffer() != null && isOfferReduced(SharedDataBus.getInstance().getSharedData().getSelectedOffer().getId());
		}
	}

	public final boolean isOfferReduced(String idOffer) {
		// A null list excludes no offer. Matching uses String equals, so a null idOffer never
		// matches.
		if (connectionDetailItem.getMainSection().getNotValidOffers() != null) {
			for (String offer : connectionDetailItem.getMainSection().getNotValidOffers()) {
				if (offer.equals(idOffer)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isOpenedFromTicketInfocard() {
		return openedFromTicketInfocard;
	}

}
