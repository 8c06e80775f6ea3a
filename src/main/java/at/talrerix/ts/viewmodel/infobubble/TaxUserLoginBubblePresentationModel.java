/*
 * Drives the pop-up that collects a replacement e-mail, a replacement password or both after a
 * refused temporary-credential login, then repeats the login with them. The page recorded in
 * infoBubble (EMAIL, PASSWORD, LOADING, RETRY) is the single source of state. showPage derives
 * texts, colors and visibility flags from the page and refreshes the binding. The two button
 * handlers move between pages based on the current page and the InputState. login calls
 * ApiSessionManager.loginTaxUser, then waits on LoginBus for LOGIN_SUCCESS or LOGIN_FAILED before
 * it stores the credentials or shows RETRY. loginSubscription is the only open listener, and
 * hideBubble and onDeactivate both end it.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.EmailValidator;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.TaxUserLoginInfoBubble;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.LoginBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.api.ApiSessionManager;

import org.robobinding.annotation.PresentationModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Pop-up bubble shown when a login with temporary (tax user) credentials is refused: the user sets
 * the new e-mail, the new password or both (inputState), then the login is repeated with them.
 */
@PresentationModel
public class TaxUserLoginBubblePresentationModel extends BaseViewModel implements InfoBubbleModel {

    /**
     * Decides which page comes first (PASSWORD_ONLY starts on PASSWORD, the others on EMAIL),
     * whether EMAIL leads on to PASSWORD, and which typed values login sends in place of the
     * original ones.
     */
    public enum InputState {
        EMAIL_AND_PASSWORD,
        EMAIL_ONLY,
        PASSWORD_ONLY
    }

