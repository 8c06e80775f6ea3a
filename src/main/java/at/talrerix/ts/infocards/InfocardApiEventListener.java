package at.talrerix.ts.infocards;

/**
 * Informs about the result of the last call to the Infocard API. Is typically used to display a
 * hint to the user if the data did not come from the server, but from the local database.
 *
 */
public interface InfocardApiEventListener {

    /**
     * Identifies which screen's data an API result refers to, so a listener can tell the Archive
     * from the two Home sections.
     */
    public enum Type {

        /**
         * The information was calculated when the Archive was to be displayed.
         */
        ARCHIVE,

        /**
         * The information was calculated when the Home screen was to be displayed. The
         * Home screen displays ScotTickets on the one hand ({@link Type#HOME_TICKET}) and
         * RFs and RTs on the other ({@link Type#HOME_NON_TICKET}).
         */
        HOME_TICKET,

        /**
         * The information was calculated when the Home screen was to be displayed. The
         * Home screen displays ScotTickets on the one hand ({@link Type#HOME_TICKET}) and
         * RFs and RTs on the other ({@link Type#HOME_NON_TICKET}).
         */
        HOME_NON_TICKET;
    }

    /**
     * Notifies the listener that the API-call has succeeded.
     *
     * @param type The type of operation this event is about.
     */
    void onApiCallSuccesful(Type type);

    /**
     * Notifies the listener that the API-call has failed and the last known good data was
     * calculated from the local database.
     *
     * @param type The type of operation this event is about.
     * @param cause The exception that caused the failure.
     */
    void onApiCallFailed(Type type, Throwable cause);

    /**
     * Notifies the listener that in the meantime the good data was calculated from the local database,
     * but because the Information Timer is not running no API-call was done.
     *
     * @param type The type of operation this event is about.
     */
    void onApiCallNotDoneBecauseTimer(Type type);
}
