/*
 * Wraps one additional offer for display in a list, along with an optional drawable and a flag
 * that says whether a header is shown. An item presentation model copies these three values out
 * through the getters.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.graphics.drawable.Drawable;

import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview.AdditionalOffer;
import at.talrerix.ts.displayables.BaseDisplayable;

public class AdditionalOffersDisplayable extends BaseDisplayable {

    public AdditionalOffer offer;
    public Drawable drawable = null;
    public boolean isHeaderVisible = false;

    public AdditionalOffersDisplayable (AdditionalOffer offer, boolean headerVisible) {
        this.offer = offer;
        isHeaderVisible = headerVisible;
    }

    public AdditionalOffer getOffer() {
        return offer;
    }

    /**
     * This is the only setter, and it calls the inherited refresh() after storing the drawable.
     * Offer and header flag are set in the constructor or by assigning the public fields directly.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        refresh();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean getHeaderVisible() {
        return isHeaderVisible;
    }
}
