/*
 * Drives an off-canvas bubble as a small state machine over Screen. The constructor fixes the
 * bubble type and first screen. showScreen, showLoading and showMessage then set the screen, color
 * and wording keys, and refresh pushes them to the bound view and has the bubble resized. Button
 * one dispatches by screen to login, requestMail or the retry screen, while button two and back
 * presses end in hideBubble. Every server call is an Rx observable observed on the main thread and
 * added to the shared CompositeSubscription, which hideBubble unsubscribes.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.EmailChangeActivateResponse;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.EmailValidator;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.model.OebbIntentObject;
import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonValueAsUUIDObject;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.LoginBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;

import java.text.MessageFormat;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.view.FocusChangeEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Off-canvas pop-up bubble for account activation (user or changed e-mail), the login that follows
 * it or retries a failed one, and the request of a password reset or activation mail.
 */
@PresentationModel
public class LoginBubblePresentationModel extends BaseViewModel implements InfoBubbleModel {

    public enum Screen {
        SCREEN_LOGIN,
        SCREEN_LOADING_ACTIVATION,
        SCREEN_RESET_PWD,
        SCREEN_GET_MAIL,
        SCREEN_ATFBG_LOGIN_RETRY,
        SCREEN_LOADING,
        SCREEN_MESSAGE
    }

