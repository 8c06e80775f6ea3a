/*
 * Selects, switches and clears gender preferences on spots keyed by Pair, and checks the free-spot
 * flags after each step.
 */
package at.talrerix.ts.nightTrain;

import static at.talrerix.ts.api.core.model.Extra.AccommodationCategory.Preference.Item.GenderType.FEMALE;
import static at.talrerix.ts.api.core.model.Extra.AccommodationCategory.Preference.Item.GenderType.MALE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.Pair;
import org.junit.Test;

/** Gender preferences of a compartment take and give back the free spots of each gender. */
public class NightTrainGenderPreferenceSpotsCounterTest {

    @Test
    public void choosingSwitchingAndClearingPreferencesCountsSpots() {
        NightTrainGenderPreferenceSpotsCounter c = new NightTrainGenderPreferenceSpotsCounter(1, 1);
        c.onPreferenceSelected(new Pair<>(0, 0), MALE);
        assertFalse(c.hasAnyGenderNoFreeSpots());
        c.onPreferenceSelected(new Pair<>(0, 1), MALE);
        // A second MALE selection leaves no male spots.
        assertTrue(c.hasNoFreeSpots(MALE));
        // Reselecting the same pair with FEMALE gives its male spot back instead of adding a third
        // preference.
        c.onPreferenceSelected(new Pair<>(0, 1), FEMALE);
        assertFalse(c.hasAnyGenderNoFreeSpots());
        // null clears the preference of pair (0, 0).
        c.onPreferenceSelected(new Pair<>(0, 0), null);
        c.onPreferenceSelected(new Pair<>(1, 0), FEMALE);
        // Two FEMALE selections now fill the female side, while no male preference remains.
        assertTrue(c.hasNoFreeSpots(FEMALE));
        assertFalse(c.hasNoFreeSpots(MALE));
    }
}
