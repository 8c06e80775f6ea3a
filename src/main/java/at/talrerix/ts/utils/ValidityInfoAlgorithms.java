/*
 * Builds the display text for a ticket's validity duration from the ValidityInfo model, using
 * Utils.isNullOrEmpty so that empty values count as missing.
 */
package at.talrerix.ts.utils;

import at.talrerix.ts.api.core.model.ValidityInfo;

/**
 * Texts derived from a ticket's validity info.
 */
public final class ValidityInfoAlgorithms {

    /**
     * The duration with its label in front, e.g. "Gültigkeit" and "24 Stunden" give
     * "Gültigkeit 24 Stunden"; null without validity info or duration.
     */
    public static String getTicketTypeDurationText(ValidityInfo validityInfo) {
        if (validityInfo == null || validityInfo.getDuration() == null || Utils.isNullOrEmpty(validityInfo.getDuration().getValue())) {
            return null;
        }
        String duration = validityInfo.getDuration().getValue();
        // A missing or empty label is not an error: the duration comes back alone, e.g. just "24
        // Stunden".
        if (validityInfo.getDurationLabel() == null || Utils.isNullOrEmpty(validityInfo.getDurationLabel().getValue())) {
            return duration;
        }
        return validityInfo.getDurationLabel().getValue() + " " + duration;
    }
}
