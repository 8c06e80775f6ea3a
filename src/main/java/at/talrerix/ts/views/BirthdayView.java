/*
 * Provides a three-field day, month and year birthday input that checks each field as it is typed
 * and reports results through RoboBinding commands. The constructors read the styled flags,
 * inflate the layout and attach the listeners. Each field's watcher feeds checkDay, checkMonth or
 * checkYear. These store the lastValid* parts, test the partial date with checkIfLastEntryValid,
 * and once a full past date exists send an OnTimeChangedEvent through mDateCommand. Failures go
 * out as DateInputErrorEvent through mInputErrorCommand. The dayIsInEditMode, monthIsInEditMode
 * and changeToFullYear flags stop the watchers from re-validating text the code rewrites itself,
 * and the nested attribute classes connect binding properties to this state.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.OnTimeChangedEvent;
import at.talrerix.ts.views.BirthdayView.DateInputErrorEvent.ErrorType;
import at.talrerix.ts.wording.Wording;

import java.util.List;

import org.joda.time.DateTime;
import org.robobinding.attribute.Command;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

import rx.functions.Action1;

/**
 * Birthday selector
 */
@Deprecated
public class BirthdayView extends LinearLayout {
    public static final String TAG = BirthdayView.class.getSimpleName();
    public boolean isReadOnly;
    public EditText mDay;
    public EditText mMonth;
    public EditText mYear;
    /**
     * Set by OnDateSetAttribute; while null, sendDateEvent drops complete dates silently.
     */
    public Command mDateCommand;

    /**
     * Keeps showError from repainting while an error is already shown; resetBottomInfo clears it.
     */
    public boolean errorShowing;
    public boolean isInverted;
    /**
     * Set just before checkYear rewrites the year text, so the year watcher skips the one change
     * that setText causes and clears the flag instead.
     */
    public boolean changeToFullYear;
    public View separator;
    /**
     * The parts accepted so far. Null means missing or rejected, and checkIfDateCorrect treats any
     * null part as an invalid date.
     */
    public Integer lastValidDay, lastValidMonth, lastValidYear;
    public String mInfoText;
    /**
     * Set by OnInputErrorAttribute; while null, sendErrorEvent does nothing.
     */
    public Command mInputErrorCommand;
    public boolean hideErrors;
    public TsTextView bottomText;
    /**
     * The day watcher only validates while this is true, so programmatic writes such as
     * zero-padding clear it first to avoid re-entering checkDay.
     */
    public boolean dayIsInEditMode;
    /**
     * True right after focus turns the month name back into digits, so the next checkMonth keeps
     * the digits instead of turning them into a name again.
     */
    public boolean monthIsInEditMode;

    public BirthdayView(Context context) {
        super(context);
        init(context);
    }

