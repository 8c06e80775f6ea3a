/*
 * Keeps per-gender counts of remaining sleeper spots, which go negative once more positions pick a
 * gender than there are spots for it. onPreferenceSelected compares a position's previous choice
 * with the new one, moves the counters, then records the new choice. hasNoFreeSpots and
 * hasAnyGenderNoFreeSpots read those counters afterwards.
 */
package at.talrerix.ts.nightTrain

import at.talrerix.ts.api.core.model.Extra.AccommodationCategory.Preference.Item.GenderType
import at.talrerix.ts.extensions.opposite

import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class NightTrainGenderPreferenceSpotsCounter(maleSpots: Int, femaleSpots: Int) {
    private val femaleRemainingSpots: AtomicInteger = AtomicInteger(femaleSpots)
    private val maleRemainingSpots: AtomicInteger = AtomicInteger(maleSpots)
    val selectedPreferenceMap: HashMap<Pair<Int, Int>, GenderType?> = HashMap()

    fun onPreferenceSelected(preferencePosition: Pair<Int, Int>, nextGender: GenderType?) {
        val currentGender = selectedPreferenceMap[preferencePosition]

        // Take a spot from the newly chosen gender and give one back to the previously chosen one
        when {
            currentGender == null && nextGender != null -> getAtomicInteger(nextGender)?.decrementAndGet()
            // Covers switching between two genders: the new gender loses a spot and its opposite
            // gets one back. The opposite stands in for the previous choice, so this case assumes
            // the previous choice was the opposite gender.
            nextGender != currentGender && nextGender != null -> {
                getAtomicInteger(nextGender)?.decrementAndGet()
                getAtomicInteger(nextGender.opposite)?.incrementAndGet()

            }
            // A repeated selection of the same gender matches no branch, so the counters stay
            // unchanged.
            currentGender != null && nextGender == null -> getAtomicInteger(currentGender)?.incrementAndGet()
        }

        selectedPreferenceMap[preferencePosition] = nextGender

    }

    fun hasNoFreeSpots(gender: GenderType): Boolean {
        // Only a negative count means overbooked, so zero remaining still counts as free. Example:
        // femaleSpots 1 with two FEMALE selections gives -1, which returns true. Genders with no
        // counter return false.
        return getAtomicInteger(gender)?.let { it.get() < 0 } == true
    }

    fun hasAnyGenderNoFreeSpots(): Boolean {
        return hasNoFreeSpots(GenderType.MALE) || hasNoFreeSpots(GenderType.FEMALE)
    }

    fun getAtomicInteger(type: GenderType): AtomicInteger? {
        return when (type) {
            GenderType.MALE -> maleRemainingSpots
            GenderType.FEMALE -> femaleRemainingSpots
            else -> null
        }
    }

}
