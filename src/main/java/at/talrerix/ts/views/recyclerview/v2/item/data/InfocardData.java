package at.talrerix.ts.views.recyclerview.v2.item.data;

/**
 * This is AbstractClass.
 * This is data_model for infocard. It contains infocard id.
 */
public abstract class InfocardData extends RecyclerViewData
{
    /**
     * Subclasses supply an id identifying which infocard this item shows.
     */
    public abstract String getInfocardId();
}
