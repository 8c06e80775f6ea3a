/*
 * Provides a three-field birthday input (day, month, year) from an inflated layout. It checks each
 * keystroke with input filters, moves focus forward as each field fills and back on delete in an
 * empty field, and reports results to an optional listener. The text watchers feed
 * checkIfDateCorrect, which builds a Joda date through the getters and then either shows the info
 * text and sends the date, or shows the info or error text and sends null. The month field keeps
 * its numeric value in its view tag and shows digits while focused but a short month name
 * otherwise, so the per-field watcher flags are switched off around programmatic text changes.
 * Attributes must be read before init, because the view setup depends on the read-only and
 * inverted flags.
 */
package at.talrerix.ts.passenger.validation.internal.ui;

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
import android.widget.EditText;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;
import org.joda.time.base.BaseDateTime;

public class EditBirthdayView extends LinearLayout {

   public EditText mDayView;
   public EditText mMonthView;
   public EditText mYearView;
   public View mSeparator;
   public TsTextView mInfoView;

   /**
    * Shown through HtmlUtils.fromHtml by showInfoText, also when an incomplete date is not yet
    * treated as an error.
    */
   public String mInfoText;
   public String mErrorText;

   /**
    * Set only from XML attributes; switches all colors to the inverse palette, and in that mode
    * showError also tints the hints of empty fields.
    */
   public boolean mIsInverted;
   /**
    * When true, showInfoText and showError both return without touching the views, so the bottom
    * text keeps what initViews set.
    */
   public boolean mDontShowError;
   /**
    * Read-only disables and unfocuses the fields and skips installing every filter and listener,
    * so the fields change only through setDate and clear.
    */
   public boolean mIsReadOnly;

   /**
    * Guards for the three text watchers: setDate clears them so programmatic text causes no focus
    * jumps or callbacks. The month flag also stays false while the month field shows a name,
    * because the watcher would fail to parse it.
    */
   public boolean mIsTextWatcherForDayEnabled = true;
   public boolean mIsTextWatcherForMonthEnabled = true;
   public boolean mIsTextWatcherForYearEnabled = true;

   /**
    * Latch that lets showError apply its styling once until showInfoText resets it.
    */
   public boolean mIsErrorAlreadyShown = false;
   public OnChangeListener mChangeListener;
   /**
    * When true, an empty field or a failed date shows the error text instead of the info text,
    * even while fields are still incomplete.
    */
   public boolean mShowErrorIfEmpty;

   /**
    * Receives every result of checkIfDateCorrect(true) and the null events sent when a field is
    * emptied or the year is shortened.
    */
   public interface OnChangeListener {
      /**
       * Called on input changes with the entered date, or with null if the input is incomplete or invalid.
       * @param dateTime DateTime for valid inputs, null otherwise.
       */
      void onDateChanged(DateTime dateTime);
   }

   /**
    * Without attributes all flags stay false and the info and error texts stay null.
    */
   public EditBirthdayView(Context context) {
      super(context);
      init(context);
   }

   /**
    * Attributes are read before init because initViews and doInitializationAfterInflate branch on
    * mIsReadOnly and mIsInverted and display mInfoText.
    */
   public EditBirthdayView(Context context, AttributeSet attrs) {
      super(context, attrs);
      readAttrs(attrs);
      init(context);
   }

