/*
 * Keeps a radio preference Item's selected flag in step with its button. Each checked change, to
 * true or to false, is written to the model, logged under SelectedReservationView's tag, and
 * followed by a dropdown title refresh through the page adapter's view communicator.
 */
package at.talrerix.ts.connectionDetails.reservation;

import android.widget.CompoundButton;

import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.utils.L;

/**
 * Checked-change listener for one radio preference item. The button's tag must hold that Item,
 * or the cast throws.
 */
public class PreferenceRadioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * The adapter whose view communicator owns the dropdown title that is refreshed on each
	 * change.
	 */
	public final SelectedReservationView.MyPageAdapter pageAdapter;

	public PreferenceRadioCheckedChangeListener(SelectedReservationView.MyPageAdapter pageAdapter)
	{
		this.pageAdapter = pageAdapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		final Extra.AccommodationCategory.Preference.Item _Item = (Extra.AccommodationCategory.Preference.Item) buttonView.getTag();
		// Updates the model before the dropdown title is rebuilt, so the title reflects the new
		// state.
		_Item.setSelected(isChecked);

		L.debug(SelectedReservationView.TAG, "onCheckedChanged", "changed checked state of %s to %s",
				_Item.getTitle().getValue(), isChecked);

		// Refreshes the dropdown title after every check change.
		pageAdapter.mViewCommunicator.resetDropdownTitle();
	}
}
