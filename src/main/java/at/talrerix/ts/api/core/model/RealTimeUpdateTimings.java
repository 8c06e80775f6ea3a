package at.talrerix.ts.api.core.model;

/**
 * Data container for the real time update timings.
 * <p>
 * The field names need to match the JSON response exactly.
 * </p>
 *
 */
public final class RealTimeUpdateTimings {


    /**
     * Defaults apply when the JSON omits a field; Gson keeps initializers only when it creates the
     * object through the no-arg constructor, which this class has.
     */
    public int updateFrequently = 2;
    public int updateRarely = 10;
    public int updateSometimes = 5;
    public int updateThreshold = 4;

    @Override
    public String toString() {
        return "RealTimeUpdateTimings{" +
                "updateFrequently=" + updateFrequently +
                ", updateRarely=" + updateRarely +
                ", updateSometimes=" + updateSometimes +
                ", updateThreshold=" + updateThreshold +
                '}';
    }

    /**
     * @return Interval for frequent updates.
     */
    public int getUpdateFrequently() {
        return updateFrequently;
    }

    /**
     * @return Interval for rare updates.
     */
    public int getUpdateRarely() {
        return updateRarely;
    }

    /**
     * @return Interval for occasional updates.
     */
    public int getUpdateSometimes() {
        return updateSometimes;
    }

    /**
     * @return Threshold for updates.
     */
    public int getUpdateThreshold() {
        return updateThreshold;
    }
}
