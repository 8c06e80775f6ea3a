package at.talrerix.ts.views.recyclerview.v2.item.data;

/**
 * Represents an item data_model which can be clicked.
 *
 */
public interface ClickableData<T extends RecyclerViewData> extends OnClickListener<T>
{
    /**
     * When false, the item should not react to clicks even though it carries a click listener.
     */
    boolean isClickable();
}
