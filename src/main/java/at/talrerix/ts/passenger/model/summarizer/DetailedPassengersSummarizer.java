/*
 * Builds the summary text for a group of two or more travelers. getSummary expects an optional
 * Pair of operation and class as its first argument. It first checks the passengers' capacity
 * limits and returns a "maximum reached" message for the first limit that applies. Otherwise it
 * falls back to getSummaryOf, which writes the human, dog and bike counts into one sentence with
 * comma and "and" joins.
 */
package at.talrerix.ts.passenger.model.summarizer;

import androidx.core.util.Pair;

import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.passenger.model.Bike;
import at.talrerix.ts.passenger.model.Dog;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.wording.Wording;

public class DetailedPassengersSummarizer extends PassengersSummarizer {

    /**
     * Tells getSummary whether the caller just added or removed an entry; paired with the entry's
     * class.
     */
    public enum Operation {
        ADD,
        REMOVE
    }

    /**
     * @param passengers to represent
     */
    public DetailedPassengersSummarizer(Passengers passengers) {
        super(passengers);
    }

    @Override
    public String getSummary(Object... entries) {
        // A single passenger or an empty list gets no summary at all.
        if (passengers.size() < 2) {
            return null;
        }

        if (entries != null && entries.length >= 1) {
            // Unchecked cast: entries[0] must be a Pair of Operation and class, or null; a null
            // Pair makes every dog and bike limit message show unconditionally.
            Pair<Operation, Class<?>> operation = (Pair<Operation, Class<?>>) entries[0];
            if (!passengers.isEmpty()) {

                // Checks run from broadest to narrowest, and the first match returns: all three
                // limits, then adults, then dogs, then bikes. The group-reservation hint is added
                // only to the first two messages, and only when SHOW_TRAVELLERS_HINT is active.
                if (!passengers.canAddAdult() && !passengers.canAddDog() && !passengers.canAddBike()) {
                    String summary = Wording.getString("#travelers.summary.maxOverallReached");
                    if (FeatureTogglesManager.isFeatureActive(FeatureKey.SHOW_TRAVELLERS_HINT)) {
                        summary += "\n" + Wording.getString("#travelers.summary.maxReachedHint.GroupReservation");
                    }
                    return summary;
                }

                if (!passengers.canAddAdult()) {
                    String summary = Wording.getString("#travelers.summary.maxReached", Wording.getString("#travelers.summary.personsDative"));
                    if (FeatureTogglesManager.isFeatureActive(FeatureKey.SHOW_TRAVELLERS_HINT)) {
                        summary += "\n" + Wording.getString("#travelers.summary.maxReachedHint.GroupReservation");
                    }
                    return summary;
                }

                if (!passengers.canAddDog()) {
                    // The dog limit message shows for no operation, for adding a dog, or for a
                    // removal that leaves only dogs; && binds tighter than ||, so the size check
                    // applies only to REMOVE.
                    if (operation == null
                            || (operation.first == Operation.ADD && Dog.class.equals(operation.second))
                            || (operation.first == Operation.REMOVE) && passengers.size() == passengers.getNrOfDogs()) {
                        return Wording.getString("#travelers.summary.maxReached", Wording.getString("#travelers.summary.dogsDative"));
                    }
                }

                if (!passengers.canAddBike()) {
                    if (operation == null
                            || (operation.first == Operation.ADD && Bike.class.equals(operation.second))
                            || (operation.first == Operation.REMOVE) && passengers.size() == passengers.getNrOfBikes()) {
                        return Wording.getString("#travelers.summary.maxReached", Wording.getString("#travelers.summary.bikesDative"));
                    }
                }

            }

            // Reached when no limit message applied, including the case where a dog or bike limit
            // is hit but the last operation was about another type.
            return getSummaryOf(passengers.getNrOfHumanPassengers(), passengers.getNrOfDogs(), passengers.getNrOfBikes());
        } else {
            return null;
        }
    }

    /**
     * Example: 2, 1, 1 gives total + person_many("2") + ", " + dog_one + " and " + bike_one. 1, 1,
     * 0 gives person_one + " and " + dog_one. 0, 2, 0 gives just dog_many("2") after the total.
     * Zero counts are left out.
     */
    public final String getSummaryOf(int adults, int dogs, int bikes) {
        StringBuilder summary = new StringBuilder(Wording.getString("#travelers.summary.total") + " ");
        if (adults > 0) {
            summary.append((adults) > 1 ? Wording.getString("#travelers.summary.person_many", String.valueOf(adults)) : Wording.getString("#travelers.summary.person_one"));
        }
        if (dogs > 0) {
            // The comma is used only when a bike follows, because the bike part always brings its
            // own " and " after adults or dogs.
            if (adults > 0 && bikes > 0) {
                summary.append(", ");
            } else if (adults > 0) {
                summary.append(" ")
                        .append(Wording.getString("#travelers.summary.and"))
                        .append(" ");
            }

            summary.append((dogs) > 1 ? Wording.getString("#travelers.summary.dog_many", String.valueOf(dogs)) : Wording.getString("#travelers.summary.dog_one", "1"));
        }
        if (bikes > 0) {
            if (adults > 0 || dogs > 0) {
                summary.append(" ")
                        .append(Wording.getString("#travelers.summary.and"))
                        .append(" ");
            }

            summary.append((bikes) > 1 ? Wording.getString("#travelers.summary.bikes_many", String.valueOf(bikes)) : Wording.getString("#travelers.summary.bike_one", "1"));
        }

        return summary.toString();
    }
}
