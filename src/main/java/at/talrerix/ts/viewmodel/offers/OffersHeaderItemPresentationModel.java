/*
 * Item view model for the offers list header. It shows a headline, an RTA save button and a bubble
 * for when too many templates exist, all read from the OffersHeader last passed to updateData. A
 * save click asks InfocardDatabaseManager for the template count, then posts the result back
 * through a Handler. There it either builds an RTA bundle from the header data and sends a
 * navigation event, or turns on the bubble and fires its property change. clickIsBeingHandled
 * drops further clicks until that posted work finishes.
 */
package at.talrerix.ts.viewmodel.offers;

import android.os.Bundle;
import android.os.Handler;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.ui.create_or_edit.fragment.CreateOrEditRtaFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public final class OffersHeaderItemPresentationModel extends BaseViewModel implements ItemPresentationModel<OffersPresentationModel.OffersHeader> {

    /**
     * Stays null until updateData is called, and the getters dereference it, so reading properties
     * earlier throws NullPointerException.
     */
    public OffersPresentationModel.OffersHeader data;
    public boolean clickIsBeingHandled = false;
    public boolean maxTemplatesReachedBubbleVisible;

    @Override
    public void updateData(final OffersPresentationModel.OffersHeader data, ItemContext itemContext) {
        this.data = data;
    }

    public String getOfferHeadlineText() {
        return data.offerHeadlineText;
    }

    public boolean isRtaSaveBtnVisible(){
        // Don't save RTA if shopping cart is in editing mode
        if(SharedDataBus.getInstance().isShoppingCartEditingEnabled()){
            return false;
        }
        // For example, rtaSaveBtnVisible true with isCombinationTicket true gives false. The
        // button needs the first true and the second false.
        return data.rtaSaveBtnVisible && !data.isCombinationTicket;
    }

    public void onRtaSaveClick(){

        // Repeated taps are ignored while a count query is pending. The flag is cleared only
        // inside the posted runnable.
        if (clickIsBeingHandled) return;

        clickIsBeingHandled = true;

        // A Handler built without arguments attaches to the calling thread's Looper. Posting
        // through it moves the count result from the callback thread back to the clicking thread.
        final Handler handler = new Handler();
        InfocardDatabaseManager.queryTemplateInfocardCount(new InfocardDatabaseManager.TemplateInfocardCountHandler() {

            @Override
            public void handleCount(final int count) {
                // This method is not called on UI thread
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Saving is allowed only when the count is strictly below the limit.
                            // For example, with a limit of 5, a count of 4 navigates and a count
                            // of 5 shows the bubble.
                            if (DomainDataManager.getInstance().getModel().getDomain().getMaxInfoCards() > count) {
                                SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = false;

                                // The cast requires data.dateInputConnectionLess to be a
                                // DateInputWithConnection at this point. Otherwise a
                                // ClassCastException escapes after the finally block has cleared
                                // the flag.
                                Bundle rtaBundle = CreateOrEditRtaFragment.createRTABundle(data.selection,
                                        data.passengers,
                                        (DateInputWithConnection) data.dateInputConnectionLess,
                                        data.connection,
                                        data.travelAction,
                                        data.filter,
                                        data.viaParcelable);

                                NavigationBus.getInstance().send(new NavigationEvent(Composition.RTA_INFOCARD_DETAIL, rtaBundle));

                            } else{
                                maxTemplatesReachedBubbleVisible = true;
                                // Since the binding class declares no dependencies, the bubble
                                // only updates because of this explicit notification. Nothing in
                                // this class sets the flag back to false.
                                changeSupport.firePropertyChange("templateMaxReachedInfoBubbleVisible");
                            }
                        } finally {
                            // The finally block re-enables clicks even when building the bundle or
                            // navigating throws.
                            clickIsBeingHandled = false;
                        }
                    }
                });
            }
        });
    }

    public boolean isTemplateMaxReachedInfoBubbleVisible() {
        return maxTemplatesReachedBubbleVisible;
    }
}
