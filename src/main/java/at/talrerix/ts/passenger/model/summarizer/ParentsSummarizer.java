/*
 * Builds the label for the parent button from a list of parents and a separator. Each remembered
 * parent appears by full name. A non-remembered second parent is counted as one anonymous adult.
 * When neither of the first two is remembered, the whole list size becomes an anonymous-parent
 * count. The label is built with a PassengersLabelBuilder that has an empty multiplicator, so
 * counts carry no sign.
 */
package at.talrerix.ts.passenger.model.summarizer;

import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Parent;

import java.util.List;

/**
 * Class that proceeds order logic for displaying parents under parent button
 */
public class ParentsSummarizer implements Summarizer {
    @Override
    public String getSummary(Object... params) {
        // Anything other than a List followed by a String returns null; list elements are cast to
        // Parent, so other element types fail with ClassCastException. Only the first two entries
        // are used by name.
        if (params.length >= 2 && params[0] instanceof List && params[1] instanceof String) {
            List<?> parentsList = (List<?>) params[0];
            if (parentsList.isEmpty()) {
                return null;
            }
            Parent parent1 = (Parent) parentsList.get(0);
            Parent parent2 = parentsList.size() > 1 ? (Parent) parentsList.get(1) : null;
            String separator = (String) params[1];
            PassengersLabelBuilder mLabelBuilder = new PassengersLabelBuilder(separator, "");

            if (((HumanPassenger) parent1).isRemembered() && parent2 != null && ((HumanPassenger) parent2).isRemembered()) {
                //both remembered: parent1 + separator + parent2
                mLabelBuilder.appendRememberedWithFullName((HumanPassenger) parent1);
                mLabelBuilder.appendRememberedWithFullName((HumanPassenger) parent2);
            } else if (((HumanPassenger) parent1).isRemembered()) {
                //first remembered: parent1 + separator + one adult, if a second parent exists
                mLabelBuilder.appendRememberedWithFullName((HumanPassenger) parent1);
                if (parent2 != null) {
                    // appendAdults goes through appendLabels with adult_one and the count "1",
                    // using no multiplicator because it is empty here.
                    mLabelBuilder.appendAdults(1);
                }
            } else if (parent2 != null && ((HumanPassenger) parent2).isRemembered()) {
                //second remembered: parent2 + separator + one adult
                mLabelBuilder.appendRememberedWithFullName((HumanPassenger) parent2);
                mLabelBuilder.appendAdults(1);
            } else {
                // With nobody remembered, the full list size is counted, so three parents give the
                // anonymousParentSelected_many key with "3".
                appendSelectedAdults(mLabelBuilder, parentsList.size());
            }

            return mLabelBuilder.create();
        }
        return null;
    }

    /**
     * Passes multiplicate false; appendLabels switches to the _many key for this pair once the
     * count exceeds 1.
     */
    public void appendSelectedAdults(PassengersLabelBuilder mLabelBuilder, int adults) {
        mLabelBuilder.appendLabels(adults,
                "#travelers.parentButton.anonymousParentSelected_one",
                "#travelers.parentButton.anonymousParentSelected_many", false);
    }

}
