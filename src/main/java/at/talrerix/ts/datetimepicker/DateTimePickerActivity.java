/*
 * Lets the user choose a date, a time or both on a paged view, checks the choice against an
 * optional DateTimeValidator, and returns it as epoch milliseconds in the result Intent. Callers
 * build the launch Intent with IntentBuilder and read the answer with
 * getSelectedDateTimeFromResult, both using the same private extra keys. onCreate takes its
 * settings from the launch extras or from the saved Bundle, normalizes mSelectedDateTime and
 * builds the pager adapter from it. The date and time callbacks then replace mSelectedDateTime,
 * push it to the adapter and adjust the Now button, the warning snackbar and the calendar's bottom
 * margin. Done either shows a warning and switches page, or finishes with the result.
 */
package at.talrerix.ts.datetimepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import at.ivb.tickets.R;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.datetimepicker.validator.BaseDateTimeValidator;
import at.talrerix.ts.fragment.CalendarFragment;
import at.talrerix.ts.fragment.RadialTimeFragment;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SnackbarHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.datepicker.DatePickerTabAdapter;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.views.TsViewPager;

import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.codetroopers.betterpickers.validator.DateTimeValidator;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

/**
 * Receives three kinds of callbacks from the picker fragments: drag start and stop on the radial
 * time picker, a chosen date, and a chosen time.
 */
