/*
 * Signs in, opens a booking confirmation, and from the home ticket card opens the journey preview
 * to check its button, its platform text and its back arrow. It then goes back home, opens the
 * ticket, checks the contrast of the card's text and the calendar intent, and finally collects the
 * ticket at a ticket machine. The TicketInfoPresentationModel is read from the TICKET fragment,
 * the calendar intent is taken from Robolectric's record of started activities, and each step
 * polls until the screen it needs has settled.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;
import at.talrerix.ts.wording.Wording;
import com.google.android.material.snackbar.Snackbar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** After the confirmation, home's ticket card opens the ticket, which adds the journey to the calendar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // images decoded as a device does
public class TicketInfoTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void homeTicketCardOpensTicketAndAddsJourneyToCalendar() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "anna.berg@example.at"); // signed in: the order's e-mail is the account's
        String part = TicketRun.confirmation(app, main);
        // the card's body opens the journey's preview with the trains' attributes
        TicketRun.assistant(app, main, "Fahrradmitnahme möglich, Rollstuhlgerechtes Fahrzeug");
        TextView conv = main.findViewById(R.id.journey_preview_or_travel_assistant_conversion_text); // its button: wording on a fill, platforms named
        assertEquals(Wording.getString("#connectionDetail.conversion.getTicket"), conv.getText().toString());
        // The button's parent must draw a fill, and contrast measures the text against that fill.
        assertTrue(((View) conv.getParent()).getBackground() != null && TicketRun.contrast(conv) >= 4.5);
        assertTrue(Find.text(main.findViewById(R.id.journey_preview_or_travel_assistant_recycle_view), "Bahnsteig 1") != null);
        View back = main.findViewById(R.id.journey_preview_or_travel_assistant_back_btn); // once slid in, the back arrow lies free of the button and a tap on it goes back
        // getX equal to getLeft means the view has no translation left, so the slide-in has
        // finished before positions are measured.
        app.until(() -> app.clock() && back.getX() == back.getLeft() // and the sign-in's snackbar, which lies over it while shown, gone
                && Find.type(main.getWindow().getDecorView(), Snackbar.SnackbarLayout.class) == null, 60_000);
        // Both views are placed in window coordinates, and their rectangles are built from
        // location plus size; no intersection means a tap on the arrow cannot land on the button.
        int[] b = new int[2], c = new int[2];
        back.getLocationInWindow(b);
        ((View) conv.getParent()).getLocationInWindow(c);
        assertFalse(Rect.intersects(new Rect(b[0], b[1], b[0] + back.getWidth(), b[1] + back.getHeight()),
                new Rect(c[0], c[1], c[0] + ((View) conv.getParent()).getWidth(), c[1] + ((View) conv.getParent()).getHeight())));
        AppRun.tap(main.getWindow().getDecorView(), back);
        app.until(() -> app.clock() && NavigationManager.getActiveComposition() == Composition.HOME, 60_000);
        click(main, Wording.convertString("#start.infocards.getTicket"));
        app.until(() -> NavigationManager.getActiveComposition() == Composition.TICKET, 60_000);
        TicketInfoPresentationModel m = (TicketInfoPresentationModel) ((BaseViewModelFragment)
                main.getSupportFragmentManager().findFragmentByTag(Composition.TICKET.name())).viewModel;
        // The model may first hold no item, so the wait also checks that it loaded this order's
        // ticket.
        app.until(() -> m.orderItem != null && part.equals(m.orderItem.getId()), 60_000);
        View[] card = new View[1]; // the ticket's card, not yet collected: white text on its background
        app.until(() -> (card[0] = Find.text(main.getSupportFragmentManager().findFragmentByTag(Composition.TICKET.name()).getView(), "Innsbruck Hbf > Schwaz")) != null, 60_000);
        assertTrue(TicketRun.contrast((TextView) card[0]) >= 4.5);
        assertTrue(TicketRun.contrast((TextView) Find.text(main.getSupportFragmentManager().findFragmentByTag(Composition.TICKET.name()).getView(), Wording.getString("#travelers.summary.me"))) >= 4.5); // "me" too

        click(main, Wording.getString("#ticket.order.calendar.button"));
        // Robolectric records intents the activity starts instead of launching them; this one is
        // taken from that record.
        Intent cal = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, cal.getAction());
        assertEquals("Innsbruck Hbf --> Schwaz", cal.getStringExtra(CalendarContract.Events.TITLE));
        // The begin time in milliseconds is turned back into the app's date string and compared
        // with the first connection's departure; a missing extra would default to 0 and fail the
        // comparison.
        assertEquals(m.orderItem.getConnections().get(0).getFrom().getDeparture(),
                at.talrerix.ts.utils.DateUtils.convertToString(new org.joda.time.DateTime(cal.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))));

        // collected at a ticket machine: the ticket's screen names the e-mail the code went to and the code
        View screen = main.getWindow().getDecorView(), list = main.findViewById(R.id.ticket_list), confirm[] = new View[1];
        // Scrolls by half the list's visible height to reach the ticket machine's row.
        list.scrollBy(0, list.getHeight() / 2); // swiped up to the ticket machine's row
        app.until(() -> app.clock() && Find.text(screen, ExpandableMethodData.DEP_CODE.getTitle()).isShown(), 60_000);
        AppRun.tap(screen, Find.text(screen, ExpandableMethodData.DEP_CODE.getTitle()));
        app.until(() -> app.clock() && (confirm[0] = Find.text(screen, Wording.getString("#postcheckout.acquisition.depcode.acquire.content.button"))).isShown(), 60_000);
        AppRun.tap(screen, confirm[0]);
        // The wait needs both the switch to DEP_CODE in the model and the claim wording on screen.
        app.until(() -> app.clock() && m.orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.DEP_CODE
                && Find.text(screen, Wording.getString("#postcheckout.acquisition.depcode.claimTicket")) != null, 60_000);
        // shows requires one single shown text to hold both the account's e-mail and the code.
        assertTrue(TicketRun.shows(screen, "anna.berg@example.at", m.orderItem.getAcquisitionInfo().getDepCode()));
    }

    /** Taps the view showing the text, or the nearest tappable view around it. */
    private void click(MainActivity main, String text) throws InterruptedException {
        View[] v = new View[1];
        app.until(() -> (v[0] = Find.text(main.getWindow().getDecorView(), text)) != null, 60_000);
        while (!v[0].hasOnClickListeners() && v[0].getParent() instanceof View) v[0] = (View) v[0].getParent();
        v[0].performClick();
        // Idling runs the work posted by the click before the caller polls for its result.
        app.idle();
    }
}
