/*
 * Presents an info bubble as a warning whose two buttons pass their index, 0 or 1, to the bubble
 * data's click callback. While the model is active and the data has a back-button action, it
 * listens on the blocking back-pressed bus on the Android main thread and calls that action with 0
 * for each BACK event. Deactivation ends that listening. The communication id lives on the bubble
 * data itself.
 */
package at.talrerix.ts.viewmodel.infobubble;

import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;

import org.robobinding.annotation.PresentationModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class WarningBubblePresentationModel extends InfoBubbleItemPresentationModel implements InfoBubbleModel {

    /**
     * Non-null only between onActivate and onDeactivate when a back action exists; the null check
     * in onActivate stops repeated activation from subscribing twice.
     */
    public Subscription mBackButtonSubscription;

    public WarningBubblePresentationModel(InfoBubble data) {
        init(data);
    }

    @Override
    public void onButtonOneClick() {
        mInfoBubbleData.onClick.call(0);
    }

    @Override
    public void onButtonTwoClick() {
        mInfoBubbleData.onClick.call(1);
    }

    @Override
    public void onActivate(boolean listWasRecreated) {
        super.onActivate(listWasRecreated);
        if(mInfoBubbleData.backButtonAction != null && mBackButtonSubscription == null) {
            mBackButtonSubscription = BlockingBackPressedBus.getInstance().toObserverable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NavigationEvent>() {
                        @Override
                        public void call(NavigationEvent navigationEvent) {
                            // Other navigation event types are ignored.
                            if (navigationEvent.getEventType().equals(NavigationEvent.NavigationEventType.BACK)) {
                                mInfoBubbleData.backButtonAction.call(0);
                            }
                        }
                    }, RxUtils.stdErrorHandler);
        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        if(mBackButtonSubscription != null) {
            mBackButtonSubscription.unsubscribe();
            // Reset so a later onActivate can subscribe again.
            mBackButtonSubscription = null;
        }
    }

    @Override
    public int getCommunicationId() {
        return mInfoBubbleData.communicationId;
    }

    @Override
    public void setCommunicationId(int communicationId) {
        mInfoBubbleData.communicationId = communicationId;
    }

    /**
     * Intentionally ignores the tag.
     */
    @Override
    public void setCommunicationTag(String communicationTag) {}

    @Override
    public String getCommunicationTag() {
        // No tag is stored, so this is null in every case.
        return null;
    }
}