public class DateTimePickerActivity extends FragmentActivity
        implements RadialTimeFragment.RadialPickerLayoutCommunicator, CalendarFragment.OnDateSetListener, RadialTimeFragment.OnTimeSetListener {

    /**
     * Indicates which date picker modules should be visible.
     */
    public enum Pickers {
        /**
         * DATETIME shows the date page at position 0 and the time page at position 1. DATE hides
         * the time tab and pins every selection to 09:00. TIME hides the date tab.
         */
        DATETIME,
        DATE,
        TIME
    }

    /**
     * read selected DateTime from Activity Result.
     *
     * @param resultIntent to read selected DateTime from
     * @return a valid {@link org.joda.time.DateTime}-object or null if no value was set as extra
     */
    @SuppressWarnings("WeakerAccess")
    public final static DateTime getSelectedDateTimeFromResult(Intent resultIntent) {
        // Only values of zero or more count as a selection, so the -1 that onDoneBtnClick writes
        // for "no selection" gives null, and so does any instant before 1970.
        long selectedLong = resultIntent.getLongExtra(EXTRA_SELECTED_DATETIME, -1L);
        if (selectedLong > -1L) {
            return new DateTime(selectedLong);
        }

        return null;
    }

    /**
     * These keys are used both for launch extras and for the saved-state Bundle, so onCreate reads
     * both sources with the same names.
     */
    private static final String EXTRA_VISIBLE_PICKERS = "dateMandatory";
    private static final String EXTRA_PRESELECTED_DATETIME = "preselectedDateTime";
    private static final String EXTRA_TITLES = "titles";
    private static final String EXTRA_DATETIME_VALIDATOR = "dateTimeValidator";
    private static final String EXTRA_START_PAGE = "startPage";

    /**
     * The public key lets callers test for a change directly. It is only ever written as true, and
     * only when the returned instant differs from initiallySelectedDateTime.
     */
    private static final String EXTRA_SELECTED_DATETIME = "selectedDateTime";
    public static final String EXTRA_DATETIME_CHANGED = "didChangeDateTime";

    public Pickers mVisiblePickers = Pickers.DATETIME;

    public TextView mTitleView;
    public String[] mTitles;
    public View mDateTabView;
    public View mDateTabFocusView;
    public View mTimeTabView;
    public View mTimeTabFocusView;
    public View mNowButtonView;
    public DatePickerTabAdapter mAdapter;
    public TsViewPager mViewPager;

    public View mSnackBarView;
    public SnackbarHelper mSnackbarHelper;

    /**
     * May be null, in which case checkDate never warns and onDoneBtnClick always finishes with a
     * result.
     */
    public DateTimeValidator mDateTimeValidator;
    /**
     * Current selection. DateTime is immutable, so every change replaces this reference and must
     * be pushed to mAdapter again.
     */
    public DateTime mSelectedDateTime;
    /**
     * Snapshot taken at the end of onCreate, after normalization, so a picker that is confirmed
     * untouched reports no change.
     */
    public DateTime initiallySelectedDateTime;

    public TopButtonsView topButtons;

    public View mCalendarView;

    /**
     * Typed text of at least 10 characters is parsed as dd_MM_yyyy_HH_mm and replaces the
     * selection.
     */
    public EditText mDateInputForTester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page index: 0 is the date page, 1 is the time page in DATETIME mode.
        int setStartPage = 0;

        // A null Bundle means a fresh launch, so the settings come from the Intent; otherwise the
        // state written by onSaveInstanceState is used.
        if (savedInstanceState == null) {
            // new activity

            if (getIntent().hasExtra(EXTRA_VISIBLE_PICKERS)) {
                // visible pickers from the intent, else default
                mVisiblePickers = (Pickers) getIntent().getSerializableExtra(EXTRA_VISIBLE_PICKERS);
            } else {
                mVisiblePickers = Pickers.DATETIME;
            }

            // A missing or negative value leaves mSelectedDateTime null, so the current time is
            // used instead.
            if (getIntent().hasExtra(EXTRA_PRESELECTED_DATETIME)) {
                long selectedDateTime = getIntent().getLongExtra(EXTRA_PRESELECTED_DATETIME, -1L);

                if (selectedDateTime > -1L) {
                    mSelectedDateTime = new DateTime(selectedDateTime);
                }
            }

            if (mSelectedDateTime == null) {
                mSelectedDateTime = DateUtils.getNow();
            }

            // DATE mode pins the time to 09:00:00.000, for example 14:37:22 becomes 09:00. Other
            // modes only clear seconds and milliseconds, so 14:37:22.500 becomes 14:37:00.000.
            if (mVisiblePickers == Pickers.DATE) {
                mSelectedDateTime = mSelectedDateTime.withTime(9, 0, 0, 0);
            } else {
                // Set seconds and milliseconds to 0
                mSelectedDateTime = mSelectedDateTime.withSecondOfMinute(0).withMillisOfSecond(0);
            }

            if (getIntent().hasExtra(EXTRA_TITLES)) {
                mTitles = getIntent().getStringArrayExtra(EXTRA_TITLES);
            }

            if (getIntent().hasExtra(EXTRA_DATETIME_VALIDATOR)) {
                mDateTimeValidator = getIntent().getParcelableExtra(EXTRA_DATETIME_VALIDATOR);
            }

            // IntentBuilder only ever writes 0 or 1 here.
            if (getIntent().hasExtra(EXTRA_START_PAGE)) {
                setStartPage = getIntent().getIntExtra(EXTRA_START_PAGE, 0);
            }
        } else { // restored state
            // The saved instant is the current selection, not the original preselection, because
            // onSaveInstanceState stores mSelectedDateTime under this key. The start page is the
            // page that was visible.
            mVisiblePickers = (Pickers) savedInstanceState.get(EXTRA_VISIBLE_PICKERS);
            long selectedDateTime = savedInstanceState.getLong(EXTRA_PRESELECTED_DATETIME, -1L);
            mSelectedDateTime = new DateTime(selectedDateTime);
            mTitles = savedInstanceState.getStringArray(EXTRA_TITLES);
            mDateTimeValidator = savedInstanceState.getParcelable(EXTRA_DATETIME_VALIDATOR);
            setStartPage = savedInstanceState.getInt(EXTRA_START_PAGE, 0);
        }



        // The layout has to be inflated before any findViewById call below.
        setContentView(R.layout.activity_date_time_picker);

        mTitleView = findViewById(R.id.title);

        // show the first title initially
        if (mTitles != null && mTitles.length > 0) {
            mTitleView.setText(mTitles[0]);
        }

        mDateTabView = findViewById(R.id.dateButton);
        // The date tab is hidden in TIME mode and the time tab in DATE mode.
        mDateTabView.setVisibility(mVisiblePickers != Pickers.TIME ? View.VISIBLE : View.GONE);
        mDateTabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });
        mDateTabFocusView = findViewById(R.id.dateButton_focus);

        mTimeTabView = findViewById(R.id.timeButton);
        mTimeTabView.setVisibility(mVisiblePickers != Pickers.DATE ? View.VISIBLE : View.GONE);
        mTimeTabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }

        });
        mTimeTabFocusView = findViewById(R.id.timeButton_focus);

        topButtons = findViewById(R.id.top_buttons);

        topButtons.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        topButtons.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneBtnClick();
            }
        });

        mNowButtonView = findViewById(R.id.now_button_layout);

        mNowButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Applies the same normalization as onCreate, pushes the result to the adapter and
                // hides the button itself. checkDate then decides whether a warning and a larger
                // calendar margin are needed.
                mSelectedDateTime = DateUtils.getNow();

                if (mVisiblePickers == Pickers.DATE) {
                    mSelectedDateTime = mSelectedDateTime.withTime(9, 0, 0, 0);
                } else {
                    // Set seconds and milliseconds to 0
                    mSelectedDateTime = mSelectedDateTime.withSecondOfMinute(0).withMillisOfSecond(0);
                }

                mAdapter.setDate(mSelectedDateTime);
                mNowButtonView.setVisibility(View.GONE);

                updateCalendarFragment(checkDate());
            }
        });

        // On the date page, "now" means the same day. On the time page, it means within 60000 ms.
        // For example, a selection of 10:00:00 at 10:00:40 differs by 40000 ms, so the button
        // stays hidden.
        if (mVisiblePickers == Pickers.DATE || (mVisiblePickers == Pickers.DATETIME && setStartPage == 0)) {
            mNowButtonView.setVisibility(DateUtils.sameDay(mSelectedDateTime, DateUtils.getNow()) ? View.GONE : View.VISIBLE);
        } else {
            mNowButtonView.setVisibility(Math.abs(mSelectedDateTime.getMillis() - DateUtils.getNowTimestamp()) < 60000 ? View.GONE : View.VISIBLE);
        }

        // Without this container no helper is created, and showSnackbar and hideSnackbar do
        // nothing.
        View snackBarView = findViewById(R.id.bottom_error_container);
        if(snackBarView == null){
            L.debug(DateTimePickerActivity.class.getSimpleName(), "onCreate", "snackbar view not set!");
        } else {
            mSnackbarHelper = new SnackbarHelper(this, snackBarView);
        }

        mViewPager = findViewById(R.id.pager);
        // Runs only after the selection and validator are final, because the adapter receives both
        // when it is constructed.
        setAdapter(setStartPage);
        mDateTabFocusView.setVisibility(isDaySelectionShown() ? View.VISIBLE : View.GONE);
        mTimeTabFocusView.setVisibility(isTimeSelectionShown() ? View.VISIBLE : View.GONE);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Titles are indexed by page. A position past the end of the array leaves the
                // current title in place.
                if (mTitles != null && position < mTitles.length) {
                    mTitleView.setText(mTitles[position]);
                }

                if (mVisiblePickers != Pickers.DATE) {
                    // The last page is the time page. It gets the currently chosen day, and its
                    // validity is refreshed so that times are judged against that day.
                    if (position == mAdapter.getCount() - 1) {
                        mAdapter.setDateForTimePicker(mSelectedDateTime);
                        mAdapter.refreshValidity();
                    }
                }

                mDateTabFocusView.setVisibility(isDaySelectionShown() ? View.VISIBLE : View.GONE);
                mTimeTabFocusView.setVisibility(isTimeSelectionShown() ? View.VISIBLE : View.GONE);
            }
        });

        // Overrides the page-0 title set earlier whenever the activity starts on another page.
        if (mTitles != null && setStartPage < mTitles.length) {
            mTitleView.setText(mTitles[setStartPage]);
        }

        // The same container the snackbar helper uses. Its height feeds updateCalendarFragment,
        // and its visibility feeds onDateSet.
        mSnackBarView = findViewById(R.id.bottom_error_container);

        mDateInputForTester = findViewById(R.id.date_text_view);
        mDateInputForTester.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {

                    String dateText = s.toString();

                    // Text shorter than 10 characters is ignored. When parsing gives null or
                    // throws IllegalArgumentException, the selection stays unchanged and only a
                    // log entry is written. A parsed value is not normalized like the other paths.
                    if (!Utils.isNullOrEmpty(dateText) && dateText.length() >= 10) {
                        try {
                            DateTime tempDate = DateUtils.convertStringToDateTime(DateUtils.DateFormat.dd_MM_yyyy_HH_mm, dateText, false);

                            if (tempDate != null) {
                                mSelectedDateTime = tempDate;
                                mAdapter.setDate(mSelectedDateTime);
                                mNowButtonView.setVisibility(DateUtils.sameTime(mSelectedDateTime, DateUtils.getNow()) ? View.GONE : View.VISIBLE);
                                updateCalendarFragment(checkDate());
                            }

                        } catch (IllegalArgumentException e) {
                            L.error("DateTimePickerActivity", "afterTextChanged", e);
                        }
                    }
                }
            }
        });

        // Taken after every normalization step and also after a restore, so the change flag
        // compares against the value shown when this instance was created.
        this.initiallySelectedDateTime = mSelectedDateTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topButtons.resetButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Update Calendar
        mNowButtonView.post(new Runnable() {
            @Override
            public void run() {
                updateCalendarFragment(false);
            }
        });
    }

    public final void onDoneBtnClick() {
        // Only DATETIME (checked by full time) and DATE (checked by day) can block the result;
        // TIME mode always finishes. The pager is switched first because showSnackbar picks its
        // message from the current page. Hiding before showing makes the warning appear again even
        // if it is already up.
        if (mDateTimeValidator != null
                && ((mVisiblePickers == Pickers.DATETIME && !mDateTimeValidator.isValidTime(mSelectedDateTime))
                || (mVisiblePickers == Pickers.DATE && !mDateTimeValidator.isValidDay(mSelectedDateTime)))) {
            if (mDateTimeValidator.isValidDay(mSelectedDateTime)) {
                switchToTimePicker();
                hideSnackbar();
                showSnackbar();
                mAdapter.tryVibrate();
            } else {
                switchToDatePicker();
                hideSnackbar();
                showSnackbar();
                mAdapter.tryVibrate();
            }
        } else {
            Intent resultData = new Intent();
            // -1 marks "no selection", which getSelectedDateTimeFromResult turns into null.
            resultData.putExtra(EXTRA_SELECTED_DATETIME, mSelectedDateTime == null ? -1L : mSelectedDateTime.getMillis());

            // Only a real change sets the flag and clears the graphical reservation held by
            // HeaderManager. Confirming the initial value leaves both alone.
            if(mSelectedDateTime != null && initiallySelectedDateTime != null && mSelectedDateTime.getMillis() != initiallySelectedDateTime.getMillis()){
                resultData.putExtra(EXTRA_DATETIME_CHANGED, true);
                // Reset the graphical reservation in HeaderManager
                HeaderManager.getInstance().removeGraphicalReservation();
            }

            setResult(RESULT_OK, resultData);
            finish();
        }
    }

    public final void switchToTimePicker() {
        // Only DATETIME has the time page at index 1; other modes use index 0.
        mViewPager.setCurrentItem(mVisiblePickers == Pickers.DATETIME ? 1 : 0, true);
    }

    public final void switchToDatePicker() {
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putSerializable(EXTRA_VISIBLE_PICKERS, mVisiblePickers);

        if (mSelectedDateTime != null) {
            state.putLong(EXTRA_PRESELECTED_DATETIME, mSelectedDateTime.getMillis());
        }

        state.putStringArray(EXTRA_TITLES, mTitles);

        state.putParcelable(EXTRA_DATETIME_VALIDATOR, mDateTimeValidator);
        // The visible page is saved under the start-page key, so a recreated activity reopens on
        // it.
        state.putInt(EXTRA_START_PAGE, mViewPager.getCurrentItem());
    }

    public final void setAdapter(int setStartPage) {
        mAdapter = new DatePickerTabAdapter(getSupportFragmentManager(), mVisiblePickers, mSelectedDateTime, mDateTimeValidator);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(setStartPage);
    }

    /**
     * True only when the date page (index 0) is visible, and never in TIME mode.
     */
    public final boolean isDaySelectionShown() {
        if (mVisiblePickers == Pickers.TIME) {
            return false;
        }

        return mViewPager.getCurrentItem() == 0;
    }

    /**
     * TIME mode always counts as showing the time, DATETIME only on page 1, and DATE never.
     */
    public final boolean isTimeSelectionShown() {
        switch (mVisiblePickers) {
            case TIME:
                return true;
            case DATETIME:
                return mViewPager.getCurrentItem() == 1;
            default:
                return false;
        }
    }

    /**
     * Collects launch options with defaults, and create turns them into the extras that onCreate
     * reads.
     */
    public static class IntentBuilder {

        public enum StartPage {

            DATE,
            TIME
        }

        public Pickers mVisiblePickers = Pickers.DATETIME;
        public String[] mTitles = null;
        /**
         * Evaluated when the builder is constructed, not at launch. Passing null omits the extra,
         * so the activity falls back to the time of launch.
         */
        public DateTime mPreselectedDateTime = DateUtils.getNow();
        public BaseDateTimeValidator mDateTimeValidator = null;
        public StartPage mStartupPage = StartPage.DATE;

        public IntentBuilder() {

        }

        /**
         * Indicate which parts of the date and time pickers are visible. Defaults to DATETIME.
         */
        public IntentBuilder showPickers(Pickers visible) {
            mVisiblePickers = visible;
            return this;
        }

        public IntentBuilder titles(String... titles) {
            mTitles = titles;
            return this;
        }

        public IntentBuilder preselectedDateTime(DateTime dateTime) {
            mPreselectedDateTime = dateTime;
            return this;
        }

        public IntentBuilder dateTimeValidator(BaseDateTimeValidator dateTimeValidator) {
            mDateTimeValidator = dateTimeValidator;
            return this;
        }

        public IntentBuilder startWith(StartPage page) {
            mStartupPage = page;
            return this;
        }

        public Intent create(Context context) {
            Intent result = new Intent(context, DateTimePickerActivity.class);
            result.putExtra(EXTRA_VISIBLE_PICKERS, mVisiblePickers);

            if (mPreselectedDateTime != null) {
                result.putExtra(EXTRA_PRESELECTED_DATETIME, mPreselectedDateTime.getMillis());
            }

            result.putExtra(EXTRA_TITLES, mTitles);

            result.putExtra(EXTRA_DATETIME_VALIDATOR, mDateTimeValidator);

            // A start on the time page is written as 1 only in DATETIME mode. For example,
            // startWith(TIME) with showPickers(TIME) writes 0, the only page index that mode uses.
            result.putExtra(EXTRA_START_PAGE, ((mStartupPage == StartPage.TIME && mVisiblePickers == Pickers.DATETIME) ? 1 : 0));

            return result;
        }

        public void startForResult(Fragment fragment, int requestCode) {
            Activity activity = fragment.getActivity();
            fragment.startActivityForResult(create(activity), requestCode);

            // The transition override is applied to the host activity right after the start
            // request.
            activity.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_fast);
        }

    }


    @Override
    public void isDragging() {
        // Paging is switched off while the radial time picker is dragged, so the drag does not
        // swipe to another page; stoppedDragging switches it back on.
        mViewPager.setPagingEnabled(false);
    }

    @Override
    public void stoppedDragging() {
        mViewPager.setPagingEnabled(true);
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        if (mSelectedDateTime == null) {
            // With no previous selection the time starts at midnight. Otherwise the hour and
            // minute are kept.
            mSelectedDateTime = new DateTime(year, month, day, 0, 0, 0);
        } else {
            // The month is passed straight to withMonthOfYear, so it must be 1-based. The order
            // matters: from Jan 31, choosing Feb 15 first clamps to the end of February, then sets
            // day 15.
            mSelectedDateTime = mSelectedDateTime.withYear(year).withMonthOfYear(month).withDayOfMonth(day);
        }

        mNowButtonView.setVisibility(DateUtils.sameDay(mSelectedDateTime, DateUtils.getNow()) ? View.GONE : View.VISIBLE);

        mAdapter.setDateForTimePicker(mSelectedDateTime);

        // The current warning state is kept while the time page is visible; only the date page
        // recomputes it through checkDate.
        boolean invalidDate = mSnackBarView.isShown();

        if (isDaySelectionShown()) {
            // If DatePicker is shown let it recompute the invalidation
            invalidDate = checkDate();
        }

        updateCalendarFragment(invalidDate);
    }

    /**
     * The calendar's bottom margin is set to the warning's height when the selection is invalid.
     * Otherwise it is set to the Now bar's height when the selected day is not today, and to 0
     * when it is today. This keeps the calendar clear of whichever bar is shown.
     */
    public final void updateCalendarFragment(boolean invalidDate) {
        int heightInPixel = 0;

        if (invalidDate) {
            heightInPixel = mSnackBarView.getHeight();
        } else if (!DateUtils.sameDay(mSelectedDateTime, DateUtils.getNow())) {
            View v = findViewById(R.id.now_button_bar);
            heightInPixel = (v == null) ? mNowButtonView.getHeight() : v.getHeight();
        }

        if (mCalendarView == null) {
            // Looked up once and cached; it stays null if the layout has no such view.
            mCalendarView = findViewById(R.id.animator);
        }

        if (mCalendarView != null) {
            ((LinearLayout.LayoutParams) mCalendarView.getLayoutParams()).bottomMargin = heightInPixel;
            // The parameters are changed in place and then set again, so the view lays itself out
            // with the new margin.
            mCalendarView.setLayoutParams((LinearLayout.LayoutParams) mCalendarView.getLayoutParams());
        }
    }

    /**
     * Returns true only when a warning is shown for the visible page. The time tab is enabled only
     * for a valid day. Without a validator it returns false and leaves the snackbar as it is.
     */
    public final boolean checkDate() {
        if (mDateTimeValidator != null) {
            boolean validDay = mDateTimeValidator.isValidDay(mSelectedDateTime);
            boolean validTime = mDateTimeValidator.isValidTime(mSelectedDateTime);

            mTimeTabView.setEnabled(validDay);

            if ((isDaySelectionShown() && !validDay) || (isTimeSelectionShown() && !validTime)) {
                showSnackbar();
                return true;
            } else {
                hideSnackbar();
            }
        }
        return false;
    }

    @Override
    public void onTimeSet(int hourOfDay, int minute, boolean validTime) {
        // validTime comes from the picker. It only affects the warning and the calendar margin
        // when a validator exists and the time page is visible.
        mSelectedDateTime = mSelectedDateTime.withHourOfDay(hourOfDay).withMinuteOfHour(minute);

        mNowButtonView.setVisibility(DateUtils.sameTime(mSelectedDateTime, DateUtils.getNow()) ? View.GONE : View.VISIBLE);

        if (mDateTimeValidator != null && isTimeSelectionShown()) {
            if (!validTime) {
                showSnackbar();
            } else {
                hideSnackbar();
            }

            // Adapt CalendarView size to error info
            updateCalendarFragment(!validTime);
        }
    }

    public final void hideSnackbar() {
        if (mSnackbarHelper != null) {
            mSnackbarHelper.dismiss();
        }
    }

    public final void showSnackbar() {
        if (mSnackbarHelper != null) {
            // In TIME mode and on page 1 the time warning is shown; otherwise the date warning.
            if ((mViewPager.getCurrentItem() == 1) || (mVisiblePickers == Pickers.TIME)) {
                mSnackbarHelper.show(SnackbarHelper.SnackbarType.TIME_PICKER_LIMITATION, "#start.dateAndTimeSelection.warning.invalid_time");
            } else {
                mSnackbarHelper.show(SnackbarHelper.SnackbarType.DATE_PICKER_LIMITATION, "#start.dateAndTimeSelection.warning.invalid_date");
            }
        }
    }
}
