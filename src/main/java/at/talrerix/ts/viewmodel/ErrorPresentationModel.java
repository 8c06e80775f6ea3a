/*
 * Shows an error dialog built from a TsException that the fragment bundle carries under "ERROR".
 * On first activation, onActivate copies the title, message, error id, support id and any
 * API-supplied primary and secondary actions into public fields. It then picks button labels,
 * either from those actions through handleApiCommand or from the numeric errorAction code, and
 * hands a pop-up info bubble bound to this model to the parent fragment. The getters and
 * is*Visibility methods feed the bound layout. Button clicks are first offered to the hosting
 * activity, then run either the API action through apiDefinedClickEvent or the errorAction switch.
 */
package at.talrerix.ts.viewmodel;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.ErrorResponse;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.fragment.ErrorFragment;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.BuildVariant;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.infobubble.BaseInfoBubbleView;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;

import rx.functions.Action1;

@PresentationModel
public class ErrorPresentationModel extends BaseCompositionModel implements InfoBubbleModel {


    public final static String TAG = ErrorPresentationModel.class.getSimpleName();

    /**
     * These static labels are resolved through Wording once, when the class is initialized, so
     * they keep that text for the life of the process.
     */
    public final static String ERRORID_LABEL = Wording.getString("#general.error.errorCode") + ": ";
    public final static String SUPPORTID_LABEL = Wording.getString("#general.error.supportId") + ": ";

    public final static String BACK_TO_START = Wording.getString("#general.error.backToStart");

    public final static String CLOSE = Wording.getString("#general.error.appOutOfDate.button.close");
    public final static String RETRY = Wording.getString("#offcanvas.adHocMigration.retry");
    public final static String OPEN_GOOGLE_PLAY = Wording.getString("#general.error.appOutOfDate.button.store");

    /**
     * This fragment displays the bubble, and its activity is offered each button click before this
     * model handles it.
     */
    public final ErrorFragment mParentFragment;

    public String infoIconDescription;
    public String infoTitleText;
    public String infoButtonOneText;
    public String infoButtonTwoText;
    public String infoBodyMessageText;
    public String infoErrorId;
    public String infoSupportId;
    public int infoColor;
    public Drawable infoIcon;
    public TsException mException;
    /**
     * Guards onActivate so the fields are filled and the bubble is built and shown only once per
     * model, even if the model is activated again.
     */
    public boolean mInitialized;

    /**
     * Toggled by button two when the exception has no onClickAction; it decides whether the
     * internal detail text is shown.
     */
    public boolean internalVisibility = false;
    public String internalText;

    /**
     * Legacy action code, read by the switches below: 1 is back to start, 2 is close plus store, 3
     * is back to start plus retry, and any other value is a single OK button.
     */
    public int errorAction;
    public ErrorResponse.Options.Action primaryAction;
    public ErrorResponse.Options.Action secondaryAction;

    public ErrorPresentationModel(ErrorFragment parentFragment) {
        super();
        this.mParentFragment = parentFragment;
    }

    @Override
    public void onBundleChanged(Object bundle) {
        super.onBundleChanged(bundle);
        L.debug("", "Bundle changed!");
    }

