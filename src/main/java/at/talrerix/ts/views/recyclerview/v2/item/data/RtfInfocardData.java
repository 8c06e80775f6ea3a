/*
 * Infocard data item for an RtfInfocardFromDatabase record that keeps its own editable copy of the
 * record's connections, created on first read, along with a selected connection chosen by the
 * caller.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.infocards.RtfInfocardFromDatabase;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

import java.util.ArrayList;
import java.util.List;

public class RtfInfocardData extends InfocardData {

    public final RtfInfocardFromDatabase rtfInfocardFromDatabase;

    public Connection selectedConnection;

    /**
     * Null until getConnections first runs.
     */
    public List<Connection> connections;

    public Connection getSelectedConnection() {
        return selectedConnection;
    }

    public void setSelectedConnection(Connection selectedConnection) {
        this.selectedConnection = selectedConnection;
    }

    public RtfInfocardData(final RtfInfocardFromDatabase rtfInfocardFromDatabase) {
        this.rtfInfocardFromDatabase = rtfInfocardFromDatabase;
    }



    public RtfInfocardFromDatabase getRtfInfocardFromDatabase() {
        return rtfInfocardFromDatabase;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.RTF_INFOCARD;
    }

    @Override
    public String getInfocardId() {
        return rtfInfocardFromDatabase.getId();
    }

    /**
     * Needs getConnections to have run first, since connections starts null. compareByLabel true
     * appends; false puts the new connection at index 0.
     */
    public void addNewConnection(final Connection newConnection, final boolean compareByLabel) {
        if (compareByLabel) {
            this.connections.add(newConnection);
        } else {
            this.connections.add(0, newConnection);
        }
    }

    /**
     * Copies the record's connections into a new ArrayList once; later additions change only this
     * copy, not the record's list, while the Connection objects themselves are shared.
     */
    public List<Connection> getConnections() {
        if (this.connections == null) {
            this.connections = new ArrayList<>();
            this.connections.addAll(rtfInfocardFromDatabase.getConnections());
        }
        return this.connections;
    }
}
