/*
 * Infocard data item for an RtaInfocardFromDatabase record that keeps a working list of connection
 * offers, each pairing a connection with an optional InfocardOffer. The list is filled lazily from
 * the record's connections on first read, can be extended at the front or the back, and is rebuilt
 * from the record after a reset. It also holds the currently chosen offer and two progress flags
 * that this class stores but never reads itself.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.infocards.InfocardOffer;
import at.talrerix.ts.infocards.RtaInfocardFromDatabase;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

import java.util.ArrayList;
import java.util.List;

public class RtaInfocardData extends InfocardData {

    public static final String TAG = RtaInfocardData.class.getSimpleName();

    public final RtaInfocardFromDatabase rtaInfocardFromDatabase;
    
    /**
     * Empty means not yet loaded: getConnectionOfferList refills it from the record whenever it is
     * empty.
     */
    public List<ConnectionOffer> connectionOfferList = new ArrayList<>();

    public ConnectionOffer currentConnectionOffer;
    
    public boolean connectionUpdateInProgress;
    public boolean offerCallInProgres;

    public RtaInfocardData(final RtaInfocardFromDatabase rtaInfocardFromDatabase) {
        this.rtaInfocardFromDatabase = rtaInfocardFromDatabase;
    }

    public boolean isConnectionUpdateInProgress() {
        return connectionUpdateInProgress;
    }

    public void setConnectionUpdateInProgress(final boolean connectionUpdateInProgress) {
        this.connectionUpdateInProgress = connectionUpdateInProgress;
    }

    /**
     * Loads only while the list is empty, so a record with no connections is queried again on
     * every call. Call this before addNewConnection: adding to a still-empty list makes it
     * non-empty, and the record's connections are then never loaded.
     */
    public List<ConnectionOffer> getConnectionOfferList() {
        if (connectionOfferList.size() == 0) {
            List<Connection> connections = rtaInfocardFromDatabase.getConnections();
            for (Connection connection : connections) {
                connectionOfferList.add(new ConnectionOffer(connection));
            }
        }

        return connectionOfferList;
    }

    /**
     * The next getConnectionOfferList call rebuilds the list from the record, dropping added
     * connections and any offers attached to entries.
     */
    public void resetConnectionOfferList() {
        this.connectionOfferList.clear();
    }

    /**
     * compareByLabel true appends at the end; false inserts at index 0, so [A, B] becomes [N, A,
     * B].
     */
    public void addNewConnection(final Connection newConnection, final boolean compareByLabel) {
        if (compareByLabel) {
            this.connectionOfferList.add(new ConnectionOffer(newConnection));
        } else {
            this.connectionOfferList.add(0, new ConnectionOffer(newConnection));
        }
    }

    public ConnectionOffer getCurrentConnectionOffer() {
        return currentConnectionOffer;
    }

    public void setCurrentConnectionOffer(final ConnectionOffer connectionOffer) {
        L.debug(TAG, "setCurrentConnectionOffer", "currentConnectionOffer: %s", connectionOffer);
        this.currentConnectionOffer = connectionOffer;
    }

    public RtaInfocardFromDatabase getRtaInfocardFromDatabase() {
        return rtaInfocardFromDatabase;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.RTA_INFOCARD;
    }

    @Override
    public String getInfocardId() {
        return rtaInfocardFromDatabase.getId();
    }

    public boolean isOfferCallInProgres() {
        return offerCallInProgres;
    }

    public void setOfferCallInProgres(final boolean offerCallInProgres) {
        this.offerCallInProgres = offerCallInProgres;
    }

    /**
     * Inner non-static class, so each instance is tied to an enclosing RtaInfocardData and needs
     * one to be created.
     */
    public class ConnectionOffer {

        public final Connection connection;
        /**
         * Null until setInfocardOffer is called.
         */
        public InfocardOffer infocardOffer;

        public ConnectionOffer(final Connection connection) {
            this.connection = connection;
        }

        @Override
        public String toString() {
            return "ConnectionOffer{" +
                    "connection=" + connection +
                    ", infocardOffer=" + infocardOffer +
                    '}';
        }

        public Connection getConnection() {
            return connection;
        }

        public InfocardOffer getInfocardOffer() {
            return infocardOffer;
        }

        public void setInfocardOffer(final InfocardOffer infocardOffer) {
            this.infocardOffer = infocardOffer;
        }
    }

}
