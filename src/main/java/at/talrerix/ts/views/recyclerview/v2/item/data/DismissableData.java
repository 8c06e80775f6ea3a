package at.talrerix.ts.views.recyclerview.v2.item.data;

/**
 * Represents an item data_model which can be 'dismissed', typically means the view will be removed from the recycler view.
 *
 * For example see {@link InlineInfoBubbleData} this item can be dismissed by the user.
 *
 */
public interface DismissableData<T extends RecyclerViewData> extends OnDismissListener<T>
{
    /**
     * When false, the item is not meant to be removed by a dismiss gesture.
     */
    boolean isDismissable();
}
