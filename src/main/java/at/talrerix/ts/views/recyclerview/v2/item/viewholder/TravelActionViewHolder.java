/*
 * Binds a travel action to a row. It sets the icon's background color, starts an async icon
 * download, builds the title from one or two title parts and sets the optional subtitle. When the
 * via feature toggle is on, it also fills a via line that can include the minimum stay. loadIcon
 * numbers each request so that only the newest download's drawable reaches the ImageView.
 * isDismissable reads the action stored by setData, so setData must have run first.
 */
package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.ProductType;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.recyclerview.v2.item.data.TravelActionData;
import at.talrerix.ts.webservice.download.DownloadServiceImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 *
 *
 *         <pre>
 *
 *  A view holder that shows a single travel action with icon, title, subtitle and optional via.
 *
 *         </pre>
 *
 */
public class TravelActionViewHolder extends MainViewHolder<TravelActionData> {
    public static final String TAG = "TravelActionViewHolder";




    /**
     * Set by setData; isDismissable reads the removable flag from it.
     */
    public TravelAction travelAction;
    public final TextView title;
    public final TextView subTitle;
    public final ImageView icon;
    public final TextView mViaView;
    /**
     * Counts icon loads for this holder; each download callback compares its captured number with
     * this value to detect that it is stale.
     */
    private int mIconRequest;



    public TravelActionViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.travelActions_icon);
        title = (TextView) view.findViewById(R.id.home_screen_travel_actions_from);
        mViaView = (TextView) view.findViewById(R.id.home_screen_travel_actions_via);
        subTitle = (TextView) view.findViewById(R.id.home_screen_travel_actions_description);
    }

    @Override
    public void onRecycled() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean isDismissable() {
        // Relies on travelAction having been set by an earlier setData call.
        return travelAction.isRemovable();
    }

    @Override
    public void setData(TravelActionData data) {

        travelAction = data.getTravelAction();

        icon.setBackgroundColor(travelAction.getBackgroundColor());
        loadIcon(travelAction.getIcon());

        title.setText(getTitleText(travelAction));
        // When the subtitle is null, this method does not change the view's text.
        if(travelAction.getSubtitle() != null) {
            subTitle.setText(travelAction.getSubtitle().getValue());
        }

        // When the feature is off, mViaView's visibility is not changed here and keeps its current
        // state.
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.VIA_STOPS_ENABLED)){
            Via via = travelAction.getVia();
            if (via != null) {

                String viaMinStay ="";
                if(via.getMinStay() != null) {
                    viaMinStay+= " (";
                    // The minimum stay is in minutes. For example, 135 gives hours 2 and minutes
                    // 15, and the first branch produces "2 h 15 min" with hair spaces (U+200A). 60
                    // falls to the last branch and gives "1 h". 45 gives hours 0 and "45 min" with
                    // two hair spaces. %2d pads a one-digit minute value with a space.
                    int hours   = via.getMinStay() / 60; //since both are ints, you get an int
                    int minutes = via.getMinStay() % 60;
                    if (hours > 0 && minutes > 0) {
                        viaMinStay += String.format("%d\u200Ah %2d\u200Amin", hours, minutes);
                    } else if (hours == 0) {
                        viaMinStay += String.format("%d\u200A\u200Amin", minutes);
                    } else {
                        viaMinStay += String.format("%d\u200Ah", hours);
                    }
                    viaMinStay += ")";
                }

                // The literal "via " prefix, the via name and the stay suffix are joined first and
                // then parsed as HTML together.
                mViaView.setText(HtmlUtils.fromHtml("via "+via.buildName() + viaMinStay));
                mViaView.setVisibility(View.VISIBLE);
            } else {
                mViaView.setVisibility(View.GONE);
            }
        }
    }


    public final void loadIcon(String icon) {
        L.debug(TAG, "loadIcon");
        // Clears the old drawable first, so a recycled row shows no icon until the new one
        // arrives.
        this.icon.setImageDrawable(null);
        // Pre-increment and capture: this callback's number is compared later with the field,
        // which any newer loadIcon call will have moved past it.
        final int request = ++mIconRequest;
        // Results are delivered on the Android main thread before the ImageView is touched; errors
        // go to the silent handler and leave the icon empty.
        DownloadServiceImpl.getInstance().loadTravelActionIcon(icon)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Drawable>() {
                    @Override
                    public void call(Drawable drawable) {
                        // A drawable from an older request that finishes after a newer one started
                        // is discarded, so a rebound row never shows the previous item's icon.
                        if (request == mIconRequest) {
                            TravelActionViewHolder.this.icon.setImageDrawable(drawable);
                        }
                    }
                }, RxUtils.silentErrorHandler);
    }


    public final Spanned getTitleText(TravelAction travelAction) {
        // When true, the title joins the first two title parts around an image, so the title list
        // needs at least two entries. Season tickets get the expand image; all other product types
        // get the arrow.
        if (travelAction.getTextToVisible()) {
            if (travelAction.getProductType() == ProductType.SEASONTICKETS) {
                return DrawableHelper
                        .addImageBetween((travelAction.getTitle().get(0)).getValue(), (travelAction.getTitle().get(1)).getValue(),
                                R.drawable.travelaction_expand);
            } else {
                return DrawableHelper
                        .addImageBetween((travelAction.getTitle().get(0)).getValue(), (travelAction.getTitle().get(1)).getValue(),
                                R.drawable.travelaction_arrow);
            }

        } else {
            // Otherwise only the first title part is used, passed through Utils.formatString and
            // then parsed as HTML.
            return HtmlUtils.fromHtml(Utils.formatString((travelAction.getTitle().get(0)).getValue()));
        }
    }
}
