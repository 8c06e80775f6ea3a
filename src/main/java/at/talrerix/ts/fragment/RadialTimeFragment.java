/*
 * Puts a RadialPickerLayout, built in onCreateView, into a frame and keeps the picked time in
 * mDate, which also carries the day that the validator checks. The hour and minute text views
 * switch the dial between its two items, and updateTimeViews colours them by validity. Dial
 * changes flow through onValueSelected into refreshValidity, which reports to the activity.
 * setDate from outside updates the dial and the texts without calling the listener. Touches are
 * passed on to the activity as drag start and end before the dial handles them.
 */
package at.talrerix.ts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;

import com.codetroopers.betterpickers.HapticFeedbackController;
import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.codetroopers.betterpickers.validator.DateTimeValidator;

import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Time tab of the date/time picker: betterpickers' radial dial (24 h), hours first, then minutes.
 * Every change goes to the activity's OnTimeSetListener together with the validator's verdict on
 * the picked time of the current day; dragging the dial is reported so the pager stops paging.
 */
public class RadialTimeFragment extends Fragment implements RadialPickerLayout.OnValueSelectedListener {

    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute, boolean validTime);
    }

    /**
     * The activity may or may not implement this; every call site checks with instanceof first.
     */
    public interface RadialPickerLayoutCommunicator {
        void isDragging();

        void stoppedDragging();
    }

    public DateTime mDate;
    public DateTimeValidator mValidator;
    public RadialPickerLayout mTimePicker;
    public TextView mHourView;
    public TextView mMinuteView;
    public HapticFeedbackController mHapticFeedbackController;

    public static RadialTimeFragment newInstance(DateTime date, DateTimeValidator validator) {
        RadialTimeFragment fragment = new RadialTimeFragment();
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
        View view = inflater.inflate(R.layout.fragment_radial_time, container, false);
        mHourView = view.findViewById(R.id.radial_time_hours);
        mMinuteView = view.findViewById(R.id.radial_time_minutes);
        mHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToHourSelection();
            }
        });
        mMinuteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item index 1 is the minute dial, as in onValueSelected.
                mTimePicker.setCurrentItemShowing(1, true);
            }
        });
        mTimePicker = new RadialPickerLayout(getActivity(), null) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() instanceof RadialPickerLayoutCommunicator) {
                    // Down starts a drag, and both up and cancel end it, so an interrupted gesture
                    // still releases the pager.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((RadialPickerLayoutCommunicator) getActivity()).isDragging();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        ((RadialPickerLayoutCommunicator) getActivity()).stoppedDragging();
                    }
                }
                // Returns the layout's own result, so the dial still handles every touch after the
                // report.
                return super.onTouch(v, event);
            }
        };
        ((FrameLayout) view.findViewById(R.id.radial_time_picker_container)).addView(mTimePicker);
        mTimePicker.setOnValueSelectedListener(this);
        // Reads mDate, so onCreate must have run before this.
        mTimePicker.initialize(getActivity(), mHapticFeedbackController, mDate.getHourOfDay(), mDate.getMinuteOfHour(), true);
        // Sets the texts and colour once at creation without reporting to the activity.
        updateTimeViews();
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

    /** Index 0 is the hour, 1 the minute; a picked hour moves on to the minutes. */
    @Override
    public void onValueSelected(int pickerIndex, int newValue, boolean autoAdvance) {
        if (pickerIndex == 0) {
            mDate = mDate.withHourOfDay(newValue);
            if (autoAdvance) {
                mTimePicker.setCurrentItemShowing(1, true);
            }
        } else if (pickerIndex == 1) {
            // Only the minute changes; the date and the seconds stay as they were in mDate.
            mDate = mDate.withMinuteOfHour(newValue);
        }
        // Runs for both indices, so every change reaches the activity, whether it is valid or not.
        refreshValidity();
    }

    public final boolean isValidTime() {
        // Without a validator, every time counts as valid.
        return mValidator == null || mValidator.isValidTime(mDate);
    }

    public final void updateTimeViews() {
        // Null before onCreateView. Both texts are set together, so mMinuteView is expected to
        // exist whenever mHourView does.
        if (mHourView != null) {
            // An invalid time gives both numbers the alternative colour resource; a valid time
            // uses the standard font colour.
            int color = ContextCompat.getColor(mHourView.getContext(), isValidTime() ? R.color.font_standard : R.color.ticketshop_verspaetung_c4_5);
            // Zero-padded to two digits, so 7:05 shows as "07" and "05".
            mHourView.setText(String.format(Locale.GERMAN, "%02d", mDate.getHourOfDay()));
            mMinuteView.setText(String.format(Locale.GERMAN, "%02d", mDate.getMinuteOfHour()));
            mHourView.setTextColor(color);
            mMinuteView.setTextColor(color);
        }
    }

    /** Date and time to show; the day counts for the validity of the time. */
    public void setDate(DateTime date) {
        mDate = date;
        // The dial exists only after onCreateView; updateTimeViews below has its own null check,
        // so the texts are handled either way.
        if (mTimePicker != null) {
            mTimePicker.setTime(date.getHourOfDay(), date.getMinuteOfHour());
        }
        updateTimeViews();
    }

    /** Checks the shown time again and reports it with its validity. */
    public void refreshValidity() {
        updateTimeViews();
        if (getActivity() instanceof OnTimeSetListener) {
            ((OnTimeSetListener) getActivity()).onTimeSet(mDate.getHourOfDay(), mDate.getMinuteOfHour(), isValidTime());
        }
    }

    public void switchToHourSelection() {
        if (mTimePicker != null) {
            mTimePicker.setCurrentItemShowing(0, true);
        }
    }

    public void tryVibrate() {
        mHapticFeedbackController.tryVibrate();
    }
}
