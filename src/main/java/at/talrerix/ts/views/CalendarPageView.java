/*
 * Renders one calendar page. It has a header for the weekday, a day number and a month label, and
 * a border rectangle drawn in onDraw with the shared Paint p. setSelectionState sets the border
 * colour, the header background and colour, and an optional disabled overlay. showArchiveView
 * recolours the texts for archived dates, and setCalendarDate fills the labels or hides the page
 * when there is no date. RoboBinding maps "calendarDate", "isArchive" and "selectionState"
 * one-way.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.SystemUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class CalendarPageView extends RelativeLayout {

    /**
     * Starts at 0 so that init's setSelectionState(1) passes the change check and applies state 1.
     */
    public int mSelectionState = 0;
    public Paint p;

    public TsTextView dayText;
    public TsTextView dayNumber;
    public TsTextView month;

    public int normalTextColor;
    public int archiveTextColor;
    public int archiveStroke;
    public int normalStroke;
    public int normalHeaderColor;
    public int headerTextColor;

    public boolean showDisabledOverlay;
    public View overlayView;

    public CalendarPageView(Context context) {
        super(context);
        init(null);
    }

    public CalendarPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CalendarPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public final void loadFromAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarPageView, 0, 0);
            showDisabledOverlay = array.getBoolean(0, false);
            array.recycle();
        }
    }

    public final void init(AttributeSet attrs) {
        // In the layout preview these colours stay 0.
        if (!isInEditMode()) {
            archiveTextColor = DeprecationUtil.getColor(R.color.font_standard_soft);
            archiveStroke = DeprecationUtil.getColor(R.color.oebb_brightgrey_2);
            normalTextColor = DeprecationUtil.getColor(R.color.font_standard);
            normalStroke = DeprecationUtil.getColor(R.color.oebb_red_c4_5);
            normalHeaderColor = DeprecationUtil.getColor(R.color.oebb_red_2);
            headerTextColor = DeprecationUtil.getColor(R.color.font_standard);
        }
        inflate(getContext(), R.layout.calendar_page_body, this);
        // Must run before setSelectionState(1) below so that showDisabledOverlay is known when
        // state 1 decides on the overlay.
        loadFromAttrs(attrs);
        dayText = (TsTextView) findViewById(R.id.calendar_page_day_text);
        dayNumber = (TsTextView) findViewById(R.id.calendar_page_day_number);
        month = (TsTextView) findViewById(R.id.calendar_page_month);
        overlayView = findViewById(R.id.calendar_page_disabled_overlay);
        p = new Paint();
        // Stroke style makes onDraw outline the page instead of filling it.
        p.setStyle(Paint.Style.STROKE);
        if (!isInEditMode()) {
            setSelectionState(1);
        }
    }

    public void setDayText(CharSequence newDayText) {
        dayText.setText(newDayText);
    }

    public void setDayNumber(CharSequence newDayNumber) {
        dayNumber.setText(newDayNumber);
    }

    public void setMonth(CharSequence newMonth) {
        month.setText(newMonth);
    }

    public void showArchiveView(boolean isArchive) {
        // Writes the header background and colours directly, so whichever of this and
        // setSelectionState runs last decides the header background.
        dayNumber.setTextColor(isArchive ? archiveTextColor : normalTextColor);
        month.setTextColor(isArchive ? archiveTextColor : normalTextColor);
        dayText.setBackgroundColor(isArchive ? archiveStroke : normalStroke);
        dayText.setTextColor(isArchive ? headerTextColor : Color.WHITE);
    }

    public void resetTextColors() {
        showArchiveView(false);
    }

    public void setSelectionState(int state) {
        // An unchanged state skips all updates and the redraw.
        if (state != mSelectionState) {
            mSelectionState = state;

            // State 1 gives a grey border and a header coloured normalHeaderColor, and shows the
            // overlay when enabled. State 2 gives a normalStroke border and header, and hides the
            // overlay.
            if (state == 1) {
                p.setStrokeWidth(SystemUtils.convertDpToPixel(2f));
                p.setColor(archiveStroke);
                dayText.setBackgroundColor(normalHeaderColor);
                if(showDisabledOverlay) {
                    overlayView.setVisibility(View.VISIBLE);
                }
            } else if (state == 2){
                p.setStrokeWidth(SystemUtils.convertDpToPixel(2f));
                p.setColor(normalStroke);
                dayText.setBackgroundColor(normalStroke);
                if(showDisabledOverlay) {
                    overlayView.setVisibility(View.GONE);
                }
            } else {
                // Any other state, such as 0, sets colour 0, which is fully transparent, so no
                // border is visible; the stroke width keeps its earlier value.
                p.setColor(0);
                dayText.setBackgroundColor(normalHeaderColor);
                if(showDisabledOverlay) {
                    overlayView.setVisibility(View.GONE);
                }
            }
            // White reads on the red header of state 2 only; the light headers take the dark text.
            dayText.setTextColor(state == 2 ? Color.WHITE : headerTextColor);
            // The border is painted from p in onDraw, so a redraw is needed for the new colour.
            invalidate();

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the view edges, so about half of the 2 dp width lies outside
        // the bounds.
        canvas.drawRect(0, 0, getWidth(), getHeight(), p);
    }

    public void setCalendarDate(DateTime newDate) {
        if(newDate == null) {
            // INVISIBLE keeps the page's place in the layout; the previous labels stay but are
            // hidden.
            setVisibility(INVISIBLE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        if(newDate.getDayOfWeek() == DateTimeConstants.SUNDAY) {
            // Only updates the field; the new colour reaches the texts on the next showArchiveView
            // or resetTextColors call, since this method sets no colours itself.
            normalTextColor = normalHeaderColor;
        } else {
            normalTextColor = DeprecationUtil.getColor(R.color.font_standard);
        }

        setDayText(DateUtils.convertDateToString(DateUtils.DateFormat.EEE, newDate));
        setDayNumber(DateUtils.convertDateToString(DateUtils.DateFormat.D, newDate));
        setMonth(OebbDateFormater.getInstance().format(OebbDateFormater.Format.MMM, newDate));

    }

    public static class CalendarDateAttribute implements OneWayPropertyViewAttribute<CalendarPageView, DateTime> {
        @Override
        public void updateView(CalendarPageView view, DateTime newValue) {
            view.setCalendarDate(newValue);
        }
    }

    public static class ShowInArchiveAttribute implements OneWayPropertyViewAttribute<CalendarPageView, Boolean> {
        @Override
        public void updateView(CalendarPageView view, Boolean newValue) {
            view.showArchiveView(newValue);
        }
    }

    public static class StateAttribute implements OneWayPropertyViewAttribute<CalendarPageView, Integer> {
        @Override
        public void updateView(CalendarPageView view, Integer newValue) {
            view.setSelectionState(newValue);
        }
    }

    public static class CalendarPageViewBinding implements ViewBinding<CalendarPageView> {

        @Override
        public void mapBindingAttributes(BindingAttributeMappings<CalendarPageView> mapping) {
            mapping.mapOneWayProperty(CalendarDateAttribute.class, "calendarDate");
            mapping.mapOneWayProperty(ShowInArchiveAttribute.class, "isArchive");
            mapping.mapOneWayProperty(StateAttribute.class, "selectionState");
        }

    }
}
