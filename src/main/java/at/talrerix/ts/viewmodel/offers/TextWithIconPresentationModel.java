/*
 * View model for an offer screen element that shows a fixed headline, an always-visible save
 * button and an info bubble shown when the template infocard limit is reached. A save click asks
 * the infocard database for the current count and, on the handler's thread, either navigates to
 * the infocard detail screen or raises the bubble. The bubble flag is reported to bound views
 * through a property change named after the binding property, not the field.
 */
package at.talrerix.ts.viewmodel.offers;

import android.os.Handler;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class TextWithIconPresentationModel extends BaseViewModel {

    public boolean templateInfocardMaxReachedInfoBubbleVisibile = false;
    /**
     * Set while a save click waits for the database count, so repeated taps are ignored until the
     * posted result has been handled.
     */
    public boolean clickIsBeingHandled = false;

    public void onRtaSaveClick() {
        if (clickIsBeingHandled) {
            return;
        }
        clickIsBeingHandled = true;

        // Query the current template infocard count from the database, then decide on the main thread
        // whether to open the detail screen or show the "maximum reached" bubble.
        Handler handler = new Handler();
        // The count arrives through a callback, and the decision is posted to the Handler created
        // above so the field change and navigation run on the thread that handled the click.
        InfocardDatabaseManager.queryTemplateInfocardCount(new InfocardDatabaseManager.TemplateInfocardCountHandler() {
            @Override
            public void handleCount(final int infoCardsCount) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Navigation happens only while the count is strictly below the domain
                            // maximum: with a maximum of 5, a count of 4 opens the detail screen
                            // and a count of 5 shows the bubble.
                            if (DomainDataManager.getInstance().getModel().getDomain().getMaxInfoCards() > infoCardsCount) {
                                SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = false;
                                NavigationBus.getInstance().send(new NavigationEvent(Composition.RTA_INFOCARD_DETAIL));
                            } else {
                                templateInfocardMaxReachedInfoBubbleVisibile = true;
                                // The notified name must equal the binding property name,
                                // otherwise the bound view would not re-read the getter.
                                changeSupport.firePropertyChange("templateInfocardMaxReachedInfoBubbleVisibility");

                            }
                        }
                        finally {
                            // In finally so the guard is cleared even if the domain lookup or
                            // navigation throws, which keeps later clicks from being ignored.
                            clickIsBeingHandled = false;
                        }
                    }
                });
            }
        });
    }

    public boolean isTemplateInfocardMaxReachedInfoBubbleVisibility() {
        return templateInfocardMaxReachedInfoBubbleVisibile;
    }

    public void showTemplateMaxReachedBubble() {
        templateInfocardMaxReachedInfoBubbleVisibile = true;
        changeSupport.firePropertyChange("templateInfocardMaxReachedInfoBubbleVisibility");
    }

    public String getOfferHeadlineText() {
        return Wording.getString("#offer.headline");
    }

    /**
     * Always true, so the bound save button is never hidden by this model.
     */
    public boolean isRtaSaveBtnVisible() {
        return true;
    }
}
