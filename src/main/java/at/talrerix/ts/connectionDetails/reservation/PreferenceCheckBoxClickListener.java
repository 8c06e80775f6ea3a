/*
 * Handles taps on a checkbox preference row of a reservation page. It flips the row's Item in the
 * model, redraws the checkbox icon from that new state, and then asks the page adapter's view
 * communicator to rebuild the dropdown title. Every listener built with the same adapter refreshes
 * the same title, so the title always gathers the state of all rows.
 */
package at.talrerix.ts.connectionDetails.reservation;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.views.TsImageView;

/**
 * Click handler for a preference row. The view's tag must hold the Item and the view must contain
 * reservation_checkbox_icon.
 */
public class PreferenceCheckBoxClickListener implements View.OnClickListener
{
	public final SelectedReservationView.MyPageAdapter pageAdapter;

	public PreferenceCheckBoxClickListener(SelectedReservationView.MyPageAdapter pageAdapter)
	{
		this.pageAdapter = pageAdapter;
	}

	@Override
	public void onClick(View view)
	{
		final Extra.AccommodationCategory.Preference.Item _Item = (Extra.AccommodationCategory.Preference.Item) view.getTag();
		// Toggles first so the icon below shows the new selection state.
		_Item.toggleSelection();

		final TsImageView _CheckBoxView = (TsImageView) view.findViewById(R.id.reservation_checkbox_icon);
		// Uses the shared drawables from SelectedReservationView, chosen by the item's current
		// selection.
		_CheckBoxView.setImageDrawable(_Item.isSelected() ?
				SelectedReservationView.checkboxEnabledSelected : SelectedReservationView.checkboxEnabledNotSelected);

		// Runs last so the title is built from the item that was already toggled above.
		pageAdapter.mViewCommunicator.resetDropdownTitle();
	}
}
