/*
 * Runs an info bubble that lets the user change their account email and submits the request to the
 * user-data web service. The bubble moves between four pages (input, loading, success, error),
 * stored as an int on the EmailChangeInfoBubble, and both button handlers choose their action from
 * that page. triggerEmailChangeRequest switches to loading, sends the bubble's email and password,
 * and then moves to the success or error page on the main thread. The visibility getters are
 * computed from the stored page, so every page change is followed by resetBaseVisibility to refire
 * the bound properties.
 */
package at.talrerix.ts.viewmodel.infobubble;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.requestparams.ResetEmailParameter;
import at.talrerix.ts.api.core.model.requestparams.ResetUserdataResponse;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.EmailChangeInfoBubble;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class EmailChangeBubblePresentationModel extends InfoBubbleItemPresentationModel
{
    /**
     * Host callback, used only by setToSucceed to scroll the fragment to the top once the success
     * page is built.
     */
    public interface FragmentCommunicator
    {
        /**
         * Scrolls the fragment's scroll view to the top
         */
        void scrollToTop();
    }

    public static final String TAG = EmailChangeBubblePresentationModel.class.getSimpleName();

    /**
     * Page ids stored through infoBubble.setPageShowed and compared in the button switches and the
     * visibility getters.
     */
    private static final int PAGE_INPUT = 0;
    private static final int PAGE_LOADING = 1;
    private static final int PAGE_SUCCEED = 2;
    private static final int PAGE_WRONG = 3;

    public final EmailChangeInfoBubble infoBubble;
    /**
     * Resolved when the field initialises and reused for the title and icon tint on the error
     * page.
     */
    public final int errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);

    public final FragmentCommunicator communicator;

    public EmailChangeBodyPresentationModel emailChangeBodyModel;

    public EmailChangeBubblePresentationModel(EmailChangeInfoBubble infoBubble, FragmentCommunicator communicator)
    {
        this.communicator = communicator;
        if (emailChangeBodyModel == null)
        {
            emailChangeBodyModel = new EmailChangeBodyPresentationModel();
        }

        // init receives the bubble as an argument because the infoBubble field is assigned only on
        // the next line, so code run from init cannot rely on the field.
        init(infoBubble);
        this.infoBubble = infoBubble;
        // Seeds the body model from data already held by the bubble, after both the field and the
        // body model exist.
        emailChangeBodyModel.resetDataFromInfoBubble(infoBubble);
    }

    @Override
    public int getBodyLayout()
    {
        return R.layout.infobubble_body_email_change_request;
    }

    @Override
    public BaseViewModel getBodyModel()
    {
        return emailChangeBodyModel;
    }

    @Override
    public boolean needDefaultUpdateData()
    {
        return false;
    }

    @Override
    public void onButtonOneClick()
    {
        // Taps on the loading page do nothing, so a request already in flight cannot be sent
        // twice.
        switch (infoBubble.getPageShowed())
        {
            case PAGE_INPUT:
                // Submits only when the body model reports valid inputs; otherwise the input page
                // stays as it is.
                if (emailChangeBodyModel.checkInputsValidity())
                {
                    triggerEmailChangeRequest();
                }
                break;

            case PAGE_LOADING:
                break;

            case PAGE_SUCCEED:
                infoBubble.onClick.call(0);
                break;

            case PAGE_WRONG:
                // The error page's first button ("edit") returns to the input page to try again.
                setToNormal();
                break;
        }
    }

    @Override
    public void onButtonTwoClick()
    {
        // Acts as cancel on the input and error pages; on the success page setToSucceed hides this
        // button, so taps there are ignored as well.
        switch (infoBubble.getPageShowed())
        {
            case PAGE_INPUT:
                infoBubble.onClick.call(0);
                break;

            case PAGE_LOADING:
                break;

            case PAGE_SUCCEED:
                break;

            case PAGE_WRONG:
                infoBubble.onClick.call(0);
                break;
        }
    }

    public final void setToLoading()
    {
        // Collapses the body before the page changes, so only the loading view shows while the
        // request runs.
        setBodyExpanded(false);
        infoBubble.setPageShowed(PAGE_LOADING);
        resetBaseVisibility();
    }

    public final void setToNormal()
    {
        resetBaseVisibility();

        // The Boolean handed to the action is passed to setBodyExpanded, and it is true when the
        // body is currently collapsed, as it is after the loading page.
        RxUtils.delay(0, new Action1<Boolean>()
        {
            @Override
            public void call(final Boolean animate)
            {
                setTitleColor(infoBubble.getUserColor());
                setInfoIcon(DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", infoBubble.getUserColor()));
                setTitleText("#settings.accountSettings.changeEmail.infobubble.title");
                setMessage("#settings.accountSettings.changeEmail.infobubble.text");

                // Clears the entered password, so every retry needs it typed again.
                emailChangeBodyModel.resetPassword();

                // The page returns to input only inside the delayed action, after the visibility
                // events above have already fired.
                infoBubble.setPageShowed(PAGE_INPUT);

                setButtonOneText("#settings.accountSettings.changeEmail.infobubble.action.submit");
                setButtonTwoText("#settings.accountSettings.changeEmail.infobubble.action.cancel");
                setButtonTwoVisibility(true);
                setBodyExpanded(animate);
            }
        }, !mInfoBubbleData.bodyExpanded);
    }

    public final void setToSucceed()
    {
        infoBubble.setPageShowed(PAGE_SUCCEED);
        resetBaseVisibility();

        setTitleColor(infoBubble.getUserColor());
        setTitleText("#settings.accountSettings.changeEmail.infobubble.success.title");
        // The wording text is used as a MessageFormat pattern, with the bubble's email substituted
        // as argument 0.
        setMessage(MessageFormat.format(Wording.getString("#settings.accountSettings.changeEmail.infobubble.success.text"),
                infoBubble.getEmail()));

        setButtonOneText("#settings.accountSettings.changePassword.infobubble.action.ok");
        setInfoIcon(DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", infoBubble.getUserColor()));
        setButtonTwoVisibility(false);

        communicator.scrollToTop();
    }

    public final void setToSomethingWrong(TsServerException e)
    {
        infoBubble.setPageShowed(PAGE_WRONG);
        resetBaseVisibility();

        // A server message is used only when the whole error chain is present and the message is
        // non-empty. For example, status 555 with internal code 16015 shows the local
        // wrong-password text, and any other status or code shows the server's own message. A null
        // exception, such as a response that was not successful, falls back to the generic server
        // header and description.
        if (e != null && e.getErrorResponse() != null && e.getErrorResponse().getError() != null &&
                !Utils.isNullOrEmpty(e.getErrorResponse().getError().getMessage()))
        {
            if (e.getErrorResponse().getStatusCode() == 555)
            {
                if (e.getErrorResponse().getApiInternalCode() == 16015)
                {
                    setTitleText("#registration.register.error.wrongUserDataHeader");
                    setMessage("#settings.accountSettings.changeEmail.infobubble.error.wrongPasswordText");
                }
                else
                {
                    setTitleText("#registration.register.error.wrongUserDataHeader");
                    setMessage(e.getErrorResponse().getError().getMessage());
                }
            }
            else
            {
                setTitleText("#registration.register.error.wrongUserDataHeader");
                setMessage(e.getErrorResponse().getError().getMessage());
            }
        }
        else
        {
            setTitleText("#registration.register.error.serverHeader");
            setMessage("#registration.register.error.serverDescription");
        }

        // Every error case uses the error colour for both the title and the icon.
        setTitleColor(errorColor);
        setInfoIcon(DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", errorColor));

        setButtonOneText("#registration.register.edit");
        setButtonTwoText("#registration.register.cancel");
        setButtonTwoVisibility(true);

    }

    /**
     * Exposes the password validator's length limit for binding.
     */
    public int getMaxLength()
    {
        return PasswordValidator.getMaxLength();
    }

    public final void triggerEmailChangeRequest()
    {
        // Setting the page to loading first blocks button one for as long as the request runs.
        setToLoading();

        ResetEmailParameter.Builder builder = new ResetEmailParameter.Builder();
        builder.email(infoBubble.getEmail());
        builder.password(infoBubble.getPassword());

        // Results are observed on the Android main thread because the setTo methods change bound
        // UI properties.
        FacadeRestClientProvider.getInstance().getUserDataFacade().resetEmail(
                builder.build()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ResetUserdataResponse>()
                        {
                            @Override
                            public void call(ResetUserdataResponse response)
                            {
                                L.debug(TAG, "RESET EMAIL: ", "RESPONSE OK");
                                // An error-free response with isSuccess false is treated as a
                                // generic server error by passing null.
                                if (response.isSuccess())
                                {
                                    setToSucceed();
                                }
                                else
                                {
                                    setToSomethingWrong(null);
                                }
                            }
                        },
                        new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable t)
                            {
                                L.debug(TAG, "RESET EMAIL: ", "RESPONSE FALSE");
                                // ErrorManager turns any Throwable into a TsServerException, which
                                // may not carry a usable message; setToSomethingWrong falls back
                                // to the generic texts in that case.
                                final TsServerException tsServerException = ErrorManager.getTsServerException(t);
                                setToSomethingWrong(tsServerException);
                            }
                        });
    }

    /**
     * Both properties are derived from the page, so they must be refired together after each page
     * change.
     */
    public final void resetBaseVisibility()
    {
        getPresentationModelChangeSupport().firePropertyChange("loadingVisible");
        getPresentationModelChangeSupport().firePropertyChange("baseLayoutVisible");
    }

    public boolean isLoadingVisible()
    {
        return infoBubble.getPageShowed() == PAGE_LOADING;
    }

    public boolean isBaseLayoutVisible()
    {
        // Always the opposite of isLoadingVisible: the base layout is hidden only on the loading
        // page.
        return infoBubble.getPageShowed() != PAGE_LOADING;
    }

    /**
     * The loading text is kept on the bubble rather than in this model.
     */
    public void setLoadingText(String text)
    {
        infoBubble.setLoadingText(text);
    }

    public String getLoadingText()
    {
        return infoBubble.getLoadingText();
    }
}