    public BirthdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes must be read before init, because isInverted chooses which layout is
        // inflated; the one-argument constructor keeps all flags false.
        readAttrs(attrs);
        init(context);
    }

    public BirthdayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttrs(attrs);
        init(context);
    }

    /**
     * Reads the flags by styleable index: index 1 sets isInverted, 0 sets hideErrors and 2 sets
     * isReadOnly, each defaulting to false.
     */
    public final void readAttrs(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.BirthdayView, 0, 0);
        isInverted = a.getBoolean(1, false);
        hideErrors = a.getBoolean(0, false);
        isReadOnly = a.getBoolean(2, false);
        a.recycle();
    }

    public final void init(Context context) {

        if (isInEditMode()) {
            // Skip inflation in the layout editor
            return;
        }
        // Inflates the children into this layout, so the findViewById calls in initViews only
        // succeed after this line.
        LinearLayout.inflate(context, isInverted ? R.layout.ts_birthday1_inverse : R.layout.ts_birthday1, this);

        doInitializationAfterInflate();
    }

    /**
     * Must run after inflation because every step below uses the child views.
     */
    public final void doInitializationAfterInflate() {
        initViews();
        setHintsAndContentDescription();

        // Read-only views get no watchers or focus logic, so their text is never validated or
        // reported.
        if (!isReadOnly) {
            addDayTextChangeListener();
            addMonthTextChangeListener();
            addYearListeners();
            addFocusListener();
        }

        mDay.setEnabled(!isReadOnly);
        mMonth.setEnabled(!isReadOnly);
        mYear.setEnabled(!isReadOnly);
    }

    public final void addFocusListener() {

        // Switches the month between its name and its digits. On focus a name becomes the
        // two-digit number for editing; on blur typed digits are confirmed.
        mMonth.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.debug(TAG, "hasFocus: " + hasFocus);
                if (hasFocus) {
                    // A non-digit text here is the month name written by setMonthInLetters.
                    // Setting monthIsInEditMode first makes the checkMonth call triggered by this
                    // setText keep "05" as digits.
                    if (!mMonth.getText().toString().equals("") && !TextUtils.isDigitsOnly(mMonth.getText())) {
                        monthIsInEditMode = true;
                        changeMonthTextLimit(true);
                        mMonth.setText(String.format("%02d", lastValidMonth));
                    }
                }

                if (!hasFocus) {
                    // Passing manualSetting as true for a single digit accepts a lone "1" as
                    // January on blur, which checkMonth would otherwise hold back while waiting
                    // for 10 to 12.
                    if (!Utils.isNullOrEmpty(mMonth.getText()) && TextUtils.isDigitsOnly(mMonth.getText())) {
                        checkMonth(mMonth.getText().toString().trim(), false, mMonth.getText().length() == 1);
                    }
                }

                // Runs on both focus gain and loss. An empty month sends EMPTY_DATE even when day
                // and year are filled, in addition to what sendEmptyEventIfNeeded sends.
                if (Utils.isNullOrEmpty(mMonth.getText())) {
                    resetBottomInfo();
                    sendEmptyEventIfNeeded();
                    lastValidMonth = null;
                    sendErrorEvent(ErrorType.EMPTY_DATE);
                }
            }
        });
    }

    /**
     * Two characters fit a typed month number; five fit the abbreviated name that
     * setMonthInLetters writes. Because the filter is replaced, the limit must be switched before
     * the text is set.
     */
    public final void changeMonthTextLimit(boolean forEdit) {
        if (forEdit) {
            mMonth.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        } else {
            mMonth.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }
    }

    public final void initViews() {
        mDay = (EditText) findViewById(R.id.editTextDay);
        mMonth = (EditText) findViewById(R.id.editTextMonth);
        mYear = (EditText) findViewById(R.id.editTextYear);

        if (isReadOnly) {
            // Consuming every touch, together with disabling focus, keeps read-only fields from
            // opening the keyboard or taking a cursor.
            OnTouchListener touchBlocker = new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            };
            mDay.setOnTouchListener(touchBlocker);
            mMonth.setOnTouchListener(touchBlocker);
            mYear.setOnTouchListener(touchBlocker);
            mDay.setFocusable(false);
            mMonth.setFocusable(false);
            mYear.setFocusable(false);
        }

        bottomText = (TsTextView) findViewById(R.id.birthday_bottom_text);
        separator = findViewById(R.id.bottom_separator);
        // The inverse colours are applied once here; resetBottomInfo and showError repaint them
        // later.
        if (isInverted) {
            mDay.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
            mDay.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_standard_inverse));
            mMonth.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
            mMonth.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_standard_inverse));
            mYear.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
            mYear.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_standard_inverse));
            bottomText.setTextColor(DeprecationUtil.getColor(R.color.font_standard_inverse));
            separator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_line_inverse));
        }

        // With hideErrors set, the separator and bottom text stay hidden, and showError and
        // resetBottomInfo return without changing anything.
        if (hideErrors) {
            separator.setVisibility(GONE);
            bottomText.setVisibility(GONE);
        }
    }

    public final void setHintsAndContentDescription() {
        mDay.setHint(Wording.getString("#registration.register.day"));
        mMonth.setHint(Wording.getString("#registration.register.month"));
        mYear.setHint(Wording.getString("#registration.register.year"));

        mDay.setContentDescription(Wording.getContentString("#travelers.editTraveler.day"));
        mMonth.setContentDescription(Wording.getContentString("#travelers.editTraveler.month"));
        mYear.setContentDescription(Wording.getContentString("#travelers.editTraveler.years_one"));
    }

    public final void addDayTextChangeListener() {
        mDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Day text is checked only while the field is in edit mode, so text written by
                // setDateTime, ClearTextAttribute or the padding step is ignored.
                if (dayIsInEditMode) {
                    if (!Utils.isNullOrEmpty(s)) {
                        checkDay(s.toString().trim());
                    } else {
                        resetBottomInfo();
                        sendEmptyEventIfNeeded();
                        lastValidDay = null;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Gaining focus enters edit mode. Losing it pads a valid single digit, so "7" becomes
        // "07", after leaving edit mode so the watcher ignores the rewrite.
        mDay.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dayIsInEditMode = true;
                } else {
                    if (dayIsInEditMode) {
                        if (lastValidDay != null && TextUtils.isDigitsOnly(mDay.getText()) && lastValidDay > 0) {
                            dayIsInEditMode = false;
                            mDay.setText(String.format("%02d", lastValidDay));
                        }
                    }
                }
            }
        });
    }

    /**
     * All three fields empty sends SOMETHING_EMPTY and then EMPTY_DATE; one or two empty fields
     * send only SOMETHING_EMPTY.
     */
    public final void sendEmptyEventIfNeeded() {
        if (Utils.isNullOrEmpty(mDay.getText()) || Utils.isNullOrEmpty(mMonth.getText()) || Utils.isNullOrEmpty(mYear.getText())) {
            sendErrorEvent(ErrorType.SOMETHING_EMPTY);
        }
        if (Utils.isNullOrEmpty(mDay.getText()) && Utils.isNullOrEmpty(mMonth.getText()) && Utils.isNullOrEmpty(mYear.getText())) {
            sendErrorEvent(ErrorType.EMPTY_DATE);
        }
    }

    /**
     * Re-runs the field checks on the current contents, as ValidateEntryAttribute does before it
     * inspects the lastValid* parts.
     */
    public final void revalidateAllFields() {


        if (mDay.getText() != null && mDay.getText().toString().trim().length() > 0) {
            checkDay(mDay.getText().toString().trim());
        }
        if (lastValidMonth != null) {
            // The month field may hold a name rather than digits, so the stored number is
            // formatted again; manualSetting as true makes checkMonth accept a single-digit value
            // as well.
            checkMonth(String.format("%02d", lastValidMonth), false, true);
        }
        if (mYear.getText() != null && mYear.getText().toString().trim().length() > 0) {
            checkYear();
        }
    }

    /**
     * Accepts one or two digits. A first digit of 4 to 9 is final at once, since no day from 40 up
     * exists; 1 to 3 is stored but waits for a possible second digit, and 0 is rejected.
     */
    public final void checkDay(CharSequence cs) {
        String text = cs.toString().trim();
        if (!TextUtils.isDigitsOnly(text)) {
            lastValidDay = null;
            showError();
            sendErrorEvent(ErrorType.INVALID_ENTRY);
            return;
        }
        int day = Integer.valueOf(text);
        // For example "5" or "27" reach here: the partial date is checked, and if all three parts
        // form a past date it is reported and focus moves to the month.
        if ((text.length() == 1 && day > 3) || text.length() == 2) {
            lastValidDay = day;
            if (checkIfLastEntryValid()) {
                if (checkIfDateCorrect()) {
                    onDateCorrect();
                    mMonth.requestFocus();
                } else {
                    dayIsInEditMode = false;
                    // The date is not complete yet, so the day is padded ("5" to "05") with edit
                    // mode cleared first, which keeps this setText from re-entering checkDay.
                    mDay.setText(String.format("%02d", day));
                    mMonth.requestFocus();
                }
            } else {
                sendErrorEvent(ErrorType.INVALID_ENTRY);
                lastValidDay = null;
            }
        } else {

            // verifying simple date
            if (day == 1 || day == 2 || day == 3) {
                lastValidDay = day;
            } else {
                sendErrorEvent(ErrorType.INVALID_ENTRY);
                lastValidDay = null;
            }

        }
    }

    /**
     * Expands a two-digit year around the current year, then stores the result. Entries equal to
     * the current or previous century prefix, or shorter than two digits, are left alone while a
     * four-digit year is still being typed.
     */
    public final void checkYear() {
        if (TextUtils.isDigitsOnly(mYear.getText())) {
            DateTime now = DateTime.now();
            int year = Integer.valueOf(mYear.getText().toString());
            int itYear = now.getYear();
            // With a current year of 2024, centuryPrefix is 20, lastCentury 2000,
            // previousCenturyPrefix 19 (from 1924) and centuryBefore 1900.
            int centuryPrefix = Integer.parseInt(String.valueOf(itYear).substring(0, 2));
            int lastCentury = centuryPrefix * 100;
            int previousCenturyPrefix = Integer.parseInt(String.valueOf(itYear - 100).substring(0, 2));
            int centuryBefore = previousCenturyPrefix * 100;
            // the first two digits of a four-digit year are left as typed
            if (mYear.length() >= 2 && year != centuryPrefix && year != previousCenturyPrefix) {
                // A two-digit value above the current year within the century belongs to the
                // previous century: in 2024 "85" becomes 1985, while "10" stays 10 for now.
                if (mYear.length() < 3 && year > (itYear - lastCentury)) {
                    year = year + centuryBefore;
                }
                // With the day or month still missing, any year entry is reported as invalid and
                // is not stored.
                if (lastValidMonth != null && lastValidDay != null) {
                    // A low two-digit year such as "10" becomes 2010 only when the full date with
                    // that year is not in the future; otherwise the raw value stays and fails the
                    // check below.
                    if (mYear.length() < 3 && year <= (itYear - lastCentury) && !Utils.isNullOrEmpty(mDay.getText()) && !Utils.isNullOrEmpty(mMonth.getText())) {
                        try {
                            DateTime dt = new DateTime(lastCentury + year, lastValidMonth, lastValidDay, 0, 0);
                            if (!DateUtils.isInFuture(dt)) {
                                year = lastCentury + year;
                            }
                        } catch (IllegalArgumentException ex) {
                            // An impossible day and month combination keeps the raw year value.
                        }
                    }
                    // Values such as a three-digit "198" or an unexpanded "10" are not above 1900
                    // and are rejected; "1985" or an expanded 1985 passes.
                    if (year > centuryBefore) {
                        lastValidYear = year;
                        changeToFullYear = true;
                        // Writes the full year back into the field; changeToFullYear, set just
                        // before, makes the watcher skip the nested call this causes.
                        mYear.setText(lastValidYear.toString());
                        if (checkIfLastEntryValid()) {
                            if (checkIfDateCorrect()) {
                                onDateCorrect();
                            }
                        } else {
                            sendErrorEvent(ErrorType.INVALID_ENTRY);
                            showError();
                        }
                    } else {
                        lastValidYear = null;
                        sendErrorEvent(ErrorType.INVALID_ENTRY);
                    }
                } else {
                    sendErrorEvent(ErrorType.INVALID_ENTRY);
                    showError();
                }
            }
        } else {
            showError();
        }
    }

    /**
     * Only called after checkIfDateCorrect succeeded, so all three lastValid* parts are non-null
     * when they are unboxed to int here.
     */
    public final void onDateCorrect() {
        sendDateEvent(lastValidDay, lastValidMonth, lastValidYear);
    }

    public final void sendDateEvent(int day, int month, int year) {
        if (mDateCommand != null) {
            OnTimeChangedEvent event = new OnTimeChangedEvent(day, month, year);
            mDateCommand.invoke(event);
        }
    }

    /**
     * Checks the partial date by filling any missing part with day 1, month 1 and year 1999, so
     * only the known parts can fail. For example a stored day 31 with month 2 builds 1999-02-31,
     * Joda rejects it, and an error is shown.
     */
    public final boolean checkIfLastEntryValid() {
        // since months do start by 1, so masking empty entry by 1, year must be valid one for it to show error

        int day = 1, month = 1, year = 1999;
        // A stored value counts only while its field still has text, so a field cleared after
        // validation falls back to its placeholder.
        if (mDay != null && lastValidDay != null) {
            if (!mDay.getText().toString().equals("")) {
                day = lastValidDay;
            }
        }
        if (mMonth != null && lastValidMonth != null) {
            if (!mMonth.getText().toString().equals("")) {
                month = lastValidMonth;
            }
        }
        if (mYear != null && lastValidYear != null) {
            if (!mYear.getText().toString().equals("")) {
                year = lastValidYear;
            }
        }

        try {
            DateTime dt = new DateTime(year, month, day, 0, 0);
            // A date in the future is turned into an exception so that it shares the error path
            // with impossible dates.
            if (dt.isAfter(DateUtils.getNow())) {
                throw new Exception();
            }
        } catch (Exception ex) {
            showError();
            sendErrorEvent(ErrorType.INVALID_ENTRY);
            return false;
        }
        // Success also clears any error shown earlier, so correcting one field repaints the whole
        // control as normal.
        resetBottomInfo();
        return true;
    }

    /**
     * Reads the month field itself rather than checkMonth's argument, falling back to
     * lastValidMonth when the field is empty or shows a month name.
     */
    private int getMonthIntByString() {
        int month;
        if (Utils.isNullOrEmpty(mMonth.getText()) || !TextUtils.isDigitsOnly(mMonth.getText())) {
            month = lastValidMonth;
        } else {
            month = Integer.valueOf(mMonth.getText().toString());
        }
        return month;
    }

    /**
     * Undoes showError: restores the info text and the normal separator and bottom-text colours,
     * and in inverted mode also the hint colours, which only inverted showError changes.
     */
    public final void resetBottomInfo() {
        if (!hideErrors) {
            errorShowing = false;
            if (mInfoText != null) {
                bottomText.setText(HtmlUtils.fromHtml(mInfoText));
            }

            if (isInverted) {
                separator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_line_inverse));
                bottomText.setTextColor(DeprecationUtil.getColor(R.color.font_standard_inverse));
                mDay.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
                mMonth.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
                mYear.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
            } else {
                separator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_line));
                bottomText.setTextColor(DeprecationUtil.getColor(R.color.font_standard));

            }
        }
    }

    /**
     * Turns the separator and bottom text to the error colour; in inverted mode the hints of empty
     * fields turn red as well.
     */
    public final void showError() {
        if (!hideErrors) {
            if (!errorShowing) {
                errorShowing = true;
                if (isInverted) {
                    bottomText.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
                    separator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
                    if (Utils.isNullOrEmpty(mDay.getText())) {
                        mDay.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
                    }
                    if (Utils.isNullOrEmpty(mMonth.getText())) {
                        mMonth.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
                    }
                    if (Utils.isNullOrEmpty(mYear.getText())) {
                        mYear.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
                    }
                } else {
                    bottomText.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error));
                    separator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_font_error));
                }
            }
        }
    }

    public final void addMonthTextChangeListener() {
        mMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                L.debug("month", "beforeTextChanged: " + start + " / " + count + " / " + after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                L.debug("month", "onTextChanged: " + start + " / " + before + " / " + count);
                // Every edit runs checkMonth with fromTextWatcher set, so a valid number moves
                // focus on to the year even while the date is still incomplete.
                if (!Utils.isNullOrEmpty(s)) {
                    checkMonth(s.toString().trim(), true, false);
                } else {
                    resetBottomInfo();
                    sendEmptyEventIfNeeded();
                    lastValidMonth = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                L.debug("mMonth", "afterTextChanged: ");
            }
        });

        // Delete on an already empty month moves focus back to the day; returning false lets the
        // key event continue normally.
        mMonth.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (Utils.isNullOrEmpty(mMonth.getText())) {
                        mDay.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Accepts two digits or a single digit above 1, so "1" waits for 10 to 12 unless manualSetting
     * forces it. When a month name is written back, the watcher calls here again with non-digit
     * text, which this condition ignores.
     */
    public final void checkMonth(String month, boolean fromTextWatcher, boolean manualSetting) {
        L.debug(TAG, "checkMonth: " + month);
        if ((TextUtils.isDigitsOnly(month) && (month.length() == 2 || getMonthIntByString() > 1)) || manualSetting) {
            lastValidMonth = Integer.valueOf(month);
            if (checkIfLastEntryValid()) {
                // In edit mode the digits are left alone and the flag is used up, so only the next
                // real edit turns the number into a name.
                if (!monthIsInEditMode) {
                    setMonthInLetters();
                    if (checkIfDateCorrect()) {
                        onDateCorrect();
                        mYear.requestFocus();
                    } else {
                        if (fromTextWatcher) {
                            mYear.requestFocus();
                        }
                    }
                } else {
                    monthIsInEditMode = false;
                }
            } else {
                showError();
                sendErrorEvent(ErrorType.INVALID_ENTRY);
                // An out-of-range number such as 13 is dropped. An in-range month that clashes
                // with the day, such as 2 against day 31, is kept, and outside the watcher it is
                // still shown as a name.
                if (lastValidMonth == null || lastValidMonth < 1 || lastValidMonth > 12) {
                    lastValidMonth = null;
                } else {
                    if (!fromTextWatcher) {
                        setMonthInLetters();
                    }
                }
            }
        }
    }

    /**
     * Shows the stored month as the default-locale abbreviated name from Joda's "MMM" pattern with
     * any dots removed; the wider length limit must be set before the text.
     */
    public final void setMonthInLetters() {
        changeMonthTextLimit(false);
        // Day 1 of 1999 is only a carrier for the month so that its name can be formatted.
        mMonth.setText(new DateTime(1999, lastValidMonth, 1, 1, 1).toString("MMM").replace(".", ""));
    }

    public final void addYearListeners() {
        mYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The skipped call is the one caused by checkYear writing the expanded year; the
                // flag is reset so the next user edit is checked again.
                if (!changeToFullYear) {
                    if (!Utils.isNullOrEmpty(s)) {
                        checkYear();
                    } else {
                        resetBottomInfo();
                        sendEmptyEventIfNeeded();
                        lastValidYear = null;
                    }
                } else {
                    changeToFullYear = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Delete on an empty year moves focus back to the month, mirroring the month field's
        // handler.
        mYear.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (Utils.isNullOrEmpty(mYear.getText())) {
                        mMonth.requestFocus();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Fills all three parts from a bound date. The day is written outside edit mode so its watcher
     * ignores it, while the year text goes through the year watcher and checkYear.
     */
    private void setDateTime(DateTime dt) {
        lastValidDay = dt.getDayOfMonth();
        lastValidMonth = dt.getMonthOfYear();
        lastValidYear = dt.getYear();
        dayIsInEditMode = false;
        mDay.setText(String.format("%02d", lastValidDay), TextView.BufferType.EDITABLE);
        mYear.setText(String.valueOf(lastValidYear), TextView.BufferType.EDITABLE);
        setMonthInLetters();
    }

    /**
     * Unlike checkIfLastEntryValid, no placeholders are used: a null part throws
     * NullPointerException on unboxing and, like an impossible or future date, is caught and
     * reported as INVALID_ENTRY without changing the colours.
     */
    public final boolean checkIfDateCorrect() {
        try {
            DateTime dt = new DateTime(lastValidYear, lastValidMonth, lastValidDay, 0, 0);
            if (dt.isAfter(DateUtils.getNow())) {
                throw new Exception();
            }
        } catch (Exception ex) {
            sendErrorEvent(ErrorType.INVALID_ENTRY);
            return false;
        }
        return true;
    }

    /**
     * Error events reach the binding only through the registered command, so none are sent before
     * OnInputErrorAttribute binds.
     */
    public final void sendErrorEvent(ErrorType errorType) {
        if (mInputErrorCommand != null) {
            mInputErrorCommand.invoke(new DateInputErrorEvent(errorType));
        }
    }

    /**
     * Maps each binding attribute name to the nested class that applies it to this view.
     */
    public static class BirthdayViewBinding implements ViewBinding<BirthdayView> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<BirthdayView> mapper) {
            mapper.mapOneWayProperty(InfoTextAttribute.class, "infoText");
            mapper.mapEvent(OnDateSetAttribute.class, "onDateSet");
            mapper.mapEvent(OnInputErrorAttribute.class, "onBirthdayInputError");
            mapper.mapOneWayProperty(OnApplyFocusAttribute.class, "applyFocus");
            mapper.mapOneWayProperty(DateTimeAttribute.class, "dateTime");
            mapper.mapOneWayProperty(ValidateEntryAttribute.class, "checkIfDateMissingOrIncomplete");
            mapper.mapOneWayProperty(ClearTextAttribute.class, "clearText");
            mapper.mapOneWayProperty(MissingEntryWordingAttribute.class, "missingEntryWording");
            mapper.mapOneWayProperty(EnabledAttribute.class, "enabled");
        }
    }

    /**
     * Stores the bound command that sendDateEvent invokes with an OnTimeChangedEvent.
     */
    public static class OnDateSetAttribute implements EventViewAttribute<BirthdayView, ViewAddOnForView> {

        @Override
        public void bind(ViewAddOnForView viewAddOn, Command command, BirthdayView view) {
            view.mDateCommand = command;
        }

        @Override
        public Class<?> getEventType() {
            return OnTimeChangedEvent.class;
        }
    }

    public static class InfoTextAttribute implements OneWayPropertyViewAttribute<BirthdayView, String> {
        @Override
        public void updateView(BirthdayView view, String value) {
            // Only the first value is kept; later updates are ignored once mInfoText is non-null.
            if (view.mInfoText == null) {
                view.mInfoText = value;
                view.resetBottomInfo();
            }
        }
    }

    public static class OnInputErrorAttribute implements EventViewAttribute<BirthdayView, ViewAddOnForView> {

        @Override
        public void bind(ViewAddOnForView viewAddOn, Command command, BirthdayView view) {
            view.mInputErrorCommand = command;
        }

        @Override
        public Class<DateInputErrorEvent> getEventType() {
            return DateInputErrorEvent.class;
        }
    }

    /**
     * A null date leaves the fields unchanged, so clearing has to go through ClearTextAttribute.
     */
    public static class DateTimeAttribute implements OneWayPropertyViewAttribute<BirthdayView, DateTime> {
        @Override
        public void updateView(BirthdayView view, DateTime dateTime) {
            if (dateTime == null) {
                return;
            }
            view.setDateTime(dateTime);
        }
    }

    public static class OnApplyFocusAttribute implements OneWayPropertyViewAttribute<BirthdayView, Boolean> {
        @Override
        public void updateView(final BirthdayView view, Boolean applyFocus) {

            L.debug(BirthdayView.class.getSimpleName(), "OnApplyFocus: " + applyFocus);

            if (applyFocus) {
                // Posting defers the work until the view has been processed, then focuses the
                // first empty field in day, month, year order, or the day when all are filled, and
                // asks for the soft keyboard.
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        View fieldToFocusOn;
                        if (Utils.isNullOrEmpty(view.mDay.getText())) {
                            fieldToFocusOn = view.mDay;
                            // Setting edit mode here makes the day watcher validate the user's
                            // typing even though focus came from code.
                            view.dayIsInEditMode = true;
                        } else if (Utils.isNullOrEmpty(view.mMonth.getText())) {
                            fieldToFocusOn = view.mMonth;
                        } else if (Utils.isNullOrEmpty(view.mYear.getText())) {
                            fieldToFocusOn = view.mYear;
                        } else {
                            fieldToFocusOn = view.mDay;
                        }
                        fieldToFocusOn.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) AppManager.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(fieldToFocusOn, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }
    }

    public static class ClearTextAttribute implements OneWayPropertyViewAttribute<BirthdayView, Boolean> {
        @Override
        public void updateView(BirthdayView view, Boolean clear) {
            if (clear) {
                // Edit mode is cleared first so the day watcher ignores the empty text, which is
                // why lastValidDay is reset by hand; the month and year watchers run on their
                // empty text and reset their own parts.
                view.dayIsInEditMode = false;
                view.mDay.setText("");
                view.lastValidDay = null;
                view.mMonth.setText("");
                view.mYear.setText("");
            }
        }
    }

    /**
     * Carries the ErrorType to the command bound to onBirthdayInputError.
     */
    public static class DateInputErrorEvent {
        public final ErrorType errorType;

        public DateInputErrorEvent(ErrorType errorType) {
            this.errorType = errorType;
        }

        public enum ErrorType {
            INVALID_ENTRY, EMPTY_DATE, SOMETHING_EMPTY
        }
    }

    public static class ValidateEntryAttribute implements OneWayPropertyViewAttribute<BirthdayView, List<Boolean>> {
        @Override
        public void updateView(final BirthdayView view, List<Boolean> booleans) {
            // The first list element triggers validation and the second, when true, skips the
            // missing-field handling below; a view that is not visible is not validated.
            if (booleans.get(0) && view.getVisibility() == View.VISIBLE) {
                view.revalidateAllFields();

                L.debug(TAG, "first if: " + (view.lastValidDay == null && view.lastValidMonth == null && view.lastValidYear == null && !booleans.get(1)) + " " + (view.lastValidDay == null) + " " + (view.lastValidMonth == null) + " " + (view.lastValidYear == null) + " " + !booleans.get(1));

                // Focuses the first missing part, day before month before year. The month and year
                // requests go through RxUtils.delay(100), and only with every part present is the
                // full date checked and reported.
                if (view.lastValidDay == null && view.lastValidMonth == null && view.lastValidYear == null && !booleans.get(1)) {
                    view.showError();
                    InputMethodManager imm = (InputMethodManager) AppManager.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    view.mDay.requestFocus();
                    imm.showSoftInput(view.mDay, InputMethodManager.SHOW_IMPLICIT);
                } else if (view.lastValidDay == null && !booleans.get(1)) {
                    view.showError();
                    view.mDay.requestFocus();
                } else if (view.lastValidMonth == null && !booleans.get(1)) {
                    view.showError();
                    RxUtils.delay(100, new Action1<Integer>() {
                        @Override
                        public void call(Integer o) {
                            view.mMonth.requestFocus();
                        }
                    });
                } else if (view.lastValidYear == null && !booleans.get(1)) {
                    view.showError();
                    RxUtils.delay(100, new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            view.mYear.requestFocus();
                        }
                    });
                } else if (view.checkIfDateCorrect()) {
                    view.onDateCorrect();
                }
            }
        }
    }

    public static class MissingEntryWordingAttribute implements OneWayPropertyViewAttribute<BirthdayView, String> {
        @Override
        public void updateView(BirthdayView view, String missingEntryWording) {
        }
    }

    /**
     * Changes only whether the three fields are enabled; the isReadOnly flag and the listeners
     * stay as they were.
     */
    public static class EnabledAttribute implements OneWayPropertyViewAttribute<BirthdayView, Boolean> {
        @Override
        public void updateView(BirthdayView view, Boolean enabled) {
            view.mDay.setEnabled(enabled);
            view.mMonth.setEnabled(enabled);
            view.mYear.setEnabled(enabled);
        }
    }
}
