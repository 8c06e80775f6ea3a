/*
 * Presents one AdditionalOffersDisplayable as a list row. updateData copies the displayable's
 * offer, drawable and header flag into this model, and the text getters derive their values from
 * the offer. A click on an offer with a link value sends an OPEN_URL navigation event carrying
 * that value under the key "URL".
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview.AdditionalOffer;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.L;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class AdditionalOffersPresentationModel extends BaseViewModel implements ItemPresentationModel<AdditionalOffersDisplayable>  {

    public static final String TAG = AdditionalOffersPresentationModel.class.getSimpleName();

    /* **************************************************
 *          ATTRIBUTES
 ****************************************************/

    public AdditionalOffer offer;
    public boolean headerVisible = false;
    public Drawable drawable = null;

    /* **************************************************
     *          LIFE-CYCLE
     ****************************************************/

    @Override
    public void updateData(AdditionalOffersDisplayable item, ItemContext itemContext) {
        // setOffer runs first and notifies listeners for the five text properties. The drawable
        // and header setters that follow store values without firing any change event.
        setOffer(item.getOffer());
        setDrawable(item.getDrawable());
        this.setHeaderVisible(item.getHeaderVisible());
    }

    /* **************************************************
     *          GETTER
     ****************************************************/


    public String getIcon() { return offer.getIcon(); }

    /**
     * For example, an offer whose getId() is null yields "" rather than null.
     */
    public String getId() { return offer.getId() == null ? "" : offer.getId(); }

    /**
     * Requires offer and offer.getLink() to be non-null; the message and title getters likewise
     * require their wrappers.
     */
    public String getLink() { return offer.getLink().getValue(); }

    public String getMessage() { return offer.getMessage().getValue(); }

    public String getTitle() { return offer.getTitle().getValue(); }

    public boolean getHeaderVisible() {
        return this.headerVisible;
    }

    public Drawable getDrawable() {
        return drawable;
    }


    /* **************************************************
     *          BINDINGS
     ****************************************************/

    public void onClicked() {
        L.debug(TAG, "onClicked");
        // Each level is checked in turn, so a click on a row without an offer, link or link value
        // does nothing beyond logging.
        if (offer != null && offer.getLink() != null && offer.getLink().getValue() != null) {
            Bundle param = new Bundle();
            // The URL travels in a Bundle under the key "URL", and the receiver of the OPEN_URL
            // event must read it by that same key.
            param.putString("URL",  offer.getLink().getValue());
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_URL, param));
        }
    }


    /* **************************************************
     *          SETTER
     ****************************************************/

    public void setOffer(AdditionalOffer offer) {
        this.offer = offer;
        // Events are fired after the assignment, so listeners that re-read icon, id, link, message
        // or title see the new offer.
        getPresentationModelChangeSupport().firePropertyChange("icon");
        getPresentationModelChangeSupport().firePropertyChange("id");
        getPresentationModelChangeSupport().firePropertyChange("link");
        getPresentationModelChangeSupport().firePropertyChange("message");
        getPresentationModelChangeSupport().firePropertyChange("title");
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
