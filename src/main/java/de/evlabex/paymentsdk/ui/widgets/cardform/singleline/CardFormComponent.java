/*
 * Builds the single-line card entry widget from a card number form, an expiration date form and a
 * security code form. All three share one CardFormComponentState and one CardComponentPresenter,
 * both created before the views. Most public methods forward to the matching sub-form. The
 * component itself coordinates focus across the forms, moves focus backward when delete is pressed
 * in an empty field, keeps the card number cursor in view, flips between the card and security
 * code icons, and runs the card scanner round trip through a local broadcast. A card token passed
 * to the last constructor switches the widget to security-code-only mode.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.singleline;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.ui.AnimationHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.tracker.TrackerProvider;
import de.evlabex.paymentsdk.ui.activity.CardScannerActivity;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenterImpl;
import de.evlabex.paymentsdk.ui.widgets.FlipAnimation;

import java.util.Locale;
import java.util.Set;

public class CardFormComponent extends RelativeLayout implements DeletePressedListener {
    public LinearLayout formParent;
    public LinearLayout formContainer;
    public CardForm cardForm;
    public View ccFormWrapper;
    public ExpirationDateForm expirationDateForm;
    public SecurityCodeForm securityCodeForm;
    public HorizontalScrollView scrollView;
    public View scanCardWrapper;
    public ImageView scanCardIcon;
    public String locale;
    /**
     * -1 means no custom size was set; calculateLabelSize then uses 14 instead.
     */
    public int textSize = -1;
    /**
     * Label width in dp derived from the text size. onDeletePressedNonEmpty uses it as the minimum
     * gap between the cursor and the left edge of the scroll view.
     */
    public int textSizeDp;
    public CardFormComponentState state;
    public CardComponentPresenter presenter;
    public FlipAnimation flipAnimation;

    /**
     * Handles only the scan result action. It hands the serialized scanner bundle to the card form
     * and then unregisters itself, so each scan button click registers the receiver anew.
     */
    public BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "E_EVLABEX_SCAN_EVENT":
                    CardFormComponent.this.getCardForm().onScanResult((CardScannerHelper.CardScannerDataBundle) intent.getSerializableExtra("TAG_RESULT_DATA"));
                    unregisterScanReceiver();
                    break;
            }
        }
    };

    public CardFormComponent(Context context) {
        super(context);
        // Default state: no initial focus request, no preset card data, not security-code-only,
        // and card icon shown.
        state = new CardFormComponentState(false, null, null, null, null, false, null, false);
        presenter = new CardComponentPresenterImpl(this);
        initView(null);
    }

    public CardFormComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new CardFormComponentState(false, null, null, null, null, false, null, false);
        presenter = new CardComponentPresenterImpl(this);
        initView(attrs);
    }

    public CardFormComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = new CardFormComponentState(false, null, null, null, null, false, null, false);
        presenter = new CardComponentPresenterImpl(this);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardFormComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        state = new CardFormComponentState(false, null, null, null, null, false, null, false);
        presenter = new CardComponentPresenterImpl(this);
        initView(attrs);
    }

    /**
     * state and presenter are built before initView because initView passes them to every sub-form
     * and reads state right away. A non-null cardToken sets the flag in the sixth argument
     * (security code only).
     */
    public CardFormComponent(Context context, Set<CardType> supportedCardTypes, boolean requestFocus, String cardToken, String maskedPan, String expDate, String cardBrand, boolean hideCardIcon) {
        super(context);
        state = new CardFormComponentState(requestFocus, cardBrand, maskedPan, cardToken, expDate, cardToken != null, supportedCardTypes, hideCardIcon);
        presenter = new CardComponentPresenterImpl(this);

        initView(null);
    }

    private void setScanButtonColor(int color) {
        // -999 is a sentinel for "no color given" and falls back to the black color resource.
        if (color == -999) {
            color = getResources().getColor(R.color.paymentsdk_color_black);
        }

        Drawable scanIcon = scanCardIcon.getBackground();
        color = (resolveColor(color));
        if (scanIcon != null) {
            scanIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private int resolveColor(int color) {
        return getResources().getColor(color);
    }

    /**
     * Only the card number and expiration forms re-read their strings; callers pass resources
     * already switched to the wanted locale.
     */
    private void updateLocales (Resources resources) {
        cardForm.updateLocales(resources);
        expirationDateForm.updateLocales(resources);
    }

    public boolean areCardDataValid() {
        return state.areCardDataValid();
    }

    public void cardNumberRequestFocus () {
        cardForm.cardNumberRequestFocus();
    }

    /**
     * Animations are turned off while fields clear, so visibility changes apply immediately. The
     * state is reset only after every form has cleared and the card number form is shown again;
     * then animations are turned back on.
     */
    public void clearAllFields() {
        state.setAnimateViews(false);
        cardForm.clearAllFields();
        expirationDateForm.clearAllFields();
        securityCodeForm.clearAllFields();
        showCardNumberForm(true);
        state.resetState();
        state.setAnimateViews(true);
    }

    public void clearSecurityCodeForm() {
        securityCodeForm.clearSecurityCodeForm();
    }
    /**
     * Disable card number view padding
     */
    public void disableCardNumberPadding() {
        cardForm.disableCardNumberPadding();
    }

    /**
     * Enable card number view padding
     */
    public void enableCardNumberPadding() {
        cardForm.enableCardNumberPadding();
    }

    public void fullScrollLeft() { scrollView.scrollTo(0, 0); }

    public String getCardBrand() {
        if (state.getCardType() != null) {
            return state.getCardType().getName();
        }
        return null;
    }

    public String getCardExpirationMonth() {
        return expirationDateForm.getCardExpirationMonth();
    }

    public String getCardExpirationYear() {
        return expirationDateForm.getCardExpirationYear();
    }

    public CardForm getCardForm() { return cardForm; }

    public String getCardNumber() { return cardForm.getCardNumber(); }

    public String getCardSecurityCode() {
        return securityCodeForm.getCardSecurityCode();
    }

    public int getComponentWidth() { return formParent.getWidth(); }

    public ExpirationDateForm getExpirationDateForm() { return expirationDateForm; }

    /**
     * Picks the first unfinished step. The card number form is focused while its label or the
     * expiration wrapper is hidden, the expiration form while the security code is not visible,
     * and the security code otherwise; in security-code-only mode it always focuses the security
     * code.
     */
    public void getFocus() {
        if (!isSecurityCodeOnly() &&
                (!cardForm.isCardNumberLabelVisible() || !expirationDateForm.isExpirationDateWrapperVisible())) {
            cardForm.getFocus();
        } else if (!isSecurityCodeOnly() && (!securityCodeForm.isCardSecurityCodeVisible())) {
            expirationDateForm.getFocus();
        } else {
            securityCodeForm.getFocus();
        }
    }

    public int getFullWidth() { return formContainer.getWidth(); }

    public SecurityCodeForm getSecurityCodeForm() {
        return securityCodeForm;
    }

    public CardFormComponentState getState() {
        return state;
    }

    public void hideExpirationDateForm() {
        expirationDateForm.hideExpirationDateForm();
    }

    /**
     * Hide scan button from the form
     */
    public void hideScanButton() {
        scanCardWrapper.setVisibility(GONE);
    }

    public void hideSecurityCodeForm() {
        securityCodeForm.hideSecurityCodeForm();
    }

    public void hideSecurityCodeIcon() {
        ImageView securityCodeIcon = cardForm.getSecurityCodeIcon();

        if(state.isAnimateViews()) {
            // A flip that is still running and did not start from the security code icon is
            // finished first, so the new flip starts from settled visibility.
            if (flipAnimation != null && !flipAnimation.hasEnded() && !flipAnimation.getFromView().equals(securityCodeIcon)) {
                flipAnimation.finish();
            }
        }

        // Acts only when the security code icon is showing. It either flips to the card icon over
        // 300 ms or swaps visibility directly when animations are off.
        if (securityCodeIcon.getVisibility() == VISIBLE) {
            if (state.isAnimateViews()) {
                flipAnimation = new FlipAnimation(300, false);
                flipAnimation.setViews(securityCodeIcon, cardForm.getCardIcon());
                cardForm.getIconsWrapper().startAnimation(flipAnimation);
            } else {
                cardForm.getCardIcon().setVisibility(VISIBLE);
                securityCodeIcon.setVisibility(GONE);
            }
        }
    }

    public boolean isCardSecurityCodeHidden() {
        return securityCodeForm.isCardSecurityCodeHidden();
    }

    public boolean isCardSecurityCodeIconHidden() { return cardForm.isCardSecurityCodeIconHidden(); }

    public boolean isCardSecurityCodeVisible() { return securityCodeForm.isCardSecurityCodeVisible(); }

    public boolean isExpirationDateWrapperVisible() {
        return expirationDateForm.isExpirationDateWrapperVisible();
    }

    public boolean isExpirationMonthShown() {
        return expirationDateForm.isExpirationMonthShown();
    }

    public boolean isSecurityCodeOnly() {
        return state.isSecurityCodeOnly();
    }

    @Override
    public void onDeletePressed() {
        EditText previousField;
        // Delete in an empty field moves one step back: year to month, month to card number, and
        // security code to the expiration form with the year field focused. The last step is
        // skipped in security-code-only mode, where there is nothing to go back to.
        if(expirationDateForm.getCardExpirationYearView().hasFocus()) {
            expirationDateForm.getCardExpirationMonthView().requestFocus();
            previousField = expirationDateForm.getCardExpirationMonthView();
            previousField.setSelection(previousField.length()); //position of cursor after field changed
        } else if (expirationDateForm.getCardExpirationMonthView().hasFocus()) {
            // The presenter is told before the card number form reappears, and the cursor is then
            // put at the end of the number.
            presenter.changeVisaIntoLongVisa();
            showCardNumberForm(true);
            previousField = cardForm.getCardNumberView();
            previousField.setSelection(previousField.length()); //position of cursor after field changed
        } else if (securityCodeForm.getCardSecurityCodeView().hasFocus() && !state.isSecurityCodeOnly()) {
            showExpirationDateForm(true, true);
        }
    }

    @Override
    public void onDeletePressedNonEmpty() {
        if (cardForm.getCardNumberView().hasFocus()) {
            final String cardNumberViewText = cardForm.getCardNumberView().getText().toString();
            // Records that the deleted character was a trailing space, but only when the cursor
            // sits at the very end of the number.
            if(cardNumberViewText.endsWith(" ") && cardNumberViewText.length() == cardForm.getCardNumberView().getSelectionEnd()) {
                state.setLastSpaceDeleted(true);
            }

            //keep the cursor in view
            final int cursorPosition = cardForm.getCardNumberView().getSelectionStart();
            final int cursorPxX = (int) cardForm.getCardNumberView().getLayout().getPrimaryHorizontal(cursorPosition);

            Rect scrollBounds = new Rect();
            scrollView.getDrawingRect(scrollBounds);
            // Cursor position relative to the visible scroll area, in dp. Example: cursor at
            // 300px, scroll left edge at 290px, density 2 gives 5 dp.
            float cursorDpX = UIHelper.convertPixelsToDp(cursorPxX - scrollBounds.left, getContext());

            // If the cursor is closer to the left edge than textSizeDp, the view scrolls so the
            // cursor sits textSizeDp from the left. With 14 dp at density 2 and the cursor at
            // 300px, it scrolls to 272px.
            if (cursorDpX < textSizeDp) {
                scrollView.scrollTo(cursorPxX - (int) UIHelper.convertDpToPixels(textSizeDp, getContext()), //move cursor to far left
                                                            0);
            }

        }
    }

    public void onScanButtonClicked() {
        // The receiver is registered before the scanner activity starts, so its result broadcast
        // can be received; the locale is forwarded so the scanner screen matches the form.
        registerScanReceiver();

        Intent intent = new Intent (getContext(), CardScannerActivity.class);
        intent.putExtra("TAG_LOCALE", locale);
        getContext().startActivity(intent);
    }

    public void prepareSecurityCodeLabel() { securityCodeForm.prepareSecurityCodeLabel(); }

    public void securityCodeRequestFocus() {
        securityCodeForm.securityCodeRequestFocus();
    }

    public void selectCardSecurityCode() {
        securityCodeForm.selectCardSecurityCode();
    }

    public void selectExpirationMonth() {
        expirationDateForm.selectExpirationMonth();
    }

    public void setCustomHintColor(int colorRes) {
        cardForm.setCustomHintColor(colorRes);
        expirationDateForm.setCustomHintColor(colorRes);
        securityCodeForm.setCustomHintColor(colorRes);
        // The full masked card number view is not part of any sub-form, so it is tinted here
        // separately.
        TextView cardNumberMaskedView = findViewById(R.id.paymentsdk_cc_form_cc_number_full);

        cardNumberMaskedView.setHintTextColor(getResources().getColor(colorRes));
        setExpirationDateColor(state.isSecurityCodeOnly(), colorRes);
    }

    public void setCustomTextColor(int colorRes) {
        // Stored in state so other parts sharing the state can read the chosen default color.
        state.setDefaultColorID(colorRes);
        cardForm.setCustomTextColor(colorRes);
        securityCodeForm.setCustomTextColor(colorRes);
        TextView cardNumberMaskedView = findViewById(R.id.paymentsdk_cc_form_cc_number_full);
        cardNumberMaskedView.setTextColor(getResources().getColor(colorRes));
        setExpirationDateColor(!state.isSecurityCodeOnly(), colorRes);

        // The scan icon is tinted only when the scan button is in use.
        if (!CardScannerHelper.hideScanButton()) {
            setScanButtonColor(colorRes);
        }
    }

    public void setCustomTextSize(int textSize) {
        cardForm.setCustomTextSize(textSize);
        expirationDateForm.setCustomTextSize(textSize);
        securityCodeForm.setCustomTextSize(textSize);
        TextView cardNumberMaskedView = findViewById(R.id.paymentsdk_cc_form_cc_number_full);
        // Applied in sp, the same unit the sub-forms receive.
        cardNumberMaskedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setExpDateFromScanner (String expirationDate) {
        expirationDateForm.setExpDateFromScanner(expirationDate);
    }

    public void setLocale(String locale) {
        this.locale = locale;
        Resources res = getResources();

        Configuration configuration = res.getConfiguration();
        Locale originalLocale = configuration.locale;

        // Temporarily switches the shared Resources to the requested language so the sub-forms
        // load their strings in it. The original locale is restored right after, which keeps the
        // rest of the app on its own language.
        configuration.locale = new Locale(locale);

        res.updateConfiguration(configuration, null);
        updateLocales(res);

        configuration.locale = originalLocale;
        res.updateConfiguration(configuration, null);
    }

    public void setTextColorForExpirationDateFields () {
        expirationDateForm.setTextColors(cardForm.getCurrentTextColor());
    }

    public void showCardNumberForm (boolean requestFocus) {
        cardForm.showCardNumberForm(requestFocus);
    }

    public void showExpirationDateForm (boolean requestFocus, boolean shouldFocusYearField) {
        expirationDateForm.showExpirationDateForm(requestFocus, shouldFocusYearField);
    }

    /**
     * If scanning with camera is suppored, scan button is shown
     */
    public void showScanButton() {
        if (!CardScannerHelper.hideScanButton()) {
            scanCardWrapper.setVisibility(VISIBLE);
        }
    }

    public void showSecurityCodeForm(boolean requestFocus) {
        // Requires a detected card type. A type whose security code length is 0 skips the form and
        // reports state 20 to the presenter instead.
        if (state.getCardType().getSecurityCodeLength() == 0) {
            presenter.onStateChanged(20); //card type has no security code
        } else {
            securityCodeForm.showSecurityCodeForm(requestFocus);
        }
    }

    public void showSecurityCodeIcon () {
        ImageView securityCodeIcon = cardForm.getSecurityCodeIcon();

        if(state.isAnimateViews()) {
            // Mirror of hideSecurityCodeIcon: a running flip that started from the security code
            // icon is finished before a new one starts.
            if (flipAnimation != null && !flipAnimation.hasEnded() && flipAnimation.getFromView().equals(securityCodeIcon)) {
                flipAnimation.finish();
            }
        }

        if (securityCodeIcon.getVisibility() == GONE) {
            // The icon resource is also stored as the view tag, so the shown icon can be
            // identified from the view.
            securityCodeIcon.setImageResource(CardTypeUtil.getSecurityCodeIcon(state.getCardType().getName()));
            securityCodeIcon.setTag(CardTypeUtil.getSecurityCodeIcon(state.getCardType().getName()));
            if(state.isAnimateViews()) {
                flipAnimation = new FlipAnimation(300, false);
                flipAnimation.setViews(cardForm.getCardIcon(), securityCodeIcon);
                cardForm.getIconsWrapper().startAnimation(flipAnimation);
            } else {
                cardForm.getCardIcon().setVisibility(GONE);
                securityCodeIcon.setVisibility(VISIBLE);
            }
        }
    }

    public void smoothScrollLeft() {
        final int scrollX = scrollView.getScrollX();

        // Scrolls back only when the number is empty, the view is not security-code-only and it is
        // scrolled. The scroll animates from the icons wrapper width to 0 over 200 ms, not from
        // the current scroll position.
        if (cardForm.getCardNumberView().length() == 0 && !state.isSecurityCodeOnly() && scrollX != 0) {
            ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollX", cardForm.getIconsWrapper().getWidth(), 0);
            animator.setDuration(200L).start();
        }
    }

    private void bindViews () {
        formParent = findViewById(R.id.paymentsdk_cc_form_parent);
        formParent.setLayoutTransition(AnimationHelper.getLayoutTransition());
        formContainer = findViewById(R.id.paymentsdk_cc_form_container);
        scrollView = findViewById(R.id.paymentsdk_cc_form_scrollview);
        scanCardWrapper = findViewById(R.id.paymentsdk_scan_card_wrapper);
        scanCardIcon = findViewById(R.id.paymentsdk_scan_card_icon);

        tintScanButtonBackground();
    }

    private void calculateLabelSize () {
        // Example: with no custom size, 14 sp is converted to dp for the current display.
        textSizeDp = (int) UIHelper.convertSpToDp(textSize == -1 ? 14.0F : textSize, getContext());
    }

    private void initView(AttributeSet attrs) {
        // Order matters: views are bound first, then the sub-forms are built with the shared state
        // and presenter and added left to right as card number, expiration date and security code.
        inflate(getContext(), R.layout.paymentsdk_widget_card_form_component, this);
        bindViews();

        cardForm = new CardForm(getContext(), state, presenter, formParent);
        ccFormWrapper = cardForm.findViewById(R.id.paymentsdk_cc_form_cc_wrapper);
        expirationDateForm = new ExpirationDateForm(getContext(), state, presenter);
        securityCodeForm = new SecurityCodeForm(getContext(), state, presenter);

        cardForm.setLayoutTransition(AnimationHelper.getLayoutTransition());
        expirationDateForm.setLayoutTransition(AnimationHelper.getLayoutTransition());
        securityCodeForm.setLayoutTransition(AnimationHelper.getLayoutTransitionWithSlowerAppearing()); //slower appearing of CVV at the end of layout animation

        formParent.addView(cardForm);
        formParent.addView(expirationDateForm);
        formParent.addView(securityCodeForm);

        // Without a focus request, focus goes to a non-editing wrapper (the card wrapper or the
        // security code wrapper), and the expiration and security code fields drop focus, so no
        // input field starts focused.
        if (!state.isRequestFocus()) {
            if (state.isSecurityCodeOnly()) {
                securityCodeForm.securityCodeWrapperRequestFocus();
            } else {
                ccFormWrapper.setFocusableInTouchMode(true);
                ccFormWrapper.setFocusable(true);
                ccFormWrapper.requestFocus();
            }
            expirationDateForm.clearFocus();
            securityCodeForm.securityCodeClearFocus();
        }

        setupFocusListeners();
        setupOnTouchListeners();
        setupEditorActionListeners();
        // In security-code-only mode, the card number and expiration forms get no text listeners;
        // only the security code form does.
        setupTextChangedListeners(state.isSecurityCodeOnly());
        setupDeleteListeners();

        if (!CardScannerHelper.hideScanButton()) {
            setupScanButton();
        }

        if(state.isSecurityCodeOnly()) {
            setupSecurityCodeOnlyMode();
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //wait for layout to be fully initiated
                if (getLayoutParams().width > 0 || state.isSecurityCodeOnly()) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    presenter.onUIInitialized();
                }
            }
        });

        // The scroll view consumes every touch, so users cannot scroll it by hand; only calls such
        // as fullScrollLeft, smoothScrollLeft and onDeletePressedNonEmpty move it.
        disableScrollTouch();
        calculateLabelSize();
    }

    private void setupScanButton () {
        showScanButton();

        scanCardWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onScanButtonClicked();
            }
        });
    }

    private void setupSecurityCodeOnlyMode () {
        // Animations are off while the card number summary and the fields are shown, so the final
        // layout appears at once. The scan button is hidden because there is no card number to
        // scan.
        state.setAnimateViews(false);
        cardForm.showCardNumberSummary();
        expirationDateForm.setupSecurityCodeOnlyUI();
        prepareSecurityCodeLabel();
        showAllFields();
        state.setAnimateViews(true);
        scanCardWrapper.setVisibility(GONE);
    }

    private void setupFocusListeners() {
        cardForm.setupFocusListener();
        expirationDateForm.setupFocusListeners();
        securityCodeForm.setupFocusListener();
    }

    private void disableScrollTouch () {
        this.scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void hideCardNumberForm () { cardForm.hideCardNumberForm(); }

    private void setExpirationDateColor(boolean isCustomColor, int color) {
        expirationDateForm.setExpirationDateCustomColor(isCustomColor, color);
    }

    private void setupDeleteListeners() {
        cardForm.setCatchDeleteListener(this);
        expirationDateForm.setCatchDeleteListeners(this);
        securityCodeForm.setCatchDeleteListener(this);
    }

    private void setupEditorActionListeners() {
        cardForm.setupEditorActionListener();
        expirationDateForm.setupEditorActionListeners();
    }

    private void setupOnTouchListeners() {
        OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on an expiration or security code field collapses the card
                // number form once the number is valid. Returning false leaves normal touch
                // handling, such as focusing the field, in place.
                if(MotionEvent.ACTION_UP == event.getAction() && state.isCardNumberValid()) {
                    hideCardNumberForm();
                }
                return false;
            }
        };
        expirationDateForm.setupOnTouchListeners(onTouchListener);
        securityCodeForm.setupOnTouchListener(onTouchListener);

    }

    private void setupTextChangedListeners(boolean securityCodeOnly) {
        if (!securityCodeOnly) {
            cardForm.setupTextChangedListener();
            expirationDateForm.setupTextChangedListeners();
        }
        securityCodeForm.setupTextChangedListener();
    }

    private void showAllFields() {
        cardForm.showAllFields();
    }

    private void tintScanButtonBackground() {
        Drawable scanIcon = scanCardIcon.getBackground();
        if (scanIcon != null) {
            scanIcon.setColorFilter(getResources().getColor(R.color.paymentsdk_color_black), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("E_EVLABEX_SCAN_EVENT");

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(scanResultReceiver, filter);
    }

    private void unregisterScanReceiver() {
        try {
            // An IllegalArgumentException from unregistering is reported to the tracker instead of
            // being thrown out of the broadcast callback.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(scanResultReceiver);
        } catch (IllegalArgumentException exception) {
            TrackerProvider.trackException(exception);
        }
    }
}
