package at.talrerix.ts.infocards;

/**
 * Notifies the listener about changes to the contents of the
 * infocard database.
 *
 */
public interface InfocardEventListener {

    /**
     * Called every time, the contents of the database change.
     * @param event Additional information about the event that caused the data change.
     */
    void onInfocardDataChanged(InfocardEvent event);
}
