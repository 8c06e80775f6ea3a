/*
 * Helpers for reading the user's accommodation choices on an Extra: which category is selected,
 * which preference is a radio choice, and which preference items were picked. The picked items are
 * turned into Selection objects.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.Extra.AccommodationCategory;
import at.talrerix.ts.api.core.model.offers.Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory;
import at.talrerix.ts.api.core.model.offers.Selection.OrderExtraSelection.SelectionReservationScope.SelectionAccommodationCategory.SelectionPreference;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public final class ExtraHelper {
    public static final String TAG = ExtraHelper.class.getSimpleName();

    /**
     * Returns the first category marked selected. If none is, it marks the first category selected
     * and returns that one, so the Extra is changed as a side effect. Null or empty categories
     * give null.
     */
    public static AccommodationCategory getSelectedAccommodationCategory(Extra extra) {
        if (Utils.isNullOrEmpty(extra.getAccommodationCategories())) {
            return null;
        }
        for (AccommodationCategory accommodationCategory : extra.getAccommodationCategories()) {
            if (accommodationCategory.isSelected()) {
                return accommodationCategory;
            }
        }
        extra.getAccommodationCategories().get(0).setSelected(true);
        return extra.getAccommodationCategories().get(0);
    }

    /**
     * Returns the first preference whose type is RADIO, or null when there are no preferences or
     * none matches.
     */
    public static AccommodationCategory.Preference getFirstRadioPreference(AccommodationCategory accommodationCategory) {
        if (Utils.isNullOrEmpty(accommodationCategory.getPreferences())) {
            return null;
        }
        for (AccommodationCategory.Preference preference : accommodationCategory.getPreferences()) {
            if (preference.getPreferenceType() == AccommodationCategory.Preference.PreferenceType.RADIO) {
                return preference;
            }
        }
        return null;
    }

    /**
     * Gathers every selected item across all preferences, in order. For example, items x
     * (selected) and y under one preference and z (selected) under another give [x, z].
     */
    public static List<SelectionAccommodationCategory.SelectionPreference> getSelectedPreferences(AccommodationCategory accommodationCategory) {
        if (Utils.isNullOrEmpty(accommodationCategory.getPreferences())) {
            return null;
        }
        // Created only on the first selected item, so the method returns null rather than an empty
        // list when nothing is selected.
        List<SelectionPreference> selectedPreferences = null;
        for (AccommodationCategory.Preference preference : accommodationCategory.getPreferences()) {
            if (preference != null) {
                if (!Utils.isNullOrEmpty(preference.getItems())) {
                    for (AccommodationCategory.Preference.Item item : preference.getItems()) {
                        if (item.isSelected()) {
                            if (selectedPreferences == null) {
                                selectedPreferences = new ArrayList<SelectionAccommodationCategory.SelectionPreference>();
                            }
                            selectedPreferences.add(new SelectionAccommodationCategory.SelectionPreference(item.getId(), item.getType(),item.getRideconfId()));
                        }
                    }
                }
            } else {
                // A null preference is logged and skipped, and the remaining preferences are still
                // read.
                L.error(TAG, "The field Extras.AccomodationCategory.Preference should never be null");
            }

        }
        return selectedPreferences;
    }
}
