/*
 * Buys a monthly subscription card through the route flow, opens its ticket, ends the subscription
 * from the ticket's screen and then sends a second end request straight to the card subscription
 * facade. The view model is taken from the TICKET fragment once it offers the end-subscription
 * item, and backend state is polled because the request runs asynchronously.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.cardrenewal.CardSubscriptionRequest;
import at.talrerix.ts.backend.Tickets;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ticket of a card with a running subscription offers to end it; ending it twice is refused. */
@RunWith(RobolectricTestRunner.class)
public class EndSubscriptionTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void endsTheSubscription() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String id = TicketRun.route(app, main, "Monatskarte im Abo", "1 Monat");
        TicketRun.open(TicketRun.item(app, id));
        // The model is captured only once endSubscriptionDisplayable is set, since the click below
        // goes through that object's listener.
        TicketInfoPresentationModel[] m = new TicketInfoPresentationModel[1];
        app.until(() -> {
            BaseViewModelFragment f = (BaseViewModelFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.TICKET.name());
            return f != null && (m[0] = (TicketInfoPresentationModel) f.viewModel) != null && m[0].endSubscriptionDisplayable != null;
        }, 60_000);
        // the ticket is valid for the month from today
        DateTime today = DateTime.now();
        // A month's ticket ends the day before the same date next month: from 15.03 it is valid
        // until 14.04.
        String valid = today.toString("dd.MM.yyyy") + "\n" + today.plusMonths(1).minusDays(1).toString("dd.MM.yyyy");
        app.until(() -> Find.text(main.getWindow().getDecorView(), valid) != null, 60_000);
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.ticket_list);
        // Each row is scrolled to and the loop idles, so the RecyclerView binds that row's view;
        // rows never bound would have no view, and the search could not find a calendar button in
        // them.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) { // scrolled through: no connection, no calendar entry
            list.scrollToPosition(i);
            app.idle();
            org.junit.Assert.assertNull(Find.text(list, at.talrerix.ts.wording.Wording.getString("#ticket.order.calendar.button")));
        }
        m[0].endSubscriptionDisplayable.getEndSubscriptionListener().onEndSubscriptionClicked();
        // The dialog's positive button confirms the end; the result is then read from the backend,
        // not the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_android_dialog_positive_button).performClick();
        app.until(() -> !Tickets.subscribed(app.backend, id), 60_000);
        // The repeated request sets active to "false" again; only the error callback records
        // anything, so the wait below ends only when the request is refused.
        CardSubscriptionRequest again = new CardSubscriptionRequest();
        again.setActive("false");
        Throwable[] refused = new Throwable[1];
        FacadeRestClientProvider.getInstance().getCardSubscriptionFacade().changeCardsSubscription(id, again).subscribe(r -> { }, e -> refused[0] = e);
        app.until(() -> refused[0] != null, 60_000);
    }
}
