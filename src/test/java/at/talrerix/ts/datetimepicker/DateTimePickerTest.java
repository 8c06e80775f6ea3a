/*
 * Covers the date and time picker from the header through to the searches that use its value. The
 * first test enters a relation, opens the picker from the header's time element, types a date on
 * the date tab and confirms it. It then checks the same instant in the header text, in the travel
 * actions fragment's arguments, and in the connection search's departure parameter. After sorting
 * by price, it checks that the header's date page holds all three of its lines. The second test
 * runs the excluded-interval validator on its own.
 */
package at.talrerix.ts.datetimepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.bestprice.BestPriceLoadingActivity;
import at.talrerix.ts.datetimepicker.validator.ExcludedIntervalDateTimeValidator;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.TravelActionsFragment;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.fragment.TravelActionsTest;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.wording.Wording;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The header's time opens the picker on its time tab; a date entered there and confirmed reaches the travel actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the date page's lines measured as a device draws them
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DateTimePickerTest {
    /**
     * Started in the first test only; stopped in stop.
     */
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void pickedDateReachesTravelActions() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        StationPicker.relation(app, main);
        TravelActionsFragment f = (TravelActionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        ViewGroup time = main.getWindow().getDecorView().findViewWithTag("time");
        // Waits until the time element sits at the x the header manager gives it, which means its
        // slide-in has ended and the tap lands on it.
        StationPicker.until(() -> time.getX() == HeaderManager.getInstance().getElementXPosition(R.layout.header_ele_time));
        // The tap goes to the second child of the element's inner group, dispatched through the
        // header container.
        AppRun.tap(main.findViewById(R.id.header_container), ((ViewGroup) time.getChildAt(0)).getChildAt(1));
        DateTimePickerActivity picker = app.waitFor(DateTimePickerActivity.class, 60_000);
        assertTrue(picker.isTimeSelectionShown());
        Find.noKeys(picker.getWindow().getDecorView());
        AppRun.tap(picker.getWindow().getDecorView(), picker.findViewById(R.id.dateButton));
        app.idle();
        // Tapping the date button shows the date tab's focus marker.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.dateButton_focus).getVisibility());
        // Two days ahead at 10:30:00.000; the zeroed seconds and milliseconds let the
        // minute-precise text entry compare equal in milliseconds.
        DateTime wanted = DateTime.now().plusDays(2).withTime(10, 30, 0, 0);
        ((EditText) picker.findViewById(R.id.date_text_view)).setText(wanted.toString("dd.MM.yyyy HH:mm"));
        AppRun.tap(picker.getWindow().getDecorView(), picker.findViewById(R.id.top_buttons_base_ok_button));
        app.idle();
        ConnectionsRun.returnTo(app, main, picker);
        // the closed picker's month views leave no date validation thread behind
        app.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("SimpleMonth")), 10_000);
        // the travel actions' own header shows the picked day and time
        ViewGroup shown = (ViewGroup) ((ViewGroup) ((ViewGroup) main.getWindow().getDecorView().findViewWithTag("time")).getChildAt(0)).getChildAt(1);
        // The expected text is the formatted day plus " 10:30"; the actual text joins the day
        // label with the time label nested in the second child.
        assertEquals(OebbDateFormater.getInstance().format(OebbDateFormater.Format.EE_D_MMM, wanted) + " 10:30",
                ((TextView) shown.getChildAt(0)).getText() + " " + ((TextView) ((ViewGroup) shown.getChildAt(1)).getChildAt(0)).getText());
        // The confirmed value also reaches the fragment's arguments under KEY_DATE_TIME.
        DateInputConnectionLess d = f.getArguments().getParcelable("KEY_DATE_TIME");
        assertEquals(wanted.getMillis(), d.getDateTime().getMillis());
        // the timetable search starts at the picked time
        StationPicker.until(() -> TravelActionsTest.list(main) != null && TravelActionsTest.list(main).getChildCount() == 2);
        // Child 0 of the two actions is the timetable one.
        View timetable = TravelActionsTest.list(main).getChildAt(0);
        // Taps the row's centre, in the list's own coordinates, because getLeft and getTop are
        // relative to the list.
        TravelActionsTest.tap(TravelActionsTest.list(main), timetable.getLeft() + timetable.getWidth() / 2f, timetable.getTop() + timetable.getHeight() / 2f);
        // A one-element array lets the lambda keep the fragment it found.
        ConnectionsFragment[] c = new ConnectionsFragment[1];
        StationPicker.until(() -> (c[0] = (ConnectionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name())) != null
                && c[0].model != null && c[0].model.connectionParameter != null);
        // The departure string, parsed back, must match the picked instant to the millisecond.
        assertEquals(wanted.getMillis(), DateTime.parse(c[0].model.connectionParameter.getDatetimeDeparture()).getMillis());
        // sorted by price, the header shows the picked day as a date page: weekday, day number and month all wholly on it
        StationPicker.until(() -> ConnectionsRun.loaded(c[0].model, 5));
        ((Spinner) ((ViewGroup) main.findViewById(R.id.header_indicators)).getChildAt(0)).setSelection(2);
        // Selecting entry 2 of the indicators' spinner starts the best-price loading screen.
        BestPriceLoadingActivity loading = app.waitFor(BestPriceLoadingActivity.class, 60_000);
        app.until(() -> app.clock() && loading.isFinishing(), 60_000);
        ConnectionsRun.returnTo(app, main, loading);
        ViewGroup date = main.getWindow().getDecorView().findViewWithTag("date_only");
        // Waits until the date-only element has slid in to its own target x before measuring it.
        app.until(() -> app.clock() && date.getX() == HeaderManager.getInstance().getElementXPosition(R.layout.header_ele_date_only), 60_000);
        View page = ((ViewGroup) date.getChildAt(0)).getChildAt(1);
        TextView month = page.findViewById(R.id.calendar_page_month);
        // The expected month is a wording key built from the English short month, for example
        // "Mar" gives "#general.format.short.mar".
        assertEquals(Wording.getString("#general.format.short." + wanted.monthOfYear().getAsShortText(Locale.ENGLISH).toLowerCase()), month.getText().toString());
        // p holds the page's window position; t is reused for each line's.
        int[] p = new int[2], t = new int[2];
        page.getLocationInWindow(p);
        for (int id : new int[] {R.id.calendar_page_month, R.id.calendar_page_day_text, R.id.calendar_page_day_number}) {
            TextView line = page.findViewById(id);
            line.getLocationInWindow(t);
            // Each line must be shown, be at least as tall as its text layout, and lie wholly
            // inside the page's window rectangle; the text and height form the failure message.
            assertTrue(line.getText() + " " + line.getHeight(), line.isShown() && line.getHeight() > 0 && line.getHeight() >= line.getLayout().getHeight()
                    && t[0] >= p[0] && t[1] >= p[1] && t[0] + line.getWidth() <= p[0] + page.getWidth() && t[1] + line.getHeight() <= p[1] + page.getHeight());
        }
    }

    @Test
    public void nextTimeOfferedForAnExcludedOneIsAllowed() {
        // Seconds and milliseconds are zeroed so the minute arithmetic below matches exactly.
        DateTime now = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0);
        // Excluded window: tomorrow from 10:00 to 12:00.
        DateTime from = now.plusDays(1).withTime(10, 0, 0, 0), to = from.plusHours(2);
        // Allowed range runs from yesterday to ten days ahead; the list is mutable in case the
        // validator changes it.
        ExcludedIntervalDateTimeValidator v = new ExcludedIntervalDateTimeValidator(now.minusDays(1), now.plusDays(10), now,
                new ArrayList<>(Collections.singletonList(new Interval(from, to))));
        // 10:30 falls inside the excluded window, yet the time offered in its place must validate.
        assertTrue(v.isValidTime(v.findNextValidTime(from.plusMinutes(30))));
        // The interval's start itself also leads to a valid time.
        assertTrue(v.isValidTime(v.findNextValidTime(from)));
        // For 10:30 the next time offered is 12:01, one minute after the excluded window ends.
        assertEquals(to.plusMinutes(1).getMillis(), v.findNextValidTime(from.plusMinutes(30)).getMillis());
    }
}