   public EditBirthdayView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      readAttrs(attrs);
      init(context);
   }

   /**
    * Sets the info text shown below the fields and displays it.
    */
   public void setInfoText(String text) {
      mInfoText = text;
      showInfoText();
   }

   /**
    * Sets the text that is shown below the fields in case of an error.
    */
   public void setErrorText(String text) {
      mErrorText = text;
   }

   /**
    * Whether to display the specified error text if the field is
    * left empty. Use this if the field is mandatory, so the user is
    * alerted, that he must enter a value.
    * Default is false, therefore an info text is shown.
    */
   public void setShowErrorIfEmpty(boolean showErrorTextIfEmpty) {
      this.mShowErrorIfEmpty = showErrorTextIfEmpty;
   }

   public void setDate(final BaseDateTime date) {
      // A null date goes through clear, which, with watchers installed, notifies the listener; the
      // non-null path does not.
      if(date == null) {
         clear();
      } else {
         setDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
      }
   }

   public void setDate(int year, int monthOfYear, int dayOfMonth) {
      // Turning off all watchers keeps the setText calls below from moving focus or sending
      // callbacks.
      mIsTextWatcherForDayEnabled  = false;
      mIsTextWatcherForMonthEnabled = false;
      mIsTextWatcherForYearEnabled = false;
      try {
         mDayView.setText(Integer.toString(dayOfMonth));
         // The tag holds the numeric month that getMonthOfYear reads; it is needed because the
         // unfocused field shows only the short name, which cannot be parsed back.
         mMonthView.setTag(monthOfYear);
         // A focused month field shows digits to match its numeric filter; otherwise it shows the
         // short name.
         if(mMonthView.isFocused()) {
            mMonthView.setText(Integer.toString(monthOfYear));
         } else {
            mMonthView.setText(getMonthShortText(monthOfYear));
         }
         mYearView.setText(Integer.toString(year));
         // Updates the info or error text for the new date without invoking the listener.
         checkIfDateCorrect(false);
      } finally {
         mIsTextWatcherForDayEnabled  = true;
         // The month watcher is re-enabled only when the field is focused; unfocused, it holds the
         // name text, which the watcher would treat as a parse error.
         mIsTextWatcherForMonthEnabled = mMonthView.isFocused();
         mIsTextWatcherForYearEnabled = true;
      }
   }

   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      mDayView.setEnabled(enabled);
      mMonthView.setEnabled(enabled);
      mYearView.setEnabled(enabled);
      // Focusability follows the enabled state so disabled fields cannot take focus, not even
      // through the watchers' auto-advance.
      mDayView.setFocusable(enabled);
      mMonthView.setFocusable(enabled);
      mYearView.setFocusable(enabled);
   }

   /**
    * Reads the custom XML attributes of this view.
    */
   public final void readAttrs(AttributeSet attrs) {
      // The indexes below are positions in the EditBirthdayView styleable: 0 error text, 1
      // no-error flag, 2 info text, 3 inverted, 4 read-only.
      TypedArray a = getContext().getTheme().obtainStyledAttributes(
            attrs,
            at.talrerix.ts.R.styleable.EditBirthdayView,
            0, 0);
      mIsInverted = a.getBoolean(3, false);
      mDontShowError = a.getBoolean(1, false);
      mIsReadOnly = a.getBoolean(4, false);
      mInfoText = a.getString(2);
      // A value starting with "#" is a wording key and is replaced by its resolved string; other
      // values are used as written.
      if (!TextUtils.isEmpty(mInfoText) && mInfoText.startsWith("#")) {
         mInfoText = Wording.getString(mInfoText);
      }
      mErrorText = a.getString(0);
      if (!TextUtils.isEmpty(mErrorText) && mErrorText.startsWith("#")) {
         mErrorText = Wording.getString(mErrorText);
      }
      // The TypedArray is recycled only after every value has been read from it.
      a.recycle();
   }

   public final void init(Context context) {
      // In the layout editor nothing is inflated, so all view fields stay null.
      if (isInEditMode()) {
         return;
      }
      inflate(context, R.layout.ts_birthday1, this);
      doInitializationAfterInflate();
   }

   public final void doInitializationAfterInflate() {
      initViews();
      setHintsAndContentDescription();
      // Read-only views get no filters, watchers, key listeners or focus listener.
      if (!mIsReadOnly) {
         addDayTextChangeListener();
         addMonthTextChangeListener();
         addYearListeners();
         addFocusListener();
      }
   }

   public final void addFocusListener() {
      // Switches the month field between two modes: on focus it gets a numeric filter and
      // two-digit text for editing, and on blur it shows the short month name under a plain length
      // filter.
      mMonthView.setOnFocusChangeListener( new OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            Object tag = mMonthView.getTag();
            // -1 stands for no month when the tag is null or not an Integer, as after clear.
            int monthOfYear = -1;
            if (tag instanceof Integer) {
               monthOfYear = (Integer) tag;
            }
            if(hasFocus) {
               // Accepts 1..12 and pads a single digit 2..9 to "02".."09".
               mMonthView.setFilters(
                     new InputFilter[]{
                           new NumberInputFilter(1, 12, 2, 9)
                     });
               // Redisplays the stored month as two digits, for example 3 as "03", so editing
               // starts from the number rather than the name.
               if( -1 < monthOfYear && monthOfYear < 13) {
                  mMonthView.setText(String.format("%02d", monthOfYear));
               }
               // Turned on after the redisplay; if the flag was off, the redisplay never reaches
               // the watcher and cannot move focus to the year.
               mIsTextWatcherForMonthEnabled = true;
            } else {
               if( 0 < monthOfYear && monthOfYear < 13) {
                  // The length filter replaces the numeric filter because the short name is not a
                  // number and the numeric filter would reject it.
                  mMonthView.setFilters(
                        new InputFilter[]{
                              new InputFilter.LengthFilter(5)
                        });
                  // Turned off before the name is set and kept off while unfocused, since parsing
                  // the name would hit the NumberFormatException branch and mark the month
                  // invalid.
                  mIsTextWatcherForMonthEnabled = false;
                  mMonthView.setText(getMonthShortText(monthOfYear));
               } else if( monthOfYear > 12 ){
                  showError();
               }
            }
         }
      });
   }

   public final String getMonthShortText(int monthOfYear) {
      // Takes Joda's short month text in the default locale for a date in that month and removes
      // dots from the abbreviation; a month outside 1..12 makes the DateTime constructor throw.
      return new DateTime(1999, monthOfYear, 1, 1, 1).monthOfYear().getAsShortText().replace(".", "");
   }

   public final void initViews() {
      mDayView = (EditText) findViewById(R.id.editTextDay);
      mMonthView = (EditText) findViewById(R.id.editTextMonth);
      mYearView = (EditText) findViewById(R.id.editTextYear);
      if (mIsReadOnly) {
         // Read-only fields are disabled and unfocusable, as setEnabled(false) would make them.
         mDayView.setEnabled(false);
         mMonthView.setEnabled(false);
         mYearView.setEnabled(false);
         mDayView.setFocusable(false);
         mMonthView.setFocusable(false);
         mYearView.setFocusable(false);
      }

      mInfoView = (TsTextView) findViewById(R.id.birthday_bottom_text);
      // The raw attribute text is set here without HTML parsing; showInfoText later sets it
      // through HtmlUtils.fromHtml.
      mInfoView.setText(mInfoText);
      mSeparator = findViewById(R.id.bottom_separator);
      if (mIsInverted) {
         mDayView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
         mDayView.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_standard_inverse));
         mMonthView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
         mMonthView.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_standard_inverse));
         mYearView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
         mYearView.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_standard_inverse));
         mInfoView.setTextColor(DeprecationUtil.getColor(R.color.font_standard_inverse));
         mSeparator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_line_inverse));
      }
   }

   public final void setHintsAndContentDescription() {
      // Hints and content descriptions come from Wording keys, not from XML attributes.
      mDayView.setHint(Wording.getString("#registration.register.day"));
      mMonthView.setHint(Wording.getString("#registration.register.month"));
      mYearView.setHint(Wording.getString("#registration.register.year"));

      mDayView.setContentDescription(Wording.getContentString("#travelers.editTraveler.day"));
      mMonthView.setContentDescription(Wording.getContentString("#travelers.editTraveler.month"));
      mYearView.setContentDescription(Wording.getContentString("#travelers.editTraveler.years_one"));

   }

   public final void addDayTextChangeListener() {
      // Day accepts 1..31; a single digit 4..9 is padded to "04".."09", so the field reaches two
      // characters and focus moves on.
      mDayView.setFilters(new InputFilter[]{new NumberInputFilter(1, 31, 4, 9)});

      mDayView.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The day watcher also requires focus, so text set while the day field is unfocused,
            // as by clear, is ignored.
            if (mIsTextWatcherForDayEnabled && mDayView.hasFocus()) {
               if (Utils.isNullOrEmpty(s)) {
                  if (mShowErrorIfEmpty) {
                     showError();
                  } else {
                     showInfoText();
                  }
                  // An emptied field leaves the date incomplete, so the listener gets null and
                  // checkIfDateCorrect is skipped.
                  sendDateEvent(null);
                  return;
               } else {
                  String text = s.toString();
                  // Non-digit text shows the error and returns without notifying the listener.
                  if (!TextUtils.isDigitsOnly(text)) {
                     showError();
                     return;
                  }

                  int day = Integer.valueOf(text);
                  // A first digit above 3 cannot start a valid two-digit day, so one digit already
                  // completes the field.
                  boolean skipLeadingZero = text.length() == 1 && day > 3;
                  // count > 0 means characters were inserted, so a deletion never moves focus.
                  if (count > 0 && (skipLeadingZero || text.length() == 2)) {
                     mMonthView.requestFocus();
                     // Selecting all lets the next typed digit replace the current month instead
                     // of being appended.
                     mMonthView.selectAll();
                  }
               }
               checkIfDateCorrect(true);
            }
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });
   }

   public void setOnChangeListener(OnChangeListener changeListener) {
      this.mChangeListener = changeListener;
   }

   public void clear() {
      // These setText calls pass through the installed watchers: the year watcher, the month
      // watcher when its flag is on, and the day watcher only when the day field has focus, each
      // send null and reset the bottom text.
      mDayView.setText("");
      mMonthView.setText("");
      // The tag is reset after the text because getMonthOfYear reads the tag, and the month
      // watcher leaves the tag untouched for empty text.
      mMonthView.setTag(null);
      mYearView.setText("");
   }

   /**
    * Accepts an edit only if the resulting text parses as an integer within [mMinValue,
    * mMaxValue]. Returning null keeps the edit, "" drops it, and any other value replaces the
    * inserted text. With a leading-zero range set, a single digit in that range is inserted as "0"
    * plus the digit; for example, typing 5 into an empty day field yields "05".
    */
   public class NumberInputFilter implements InputFilter {
      public final int mMinValue;
      public final int mMaxValue;
      /**
       * Integer.MIN_VALUE marks the leading-zero range as unused: the padding check then needs a
       * value at or below MIN_VALUE, which no parsed single digit meets, and "00" is let through.
       */
      public final int mMinValueLeadingZero;
      public final int mMaxValueLeadingZero;

      public NumberInputFilter(int minValue, int maxValue) {
         mMinValue = minValue;
         mMaxValue = maxValue;
         mMinValueLeadingZero = Integer.MIN_VALUE;
         mMaxValueLeadingZero = Integer.MIN_VALUE;
      }

      public NumberInputFilter(int minValue, int maxValue, int minValueLeadingZero, int maxValueLeadingZero) {
         mMinValue = minValue;
         mMaxValue = maxValue;
         mMinValueLeadingZero = minValueLeadingZero;
         mMaxValueLeadingZero = maxValueLeadingZero;
      }



      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

         // Nothing inserted means a pure deletion, which is always allowed even if the remaining
         // text is out of range.
         if (start == end) {
            // BackspaceEvent
            return null;
         }
         try {
            // The next lines rebuild the text as it would be after the edit: dest with [dstart,
            // dend) removed, then source inserted at dstart. For example, dest "1" with the cursor
            // at the end and source "2" gives "12".
            String before = dest.toString().substring(0, dstart);
            String after = dest.toString().substring(dend, dest.toString().length());
            String joined = before + after;
            String realNewValue = joined.substring(0, dstart) + source.toString() + joined.substring(dstart, joined.length());
            // Non-numeric or overlong results throw NumberFormatException and fall through to the
            // rejecting return.
            int realNewValueInt = Integer.parseInt(realNewValue);
            if (mMinValueLeadingZero == Integer.MIN_VALUE && "00".equals(realNewValue)) {
               // "00" is accepted when no leading zero range is configured
               return null;
            }
            if ("0".equals(realNewValue)) {
               // EMPTY TO "0" is accepted, otherwise it is not possible to input 01 or 09 (day)
               return null;
            }
            // With the month range 2..9, typing 7 into an empty field returns "07", while 1 is not
            // padded and is checked against 1..12, so "1" stays and 10..12 remain reachable.
            if (realNewValue.length() == 1 && mMinValueLeadingZero <= realNewValueInt && realNewValueInt <= mMaxValueLeadingZero) {
               return "0" + source;
            }
            // accept values within the allowed range
            if ((mMinValue <= realNewValueInt && realNewValueInt <= mMaxValue)) {
               return null;
            }
         } catch (NumberFormatException nfe) {
            // ignore
         }
         // An empty replacement drops the inserted characters, so dest stays unchanged; for
         // example, typing 2 after a day of "3" gives "32", which fails 1..31 and ends here.
         return "";
      }
   }

   /**
    * Called by the year watcher on each insertion; expands a two-digit year to four digits or else
    * validates the whole date.
    */
   public final void checkYear(final String year) {
      if (!TextUtils.isDigitsOnly(year)) {
         showError();
      } else {
         if (year.length() == 2) {
            DateTime now = DateTime.now();
            int twoDigitGiven = Integer.valueOf(year);
            int currentYear = now.getYear();
            // currentPrefix is the current century times 100 and previousPrefix the one before;
            // currentYear - currentPrefix gives the current year's last two digits.
            int currentPrefix = currentYear / 100 * 100;
            int currentFix = twoDigitGiven;
            int previousPrefix = currentPrefix - 100;
            int previousFix = twoDigitGiven;
            // "19" and "20" are kept so the user can continue typing a full year
            if (year.length() >= 2 && (currentFix != (currentYear / 100) && previousFix != ((currentYear - 100) / 100))) {
               // If the current year ends in 24, entering 85 is above 24 and becomes
               // previousPrefix + 85, while 07 skips this branch and becomes currentPrefix + 7
               // below. After the first addition currentFix is above 24, so the second branch
               // cannot add again.
               if (year.length() < 3 && currentFix > currentYear - currentPrefix) {
                  // add prefix 1 -> 19XX
                  currentFix += previousPrefix;
               }
               if (year.length() < 3 && currentFix <= currentYear - currentPrefix) {
                  // add prefix 2 -> 20XX
                  currentFix += currentPrefix;
               }

               // The expanded value is written back, and that setText re-enters the year watcher
               // with four digits, which reaches checkIfDateCorrect.
               if (currentFix > previousPrefix) {
                  mYearView.setText(Integer.toString(currentFix));
                  return;
               }
            }
         }

         // Reached for every length other than two and for the kept century prefixes; a year
         // shorter than four digits makes getYear fail, so checkIfDateCorrect shows the info or
         // error text.
         checkIfDateCorrect(true);
      }
   }

   /**
    * Will be called with null, if there is a known error, or not all fields are filled in correctly
    */
   public final void sendDateEvent(DateTime dateTime) {
      if(mChangeListener != null) {
         mChangeListener.onDateChanged(dateTime);
      }
   }

   public final void showInfoText() {
      // With mDontShowError set nothing here runs, so neither info nor error styling is applied.
      if (!mDontShowError) {
         // Clearing the latch lets the next showError apply its styling again.
         mIsErrorAlreadyShown = false;
         if (mInfoView != null) {
            mInfoView.setText(HtmlUtils.fromHtml(mInfoText));
         }
         // Inverted mode also restores the hint colors that showError may have tinted with the
         // error color.
         if (mIsInverted) {
            mSeparator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_line_inverse));
            mInfoView.setTextColor(DeprecationUtil.getColor(R.color.font_standard_inverse));
            mDayView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
            mMonthView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
            mYearView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_description_inverse));
         } else {
            mSeparator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_line));
            mInfoView.setTextColor(DeprecationUtil.getColor(R.color.font_standard));
         }
      }
   }

   public void showError() {
      // Later calls do nothing until showInfoText clears the latch, even if the error text has
      // changed meanwhile.
      if (!mDontShowError && !mIsErrorAlreadyShown) {
         mIsErrorAlreadyShown = true;
         // Without an error text the previous bottom text stays and only the colors change.
         if (mErrorText != null) {
            mInfoView.setText(HtmlUtils.fromHtml(mErrorText));
         }
         if (mIsInverted) {
            mInfoView.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
            mSeparator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
            // Only empty fields get their hint tinted, and only in inverted mode.
            if(Utils.isNullOrEmpty(mDayView.getText())) {
               mDayView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
            }
            if(Utils.isNullOrEmpty(mMonthView.getText())) {
               mMonthView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
            }
            if(Utils.isNullOrEmpty(mYearView.getText())) {
               mYearView.setHintTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error_inverse));
            }

         } else {
            mInfoView.setTextColor(DeprecationUtil.getColor(R.color.inputfield_font_error));
            mSeparator.setBackgroundColor(DeprecationUtil.getColor(R.color.inputfield_font_error));
         }
      }
   }

   public final void addMonthTextChangeListener() {
      // LengthFilter(5) is the unfocused-mode filter; the focus listener swaps in the numeric
      // filter while the field has focus.
      mMonthView.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(5)
      });
      mMonthView.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mIsTextWatcherForMonthEnabled) {
               if (Utils.isNullOrEmpty(s)) {
                  if (mShowErrorIfEmpty) {
                     showError();
                  } else {
                     showInfoText();
                  }
                  sendDateEvent(null);
               } else {
                  try {
                     String text = s.toString();
                     int month = Integer.parseInt(text);
                     // The parsed month goes into the tag, which getMonthOfYear and the focus
                     // listener read.
                     mMonthView.setTag(month);
                     // No length check, unlike the day field: with the numeric filter, 2..9 is
                     // already padded to two digits, so only 0 and 1 wait for a second digit.
                     boolean skipLeadingZero = month > 3;
                     if (count > 0 && (skipLeadingZero || text.length() == 2)) {
                        mYearView.requestFocus();
                        mYearView.selectAll();
                     }
                     checkIfDateCorrect(true);
                  } catch (NumberFormatException nfe) {
                     // Text that is not a number marks the month invalid with tag -1 and keeps
                     // focus on the field with its text selected for retyping.
                     showError();
                     mMonthView.setTag(-1);
                     mMonthView.requestFocus();
                     mMonthView.selectAll();
                  }
               }
            }
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });

      mMonthView.setOnKeyListener(new OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Backspace in an empty month field moves focus back to the day field; returning false
            // leaves the key to normal handling.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
               if (Utils.isNullOrEmpty(mMonthView.getText())) {
                  mDayView.requestFocus();
               }
            }
            return false;
         }
      });
   }

   public final void addYearListeners() {
      int currentYear = DateTime.now().getYear();
      // The upper bound is the current year when the listeners are installed; "0" and "00" pass
      // because no leading-zero range is set, and a four-digit value above the current year is
      // rejected.
      mYearView.setFilters(new InputFilter[]{
            new NumberInputFilter(1, currentYear)
      });

      mYearView.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mIsTextWatcherForYearEnabled) {
               if (Utils.isNullOrEmpty(s)) {
                  if (mShowErrorIfEmpty) {
                     showError();
                  } else {
                     showInfoText();
                  }
                  sendDateEvent(null);
               } else if (count > 0) {
                  checkYear(s.toString());
               } else {
                  showError();
                  sendDateEvent(null);
               }
            }
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });

      mYearView.setOnKeyListener(new OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Unlike the month listener, this one reacts to the key-down event only.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
               if (Utils.isNullOrEmpty(mYearView.getText())) {
                  mMonthView.requestFocus();
               }
            }
            return false;
         }
      });
   }

   /**
    * Same checks as getDate reduced to a boolean: missing or unparsable fields, impossible dates
    * such as day 31 in a 30-day month, and future dates all return false.
    */
   public boolean isDateValid() {
      try {
         int dayOfMonth = getDayOfMonth();
         int monthOfYear = getMonthOfYear();
         int year = getYear();

         org.joda.time.DateTime birthDate = new org.joda.time.DateTime(year, monthOfYear, dayOfMonth, 0, 0);
         if (birthDate.isAfter(DateUtils.getNow())) {
            throw new Exception();
         }

      } catch (Exception e) {
         return false;
      }
      return true;
   }

   public org.joda.time.DateTime getDate() throws IllegalInstantException {
      // Midnight in the default time zone; Joda throws IllegalFieldValueException for combinations
      // such as 30 February and IllegalInstantException if that midnight does not exist in the
      // zone. A future date throws IllegalArgumentException, beyond the declared exception.
      org.joda.time.DateTime birthDate = new org.joda.time.DateTime(getYear(), getMonthOfYear(), getDayOfMonth(), 0, 0);
      if (birthDate.isAfter(DateUtils.getNow())) {
         throw new IllegalArgumentException("Birthday has to be in the past.");
      }
      return birthDate;
   }

   public int getDayOfMonth() throws IllegalInstantException {
      try {
         // Any parse failure, including empty text, is rethrown as IllegalInstantException.
         return Integer.parseInt(mDayView.getText().toString());
      } catch (Exception e) {
         throw new IllegalInstantException("invalid or empty day");
      }
   }

   public int getMonthOfYear() throws IllegalInstantException {
      try {
         // Reads the tag, not the text, since the unfocused field shows a name; a null tag fails
         // the unboxing and is rethrown, while -1 or 0 pass through and fail in the DateTime
         // constructor.
         return (Integer) mMonthView.getTag();
      } catch (Exception e) {
         throw new IllegalInstantException("invalid or empty month");
      }
   }

   public int getYear() throws IllegalInstantException {
      try {
         // Exactly four characters are required, so a two-digit year counts as invalid until
         // checkYear expands it.
         if (mYearView.length() != 4) {
            throw new Exception();
         }
         return Integer.parseInt(mYearView.getText().toString());
      } catch (Exception e) {
         throw new IllegalInstantException("invalid or empty year");
      }
   }

   public boolean isYearFieldEmpty() {
      return mYearView.length() == 0;
   }

   public boolean isMonthFieldEmpty() {
      return mMonthView.length() == 0;
   }

   public boolean isDayFieldEmpty() {
      return mDayView.length() == 0;
   }

   /**
    * @return true if the first empty field got focus.
    */
   public boolean requestFocusOnInvalidView() {
      // Checks emptiness only, in day, month, year order; a filled but invalid field gets no
      // focus.
      if (mDayView.length() == 0) {
         mDayView.requestFocus();
         return true;
      } else if (mMonthView.length() == 0) {
         mMonthView.requestFocus();
         return true;
      } else if (mYearView.length() == 0) {
         mYearView.requestFocus();
         return true;
      }
      return false;
   }

   /**
    * Shared validation for the watchers, checkYear and setDate; returns whether a full, non-future
    * date is present.
    */
   public final boolean checkIfDateCorrect(boolean doCallback) {
      try {
         DateTime dateTime = getDate();
         showInfoText();
         if (doCallback) {
            sendDateEvent(dateTime);
         }
         return true;
      } catch (Exception e) {
         // A failure while any field is still short is treated as incomplete input and shows the
         // info text unless mShowErrorIfEmpty is set; for example, day "12", month "1" and an
         // empty year show the info text, whereas a full day 31 with a 30-day month name and a
         // four-digit year shows the error.
         if (!mShowErrorIfEmpty && (mDayView.length() < 2 || mMonthView.length() < 2 || mYearView.length() < 4)) {
            showInfoText();
         } else {
            showError();
         }
         // Each failure here sends null, so the listener learns that an earlier valid date no
         // longer holds.
         sendDateEvent(null);
         return false;
      }
   }

}
