/*
 * Stores a horizontal span whose constructor orders its two x values, so a new span's distance is
 * non-negative and fractions map linearly from startX toward endX.
 */
package at.talrerix.ts.views;

/**
 * Horizontal span between two x positions, ordered so that startX is not greater than endX.
 */
public final class SectionGraphicalElement {

    public int startX = 0;

    public int endX = 0;

    @Override
    public String toString() {
        return "SectionGraphicalElement{" +
                "startX=" + startX +
                ", endX=" + endX +
                '}';
    }

    public SectionGraphicalElement (int startX, int endX) {
        // Equal values take the else branch, with the same result.
        if (startX < endX) {
            this.startX = startX;
            this.endX = endX;
        } else {
            this.startX = endX;
            this.endX = startX;
        }
    }

    public final int getDistance () {
        return endX - startX;
    }

    /**
     * For span 10..30 and 0.25: 10 + 20 * 0.25 = 15. Fractions outside 0..1 land outside the span.
     */
    public int getXPositionByDistancePercentage (double distancePercentageX) {
        return (int) Math.round(startX + getDistance() * distancePercentageX);
    }

    public int getStartX() {
        return startX;
    }

    public int getEndX() {
        return endX;
    }
}
