package at.talrerix.ts.passenger.model.summarizer;

/**
 * Interface which allows building different summaries depending on different requirements
 */
public interface Summarizer {
    /**
     * What the parameters mean depends on each implementation; null may be returned.
     */
    String getSummary(Object... params);
}