    @Override
    public void onActivate(boolean profileAutoDetectTracking) {
        super.onActivate(profileAutoDetectTracking);

        L.debug(TAG, "onActivate");

        if (!mInitialized) {

            // Precondition: the bundle must hold a TsException under "ERROR", because its getters
            // are called right after without a null check.
            mException = (TsException) getBundle().getSerializable("ERROR");
            infoTitleText = mException.getTitle();
            infoBodyMessageText = mException.getMessage();
            // Outside store builds, non-empty debug info becomes the detail text, and button two
            // is labelled DETAIL. Later steps may replace that label: codes 2 and 3 below do, and
            // so does any secondaryAction.
            if (!BuildVariant.isStoreBuild()) {
                String additionalDebugInfo = mException.getAdditionalDebugInfo();
                if(!Utils.isNullOrEmpty(additionalDebugInfo)){
                    _setInternalDetailText(trimMessage(additionalDebugInfo));
                    setInfoButtonTwoText("DETAIL");
                }
            }
            // The body is trimmed only after the debug info is handled, so each is cut separately
            // to at most 1000 characters.
            infoBodyMessageText = trimMessage(infoBodyMessageText);

            errorAction = mException.getAction();


            // Kept as text so that isInfoErrorIdVisibility can hide the row when the id is 0.
            infoErrorId = Integer.toString(mException.getErrorId());

            if (mException.getOptions() != null) {
                primaryAction = mException.getOptions().getPrimaryAction();
                secondaryAction = mException.getOptions().getSecondaryAction();
            }


            // If reading the session's support id throws for any reason, "0" is used instead.
            // Unlike the error id, "0" still passes isInfoSupportIdVisibility, so the row shows
            // the label followed by 0.
            try {
                infoSupportId = ApiSessionStorageManager.getApiSession().getSupportId();
            } catch (Exception e){
                infoSupportId = "0";
            }

            infoIconDescription = "Info"; //TODO: TRANSLATION ?
            infoColor = DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5);
            infoIcon = DrawableHelper.getDrawableByStringWithColor("bubble_info", infoColor);

            // If either action is non-null, the labels come only from handleApiCommand, and
            // errorAction is not consulted for labels.
            if(primaryAction != null || secondaryAction != null ){ //we can assume api is reporting error and giving commands how to handle it.

                handleApiCommand();

            }else { //old way
                switch (errorAction) {
                    case 3: //close, and back to start + retry
                        infoButtonOneText = BACK_TO_START;
                        infoButtonTwoText = RETRY;
                        break;
                    case 1:
                        infoButtonOneText = BACK_TO_START;
                        break;
                    case 2: //open play store
                        infoButtonOneText = CLOSE;
                        infoButtonTwoText = OPEN_GOOGLE_PLAY;
                        break;
                    // Any code other than 1, 2 or 3, including 0, gets one OK button and leaves
                    // button two as it was.
                    default: //info
                        infoButtonOneText = "#general.error.okButton";
                }
            }

            mInitialized = true;

            BaseInfoBubbleView.Builder builder = new BaseInfoBubbleView.Builder(getContext());

            builder.arrowPositionFromBubble(-1); // no arrow
            builder.swipeable(false);
            builder.clickable(false);
            builder.popUp(true);
            builder.layout(R.layout.info_bubble_error);
            // The info_bubble_error layout binds to this model, so its getters and click methods
            // drive the bubble.
            builder.presentationModel(this);


            final BaseInfoBubbleView infoBubbleView = builder.build();
            mParentFragment.display(infoBubbleView);
        }

    }

    /**
     * Button one gets the back-to-start key only for a redirect to home; any other command or
     * param gets the OK key. If only secondaryAction is set, infoButtonOneText is not assigned
     * here. Button two gets the OK key whenever secondaryAction exists, replacing a DETAIL label
     * set earlier.
     */
    public final void handleApiCommand() { //TODO: ADD WORDING TO API RESPONSE, CONSIDER CUSTOMS
        if(primaryAction != null){
            switch (primaryAction.getCommandEnum()) {
                case redirect:
                    switch (primaryAction.getCommandParamEnum()){
                        case home:
                            infoButtonOneText = "#general.error.backToStart";
                            break;
                        default:
                            infoButtonOneText = "#general.error.okButton";
                    }
                    break;
                default:
                    infoButtonOneText = "#general.error.okButton";
            }
        }
        if(secondaryAction != null) {
            infoButtonTwoText = "#general.error.okButton";
        }
    }

    /**
     * Returns null unchanged. A 1500-character message returns its first 1000 characters, a
     * 999-character one comes back as is, and one of exactly 1000 returns an equal substring.
     */
    public final String trimMessage(String msg){
        if(msg != null && msg.length() >= 1000){
            return msg.substring(0, 1000);
        }
        return msg;
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();

        L.debug(TAG, "onDeactivate");

        // Besides the lifecycle, this also runs from close() and from the legacy branch of
        // onButtonOneClick. It releases the error in ErrorManager, keyed by the trimmed body text.
        ErrorManager.removeErrorHandled(infoBodyMessageText);
    }


    public Drawable getInfoIcon() {
        return infoIcon;
    }

    public String getInfoIconDescription() {
        return infoIconDescription;
    }

    public String getInfoTitleText() {
        return infoTitleText;
    }

    public String getInfoButtonOneText() {
        return infoButtonOneText;
    }


    public String getInfoButtonTwoText() {
        return infoButtonTwoText;
    }

    public int getInfoTitleColor() {
        return infoColor;
    }

    public int getInfoButtonOneColor() {
        return infoColor;
    }

    public int getInfoButtonTwoColor() {
        return infoColor;
    }

    public String getInfoBodyMessageText() {
        return infoBodyMessageText;
    }

    public String getInfoErrorIdText() {
        // For an error id of 42 this returns the error-code label followed by 42.
        return ERRORID_LABEL + infoErrorId;
    }

    public String getInfoSupportIdText() {
        return SUPPORTID_LABEL + infoSupportId;
    }

    public boolean isHeaderVisibility() {
        return true;
    }

    public boolean isInfoButtonOneVisibility() {
        return true;
    }

    public boolean isButtonsLayoutVisibility() {
        return true;
    }

    public boolean isInfoTitleVisibility() {
        return true;
    }

    public boolean isInfoBodyMessageVisibility() {
        return true;
    }

    public boolean isInfoErrorIdVisibility() {
        // Hidden when the id is null, empty or "0".
        return infoErrorId != null && !infoErrorId.isEmpty() && !infoErrorId.equals("0");
    }

    public boolean isInfoSupportIdVisibility() {
        return infoSupportId != null && !infoSupportId.isEmpty();
    }

    public boolean isInfoButtonTwoVisibility() {
        return infoButtonTwoText != null && !infoButtonTwoText.isEmpty();
    }

    @Override
    public int getCommunicationId() {
        // This model has no communication identity: the id is always 0, the tag is always null,
        // and both setters ignore their argument.
        return 0;
    }

    @Override
    public void setCommunicationId(int communicationId) {
    }

    public void setInfoButtonTwoText(String infoButtonTwoText) {
        this.infoButtonTwoText = infoButtonTwoText;
    }

    @Override
    public String getCommunicationTag() {
        return null;
    }

    @Override
    public void setCommunicationTag(String communicationTag) {
    }

    public void _setInternalDetailText(String internalText) {
        this.internalText = internalText;
        // Fires a property change so the bound detail view picks up the new text.
        changeSupport.firePropertyChange("internalDetailText");
    }

    public Spanned getInternalDetailText() {
        // A null text is rendered as empty HTML, so the binding never receives null.
        return HtmlUtils.fromHtml((this.internalText == null) ? "" : this.internalText);
    }


    public boolean isInternalDetailVisible() {
        return internalVisibility;
    }

    public void setInternalDetailVisible(boolean internalDetailVisible) {
        this.internalVisibility = internalDetailVisible;
    }

    /**
     * If the hosting activity implements OnButtonClickListener and returns true, the click is
     * treated as consumed and nothing else runs.
     */
    public void onButtonOneClick() {

        //first try to execute listener...
        if (mParentFragment.getActivity() instanceof ErrorFragment.OnButtonClickListener) {
            boolean eat = ((ErrorFragment.OnButtonClickListener) mParentFragment.getActivity()).onErrorDlgButtonOneClick(mException);
            if (eat) {
                return;
            }
        }

        // Only a valid primaryAction takes the API path. An invalid one falls through to the
        // legacy errorAction handling, even if handleApiCommand chose the labels.
        if(primaryAction != null && primaryAction.getIsCommandValid()){
            apiDefinedClickEvent(primaryAction);
        } else {
            L.debug(TAG, "onButtonOneClick", "errorAction %ds", errorAction);
            // The error is released in ErrorManager before any navigation starts.
            onDeactivate();

            switch (errorAction) {
                case 1: //close, back to start
                case 3: //close, back to start (button one of back to start + retry)
                    Composition activeComposition = NavigationManager.getActiveComposition();
                    // A new session is forced and the app navigates home only when a composition
                    // other than HOME is active; otherwise the dialog is just deactivated.
                    if (activeComposition != Composition.HOME && activeComposition != null) {
                        ApiSessionManager.getInstance().forceRequestSession(null);
                        NavigationBus.getInstance().navigate(Composition.HOME, true);
                    }
                    break;
                default:
                    NavigationBus.getInstance().navigateBack();
                    break;
            }
            // onClickAction receives 0 from button one and 1 from button two, so a single callback
            // can tell them apart.
            if (mException != null && mException.onClickAction != null) {
                mException.onClickAction.call(0);
            }
        }
    }

    public void onButtonTwoClick() {

        //first try to execute listener...
        if (mParentFragment.getActivity() instanceof ErrorFragment.OnButtonClickListener) {
            boolean eat = ((ErrorFragment.OnButtonClickListener) mParentFragment.getActivity()).onErrorDlgButtonTwoClick(mException);
            if (eat) {
                return;
            }
        }
        // Mirrors button one: the activity listener first, then a valid secondaryAction, then
        // errorAction.
        if(secondaryAction != null && secondaryAction.getIsCommandValid()){
            apiDefinedClickEvent(secondaryAction);
        } else {
            L.debug(TAG, "onButtonTwoClick", "errorAction %ds", errorAction);

            switch (errorAction) {
                case 2: //close, open play store
                    // After the store event, the button one path runs. With code 2 that path
                    // offers the click to the activity listener again and then navigates back.
                    NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_PLAY_STORE));
                    onButtonOneClick();
                    break;
                default:
                    // Without a callback, button two toggles the internal detail panel, which is
                    // what the DETAIL label set in onActivate relies on.
                    if (mException.onClickAction != null) {
                        NavigationBus.getInstance().navigateBack();
                        mException.onClickAction.call(1);
                    } else {
                        setInternalDetailVisible(!internalVisibility);
                    }
                    break;
            }
        }
    }

    public final void apiDefinedClickEvent(ErrorResponse.Options.Action action){ //TODO: handle no option
        L.debug(TAG,"apiDefinedClickEvent", "got valid action %s", action.getCommandEnum());
        // Every command first navigates back and deactivates, so the actions below run after the
        // dialog is gone.
        close();
        switch (action.getCommandEnum()){
            case reload:
                reloadCurrentComposition(); //TODO: testing
                break;
            case close:
            case custom:
                return; //just closing!
            case redirect:
                // Both callers check getIsCommandValid before calling, so this branch is normally
                // true.
                if(action.getIsCommandValid()){
                    switch (action.getCommandParamEnum()){
                        case home:
                            NavigationBus.getInstance().navigateHome();
                            break;
                        case postcheckout:
                            NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);
                            break;
                        case voucher: //voucher needs refactor
                            NavigationBus.getInstance().navigate(Composition.TICKET); // needs refactor!
                            break;
                        // Any other redirect param does nothing beyond the back navigation that
                        // close() already made.
                        default:
                    }
                    L.debug(TAG,"apiDefinedClickEvent","navigation to %s", action.getCommandParamEnum());
                } else {
                    L.warn(TAG, "apiDefinedClickEvent", "got redirect command, with invalid param");
                }
                return;
            default:
                // Any command other than reload, close, custom or redirect throws and stops the
                // app.
                throw new RuntimeException("ErrorPresentationModel got api command: "+action.getCommandEnum()+" . it should never have gotten to this part.. crashing now");

        }
    }

    public final void reloadCurrentComposition() {
        // Waits 500 ms so the back navigation from close() can settle, then navigates again to
        // whichever composition is active at that moment, skipping the navigation if there is
        // none.
        RxUtils.delay(500, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                Composition activeComposition = NavigationManager.getActiveComposition();
                if (activeComposition != null) {
                    L.debug(TAG,"");
                    NavigationBus.getInstance().navigate(activeComposition);
                }
            }
        });
    }

    /**
     * Used only on the API-action path. The legacy path calls onDeactivate and navigates on its
     * own.
     */
    public final void close() {
        NavigationBus.getInstance().navigateBack();
        onDeactivate();
    }


}
