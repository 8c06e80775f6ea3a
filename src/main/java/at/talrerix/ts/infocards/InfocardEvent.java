package at.talrerix.ts.infocards;

/**
 * Event that indicates that the infocard data has changed somehow.
 * In this case the new data will not be contained in the event itself, so
 * register an {@link InfocardEventListener} to {@link InfocardDatabaseManager} and see if you
 * can use the data transmitted in the event to update your screen efficiently.
 *
 */
public final class InfocardEvent {

    /**
     * Describes the type of event that has occurred.
     *
     */
    public static enum Type {

        /**
         * A completely new list of infocards is now in the database.
         */
        COMPLETELY_NEW_LIST,

        /**
         * A new barcode and other connection specific data has been set for a single infocard.
         */
        NEW_CONNECTION_DATA,

        /**
         * A new location has been received and stored.
         */
        LOCATION_CHANGE,
    }

    public final Type type;
    public final String idOfInfocardWithNewConnectionData;
    public final String operationLogName;

    /**
     * No argument is checked here; the factory methods add the checks for their event type.
     */
    public InfocardEvent(String operationLogName, String idOfInfocardWithNewConnectionData, Type type) {
        super();

        this.operationLogName = operationLogName;
        this.idOfInfocardWithNewConnectionData = idOfInfocardWithNewConnectionData;
        this.type = type;
    }

    /**
     *
     * @param operationLogName The name of the operation that has caused the event.
     * @param infocardId The ID of the infocard that has the new data in the event. Must never be <b>null</b>.
     * @return A new instance of {@link InfocardEvent} that indicates that the ConnectionData have changed. Never <b>null</b>.
     */
    public static InfocardEvent forNewConnectionData(String operationLogName, String infocardId) {
        // A NEW_CONNECTION_DATA event must always name its infocard, so a null ID is rejected here
        // rather than later in a listener.
        if (null == infocardId) {
            throw new IllegalArgumentException("infocardId must not be null");
        }

        return new InfocardEvent(operationLogName, infocardId, Type.NEW_CONNECTION_DATA);
    }

    /**
     *
     * @param operationLogName The name of the operation that has caused the event.
     * @return A new instance of {@link InfocardEvent} that indicates that the whole list of infocards
     * is now different from what it was before. Never <b>null</b>.
     */
    public static InfocardEvent forCompletelyNewList(String operationLogName) {
        // No single infocard is affected, so the ID stays null.
        return new InfocardEvent(operationLogName, null, Type.COMPLETELY_NEW_LIST);
    }

    public String getIdOfInfocardWithNewConnectionData() {
        // The ID is only meaningful for NEW_CONNECTION_DATA events; other types keep it null, so
        // reading it from them is treated as a programming error.
        if (this.type != Type.NEW_CONNECTION_DATA) {
            throw new IllegalStateException("type must be " + Type.NEW_CONNECTION_DATA + ", is: " + this.type);
        }

        return this.idOfInfocardWithNewConnectionData;
    }

    public String getOperationLogName() {
        return this.operationLogName;
    }

    public Type getType() {
        return this.type;
    }
}
