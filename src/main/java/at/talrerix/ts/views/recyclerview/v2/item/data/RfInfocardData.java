/*
 * Infocard data item wrapping an RfInfocardFromDatabase record and reporting the RF_INFOCARD view
 * type; its infocard id comes straight from that record.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import at.talrerix.ts.infocards.RfInfocardFromDatabase;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class RfInfocardData extends InfocardData {

    public final RfInfocardFromDatabase rfInfocardFromDatabase;

    public RfInfocardData(final RfInfocardFromDatabase rfInfocardFromDatabase) {
        this.rfInfocardFromDatabase = rfInfocardFromDatabase;
    }

    public RfInfocardFromDatabase getRfInfocardFromDatabase() {
        return rfInfocardFromDatabase;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.RF_INFOCARD;
    }

    /**
     * Calls getId on the record each time, so the record must be non-null.
     */
    @Override
    public String getInfocardId() {
        return rfInfocardFromDatabase.getId();
    }
}
