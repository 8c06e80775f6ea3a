/*
 * A date input made of separate day, month and year text fields whose listeners work together to
 * parse, auto-advance and validate a date. Each field's text watcher reacts to typing and moves
 * focus to the next field once a part looks complete. It then calls checkIfDateCorrect, which
 * builds the date through getDate and reports it, or null, to the change listener. The month field
 * keeps its numeric value in its view tag, showing two digits while focused and a short month name
 * otherwise. Shared flags record which field has focus and switch the watchers off while text is
 * set from code, so such updates do not trigger auto-advance.
 */
package at.talrerix.ts.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.widget.validation.ValidatableView;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;
import org.joda.time.base.BaseDateTime;

/**
 * Date entry widget on top of LabeledGroupLayout; the parsed date comes from getDate, and changes
 * reach OnChangeListener and OnFocusLostListener.
 */
public class DateEditView extends LabeledGroupLayout
{
  /**
   * Set by the focus listeners so that a field losing focus notifies onFocusLostListener only when
   * neither of the other two fields is marked as focused.
   */
  public boolean                    yearHasFocus     = false;
  public boolean                    monthHasFocus    = false;
  public boolean                    dayHasFocus      = false;
  /**
   * When true, an empty or incomplete field shows the error state at once; otherwise errors wait
   * until every field looks fully typed.
   */
  public boolean                    mShowErrorIfEmpty;
  public EditText                   dayView;
  public EditText                   monthView;
  public EditText                   yearView;
  /**
   * Receives the parsed date after each user edit, or null while the input is empty or does not
   * form an accepted date.
   */
  public OnChangeListener           mChangeListener;
  public OnFocusLostListener        onFocusLostListener;
  /**
   * Cleared while setDate writes text so the watchers neither auto-advance nor re-validate; the
   * month flag also stays off while that field shows a month name, which would not parse as a
   * number.
   */
  public boolean                    mIsTextWatcherForDayEnabled   = true;
  public boolean                    mIsTextWatcherForMonthEnabled = true;
  public boolean                    mIsTextWatcherForYearEnabled  = true;

  /**
   * Derived from the restrictive date mode in readAttributes and checked by getDate, which throws
   * for a date in a disallowed direction.
   */
  public boolean allowDatesInPast;
  public boolean allowDatesInFuture;

  public DateEditView(Context context)
  {
    super(context);
    // With no attributes to read, both past and future dates are accepted.
    allowDatesInPast = true;
    allowDatesInFuture = true;
    init();
  }

