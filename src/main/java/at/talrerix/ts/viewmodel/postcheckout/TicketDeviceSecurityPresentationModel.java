/*
 * Item-level presentation model for one DeviceTicketSecurityDisplayable: updateData stores the
 * item it is handed, and getFromTo reads the Spanned from that stored item on each call.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.DeviceTicketSecurityDisplayable;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class TicketDeviceSecurityPresentationModel extends BaseViewModel
		implements ItemPresentationModel<DeviceTicketSecurityDisplayable> {

	public DeviceTicketSecurityDisplayable displayable;

	@Override
	public void updateData(DeviceTicketSecurityDisplayable item, ItemContext itemContext) {
		this.displayable = item;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public Spanned getFromTo() {
		// Needs updateData to have run first; until then displayable is null.
		return displayable.getFromTo();
	}
}
