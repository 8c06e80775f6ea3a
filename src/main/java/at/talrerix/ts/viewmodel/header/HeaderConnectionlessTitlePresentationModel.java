/*
 * Holds a header's connectionless title, validity text and title-enabled flag. It fills them from
 * a Bundle and fires a change for each property it sets, clears title and text on deactivation,
 * and on click sends a back action to the offers fragment.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.OffersFragment;
import at.talrerix.ts.utils.L;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class HeaderConnectionlessTitlePresentationModel extends HeaderElementPresentationModel {

	public static final String TAG = "HeaderConnectionlessTitlePresentationModel";

	public final Fragment fragment;
	public String validityInfoText;
	public String title;

	public boolean titleEnabled;

	public HeaderConnectionlessTitlePresentationModel(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBundleChanged(Object bundleObject) {
		super.onBundleChanged(bundleObject);

		// Requires a non-null Bundle; an absent key keeps the current value, so a partial bundle
		// updates only what it carries.
		Bundle bundle = (Bundle) bundleObject;

		if (bundle.containsKey("KEY_CONNECTIONLESS_TITLE_VALIDITY_INFO")) {
			validityInfoText = bundle.getString("KEY_CONNECTIONLESS_TITLE_VALIDITY_INFO");
			// Also fired because visibility is derived from this text and no dependency is
			// declared for it.
			getPresentationModelChangeSupport().firePropertyChange("validityInfo");
			getPresentationModelChangeSupport().firePropertyChange("validityInfoVisible");
		}

		if (bundle.containsKey("KEY_CONNECTIONLESS_TITLE")) {
			title = bundle.getString("KEY_CONNECTIONLESS_TITLE");
			getPresentationModelChangeSupport().firePropertyChange("title");
		}

		if (bundle.containsKey("KEY_HEADER_TITLE_ENABLED")) {
			titleEnabled = bundle.getBoolean("KEY_HEADER_TITLE_ENABLED");
			getPresentationModelChangeSupport().firePropertyChange("headerTitleEnabled");
		}
	}

	@Override
	public void onDeactivate() {
		super.onDeactivate();

		// titleEnabled is kept, and no change is fired, so bound views keep showing old values
		// until they next read.
		title = null;
		validityInfoText = null;
	}

	@SuppressWarnings("unused")
	public void onClick() {
		L.debug(TAG, "onClick");
		// Requires the fragment to be attached; the lookup tag is the OFFERS constant's name, and
		// nothing happens unless the result is an OffersFragment.
		Fragment backstackFragment = fragment.getFragmentManager().findFragmentByTag(Composition.OFFERS.name());
		if (backstackFragment != null && backstackFragment instanceof OffersFragment) {
			((OffersFragment) backstackFragment).onBackClicked();
		}
	}

	public boolean isHeaderTitleEnabled() {
		return titleEnabled;
	}

	public String getTitle() {
		return title;
	}

	public String getValidityInfo() {
		return validityInfoText;
	}

	public boolean getValidityInfoVisible() {
		return !TextUtils.isEmpty(getValidityInfo());
	}
}
