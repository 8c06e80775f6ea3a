/*
 * Backs the body of a RoboBinding registration info bubble: form values live in the
 * RegisterInfoBubble handed to resetDataFromInfoBubble, while error flags, colors and visibilities
 * live in fields here, and changeSupport.firePropertyChange tells bound views to re-read derived
 * getters. Validation is lazy per input: a "manual triggered" flag is set on focus loss or on a
 * full check, and from then on the setter revalidates on each change. The discount-card path runs
 * from onCardnumberDone through startDiscountCardValidation to the REST validateCard call, whose
 * result picks which detail fields appear; revalidateAdvancedInputs then checks those fields by
 * card class. resetDataFromInfoBubble must run before binding reads any getter, since most of them
 * dereference infoBubble without a null check.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardValidationParameter;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.EmailValidator;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.RegisterInfoBubble;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.LinkifyExtra;
import at.talrerix.ts.utils.SexTypeSalutation;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.DiscountCardInputEvent;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;
import at.talrerix.ts.viewattributes.OnSelectionChangedEvent;
import at.talrerix.ts.viewattributes.OnTimeChangedEvent;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import at.talrerix.ts.views.BirthdayView;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.UserDataFacadeRestClient;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.adapterview.ItemClickEvent;
import org.robobinding.widget.view.ClickEvent;
import org.robobinding.widget.view.FocusChangeEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class RegisterBodyPresentationModel extends BaseViewModel {
    /**
     * Used as the log tag for the L.debug and L.error calls in the card validation code.
     */
    public static final String TAG = RegisterBodyPresentationModel.class.getSimpleName();
    /**
     * Holds the form data for the current bubble; it stays null until resetDataFromInfoBubble
     * assigns it, and almost every getter and setter reads or writes through it.
     */
    public RegisterInfoBubble infoBubble;

    /**
     * Shared by all instances and returned as is by getSalutationList; its positions are the ones
     * onSalutationChanged and getSalutationSelectedItem translate to and from SexType.
     */
    public static final List<String> salutationList;

    static {
        // The entries are copied into a new ArrayList once, when the class loads.
        salutationList = new ArrayList<>(SexTypeSalutation.salutationList());
    }

    //validation manual trigger flags
    public boolean emailValidationManualTriggered;
    /**
     * Like emailValidationManualTriggered above, these flags start false and are set on first
     * focus loss or by a full check; resetDataFromInfoBubble does not clear them, so once set they
     * stay set for this instance.
     */
    public boolean zipCodeValidationManualTriggered;
    public boolean pinCodeValidationManualTriggered;
    public boolean vcValidationManualTriggered;
    public boolean passwordValidationManualTriggered;
    /**
     * Set by onAdvancedBirthdaySet, revalidateAdvancedInputs and revalidateAdvancedBirthDateValid;
     * getAdvancedBirthdateDescColor shows the error color only after it is set.
     */
    public boolean birthdayValidationManualTriggered;

    /**
     * The enclosing bubble model; this body calls it for the submit action (onButtonOneClick), for
     * the button label and for mIsPopup when resizing.
     */
    public final RegisterBubblePresentationModel registerBubblePresentationModel;

    //main
    public boolean firstNameError;
    public boolean lastNameError;
    /**
     * Only isSalutationValid writes this, and only while the DATA_QUALITY_SELF_SERVICE toggle is
     * on.
     */
    public boolean salutationError;

    /**
     * Hold color ints picked from the palette below; they are plain fields, so views see changes
     * only when binding re-reads them.
     */
    public int emailSeparatorColor;
    public int emailErrorVisibility;
    public int passwordSeparatorColor;
    public int passwordErrorColor;
    public String passwordErrorText;
    public int passwordErrorVisibility;

    /**
     * The palette is fetched once through getColor in the constructor, and every color getter
     * returns one of these five values.
     */
    public final int separatorColor;
    public final int normalColor;
    public final int errorColor;
    public final int okColor;
    public final int warningColor;

    //discountCard
    public boolean discountCardDetailsVisibility = false;
    public boolean discountCardDetailsBirthdayViewVisibility = false;
    /**
     * Guard flag, true from startDiscountCardValidation until discountCardValidationFinished;
     * onHasDiscountCardClicked ignores clicks while it is set so the checkbox cannot reset the
     * form mid-request.
     */
    public boolean cardValidationInProgress;

    //normal
    public boolean normalBirthdayMissingError;
    public boolean normalBirthdayHasEntryError;
    /**
     * Kept here rather than in infoBubble, unlike the advanced birth date, which
     * getAdvancedDateTime reads from infoBubble.
     */
    public DateTime birthdayNormal;
    public boolean isNormalDateEmpty;

    //advanced
    public boolean advancedBirthdayMissingError;
    public boolean advancedBirthdayHasEntryError;
    public boolean isAdvancedDateEmpty;
    /**
     * Written by onCardnumberDone and discountCardValidationFinished; revalidateVC copies it into
     * discountCardDetailsVisibility.
     */
    public boolean isVcValid;
    public boolean isZipValid;
    public boolean isPinValid;

    //discountCardDetails
    public boolean discountCardDetailsPinVisibilty;
    public boolean discountCardDetailsITravelAloneVisibility;
    public boolean showDiscountCardDescriptionInErrorColor;
    /**
     * Class of the last card the server accepted; it is reset to none when the discount-card
     * checkbox toggles and selects the branch in revalidateAdvancedInputs.
     */
    public DiscountCard.CardProductClassEnum cardProductClassEnum = DiscountCard.CardProductClassEnum.none;
    /**
     * Set true after a school or business card validates, so binding can move focus to the PIN
     * field.
     */
    public boolean pinCodeFocus;
    /**
     * Bindable twin of cardValidationInProgress; startDiscountCardValidation and
     * discountCardValidationFinished set both together.
     */
    public boolean discountCardValidationInProgress = false;

    /**
     * The constructor reads no bubble data, so infoBubble is still null afterwards.
     */
    public RegisterBodyPresentationModel(RegisterBubblePresentationModel baseViewModel) {
        this.registerBubblePresentationModel = baseViewModel;

        separatorColor = getColor(R.color.inputfield_line);
        normalColor = getColor(R.color.font_standard_soft);
        errorColor = getColor(R.color.inputfield_font_error);
        okColor = getColor(R.color.font_general_success);
        warningColor = getColor(R.color.inputfield_font_warning);
    }

    /**
     * Puts the error display into its neutral state for a newly shown bubble; the password message
     * area is left visible in the normal color rather than hidden.
     */
    public void resetDataFromInfoBubble(RegisterInfoBubble infoBubble) {
        this.infoBubble = infoBubble;
        this.emailSeparatorColor = this.separatorColor;
        this.emailErrorVisibility = View.INVISIBLE;
        this.passwordSeparatorColor = this.separatorColor;
        this.passwordErrorColor = this.normalColor;
        this.passwordErrorVisibility = View.VISIBLE;

        this.firstNameError = false;
        this.lastNameError = false;

        this.normalBirthdayMissingError = false;
        this.normalBirthdayHasEntryError = false;

        this.advancedBirthdayMissingError = false;
        this.advancedBirthdayHasEntryError = false;

        // Both branches leave birthdayNormal equal to getUserBirthDate(), null included, so the
        // normal birthday prefill starts from the stored date.
        if (this.infoBubble.getUserBirthDate() != null) {
            this.birthdayNormal = infoBubble.getUserBirthDate();
        } else {
            this.birthdayNormal = null;
        }

        // Clears the card detail UI but keeps hasDiscountCard, the card number and
        // cardProductClassEnum; setUserPinCode("") also revalidates the PIN if its flag was set
        // earlier.
        this.setDiscountCardDetailsVisibility(false);
        this.setDiscountCardDetailsPinVisibilty(false);
        this.setDiscountCardHintText("");
        this.setUserPinCode("");
        this.setDiscountCardDetailsITravelAloneVisibility(false);

        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
    }

    /**
     * Pressing IME "done" submits the form through the parent's first button;
     * getLastNameImeOptions decides when the last name field offers "done".
     */
    public void onEditorAction(OnEditorActionEvent event) {
        if (event.getActionId() == EditorInfo.IME_ACTION_DONE) {
            this.registerBubblePresentationModel.onButtonOneClick();
        }
    }

    public String getEmail() {
        return this.infoBubble.getEmail();
    }

    /**
     * Revalidates on each change only after the email field first lost focus or
     * checkBaseInfosValidity ran, so no error appears while the address is first typed.
     */
    public void setEmail(String email) {
        infoBubble.setEmail(email);
        if (emailValidationManualTriggered) {
            isEmailValid();
        }
    }

    public String getPassword() {
        return this.infoBubble.getPassword();
    }

    /**
     * Unlike email, the password is checked on every change so the strength message updates as the
     * user types; case 4 in isPasswordValid stays in soft colors until
     * passwordValidationManualTriggered is set.
     */
    public void setPassword(String password) {
        infoBubble.setPassword(password);
        isPasswordValid();
    }

    /**
     * Losing focus arms live validation for the field and checks it once straight away; the other
     * focus handlers below follow the same pattern.
     */
    public void onEmailFocus(FocusChangeEvent event) {
        if (!event.isHasFocus()) {
            emailValidationManualTriggered = true;
            isEmailValid();
        }
    }

    public void onUserZipCodeFocus(FocusChangeEvent event) {
        if (!event.isHasFocus()) {
            zipCodeValidationManualTriggered = true;
            revalidateZipCode();
        }
    }

    public void onUserPinCodeFocus(FocusChangeEvent event) {
        if (!event.isHasFocus()) {
            pinCodeValidationManualTriggered = true;
            revalidatePinCode();
        }
    }

    /**
     * Accepts one to four characters with no trimming: "1234" passes, "12345" and "" fail. When
     * infoBubble or its zip code is null it returns false without touching isPinValid.
     */
    public final boolean revalidatePinCode() {
        if (infoBubble != null && infoBubble.getUserZipCode() != null) {
            String userPinCodeTrimmed = infoBubble.getUserPinCode();
            isPinValid = userPinCodeTrimmed.length() > 0 && userPinCodeTrimmed.length() < 5;
            // getPinDescColor derives from isPinValid, so it must be re-read after each check.
            changeSupport.firePropertyChange("pinDescColor");
            return isPinValid;
        } else {
            return false;
        }
    }

    public void onVcFocus(FocusChangeEvent event) {
        if (!event.isHasFocus()) {
            vcValidationManualTriggered = true;
            revalidateVC();
        }
    }

    public void onPasswordFocus(FocusChangeEvent event) {
        if (!event.isHasFocus()) {
            passwordValidationManualTriggered = true;
            isPasswordValid();
        }
    }

    public int getEmailSeparatorColor() {
        return this.emailSeparatorColor;
    }

    public void setEmailSeparatorColor(int color) {
        this.emailSeparatorColor = color;
    }

    public int getPasswordSeparatorColor() {
        return this.passwordSeparatorColor;
    }

    public void setPasswordSeparatorColor(int color) {
        this.passwordSeparatorColor = color;
    }

    public int getPasswordErrorColor() {
        return this.passwordErrorColor;
    }

    public void setPasswordErrorColor(int color) {
        this.passwordErrorColor = color;
    }

    /**
     * Derived from salutationError, which is why isSalutationValid fires
     * "salutationSeparatorColor" after changing it.
     */
    public int getSalutationSeparatorColor() {
        return this.salutationError ? this.errorColor : this.separatorColor;
    }

    public String getPasswordErrorText() {
        return this.passwordErrorText;
    }

    public void setPasswordErrorText(String passwordErrorText) {
        this.passwordErrorText = passwordErrorText;
    }

    public int getEmailErrorVisibility() {
        return this.emailErrorVisibility;
    }

    public void setEmailErrorVisibility(int visibility) {
        this.emailErrorVisibility = visibility;
    }

    public int getPasswordErrorVisibility() {
        return this.passwordErrorVisibility;
    }

    public void setPasswordErrorVisibility(int passwordErrorVisibility) {
        this.passwordErrorVisibility = passwordErrorVisibility;
    }

    /**
     * Delegates to PasswordValidator so the view's length limit and the validator share one value.
     */
    public int getMaxLength() {
        return PasswordValidator.getMaxLength();
    }

    /**
     * Empty input or input rejected by EmailValidator shows the error line and red separator; on
     * success the stored address is trimmed, so validation sees the untrimmed text and only a
     * valid address is rewritten.
     */
    public final boolean isEmailValid() {
        if (TextUtils.isEmpty(infoBubble.getEmail()) || !EmailValidator.validate(infoBubble.getEmail())) {
            this.setEmailSeparatorColor(this.errorColor);
            this.setEmailErrorVisibility(RelativeLayout.VISIBLE);
            return false;
        } else {
            this.setEmailSeparatorColor(this.separatorColor);
            this.setEmailErrorVisibility(RelativeLayout.INVISIBLE);
            infoBubble.setEmail(infoBubble.getEmail().trim());
            return true;
        }
    }

    /**
     * Maps the PasswordValidator.validate result code to display state and validity: codes 0, 1, 3
     * and 5 return true, codes 2, 4 and 6 return false. The message text is read from
     * PasswordValidator.getMessage() right after validate.
     */
    public final boolean isPasswordValid() {
        switch (PasswordValidator.validate(infoBubble.getPassword(), false)) {
            case 0:
                // Only hides the message; text and message color keep their previous values and
                // come back with the next visible result.
                this.setPasswordErrorVisibility(View.INVISIBLE);
                this.setPasswordSeparatorColor(this.separatorColor);
                return true;

            case 1:
                this.setPasswordErrorVisibility(View.VISIBLE);
                this.setPasswordErrorText(PasswordValidator.getMessage());
                this.setPasswordErrorColor(okColor);
                this.setPasswordSeparatorColor(this.separatorColor);
                return true;

            case 2:
                this.setPasswordErrorText(PasswordValidator.getMessage());
                this.setPasswordErrorColor(this.errorColor);
                this.setPasswordSeparatorColor(this.errorColor);
                this.setPasswordErrorVisibility(RelativeLayout.VISIBLE);
                return false;

            case 3:
                this.setPasswordErrorText(PasswordValidator.getMessage());
                this.setPasswordErrorColor(this.warningColor);
                this.setPasswordSeparatorColor(this.separatorColor);
                this.setPasswordErrorVisibility(RelativeLayout.VISIBLE);
                return true;

            case 4:
                this.setPasswordErrorText(PasswordValidator.getMessage());
                // Example: while typing before the first blur this code shows normalColor text and
                // the plain separator; after onPasswordFocus or checkBaseInfosValidity the same
                // code turns both red.
                this.setPasswordErrorColor(passwordValidationManualTriggered ? this.errorColor : this.normalColor);
                this.setPasswordSeparatorColor(passwordValidationManualTriggered ? this.errorColor : this.separatorColor);
                this.setPasswordErrorVisibility(RelativeLayout.VISIBLE);
                return false;

            case 5:
                this.setPasswordErrorText(PasswordValidator.getMessage());
                this.setPasswordErrorColor(this.warningColor);
                this.setPasswordSeparatorColor(this.separatorColor);
                this.setPasswordErrorVisibility(RelativeLayout.VISIBLE);
                return true;

            case 6:
                this.setPasswordErrorText(PasswordValidator.getMessage());
                this.setPasswordErrorColor(this.errorColor);
                this.setPasswordSeparatorColor(this.errorColor);
                this.setPasswordErrorVisibility(RelativeLayout.VISIBLE);
                return false;
        }

        // A code outside 0 to 6 leaves the display untouched and counts as invalid.
        return false;
    }

    /**
     * Arms email and password validation first, then uses non-short-circuit & so every check runs
     * and marks its field; for example, an empty email and an empty first name are both flagged in
     * one pass.
     */
    public boolean checkBaseInfosValidity() {
        emailValidationManualTriggered = true;
        passwordValidationManualTriggered = true;
        return isEmailValid() & isPasswordValid() & isOtherInputValid() & isSalutationValid();
    }

    /**
     * The disclaimer wording is filled with AGB_LINK through MessageFormat and then passed to
     * LinkifyExtra to produce a linked Spanned.
     */
    public Spanned getDisclaimerText() {
        return LinkifyExtra.addLinksHtmlAware(MessageFormat.format(Wording.getString("#registration.register.disclaimer"), ShoppingCartPresentationModel.AGB_LINK));
    }

    public boolean isDataPrivacyStatementVisible() {
        return FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_PRIVACY_STATEMENT_ENABLED);
    }

    /**
     * Each page flag compares the bubble's current state; a state such as
     * REG_CARD_VALIDATION_RETRY, set by onValidationFailedBecauseNetwork, makes all five of these
     * false.
     */
    public boolean isMainBodyVisible() {
        return this.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_NORMAL;
    }

    public boolean isAdvancedBodyVisible() {
        return this.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_ADVANCED;
    }

    public boolean isErrorBodyVisible() {
        return this.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_FAILED;
    }

    public boolean isPresequelBodyVisible() {
        return this.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_PRESEQUEL;
    }

    public boolean isSucceedBodyVisible() {
        return this.infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_SUCCEEDED;
    }

    /**
     * The checkbox shows only while the REGISTRATION_DISCOUNT_CARD_CHECKBOX_ENABLED feature toggle
     * is active.
     */
    public boolean isDiscountCardCheckboxVisibility() {
        return FeatureTogglesManager.isFeatureActive(FeatureKey.REGISTRATION_DISCOUNT_CARD_CHECKBOX_ENABLED);
    }

    public boolean isDiscountCardDetailsVisibility() {
        return this.discountCardDetailsVisibility;
    }

    public void setDiscountCardDetailsVisibility(boolean discountCardDetailsVisibility) {
        this.discountCardDetailsVisibility = discountCardDetailsVisibility;
    }

    public boolean isDiscountCardDetailsBirthdayViewVisibility() {
        return discountCardDetailsBirthdayViewVisibility;
    }

    public void setDiscountCardDetailsBirthdayViewVisibility(boolean discountCardDetailsBirthdayViewVisibility) {
        this.discountCardDetailsBirthdayViewVisibility = discountCardDetailsBirthdayViewVisibility;
    }

    public boolean isDiscountCardDetailsPinVisibilty() {
        return discountCardDetailsPinVisibilty;
    }

    public void setDiscountCardDetailsPinVisibilty(boolean discountCardDetailsPinVisibilty) {
        this.discountCardDetailsPinVisibilty = discountCardDetailsPinVisibilty;
    }

    public boolean isDiscountCardDetailsITravelAloneVisibility() {
        return discountCardDetailsITravelAloneVisibility;
    }

    public void setDiscountCardDetailsITravelAloneVisibility(boolean discountCardDetailsITravelAloneVisibility) {
        this.discountCardDetailsITravelAloneVisibility = discountCardDetailsITravelAloneVisibility;
    }

    /**
     * The page getters read infoBubble directly, so after the page state changes these
     * notifications make bound views re-query them.
     */
    public void resetBodyVisibility() {
        this.changeSupport.firePropertyChange("mainBodyVisible");
        this.changeSupport.firePropertyChange("advancedBodyVisible");
        this.changeSupport.firePropertyChange("errorBodyVisible");
        this.changeSupport.firePropertyChange("succeedBodyVisible");
    }

    /**
     * Toggles the flag stored in infoBubble; the selected state binds to isMigrateDataSelected.
     */
    public void onMigrateDataClicked() {
        this.setMigrateDataSelected(!this.infoBubble.isMigrateData());
    }

    public boolean isMigrateDataSelected() {
        return this.infoBubble.isMigrateData();
    }

    public void setMigrateDataSelected(boolean migrateData) {
        this.infoBubble.setMigrateData(migrateData);
    }

    /**
     * A null stored value counts as false, so the first click always selects the option.
     */
    public void onITravelAloneClicked() {
        if (this.infoBubble.isITravelAlone() == null) {
            this.setTravelAloneSelected(true);
        } else {
            this.setTravelAloneSelected(!this.infoBubble.isITravelAlone());
        }
    }

    /**
     * Gives binding a non-null value even when the bubble's stored Boolean is null.
     */
    public Boolean isTravelAloneSelected() {
        if (this.infoBubble.isITravelAlone() == null) {
            return false;
        } else {
            return this.infoBubble.isITravelAlone();
        }
    }

    public void setTravelAloneSelected(Boolean value) {
        this.infoBubble.setITravelAlone(value);
    }

    /**
     * Flips the discount-card checkbox and resets every card field, hides the detail sections and
     * the keyboard, then resizes the bubble; the payment card view ends up visible exactly when
     * the checkbox is now checked.
     */
    public void onHasDiscountCardClicked() {
        if (cardValidationInProgress) {
            return; // ignore while validation of card is in progress
        }

        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));

        setDiscountCardSelected(!this.getDiscountCardSelected());
        setDiscountCardDetailsITravelAloneVisibility(false);
        setDiscountCardValidationInProgress(false);

        setDiscountCardDetailsPinVisibilty(false);
        setDiscountCardDetailsVisibility(false);

        //Reset discount card view
        setUserPinCode("");
        setUserZipCode("");
        // The card number field is pre-filled with the current domain's search prefix when one is
        // set, otherwise cleared; when vcValidationManualTriggered is set this also runs
        // revalidateVC.
        if (AppManager.getCurrentDomain().getCardNumberSearchPrefix() != null) {
            setUserVcNumber(AppManager.getCurrentDomain().getCardNumberSearchPrefix());
        } else {
            setUserVcNumber("");
        }
        // Forgets the previously validated card class so revalidateAdvancedInputs treats the card
        // as not yet validated.
        cardProductClassEnum = DiscountCard.CardProductClassEnum.none;
        setDiscountCardHintText(getEnterDiscountCardHintText());

        setPaymentCardViewVisibility(getDiscountCardSelected());
        resetBubbleSize();
        resetRetryButtonText();
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void onNewsletterClicked(ClickEvent event) {
        // Toggles the subscription and marks the clicked view selected directly, without going
        // through a bound property.
        this.infoBubble.setSubscribeToNewsletter(!this.infoBubble.isSubscribeToNewsletter());
        event.getView().setSelected(this.infoBubble.isSubscribeToNewsletter());
    }

    public boolean getDiscountCardSelected() {
        return this.infoBubble.hasDiscountCard();
    }

    public void setDiscountCardSelected(boolean isSelected) {
        this.infoBubble.setHasDiscountCard(isSelected);
    }

    /**
     * Sends a RESIZE_BG event, typed POPUP or INLINE by the parent's mIsPopup, so the bubble
     * background follows sections that were just shown or hidden.
     */
    public void resetBubbleSize() {
        InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                .infoBubbleEventType(registerBubblePresentationModel.mIsPopup ? InfoBubbleEvent.InfoBubbleEventType.POPUP : InfoBubbleEvent.InfoBubbleEventType.INLINE)
                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.RESIZE_BG)
                .offCanvasBubble(true)
                .build());
    }

    /**
     * The selection event writes the visibility straight into infoBubble without firing a change.
     */
    public void onPassVisibilityChanged(OnSelectionChangedEvent event) {
        this.infoBubble.setPassVibile(event.select);
    }

    public boolean isPassVisible() {
        return this.infoBubble.isPassVibile();
    }

    public void setPassVisible(boolean passVisible) {
        this.infoBubble.setPassVibile(passVisible);
    }

    /**
     * setPassword("") runs isPasswordValid, and the lines after it then put the separator, message
     * color and visibility back to the neutral look, so their order matters; the normal birthday
     * flags are cleared without notifying the view.
     */
    public void resetPassword() {
        this.setPassVisible(false);
        this.setPassword("");
        this.setPasswordSeparatorColor(this.separatorColor);
        this.setPasswordErrorColor(this.normalColor);
        this.setPasswordErrorVisibility(View.VISIBLE);

        this.normalBirthdayHasEntryError = false;
        this.normalBirthdayMissingError = false;
    }

    public List<String> getSalutationList() {
        return salutationList;
    }

    /**
     * Inverse of onSalutationChanged: with the toggle off, MALE is position 1 and anything else
     * position 0; with it on, NONE, FEMALE and MALE are positions 0, 1 and 2.
     */
    public int getSalutationSelectedItem() {
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)) {
            if (this.infoBubble.getSexType() == SexType.MALE) {
                return 1;
            } else {
                return 0;
            }
        } else {
            switch (this.infoBubble.getSexType()) {
                case FEMALE:
                    return 1;
                case MALE:
                    return 2;
                default:
                    return 0;
            }
        }
    }

    /**
     * Choosing NONE only stores the value; FEMALE and MALE also call isSalutationValid so an error
     * shown earlier clears at once.
     */
    public void onSalutationChanged(ItemClickEvent event) {
        int value = event.getPosition();
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)) {
            // With the toggle off there is no "none" entry, so the position is shifted up by
            // one. Position 0 becomes 1, which sets FEMALE, and position 1 becomes 2, which sets
            // MALE.
            value++;
        }
        switch (value) {
            case 0:
                this.infoBubble.setSexType(SexType.NONE);
                break;
            case 1:
                this.infoBubble.setSexType(SexType.FEMALE);
                isSalutationValid();
                break;
            case 2:
                this.infoBubble.setSexType(SexType.MALE);
                isSalutationValid();
                break;
        }
    }

    public String getFirstName() {
        return this.infoBubble.getFirstName();
    }

    /**
     * Revalidates only while the error is showing, so typing can clear the error but never raises
     * it; last name below works the same way.
     */
    public void setFirstName(String firstName) {
        this.infoBubble.setFirstName(firstName);
        if (firstNameError) {
            revalidateNameInput();
        }
    }

    public String getLastName() {
        return this.infoBubble.getLastName();
    }

    public void setLastName(String lastName) {
        this.infoBubble.setLastName(lastName);
        if (lastNameError) {
            revalidateNameInput();
        }
    }

    /**
     * Last name gets "done" when no field follows it, meaning neither the advanced body nor the
     * birthday input is shown; otherwise it gets "next".
     */
    public Integer getLastNameImeOptions() {
        int value;
        if (!this.isAdvancedBodyVisible() && !this.isRememberBirthdayViewVisibility()) {
            value = EditorInfo.IME_ACTION_DONE;
        } else {
            value = EditorInfo.IME_ACTION_NEXT;
        }
        return value;
    }

    /**
     * Runs only while the birthday input is shown. With the validation toggle on, a missing date
     * is an error; with it off, only a date that exists, is not empty and had an invalid entry
     * counts, so leaving the birthday blank passes.
     */
    public final void validateNormalBirthDate() {
        if (this.isRememberBirthdayViewVisibility()) {
            if (FeatureTogglesManager.isFeatureActive(FeatureKey.REGISTER_BIRTHDATE_INPUT_VALIDATION_ENABLED)) {
                normalBirthdayMissingError = (this.birthdayNormal == null || (isNormalDateEmpty && normalBirthdayHasEntryError));
            } else {
                normalBirthdayMissingError = (this.birthdayNormal != null && !isNormalDateEmpty && normalBirthdayHasEntryError);
            }
            this.changeSupport.firePropertyChange("showNormalMissingBirthday");
        }
    }

    /**
     * Clears and recomputes the name errors, refreshes the birthday error, then fires every
     * property derived from them; when the birthday view is hidden normalBirthdayMissingError
     * keeps its last value, which resetDataFromInfoBubble sets false.
     */
    public final boolean isOtherInputValid() {
        this.firstNameError = false;
        this.lastNameError = false;

        this.validateNormalBirthDate();

        this.firstNameError = !this.isFirstNameValid();
        this.lastNameError = !this.isLastNameValid();

        this.changeSupport.firePropertyChange("firstNameErrorVisibility");
        this.changeSupport.firePropertyChange("lastNameErrorVisibility");
        this.changeSupport.firePropertyChange("firstNameSeparatorColor");
        this.changeSupport.firePropertyChange("lastNameSeparatorColor");

        this.changeSupport.firePropertyChange("showNormalMissingBirthday");
        this.changeSupport.firePropertyChange("normalBirthdateDescColor");

        this.changeSupport.firePropertyChange("lastNameImeOptions");

        return !(firstNameError || lastNameError || normalBirthdayMissingError);
    }

    /**
     * With the DATA_QUALITY_SELF_SERVICE toggle off this always passes and leaves salutationError
     * alone; with it on, NONE is an error.
     */
    public final boolean isSalutationValid() {
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)) {
            return true;
        }

        salutationError = infoBubble.getSexType() == SexType.NONE;

        this.changeSupport.firePropertyChange("salutationErrorVisibility");
        this.changeSupport.firePropertyChange("salutationSeparatorColor");

        return !salutationError;
    }

    /**
     * TextUtils.isEmpty rejects only null or zero length, so a name of spaces passes.
     */
    public final boolean isFirstNameValid() {
        return !TextUtils.isEmpty(infoBubble.getFirstName());
    }

    public final boolean isLastNameValid() {
        return !TextUtils.isEmpty(infoBubble.getLastName());
    }

    /**
     * Only clears errors, never raises them, and fires changes only for a field whose error was
     * just cleared.
     */
    public final void revalidateNameInput() {
        if (firstNameError) {
            firstNameError = !isFirstNameValid();
            if (!firstNameError) {
                this.changeSupport.firePropertyChange("firstNameErrorVisibility");
                this.changeSupport.firePropertyChange("firstNameSeparatorColor");
            }
        }
        if (lastNameError) {
            lastNameError = !isLastNameValid();
            if (!lastNameError) {
                this.changeSupport.firePropertyChange("lastNameErrorVisibility");
                this.changeSupport.firePropertyChange("lastNameSeparatorColor");
            }
        }
    }

    public int getFirstNameSeparatorColor() {
        return this.firstNameError ? this.errorColor : this.separatorColor;
    }

    public int getLastNameSeparatorColor() {
        return this.lastNameError ? this.errorColor : this.separatorColor;
    }

    /**
     * GONE rather than INVISIBLE, so the error row takes no space while hidden.
     */
    public int getFirstNameErrorVisibility() {
        return this.firstNameError ? View.VISIBLE : View.GONE;
    }

    public int getLastNameErrorVisibility() {
        return this.lastNameError ? View.VISIBLE : View.GONE;
    }

    public int getSalutationErrorVisibility() {
        return this.salutationError ? View.VISIBLE : View.GONE;
    }

    /**
     * Shown when the bubble asks for a birthday prefill or the REGISTER_BIRTHDATE_INPUT_ENABLED
     * toggle is active.
     */
    public boolean isRememberBirthdayViewVisibility() {
        return infoBubble.needBirthdayPrefill() ||
                FeatureTogglesManager.isFeatureActive(FeatureKey.REGISTER_BIRTHDATE_INPUT_ENABLED);
    }

    /**
     * Joda months run 1 to 12 and the time is fixed at 01:01 in the default zone; for example
     * makeDate(1990, 5, 17) gives 17 May 1990, 01:01.
     */
    public final DateTime makeDate(int year, int month, int day) {
        return new DateTime(year, month, day, 1, 1);
    }

    /**
     * INVALID_ENTRY marks a bad entry in a non-empty field; EMPTY_DATE clears that mark and, with
     * the validation toggle on, also drops birthdayNormal so validateNormalBirthDate reports it
     * missing. Other error types are ignored here.
     */
    public void onNormalDateInputIncorrect(BirthdayView.DateInputErrorEvent event) {
        switch (event.errorType) {
            case INVALID_ENTRY: {
                L.debug("BIRTHDAY CHANGED", "ERROR");
                normalBirthdayHasEntryError = true;
                isNormalDateEmpty = false;
                changeSupport.firePropertyChange("normalBirthdateDescColor");
                break;
            }
            case EMPTY_DATE: {
                L.debug("BIRTHDAY CHANGED", "EMPTY");
                if (FeatureTogglesManager.isFeatureActive(FeatureKey.REGISTER_BIRTHDATE_INPUT_VALIDATION_ENABLED)) {
                    birthdayNormal = null;
                }
                isNormalDateEmpty = true;
                normalBirthdayHasEntryError = false;
                changeSupport.firePropertyChange("normalBirthdateDescColor");
                break;
            }
        }
    }

    /**
     * Two-element list whose first entry is the missing-birthday flag and second is always false.
     */
    public List<Boolean> getShowNormalMissingBirthday() {
        return Arrays.asList(normalBirthdayMissingError, false);
    }

    public DateTime getNormalDateTime() {
        return birthdayNormal;
    }

    /**
     * Returns null once the field was emptied, so the view is not refilled from birthdayNormal,
     * which with the validation toggle off is still kept.
     */
    public DateTime getNormalDateToPrefill() {
        return isNormalDateEmpty ? null : birthdayNormal;
    }

    /**
     * Only a date not after now clears the entry error: picking today clears it, picking tomorrow
     * leaves it as it was.
     */
    public void onNormalBirthdaySet(OnTimeChangedEvent event) {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
        birthdayNormal = makeDate(event.getYear(), event.getMonth(), event.getDay());
        if (!birthdayNormal.isAfter(DateUtils.getNow())) {
            normalBirthdayHasEntryError = false;
        }
        isNormalDateEmpty = false;
        changeSupport.firePropertyChange("normalBirthdateDescColor");
    }

    /**
     * With the validation toggle off, red means a bad entry or a missing-error on a non-empty
     * field; with it on, either flag is enough.
     */
    public int getNormalBirthdateDescColor() {
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.REGISTER_BIRTHDATE_INPUT_VALIDATION_ENABLED)) {
            if (normalBirthdayHasEntryError || (!isNormalDateEmpty && normalBirthdayMissingError)) {
                return errorColor;
            } else {
                return normalColor;
            }
        } else {
            if (normalBirthdayMissingError || normalBirthdayHasEntryError) {
                return errorColor;
            } else {
                return normalColor;
            }
        }
    }

    /**
     * Replaces the date without firing a change, so bound views see it only on their next read.
     */
    public void resetNormalDate(DateTime date) {
        birthdayNormal = date;
    }

    /**
     * Every case marks the advanced birthday missing; only EMPTY_DATE marks the field empty and
     * clears the entry error, while INVALID_ENTRY and SOMETHING_EMPTY both count as bad entries.
     */
    public void onAdvancedDateInputIncorrect(BirthdayView.DateInputErrorEvent event) {
        switch (event.errorType) {
            case INVALID_ENTRY: {
                advancedBirthdayMissingError = true;
                L.debug("BIRTHDAY CHANGED", "ERROR");
                advancedBirthdayHasEntryError = true;
                isAdvancedDateEmpty = false;
                changeSupport.firePropertyChange("advancedBirthdateDescColor");
                break;
            }
            case EMPTY_DATE: {
                advancedBirthdayMissingError = true;
                L.debug("BIRTHDAY CHANGED", "EMPTY");
                isAdvancedDateEmpty = true;
                advancedBirthdayHasEntryError = false;
                changeSupport.firePropertyChange("advancedBirthdateDescColor");
                break;
            }
            case SOMETHING_EMPTY: {
                advancedBirthdayMissingError = true;
                L.debug("BIRTHDAY CHANGED", "SOMETHING_EMPTY");
                isAdvancedDateEmpty = false;
                advancedBirthdayHasEntryError = true;
                changeSupport.firePropertyChange("advancedBirthdateDescColor");
                break;
            }
        }
    }

    public List<Boolean> getShowAdvancedMissingBirthday() {
        return Arrays.asList(advancedBirthdayMissingError, false);
    }

    /**
     * The advanced date lives in infoBubble, the same value the card validation success handler
     * may prefill from the "me" passenger.
     */
    public DateTime getAdvancedDateTime() {
        return infoBubble.getUserBirthDate();
    }

    public void setAdvancedDateTime(DateTime birthdayAdvanced) {
        infoBubble.setUserBirthDate(birthdayAdvanced);
    }

    /**
     * Picking a date arms birthday validation and clears the missing error; the entry error clears
     * only when the date is not in the future.
     */
    public void onAdvancedBirthdaySet(OnTimeChangedEvent event) {
        birthdayValidationManualTriggered = true;
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
        infoBubble.setUserBirthDate(makeDate(event.getYear(), event.getMonth(), event.getDay()));
        if (!infoBubble.getUserBirthDate().isAfter(DateUtils.getNow())) {
            advancedBirthdayHasEntryError = false;
        }
        advancedBirthdayMissingError = false;
        isAdvancedDateEmpty = false;
        changeSupport.firePropertyChange("advancedBirthdateDescColor");
    }

    /**
     * Returns errorColor only when birthdayValidationManualTriggered and
     * advancedBirthdayMissingError are both set; for example, an empty date before any check stays
     * in normalColor.
     */
    public int getAdvancedBirthdateDescColor() {
        if (birthdayValidationManualTriggered && (!isAdvancedDateEmpty || birthdayValidationManualTriggered) && advancedBirthdayMissingError) {
            return errorColor;
        } else {
            return normalColor;
        }
    }

    public String getUserVcNumber() {
        return this.infoBubble.getUserVcNumber();
    }

    /**
     * After the first blur each edit runs revalidateVC, which sets the details visibility from
     * isVcValid rather than from the new text.
     */
    public void setUserVcNumber(String userVcNumber) {
        this.infoBubble.setUserVcNumber(userVcNumber);
        if (vcValidationManualTriggered) {
            revalidateVC();
        }
    }

    public String getDiscountCardHintText() {
        return this.infoBubble.getDiscountCardHintText();
    }

    public void setDiscountCardHintText(String discountCardHintText) {
        this.infoBubble.setDiscountCardHintText(discountCardHintText);
    }

    public String getUserZipCode() {
        return infoBubble.getUserZipCode();
    }

    /**
     * Live revalidation starts only after the first blur or revalidateAdvancedInputs.
     */
    public void setUserZipCode(String userZipCode) {
        infoBubble.setUserZipCode(userZipCode);
        if (zipCodeValidationManualTriggered) {
            revalidateZipCode();
        }
    }

    public String getUserPinCode() {
        return infoBubble.getUserPinCode();
    }

    /**
     * Live revalidation starts only after the first blur of the PIN field.
     */
    public void setUserPinCode(String userPinCode) {
        infoBubble.setUserPinCode(userPinCode);
        if (pinCodeValidationManualTriggered) {
            revalidatePinCode();
        }
    }

    /**
     * Arms the card-number, zip and birthday checks, then validates the fields the validated card
     * class requires and sets whether unredeemed vouchers transfer; with no discount card selected
     * it passes at once.
     */
    public boolean revalidateAdvancedInputs() {
        vcValidationManualTriggered = true;
        zipCodeValidationManualTriggered = true;
        birthdayValidationManualTriggered = true;

        if (this.getDiscountCardSelected()) {
            switch (cardProductClassEnum) {
                case school:
                case business: {
                    // School and business cards need only the PIN and never transfer unredeemed
                    // vouchers.
                    boolean pinValid = revalidatePinCode();
                    infoBubble.setTransferUserUnredeemedVouchers(false);
                    return pinValid;
                }
                case siemens:
                    infoBubble.setTransferUserUnredeemedVouchers(false);
                    return true;
                case vorteil:
                case oesterreich:
                case customercard: {
                    // Non-short-circuit & so birth date, zip and card number are all checked and
                    // flagged together.
                    boolean inputsValid = (revalidateAdvancedBirthDateValid() & revalidateZipCode() & revalidateVC());
                    infoBubble.setTransferUserUnredeemedVouchers(true);
                    return inputsValid;
                }
                // No validated class (for example, the server was never asked): the card is marked
                // invalid and the wrong-number hint shown.
                default: {
                    discountCardValidationFinished(false);
                    setDiscountCardHintText("#travelers.discount.wrongNumber");
                    infoBubble.setTransferUserUnredeemedVouchers(true);
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    public DiscountCard.CardProductClassEnum getCardProductClassForSelectedDiscountCard() {
        return cardProductClassEnum;
    }

    /**
     * The assignment makes the detail section visible exactly when the last card check succeeded
     * and returns that same value.
     */
    public final boolean revalidateVC() {
        return (discountCardDetailsVisibility = isVcValid);
    }

    /**
     * ok stores the entered number and starts server validation; faulty shows the wrong-data hint
     * in red; in_progress restores the default hint in normal color. Each case fires
     * "discountCardDescColor" at the end.
     */
    public void onCardnumberDone(DiscountCardInputEvent event) {
        L.debug(TAG, "onCardnumberDone ", event.toString());

        switch (event.getState()) {
            case ok:
                setDiscountCardHintText("");
                isVcValid = true;
                showDiscountCardDescriptionInErrorColor = false;
                infoBubble.setUserVcNumber(event.getValue());

                startDiscountCardValidation(event.getValue());
                break;
            case faulty:
                setDiscountCardHintText("#registration.register.error.wrongUserDataDescription");
                isVcValid = false;
                showDiscountCardDescriptionInErrorColor = true;
                break;
            case in_progress:
                setDiscountCardHintText(getEnterDiscountCardHintText());
                isVcValid = false;
                showDiscountCardDescriptionInErrorColor = false;
                break;
        }
        changeSupport.firePropertyChange("discountCardDescColor");
    }

    /**
     * Re-sends the number stored at the last ok input.
     */
    public void retryCardNumberValidation() {
        startDiscountCardValidation(infoBubble.getUserVcNumber());
    }

    /**
     * Matches the server's class string exactly and case-sensitively: "VORTEILSCARD" gives
     * vorteil, while "Vorteilscard", an unknown string or one rejected by Utils.isNullOrEmpty
     * gives none.
     */
    public static DiscountCard.CardProductClassEnum getCardProductClassEnum(DiscountCard card) {
        if (Utils.isNullOrEmpty(card.getCardProductClass())) {
            return DiscountCard.CardProductClassEnum.none;
        } else if (card.getCardProductClass().equals("SCHULcard")) {
            return DiscountCard.CardProductClassEnum.school;
        } else if (card.getCardProductClass().equals("BUSINESScard")) {
            return DiscountCard.CardProductClassEnum.business;
        } else if (card.getCardProductClass().equals("Siemens BC")) {
            return DiscountCard.CardProductClassEnum.siemens;
        } else if (card.getCardProductClass().equals("VORTEILSCARD")) {
            return DiscountCard.CardProductClassEnum.vorteil;
        } else if (card.getCardProductClass().equals("ÖSTERREICHcard")) {
            return DiscountCard.CardProductClassEnum.oesterreich;
        } else if (card.getCardProductClass().equals("CUSTOMERCARD")) {
            return DiscountCard.CardProductClassEnum.customercard;
        } else {
            return DiscountCard.CardProductClassEnum.none;
        }
    }

    /**
     * Marks validation in progress, hides payment and detail sections, clears the PIN and hint,
     * then calls validateCard with checkExpired set; callbacks are observed on the Android main
     * thread, where they update bound state.
     */
    public final void startDiscountCardValidation(String cardNumber) {
        cardValidationInProgress = true;
        setDiscountCardValidationInProgress(true);
        setPaymentCardViewVisibility(false);

        setDiscountCardDetailsVisibility(false);
        setDiscountCardDetailsPinVisibilty(false);
        setDiscountCardHintText("");
        setUserPinCode("");
        setDiscountCardDetailsITravelAloneVisibility(false);

        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
        resetBubbleSize();

        UserDataFacadeRestClient userDataFacade = FacadeRestClientProvider.getInstance().getUserDataFacade();

        userDataFacade.validateCard(DiscountCardValidationParameter.Builder.builder()
                .cardNumber(cardNumber)
                .checkExpired(true)
                .build(), true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DiscountCard>() {

                    @Override
                    public void call(DiscountCard card) {
                        L.debug(TAG, "validateCard", "result OK, card is valid! " + "card product class is: %s", card.getCardProductClass());
                        // Stored before anything else so revalidateAdvancedInputs sees the class
                        // even if later steps return early.
                        cardProductClassEnum = getCardProductClassEnum(card);

                        // Ends the in-progress state, shows the payment view, resets the button
                        // label and resizes before the class-specific sections appear.
                        discountCardValidationFinished(true);

                        // Chooses which detail inputs the card class needs; business differs from
                        // school only by also showing the travel-alone option.
                        switch (getCardProductClassEnum(card)) {
                            case school:
                                setDiscountCardDetailsBirthdayViewVisibility(true);
                                setDiscountCardDetailsPinVisibilty(true);
                                setPinCodeFocus(true);
                                break;
                            case business:
                                setDiscountCardDetailsBirthdayViewVisibility(true);
                                setDiscountCardDetailsPinVisibilty(true);
                                setPinCodeFocus(true);
                                setDiscountCardDetailsITravelAloneVisibility(true);
                                break;
                            case siemens:
                                setDiscountCardDetailsBirthdayViewVisibility(true);
                                break;
                            case vorteil:
                            case oesterreich:
                                setDiscountCardDetailsBirthdayViewVisibility(true);
                                setDiscountCardDetailsVisibility(true);
                                // Prefills from the shared "me" passenger only when the bubble has
                                // no birth date yet, so a date already entered is kept.
                                if (infoBubble.getUserBirthDate() == null) {
                                    HumanPassenger mePassenger = SharedDataBus.getInstance().getSharedData().getMePassenger();
                                    if (mePassenger != null && mePassenger.getBirthDate() != null) {
                                        infoBubble.setUserBirthDate(mePassenger.getBirthDate());
                                    }
                                }
                                break;
                            case customercard:
                                // For customer cards the birthday input is shown only when no date
                                // exists and the "me" passenger has none to prefill.
                                if (infoBubble.getUserBirthDate() == null && !isDiscountCardDetailsBirthdayViewVisibility()) {
                                    HumanPassenger mePassenger = SharedDataBus.getInstance().getSharedData().getMePassenger();
                                    if (mePassenger != null && mePassenger.getBirthDate() != null) {
                                        if (mePassenger.getBirthDate() != null) {
                                            infoBubble.setUserBirthDate(mePassenger.getBirthDate());
                                        }
                                    } else {
                                        setDiscountCardDetailsBirthdayViewVisibility(true);
                                    }
                                }
                                setDiscountCardDetailsVisibility(true);
                                break;
                            // A class that maps to none still arrives here after
                            // discountCardValidationFinished(true), so only the hint reports the
                            // wrong number.
                            default:
                                L.error(TAG, "validateCard", "invalid card product class");
                                setDiscountCardHintText("#travelers.discount.wrongNumber");
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        L.error(TAG, "validateCard", "got error");
                        discountCardValidationFinished(false);
                        resetRetryButtonText();
                        TsServerException ex = ErrorManager.getTsServerException(throwable);
                        if (ex != null && ex.getApiStatus() == 555 && !TextUtils.isEmpty(ex.getErrorResponse().getError().getMessage())) {
                            L.debug(TAG, "validateCard", "card is invalid");
                            setDiscountCardHintText(ex.getErrorResponse().getError().getMessage());
                        } else {
                            onValidationFailedBecauseNetwork();
                        }
                    }
                });
    }

    public boolean isPinCodeFocus() {
        return pinCodeFocus;
    }

    public void setPinCodeFocus(boolean pinCodeFocus) {
        this.pinCodeFocus = pinCodeFocus;
    }

    /**
     * Switches the bubble to the retry page and relabels the first button, so the next press can
     * call retryCardNumberValidation.
     */
    public final void onValidationFailedBecauseNetwork() {
        infoBubble.setPageShowed(RegisterInfoBubble.State.REG_CARD_VALIDATION_RETRY);
        registerBubblePresentationModel.setButtonOneText("#registration.register.retry");
        setDiscountCardHintText("#general.error.connectionDescription");
    }

    /**
     * Restores the default label after a retry state or a successful validation.
     */
    public void resetRetryButtonText() {
        registerBubblePresentationModel.setButtonOneText("#registration.register.register");
    }

    /**
     * Shared end of every validation attempt: clears the in-progress flags, shows the payment view
     * again, records validity and its description color, resets the label only on success, and
     * resizes the bubble.
     */
    public final void discountCardValidationFinished(boolean isVcValid) {
        setDiscountCardHintText("");
        cardValidationInProgress = false;
        setDiscountCardValidationInProgress(false);
        setPaymentCardViewVisibility(true);
        this.isVcValid = isVcValid;
        showDiscountCardDescriptionInErrorColor = !isVcValid;
        changeSupport.firePropertyChange("discountCardDescColor");
        if (isVcValid) {
            resetRetryButtonText();
        }

        resetBubbleSize();
    }

    /**
     * Spaces are removed before the length check, so 1 to 10 characters pass: "60 20" becomes
     * "6020" and passes, "   " becomes "" and fails, an 11-digit code fails.
     */
    public final boolean revalidateZipCode() {
        if (infoBubble != null && infoBubble.getUserZipCode() != null) {
            String userZipCodeTrimmed = infoBubble.getUserZipCode().replace(" ", "");
            isZipValid = userZipCodeTrimmed.length() > 0 && userZipCodeTrimmed.length() < 11;
            changeSupport.firePropertyChange("zipDescColor");
            return isZipValid;
        } else {
            return false;
        }
    }

    /**
     * The advanced birth date fails when absent, marked empty or holding a bad entry; both derived
     * properties are fired so text and color update together.
     */
    public final boolean revalidateAdvancedBirthDateValid() {
        birthdayValidationManualTriggered = true;
        advancedBirthdayMissingError = (infoBubble.getUserBirthDate() == null || isAdvancedDateEmpty || advancedBirthdayHasEntryError);
        changeSupport.firePropertyChange("showAdvancedMissingBirthday");
        changeSupport.firePropertyChange("advancedBirthdateDescColor");
        return !advancedBirthdayMissingError;
    }

    /**
     * Red only after faulty input or a failed validation, as set by onCardnumberDone and
     * discountCardValidationFinished.
     */
    public int getDiscountCardDescColor() {
        if (!showDiscountCardDescriptionInErrorColor) {
            return normalColor;
        } else {
            return errorColor;
        }
    }

    /**
     * Stays in normal color until the first blur or full check, so an untouched field is never
     * shown red; getPinDescColor follows the same rule.
     */
    public int getZipDescColor() {
        if (!zipCodeValidationManualTriggered || isZipValid) {
            return normalColor;
        } else {
            return errorColor;
        }
    }

    public int getPinDescColor() {
        if (!pinCodeValidationManualTriggered || isPinValid) {
            return normalColor;
        } else {
            return errorColor;
        }
    }

    public boolean getDiscountCardValidationInProgress() {
        return discountCardValidationInProgress;
    }

    public void setDiscountCardValidationInProgress(boolean discountCardValidationInProgress) {
        this.discountCardValidationInProgress = discountCardValidationInProgress;
    }

    /**
     * Stored in infoBubble and toggled around card validation by startDiscountCardValidation and
     * discountCardValidationFinished.
     */
    public boolean isPaymentCardViewVisibility() {
        return infoBubble.isPaymentCardViewVisibility();
    }

    public void setPaymentCardViewVisibility(boolean paymentCardViewVisibility) {
        infoBubble.setPaymentCardViewVisibility(paymentCardViewVisibility);
    }

    /**
     * Returned as a "#"-prefixed key of the form Wording.getString takes elsewhere here, not as
     * resolved text; the two getters below do the same.
     */
    public final String getEnterDiscountCardHintText() {
        return "#registration.register.default.DiscountcardDescription";
    }

    public String getHasDiscountCardDescriptionText() {
        return "#registration.register.hasDiscountcardDescription";
    }

    public String getHasDiscountCardText() {
        return "#registration.register.hasDiscountcard";
    }

    /**
     * Layout resources for the salutation spinner's drop-down rows and its selected item.
     */
    public int getRememberSalutationSpinnerDropDownLayout() {
        return R.layout.salutation_spinner_dropdown_item;
    }

    public int getRememberSalutationSpinnerItemLayout() {
        return R.layout.salutation_spinner_item;
    }
}
