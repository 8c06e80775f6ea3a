/*
 * Collects a card expiration date as a two-digit month field and a two-digit year field joined by
 * a separator, inside a layout it inflates. Text watchers check each edit against the month and
 * two-digit year read when the view is built. They trim digits that would give an impossible or
 * past date, pad a lone month digit above 1, and report numeric state codes to a
 * CardComponentPresenter. Focus and editor-action listeners move input from month to year to
 * security code, and send focus to the card number when a field is hidden. Callers construct the
 * view with its state and presenter, then call the setup methods to attach listeners.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.singleline;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.helpers.ui.AnimationHelper;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.widgets.CatchDeleteEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExpirationDateForm extends RelativeLayout
{
    private ViewGroup expirationDateWrapper;

    private CatchDeleteEditText monthEditText;

    private CatchDeleteEditText yearEditText;

    private TextView separatorView;

    /**
     * Set by the first empty-text event on the month field; while it is set, the next empty-text
     * event sends the user back to the card number form and clears it.
     */
    private boolean monthEmptied;

    /**
     * Set on each empty-text event on the year field; when it is already set, an empty event moves
     * focus back to the end of the month field.
     */
    private boolean yearEmptied;

    /**
     * Current two-digit year and month, read once in initView from the device clock; a view kept
     * alive across a month change keeps comparing against the values read at construction.
     */
    private int currentYear;

    private int currentMonth;

    private CardComponentPresenter presenter;

    private CardFormComponentState cardFormState;

    /**
     * Hints are cached so showExpirationDateForm can restore them after hiding; updateLocales
     * replaces them.
     */
    private String monthHint;

    private String yearHint;
    /**
     * Kept in a field so handleMonthInput can detach and reattach this same watcher around its own
     * edits.
     */
    private TextWatcher monthTextWatcher;

    public ExpirationDateForm(Context context)
    {
        super(context);
        initView(null);
    }

    /**
     * Only this constructor sets cardFormState and presenter; with the others both stay null, so
     * the listener setup methods and setupSecurityCodeOnlyUI need this one.
     */
    public ExpirationDateForm(Context context, CardFormComponentState cardFormComponentState, CardComponentPresenter cardComponentPresenter)
    {
        super(context);
        this.cardFormState = cardFormComponentState;
        this.presenter = cardComponentPresenter;
        initView(null);
    }

    public ExpirationDateForm(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(attrs);
    }

    public ExpirationDateForm(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpirationDateForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs)
    {
        inflate(getContext(), R.layout.paymentsdk_widget_exp_date_form, this);
        bindViews();
        // Formatting the current date with MM and yy gives plain numbers, for example a clock in
        // the ninth month gives 09, parsed to 9, and the year gives its last two digits; these are
        // what the watchers compare typed values against.
        currentMonth = Integer.valueOf(new SimpleDateFormat("MM", Locale.GERMANY).format(new Date()));
        currentYear = Integer.valueOf(new SimpleDateFormat("yy", Locale.GERMANY).format(new Date()));
        monthHint = getResources().getString(R.string.paymentsdk_date_mm);
        yearHint = getResources().getString(R.string.paymentsdk_date_yy);
    }

    private void bindViews()
    {
        monthEditText = findViewById(R.id.paymentsdk_cc_form_mm);
        yearEditText = findViewById(R.id.paymentsdk_cc_form_yy);
        expirationDateWrapper = findViewById(R.id.paymentsdk_cc_exp_date_wrapper);
        separatorView = findViewById(R.id.paymentsdk_cc_form_separator);
        // The layout transition animates visibility changes of the children inside the wrapper.
        expirationDateWrapper.setLayoutTransition(AnimationHelper.getLayoutTransition());
    }

    /**
     * Rejects only a date whose year equals currentYear and whose month is before currentMonth;
     * earlier years pass here and are caught by the year watcher's year >= currentYear check. With
     * currentMonth 6, month 05 in the current year is rejected, while 06 in the same year or 05 in
     * a later year passes.
     */
    public boolean checkExpirationDateValidity(boolean enabledFillOut)
    {
        // With enabledFillOut false an empty field counts as valid, so the watchers can check a
        // month before any year is typed; with it true both fields must hold digits, since
        // Integer.valueOf throws NumberFormatException on empty text.
        if (!enabledFillOut)
        {
            if (yearEditText.getText().toString().length() == 0)
                return true;
            else if (monthEditText.getText().toString().length() == 0)
                return true;
        }

        int expirationYear = Integer.valueOf(yearEditText.getText().toString());
        int expirationMonth = Integer.valueOf(monthEditText.getText().toString());
        return !(currentYear == expirationYear && currentMonth > expirationMonth);
    }

    /**
     * The security code form opens only once the card number is valid; otherwise the call does
     * nothing.
     */
    private void showSecurityCodeFormIfValid(boolean requestFocus)
    {
        if (cardFormState.isCardNumberValid())
            presenter.showSecurityCodeForm(requestFocus);
    }

    /**
     * Null checks let this run even if the views were not found. Clearing the texts fires any
     * attached text watchers, and INVISIBLE keeps the wrapper's layout space.
     */
    public void clearAllFields()
    {
        if (expirationDateWrapper != null)
            expirationDateWrapper.setVisibility(INVISIBLE);
        if (monthEditText != null)
            monthEditText.setText("");
        if (yearEditText != null)
            yearEditText.setText("");
    }

    @Override
    public void clearFocus()
    {
        monthEditText.clearFocus();
        yearEditText.clearFocus();
    }

    public String getCardExpirationMonth()
    {
        return monthEditText.getText().toString();
    }

    public CatchDeleteEditText getCardExpirationMonthView()
    {
        return monthEditText;
    }

    public String getCardExpirationYear()
    {
        return yearEditText.getText().toString();
    }

    public CatchDeleteEditText getCardExpirationYearView()
    {
        return yearEditText;
    }

    public void getFocus()
    {
        // Once the month holds two digits focus goes to the year field; otherwise it goes to the
        // month.
        CatchDeleteEditText ed = monthEditText.getText().length() == 2 ? yearEditText : monthEditText;
        ed.requestFocus();
    }

    public void hideExpirationDateForm()
    {
        // Clearing only non-empty fields avoids extra empty-text events; any event that does fire
        // runs the watchers' empty path, which is why both flags are reset afterwards so the next
        // empty event starts fresh.
        if (monthEditText.length() > 0)
            monthEditText.setText("");
        if (yearEditText.length() > 0)
            yearEditText.setText("");

        monthEmptied = false;
        yearEmptied = false;
        // The fields become INVISIBLE, not GONE, so isShown turns false and the focus listeners
        // redirect to the card number while the row keeps its size.
        monthEditText.setVisibility(INVISIBLE);
        yearEditText.setVisibility(INVISIBLE);
        separatorView.setVisibility(INVISIBLE);
    }

    public boolean isExpirationDateWrapperVisible()
    {
        return expirationDateWrapper.getVisibility() == View.VISIBLE;
    }

    public boolean isExpirationMonthShown()
    {
        return monthEditText.isShown();
    }

    public void selectExpirationMonth()
    {
        monthEditText.requestFocus();
        // Placing the cursor after the existing text lets a delete key remove the last month
        // digit.
        monthEditText.setSelection(monthEditText.length());
    }

    public void setCatchDeleteListeners(DeletePressedListener catchDeleteListener)
    {
        monthEditText.setOnCatchDeleteListener(catchDeleteListener);
        yearEditText.setOnCatchDeleteListener(catchDeleteListener);
    }

    public void setCustomHintColor(int customHintColor)
    {
        // Takes a color resource id and resolves it here, unlike setTextColors, which takes a
        // color value.
        monthEditText.setHintTextColor(getResources().getColor(customHintColor));
        yearEditText.setHintTextColor(getResources().getColor(customHintColor));
    }

    public void setCustomTextSize(int customTextSize)
    {
        // Sizes are in scaled pixels, and the separator gets the same size as the digits.
        monthEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
        yearEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
        separatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
    }

    public void setExpDateFromScanner(String expDate)
    {
        // Expects at least five characters with a one-character separator at index 2, such as
        // 08/27 giving 08 and 27; shorter input throws StringIndexOutOfBoundsException. Setting
        // the text runs the watchers, which may trim a past date.
        monthEditText.setText(expDate.substring(0, 2));
        yearEditText.setText(expDate.substring(3, 5));
    }

    public void setExpirationDateCustomColor(boolean isCustomColor, int textColor)
    {
        // Nothing changes when isCustomColor is false; textColor is a color resource id.
        if (isCustomColor)
        {
            monthEditText.setTextColor(getResources().getColor(textColor));
            yearEditText.setTextColor(getResources().getColor(textColor));
            separatorView.setTextColor(getResources().getColor(textColor));
        }
    }

    public void setTextColors(int textColor)
    {
        monthEditText.setTextColor(textColor);
        yearEditText.setTextColor(textColor);
        separatorView.setTextColor(textColor);
    }

    public void setupEditorActionListeners()
    {
        monthEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Returning true consumes every editor action on the month field, though only Next
                // moves focus to the year.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    focusYearField();
                }
                return true;
            }
        });

        yearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The year field consumes only Next, which hands focus to the security code; other
                // actions fall through to default handling.
                boolean isHandled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    isHandled = true;
                    presenter.selectCardSecurityCode();
                }
                return isHandled;
            }
        });
    }


    public void setupFocusListeners()
    {
        monthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // A hidden month field that gains or loses focus hands focus to the card number
                // field instead of reporting a state.
                if (monthEditText.isShown())
                {
                    presenter.onStateChanged(hasFocus ? 1 : 5);
                    if (hasFocus)
                    {
                        presenter.showKeyboard(monthEditText, 0);
                        presenter.hideSecurityCodeIcon();
                        // With both fields complete, regaining focus reopens the security code
                        // form without moving focus to it.
                        if (isExpirationComplete())
                            showSecurityCodeFormIfValid(false);
                    }
                    else
                        handleMonthInput();
                }
                else
                    presenter.cardNumberRequestFocus();
            }
        });

        yearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Follows the month pattern; on focus loss a lone year digit is cleared, since one
                // digit cannot form a year.
                if (yearEditText.isShown())
                {
                    presenter.onStateChanged(hasFocus ? 2 : 6);
                    if (hasFocus)
                    {
                        presenter.showKeyboard(yearEditText, 0);
                        presenter.hideSecurityCodeIcon();
                        if (isExpirationComplete())
                            showSecurityCodeFormIfValid(false);
                    }
                    else
                        clearYearIfSingleDigit();
                }
                else
                    presenter.cardNumberRequestFocus();
            }
        });
    }

    public void setupOnTouchListeners(OnTouchListener onTouchListener)
    {
        yearEditText.setOnTouchListener(onTouchListener);
        monthEditText.setOnTouchListener(onTouchListener);
    }

    public void setupSecurityCodeOnlyUI()
    {
        // The stored expiry date is read as four characters without separator, such as 0827 giving
        // 08 and 27; an empty value hides the fields instead.
        if (!TextUtils.isEmpty(cardFormState.getExpDate()))
        {
            monthEditText.setText(cardFormState.getExpDate().substring(0, 2));
            yearEditText.setText(cardFormState.getExpDate().substring(2, 4));
        }
        else
            hideExpirationDateForm();

        // Both fields become neither clickable nor focusable, so in this mode the date is shown
        // but cannot be edited.
        monthEditText.setClickable(false);
        monthEditText.setFocusable(false);
        yearEditText.setClickable(false);
        yearEditText.setFocusable(false);
        presenter.setTextColorForExpirationDateFields();

    }

    public void setupTextChangedListeners()
    {
        monthTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any month edit while the wrapper is not visible asks the presenter to recheck
                // the security code visibility.
                if (expirationDateWrapper.getVisibility() != View.VISIBLE)
                    presenter.checkIfCardSecurityCodeIsVisible();

                // Emptying is handled before the watcher detaches itself; the first empty event
                // only sets monthEmptied, and the next one while it is set shows the card number
                // form.
                if (s.length() == 0)
                {
                    if (monthEmptied)
                    {
                        presenter.showCardNumberForm(true);
                        monthEmptied = false;
                    }
                    else
                        monthEmptied = true;

                    if (monthEditText.isShown())
                        presenter.onStateChanged(12);
                    return;
                }

                // The watcher detaches before editing s so the deletions and setText below do not
                // re-enter it, and it is reattached at the end.
                monthEditText.removeTextChangedListener(this);
                monthEmptied = false;
                String text = s.toString();
                if (s.length() == 2)
                {
                    // A two-digit month outside 1 to 12, such as 13 or 00, loses its second digit
                    // with the cursor after the first, so 13 becomes 1.
                    int month = Integer.parseInt(text);
                    if (month > 12 || month <= 0)
                    {
                        s.delete(1, 2);
                        monthEditText.setSelection(1);
                        presenter.onStateChanged(12);
                    }
                    else if (checkExpirationDateValidity(false))
                    {
                        // A valid month either lets the presenter check the completed year or
                        // moves focus to the year field.
                        checkYearInput();
                        presenter.onStateChanged(13);
                    }
                    else
                    {
                        // A month already past in the current year also loses its second digit.
                        s.delete(1, 2);
                        presenter.onStateChanged(12);
                    }
                }
                else if (s.length() == 1)
                {
                    // A first digit of 0 or 1 still needs a second digit; any digit from 2 to 9 is
                    // a whole month.
                    int firstDigitOfMonth = Integer.parseInt(text);
                    if (firstDigitOfMonth > 1)
                    {
                        // A one-digit month already past is dropped, for example 5 when
                        // currentMonth is 6 and the year field equals currentYear.
                        if (!checkExpirationDateValidity(false))
                            s.delete(0, 1);
                        else
                        {
                            // a single digit above 1 can only be a complete month, so it gets its leading zero
                            monthEditText.setText(getResources().getString(R.string.paymentsdk_exp_month_prefix, monthEditText.getText().toString()));
                            presenter.onStateChanged(13);
                            checkYearInput();
                        }
                    }
                    else
                        presenter.onStateChanged(12);
                }

                monthEditText.addTextChangedListener(this);
            }
        };
        monthEditText.addTextChangedListener(monthTextWatcher);
        yearEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // If yearEmptied was already set, focus moves to the end of the month field so
                // deleting can continue into it.
                if (s.length() == 0)
                {
                    if (yearEmptied)
                    {
                        monthEditText.requestFocus();
                        monthEditText.setSelection(monthEditText.length());
                        yearEmptied = false;
                    }
                    yearEmptied = true;

                    if (yearEditText.isShown())
                        presenter.onStateChanged(14);
                    return;
                }

                // Detached for the same reason as in the month watcher, so the edits below do not
                // re-enter it.
                yearEditText.removeTextChangedListener(this);
                yearEmptied = false;
                String text = s.toString();
                if (s.length() == 2)
                {
                    int year = Integer.parseInt(text);
                    // A two-digit year passes only if it is not below currentYear and the month is
                    // not already past in that year; with currentYear 30, typing 29 leaves 2.
                    if (year >= currentYear && checkExpirationDateValidity(false))
                    {
                        // The security code form opens with focus only when the month is also
                        // complete.
                        if (monthEditText.length() == 2)
                            showSecurityCodeFormIfValid(true);
                        presenter.onStateChanged(15);
                    }
                    else
                    {
                        s.delete(1, 2);
                        yearEditText.setSelection(1);
                        presenter.onStateChanged(14);
                    }
                }
                else if (s.length() == 1)
                {
                    int firstDigitOfYear = Integer.parseInt(text);
                    // A leading 0 is removed, so a year's first digit is 1 to 9.
                    if (firstDigitOfYear < 1)
                    {
                        s.delete(0, 1);
                        yearEditText.setSelection(0);
                    }
                    presenter.onStateChanged(14);
                }

                yearEditText.addTextChangedListener(this);
            }
        });
    }

    private boolean isExpirationComplete()
    {
        return monthEditText.length() == 2 && yearEditText.length() == 2;
    }

    /**
     * Runs when the month loses focus. A lone "1" is padded to "01" with the watcher detached and
     * is cleared if that month has passed. A lone "0" is cleared with the watcher attached, so the empty-field
     * path runs.
     */
    private void handleMonthInput()
    {
        if (monthEditText.length() == 1)
        {
            if (monthEditText.getText().toString().equals("1"))
            {
                monthEditText.removeTextChangedListener(monthTextWatcher);
                monthEditText.setText("01");
                // Validity is checked after the text becomes 01, so when the year equals
                // currentYear and currentMonth is above 1 the month is then cleared.
                boolean isMonthValid = checkExpirationDateValidity(false);
                if (isMonthValid)
                    presenter.onStateChanged(13);
                // Reattaching before the clear lets the empty-text path run for a rejected month.
                monthEditText.addTextChangedListener(monthTextWatcher);
                if (!isMonthValid)
                    monthEditText.setText("");
            }
            else if (monthEditText.getText().toString().equals("0"))
                monthEditText.setText("");
        }
    }

    private void checkYearInput()
    {
        // A full year lets the presenter decide on the security code field; otherwise input
        // continues in the year field.
        if (yearEditText.length() == 2)
            presenter.checkIfCardSecurityCodeHidden();
        else
            yearEditText.requestFocus();
    }

    private void focusYearField()
    {
        yearEditText.requestFocus();
        yearEditText.setSelection(yearEditText.length());
    }

    private void clearYearIfSingleDigit()
    {
        // Clearing runs the year watcher's empty path, which sets yearEmptied.
        if (yearEditText.length() == 1)
            yearEditText.setText("");
    }

    public void showAllFields()
    {
        // Only the wrapper is shown; the fields' own visibility and hints are left as they are,
        // unlike in showExpirationDateForm.
        expirationDateWrapper.setVisibility(View.VISIBLE);
    }

    public void showExpirationDateForm(boolean requestFocus, boolean shouldFocusYearField)
    {
        // Hints are reapplied from the cached values, so locale updates made while hidden show up
        // here.
        monthEditText.setVisibility(View.VISIBLE);
        monthEditText.setHint(monthHint);
        yearEditText.setVisibility(View.VISIBLE);
        yearEditText.setHint(yearHint);
        expirationDateWrapper.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
        // Focus moves only on request, to the year when shouldFocusYearField is set and otherwise
        // to the month.
        if (requestFocus)
        {
            if (shouldFocusYearField)
                yearEditText.requestFocus();
            else
                monthEditText.requestFocus();
        }
    }

    public void updateLocales(Resources resources)
    {
        // The cached hints are replaced too, so a later showExpirationDateForm keeps the new
        // language.
        monthHint = resources.getString(R.string.paymentsdk_date_mm);
        yearHint = resources.getString(R.string.paymentsdk_date_yy);
        monthEditText.setHint(monthHint);
        yearEditText.setHint(yearHint);
    }
}
