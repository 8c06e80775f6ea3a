/*
 * Shared row holder for discount card items. setData fills in the icon, the name and an optional
 * separator color, and shows a delete button only when the bound item is dismissable. The bound
 * item is kept so that isDismissable can ask it, and it is cleared on recycling.
 */
package at.talrerix.ts.passenger.discountcards.internal.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.passenger.discountcards.data.DiscountCardData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

/**
 * Simple ViewHolder.
 */
@SuppressWarnings("WeakerAccess")
public class DiscountCardViewHolder<T extends DiscountCardData> extends MainViewHolder<T> {
    public final ImageView iconView;
    public final TextView titleView;
    public final View deleteView;
    /**
     * Not final, because SelectedDiscountCardViewHolder points it at another separator view after
     * this constructor runs.
     */
    public View separatorView;
    public T discountCardData;

    public DiscountCardViewHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.discount_item_icon);
        titleView = (TextView) itemView.findViewById(R.id.discount_item_title);
        deleteView = itemView.findViewById(R.id.discount_item_delete);
        separatorView = itemView.findViewById(R.id.separator);
    }

    @Override
    public void setData(T data) {
        // Must be stored before isDismissable is called below, because that method reads it.
        discountCardData = data;
        iconView.setImageResource(data.getIconResId());
        titleView.setText(data.getDiscountCard().getName());
        // A zero color means none was set, and the view's background is then left as it is.
        if (data.getSeparatorColor() != 0) {
            separatorView.setBackgroundResource(data.getSeparatorColor());
        }

        // The delete button calls the base holder's onItemDismissed.
        if (isDismissable()) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemDismissed();
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
            deleteView.setOnClickListener(null);
        }
    }

    @Override
    public void onRecycled() {
        discountCardData = null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * With no item bound, as after onRecycled, the holder reports itself dismissable.
     */
    @Override
    public boolean isDismissable() {
        if (discountCardData != null) {
            return discountCardData.isDismissable();
        }
        return true;
    }
}
