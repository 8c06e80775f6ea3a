/*
 * Fills an info bubble's texts from Wording and, in the same constructor, starts a password-reset
 * request for the given email, so creating the model sends the request. When offline, the request
 * is skipped and the title and message are set to connection-error keys.
 */
package at.talrerix.ts.viewmodel.infobubble;

import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class RequestResetEmailBubblePresentationModel extends InfoBubbleItemPresentationModel {

    public static final String TAG = "RequestResetEmailBubblePresentationModel";

    /**
     * The InfoBubble is changed in place. MessageFormat puts email into any {0} placeholder of the
     * wording text, while buttonOneText receives the key string itself.
     */
    public RequestResetEmailBubblePresentationModel(InfoBubble infoBubbleData, String email) {
        infoBubbleData.title = Wording.getString("#settings.accountSettings.changeEmail.infobubble.success.title");
        infoBubbleData.message = MessageFormat.format(Wording.getString("#registration.register.registered"), email);
        infoBubbleData.buttonOneText = "#general.error.okButton";

        // init runs after the fields are filled so that it receives them, and before the offline
        // branch so that the error texts are set after it.
        init(infoBubbleData);

        // Without a network the request is skipped and the bubble shows the connection error
        // instead of the success text.
        if (SystemUtils.isNetworkAvailable()) {
            makeServiceCall(email);
        } else {
            setTitleText("#general.error.noInternetConnection.title");
            setMessage("#offcanvas.login.error.connectionDescription");
        }
    }

    public final void makeServiceCall(String email) {

        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
        // Only the error callback acts, calling the bubble's onClick with 0. A success is just
        // logged, and both callbacks run on the main thread.
        FacadeRestClientProvider.getInstance().getUserDataFacade().requestResetPassword(email)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                L.debug(TAG, "REQUEST RESET EMAIL: ", "RESPONSE OK");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                L.debug(TAG, "REQUEST RESET EMAIL: ", "RESPONSE FALSE");
                RequestResetEmailBubblePresentationModel.this.mInfoBubbleData.onClick.call(0);
            }
        });
    }

    @Override
    public boolean needDefaultUpdateData() {
        return false;
    }

}
