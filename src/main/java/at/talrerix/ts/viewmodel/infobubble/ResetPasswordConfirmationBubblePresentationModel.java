/*
 * Runs an info bubble in which a user sets a new password using a reset code, and handles what the
 * server answers. The constructor wraps a fresh ResetPasswordConfirmationInfoBubble, shares it
 * with the body model, and opens in the enter-password state. Both button handlers switch on
 * state: they send the reset request, retry it, request a new reset e-mail, hide the bubble, or go
 * to the login dialog. Server callbacks run on the main thread and move the bubble to its next
 * state through the show methods. The loading and base-layout accessors read and write fields of
 * the shared bubble object.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.requestparams.ResetPasswordParameter;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.ResetPasswordConfirmationInfoBubble;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.login.LoginDialog;
import at.talrerix.ts.model.ResetPasswordErrorResponse;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@PresentationModel public class ResetPasswordConfirmationBubblePresentationModel extends
		InfoBubbleItemPresentationModel implements InfoBubbleModel {
	public static final String TAG = ResetPasswordConfirmationBubblePresentationModel.class.getSimpleName();

	/**
	 * Same object as the inherited mInfoBubbleData, cast once in the constructor. The new password
	 * is read from it when the reset request is built.
	 */
	public final ResetPasswordConfirmationInfoBubble infoBubble;
	/**
	 * Built in the constructor around infoBubble, so the body model and this model see the same
	 * password and view fields.
	 */
	public ResetPasswordConfirmationBodyPresentationModel bodyModel;

	public final int errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);
	public final int okColor = getColor(R.color.ticketshop_green_3);

	/**
	 * Passed as attachedViewId in hideBubble so that the hide event is matched to this bubble.
	 */
	public int communicationId;

	/**
	 * Filled only from the server's error data in showError, then used by doRequestResetPassword,
	 * and cleared once the new reset e-mail request succeeds.
	 */
	public String userEmail;

	/**
	 * Fixed at construction and sent with every reset attempt, retries included.
	 */
	public final String resetCode;

	@Override public void onButtonOneClick() {
		switch (state) {
			case normal:
				// The button can also be triggered programmatically (confirm key on the keyboard),
				// so the password is validated here as well.
				bodyModel.passwordValidationManualTriggered = true;
				// The request is sent only if the body model reports a valid password. The
				// keyboard is hidden before the loading view replaces the input.
				if (bodyModel.revalidatePassword()) {
					NavigationBus.getInstance()
							.send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
					doResetPassword();
				}
				break;
			case retry:
				doResetPassword();
				break;
			case email_sent:
				hideBubble();
				break;
			case request_reset_password:
				doRequestResetPassword();
				break;
			case reset_code_invalid:
				hideBubble();
				break;
		}
	}

	/**
	 * In retry the second button goes back to password entry. In every other state it abandons the
	 * reset: it hides the keyboard and the bubble, closes the drawer, and then opens the login
	 * dialog.
	 */
	@Override public void onButtonTwoClick() {
		switch (state) {
			default:
				NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
				hideBubble();
				NavigationBus.getInstance()
						.send(new NavigationEvent(NavigationEvent.NavigationEventType.CLOSE_DRAWER));
				LoginDialog.Companion.show(AppManager.getActivityContext());
				break;
			case retry:
				showEnterPasswordState();
				break;
		}
	}

	/**
	 * Hiding is done by event rather than directly: a POPUP event with show set to false for the
	 * password-reset-confirmation type is posted to InfoBubbleBus.
	 */
	public void hideBubble() {
		InfoBubbleBus instance = InfoBubbleBus.getInstance();
		InfoBubbleEvent.Builder builder = new InfoBubbleEvent.Builder();
		builder.infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP);
		builder.infoBubbleType(InfoBubbleEvent.InfoBubbleType.PASSWORD_RESET_CONFIRMATION);
		builder.attachedViewId(communicationId);
		builder.show(false);
		builder.offCanvasBubble(true);
		instance.send(builder.build());
	}

	/**
	 * Used by the constructor and by the retry state's back button. It restores the password input
	 * that the error states hide, and ends by hiding the loading view.
	 */
	public final void showEnterPasswordState() {
		state = ResetBubbleState.normal;
		bodyModel.setPasswordInputVisibility(View.VISIBLE);
		bodyModel.setPasswordErrorColor(okColor);
		setMessage("#offCanvas.resetPassword.validToken.enterNewPassword");
		setTitleText("#offcanvas.requestPassword.title");
		setTitleColor(okColor);
		setInfoIcon(DrawableHelper.getDrawableByString("user_icon_ticketshop_green_3_22x22"));
		setButtonOneText("#offCanvas.resetPassword.validToken.okButton");
		setButtonTwoText("#offCanvas.resetPassword.validToken.cancelButton");
		hideLoading();
	}

	/**
	 * Swaps the bubble content for a loading view; hideLoading reverses all three view changes.
	 */
	public final void showLoading(String text) {
		setLoadingVisible(View.VISIBLE);
		setBodyExpanded(false);
		setBaseLayoutVisible(View.GONE);
		setLoadingText(text);
	}

	public final void hideLoading() {
		setLoadingVisible(View.GONE);
		setBodyExpanded(true);
		setBaseLayoutVisible(View.VISIBLE);
	}

	/**
	 * Sends a request with the stored userEmail; on success it moves to the email_sent state, on
	 * error to email_sending_failed.
	 */
	public final void doRequestResetPassword() {
		showLoading("#general.progressDialog.pleaseWait.text");
		FacadeRestClientProvider.getInstance()
				.getUserDataFacade()
				.requestResetPassword(userEmail)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Object>() {
					@Override public void call(Object response) {
						L.debug(TAG, "REQUEST RESET EMAIL: ", "RESPONSE OK");
						userEmail = null;
						showEmailSent();
					}
				}, new Action1<Throwable>() {
					@Override public void call(Throwable error) {
						L.debug(TAG, "REQUEST RESET EMAIL: ", "RESPONSE FALSE");
						showEmailSendingFailed();
					}
				});
	}

	public final void showEmailSent() {
		hideLoading();
		state = ResetBubbleState.email_sent;
		setTitleColor(okColor);
		setInfoIcon(DrawableHelper.getDrawableByString("user_icon_ticketshop_green_3_22x22"));
		setButtonTwoVisibility(false);
		setTitleText("#settings.accountSettings.changeEmail.infobubble.success.title");
		setMessage("#offcanvas.requestPassword.message.unknownEmail");
		setButtonOneText("#general.error.okButton");
	}

	public final void showEmailSendingFailed() {
		state = ResetBubbleState.email_sending_failed;
	}

	/**
	 * The request is subscribed on the IO scheduler and observed on the main thread, so both
	 * callbacks may update the UI directly.
	 */
	public final void doResetPassword() {
		showLoading(Wording.getString("#offcanvas.login.loggingIn"));
		setButtonTwoText("#offCanvas.resetPassword.validToken.cancelButton");
		FacadeRestClientProvider.getInstance()
				.getUserDataFacade()
				.resetPassword(new ResetPasswordParameter(resetCode, infoBubble.password))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ApiSession>() {
					@Override public void call(ApiSession apiSession) {
						// The new session goes to ApiSessionManager before the bubble closes.
						ApiSessionManager.getInstance().onPasswordResetSuccessful(apiSession);
						hideBubble();
						hideLoading();
					}
				}, new Action1<Throwable>() {
					@Override public void call(Throwable error) {
						TsServerException apiError = ErrorManager.getTsServerException(error);
						// An error that ErrorManager cannot turn into a TsServerException leads to
						// the retry state; the others are routed by their code.
						if (apiError == null) {
							showPasswordResetRetry();
						} else {
							showError(apiError);
						}
					}
				});
	}

	/**
	 * In this state the first button calls doResetPassword again with the password already
	 * entered, without validating it again.
	 */
	public final void showPasswordResetRetry() {
		hideLoading();
		state = ResetBubbleState.retry;
		setInfoIcon(DrawableHelper.getDrawableByString("info_icon_ticketshop_verspaetung_c4_5_24x24"));
		bodyModel.setPasswordInputVisibility(View.GONE);
		setTitleColor(errorColor);
		setMessage("#general.error.connectionDescription");
		setButtonOneText("#offcanvas.login.retry");
		setButtonTwoText("#offcanvas.login.back");
	}

	/**
	 * The code parsed from the response body wins; getApiErrorCode is the fallback. For example, a
	 * parsed body with code 16027 leads to showResetCodeError. With no parsed body and an API code
	 * of 16017, the first branch is skipped and the bubble ends in retry.
	 */
	public final void showError(TsServerException error) {
		ResetPasswordErrorResponse errorResponse =
				(ResetPasswordErrorResponse) error.getRetrofitError().getBodyAs(ResetPasswordErrorResponse.class);
		final int errorCode = errorResponse != null && errorResponse.getError() != null ? errorResponse.getError()
				.getCode() : error.getApiErrorCode();
		// Only this code reads the error's associated e-mail, so it is handled here only when the
		// error object is present; otherwise the bubble offers a retry.
		if (errorCode == 16017 && errorResponse != null && errorResponse.getError() != null) {
			hideLoading();
			state = ResetBubbleState.request_reset_password;
			setInfoIcon(DrawableHelper.getDrawableByString("info_icon_ticketshop_verspaetung_c4_5_24x24"));
			bodyModel.setPasswordInputVisibility(View.GONE);
			setTitleColor(errorColor);
			// The address is kept so that the resend button in request_reset_password can send it
			// to doRequestResetPassword.
			userEmail = errorResponse.getError().getData().getAssociatedEmailAddress();
			setMessage(MessageFormat.format(Wording.getString("#offCanvas.resetPassword.invalidToken.text"),
					userEmail));
			setButtonOneText("#offCanvas.resetPassword.invalidToken.resendLinkButton");
		} else if (errorCode == 16027) {
			// The server's message is passed on only if it is present and not empty; otherwise
			// null, which showResetCodeError replaces.
			showResetCodeError(error.getErrorResponse() != null && !Utils.isNullOrEmpty(error.getErrorResponse()
					.getMessage()) ? error.getErrorResponse().getMessage() : null);
		} else {
			showPasswordResetRetry();
		}
	}

	public final void showResetCodeError(String message) {
		hideLoading();
		state = ResetBubbleState.reset_code_invalid;
		setInfoIcon(DrawableHelper.getDrawableByString("info_icon_ticketshop_verspaetung_c4_5_24x24"));
		bodyModel.setPasswordInputVisibility(View.GONE);
		setTitleColor(errorColor);
		// Without a server message, the generic API error wording key is shown.
		message = message == null ? "#general.error.default_api" : message;
		setMessage(message);
		setButtonTwoVisibility(false);
		setButtonOneText("#general.error.okButton");
	}

	@Override public int getCommunicationId() {
		return communicationId;
	}

	@Override public void setCommunicationId(int communicationId) {
		this.communicationId = communicationId;
	}

	/**
	 * This bubble has no communication tag: the getter returns null and the setter ignores its
	 * argument.
	 */
	@Override public String getCommunicationTag() {
		return null;
	}

	@Override public void setCommunicationTag(String communicationTag) {
	}

	/**
	 * init must run before mInfoBubbleData is cast, and infoBubble and bodyModel must be set
	 * before showEnterPasswordState uses them.
	 */
	public ResetPasswordConfirmationBubblePresentationModel(String resetCode) {
		super();
		init(new ResetPasswordConfirmationInfoBubble());
		this.resetCode = resetCode;
		infoBubble = (ResetPasswordConfirmationInfoBubble) mInfoBubbleData;
		if (bodyModel == null) {
			bodyModel = new ResetPasswordConfirmationBodyPresentationModel(infoBubble);
		}
		showEnterPasswordState();
	}

	@Override public int getBodyLayout() {
		return R.layout.info_bubble_reset_password_confirmation;
	}

	@Override public BaseViewModel getBodyModel() {
		return bodyModel;
	}

	public String getLoadingText() {
		return infoBubble.loadingText;
	}

	public void setLoadingText(String loadingText) {
		infoBubble.loadingText = loadingText;
	}

	public int getLoadingVisible() {
		return infoBubble.loadingVisible;
	}

	public void setLoadingVisible(int loadingVisible) {
		infoBubble.loadingVisible = loadingVisible;
	}

	public int getBaseLayoutVisible() {
		return infoBubble.baseLayoutVisible;
	}

	public void setBaseLayoutVisible(int baseLayoutVisible) {
		infoBubble.baseLayoutVisible = baseLayoutVisible;
	}

	/**
	 * Lets the bound view use the same maximum password length that PasswordValidator uses.
	 */
	public int getMaxLength() {
		return PasswordValidator.getMaxLength();
	}

	/**
	 * The states that the button handlers switch on; each one is entered through one of the show
	 * methods.
	 */
	public enum ResetBubbleState {
		normal, retry, email_sent, email_sending_failed, reset_code_invalid, request_reset_password
	}

	/**
	 * Set first to normal by the constructor through showEnterPasswordState, and changed after
	 * that only by the show methods.
	 */
	public ResetBubbleState state;
}
