/*
 * Drives an info bubble that lets the user change their password, using the bubble's page number
 * as its state. The constructor builds the body model and loads it from the bubble. The first
 * button validates the input and starts the request, which shows the loading page. The result then
 * moves the bubble to the success page, which stores the new password, or to the error page. Each
 * setTo method writes title, message, icon, colour and button labels, and fires change events so
 * the bound views re-read the loading and base-layout flags.
 */
package at.talrerix.ts.viewmodel.infobubble;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.requestparams.ResetUserdataResponse;
import at.talrerix.ts.api.core.model.requestparams.SetPasswordParameter;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.PasswordChangeInfoBubble;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class PasswordChangeBubblePresentationModel extends InfoBubbleItemPresentationModel {
    public static final String TAG = PasswordChangeBubblePresentationModel.class.getSimpleName();
    /**
     * Resolved once in the constructor and reused for both the title colour and the icon tint on
     * the error page.
     */
    public final int errorColor;

    public final PasswordChangeInfoBubble infoBubble;
    public final FragmentCommunicator communicator;

    public PasswordChangeBodyPresentationModel passwordChangeBodyPresentationModel;

    /**
     * Called only from setToSucceed, so the host view scrolls to the top once the success message
     * is shown.
     */
    public interface FragmentCommunicator {
        void scrollToTop();
    }

    public PasswordChangeBubblePresentationModel(final PasswordChangeInfoBubble infoBubble, FragmentCommunicator communicator) {
        errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);
        this.communicator = communicator;
        if (passwordChangeBodyPresentationModel == null) {
            passwordChangeBodyPresentationModel = new PasswordChangeBodyPresentationModel();
        }
        init(infoBubble);
        this.infoBubble = infoBubble;
        // Fills the body model's fields from the same bubble passed to init, so body and header
        // start from the same data.
        passwordChangeBodyPresentationModel.resetDataFromInfoBubble(infoBubble);
    }

    @Override
    public BaseViewModel getBodyModel() {
        return passwordChangeBodyPresentationModel;
    }

    // Page values: 0 = normal, 1 = loading, 2 = succeeded, 3 = something wrong
    @Override
    public void onButtonOneClick() {
        // Page 1 has no case here, so taps during a running request are ignored; page 0 submits
        // only when the body model reports valid input.
        switch (infoBubble.getPageShowed()) {
            case 0:
                if (passwordChangeBodyPresentationModel.checkInputsValidity()) {
                    triggerPasswordChangeRequest();
                }
                break;
            case 3:
                setToNormal();
                break;
            case 2:
                infoBubble.onClick.call(0);
                break;
        }
    }

    @Override
    public void onButtonTwoClick() {
        // On pages 0 and 3 this calls the bubble's onClick with 0, the same call the first button
        // makes on the success page; page 2 hides this button.
        switch (infoBubble.getPageShowed()) {
            case 0:
                infoBubble.onClick.call(0);
                break;
            case 3:
                infoBubble.onClick.call(0);
                break;
        }
    }

    public int getMaxLength(){
        return PasswordValidator.getMaxLength();
    }

    //***************************
    // SET VIEW STATES
    //***************************

    public final void setToLoading() {
        // The page is set to 1 before the change events fire, so the bound getters report loading
        // visible and the base layout hidden.
        setBodyExpanded(false);
        infoBubble.setPageShowed(1);
        resetBaseVisibility();
    }

    public final void setToNormal() {
        resetBaseVisibility();
        // The body changes run through RxUtils.delay with zero delay, and the Boolean the action
        // receives is used as the new expanded state. The value passed along is the inverse of the
        // current expanded flag.
        RxUtils.delay(0, new Action1<Boolean>() {
            @Override
            public void call(Boolean bodyExpanded) {
                setTitleColor(infoBubble.getUserColor());

                setInfoIcon(DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", infoBubble.getUserColor()));
                setTitleText("#settings.accountSettings.changePassword.infobubble.title");
                setMessage("#settings.accountSettings.changePassword.infobubble.text");

                // Clears the entered passwords, so a retry after an error starts from empty
                // fields.
                passwordChangeBodyPresentationModel.resetPassword();

                infoBubble.setPageShowed(0);

                setButtonOneText("#settings.accountSettings.changePassword.infobubble.action.submit");
                setButtonTwoText("#settings.accountSettings.changePassword.infobubble.action.cancel");
                setButtonTwoVisibility(true);
                setBodyExpanded(bodyExpanded);
            }
        }, !mInfoBubbleData.bodyExpanded);
    }

    public final void setToSucceed() {
        // Save new Password
        LoginCredentialsRepository.INSTANCE.setPassword(infoBubble.getNewPassword(), getContext());

        infoBubble.setPageShowed(2);
        resetBaseVisibility();
        setTitleColor(infoBubble.getUserColor());

        setTitleText("#settings.accountSettings.changePassword.infobubble.success.title");
        setMessage("#settings.accountSettings.changePassword.infobubble.success.text");
        setButtonOneText("#settings.accountSettings.changePassword.infobubble.action.ok");

        setInfoIcon(DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", infoBubble.getUserColor()));
        setButtonTwoVisibility(false);
        communicator.scrollToTop();
    }

    public final void setToSomethingWrong(Throwable th) {
        TsServerException ex = ErrorManager.getTsServerException(th);

        infoBubble.setPageShowed(3);
        resetBaseVisibility();

        // Each check short-circuits, so a null exception, a missing error response or an empty
        // message all fall back to the generic error text. Later branches can therefore read the
        // message without null checks.
        if (ex == null || ex.getErrorResponse() == null || ex.getErrorResponse().getError() == null || Utils.isNullOrEmpty(ex.getErrorResponse().getError().getMessage())) {
            setTitleText("#settings.accountSettings.changePassword.infobubble.error.title");
            setMessage("#settings.accountSettings.changePassword.infobubble.error.text");
        } else if (ex.getErrorResponse().getStatusCode() == 555) {
            if (ex.getErrorResponse().getApiInternalCode() == 16015) {
                setTitleText("#settings.accountSettings.changePassword.infobubble.error.title");
                setMessage("#settings.accountSettings.changeEmail.infobubble.error.wrongPasswordText");
            } else {
                setTitleText("#settings.accountSettings.changePassword.infobubble.error.title");
                setMessage(ex.getErrorResponse().getError().getMessage());
            }
        } else {
            setTitleText("#settings.accountSettings.changePassword.infobubble.error.title");
            setMessage(ex.getErrorResponse().getError().getMessage());
        }

        setTitleColor(errorColor);

        setInfoIcon(DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", errorColor));
        setButtonOneText("#registration.register.edit");
        setButtonTwoText("#registration.register.cancel");
        setButtonTwoVisibility(true);
    }

    public final void triggerPasswordChangeRequest() {
        // Switching to page 1 first hides the form and its buttons while the request is open.
        setToLoading();

        // MAKE REQUEST
        SetPasswordParameter.Builder builder = new SetPasswordParameter.Builder();
        builder.oldPassword(infoBubble.getOldPassword());
        builder.newPassword(infoBubble.getNewPassword());

        // Results are observed on the Android main thread because both callbacks change bound view
        // properties.
        FacadeRestClientProvider.getInstance().getUserDataFacade().setPassword(builder.build()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResetUserdataResponse>() {
            @Override
            public void call(ResetUserdataResponse resetUserdataResponse) {
                L.debug(TAG, "RESET PASSWORD: ", "RESPONSE OK");
                if(resetUserdataResponse.isSuccess()){
                    setToSucceed();
                }else{
                    // A response that arrives but reports failure passes no throwable, so no
                    // server message can be read from it.
                    setToSomethingWrong(null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                L.debug(TAG, "RESET PASSWORD: ", "RESPONSE FALSE");
                setToSomethingWrong(throwable);
            }
        });
    }

    /**
     * Fires change events for both bound flags. The getters below read pageShowed, so the views
     * pick up whatever page is set when the events fire.
     */
    public final void resetBaseVisibility() {
        getPresentationModelChangeSupport().firePropertyChange("loadingVisible");
        getPresentationModelChangeSupport().firePropertyChange("baseLayoutVisible");
    }

    public boolean isLoadingVisible() {
        // This flag and the base-layout flag are complements, so exactly one of the loading view
        // and the form is visible at any time.
        return infoBubble.getPageShowed() == 1;
    }

    public boolean isBaseLayoutVisible() {
        return infoBubble.getPageShowed() != 1;
    }

    public String getLoadingText() {
        return infoBubble.getLoadingText();
    }

    public void setLoadingText(String str) {
        infoBubble.setLoadingText(str);
    }

    @Override
    public boolean needDefaultUpdateData() {
        return false;
    }

    @Override
    public int getBodyLayout() {
        return R.layout.infobubble_body_password_change_request;
    }

}
