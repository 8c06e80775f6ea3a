/*
 * Binds a shop item into a recycled list row. setData stores the item, fills the title and the
 * optional subtitle, starts an asynchronous icon download, and for small entry data also paints
 * the icon background. The shared shopItem field is reassigned on every bind. The download
 * callback compares a captured id with that field, so a late image is dropped if the holder has
 * since been bound to another item. The lifecycle hooks do nothing, rows cannot be dismissed, and
 * the folder, large folder and small entry holders in this package add only constructors.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder.shop;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.views.TsLoadingSpinner;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemSmallEntryData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.webservice.download.DownloadServiceImpl;

import rx.functions.Action1;

/**
 * General ViewHolder for all mobileShop data types.
 */
public abstract class ShopItemViewHolder<T extends ShopItemData> extends MainViewHolder<T> {
    public static final String TAG = ShopItemViewHolder.class.getSimpleName();

    /* binding views */
    public ImageView icon;
    /**
     * Shown while the icon download is running and hidden once the image arrives or there is no
     * icon to load.
     */
    public TsLoadingSpinner spinner;
    public TextView title;
    public TextView subTitle;

    /* general members */
    public ShopItem shopItem;

    public ShopItemViewHolder(View itemView) {
        super(itemView);

        this.icon = (ImageView) itemView.findViewById(R.id.shop_item_icon);
        this.spinner = (TsLoadingSpinner) itemView.findViewById(R.id.shop_item_spinner);
        this.title = (TextView) itemView.findViewById(R.id.shop_item_title);
        this.subTitle = (TextView) itemView.findViewById(R.id.shop_item_subtitle);
    }

    @Override
    public void setData(T data) {
        // The field must be set before loadIcon runs, because loadIcon reads the icon and id from
        // it rather than from data.
        shopItem = data.getShopItem();

        // Only the first entry of the title list is shown; with a null or empty list the title
        // view is left untouched.
        if(shopItem.getTitle() != null && !shopItem.getTitle().isEmpty()) {
            title.setText(shopItem.getTitle().get(0).getValue());
        }

        // A missing subtitle clears the text and uses GONE so it takes no layout space. A present
        // one is made visible again because this holder may have hidden it for a previous item.
        if(shopItem.getSubtitle() != null) {
            subTitle.setText(shopItem.getSubtitle().getValue());
            subTitle.setVisibility(View.VISIBLE);
        } else {
            subTitle.setText(null);
            subTitle.setVisibility(View.GONE);
        }

        loadIcon();

        // small entry types can be one with a modified background
        if(data instanceof ShopItemSmallEntryData) {
            // Without an item colour the brand colour resource is used.
            if(shopItem.getBackgroundColor() == null) {
                icon.setBackgroundColor(DeprecationUtil.getColor(R.color.brand_2));
            } else {
                icon.setBackgroundColor(shopItem.getBackgroundColor());
            }
        }
    }

    /**
     * The start, stop and recycle hooks are empty, so an icon load still running on recycle is not
     * cancelled; the id check in loadIcon filters its result instead.
     */
    @Override
    public void onStart() {
        //no implementation here
    }

    @Override
    public void onStop() {
        //no implementation here
    }

    @Override
    public void onRecycled() {
        //no implementation here
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    /**
     * Loads the icon of the shop item using the {@link at.talrerix.ts.webservice.download.DownloadServiceImpl}
     */
    public final void loadIcon() {
        // With no icon reference, the old image is cleared and the spinner hidden so nothing stale
        // or spinning remains.
        if(shopItem.getIcon() == null) {
            icon.setImageDrawable(null);
            spinner.setVisibility(View.GONE);
            L.warn(TAG, "loadIcon", "failed to laod icon. shopItem.getIcon() is null!");
        } else {
            // Clearing first keeps the previous item's image from showing while the new one loads.
            icon.setImageDrawable(null);
            spinner.setVisibility(View.VISIBLE);
            // Captured now because shopItem may be replaced by a later setData before the image
            // arrives.
            final String id = shopItem.getId();
            DownloadServiceImpl.getInstance().loadImage(shopItem.getIcon())
                    .subscribe(new Action1<Drawable>() {
                        @Override
                        public void call(Drawable drawable) {
                            // Example: the holder binds item A and is rebound to item B before A's
                            // image arrives; the ids differ, so A's image is discarded and B's own
                            // load sets the icon.
                            if (id.equals(shopItem.getId())) {
                                icon.setImageDrawable(drawable);
                                spinner.setVisibility(View.GONE);
                            } else {
                                L.debug(TAG, "getIcon", "fail, no longer showing original caller shopItem");
                            }
                        }
                    }, RxUtils.silentErrorHandler);
        }
    }
}
