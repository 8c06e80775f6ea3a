/*
 * Single-line card-number input widget: it inflates its layout, regroups the typed digits into
 * blocks, detects the card brand, validates the number and tells a CardComponentPresenter which
 * neighbouring forms to show or hide. One EditText (cardNumberView) holds the user's input, while
 * a second one (cardNumberUnderscores) shows the same digits padded with underscores up to the
 * brand's maximum length. The TextWatcher from setupTextChangedListener drives most of the
 * behaviour, keeping its results in the shared CardFormComponentState and in fields such as
 * cardType, cardNumberText and cursorPosition. init does not install the editor, focus or text
 * listeners; the owner calls the setup methods, which need the presenter, state and parentLayout
 * that only the four-argument constructor sets.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.singleline;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.ui.AnimationHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.widgets.CatchDeleteEditText;

import java.util.Arrays;

public class CardForm extends RelativeLayout {
    /**
     * Its tag is kept equal to the drawable resource id it shows, so onSaveInstanceState can read
     * the id back.
     */
    public ImageView cardIcon;
    /**
     * Holds two kinds of value: the digits-only number after each processed edit, or, while max
     * length is reached, the formatted text snapshot taken in beforeTextChanged that a rejected
     * keystroke is rolled back to.
     */
    public String cardNumberText;
    public String endsWithText;
    public EditText cardNumberUnderscores;
    public CatchDeleteEditText cardNumberView;
    /**
     * The previously detected type; afterTextChanged copies it from the state before detecting the
     * new one, so updateCardIcon and isCardTypeDifferent compare old against new.
     */
    public CardType cardType;
    public ImageView securityCodeIcon;
    public String lastFourDigits;
    public CardFormComponentState componentState;
    public CardComponentPresenter presenter;
    /**
     * Set to the end of the inserted text in onTextChanged, then shifted by each insertion or
     * deletion in afterTextChanged before it becomes the selection.
     */
    public int cursorPosition;
    public TextView cardNumberLabel;
    public int previousCursorPosition;
    public View cardNumberFullView; // used for padding
    public View iconsWrapper;
    /**
     * Fallback block layout used only while no card type is detected; afterTextChanged shadows it
     * with the detected type's blocks.
     */
    public static final int[] groupSizes = {4, 8, 12, 16};
    /**
     * Empty filter array swapped in so the watcher's own edits to the Editable are not rejected by
     * the active input filters.
     */
    public final InputFilter[] noFilters = {};
    public LinearLayout parentLayout;

    public CardForm(Context context) {
        super(context);
        // With the view-system constructors componentState, presenter and parentLayout stay null,
        // so init guards its componentState checks.
        init(null);
    }

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CardForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * The constructor that supplies the shared state, the presenter that reacts to state changes,
     * and the layout whose transitions are toggled while typing.
     */
    public CardForm(Context context, CardFormComponentState state, CardComponentPresenter presenter, LinearLayout parentLayout) {
        super(context);
        this.componentState = state;
        this.presenter = presenter;
        this.parentLayout = parentLayout;
        // The fields are assigned before init so init and bindViews can already read the state's
        // focus and icon flags.
        init(null);
    }

    public void clearAllFields() {
        if (cardNumberView != null) {
            // Clearing the text also runs the text watcher when it is installed, which takes its
            // empty-input path.
            cardNumberView.setText("");
        }
        if (securityCodeIcon != null) {
            securityCodeIcon.setVisibility(GONE);
        }
        if (cardIcon != null) {
            cardIcon.setImageResource(CardType.UNKNOWN.getIconId());
            // The tag is reset along with the image so a later save stores the unknown-card icon
            // id.
            cardIcon.setTag(CardType.UNKNOWN.getIconId());
            cardIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Limits a cursor to 0..current text length so setSelection receives a valid index; for
     * example -1 becomes 0 and 20 on a 19-character text becomes 19.
     */
    private int clampCursor(int cursor) {
        if (cursor < 0) {
            cursor = 0;
        }
        if (cursor > cardNumberView.length()) {
            cursor = cardNumberView.length();
        }
        return cursor;
    }

    private int countSpaces(CharSequence s) {
        // String.split drops trailing empty strings, so "1234 5678" gives two parts (one space)
        // but "1234 " gives one part and the trailing space is added back below.
        String[] parts = s.toString().split(" ");
        int count = parts.length - 1; // split creates one item array if there are no spaces
        if (s.toString().endsWith(" ")) {
            count = count + 1;
        }
        return count;
    }

    /**
     * Returns null both for an unrecognized number and for a type without a block layout, so
     * callers can test for null; with changeIcon the icon is updated even when the result is null,
     * showing the unknown icon.
     */
    private CardType detectCardType(String cardNumber, boolean changeIcon) {

        CardType cardType = CardTypeUtil.detectCard(cardNumber, componentState.getSupportedCardBrands());
        if (cardType.getBlocks() == null) {
            cardType = CardType.UNKNOWN;
        }
        if (changeIcon) {
            updateCardIcon(cardType);
        }
        return cardType == CardType.UNKNOWN ? null : cardType;
    }

    /**
     * Builds the number followed by 30 underscores and shows the first length characters; for
     * length 16 and "4111" that is "4111" plus 12 underscores, and a number longer than length is
     * cut.
     */
    private void fillUnderscores(int length, String cardNumber) {
        final char[] arr = new char[30];
        Arrays.fill(arr, '_');
        cardNumberUnderscores.setText((cardNumber + new String(arr)).toCharArray(), 0, length);
    }

    /**
     * Inflates the layout into this view itself, then binds children, so bindViews must run after
     * inflation.
     */
    private void init(AttributeSet attrs) {
        CardForm.inflate(getContext(), R.layout.paymentsdk_widget_card_form, this);
        bindViews();
        endsWithText = getResources().getString(R.string.paymentsdk_ends_with);
        // Focus is dropped only when a state exists and asks not to request focus.
        if (componentState != null && !componentState.isRequestFocus()) {
            cardNumberView.clearFocus();
        }
        setupClickListeners();
    }

    /**
     * Compares by name with the previously detected type in the field, so repeated calls with the
     * same brand do not restart the animation; with no previous type it fades from the unknown
     * icon.
     */
    private void updateCardIcon(final CardType cardType) {
        String oldCardName = "";
        int resPreviousDrawable = CardType.UNKNOWN.getIconId();

        if (this.cardType != null) {
            oldCardName = this.cardType.getName();
            resPreviousDrawable = this.cardType.getIconId();
        }

        if (!cardType.getName().equals(oldCardName)) {
            // Both icons are decoded as bitmaps because TransitionDrawable cross-fades between two
            // drawables, here over 300 ms.
            Bitmap bitmapOld = BitmapFactory.decodeResource(getContext().getResources(), resPreviousDrawable);

            Bitmap bitmapCurrent = BitmapFactory.decodeResource(getContext().getResources(), cardType.getIconId());

            Drawable[] drawables = new Drawable[]{
                    new BitmapDrawable(getResources(), bitmapOld),
                    new BitmapDrawable(getResources(), bitmapCurrent)};

            final TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
            cardIcon.setImageDrawable(transitionDrawable);
            // The tag records the new icon id for saving state, since the drawable itself is a
            // transition.
            cardIcon.setTag(cardType.getIconId());
            cardIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(300);
        }
    }

    /**
     * Only called for a complete number, so the substring for the last four digits has at least
     * four characters to work with.
     */
    private void onCardNumberComplete(String cardNumber) {
        componentState.setCardNumberValid(true);
        presenter.onStateChanged(11);
        lastFourDigits = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
    }

    private void bindViews() {
        cardNumberView = (CatchDeleteEditText) findViewById(R.id.paymentsdk_cc_form_cc);
        cardNumberUnderscores = (EditText) findViewById(R.id.paymentsdk_cc_form_cc_underscores);
        cardIcon = (ImageView) findViewById(R.id.paymentsdk_cc_form_icon);
        securityCodeIcon = (ImageView) findViewById(R.id.paymentsdk_cc_form_sec_code_icon);
        cardNumberLabel = (TextView) findViewById(R.id.paymentsdk_cc_form_cc_label);
        iconsWrapper = findViewById(R.id.paymentsdk_cc_form_icons_wrapper);
        cardNumberFullView = findViewById(R.id.paymentsdk_cc_form_cc_number_full);
        ((ViewGroup) findViewById(R.id.paymentsdk_card_form_parent))
                .setLayoutTransition(AnimationHelper.getLayoutTransition());

        // Hiding the icons wrapper depends on the state, so it is skipped when no state was given.
        if (componentState != null && componentState.isHideCardIcon()) {
            iconsWrapper.setVisibility(GONE);
        }
    }

    private void setupClickListeners() {
        cardNumberLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the collapsed "ends with" label reopens the number input, switching to
                // the long Visa variant first, then focuses it and raises the keyboard after a
                // delay of 200.
                presenter.changeVisaIntoLongVisa();
                showCardNumberForm(true);
                presenter.showKeyboard(cardNumberView, 200);
            }
        });
        cardNumberUnderscores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNumberView.requestFocus();
                presenter.showKeyboard(cardNumberView, 0);
            }
        });
    }

    /**
     * Measures the rendered width of the underscore text and grows the padding view's width to
     * that plus 10 pixels; it only ever widens, never shrinks.
     */
    private void adjustLayoutWidth() {
        Rect bounds = new Rect();
        cardNumberUnderscores.getPaint().getTextBounds(cardNumberUnderscores.getText().toString(), 0, cardNumberUnderscores.getText().toString().length(), bounds);
        int textWidth = bounds.width();
        if (textWidth > cardNumberFullView.getWidth()) {
            ViewGroup.LayoutParams layoutParams = cardNumberFullView.getLayoutParams();
            layoutParams.width = textWidth + 10;
        }
    }

    /**
     * Colours the number red when the digits map to no supported brand, fail CardTypeUtil.isValid,
     * or are not yet a complete length for the detected type.
     */
    private void highlightInvalidNumber() {
        String cardNumber = cardNumberView.getText().toString().trim().replace(" ", "");
        CardType cardType = CardTypeUtil.detectCard(cardNumber, componentState.getSupportedCardBrands());
        if (cardType.equals(CardType.UNKNOWN) || !CardTypeUtil.isValid(cardNumber) || !CardTypeUtil.cardNumberComplete(cardNumber.length(), cardType)) {
            cardNumberView.setTextColor(getResources().getColor(R.color.paymentsdk_color_red));
        }
    }

    /**
     * Runs only when a previous type exists; it compares names with the newly detected type in the
     * state, which the caller guarantees is non-null, and on a change resets the jump flag, the
     * long-Visa mode and the security code form.
     */
    private void resetIfCardTypeChanged() {
        if (cardType != null) {
            if (!componentState.getCardType().getName().equals(cardType.getName())) {
                componentState.setCanJumpToExpirationDateField(true);
                CardTypeUtil.setLongVisa(false);
                presenter.clearSecurityCodeForm();
            }
        }
    }

    /**
     * Returns false when the brand has not really changed: with no new type, when the previous was
     * null or INCOMPLETE; otherwise when either side is INCOMPLETE, the previous is null, the two
     * are equal, or they are VISA and VISA_LONG in either order (&& binds tighter than ||). For
     * example previous VISA and new null gives true, and previous VISA and new VISA_LONG gives
     * false.
     */
    private boolean isCardTypeDifferent() {
        boolean isChanged = true;
        if (componentState.getCardType() == null) {
            if (cardType == null || cardType.equals(CardType.INCOMPLETE)) {
                isChanged = false;
            }
        } else {
            // if the card types are the same
            if (cardType == null || cardType.equals(CardType.INCOMPLETE)
                    || componentState.getCardType().equals(CardType.INCOMPLETE)
                    || componentState.getCardType().equals(CardType.VISA)
                    && cardType.equals(CardType.VISA_LONG)
                    || componentState.getCardType().equals(CardType.VISA_LONG)
                    && cardType.equals(CardType.VISA)
                    || componentState.getCardType().equals(cardType)) {
                isChanged = false;
            }
        }
        return isChanged;
    }

    private void enableLongVisa() {
        CardTypeUtil.setLongVisa(true);
    }

    private void hideExpirationAndSecurityForms() {
        // Turns animated layout changes back on for parentLayout, which afterTextChanged switches
        // off at the start of each edit, so hiding these forms is animated.
        parentLayout.setLayoutTransition(new LayoutTransition());
        presenter.hideExpirationDateForm();
        presenter.hideSecurityCodeForm();
    }

    public void cardNumberRequestFocus() {
        cardNumberView.requestFocus();
    }

    public void disableCardNumberPadding() {
        // GONE removes the padding view from layout, while enableCardNumberPadding uses INVISIBLE
        // so it keeps its space without being drawn.
        cardNumberFullView.setVisibility(GONE);
    }

    public void enableCardNumberPadding() {
        cardNumberFullView.setVisibility(INVISIBLE);
    }


    public ImageView getCardIcon() {
        return cardIcon;
    }

    /**
     * Returns the text as shown, including the spaces inserted between blocks.
     */
    public String getCardNumber() {
        return cardNumberView.getText().toString();
    }

    public CatchDeleteEditText getCardNumberView() {
        return cardNumberView;
    }

    /**
     * Reads the label's colour, which setCustomHintColor sets.
     */
    public int getCurrentTextColor() {
        return cardNumberLabel.getCurrentTextColor();
    }

    public void getFocus() {
        cardNumberView.requestFocus();
    }

    public View getIconsWrapper() {
        return iconsWrapper;
    }

    public ImageView getSecurityCodeIcon() {
        return securityCodeIcon;
    }

    /**
     * Collapses the input to an "ends with" label using lastFourDigits from the last complete
     * number; padding is dropped only when the input has already been laid out with a width.
     */
    public void hideCardNumberForm() {
        cardNumberLabel.setText(endsWithText + " " + lastFourDigits);
        cardNumberUnderscores.setVisibility(GONE);
        cardNumberView.setVisibility(GONE);
        cardNumberLabel.setVisibility(VISIBLE);
        if (cardNumberView.getWidth() > 0) {
            presenter.disableCardNumberPadding();
        }
    }

    public boolean isCardNumberLabelVisible() {
        return cardNumberLabel.getVisibility() == VISIBLE;
    }

    public boolean isCardSecurityCodeIconHidden() {
        return securityCodeIcon.getVisibility() == GONE;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle made by onSaveInstanceState is unpacked; Bundle.getInt yields 0 for a key
        // that was not saved.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            final int securityCodeIconId = bundle.getInt("TAG_SEC_CODE_ICON_ID");
            final int cardIconId = bundle.getInt("TAG_CARD_ICON_ID");

            securityCodeIcon.setImageResource(securityCodeIconId);
            securityCodeIcon.setTag(securityCodeIconId);
            cardIcon.setImageResource(cardIconId);
            cardIcon.setTag(cardIconId);

            // The base class gets back the state it produced itself, unwrapped from the Bundle, as
            // it expects its own saved-state type.
            state = bundle.getParcelable("TAG_INSTANCE_STATE");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The base state is wrapped in a Bundle next to the icon resource ids, which are read from
        // the image tags because an ImageView does not report which resource it shows.
        Bundle bundle = new Bundle();
        bundle.putParcelable("TAG_INSTANCE_STATE", super.onSaveInstanceState());
        final Integer securityCodeIconId = (Integer) securityCodeIcon.getTag();
        if (securityCodeIconId != null) {
            bundle.putInt("TAG_SEC_CODE_ICON_ID", securityCodeIconId);
        }
        final Integer cardIconId = (Integer) cardIcon.getTag();
        if (cardIconId != null) {
            bundle.putInt("TAG_CARD_ICON_ID", cardIconId);
        }
        return bundle;
    }

    public void onScanResult(CardScannerHelper.CardScannerDataBundle result) {
        final String cardNumber = result.getCardNumber();
        if (cardNumber != null) {
            // Spaces are stripped before setText so the text watcher regroups the digits into the
            // detected type's blocks.
            cardNumberView.setText(cardNumber.replaceAll(" ", ""));
            presenter.hideScanButton();
            final String expDate = UIHelper.formatShortExpDate(result.getExpMonth(), result.getExpYear());
            // The expiration date is forwarded only when the formatter produced one from the
            // scanned month and year.
            if (expDate != null) {
                presenter.setExpDateFromScanner(expDate);
            }
        }
    }

    public void refreshCardNumberField() {
        // Setting the same text again re-runs the text watcher, so formatting and validation are
        // applied anew.
        cardNumberView.setText(cardNumberView.getText());
    }

    public void setCatchDeleteListener(final DeletePressedListener listener) {
        cardNumberView.setOnCatchDeleteListener(listener);
    }

    public void setCustomHintColor(int colorRes) {
        cardNumberView.setHintTextColor(getResources().getColor(colorRes));
        cardNumberUnderscores.setHintTextColor(getResources().getColor(colorRes));
        cardNumberLabel.setTextColor(getResources().getColor(colorRes));
    }

    public void setCustomTextColor(int colorRes) {
        cardNumberView.setTextColor(getResources().getColor(colorRes));
        cardNumberUnderscores.setTextColor(getResources().getColor(colorRes));
    }

    public void setCustomTextSize(int textSize) {
        cardNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        cardNumberUnderscores.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        cardNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setupEditorActionListener() {
        cardNumberView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the next action stops the default focus move, as the
                // presenter selects the expiration month instead.
                boolean isHandled = false;

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    isHandled = true;
                    presenter.selectExpirationMonth();

                    // The number collapses to its summary label only when it was already marked
                    // valid.
                    if (componentState.isCardNumberValid()) {
                        hideCardNumberForm();
                    }
                }
                return isHandled;
            }
        });
    }

    public void setupFocusListener() {
        cardNumberView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The outer presenter field is read into a local for use inside the listener.
                CardComponentPresenter presenter = CardForm.this.presenter;
                if (hasFocus) {
                    presenter.showKeyboard(cardNumberView, 0);
                    presenter.onStateChanged(0);
                    // Gaining focus clears any red error colour by restoring the default colour.
                    cardNumberView.setTextColor(getResources().getColor(componentState.getDefaultColorID()));
                    // With an empty field the view scrolls back left and long-Visa mode is
                    // cleared, so a new number starts from scratch.
                    if (cardNumberView.length() == 0) {
                        presenter.fullScrollLeft();
                        CardTypeUtil.setLongVisa(false);
                    }
                    presenter.hideSecurityCodeIcon();
                    presenter.hideSecurityCodeForm();
                } else {
                    // Losing focus reports the change and marks an invalid or incomplete number
                    // red.
                    presenter.onStateChanged(4);
                    highlightInvalidNumber();
                }
            }
        });
    }

    public void setupTextChangedListener() {
        cardNumberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // save previous card number
                if (componentState.isMaxLengthReached()) {
                    // While max length is reached the current text is snapshotted so
                    // afterTextChanged can undo the coming edit.
                    cardNumberText = s.toString();
                }
                // save spaces count
                // used to track whether spaces count has changed
                componentState.setSpacesCount(countSpaces(s));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start + count is the index just past the inserted text, which becomes the base
                // cursor for afterTextChanged.
                cursorPosition = start + count;
                // compare length of actual number string and previous one
                if (cardNumberText != null && s.length() < cardNumberText.length()) {
                    componentState.setMaxLengthReached(false);
                }
                // space is deleted if actual spacesCount is smaller than last one
                if (countSpaces(s) < componentState.getSpacesCount()) {
                    componentState.setSpaceDeleted(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // to prevent afterTextChanged to be fired recursively
                cardNumberView.removeTextChangedListener(this);
                // temporarily save active filters
                InputFilter[] tempFilters = s.getFilters();

                // temporarily remove filters from the text
                s.setFilters(noFilters);

                // handle events after max length has been reached
                if (componentState.isMaxLengthReached()) {
                    // The cursor position recorded by CatchDeleteEditText is used because the
                    // rollback below replaces the whole text.
                    previousCursorPosition = cardNumberView.getPreviousCursorPosition();
                    // remove user input
                    s.clear();
                    // and bring back previous one
                    s.append(cardNumberText);
                    // restore active filters
                    s.setFilters(tempFilters);
                    // readd listener because it was removed before
                    cardNumberView.addTextChangedListener(this);
                    // set cursor position to previous one
                    cardNumberView.setSelection(clampCursor(previousCursorPosition));
                } else { // all other events except max length reached
                    // Layout animations on parentLayout are switched off during ordinary edits;
                    // hideExpirationAndSecurityForms turns them back on when it hides forms.
                    parentLayout.setLayoutTransition(null);

                    // Every ordinary edit first marks the number invalid; only the
                    // complete-and-valid path below marks it valid again.
                    componentState.setCardNumberValid(false);
                    cardNumberView.setTextColor(getResources().getColor(componentState.getDefaultColorID()));
                    presenter.onStateChanged(10);

                    if (s.length() > 0) {
                        // handle space on end of numbers input
                        int spacePosition = s.length() - 1;
                        // A space typed or left at the end is removed, pulling the cursor back one
                        // if it sat after that space.
                        if (s.charAt(spacePosition) == ' ') {
                            s.delete(spacePosition, spacePosition + 1);
                            if (cursorPosition == spacePosition + 1) {
                                cursorPosition--;
                            }
                        }

                        // handle space in middle of numbers input
                        // space that is supposed to be deleted is to the left of cursor
                        spacePosition = cursorPosition - 1;
                        // A space just left of the cursor is removed, which drops a space the user
                        // typed in the middle of the digits.
                        if (spacePosition >= 0 && s.charAt(spacePosition) == ' ') {
                            s.delete(spacePosition, spacePosition + 1);
                            cursorPosition--;
                        }

                        spacePosition = s.length() - 1;
                        // When the state flags that the last space was deleted, the final
                        // character is removed as well and both flags are cleared.
                        if (componentState.isLastSpaceDeleted()) {
                            s.delete(spacePosition, spacePosition + 1);
                            cursorPosition--;
                            componentState.setLastSpaceDeleted(false);
                            componentState.setSpaceDeleted(false);
                        }

                        // Backspacing over a separator also removes the digit before it: "1234 5"
                        // with the space deleted becomes "12345" with the cursor at 4, then index
                        // 3 is removed to give "1235" with the cursor at 3.
                        if (componentState.isSpaceDeleted()) {
                            s.delete(cursorPosition - 1, cursorPosition);
                            cursorPosition--;
                            componentState.setSpaceDeleted(false);
                        }

                    }
                    // handle case when cursor position is out of bounds of string
                    cursorPosition = cursorPosition < 0 ? 0 : cursorPosition;
                    // The cursor is kept within 0..text length before it is used below.
                    cursorPosition = cursorPosition > s.length() ? s.length() : cursorPosition;
                    // Card detection and length checks work on the digits alone.
                    cardNumberText = s.toString().trim().replace(" ", "");

                    final boolean isInputEmpty = cardNumberText.length() == 0;
                    // Empty input resets the widget: long-Visa off, underscores cleared, dependent
                    // forms hidden, unknown icon shown, scan button back and state reset.
                    if (isInputEmpty) {
                        CardTypeUtil.setLongVisa(false);
                        cardNumberUnderscores.setText("");
                        hideExpirationAndSecurityForms();
                        securityCodeIcon.setVisibility(GONE);
                        cardIcon.setVisibility(VISIBLE);
                        presenter.fullScrollLeft();
                        presenter.showScanButton();
                        componentState.resetState();
                    }

                    // The previous type is saved into the field before detection overwrites the
                    // state, and detection also animates the icon.
                    cardType = componentState.getCardType();
                    componentState.setCardType(detectCardType(cardNumberText, true));
                    final boolean differentCard = isCardTypeDifferent();

                    String correctedNumber = cardNumberText;
                    if (!differentCard) {
                        // Runs when the brand is unchanged but no type is detected, or the input
                        // is empty.
                        if (componentState.getCardType() == null || isInputEmpty) {
                            hideExpirationAndSecurityForms();
                            // iterate current input
                            // if no match for card type is found
                            // then cut digits of last number so as to match the card type
                            boolean first = false;
                            // Scans growing prefixes and cuts at the second unmatched prefix: if
                            // prefixes of length 1 and 2 match but 3 and 4 do not, i = 3 only sets
                            // the flag and i = 4 keeps 3 digits, so the first unmatched digit
                            // stays visible.
                            for (int i = 1; i <= cardNumberText.length(); i++) {
                                String subst = cardNumberText.substring(0, i);
                                if (detectCardType(subst, false) == null) {
                                    if (first) {
                                        correctedNumber = correctedNumber.substring(0, i - 1);
                                        // cut the input from the first unmatched digit
                                        s.delete(i - 1, i);
                                        s.replace(i - 1, s.length(), "");
                                        // move cursor if needed
                                        if (cursorPosition > s.length()) {
                                            cursorPosition = s.length();
                                        }
                                        break;
                                    } else {
                                        // skip first unmatched prefix
                                        first = true;
                                    }
                                }
                            }

                            // if input is not empty
                            if (!isInputEmpty) {
                                // Non-empty input with no detected type is shown red and laid out
                                // with 16 underscores and the fallback block layout.
                                cardNumberView.setTextColor(getResources().getColor(R.color.paymentsdk_color_red));
                                presenter.onStateChanged(8);
                                fillUnderscores(16, correctedNumber);
                                cursorPosition = UIHelper.createBlocks(cardNumberUnderscores, correctedNumber, s, groupSizes, cursorPosition);
                            }
                        } else {
                            // hide scan button
                            presenter.hideScanButton();

                            // A detected long Visa switches CardTypeUtil into long-Visa mode
                            // before any reset check.
                            if (componentState.getCardType().equals(CardType.VISA_LONG)) {
                                enableLongVisa();
                            }

                            // if card type has changed to visa long or anything else
                            resetIfCardTypeChanged();

                            boolean reachedMinLength = correctedNumber.length() >= componentState.getCardType().getMinLength();
                            // Reaching the type's maximum sets the lock, so the next keystroke is
                            // rolled back by the max-length branch.
                            componentState.setMaxLengthReached(correctedNumber.length() >= componentState.getCardType().getMaxLength());

                            // cut number to maximal length of card type
                            correctedNumber = correctedNumber.length() > componentState.getCardType().getMaxLength() ? correctedNumber.substring(0, componentState.getCardType().getMaxLength()) : correctedNumber;
                            // fill digits so user can see input and deletion of numbers
                            fillUnderscores(componentState.getCardType().getMaxLength(), correctedNumber);
                            // The detected type's block layout shadows the class-level fallback
                            // for the grouping below.
                            int[] groupSizes = componentState.getCardType().getBlocks();
                            cursorPosition = UIHelper.createBlocks(cardNumberUnderscores, correctedNumber, s, groupSizes, cursorPosition);
                            // update label for security code input
                            presenter.prepareSecurityCodeLabel();
                            // if minimal card number length has been reached
                            if (reachedMinLength) {
                                // validate user input
                                if (CardTypeUtil.cardNumberComplete(correctedNumber.length(), componentState.getCardType())) {
                                    // A complete number must also pass CardTypeUtil.isValid before
                                    // it is accepted.
                                    if (CardTypeUtil.isValid(correctedNumber)) {
                                        // check 16 digit part of visa
                                        if (componentState.getCardType().getName().equals("visa")
                                                && correctedNumber.length() > 13
                                                && correctedNumber.length() < 16) {
                                            presenter.onStateChanged(10);
                                        } else { // valid card
                                            onCardNumberComplete(correctedNumber);
                                            // A long Visa filled to its maximum length may always
                                            // move on to the expiration date.
                                            if (componentState.getCardType().equals(CardType.VISA_LONG)
                                                    && correctedNumber.length() == componentState.getCardType().getMaxLength()) {
                                                componentState.setCanJumpToExpirationDateField(true);
                                            }
                                            if (componentState.isCanJumpToExpirationDateField()) {
                                                // For "visa" a 13-digit number shows the expiration
                                                // form but keeps the number visible, while 16 or
                                                // more digits collapse the number first; other
                                                // brands always collapse.
                                                if (componentState.getCardType().getName().equals("visa")) {
                                                    // 13 digit visa keeps the number form visible,
                                                    // 16 or more digits hide it
                                                    if (correctedNumber.length() == 13) {
                                                        presenter.showExpirationDateForm(false, false);
                                                    } else if (correctedNumber.length() >= 16) {
                                                        hideCardNumberForm();
                                                        presenter.showExpirationDateForm(true, false);
                                                    }
                                                } else {
                                                    hideCardNumberForm();
                                                    presenter.showExpirationDateForm(true, false);
                                                }
                                            } else {
                                                // Without the jump flag the expiration form is shown
                                                // without collapsing the number input.
                                                presenter.showExpirationDateForm(false, false);
                                            }
                                        }
                                    } else if (componentState.isMaxLengthReached()) {
                                        // check 13 digit with 16 digit part of visa
                                        if (componentState.getCardType().getName().equals("visa")
                                                && componentState.getCardType().getMaxLength() == 16) {
                                            componentState.setCardType(CardType.VISA_LONG);
                                            enableLongVisa();
                                            // as we wrapped visa into visa long
                                            // we need to modify expected character lengths
                                            fillUnderscores(componentState.getCardType().getMaxLength(), correctedNumber);
                                            cursorPosition = UIHelper.createBlocks(cardNumberUnderscores, correctedNumber, s, componentState.getCardType().getBlocks(), cursorPosition);
                                            componentState.setMaxLengthReached(false);
                                        } else {
                                            // Any other number that fails validation at maximum
                                            // length is shown red.
                                            cardNumberView.setTextColor(getResources().getColor(R.color.paymentsdk_color_red));
                                            presenter.onStateChanged(9);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // restore active filters
                    s.setFilters(tempFilters);
                    // restore listener
                    cardNumberView.addTextChangedListener(this);
                    // The cursor is clamped again because the deletions and regrouping above may
                    // have shortened or lengthened the text.
                    cursorPosition = clampCursor(cursorPosition);
                    // set new cursor position
                    cardNumberView.setSelection(cursorPosition);

                    // The listener is reattached before this, so clearing the fields for a new
                    // brand re-runs the watcher on empty text.
                    if (differentCard) {
                        clearAllFields();
                    }
                }
                // Runs in both branches, widening the padding view once the text exceeds 10
                // characters.
                if (s.length() > 10) {
                    adjustLayoutWidth();
                }
            }
        });
    }

    public void showAllFields() {
        cardNumberLabel.setVisibility(VISIBLE);
    }

    /**
     * Reverses hideCardNumberForm: input and underscores visible, label hidden, padding space
     * restored through the presenter.
     */
    public void showCardNumberForm(boolean requestFocus) {
        cardNumberUnderscores.setVisibility(VISIBLE);
        cardNumberView.setVisibility(VISIBLE);
        cardNumberLabel.setVisibility(GONE);
        presenter.enableCardNumberPadding();
        if (requestFocus) {
            cardNumberView.requestFocus();
        }
    }

    /**
     * Shows a fixed summary: the masked number if present, otherwise "ends with" plus the last
     * four characters of a token of at least four characters.
     */
    public void showCardNumberSummary() {
        cardNumberView.setVisibility(GONE);
        if (!TextUtils.isEmpty(componentState.getMaskedNumber())) {
            cardNumberLabel.setText(componentState.getMaskedNumber());
        } else if (componentState.getToken() != null && componentState.getToken().length() >= 4) {
            lastFourDigits = componentState.getToken().substring(componentState.getToken().length() - 4, componentState.getToken().length());
            cardNumberLabel.setText(endsWithText + " " + lastFourDigits);
        }
        if (!TextUtils.isEmpty(componentState.getCardTypeAsText())) {
            // The card type is rebuilt from its stored text form so the icon and the field match
            // the saved card.
            componentState.setCardType(CardTypeUtil.getCardType(componentState.getCardTypeAsText()));
            cardType = componentState.getCardType();
            cardIcon.setImageResource(componentState.getCardType().getIconId());
            cardIcon.setTag(componentState.getCardType().getIconId());
        }
        // The label's listener, clickability and focusability are removed so the summary cannot
        // reopen the input form.
        cardNumberLabel.setOnClickListener(null);
        cardNumberLabel.setClickable(false);
        cardNumberLabel.setFocusable(false);
        cardIcon.setVisibility(View.GONE);
        securityCodeIcon.setVisibility(VISIBLE);
        // Needs a card type in the state here, as its name selects the security code icon; the tag
        // again records the id for state saving.
        securityCodeIcon.setImageResource(CardTypeUtil.getSecurityCodeIcon(componentState.getCardType().getName()));
        securityCodeIcon.setTag(CardTypeUtil.getSecurityCodeIcon(componentState.getCardType().getName()));

    }

    public void updateLocales(Resources resources) {
        // Strings are reloaded from the given resources so the label and hint follow a locale
        // change.
        endsWithText = resources.getString(R.string.paymentsdk_ends_with);
        cardNumberView.setHint(resources.getString(R.string.paymentsdk_credit_card_number));
        // The label is rewritten only once last four digits are known, from a complete number or a
        // token.
        if (lastFourDigits != null) {
            cardNumberLabel.setText(endsWithText + " " + lastFourDigits);
        }
    }
}
