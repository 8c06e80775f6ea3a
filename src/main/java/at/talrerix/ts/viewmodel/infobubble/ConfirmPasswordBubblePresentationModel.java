/*
 * Drives a password-confirmation info bubble. onUpdateData casts the bubble data to
 * ConfirmInfoBubble and stores it in mData, which every getter, setter and click handler then
 * reads or writes, so it must run before any of them. Button one reports delete-account through
 * onClick with 3. Otherwise it proceeds only when a password is present or forgot-password was
 * pressed. An empty password sets invalid to 1 and fires the error text, colour and visibility
 * properties. Both setters notify the binding aspect in a finally block, using static join points
 * built when the class loads.
 */
package at.talrerix.ts.viewmodel.infobubble;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.ConfirmInfoBubble;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.viewattributes.OnSelectionChangedEvent;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;
import at.talrerix.ts.wording.Wording;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.aspects.PresentationModelAspect;
import org.robobinding.itempresentationmodel.ItemContext;

@PresentationModel
public class ConfirmPasswordBubblePresentationModel extends InfoBubbleItemPresentationModel
{
    public ConfirmInfoBubble mData;

    @Override
    public void onUpdateData(InfoBubble data, ItemContext itemContext)
    {
        super.onUpdateData(data, itemContext);

        mData = (ConfirmInfoBubble)mInfoBubbleData;
    }

    public boolean isPasswordVisible() { return false; }

    public boolean isPasswordErrorVisible() {
        // invalid 0 means no error; 1 is the only code that has its own message in getErrorText.
        return mData.invalid != 0;
    }

    public void setPasswordErrorVisible(boolean errorVisible)
    {
        try
        {
            // The argument is ignored: any call clears the error. That is why validatePassword
            // sets invalid to 1 only after calling this setter.
            mData.invalid = 0;
        }
        finally
        {
            // Runs in finally, so the aspect's after advice gets this instance and the setter's
            // join point even if the assignment throws, for example when mData is still null.
            PresentationModelAspect.aspectOf()
                    .ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225(this, setPasswordErrorVisibleJoinPoint);
        }
    }

    public int getMaxLength()
    {
        return PasswordValidator.getMaxLength();
    }

    public void onPasswordForgotClicked()
    {
        // Setting the flag lets the next button-one click pass without a password; onClick is told
        // 2.
        mData.forgotPwd = true;
        mData.onClick.call(2);
    }

    public String getPassword()
    {
        return mData.password;
    }

    public void setPassword(String newPassword)
    {
        try
        {
            mData.password = newPassword;
        }
        finally
        {
            PresentationModelAspect.aspectOf()
                    .ajc$after$org_robobinding_aspects_PresentationModelAspect$1$2690c225(this, setPasswordJoinPoint);
        }
    }

    public int getPasswordSeparatorColor(){
        // Any non-zero invalid code selects the red separator; getColor resolves the chosen
        // resource id into a colour.
        int color = (mData.invalid == 0)?R.color.oebb_grey_1:R.color.oebb_red_c3;
        return getColor(color);
    }

    public String getOldEmail() {
        return mData.eMail;
    }

    public boolean isEmailVisibility() {
        return mData.isEmailVisible;
    }

    public void onPassVisibilityChanged(OnSelectionChangedEvent event) {
    }

    @Override
    public void onButtonOneClick()
    {

        // Delete-account takes priority and skips validation. Otherwise validatePassword runs
        // first, so with an empty password and forgotPwd set, the error is still shown before the
        // click proceeds.
        if (mData.doDeleteAccount)
        {
            mData.onClick.call(3);
        }
        else if (validatePassword() || mData.forgotPwd)
        {
            // Cleared so that the next click is validated again.
            mData.forgotPwd = false;
            super.onButtonOneClick();
        }
    }

    public final boolean validatePassword()
    {
        if (getPassword() == null || getPassword().isEmpty())
        {
            setPasswordErrorVisible(true);

            mData.invalid = 1;
            // Fired only after invalid is set to 1, so the getters read the error state; on
            // success nothing is fired and any earlier error stays shown.
            changeSupport.firePropertyChange("passwordSeparatorColor");
            changeSupport.firePropertyChange("errorText");
            changeSupport.firePropertyChange("passwordErrorVisible");
            return false;
        }

        return true;
    }

    public String getErrorText()
    {
        switch (mData.invalid){
            // Only code 1 maps to a wording key; every other value, including 0, yields an empty
            // string.
            case 1: return Wording.getString("#settings.savedPaymentMethods.deleteFavorite.infobubble.login.error.passwordMissingDescription");
        }
        return "";
    }

    @Override
    public int getBodyLayout() {
        return R.layout.infobubble_body_password_confirm;
    }

    @Override
    public BaseViewModel getBodyModel() {
        return this;
    }

    static {
        // Runs before any instance exists, so the join points are set before a setter can use
        // them. The two fields below have no initializers; adding one would overwrite the values
        // assigned here.
        initJoinPoints();
    }

    public static JoinPoint.StaticPart setPasswordErrorVisibleJoinPoint;
    public static JoinPoint.StaticPart setPasswordJoinPoint;

    public static void initJoinPoints() {
        // The factory is given the source file name and class, and builds a static join point for
        // each of the two setters that notify the aspect.
        Factory factory = new Factory("ConfirmPasswordBubblePresentationModel.java", ConfirmPasswordBubblePresentationModel.class);
        setPasswordErrorVisibleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPasswordErrorVisible", "at.talrerix.ts.viewmodel.infobubble.ConfirmPasswordBubblePresentationModel", "boolean", "errorVisible", "", "void"), 48);
        setPasswordJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPassword", "at.talrerix.ts.viewmodel.infobubble.ConfirmPasswordBubblePresentationModel", "java.lang.String", "newPassword", "", "void"), 65);
    }

}
