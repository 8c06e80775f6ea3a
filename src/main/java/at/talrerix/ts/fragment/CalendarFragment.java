/*
 * Shows 48 months, starting at January of mFirstYear, in a ListView whose adapter builds or
 * recycles a SimpleMonthView per row. mDate is the shared state: the adapter marks its day,
 * getPosition maps it to a row for scrolling, and setDate or a day tap change it and refresh the
 * adapter. A tap replaces only the date part of mDate and keeps its time of day before the
 * activity is told. Arguments from newInstance are read in onCreate, and the haptic controller
 * runs only between onResume and onPause.
 */
package at.talrerix.ts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.DateUtils;

import com.codetroopers.betterpickers.HapticFeedbackController;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.calendardatepicker.MonthView;
import com.codetroopers.betterpickers.calendardatepicker.SimpleMonthView;
import com.codetroopers.betterpickers.validator.DateTimeValidator;

import java.util.Calendar;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * Date tab of the date/time picker: a list of months (from January of last year on), each a
 * SimpleMonthView that greys out the days the validator rejects. A tapped day goes to the
 * activity's OnDateSetListener (month 1-based), which checks it.
 */
public class CalendarFragment extends Fragment implements MonthView.OnDayClickListener {

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int day);
    }

    /**
     * Four years of months: with mFirstYear one before the current year, the list runs to December
     * two years after this one.
     */
    public static final int MONTH_COUNT = 48;

    public DateTime mDate;
    public DateTimeValidator mValidator;
    /**
     * Evaluated once at construction; row 0 is January of that year.
     */
    public int mFirstYear = DateUtils.getNow().getYear() - 1;
    public ListView mListView;
    public HapticFeedbackController mHapticFeedbackController;

    public final BaseAdapter mMonthAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public Object getItem(int position) {
            // There is no model object per row; getView derives the month from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already has its layout, validator and listener, so only a new view
            // is set up here.
            SimpleMonthView monthView = (SimpleMonthView) convertView;
            if (monthView == null) {
                monthView = new SimpleMonthView(parent.getContext(), mValidator);
                monthView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                monthView.setClickable(true);
                monthView.setOnDayClickListener(CalendarFragment.this);
            }
            // Position 14 gives year mFirstYear + 1 and month index 2, which is March, because
            // months here are 0-based.
            int year = mFirstYear + position / 12;
            int month = position % 12;
            HashMap<String, Integer> params = new HashMap<>();
            params.put(MonthView.VIEW_PARAMS_YEAR, year);
            params.put(MonthView.VIEW_PARAMS_MONTH, month);
            params.put(MonthView.VIEW_PARAMS_WEEK_START, Calendar.MONDAY);
            // Joda months are 1-based, hence month + 1. A value of -1 marks no selected day in
            // this month.
            params.put(MonthView.VIEW_PARAMS_SELECTED_DAY, mDate != null && mDate.getYear() == year && mDate.getMonthOfYear() == month + 1 ? mDate.getDayOfMonth() : -1);
            monthView.reuse();
            monthView.setMonthParams(params);
            monthView.invalidate();
            return monthView;
        }
    };

    public static CalendarFragment newInstance(DateTime date, DateTimeValidator validator) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putLong("date", date.getMillis());
        args.putParcelable("validator", validator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing date is kept, so a date set through setDate before onCreate is not replaced
        // by the argument.
        if (mDate == null) {
            mDate = new DateTime(getArguments().getLong("date"));
        }
        mValidator = getArguments().getParcelable("validator");
        mHapticFeedbackController = new HapticFeedbackController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        mListView = view.findViewById(R.id.animator);
        mListView.setAdapter(mMonthAdapter);
        // Jumps to the row of mDate without animation.
        mListView.setSelection(getPosition(mDate));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHapticFeedbackController.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHapticFeedbackController.stop();
    }

    public final int getPosition(DateTime date) {
        // Clamped to 0..47, so a date before mFirstYear lands on the first row and one past the
        // range on the last. For example, March of mFirstYear + 1 gives 1 * 12 + 3 - 1 = 14.
        return Math.max(0, Math.min(MONTH_COUNT - 1, (date.getYear() - mFirstYear) * 12 + date.getMonthOfYear() - 1));
    }

    /** Selects the date and scrolls to its month, smoothly if animate. */
    public void setDate(DateTime date, boolean animate) {
        mDate = date;
        // Before onCreateView there is no list yet; the stored date is used then, because
        // onCreateView scrolls to mDate.
        if (mListView != null) {
            mMonthAdapter.notifyDataSetChanged();
            if (animate) {
                mListView.smoothScrollToPositionFromTop(getPosition(date), 0);
            } else {
                mListView.setSelection(getPosition(date));
            }
        }
    }

    public void tryVibrate() {
        mHapticFeedbackController.tryVibrate();
    }

    @Override
    public void onDayClick(MonthView view, MonthAdapter.CalendarDay day) {
        // Only the year, month and day of the tapped day are used below.
        DateTime date = new DateTime(day.getDateInMillis());
        tryVibrate();
        // withDate keeps the hour and minute already in mDate, so a time picked on the other tab
        // survives a change of day.
        mDate = mDate == null ? date : mDate.withDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
        mMonthAdapter.notifyDataSetChanged();
        // The listener gets the 1-based Joda month, unlike the 0-based months of the adapter rows.
        if (getActivity() instanceof OnDateSetListener) {
            ((OnDateSetListener) getActivity()).onDateSet(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
        }
    }
}