    /**
     * Colors are resolved once, when the model is created; infoColor only ever holds okColor or
     * errorColor.
     */
    public final int okColor = getColor(R.color.ticketshop_green_3);
    public final int errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);
    public final int normalColor = getColor(R.color.oebb_grey_2);

    public final OebbIntentObject intentObject;
    public final InfoBubbleEvent.InfoBubbleType bubbleType;
    /**
     * Chooses what button one does and which content part the visibility getters show; each method
     * that changes it also calls refresh.
     */
    public Screen screen;
    /** Screen that button one of the message screen goes back to; null closes the bubble. */
    public Screen retryScreen;
    /**
     * Set through the InfoBubbleModel setter and sent as the attached view id when the bubble is
     * hidden.
     */
    public int communicationId;
    public String communicationTag;
    public String username;
    public String password;
    public String emailResetPwd;
    public String betaResetPassword;
    /**
     * The three error texts hold wording keys and are null while their field is valid; the
     * visibility and separator color getters go by null alone.
     */
    public String emailErrorText;
    public String passwordErrorText;
    public String emailResetErrorText;
    public int infoColor;
    /**
     * The info texts hold wording keys or server texts, and null hides that part of the bubble.
     */
    public String infoTitleText;
    public String infoBodyMessageText;
    public String infoButtonOneText;
    public String infoButtonTwoText;
    /**
     * Collects every running request and bus subscription so hideBubble can end them all at once.
     */
    public CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Kept separately so onDeactivate can take it out of the composite; in RxJava 1,
     * CompositeSubscription.remove also unsubscribes it.
     */
    private Subscription backPressedSubscription;

    public LoginBubblePresentationModel(Screen screen, OebbIntentObject intentObject, String username, String password) {
        this.intentObject = intentObject;
        // A null username falls back to the e-mail stored after the last successful login, and the
        // reset field starts with the same value.
        this.username = username != null ? username : SharedPreferenceUtility.getEmailForLaterUse();
        this.password = password;
        this.emailResetPwd = this.username;
        // Activation start gives ACTIVATE, reset start gives PASSWORD_RESET, and any other start
        // screen, SCREEN_LOGIN included, gives LOGIN_RETRY. The type stays fixed, so hideBubble
        // always closes the bubble type it was opened as.
        bubbleType = screen == Screen.SCREEN_LOADING_ACTIVATION ? InfoBubbleEvent.InfoBubbleType.ACTIVATE
                : screen == Screen.SCREEN_RESET_PWD ? InfoBubbleEvent.InfoBubbleType.PASSWORD_RESET : InfoBubbleEvent.InfoBubbleType.LOGIN_RETRY;
        // Must come after intentObject is set, because the activation screen starts its request at
        // once. The color fields are initialized before the constructor body runs, so okColor is
        // already valid here.
        showScreen(screen);
    }

    /** Sets the texts of a screen and starts its request where it has one. */
    public final void showScreen(Screen newScreen) {
        screen = newScreen;
        // Each call resets these defaults first: no retry target, ok color, and a cancel second
        // button. The cases below override them.
        retryScreen = null;
        infoColor = okColor;
        infoButtonTwoText = "#offcanvas.login.notPossible.action.cancel";
        switch (newScreen) {
            case SCREEN_LOADING_ACTIVATION:
                setTexts("#general.progressDialog.pleaseWait.text", null, null);
                // Both buttons are null while activation loads, so the button row is hidden and
                // the user can only wait or press back.
                infoButtonTwoText = null;
                startActivation();
                break;
            case SCREEN_RESET_PWD:
                setTexts("#offcanvas.requestPassword.title", null, "#offCanvas.resetPassword.validToken.okButton");
                break;
            case SCREEN_GET_MAIL:
                setTexts("#offcanvas.register.header", null, "#offCanvas.resetPassword.invalidToken.resendLinkButton");
                break;
            case SCREEN_ATFBG_LOGIN_RETRY:
                infoColor = errorColor;
                setTexts("#offcanvas.login.notPossible.title", "#offcanvas.login.notPossible.text", "#offcanvas.login.retry");
                break;
            // Any other screen, SCREEN_LOGIN included, gets the login texts and its request-free
            // layout.
            default:
                setTexts("#login.dlg.firstTime.header.text", "#login.dlg.firstTime.body.text", "#offcanvas.login.loginButton");
                break;
        }
        refresh();
    }

    public final void setTexts(String title, String message, String buttonOne) {
        infoTitleText = title;
        infoBodyMessageText = message;
        infoButtonOneText = buttonOne;
    }

    /**
     * SCREEN_LOADING hides both content parts and makes button one do nothing, which blocks a
     * second request while one is pending. infoColor is left unchanged.
     */
    public final void showLoading(String title) {
        screen = Screen.SCREEN_LOADING;
        setTexts(title, null, null);
        infoButtonTwoText = null;
        refresh();
    }

    /**
     * With a retry screen, button one returns there and a cancel button appears. E.g. a failed
     * login from SCREEN_LOGIN shows a retry button that calls showScreen(SCREEN_LOGIN). Without a
     * retry screen, button one closes the bubble and there is no second button.
     */
    public final void showMessage(boolean ok, String title, String message, String buttonOne, Screen retry) {
        screen = Screen.SCREEN_MESSAGE;
        retryScreen = retry;
        infoColor = ok ? okColor : errorColor;
        setTexts(title, message, buttonOne);
        infoButtonTwoText = retry != null ? "#offcanvas.login.notPossible.action.cancel" : null;
        refresh();
    }

    /** Server title and message when the error has them, otherwise the connection error. */
    public final void showError(Throwable error, Screen retry) {
        TsServerException e = ErrorManager.getTsServerException(error);
        // Only a non-empty server message is required; a null server title simply hides the
        // header, since isHeaderVisibility checks for null.
        if (e != null && e.getErrorResponse() != null && e.getErrorResponse().getError() != null && !Utils.isNullOrEmpty(e.getErrorResponse().getError().getMessage())) {
            showMessage(false, e.getErrorResponse().getError().getTitle(), e.getErrorResponse().getError().getMessage(), "#offcanvas.login.retry", retry);
        } else {
            showMessage(false, "#general.error.noInternetConnection.title", "#offcanvas.login.error.connectionDescription", "#offcanvas.login.retry", retry);
        }
    }

    public final void refresh() {
        // Makes the binding read all getters again, then asks the bubble to resize its background
        // so it fits the new content.
        getPresentationModelChangeSupport().refreshPresentationModel();
        InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.RESIZE_BG)
                .offCanvasBubble(true)
                .build());
    }

    /** Activates the account or the changed e-mail address of the deep link's uuid. */
    public final void startActivation() {
        // The deep link's value must be a BackendUrlJsonValueAsUUIDObject.Value, or the cast fails
        // before any request is made.
        final String uuid = ((BackendUrlJsonValueAsUUIDObject.Value) intentObject.getValue()).getUuid();
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Retrying goes back to SCREEN_LOADING_ACTIVATION, and showScreen starts the
                // activation request again.
                showError(throwable, Screen.SCREEN_LOADING_ACTIVATION);
            }
        };
        // EMAIL_ACTIVATION activates a changed address; any other command activates the user
        // account.
        if (intentObject.getCmd() == OebbIntentCommand.EMAIL_ACTIVATION) {
            subscription.add(FacadeRestClientProvider.getInstance().getUserDataFacade().activateChangedEmail(uuid)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EmailChangeActivateResponse>() {
                        @Override
                        public void call(EmailChangeActivateResponse response) {
                            // The success text is looked up with the e-mail address returned by
                            // the server. With no retry screen, its OK button closes the bubble.
                            showMessage(true, "#settings.accountSettings.changeEmail.infobubble.success.title",
                                    Wording.getString("#settings.accountSettings.changeEmail.infobubble.success.text", response.getEmail()), "#general.error.okButton", null);
                        }
                    }, onError));
        } else {
            subscription.add(FacadeRestClientProvider.getInstance().getUserDataFacade().activateUser(uuid)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // A successful account activation leads straight to the login screen,
                            // with the username prefilled where one was given or stored.
                            showScreen(Screen.SCREEN_LOGIN);
                        }
                    }, onError));
        }
    }

    public final boolean validateUsername() {
        // A null username is checked as an empty string, and surrounding spaces are ignored, just
        // as login trims them before sending.
        emailErrorText = EmailValidator.validate(username == null ? "" : username.trim()) ? null : "#payment.form.email.validators.validEmail";
        return emailErrorText == null;
    }

    public final boolean validatePassword() {
        // Only null or empty fails; the password is neither trimmed nor otherwise checked.
        passwordErrorText = Utils.isNullOrEmpty(password) ? "#general.error.field.mandatory.text" : null;
        return passwordErrorText == null;
    }

    public final boolean validateEmailReset() {
        emailResetErrorText = EmailValidator.validate(emailResetPwd == null ? "" : emailResetPwd.trim()) ? null : "#payment.form.email.validators.validEmail";
        return emailResetErrorText == null;
    }

    public final void login() {
        // Captured before showLoading overwrites screen, so errors return to the screen the login
        // started from, either SCREEN_LOGIN or SCREEN_ATFBG_LOGIN_RETRY.
        final Screen loginScreen = screen;
        // The non-short-circuit & runs both validators, so an invalid username and an empty
        // password get their error texts set in the same pass.
        if (!(validateUsername() & validatePassword())) {
            refresh();
            return;
        }
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
        showLoading("#offcanvas.login.loggingIn");
        subscription.add(ApiSessionManager.getInstance().login(username.trim(), password)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ApiSession>() {
                    @Override
                    public void call(ApiSession session) {
                        // Getting a session is not the end of the login; the bubble stays on
                        // loading until LoginBus reports the outcome.
                        subscribeToLoginBus(loginScreen);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showError(throwable, loginScreen);
                    }
                }));
    }

    /** Closes the bubble once the login has loaded the user's data; a failed load offers a retry. */
    public final void subscribeToLoginBus(final Screen loginScreen) {
        // A one-element array lets the anonymous handler unsubscribe its own subscription, which
        // exists only after subscribe returns.
        final Subscription[] loginSubscription = new Subscription[1];
        loginSubscription[0] = LoginBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginBus.LoginEvents>() {
                    @Override
                    public void call(LoginBus.LoginEvents event) {
                        if (event == LoginBus.LoginEvents.LOGIN_SUCCESS) {
                            // Unsubscribing on the first success or failure means only one outcome
                            // is handled; any other event is ignored and the listener stays.
                            loginSubscription[0].unsubscribe();
                            // Credentials are stored only after LOGIN_SUCCESS: the trimmed
                            // username, and the password exactly as typed.
                            LoginCredentialsRepository.INSTANCE.setUsername(username.trim(), getContext());
                            LoginCredentialsRepository.INSTANCE.setPassword(password, getContext());
                            SharedPreferenceUtility.storeEmailForLaterUse(username.trim());
                            hideBubble();
                        } else if (event == LoginBus.LoginEvents.LOGIN_FAILED) {
                            loginSubscription[0].unsubscribe();
                            showError(null, loginScreen);
                        }
                    }
                }, RxUtils.silentErrorHandler);
        // Added to the composite so that hideBubble also ends a listener that is still waiting.
        subscription.add(loginSubscription[0]);
    }

    /** Requests the password reset mail, which on the get mail screen also serves as the activation mail. */
    public final void requestMail() {
        // Captured before showLoading, so the result and any error refer to the screen the request
        // was made from.
        final Screen mailScreen = screen;
        if (!validateEmailReset()) {
            refresh();
            return;
        }
        final String email = emailResetPwd.trim();
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
        showLoading("#general.progressDialog.pleaseWait.text");
        subscription.add(FacadeRestClientProvider.getInstance().getUserDataFacade().requestResetPassword(email)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (mailScreen == Screen.SCREEN_GET_MAIL) {
                            // MessageFormat puts the trimmed address into the registration
                            // wording, and the OK button closes the bubble.
                            showMessage(true, "#settings.accountSettings.changeEmail.infobubble.success.title",
                                    MessageFormat.format(Wording.getString("#registration.register.registered"), email), "#general.error.okButton", null);
                        } else {
                            showMessage(true, "#requestPasswordInfo.dlg.title", "#requestPasswordInfo.dlg.body", "#requestPasswordInfo.dlg.button.confirm", null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every failure is shown as an unknown address. showScreen restores the
                        // screen's texts but does not touch emailResetErrorText, so the error is
                        // set afterwards and refreshed again.
                        showScreen(mailScreen);
                        emailResetErrorText = "#offcanvas.requestPassword.message.unknownEmail";
                        refresh();
                    }
                }));
    }

    /**
     * Both loading screens fall to the default case, so button one and keyboard Done do nothing
     * while a request runs.
     */
    public void onButtonOneClick() {
        switch (screen) {
            case SCREEN_LOGIN:
            case SCREEN_ATFBG_LOGIN_RETRY:
                login();
                break;
            case SCREEN_RESET_PWD:
            case SCREEN_GET_MAIL:
                requestMail();
                break;
            case SCREEN_MESSAGE:
                if (retryScreen != null) {
                    showScreen(retryScreen);
                } else {
                    hideBubble();
                }
                break;
            default:
                break;
        }
    }

    public void onButtonTwoClick() {
        hideBubble();
    }

    /**
     * Same as button one on the mail screens; which message follows depends on the screen at the
     * time of the click, as requestMail records it.
     */
    public void onButtonPasswordResetClick() {
        requestMail();
    }

    public void setResetPwdLayout() {
        // Prefills the reset field from the login field and clears an old error before showScreen
        // refreshes the view.
        emailResetPwd = username;
        emailResetErrorText = null;
        showScreen(Screen.SCREEN_RESET_PWD);
    }

    public void setGetMailLayout() {
        emailResetPwd = username;
        emailResetErrorText = null;
        showScreen(Screen.SCREEN_GET_MAIL);
    }

    public void resetActivationLayout() {
        // Clears both login errors so the login screen starts without stale messages.
        emailErrorText = passwordErrorText = null;
        showScreen(Screen.SCREEN_LOGIN);
    }

    public void onEditorAction(OnEditorActionEvent event) {
        // The keyboard's Done action works like button one on every screen.
        if (event.getActionId() == EditorInfo.IME_ACTION_DONE) {
            onButtonOneClick();
        }
    }

    public void onUsernameFocus(FocusChangeEvent event) {
        // Validates when the field loses focus, so an error appears once the user leaves the field
        // rather than on each keystroke.
        if (!event.isHasFocus()) {
            validateUsername();
            refresh();
        }
    }

    public void onPasswordFocus(FocusChangeEvent event) {
        if (!event.isHasFocus()) {
            validatePassword();
            refresh();
        }
    }

    public void onEmailResetFocus(FocusChangeEvent event) {
        if (!event.isHasFocus()) {
            validateEmailReset();
            refresh();
        }
    }

    public void hideBubble() {
        // Unsubscribing a CompositeSubscription is final in RxJava 1: any subscription added later
        // is unsubscribed at once, so no request started after this delivers a result. The event
        // names this bubble's type and view id.
        subscription.unsubscribe();
        InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                .infoBubbleType(bubbleType)
                .attachedViewId(communicationId)
                .show(false)
                .offCanvasBubble(true)
                .build());
    }

    @Override
    public void onActivate(boolean firstActivation) {
        super.onActivate(firstActivation);
        // While the model is active, a back press closes the bubble instead of navigating.
        backPressedSubscription = BlockingBackPressedBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent event) {
                        if (event.getEventType() == NavigationEvent.NavigationEventType.BACK) {
                            hideBubble();
                        }
                    }
                }, RxUtils.stdErrorHandler);
        subscription.add(backPressedSubscription);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Removing the subscription also unsubscribes it, and a later activation subscribes anew.
        subscription.remove(backPressedSubscription);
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmailResetPwd() {
        return emailResetPwd;
    }

    public void setEmailResetPwd(String emailResetPwd) {
        this.emailResetPwd = emailResetPwd;
    }

    public String getBetaResetPassword() {
        return betaResetPassword;
    }

    public void setBetaResetPassword(String betaResetPassword) {
        this.betaResetPassword = betaResetPassword;
    }

    public String getEmailErrorText() {
        return emailErrorText;
    }

    public int getEmailErrorTextVisibility() {
        // The visibility and separator color getters depend only on whether the error text is
        // null.
        return emailErrorText != null ? View.VISIBLE : View.GONE;
    }

    public int getEmailSeparatorColor() {
        return emailErrorText != null ? errorColor : normalColor;
    }

    public String getPasswordErrorText() {
        return passwordErrorText;
    }

    public int getPasswordErrorTextVisibility() {
        return passwordErrorText != null ? View.VISIBLE : View.GONE;
    }

    public int getPasswordSeparatorColor() {
        return passwordErrorText != null ? errorColor : normalColor;
    }

    public String getEmailResetErrorText() {
        return emailResetErrorText;
    }

    public void setEmailResetErrorText(String emailResetErrorText) {
        this.emailResetErrorText = emailResetErrorText;
    }

    public int getEmailResetErrorTextVisibility() {
        return emailResetErrorText != null ? View.VISIBLE : View.GONE;
    }

    public int getEmailResetPwdSeparatorColor() {
        return emailResetErrorText != null ? errorColor : normalColor;
    }

    public int getContentVisibility() {
        // The login fields show only on the two login screens; the loading and message screens
        // show neither content part.
        return screen == Screen.SCREEN_LOGIN || screen == Screen.SCREEN_ATFBG_LOGIN_RETRY ? View.VISIBLE : View.GONE;
    }

    public int getResetPwdVisibility() {
        return screen == Screen.SCREEN_RESET_PWD || screen == Screen.SCREEN_GET_MAIL ? View.VISIBLE : View.GONE;
    }

    /**
     * The row is hidden only when both button texts are null, as on the loading screens.
     */
    public boolean isButtonsLayoutVisibility() {
        return infoButtonOneText != null || infoButtonTwoText != null;
    }

    public boolean isHeaderVisibility() {
        return infoTitleText != null;
    }

    public boolean isNoTitleHeaderVisibility() {
        return infoTitleText == null;
    }

    public int getInfoColor() {
        return infoColor;
    }

    public Drawable getInfoIcon() {
        // The icon is tinted with infoColor, so it turns to the error color together with the
        // title and buttons.
        return DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", infoColor);
    }

    public String getInfoIconDescription() {
        return "Info";
    }

    public CharSequence getInfoIconTag() {
        return screen.name();
    }

    public String getInfoTitleText() {
        return infoTitleText;
    }

    public int getInfoTitleColor() {
        return infoColor;
    }

    public boolean isInfoTitleVisibility() {
        return infoTitleText != null;
    }

    public Spanned getInfoBodyMessageText() {
        // The body is the only text resolved through Wording here, and it is rendered as HTML; the
        // other text getters return their stored value unchanged.
        return HtmlUtils.fromHtml(Wording.getString(infoBodyMessageText));
    }

    public boolean isInfoBodyMessageVisibility() {
        return infoBodyMessageText != null;
    }

    public String getInfoButtonOneText() {
        return infoButtonOneText;
    }

    public int getInfoButtonOneColor() {
        return infoColor;
    }

    public boolean isInfoButtonOneVisibility() {
        return infoButtonOneText != null;
    }

    public String getInfoButtonTwoText() {
        return infoButtonTwoText;
    }

    public int getInfoButtonTwoColor() {
        return infoColor;
    }

    public boolean isInfoButtonTwoVisibility() {
        return infoButtonTwoText != null;
    }
}