  public DateEditView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public DateEditView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();

  }

  public DateEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  @Override
  public void readAttributes(AttributeSet attrs)
  {
    super.readAttributes(attrs);

    final TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, at.talrerix.ts.R.styleable.DateEditView, 0, 0);
    // Mode 0 allows both directions, 1 forbids future dates and 2 forbids past dates; index 0 is
    // the first attribute of the DateEditView styleable.
    int restrictiveDateMode = attributes.getInt(0, 0);
    allowDatesInPast    = (restrictiveDateMode != 2);
    allowDatesInFuture  = (restrictiveDateMode != 1);
    attributes.recycle();
  }

  /**
   * Inflates the field layout and attaches every filter and listener; the month and year listeners
   * move focus between the three fields found here.
   */
  public final void init()
  {
    mDescriptionViewId = R.id.edit_date_description;
    LinearLayout.inflate(getContext(), R.layout.view_edit_date, this);
    dayView = (EditText) findViewById(R.id.edit_date_day);
    // Days 1 to 31; a lone 4 to 9 is turned into 04 to 09, because no valid day starts with those
    // digits, which lets the watcher advance after one keystroke.
    NumberInputFilter dayFilter = new NumberInputFilter(1, 31, 4, 9);
    dayView.setFilters(new InputFilter[] { dayFilter });
    dayView.addTextChangedListener(new TextWatcher()
    {

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Reacts only while the day field is focused, so text written while another field has
        // focus triggers no focus jump or event.
        if (mIsTextWatcherForDayEnabled && dayView.hasFocus())
        {
          if (Utils.isNullOrEmpty(s))
          {
            if (mShowErrorIfEmpty)
            {
              showError();
            }
            else
            {
              hideError();
            }
            sendDateEvent(null);
          }
          else
          {
            String text = s.toString();
            if (TextUtils.isDigitsOnly(text))
            {
              int day = Integer.valueOf(text);
              // A single digit above 3 cannot begin a longer day, so it counts as a complete
              // entry.
              boolean isTooDigitsDay = false;
              if (text.length() == 1)
              {
                if (day > 3)
                {
                  isTooDigitsDay = true;
                }
              }
              // count > 0 limits the jump to insertions: typing 1 then 2 gives "12" and moves to
              // the month with its text selected for overwriting, while deleting back to one digit
              // stays put.
              if (count > 0 && (isTooDigitsDay || text.length() == 2))
              {
                monthView.requestFocus();
                monthView.selectAll();
              }
              checkIfDateCorrect(true);
            }
            else
            {
              showError();
            }
          }
        }
      }

      public void afterTextChanged(Editable editable)
      {
      }
    });
    monthView = (EditText) findViewById(R.id.edit_date_month);
    // Until the month field first gains focus it only limits length, so a short month name of up
    // to five characters fits; the numeric filter is installed on focus.
    monthView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
    monthView.addTextChangedListener(new TextWatcher()
    {

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Unlike the day watcher this one ignores focus and relies on the flag, which the focus
        // listener clears before writing the month name.
        if (mIsTextWatcherForMonthEnabled)
        {
          if (Utils.isNullOrEmpty(s))
          {
            if (mShowErrorIfEmpty)
            {
              showError();
            }
            else
            {
              hideError();
            }
            sendDateEvent(null);
          }
          else
          {
            try
            {
              String text = s.toString();
              int month = Integer.parseInt(text);
              // The tag, not the visible text, is what getMonthOfYear reads, since the text turns
              // into a month name when the field loses focus.
              monthView.setTag(month);
              // The filter pads 2 to 9, so a lone 1 waits for a second digit (10 to 12), while 02
              // to 09 and any other two-digit entry jump to the year.
              if (count > 0 && (month > 3 || text.length() == 2))
              {
                yearView.requestFocus();
                yearView.selectAll();
              }
              checkIfDateCorrect(true);
            }
            catch (NumberFormatException e)
            {
              // Non-numeric text sets the tag to -1 so getMonthOfYear yields an invalid month, and
              // reselects the text so the next keystroke replaces it.
              showError();
              monthView.setTag(-1);
              monthView.requestFocus();
              monthView.selectAll();
            }
          }
        }
      }

      public void afterTextChanged(Editable editable)
      {
      }
    });
    monthView.setOnKeyListener(new View.OnKeyListener()
    {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        // Backspace on an empty month returns to the end of the day field; returning false leaves
        // the key event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && Utils.isNullOrEmpty(monthView.getText()))
        {
          dayView.requestFocus();
          dayView.setSelection(dayView.getText().length());
        }
        return false;
      }

    });
    // Switches the month between edit mode (numeric filter, two-digit text, watcher on) and
    // display mode (length filter, short name, watcher off).
    monthView.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {

      @Override
      public void onFocusChange(View view, boolean hasFocus)
      {
        Object tagItem = monthView.getTag();
        // Anything but an Integer tag, including null after clear, is treated as -1.
        int  currentValue = tagItem instanceof Integer ? (int) tagItem : -1;
        if (hasFocus)
        {
          monthHasFocus = true;
          monthView.setFilters(new InputFilter[] { new NumberInputFilter(1, 12, 2, 9) });
          // E.g. a tag of 3 is shown as "03"; writing it while the watcher is still off, as it is
          // after a month name was shown, keeps the restore from jumping focus to the year.
          if (-1 < currentValue && currentValue < 13)
            monthView.setText(String.format(Locale.GERMAN, "%02d", currentValue));
          mIsTextWatcherForMonthEnabled = true;
        }
        else
        {
          // Only months 1 to 12 are replaced by their names; a tag above 12 shows the error, and 0
          // or -1 leave the text as typed.
          if (currentValue > 0 && currentValue < 13)
          {
            monthView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
            mIsTextWatcherForMonthEnabled = false;
            monthView.setText(getMonthShortText(currentValue));
          }
          else
          if(currentValue>12)
          {
            showError();
          }
          monthHasFocus = false;
          // Reports the date, or null when getDate throws, only when neither other field is marked
          // as focused.
          if (!yearHasFocus && !dayHasFocus && onFocusLostListener != null)
          {
            try
            {
              onFocusLostListener.onViewLostFocus(getDate());
            }
            catch (Exception e)
            {
              onFocusLostListener.onViewLostFocus(null);
            }
          }
        }
      }
    });
    yearView = (EditText) findViewById(R.id.edit_date_year);
    // Years are filtered to 1 to 9999, or up to the current year when allowDatesInFuture is false
    // at the time init runs; the two-argument constructor pads no digits.
    NumberInputFilter yearFilter = new NumberInputFilter(1,allowDatesInFuture ? 9999:DateTime.now().getYear());
    yearView.setFilters(new InputFilter[] { yearFilter });
    yearView.addTextChangedListener(new TextWatcher()
    {

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        if (mIsTextWatcherForYearEnabled)
        {
          if (Utils.isNullOrEmpty(s))
          {
            if (mShowErrorIfEmpty)
            {
              showError();
            }
            else
            {
              hideError();
            }
            sendDateEvent(null);
          }
          else
          {
            // Insertions go to checkYear for two-digit expansion; a deletion that leaves text
            // shows the error and reports null.
            if (count > 0)
            {
              checkYear(s.toString());
            }
            else
            {
              showError();
              sendDateEvent(null);
            }
          }
        }
      }

      public void afterTextChanged(Editable s)
      {
      }
    });
    yearView.setOnKeyListener(new View.OnKeyListener()
    {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        // Same backspace navigation as the month field, moving from an empty year back to the end
        // of the month text.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && Utils.isNullOrEmpty(yearView.getText()))
        {
          monthView.requestFocus();
          monthView.setSelection(monthView.getText().length());
        }
        return false;
      }
    });
    addFocusChangeListener();
  }

  /**
   * Each listener records its own focus flag and, when its field loses focus while the other two
   * flags are clear, reports getDate or null to onFocusLostListener.
   */
  public final void addFocusChangeListener()
  {
    dayView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && !yearHasFocus && !monthHasFocus)
        {
          if (onFocusLostListener != null)
          {
            try
            {
              onFocusLostListener.onViewLostFocus(getDate());
            }
            catch (Exception e)
            {
              onFocusLostListener.onViewLostFocus(null);
            }
          }
          dayHasFocus = false;
        }
        else
        {
          dayHasFocus = hasFocus;
        }
      }
    });
    yearView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && !dayHasFocus && !monthHasFocus)
        {
          if (onFocusLostListener != null)
          {
            try
            {
              onFocusLostListener.onViewLostFocus(getDate());
            }
            catch (Exception e)
            {
              onFocusLostListener.onViewLostFocus(null);
            }
          }
          yearHasFocus = false;
        }
        else
        {
         yearHasFocus = hasFocus;
        }
      }

    });
  }

  /**
   * Shows the given message in the description view in the error color and marks all three fields
   * as erroneous.
   */
  public void showErrorWithString(String descriptionText)
  {
    mDescriptionTextView.setVisibility(VISIBLE);
    mDescriptionTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.inputfield_font_error));
    mDescriptionTextView.setText(descriptionText);
    monthView.showError();
    yearView.showError();
    dayView.showError();
  }

  /**
   * Hides the description view entirely instead of restoring a default text.
   */
  public void hideErrorWithString()
  {
    mDescriptionTextView.setVisibility(GONE);
    monthView.hideError();
    yearView.hideError();
    dayView.hideError();
  }

  public final String getMonthShortText(int month)
  {
    // Year and day are fixed so only the month matters; a month outside 1 to 12 makes Joda-Time
    // throw, and the short text follows Joda-Time's default locale.
    DateTime dateTime = new DateTime(1999, month, 1, 1, 1);
    String rawText = dateTime.monthOfYear().getAsShortText();
    // Periods are stripped because some locales abbreviate with a trailing dot, so "Jan." would
    // become "Jan".
    return rawText.replace(".","");
  }

  public void setShowErrorIfEmpty(boolean showErrorIfEmpty)
  {
    this.mShowErrorIfEmpty = showErrorIfEmpty;
  }

  /**
   * Returns false if any part is missing, the combination is impossible (e.g. day 31 in month 4)
   * or the midnight date lies after DateUtils.getNow(); the allowDates flags and the century floor
   * of getDate are not applied.
   */
  public boolean isDateValid()
  {
    try
    {
      int dayOfMonth = getDayOfMonth();
      int monthOfYear = getMonthOfYear();
      int year = getYear();
      DateTime dateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0);
      if (dateTime.isAfter(DateUtils.getNow()))
      {
        throw new Exception();
      }
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * True when all three fields are empty; otherwise the same rules as isDateValid.
   */
  public boolean isDateValidOrEmpty()
  {
    if (isDayFieldEmpty() && isMonthFieldEmpty() && isYearFieldEmpty())
      return true;
    return isDateValid();
  }

  /**
   * Builds the date at midnight from the fields, then applies the direction flags and a lower year
   * bound; each rejection is thrown, and checkIfDateCorrect and the focus listeners turn it into
   * null.
   */
  public DateTime getDate() throws IllegalInstantException
  {
    int year = getYear();
    int monthOfYear = getMonthOfYear();
    int dayOfMonth = getDayOfMonth();
    DateTime dateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0);

    // Future means midnight of the entered day is after now, so today itself passes this check.
    if (!allowDatesInFuture && dateTime.isAfter(DateUtils.getNow()))
      throw new IllegalArgumentException("future Dates are not allowed.");
    // Adding one day keeps today allowed: at 14:00 on day 10, day 9 plus one day is midnight of
    // day 10, not after now, so it is rejected, while day 10 becomes midnight of day 11 and
    // passes.
    if (!allowDatesInPast   && !dateTime.plusDays(1).isAfter(DateUtils.getNow()))
      throw new IllegalArgumentException("past Dates are not allowed.");

    // The floor is the start of the century of the year 100 years back: for a current year of
    // 2040, 1940 gives "19" and a floor of 1900.
    int startingCentuary = Integer.parseInt(String.valueOf(DateUtils.getNow().getYear() - 100).substring(0, 2));
    startingCentuary = startingCentuary * 100;
    if(dateTime.getYear() < startingCentuary)
    {
      throw new IllegalArgumentException("birth date is before 1900 !");
    }
    return dateTime;
  }

  /**
   *
   * @param date setting the date to null will clear the input
   */
  public void setDate(BaseDateTime date)
  {
    // A null date empties all fields and resets the month tag.
    if (date == null)
    {
      clear();
    }
    else
    {										      
    setDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
    }
  }

  /**
   * Writes all three fields as plain numbers without triggering the watchers, then validates; when
   * the month field is not focused the month must be 1 to 12 for getMonthShortText.
   */
  public void setDate(int year, int month, int day)
  {
    mIsTextWatcherForDayEnabled = false;
    mIsTextWatcherForMonthEnabled = false;
    mIsTextWatcherForYearEnabled = false;
    try
    {
      dayView.setText(Integer.toString(day));
      // The tag is set first because it is the value getDate reads; the text is only what the user
      // sees.
      monthView.setTag(month);
      if(monthView.isFocused())
      {
        monthView.setText(Integer.toString(month));
      }
      else
      {
        monthView.setText(getMonthShortText(month));
      }
      yearView.setText(Integer.toString(year));
      // userChange false suppresses the success event, but an invalid combination still reports
      // null and updates the error state.
      checkIfDateCorrect(false);
    }
    finally
    {
      mIsTextWatcherForDayEnabled = true;
      // The month watcher stays off while the field shows a name, matching the state the focus
      // listener leaves behind.
      mIsTextWatcherForMonthEnabled = monthView.isFocused();
      mIsTextWatcherForYearEnabled = true;
    }
  }

  /**
   * Empty or non-numeric day text becomes an IllegalInstantException; range checks are left to the
   * DateTime constructor.
   */
  public int getDayOfMonth() throws IllegalInstantException
  {
    try
    {
      return Integer.parseInt(dayView.getText().toString());
    }
    catch (Exception e)
    {
      throw new IllegalInstantException("invalid or empty day");
    }
  }

  public int getMonthOfYear() throws IllegalInstantException
  {
    try
    {
      // A null tag fails the cast and is reported as an empty month, while -1 from unparseable
      // text is returned and rejected later by DateTime.
      return (int) monthView.getTag();
    }
    catch (Exception e)
    {
      throw new IllegalInstantException("invalid or empty month");
    }
  }

  public int getYear() throws IllegalInstantException
  {
    try
    {
      // Only an exact four-character year is accepted, so two-digit input counts as missing until
      // checkYear expands it.
      if (yearView.length() != 4)
      {
        throw new Exception();
      }
      return Integer.parseInt(yearView.getText().toString());
    }
    catch (Exception e)
    {
      throw new IllegalInstantException("invalid or empty year");
    }
  }

  /**
   * Null unless exactly four characters are present, the same rule as getYear.
   */
  public String getYearString()
  {
    if (yearView.length() != 4)
    {
      return null;
    }
    return yearView.getText().toString();
  }

  public String getDayString(){
    return dayView.getText().toString();
  }

  /**
   * Two digits from the month tag, e.g. 3 becomes "03", whether or not a name is shown.
   */
  public String getMonthString(){
    return String.format(Locale.GERMAN, "%02d", (Integer) monthView.getTag());
  }

  public boolean isYearFieldEmpty()
  {
    return yearView.length() == 0;
  }

  public boolean isMonthFieldEmpty()
  {
    return monthView.length() == 0;
  }

  public boolean isDayFieldEmpty()
  {
    return dayView.length() == 0;
  }

  /**
   * Focuses the first empty field in day, month, year order and returns true, or false when none
   * is empty; filled but invalid fields are not considered.
   */
  public boolean requestFocusOnInvalidView(boolean openKeyboardOnFocus)
  {
    if (dayView.length() == 0)
    {
      if (openKeyboardOnFocus)
      {
        dayView.requestFocusAndShowKeyboard();
      }
      else
      {
        dayView.requestFocus();
      }
      return true;
    }
    if (monthView.length() == 0)
    {
      if (openKeyboardOnFocus)
      {
        monthView.requestFocusAndShowKeyboard();
      }
      else
      {
        monthView.requestFocus();
      }
      return true;
    }
    if (yearView.length() == 0)
    {
      if (openKeyboardOnFocus)
      {
        yearView.requestFocusAndShowKeyboard();
      }
      else
      {
        yearView.requestFocus();
      }
      return true;
    }
    return false;
  }

  /**
   * Returns whether getDate succeeds; on success the error is hidden and the date is sent only for
   * user edits, while on failure null is always sent.
   */
  public final boolean checkIfDateCorrect(boolean userChange)
  {
    try
    {
      DateTime date = getDate();
      hideError();
      if (userChange)
      {
        sendDateEvent(date);
      }
      return true;
    }
    catch (Exception e)
    {
      // Without mShowErrorIfEmpty an error shows only when every field looks complete (e.g. "12",
      // "03", "1987"), so half-typed input stays quiet.
      if (mShowErrorIfEmpty || (dayView.length() >= 2 && monthView.length() >= 2 && yearView.length() >= 4))
      {
        showError();
      }
      else
      {
        hideError();
      }
      sendDateEvent(null);
      return false;
    }
  }

  @Override
  public boolean validateInputAndFocusInvalidView(boolean openKeyboardOnFocus)
  {
    // The base validation runs first; the date check is added only when it passes.
    boolean isValid = super.validateInputAndFocusInvalidView(openKeyboardOnFocus);

    if (isValid)
    {
      isValid = checkIfDateCorrect(false);
      // a completely empty date counts as valid when empty input is to be ignored
      if (!isValid && mValidationIgnoreIfAllEmpty &&
          TextUtils.isEmpty(dayView.getText()) &&
          TextUtils.isEmpty(monthView.getText()) &&
          TextUtils.isEmpty(yearView.getText()))
      {
        isValid = true;
      }
      if (!isValid)
      {
        // Marks every registered validatable view and moves focus to the first empty field, if
        // any.
        for (ValidatableView validatableView : mValidatableViews)
        {
          validatableView.showError();
        }
        requestFocusOnInvalidView(openKeyboardOnFocus);
      }
    }
    return isValid;
  }

  /**
   * Only one change listener is kept; a new one replaces the previous one.
   */
  public void setOnChangeListener(OnChangeListener listener)
  {
    mChangeListener = listener;
  }

  /**
   * clears the EditText Elements (setting an empty date)
   */
  public void clear()
  {
    dayView.setText("");
    monthView.setText("");
    // Resetting the tag makes getMonthOfYear fail instead of returning the old month; any watcher
    // still enabled treats the emptied text like a user deletion.
    monthView.setTag(null);
    yearView.setText("");
    }

  /**
   * Non-digits show an error, a two-digit year is expanded to a full year and written back, and
   * anything else goes straight to validation.
   */
  public final void checkYear(String text)
  {
    if (TextUtils.isDigitsOnly(text))
    {
      if (text.length() == 2) // Es wurde nur die verkürzte Jahreszahl eingegeben
      {
        DateTime now = DateTime.now();
        int year = Integer.valueOf(text);
        int centuary = now.getYear() / 100;
        int lastCenturyStart = (centuary - 1) * 100;
        int currentCenturyStart = (centuary) * 100;
        // bei zweistelliger Eingabe versuche Jahr zu ergänzen (wenn nicht die aktuelle oder vorhergehende Jahrhundertszahl verwendet worden ist)
        if (year != centuary && year != (centuary - 1))
        {
          // With a current year of 2040 (century 20, century starts 1900 and 2000), two digits
          // above 40 land in the last century, so 87 becomes 1987.
          if (year > (now.getYear() - 100 - lastCenturyStart))
          {
            year += lastCenturyStart;
          }

          // Two digits up to the current year's offset land in this century: 35 becomes 2035 and
          // 40 becomes 2040.
          if (year <= (now.getYear() - currentCenturyStart))
          {
            year += currentCenturyStart;
          }

          // Writing the expanded year re-triggers the watcher with four digits, which validates
          // through this method again, so this call returns without validating.
          if (year > lastCenturyStart)
          {
            yearView.setText(Integer.toString(year));
            yearView.setSelection(yearView.getText().length());
            return;
          }
        }
      }
    }
    else
    {
      showError();
      return;
    }
    // Reached for years of any other length and for 19 or 20, which may begin a four-digit year;
    // getYear rejects them until four digits exist.
    checkIfDateCorrect(true);
  }

  /**
   * Notifies the change listener if one is set; null means no usable date.
   */
  public final void sendDateEvent(DateTime date)
  {
    if (mChangeListener != null)
    {
      mChangeListener.onDateChanged(date);
    }
  }

  public void setOnFocusLostListener(OnFocusLostListener aOnFocusLostListener)
  {
    onFocusLostListener = aOnFocusLostListener;
  }

  /**
   * Accepts an edit only if the resulting text parses to a number within a range, and can replace
   * a lone digit with a zero-padded one.
   */
  public class NumberInputFilter implements InputFilter
  {
    public final int mMinValue;
    public final int mMaxValue;
    public final int mMinValueLeadingZero;
    public final int mMaxValueLeadingZero;

    public NumberInputFilter(int min, int max)
    {
      mMinValue = min;
      mMaxValue = max;
      // Integer.MIN_VALUE marks the padding range as unused, so no single digit is padded.
      mMinValueLeadingZero = Integer.MIN_VALUE;
      mMaxValueLeadingZero = Integer.MIN_VALUE;
    }
    /**
     * Takes min, max and leading zero settings for parameterized filter
     *
     * @param min
     * @param max
     * @param leadingZeroMin
     *      lowest single digit that gets a leading zero
     * @param leadingZeroMax
     *      highest single digit that gets a leading zero
     */
    public NumberInputFilter(int min, int max, int leadingZeroMin, int leadingZeroMax)
    {
      mMinValue = min;
      mMaxValue = max;
      mMinValueLeadingZero = leadingZeroMin;
      mMaxValueLeadingZero = leadingZeroMax;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      CharSequence resultText = "";
      if (start == end) //filter only input
      {
        return null;
      }
      try
      {
        // Rebuilds the text as it would read after the edit: the replaced range of dest is removed
        // and source inserted at dstart, e.g. "3" typed after "1" gives "13".
        String beforeDotText = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
        String newText = beforeDotText.substring(0, dstart) + source.toString() + beforeDotText.substring(dstart, beforeDotText.length());
        int inputVal = Integer.parseInt(newText);

        // By operator precedence "0" always passes, while "00" passes only for filters without a
        // padding range.
        if (mMinValueLeadingZero == Integer.MIN_VALUE && "00".equals(newText) || "0".equals(newText)) // 0 and 00 are passed through unchanged
        {
          resultText = null;
        }
        else
        {
          if (newText.length() == 1) // single digits in the leading zero range get a leading zero
          {
            if (mMinValueLeadingZero <= inputVal && inputVal <= mMaxValueLeadingZero)
            {
              // Returning a replacement makes the editor insert "0" plus the typed digit, so 5 in
              // the day field becomes "05".
              resultText = "0" + source;
            }
            else
            {
              if (mMinValue <= inputVal && inputVal <= mMaxValue)
              {
                resultText = null;
              }
            }
          }
          else
          {
            if (mMinValue <= inputVal && inputVal <= mMaxValue)
            {
              resultText = null;
            }
          }
        }
      }
      catch (NumberFormatException nfe)
      { }
      // null keeps the edit as typed; the initial empty string rejects it, as happens for
      // out-of-range values and for text that does not parse, such as a lone minus sign.
      return resultText;
    }
  }

  /**
   * Called with null whenever the current input does not form an accepted date.
   */
  public interface OnChangeListener
  {
    void onDateChanged(DateTime date);
  }

  /**
   * Receives null when getDate throws as the last focused field is left.
   */
  public interface OnFocusLostListener
  {
    void onViewLostFocus(DateTime date);
  }
}
