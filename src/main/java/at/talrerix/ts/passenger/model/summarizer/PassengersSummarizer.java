/*
 * Base class for summarizers that describe one Passengers collection, fixed at construction and
 * read by every getSummary call.
 */
package at.talrerix.ts.passenger.model.summarizer;

import at.talrerix.ts.passenger.model.Passengers;

public abstract class PassengersSummarizer implements Summarizer {

    public final Passengers passengers;

    /**
     * @param passengers to represent
     */
    public PassengersSummarizer(Passengers passengers) {
        this.passengers = passengers;
    }

}
