/*
 * Drives a multi-page registration info bubble whose current page, held in a RegisterInfoBubble,
 * decides what the two buttons and the Android back button do. When built as a popup, the
 * constructor prefills the bubble from the shared main passenger; otherwise the data arrives later
 * through onUpdateData. Button handlers move between pages through the setTo methods, which set
 * title, message, icon and button texts and fire the loading and base layout property changes. On
 * the advanced page, valid input leads to triggerRegisterRequest, which shows the loading page and
 * sends the request on an io thread, ending on the succeeded or failed page. onActivate must run
 * before onDeactivate, because the back-button subscription created in one is released in the
 * other.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.os.Bundle;
import android.text.TextUtils;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.api.core.model.register.RegisterParameter;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.PasswordValidator;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.displayables.RegisterInfoBubble;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.interfaces.InfoBubbleModel;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.NetworkUtils;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@PresentationModel
public class RegisterBubblePresentationModel extends InfoBubbleItemPresentationModel implements InfoBubbleModel {

    public static final String TAG = RegisterBubblePresentationModel.class.getSimpleName();

    /**
     * Both colours are resolved once per instance. okColor marks the presequel, normal, advanced
     * and succeeded pages, and errorColor marks the failed page.
     */
    public final int okColor = getColor(R.color.ticketshop_green_3);
    public final int errorColor = getColor(R.color.ticketshop_verspaetung_c4_5);

    /**
     * Typed view of mInfoBubbleData, assigned only in the popup constructor or in onUpdateData.
     * The button handlers, the back handler and the visibility getters all dereference it, so one
     * of those two must have run first.
     */
    public RegisterInfoBubble infoBubble;
    /**
     * A new one is created on each onActivate, and onDeactivate unsubscribes it, so onDeactivate
     * depends on an earlier onActivate.
     */
    public CompositeSubscription subscription;

    /**
     * Chooses the POPUP or INLINE event type for both the hide event and the password-reset show
     * event.
     */
    public final boolean mIsPopup;

    public RegisterBodyPresentationModel registerBodyModel;

    public boolean isButtonPasswordResetVisible;
    /**
     * Used as attachedViewId when hideBubble addresses this bubble on the InfoBubbleBus.
     */
    public int communicationId;

    /**
     * The body model gets this instance so it can call back. The email is used only in popup mode;
     * a non-popup instance builds nothing here.
     */
    public RegisterBubblePresentationModel(boolean isPopup, String email) {
        if (registerBodyModel == null) {
            registerBodyModel = new RegisterBodyPresentationModel(this);
        }
        mIsPopup = isPopup;

        if (isPopup) {
            // mainHP may be null. Each prefill then falls back: empty names, a null birth date, no
            // discount card and a gender that depends on the toggle.
            final HumanPassenger mainHP = SharedDataBus.getInstance().getSharedData().getMePassenger();

            RegisterInfoBubble.Builder builder = new RegisterInfoBubble.Builder();
            builder.title("#offcanvas.register.header");
            builder.message("#registration.register.description");
            builder.buttonOneText("#registration.register.confirm");
            builder.buttonTwoText("#registration.register.cancel");
            builder.color(okColor);
            builder.icon("user_icon_white_22x22", okColor);
            builder.bodyExpanded(true);
            builder.pageShowed(RegisterInfoBubble.State.REG_NORMAL);
            builder.buttonTwoVisible(true);
            builder.offCanvasBubble(true);
            builder.firstName(mainHP != null ? mainHP.getFirstName() : "");
            builder.lastName(mainHP != null ? mainHP.getLastName() : "");
            builder.email(email);
            // we validate the prefil of the BirthDate to know the flow we will show to the user
            builder.needBirthdayPrefill(mainHP != null && mainHP.getBirthDate() != null);
            builder.userBirthDate(mainHP != null ? mainHP.getBirthDate() : null);
            // True only when the passenger exists and has a non-empty discount card collection.
            builder.hasDiscountCard(mainHP != null && !Utils.isNullOrEmpty(mainHP.getDiscountCards()));

            // use the main passenger gender; the fallback depends on the data quality self service toggle
            if(FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)){
                builder.sexType(mainHP != null ? mainHP.getGender() : SexType.NONE);
            }else{
                builder.sexType(mainHP != null ? mainHP.getGender() : SexType.FEMALE);
            }

            // The cast below assumes init leaves the built bubble in mInfoBubbleData.
            init(builder.build());
            // set the infoBubble to have references on the GUI classes
            infoBubble = (RegisterInfoBubble)mInfoBubbleData;
            // Copies the prefilled bubble fields into the body model so its inputs start with
            // them.
            registerBodyModel.resetDataFromInfoBubble(infoBubble);
        }
    }

    @Override
    public void onUpdateData(InfoBubble mInfoBubbleData, ItemContext assembler) {
        super.onUpdateData(mInfoBubbleData, assembler);

        infoBubble = (RegisterInfoBubble) this.mInfoBubbleData;
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE) && infoBubble.getSexType() == SexType.NONE){
            infoBubble.setSexType(SexType.FEMALE);
        }
        registerBodyModel.resetDataFromInfoBubble(infoBubble);
        registerBodyModel.getPresentationModelChangeSupport().refreshPresentationModel();
    }

    @Override
    public int getCommunicationId() {
        return communicationId;
    }

    @Override
    public void setCommunicationId(int id) {
        communicationId = id;
    }

    @Override
    public void setCommunicationTag(String communicationTag) {
    }

    @Override
    public int getBodyLayout() {
        return R.layout.infobubble_body_postcheckout_register;
    }

    @Override
    public String getCommunicationTag() {
        return null;
    }

    /**
     * Sends show(false) for the REGISTER bubble attached to communicationId. It always flags the
     * event as off-canvas, whatever infoBubble.offCanvasBubble holds.
     */
    public void hideBubble() {
        // Use the InfoBubbleBus to signal the bus to hide the bubble
        InfoBubbleBus.getInstance().send(
                new InfoBubbleEvent.Builder()
                        .infoBubbleEventType(mIsPopup ?
                                InfoBubbleEvent.InfoBubbleEventType.POPUP :
                                InfoBubbleEvent.InfoBubbleEventType.INLINE)
                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.REGISTER)
                        .attachedViewId(communicationId)
                        .show(false)
                        .offCanvasBubble(true)
                        .build()
        );
    }

    @Override
    public void onActivate(boolean initial) {
        super.onActivate(initial);

        subscription = new CompositeSubscription();

        // subscribe to the system android back button and overriding the behavior
        subscription.add(BlockingBackPressedBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent event) {
                        // Navigation event types other than BACK are ignored.
                        if (event.getEventType().equals(NavigationEvent.NavigationEventType.BACK)) {
                            if (infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_FAILED) {
                                onButtonOneClick();
                            } else {
                                onButtonTwoClick();
                            }
                        }
                    }
                }, RxUtils.stdErrorHandler));

    }

    @Override
    public BaseViewModel getBodyModel() {
        return registerBodyModel;
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Releases the back-button handler, so a deactivated model no longer reacts to back
        // presses.
        subscription.unsubscribe();
    }

    @Override
    public void onButtonOneClick() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));

        switch (infoBubble.getPageShowed()) {
            // setToAdvanced(true, true) collapses the body, waits 500 ms and copies the
            // normal-page birth date into the advanced page.
            case REG_NORMAL:
                // base view, not proceeing directly to advanced but check input validity first
                if(registerBodyModel.checkBaseInfosValidity()){
                    // register: normal info
                    setToAdvanced(true, true);
                }
                break;
            case REG_ADVANCED:
                // advanced, need to check validity first
                if(registerBodyModel.revalidateAdvancedInputs()){
                    // The request is sent only when revalidation of the advanced inputs passes.
                    triggerRegisterRequest();
                }
                break;
            // Without a connection, the retry click does nothing.
            case REG_CARD_VALIDATION_RETRY:
                // wrong, discount card number, retry button
                if (NetworkUtils.isInternetConnection()) {
                    registerBodyModel.retryCardNumberValidation();
                }
                break;
            case REG_PRESEQUEL:
                // prequel, go to base info
                setToNormal(false);
                break;
            // setToAdvanced(false, false) skips the collapse, uses a zero delay and keeps the
            // advanced birth date as the user left it.
            case REG_FAILED:
                // fail, go back to advanced view
                setToAdvanced(false, false);
                break;
            // Off-canvas bubbles close themselves. Inline ones pass control to onClick with index
            // 0, or do nothing if no callback is set.
            case REG_SUCCEEDED:
                // succeed, button ok, closes this
                if (infoBubble.offCanvasBubble) {
                    hideBubble();
                } else {
                    if (infoBubble.onClick != null) {
                        // Call the click event with index zero
                        infoBubble.onClick.call(0);
                    }
                }
                break;
        }
    }

    @Override
    public void onButtonTwoClick() {
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));

        switch (infoBubble.getPageShowed()) {
            // Off-canvas: cancel closes the bubble. Inline: it moves to the presequel page and
            // collapses the body first.
            case REG_NORMAL:
                // basic base info
                if (infoBubble.offCanvasBubble) {
                    // hide bubble (response to the cancel button)
                    hideBubble();
                } else {
                    // prequel
                    setToPresequel(true);
                }
                break;
            case REG_PRESEQUEL:
                // prequel, nothing
                break;
            case REG_ADVANCED:
                // go back to base info
                setToNormal(true);
                break;
            // Returns to the normal page with a collapse, the same as backing out of the advanced
            // page.
            case REG_CARD_VALIDATION_RETRY:
                // wrong card number, retry still possible
                setToNormal(true);
                break;
            // Off-canvas bubbles close. Inline ones go to the presequel page without collapsing
            // the body.
            case REG_FAILED:
                // went wrong, cancel button
                if (infoBubble.offCanvasBubble) {
                    hideBubble();
                } else {
                    setToPresequel(false);
                }
                break;
            case REG_SUCCEEDED:
                // succeed, close the off-canvas bubble
                if (infoBubble.offCanvasBubble) {
                    hideBubble();
                }
                break;
        }
    }

    /**
     * Introductory page: button two is hidden, so the only way on is button one, which leads to
     * the normal page. The page is set before resetBaseVisibility so the fired properties read the
     * new state.
     */
    public final void setToPresequel(boolean resetBodyAnimation) {
        if (resetBodyAnimation) {
            setBodyExpanded(false);
        }
        infoBubble.setPageShowed(RegisterInfoBubble.State.REG_PRESEQUEL);

        resetBaseVisibility();
        setTitleColor(okColor);
        setTitleText("#postcheckout.register.header");
        setMessage("#postcheckout.register.content");
        setInfoIcon(DrawableHelper.getDrawableByStringWithColor("bubble_info", okColor));
        setButtonOneText("#postcheckout.register.okbutton");
        setButtonTwoVisibility(false);
    }

    /**
     * Exposes PasswordValidator's maximum length to the binding.
     */
    public int getMaxLength() {
        return PasswordValidator.getMaxLength();
    }

    /**
     * After this, isLoadingVisible is true and isBaseLayoutVisible is false. Both buttons do
     * nothing on this page apart from hiding the keyboard.
     */
    public final void setToLoading() {
        setBodyExpanded(false);
        infoBubble.setPageShowed(RegisterInfoBubble.State.REG_LOADING);

        resetBaseVisibility();
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.SCROLL_TO_TOP));
    }

    /**
     * The body's expansion is left as setToLoading left it. Only the texts and the body visibility
     * change.
     */
    public final void setToSucceed() {
        infoBubble.setPageShowed(RegisterInfoBubble.State.REG_SUCCEEDED);
        resetBaseVisibility();
        setTitleColor(okColor);
        setTitleText("#registration.register.notification");
        // MessageFormat substitutes the bubble's email for argument {0} of the looked-up wording.
        setMessage(MessageFormat.format(Wording.getString("#registration.register.registered"), infoBubble.getEmail()));
        setButtonOneText("#registration.register.okay");
        setButtonTwoVisibility(false);
        registerBodyModel.resetBodyVisibility();
    }

    /**
     * The server's title and message are used only when the exception, its response, its error and
     * a non-empty message are all present. For example, a null exception falls through to the
     * generic connection texts. Button one then leads back to the advanced page.
     */
    public final void setToSomethingWrong(TsServerException e) {
        infoBubble.setPageShowed(RegisterInfoBubble.State.REG_FAILED);
        resetBaseVisibility();
        if(e != null && e.getErrorResponse() != null && e.getErrorResponse().getError() != null && !Utils.isNullOrEmpty(e.getErrorResponse().getError().getMessage())){
            setTitleText(e.getErrorResponse().getError().getTitle());
            setMessage(e.getErrorResponse().getError().getMessage());
        }
        else{
            setTitleText("#general.error.noInternetConnection.title");
            setMessage("#offcanvas.login.error.connectionDescription");
        }
        setTitleColor(errorColor);
        setInfoIcon(DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", errorColor));
        setButtonOneText("#registration.register.edit");
        setButtonTwoText("#registration.register.cancel");
        setButtonTwoVisibility(true);
        registerBodyModel.resetBodyVisibility();
    }

    /**
     * The register bubble is hidden at once. The password-reset bubble, attached to the login
     * off-canvas view and given the email under "key_email", is shown 400 ms later.
     */
    public void onButtonPasswordResetClick() {
        hideBubble();
        final Bundle b = new Bundle();
        b.putString("key_email", infoBubble.getEmail());

        RxUtils.delay(400, new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                InfoBubbleBus.getInstance().send(
                        new InfoBubbleEvent.Builder()
                                .infoBubbleEventType(mIsPopup ?
                                        InfoBubbleEvent.InfoBubbleEventType.POPUP :
                                        InfoBubbleEvent.InfoBubbleEventType.INLINE)
                                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.PASSWORD_RESET)
                                .attachedViewId(R.id.offCanvasView_login)
                                .attachedView(null)
                                .extraData(b)
                                .show(true)
                                .offCanvasBubble(true)
                                .build()
                );
            }
        });
    }

    public boolean isButtonPasswordResetVisibility() {
        return isButtonPasswordResetVisible;
    }

    /**
     * The work runs in a delayed callback: 500 ms after the collapse when animating, otherwise
     * with no delay.
     */
    public final void setToAdvanced(final boolean resetBirthDate, boolean animate) {
        if (animate) {
            setBodyExpanded(false);
        }
        // The third argument reaches the callback as expand. It is read when the delay is
        // scheduled, after the optional collapse. For example, if setBodyExpanded(false) has
        // cleared bodyExpanded, expand is true and the body reopens after 500 ms.
        RxUtils.delay(animate ? 500 : 0, new Action1<Boolean>() {
            @Override
            public void call(Boolean expand) {
                infoBubble.setPageShowed(RegisterInfoBubble.State.REG_ADVANCED);
                setTitleColor(okColor);
                setTitleText("#offcanvas.register.header");
                setMessage("#registration.register.description");
                setInfoIcon(DrawableHelper.getDrawableByStringWithColor("user_icon_white_22x22", okColor));
                registerBodyModel.resetRetryButtonText();
                setButtonTwoText("#registration.register.back");
                setButtonTwoVisibility(true);

                if (resetBirthDate) {
                    // When getNormalDateToPrefill is non-null, the advanced date becomes a new
                    // DateTime built from getNormalDateTime; otherwise it is cleared to null.
                    registerBodyModel.setAdvancedDateTime(registerBodyModel.getNormalDateToPrefill() != null ? new DateTime(registerBodyModel.getNormalDateTime()) : null);
                }

                registerBodyModel.resetBodyVisibility();

                setBodyExpanded(expand);

                // 320 ms after the expansion call, the body model recomputes the bubble size.
                RxUtils.delay(320, new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        registerBodyModel.resetBubbleSize();
                    }
                });

            }
        }, !mInfoBubbleData.bodyExpanded);
    }

    /**
     * Uses the same delay and expand scheme as setToAdvanced. Button two reads cancel for
     * off-canvas bubbles and back for inline ones.
     */
    public final void setToNormal(boolean resetBodyAnimation) {
        resetBaseVisibility();
        if (resetBodyAnimation) {
            setBodyExpanded(false);
        }
        RxUtils.delay(resetBodyAnimation ? 500 : 0, new Action1<Boolean>() {
            @Override
            public void call(Boolean expand) {
                // The body model's password is reset on each entry to this page.
                registerBodyModel.resetPassword();
                infoBubble.setPageShowed(RegisterInfoBubble.State.REG_NORMAL);
                setButtonOneText("#registration.register.confirm");
                if (infoBubble.offCanvasBubble) {
                    setButtonTwoText("#registration.register.cancel");
                } else {
                    setButtonTwoText("#registration.register.back");
                }
                setButtonTwoVisibility(true);
                registerBodyModel.resetBodyVisibility();
                setBodyExpanded(expand);

            }
        }, !mInfoBubbleData.bodyExpanded);
    }

    /**
     * Makes the bindings re-query isLoadingVisible and isBaseLayoutVisible. Both derive from the
     * page state, so exactly one of them is true.
     */
    public final void resetBaseVisibility() {
        changeSupport.firePropertyChange("loadingVisible");
        changeSupport.firePropertyChange("baseLayoutVisible");
    }

    /**
     * Every parameter is read from the bubble. migrateData gates the remembered passengers JSON,
     * the voucher ids and the user settings.
     */
    public final void triggerRegisterRequest() {
        String email = infoBubble.getEmail();
        final boolean migrateData = infoBubble.isMigrateData();

        RegisterParameter.Builder registerParameterBuilder = new RegisterParameter.Builder();
        registerParameterBuilder.salutation(infoBubble.getSexType());
        registerParameterBuilder.firstName(infoBubble.getFirstName());
        registerParameterBuilder.lastName(infoBubble.getLastName());
        registerParameterBuilder.transferData(migrateData);
        registerParameterBuilder.passengers(infoBubble.isMigrateData() ? App.getContext().getRememberedPassengerManager().getRememberedPassengersAsJson() : null);

        registerParameterBuilder.password(infoBubble.getPassword());
        registerParameterBuilder.email(email);
        // Voucher ids are sent only when migrating and the vouchers are transferable; otherwise an
        // empty array is sent. For example, migrating with non-transferable vouchers still sends
        // an empty array.
        registerParameterBuilder.unReedemedCouponsIds(infoBubble.isMigrateData() && infoBubble.isUserUnredeemedVouchersTranseferable() ? infoBubble.getUnredeemedVouchersIds() : new String[]{});
        registerParameterBuilder.subscribeToNewsletter(infoBubble.isSubscribeToNewsletter());
        if (migrateData) {
            registerParameterBuilder.settings(SharedUserPrefsUtility.getUserSettings());
        }
        if (infoBubble.getUserBirthDate() != null) {
            // Sent only when a birth date is set, formatted with the yyyy_MM_dd pattern.
            registerParameterBuilder.birthDate(DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd, infoBubble.getUserBirthDate()));
        }
        // Card number, PIN, travel manager and zip code are sent only for users with a discount
        // card. The PIN is added only when non-empty.
        if (infoBubble.hasDiscountCard()) {
            registerParameterBuilder.cardNumber(infoBubble.getUserVcNumber());
            if(!TextUtils.isEmpty(infoBubble.getUserPinCode())){
                registerParameterBuilder.cardPin(infoBubble.getUserPinCode());
            }

            // travelManager has three outcomes: with the option visible, it is the negation of
            // isITravelAlone, or true when that answer is null; with the option hidden, it is
            // null. For example, isITravelAlone true gives false.
            if(registerBodyModel.isDiscountCardDetailsITravelAloneVisibility()){
                if(infoBubble.isITravelAlone() != null){
                    registerParameterBuilder.travelManager(!infoBubble.isITravelAlone());
                }else{
                    registerParameterBuilder.travelManager(true);
                }
            }else{
                registerParameterBuilder.travelManager(null);
            }

            // Spaces are removed before parsing, so "6 020" becomes 6020 and leading zeros are
            // lost. A non-numeric zip throws NumberFormatException out of this method before
            // setToLoading, so no request is sent.
            if(!TextUtils.isEmpty(infoBubble.getUserZipCode())){
                String zipCode = infoBubble.getUserZipCode();
                try {
                    if (!TextUtils.isEmpty(zipCode)) {
                        registerParameterBuilder.zipCode(Long.parseLong(zipCode.replace(" ", "").trim()));
                    }
                } catch (NumberFormatException numberFormatException) {
                    throw numberFormatException;
                }
            }

        }
        // The loading page is shown before the request starts.
        setToLoading();
        RegisterParameter registerParameters = registerParameterBuilder.build();

        // Runs on the io scheduler and delivers on the main thread, because both callbacks change
        // bound view state. If the throwable maps to no TsServerException, the failed page shows
        // the generic connection error.
        FacadeRestClientProvider.getInstance().getUserDataFacade().customerRegistration(registerParameters).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(Object user) {
                        L.debug(TAG, " REGISTER", "RESPONSE OK");
                        // The response object is only logged as OK and then ignored.
                        setToSucceed();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TsServerException ex = ErrorManager.getTsServerException(throwable);
                        setToSomethingWrong(ex);
                    }
                }
        );
    }

    /**
     * Complements isBaseLayoutVisible; both are refreshed through resetBaseVisibility.
     */
    public boolean isLoadingVisible() {
        return infoBubble.getPageShowed() == RegisterInfoBubble.State.REG_LOADING;
    }

    public boolean isBaseLayoutVisible() {
        return infoBubble.getPageShowed() != RegisterInfoBubble.State.REG_LOADING;
    }

}