    /**
     * Colors are read once at construction. okColor tints the header and buttons on the input
     * pages, errorColor tints them on RETRY and marks a field that failed validation, and
     * normalColor marks a valid field.
     */
    public final int okColor = getColor(R.color.ticketshop_green_3);
    public final int errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);
    public final int normalColor = getColor(R.color.oebb_grey_2);

    /**
     * Holds the page shown and all form data: typed e-mail, new password, error texts, the
     * original user name and password, and the loading text. The getters below read through to it,
     * so this model keeps only display state.
     */
    public final TaxUserLoginInfoBubble infoBubble;
    /**
     * Set through setCommunicationId; hideBubble sends it as attachedViewId so that the hide event
     * refers to this bubble.
     */
    public int communicationId;
    public String communicationTag;
    public String infoTitleText;
    public String infoBodyMessageText;
    public String infoButtonOneText;
    public String infoButtonTwoText;
    public String infoIconDescription = "Info";
    public Drawable infoIcon;
    public int infoTitleColor;
    public int infoButtonOneColor;
    public int infoButtonTwoColor;
    public int emailColor;
    public int passwordColor;
    public boolean headerVisibility = true;
    public boolean infoTitleVisibility = true;
    public boolean infoBodyMessageVisibility = true;
    public boolean infoButtonOneVisibility = true;
    public boolean infoButtonTwoVisibility = true;
    public boolean buttonsLayoutVisibility = true;
    /**
     * True only on the EMAIL and PASSWORD pages; every showPage call recomputes it.
     */
    public boolean bodyExpanded = true;
    /**
     * Null until the first successful loginTaxUser result. After that it is unsubscribed on
     * LOGIN_SUCCESS, on LOGIN_FAILED, in hideBubble or in onDeactivate.
     */
    public Subscription loginSubscription;

    /**
     * The title key is set here, and showError is the only other place that changes it. showPage
     * does not touch the title, so an error title stays on later pages.
     */
    public TaxUserLoginBubblePresentationModel(TaxUserLoginInfoBubble infoBubble) {
        this.infoBubble = infoBubble;
        infoTitleText = "#offcanvas.login.taxUser.title";
        emailColor = passwordColor = normalColor;
        // Uses the same start-page rule as the RETRY branch of onButtonOneClick: PASSWORD_ONLY
        // opens on PASSWORD, and both other states open on EMAIL.
        showPage(infoBubble.getInputState() == InputState.PASSWORD_ONLY ? TaxUserLoginInfoBubble.State.PASSWORD : TaxUserLoginInfoBubble.State.EMAIL);
    }

    /**
     * Records the page in infoBubble first, because the visibility getters read it from there.
     * Then it derives the header color, button texts, body text, expansion and visibility, and
     * refreshes the binding once at the end. Any field set after this call needs its own refresh.
     */
    public final void showPage(TaxUserLoginInfoBubble.State page) {
        infoBubble.setPageShowed(page);
        setColors(page == TaxUserLoginInfoBubble.State.RETRY ? errorColor : okColor);
        // Button two reads cancel on every page by default. Only PASSWORD in EMAIL_AND_PASSWORD
        // mode turns it into back, which matches the branch in onButtonTwoClick.
        infoButtonTwoText = "#registration.register.cancel";
        switch (page) {
            case EMAIL:
                infoBodyMessageText = "#offcanvas.login.taxUser.email.text";
                infoButtonOneText = "#registration.register.confirm";
                break;
            case PASSWORD:
                infoBodyMessageText = "#offcanvas.login.taxUser.password.text";
                infoButtonOneText = "#registration.register.confirm";
                if (infoBubble.getInputState() == InputState.EMAIL_AND_PASSWORD) {
                    infoButtonTwoText = "#registration.register.back";
                }
                break;
            // RETRY keeps the body text that showError wrote just before this call. LOADING also
            // keeps the old text, but hides it further down.
            case RETRY:
                infoButtonOneText = "#registration.register.retry";
                break;
            default:
                break;
        }
        bodyExpanded = page == TaxUserLoginInfoBubble.State.EMAIL || page == TaxUserLoginInfoBubble.State.PASSWORD;
        // LOADING hides both the buttons and the body, so no button can be pressed while a request
        // runs; isLoadingVisibility shows the loading text instead.
        buttonsLayoutVisibility = page != TaxUserLoginInfoBubble.State.LOADING;
        infoBodyMessageVisibility = page != TaxUserLoginInfoBubble.State.LOADING;
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    /**
     * Gives the same color to the title, both buttons and the tinted user icon; the icon drawable
     * is rebuilt on every call.
     */
    public final void setColors(int color) {
        infoTitleColor = infoButtonOneColor = infoButtonTwoColor = color;
        infoIcon = DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", color);
    }

    /**
     * A null e-mail is checked as an empty string, and surrounding spaces are ignored. The method
     * only sets the error text and color, so the caller must refresh the view.
     */
    public final boolean validateEmail() {
        boolean valid = EmailValidator.validate(infoBubble.getEmail() == null ? "" : infoBubble.getEmail().trim());
        infoBubble.setEmailErrorText(valid ? null : "#payment.form.email.validators.validEmail");
        emailColor = valid ? normalColor : errorColor;
        return valid;
    }

    /** Codes 0, 1, 3 and 5 of PasswordValidator are accepted; the others show its message. */
    public final boolean validateNewPassword() {
        // getMessage takes no argument, so it is read right after validate to describe this check.
        // Like validateEmail, this method does not refresh the view.
        int code = PasswordValidator.validate(infoBubble.getNewPassword(), false);
        boolean valid = code == 0 || code == 1 || code == 3 || code == 5;
        infoBubble.setNewPasswordErrorText(valid ? null : PasswordValidator.getMessage());
        passwordColor = valid ? normalColor : errorColor;
        return valid;
    }

    /**
     * LOADING and other pages ignore the click. On a failed check the model is refreshed here,
     * because the validate methods only set fields. A successful check leads to showPage or login,
     * and both of those refresh.
     */
    public void onButtonOneClick() {
        switch (infoBubble.getPageShowed()) {
            case EMAIL:
                if (validateEmail()) {
                    if (infoBubble.getInputState() == InputState.EMAIL_AND_PASSWORD) {
                        showPage(TaxUserLoginInfoBubble.State.PASSWORD);
                    } else {
                        login();
                    }
                } else {
                    getPresentationModelChangeSupport().refreshPresentationModel();
                }
                break;
            case PASSWORD:
                if (validateNewPassword()) {
                    login();
                } else {
                    getPresentationModelChangeSupport().refreshPresentationModel();
                }
                break;
            case RETRY:
                showPage(infoBubble.getInputState() == InputState.PASSWORD_ONLY ? TaxUserLoginInfoBubble.State.PASSWORD : TaxUserLoginInfoBubble.State.EMAIL);
                break;
            default:
                break;
        }
    }

    /**
     * On every page except PASSWORD in EMAIL_AND_PASSWORD mode, RETRY included, button two closes
     * the bubble. Going back keeps the typed values, because they live in infoBubble.
     */
    public void onButtonTwoClick() {
        if (infoBubble.getPageShowed() == TaxUserLoginInfoBubble.State.PASSWORD && infoBubble.getInputState() == InputState.EMAIL_AND_PASSWORD) {
            showPage(TaxUserLoginInfoBubble.State.EMAIL);
        } else {
            hideBubble();
        }
    }

    /**
     * Logs in with the temporary credentials, sending the new e-mail and password; an unchanged
     * part keeps the value entered at the login.
     */
    public final void login() {
        // PASSWORD_ONLY never asks for an e-mail, so the user name from the original login is sent
        // as the new e-mail; the other states send the trimmed typed e-mail.
        final String newEmail = infoBubble.getInputState() == InputState.PASSWORD_ONLY ? infoBubble.getInputUserName() : infoBubble.getEmail().trim();
        // Example: EMAIL_ONLY with original user name U, password P and typed e-mail E sends (U,
        // P, E, P), so the password stays unchanged.
        final String newPassword = infoBubble.getInputState() == InputState.EMAIL_ONLY ? infoBubble.getInputPassword() : infoBubble.getNewPassword();
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
        infoBubble.setLoadingText("#offcanvas.login.loggingIn");
        // LOADING is shown before the request starts, which hides the buttons so that a second
        // click cannot start another login.
        showPage(TaxUserLoginInfoBubble.State.LOADING);
        // The original credentials are passed first, followed by the new ones. Results are
        // delivered on the main thread because both handlers change bound fields and refresh the
        // view.
        ApiSessionManager.getInstance().loginTaxUser(infoBubble.getInputUserName(), infoBubble.getInputPassword(), newEmail, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiSession>() {
                    @Override
                    public void call(ApiSession session) {
                        // A returned session alone stores nothing; the new values are written only
                        // when LoginBus later reports LOGIN_SUCCESS.
                        subscribeToLoginBus(newEmail, newPassword);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error from the call goes straight to the RETRY page, with server
                        // texts when ErrorManager can extract them.
                        showError(throwable);
                    }
                });
    }

    public final void subscribeToLoginBus(final String newEmail, final String newPassword) {
        // Event types other than success and failure are ignored, and the subscription stays open
        // until one of those two arrives. Bus errors go to RxUtils.silentErrorHandler.
        loginSubscription = LoginBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginBus.LoginEvents>() {
                    @Override
                    public void call(LoginBus.LoginEvents event) {
                        if (event == LoginBus.LoginEvents.LOGIN_SUCCESS) {
                            loginSubscription.unsubscribe();
                            // Credentials are written only on success, so a failed attempt leaves
                            // the stored user name and password unchanged.
                            LoginCredentialsRepository.INSTANCE.setUsername(newEmail, getContext());
                            LoginCredentialsRepository.INSTANCE.setPassword(newPassword, getContext());
                            SharedPreferenceUtility.storeEmailForLaterUse(newEmail);
                            hideBubble();
                        } else if (event == LoginBus.LoginEvents.LOGIN_FAILED) {
                            loginSubscription.unsubscribe();
                            // LOGIN_FAILED carries no throwable, so showError(null) falls back to
                            // the connection-error texts.
                            showError(null);
                        }
                    }
                }, RxUtils.silentErrorHandler);
    }

    /** Server title and message when the error has them, otherwise the connection error. */
    public final void showError(Throwable error) {
        TsServerException e = ErrorManager.getTsServerException(error);
        // Only the message is tested for content, so a server error with a message but no title
        // sets whatever title the error holds, possibly null.
        if (e != null && e.getErrorResponse() != null && e.getErrorResponse().getError() != null && !Utils.isNullOrEmpty(e.getErrorResponse().getError().getMessage())) {
            infoTitleText = e.getErrorResponse().getError().getTitle();
            infoBodyMessageText = e.getErrorResponse().getError().getMessage();
        } else {
            infoTitleText = "#general.error.noInternetConnection.title";
            infoBodyMessageText = "#offcanvas.login.error.connectionDescription";
        }
        // RETRY switches the colors to errorColor and turns button one into retry, which leads
        // back to the first input page.
        showPage(TaxUserLoginInfoBubble.State.RETRY);
    }

    /**
     * Ends a pending LoginBus listener first, so that a late LOGIN_SUCCESS cannot store
     * credentials after hiding. Then it posts a POPUP event for TAX_USER_LOGIN with show(false) on
     * InfoBubbleBus.
     */
    public final void hideBubble() {
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.TAX_USER_LOGIN)
                .attachedViewId(communicationId)
                .show(false)
                .offCanvasBubble(true)
                .build());
    }

    /**
     * Unsubscribes from LoginBus after deactivation, so that login events are no longer handled by
     * this model.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
    }

    @Override
    public int getCommunicationId() {
        return communicationId;
    }

    @Override
    public void setCommunicationId(int communicationId) {
        this.communicationId = communicationId;
    }

    @Override
    public String getCommunicationTag() {
        return communicationTag;
    }

    @Override
    public void setCommunicationTag(String communicationTag) {
        this.communicationTag = communicationTag;
    }

    /**
     * These page flags are computed from infoBubble on every read, not stored, so they follow
     * whatever page showPage last recorded and refreshed.
     */
    public boolean isEnterEmailVisibility() {
        return infoBubble.getPageShowed() == TaxUserLoginInfoBubble.State.EMAIL;
    }

    public boolean isEnterPasswordVisibility() {
        return infoBubble.getPageShowed() == TaxUserLoginInfoBubble.State.PASSWORD;
    }

    public boolean isLoadingVisibility() {
        return infoBubble.getPageShowed() == TaxUserLoginInfoBubble.State.LOADING;
    }

    public String getLoadingText() {
        return infoBubble.getLoadingText();
    }

    /**
     * Comes from PasswordValidator, the same class that checks the new password in
     * validateNewPassword.
     */
    public int getMaxLength() {
        return PasswordValidator.getMaxLength();
    }

    /**
     * Always returns false.
     */
    public Boolean getNewPassVisible() {
        return false;
    }

    /**
     * Two-way binding writes the typed e-mail and new password straight into infoBubble, where
     * validateEmail, validateNewPassword and login read them.
     */
    public String getEmail() {
        return infoBubble.getEmail();
    }

    public void setEmail(String email) {
        infoBubble.setEmail(email);
    }

    public String getEmailErrorText() {
        return infoBubble.getEmailErrorText();
    }

    public void setEmailErrorText(String emailErrorText) {
        infoBubble.setEmailErrorText(emailErrorText);
    }

    /**
     * Both field colors start as normalColor and are changed only by the validate methods or these
     * setters.
     */
    public int getEmailColor() {
        return emailColor;
    }

    public void setEmailColor(int emailColor) {
        this.emailColor = emailColor;
    }

    public String getNewPassword() {
        return infoBubble.getNewPassword();
    }

    public void setNewPassword(String newPassword) {
        infoBubble.setNewPassword(newPassword);
    }

    public String getNewPasswordErrorText() {
        return infoBubble.getNewPasswordErrorText();
    }

    public void setNewPasswordErrorText(String newPasswordErrorText) {
        infoBubble.setNewPasswordErrorText(newPasswordErrorText);
    }

    public int getPasswordColor() {
        return passwordColor;
    }

    public void setPasswordColor(int passwordColor) {
        this.passwordColor = passwordColor;
    }

    /**
     * These setters only store the value; the view changes on the next refreshPresentationModel.
     */
    public String getInfoTitleText() {
        return infoTitleText;
    }

    public void setInfoTitleText(String infoTitleText) {
        this.infoTitleText = infoTitleText;
    }

    public int getInfoTitleColor() {
        return infoTitleColor;
    }

    public void setInfoTitleColor(int infoTitleColor) {
        this.infoTitleColor = infoTitleColor;
    }

    public boolean isInfoTitleVisibility() {
        return infoTitleVisibility;
    }

    public void setInfoTitleVisibility(boolean infoTitleVisibility) {
        this.infoTitleVisibility = infoTitleVisibility;
    }

    public String getInfoBodyMessageText() {
        return infoBodyMessageText;
    }

    public void setInfoBodyMessageText(String infoBodyMessageText) {
        this.infoBodyMessageText = infoBodyMessageText;
    }

    public boolean isInfoBodyMessageVisibility() {
        return infoBodyMessageVisibility;
    }

    public void setInfoBodyMessageVisibility(boolean infoBodyMessageVisibility) {
        this.infoBodyMessageVisibility = infoBodyMessageVisibility;
    }

    public Drawable getInfoIcon() {
        return infoIcon;
    }

    public void setInfoIcon(Drawable infoIcon) {
        this.infoIcon = infoIcon;
    }

    public String getInfoIconDescription() {
        return infoIconDescription;
    }

    public void setInfoIconDescription(String infoIconDescription) {
        this.infoIconDescription = infoIconDescription;
    }

    public boolean isHeaderVisibility() {
        return headerVisibility;
    }

    public void setHeaderVisibility(boolean headerVisibility) {
        this.headerVisibility = headerVisibility;
    }

    public boolean isBodyExpanded() {
        return bodyExpanded;
    }

    public void setBodyExpanded(boolean bodyExpanded) {
        this.bodyExpanded = bodyExpanded;
    }

    public boolean isButtonsLayoutVisibility() {
        return buttonsLayoutVisibility;
    }

    public void setButtonsLayoutVisibility(boolean buttonsLayoutVisibility) {
        this.buttonsLayoutVisibility = buttonsLayoutVisibility;
    }

    public String getInfoButtonOneText() {
        return infoButtonOneText;
    }

    public void setInfoButtonOneText(String infoButtonOneText) {
        this.infoButtonOneText = infoButtonOneText;
    }

    public int getInfoButtonOneColor() {
        return infoButtonOneColor;
    }

    public void setInfoButtonOneColor(int infoButtonOneColor) {
        this.infoButtonOneColor = infoButtonOneColor;
    }

    public boolean isInfoButtonOneVisibility() {
        return infoButtonOneVisibility;
    }

    public void setInfoButtonOneVisibility(boolean infoButtonOneVisibility) {
        this.infoButtonOneVisibility = infoButtonOneVisibility;
    }

    public String getInfoButtonTwoText() {
        return infoButtonTwoText;
    }

    public void setInfoButtonTwoText(String infoButtonTwoText) {
        this.infoButtonTwoText = infoButtonTwoText;
    }

    public int getInfoButtonTwoColor() {
        return infoButtonTwoColor;
    }

    public void setInfoButtonTwoColor(int infoButtonTwoColor) {
        this.infoButtonTwoColor = infoButtonTwoColor;
    }

    public boolean isInfoButtonTwoVisibility() {
        return infoButtonTwoVisibility;
    }

    public void setInfoButtonTwoVisibility(boolean infoButtonTwoVisibility) {
        this.infoButtonTwoVisibility = infoButtonTwoVisibility;
    }
}
