/*
 * Hosts the animated card payment form: a drawn card that mirrors the user's input and turns
 * between front and back, with the input fields, pay button and scan button below it. onCreate
 * builds a CardPresenterImpl from the fragment arguments. onCreateView binds the host
 * PaymentActivity and a progress dialog, then asks the presenter to set up the UI, and
 * setupWholeUI or setupSecurityCodeOnlyUI inflate the views. From then on the presenter drives the
 * form through the view methods here, most of which forward to cardComponent (the drawn card) or
 * cardInputComponent (the fields). On pay, validateUserInput checks the fields and hands
 * normalised card data back to the presenter.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.validator.CardInputValidator;
import de.evlabex.paymentsdk.helpers.validator.CardInputValidator.CURRENT_FOCUS_HOLDER;
import de.evlabex.paymentsdk.helpers.validator.CardInputValidatorResponseListener;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.models.EvlabexPayment;
import de.evlabex.paymentsdk.ui.activity.PaymentActivity;
import de.evlabex.paymentsdk.ui.presenter.CardPresenter;
import de.evlabex.paymentsdk.ui.presenter.CardPresenterImpl;
import de.evlabex.paymentsdk.ui.view.AnimatedCardView;
import de.evlabex.paymentsdk.ui.view.CardView;
import de.evlabex.paymentsdk.ui.widgets.cardform.animated.AnimatedCardComponent;
import de.evlabex.paymentsdk.ui.widgets.cardform.animated.CardInputDataComponent;

import java.util.Set;

import static de.evlabex.paymentsdk.helpers.validator.CardInputValidator.CURRENT_FOCUS_HOLDER.CARD_HOLDER;
import static de.evlabex.paymentsdk.helpers.validator.CardInputValidator.CURRENT_FOCUS_HOLDER.CARD_NUMBER;
import static de.evlabex.paymentsdk.helpers.validator.CardInputValidator.CURRENT_FOCUS_HOLDER.EXP_DATE;
import static de.evlabex.paymentsdk.helpers.validator.CardInputValidator.CURRENT_FOCUS_HOLDER.SEC_CODE;

public class AnimatedCardFragment extends UIFragment implements AnimatedCardView, CardView {

    /**
     * Both components are created in setupLayout and stay null until then, so every method that
     * forwards to them must run after setupWholeUI or setupSecurityCodeOnlyUI.
     */
    public AnimatedCardComponent cardComponent;
    public CardInputDataComponent cardInputComponent;
    public CardPresenter cardPresenter;

    /**
     * Container the inflated layout supplies; setupLayout adds the card and input components to
     * it, and the scan button show/hide methods look their wrapper up through it.
     */
    public LinearLayout componentWrapper;

    public ImageView scanCardIcon;
    public TextView scanCardLabel;
    public View scanCardWrapper;

    /**
     * Receives the results of CardInputValidator.validateCardUserInput in validateUserInput. Error
     * callbacks go to the matching setError method. Focus requests first turn the card to the face
     * the field belongs to: the security code is on the back, the other three fields are on the
     * front.
     */
    public CardInputValidatorResponseListener validatorListener = new CardInputValidatorResponseListener() {

        @Override
        public void onErrorCardHolder(@StringRes int errorId) {
            setErrorCardHolder(errorId);
        }

        @Override
        public void onErrorCardNumber(@StringRes int errorId) {
            setErrorCardNumber(errorId);
        }

        @Override
        public void onErrorExpDate(@StringRes int errorId) {
            setErrorExpDate(errorId);
        }

        @Override
        public void onErrorSecurityCode(@StringRes int errorId) {
            setErrorSecurityCode(errorId);
        }

        @Override
        public void requestFocusCardHolder() {
            animateCardFront();
            cardInputComponent.getCardHolder().requestFocus();
        }

        @Override
        public void requestFocusCardNumber() {
            animateCardFront();
            cardInputComponent.getCardNumber().requestFocus();
        }

        @Override
        public void requestFocusExpDate() {
            animateCardFront();
            cardInputComponent.getExpDate().requestFocus();
        }

        @Override
        public void requestFocusSecurityCode() {
            animateCardBack();
            cardInputComponent.getSecurityCode().requestFocus();
        }
    };

    public AnimatedCardFragment() {
    }

    /**
     * The argument keys written here must match those initPresenter reads back. The style, default
     * style and payment are stored as Serializable, so those classes must be serializable for the
     * Bundle to hold them.
     */
    public static AnimatedCardFragment newInstance(PaymentPageStyle style, PaymentPageStyle defaultStyle, EvlabexPayment payment, String locale) {
        Bundle b = new Bundle();
        b.putSerializable("TAG_STYLE", style);
        b.putSerializable("TAG_DEFAULT_STYLE", defaultStyle);
        b.putSerializable("TAG_PAYMENT", payment);
        b.putString("TAG_LOCALE", locale);

        AnimatedCardFragment fragment = new AnimatedCardFragment();
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void applyTypeface(Typeface typeface) {
        payButton.setTypeface(typeface);
        orderTotalLabel.setTypeface(typeface);
        scanCardLabel.setTypeface(typeface);
        cardInputComponent.applyCustomFont(typeface);
    }

    /**
     * An unrecognised number gets a plain background (false) on the drawn card, whatever its
     * length.
     */
    @Override
    public void adjustUnknownCardNumber(String text, Set<CardType> possibleCardTypes) {
        cardInputComponent.adjustUnknownCardNumber(text, possibleCardTypes);
        cardComponent.updateBackgroundImage(false);
    }

    @Override
    public void animateCard() {
        cardComponent.animateCard();
    }

    /**
     * The validation calls report back through the presenter rather than returning a result here.
     */
    @Override
    public void animateCardBack() {
        cardComponent.animateCardBack();
        // Turning to the back validates the expiry date, and the holder once it has been entered,
        // so their errors show as soon as the user leaves that face.
        if (!cardInputComponent.getCardHolderAsText().isEmpty()) {
            cardPresenter.validateCardHolder(cardInputComponent.getCardHolderAsText());
        }
        cardPresenter.validateCardExpDate(cardInputComponent.getExpDateAsText());
    }

    @Override
    public void animateCardFront() {
        cardComponent.animateCardFront();
    }

    /**
     * Keeps the input field and the drawn card label in step, so both show the same expiry format.
     */
    @Override
    public void appendSlashToExpDate(boolean appendSlashToExpDate) {
        cardInputComponent.appendSlashToExpDate(appendSlashToExpDate);
        cardComponent.appendSlashToExpDate(appendSlashToExpDate);
    }

    @Override
    public void cancelPayment() {
        if (activity != null) {
            activity.cancelPayment();
        }
    }

    @Override
    public void cardHolderClearError() {
        cardInputComponent.cardHolderClearError();
    }

    /**
     * Focus moves on to the expiry field only when the completed number is valid; an invalid one
     * leaves the user in the number field.
     */
    @Override
    public void cardNumberComplete(boolean isValid) {
        if (isValid) {
            cardInputComponent.showExpirationDateField();
        }
    }

    @Override
    public void cardNumberInvalid() {
        cardInputComponent.cardNumberSetErrorColor();
    }

    @Override
    public void cardNumberSetDefaultColor() {
        cardInputComponent.cardNumberSetDefaultColor();
    }

    @Override
    public void cardNumberSetText(String cardNumber) {
        cardInputComponent.cardNumberSetText(cardNumber);
    }

    @Override
    public void disablePayButton() {
        if (payButton != null) {
            payButton.setEnabled(false);
        }
    }

    @Override
    public void expDateClearError() {
        cardInputComponent.expDateSetClearError();
    }

    @Override
    public void expDateComplete() {
        cardInputComponent.showSecurityCodeField();
    }

    @Override
    public void expDateSetDate(String expDate) {
        cardInputComponent.expDateSetDate(expDate);
    }

    /**
     * The background switches on as soon as one character exists. For example, "4" gives true and
     * "" gives false, so clearing the field restores the empty card look.
     */
    @Override
    public void formatCardNumber(String cardNumber, @Nullable int[] formatSpec) {
        cardInputComponent.formatCardNumber(cardNumber, formatSpec);
        cardComponent.updateBackgroundImage(cardNumber.length() > 0);
    }

    @Override
    public void hideAmount() {
        hideAmountLabels();
    }

    @Override
    public void hideCardHolderField() {
    }

    @Override
    public void hideCardNumberField() {
    }

    /**
     * Looks the wrapper up by id rather than through the scanCardWrapper field, so it works on
     * whatever componentWrapper currently holds.
     */
    @Override
    public void hideScanButton() {
        componentWrapper.findViewById(R.id.paymentsdk_scan_card_wrapper).setVisibility(View.GONE);
    }

    @Override
    public void initDatePicker(PaymentPageStyle style) {
    }

    /**
     * A silent payment passes true and no card data. All four card values are null, so the
     * presenter must take them from elsewhere.
     */
    @Override
    public void invokeSilentPayment() {
        cardPresenter.makeTransaction(activity, true, null, null, null, null);
    }

    /**
     * 123 is the request code startScanner uses. resultCode is not checked: a scan counts only
     * when the returned Intent is recognised as a scanner result, so a cancelled scan with no data
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {

            if (data != null && CardScannerHelper.isCardScannerResult(data)) {
                CardScannerHelper.CardScannerDataBundle scanResult = CardScannerHelper.getCardScannerData(data);
                cardPresenter.onCardScannerResponse(scanResult);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The presenter must exist before onCreateView, which calls cardPresenter.setupUI().
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    /**
     * The cast throws ClassCastException if the host is not a PaymentActivity. The activity and
     * the progress dialog are set before setupUI because the UI setup and later calls use them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (PaymentActivity) getActivity();
        progressDialog = new ProgressDialog(activity);

        cardPresenter.setupUI();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onErrorParentTransactionIDNotSet() {
    }

    @Override
    public void secCodeComplete() {
        cardInputComponent.showCardHolderField();
    }

    @Override
    public void secCodeSetText(String secCode) {
        cardInputComponent.secCodeSetText(secCode);
    }

    @Override
    public void securityCodeClearError() {
        cardInputComponent.securityCodeClearError();
    }

    @Override
    public void selectCardHolder() {
        cardInputComponent.showCardHolderField();
    }

    @Override
    public void selectCardNumber() {
        cardInputComponent.showCardNumberField();
    }

    @Override
    public void selectExpDate() {
        cardInputComponent.showExpirationDateField();
    }

    @Override
    public void selectSecurityCode() {
        cardInputComponent.showSecurityCodeField();
    }

    @Override
    public void setErrorCardHolder(@StringRes int errorId) {
        cardInputComponent.setErrorCardHolder(errorId);
    }

    @Override
    public void setErrorCardNumber(@StringRes int errorId) {
        cardInputComponent.setErrorCardNumber(errorId);
    }

    @Override
    public void setErrorExpDate(@StringRes int errorId) {
        cardInputComponent.setErrorExpDate(errorId);
    }

    @Override
    public void setErrorSecurityCode(@StringRes int errorId) {
        cardInputComponent.setErrorSecurityCode(errorId);
    }

    @Override
    public void setIconForCardNumber(int resourceId) {
        cardComponent.updateCardTypeIcon(resourceId);
    }

    @Override
    public void setLengthForSecurityCodeField(int length) {
        cardInputComponent.setLengthForSecurityCodeField(length);
    }

    /**
     * The flag is negated: passing true gives setIsSecCodeFieldVisible(false), and false gives
     * setIsSecCodeFieldVisible(true).
     */
    @Override
    public void setSecurityCodeIsRequired(boolean optional) {
        cardInputComponent.setIsSecCodeFieldVisible(!optional);
    }

    /**
     * Builds the reduced form for paying with a stored card, where only the security code is
     * entered. The components hide their other fields, and the presenter decides whether to show a
     * masked number. No scan click listener is attached in this mode.
     */
    @Override
    public void setupSecurityCodeOnlyUI(PaymentPageStyle style, PaymentPageStyle defaultStyle) {
        setupLayout(true);

        initTextWatchers();
        setupPayClickListener();

        cardInputComponent.hideFields();
        cardComponent.hideFields();
        cardPresenter.checkIfShowMaskedCardNumber();

        setupPayClickListener();

        // The Handler is bound to the calling thread's looper. The security code field is selected
        // 1500 ms later, after the layout has been added, rather than during setup.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                cardPresenter.securityCodeFieldSelected();
            }
        }, 1500);

        applyStyles(style, defaultStyle);
    }

    /**
     * setupLayout must come first, because the text watchers, the click listeners and the styles
     * all use the views it creates.
     */
    @Override
    public void setupWholeUI(PaymentPageStyle style, PaymentPageStyle defaultStyle) {
        setupLayout(false);

        initTextWatchers();
        setupPayClickListener();
        setupScanClickListener();
        applyStyles(style, defaultStyle);
    }

    @Override
    public void showMaskedCardNumber(String maskedCardNumber) {
        cardComponent.showMaskedCardNumber(maskedCardNumber);
    }

    @Override
    public void showProgressDialog(int progressStringResourceID) {
        progressDialog.setMessage(getResources().getString(progressStringResourceID));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void showScanButton() {
        componentWrapper.findViewById(R.id.paymentsdk_scan_card_wrapper).setVisibility(View.VISIBLE);
    }

    /**
     * Uses request code 123, which onActivityResult matches to recognise the scanner's reply.
     */
    @Override
    public void startScanner(String locale) {
        startActivityForResult(CardScannerHelper.createCardScannerIntent(activity, locale), 123);
    }

    /**
     * Copies the current field text onto the drawn card; the other update*Label methods below do
     * the same for their own fields.
     */
    @Override
    public void updateCardHolderLabel() {
        cardComponent.updateCardHolderLabel(cardInputComponent.getCardHolderAsText());
    }

    @Override
    public void updateCardNumberLabel() {
        cardComponent.updateCardNumberLabel(cardInputComponent.getCardNumberAsText());
    }

    @Override
    public void updateCardTypeIcon(int resId) {
        cardComponent.updateCardTypeIcon(resId);
    }

    @Override
    public void updateExpDate(String expdate) {
        cardInputComponent.updateExpDate(expdate);
    }

    @Override
    public void updateExpDateLabel() {
        cardComponent.updateExpDateLabel(cardInputComponent.getExpDateAsText());
    }

    @Override
    public void updateSecurityCodeHint(CardType cardType) {
        cardInputComponent.setSecurityCodeHintText((String) getContext().getText(cardType.getSecurityCodeHintId()));
    }

    @Override
    public void updateSecurityCodeLabel() {
        cardComponent.updateSecurityCodeLabel(cardInputComponent.getSecurityCodeAsText());
    }

    /**
     * The validator receives the raw texts of all four fields plus the currently focused field,
     * and reports any problems through validatorListener. The transaction is started only when it
     * returns true.
     */
    @Override
    public void validateUserInput(PaymentPageStyle style, boolean securityCodeOnly, boolean cardHolderRequired) {

        boolean validated = CardInputValidator.validateCardUserInput(cardInputComponent.getCardHolder().getText().toString(), style, cardInputComponent.getCardNumber().getText().toString(), cardInputComponent.getExpDate().getText().toString(), cardInputComponent.getSecurityCode().getText().toString(), securityCodeOnly, validatorListener, true, getCurrentFocusHolder(), cardHolderRequired);

        if (validated) {
            final String cardHolderName = cardInputComponent.getCardHolderAsText();

            // Expands a two-digit year after the slash, for example "08/25" becomes "08/2025".
            // Only the first "/" is expected; every occurrence would be replaced.
            String expDate = cardInputComponent.getExpDateAsText().replace("/", "/20");

            final String secCode = cardInputComponent.getSecurityCodeAsText();
            // Trims the number, then removes all inner whitespace, for example "4111 1111 1111
            // 1111 " becomes "4111111111111111".
            final String tmpPAN = cardInputComponent.getCardNumberAsText().trim();
            final String PAN = tmpPAN.replaceAll("\\s+", "");

            // false marks a normal, non-silent payment. The progress dialog is shown after the
            // transaction call returns, with the style's loading message.
            cardPresenter.makeTransaction(activity, false, cardHolderName, expDate, secCode, PAN);
            showProgressDialog(style.loadingDialogMessageText);
        }
    }

    /**
     * PaymentPageStyle.NOT_SET as the hint color leaves the hint unchanged. The scan label uses
     * the scan button color for both its text and its hint.
     */
    private void applyPayAndToolbarStyle(PaymentPageStyle style) {
        setTextColors(payButton, style.payButtonTextColor, PaymentPageStyle.NOT_SET);
        setTextColors(scanCardLabel, style.scanButtonTextColor, style.scanButtonTextColor);
        setTextColors(orderTotalLabel, style.toolbarTextColor, PaymentPageStyle.NOT_SET);
        setTextColors(amountLabel, style.toolbarTextColor, PaymentPageStyle.NOT_SET);

        cardInputComponent.applyStyle(style);
    }

    /**
     * The outer background is set on the activity's fragment wrapper, not on this fragment's own
     * inflated view.
     */
    private void applyResourceStyles(PaymentPageStyle style) {
        refreshBackButton();
        applyScanIconTint(style);

        setBackgroundSafely(payButtonWrapper, style.payButtonBackgroundResourceId);
        setBackgroundSafely(toolbarWrapper, style.toolbarResourceId);
        setBackgroundSafely(getActivity().findViewById(R.id.paymentsdk_fragment_wrapper), style.backgroundResourceId);
    }

    /**
     * When the style sets no scan color, the tint falls back to the SDK's black, so the icon
     * always gets a tint. If the icon has no background drawable, nothing is tinted.
     */
    private void applyScanIconTint(PaymentPageStyle style) {
        @ColorInt int scanButtonTextColor = style.scanButtonTextColor;
        if (scanButtonTextColor == PaymentPageStyle.NOT_SET) {
            scanButtonTextColor = getResources().getColor(R.color.paymentsdk_color_black);
        }

        // SRC_ATOP keeps the drawable's shape and alpha and paints the chosen color over its
        // visible pixels.
        Drawable drawable = scanCardIcon.getBackground();
        if (drawable != null) {
            drawable.setColorFilter(scanButtonTextColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Any style text that is not given falls back to the default style's text.
     */
    private void applyStyles(PaymentPageStyle style, PaymentPageStyle defaultStyle) {
        try {
            setTextOrFallback(payButton, style.payButtonText, defaultStyle.payButtonText);
            setTextOrFallback(scanCardLabel, style.scanButtonText, defaultStyle.scanButtonText);
            applyResourceStyles(style);
            applyPayAndToolbarStyle(style);
        } catch (Resources.NotFoundException e) {
            activity.finishActivity(null, new EvlabexResponseError(-1, getString(R.string.paymentsdk_msg_custom_style_error)));
        }
        // The font is loaded outside the try, so it still runs after a style error has finished
        // the activity.
        loadCustomFont(style.fontPath);
    }

    /**
     * cvvOnly is passed only to the input component, which builds its fields for
     * security-code-only mode.
     */
    private void setupLayout(boolean cvvOnly) {
        final FrameLayout fragmentWrapper = getActivity().findViewById(R.id.paymentsdk_fragment_wrapper);
        // Inflated with attachToRoot false and then added explicitly, so the inflated view itself
        // is returned and kept in view.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.paymentsdk_widget_animated_card_component, fragmentWrapper, false);
        fragmentWrapper.addView(view);

        componentWrapper = view.findViewById(R.id.paymentsdk_w_animated_component_wrapper);
        payButton = view.findViewById(R.id.paymentsdk_pay);
        payButtonWrapper = view.findViewById(R.id.paymentsdk_pay_wrapper);

        // Both components are built in code with the presenter, so their input events reach
        // cardPresenter. The card is added before the inputs, which places it above them in the
        // wrapper.
        cardComponent = new AnimatedCardComponent(getContext(), cardPresenter);
        cardInputComponent = new CardInputDataComponent(getContext(), cardPresenter, cvvOnly);

        cardComponent.setGravity(Gravity.CENTER_HORIZONTAL);
        cardInputComponent.setGravity(Gravity.CENTER_HORIZONTAL);

        componentWrapper.addView(cardComponent);
        componentWrapper.addView(cardInputComponent);

        scanCardIcon = view.findViewById(R.id.paymentsdk_scan_card_icon);
        scanCardLabel = view.findViewById(R.id.paymentsdk_scan_card_label);
        scanCardWrapper = view.findViewById(R.id.paymentsdk_scan_card_wrapper);

        // The scan wrapper is hidden whenever the scanner helper says so, whatever the presenter
        // later decides.
        if (CardScannerHelper.hideScanButton()) {
            view.findViewById(R.id.paymentsdk_scan_card_wrapper).setVisibility(View.GONE);
        }

        super.bindCommonViews(view);
        bindAmountLabel(view);
    }

    /**
     * Fields are checked in a fixed order and the first focused one wins. When none has focus the
     * result is CARD_NUMBER, the same as when the number field is focused.
     */
    private CURRENT_FOCUS_HOLDER getCurrentFocusHolder() {
        if (cardInputComponent.getCardHolder().hasFocus()) {
            return CARD_HOLDER;
        } else if (cardInputComponent.getCardNumber().hasFocus()) {
            return CARD_NUMBER;
        } else if (cardInputComponent.getExpDate().hasFocus()) {
            return EXP_DATE;
        } else if (cardInputComponent.getSecurityCode().hasFocus()) {
            return SEC_CODE;
        } else {
            return CARD_NUMBER;
        }
    }

    /**
     * getArguments() returns null when the fragment was not created through newInstance, and the
     * first getSerializable call would then throw.
     */
    private void initPresenter() {
        Bundle savedArguments = getArguments();
        PaymentPageStyle style = (PaymentPageStyle) savedArguments.getSerializable("TAG_STYLE");
        PaymentPageStyle defaultStyle = (PaymentPageStyle) savedArguments.getSerializable("TAG_DEFAULT_STYLE");
        EvlabexPayment payment = (EvlabexPayment) savedArguments.getSerializable("TAG_PAYMENT");
        final String locale = savedArguments.getString("TAG_LOCALE");

        // setPresenter also stores the presenter in BaseFragment, whose onDestroy and progress
        // dialog code rely on it.
        cardPresenter = new CardPresenterImpl(this);
        setPresenter(cardPresenter);
        cardPresenter.init(style, defaultStyle, payment, locale);
    }

    private void initTextWatchers() {
        cardInputComponent.initializeTextChangedListeners();
    }

    /**
     * The presenter handles the click; validateUserInput is the view method it can call back for
     * the actual check.
     */
    private void setupPayClickListener() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardPresenter.onPayButtonClicked();
            }
        });
    }

    /**
     * Attached only in setupWholeUI, so in security-code-only mode tapping the scan area does
     * nothing.
     */
    private void setupScanClickListener() {
        scanCardWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardPresenter.onScanButtonClicked();
            }
        });
    }
}
