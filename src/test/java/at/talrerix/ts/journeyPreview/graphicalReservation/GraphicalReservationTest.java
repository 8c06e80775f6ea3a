/*
 * Drives the whole app under Robolectric from a Salzburg search through the preview's seat map,
 * the cart, the price details, a connection change and payment, checking at each step the coach 23
 * and seat 41 that the map page's JavaScript handler confirms. A second test builds a
 * SelectedReservationView on its own to check a night-train extra's price. The first test's steps
 * must run in order, because each one waits on the screen the step before it opened. The preview
 * and click helpers poll with app.until for up to 60 seconds.
 */
package at.talrerix.ts.journeyPreview.graphicalReservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.backend.Cards;
import at.talrerix.ts.connectionDetails.reservation.ExtraSelectionStateHolder;
import at.talrerix.ts.connectionDetails.reservation.SelectedReservationView;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.backend.Tickets;
import at.talrerix.ts.connectionDetails.ui.fragment.JourneyPreviewFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.interfaces.JourneyPreviewSelectionChangeListener;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.pricedetails.PriceDetailsActivity;
import at.talrerix.ts.pricedetails.PriceDetailsTest;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** On a long-distance train the preview's reservation opens the seat map; the seats chosen there come back reserved. */
@RunWith(RobolectricTestRunner.class)
public class GraphicalReservationTest {
    private AppRun app;

    @After
    public void stop() {
        // nightTrainReservationWithoutCategoriesShowsItsPrice never starts an app, so the field
        // can still be null here.
        if (app != null) app.stop();
    }

    @Test
    public void seatsChosenOnTheMapAreReserved() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "seat@example.org"); // the traveller is named, as the cart asks
        ConnectionsFragment c = ConnectionsRun.open(app, main, 8101013, "Salzburg Hbf", 8, null, 4); // tickets to Wien go by post
        // Walks from the first connection to the first one whose first section has the category
        // name RJX; the loop has no bound, so it depends on such a connection being in the list.
        int i = 0;
        while (!"RJX".equals(c.model.connections.get(i).getConnection().getSections().get(0).category.name)) i++;
        ConnectionsRun.tap(app, main, c, i);
        OffersPresentationModel m = OffersRun.loaded(app, main);

        // The header switching to the offers composition is the signal used here that the offers
        // are loaded, before the preview is opened.
        app.until(() -> HeaderManager.getInstance().getActualComposition() == R.array.header_composition_offers, 60_000); // priced
        m.onShowTravelPreviewClicked();
        // With false, the helper returns as soon as the preview fragment has its journey details,
        // without waiting for a selected reservation.
        JourneyPreviewFragment p = preview(main, false);
        // The unchecked reservation row opens the reservation chooser, and its graphical button
        // then starts the seat-map activity.
        click(p, R.id.journey_preview_reservation_unchecked_reservation_holder);
        click(p, R.id.reservation_chooser_graphical_reservation_button);
        GraphicalReservationActivity g = app.waitFor(GraphicalReservationActivity.class, 60_000);
        WebView web = g.findViewById(R.id.webview_seat_reservation);
        ShadowWebView w = shadowOf(web);
        // Robolectric's WebView renders nothing, so the test waits for a URL request and then
        // calls the client's onPageFinished itself.
        app.until(() -> w.getLastLoadedUrl() != null, 60_000);
        w.getWebViewClient().onPageFinished(web, w.getLastLoadedUrl());
        // JavaScript that contains window.addCallBacks shows that the activity reacted to the
        // finished page before the handler is used.
        app.until(() -> w.getLastEvaluatedJavascript() != null && w.getLastEvaluatedJavascript().contains("window.addCallBacks"), 60_000);
        // the page confirms the seats the person chose
        Object handler = w.getJavascriptInterface("handler");
        // Reflection makes the call that the page's JavaScript would make on the interface
        // registered as handler; the JSON lists one coach, 23, with one seat, 41.
        handler.getClass().getMethod("onReservationConfirmed", String.class).invoke(handler, "[{\"coach\":\"23\",\"seatNumbers\":[\"41\"]}]");
        app.idle();
        // The activity must have set result code 1 before the test returns to the main activity.
        assertEquals(1, shadowOf(g).getResultCode());
        ConnectionsRun.returnTo(app, main, g);

        // preview(main, true) waits until the first section's reservation extra is selected, so
        // these asserts read what the seat map sent back and not the earlier state.
        Section s = preview(main, true).objectDetailsGlobal.sections.get(0);
        Extra r = SectionHelper.getReservationExtra(s);
        assertTrue(r.isSelected());
        assertEquals("23", r.selectedPlaces.get(0).coachNumber);
        assertEquals(Collections.singletonList("41"), r.selectedPlaces.get(0).places);

        // back on the offers, the cart takes the reservation into its price and row, and its ticket shows it
        main.onBackPressed();
        // The expected total is the selected offer's total plus the reservation's 3. For example,
        // an offer of 40.00 gives 43.00 for both the cart and its first order item.
        double price = OffersPresentationModel.findSelectedOffer(OffersRun.loaded(app, main).offers).getPrice().getTotal() + 3;
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        ShoppingCartResponse cart = CartRun.open(app, main).mShoppingCartPresentationModel.shoppingCartResponse;
        // The 0.001 delta absorbs floating-point error in the double sums.
        assertEquals(price, cart.price.total, 0.001);
        assertEquals(price, cart.orderItems.get(0).price.total, 0.001);
        ((View) Find.text(main.getWindow().getDecorView(), "Total").getParent()).performClick();
        PriceDetailsActivity d = app.waitFor(PriceDetailsActivity.class, 60_000);
        // Waits for the reservation line built from coach 23 and seat 41 before any toggling, so
        // the toggle asserts start from a shown row.
        app.until(() -> Find.text(d.getWindow().getDecorView(), "Sitzplatzreservierung (Wagen 23 Platz 41)") != null, 60_000);
        // a tap on the row closes its tickets, a second shows them: the reservation and the numbered traveller
        View screen = d.getWindow().getDecorView(), row = d.findViewById(R.id.header);
        // The header row toggles. The first tap hides the reservation line, so Find.text returns
        // null. The second tap shows it again, and isShown checks that it is visible and not just
        // present in the view tree.
        AppRun.tap(screen, row);
        app.idle();
        assertNull(Find.text(screen, "Sitzplatzreservierung (Wagen 23 Platz 41)"));
        AppRun.tap(screen, row);
        app.idle();
        assertTrue(Find.text(screen, "Sitzplatzreservierung (Wagen 23 Platz 41)").isShown());
        TextView traveller = d.findViewById(R.id.position);
        assertTrue(traveller.isShown());
        // The only traveller is numbered 1.
        assertEquals("1.", traveller.getText().toString());
        // the fare's row and the reservation's show their prices, which make the total
        assertEquals(Arrays.asList(String.format("€ %.2f", price - 3), String.format("€ %.2f", 3.0)), PriceDetailsTest.rows(app, d, 2));
        d.onBackPressed();
        // After the back press the main activity is the screen under test again, so app.current is
        // pointed back at it.
        app.current = main;
        // changing the cart's connection: one with its long-distance train on the second section offers the reservation not chosen
        ((View) Find.text(main.findViewById(R.id.shopping_cart_list), "Innsbruck Hbf").getParent().getParent()).performClick();
        ConnectionsFragment[] e = new ConnectionsFragment[1];
        // The one-element array lets the lambda hand out the fragment it finds; the wait also
        // needs the fragment visible and ConnectionsRun.loaded to accept its model.
        app.until(() -> (e[0] = (ConnectionsFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name())) != null
                && e[0].isVisible() && ConnectionsRun.loaded(e[0].model, 3), 60_000);
        int j = 0;
        // The size check comes first in the or, so get(1) is only read on connections that have a
        // second section.
        while (e[0].model.connections.get(j).getConnection().getSections().size() < 2
                || !"RJX".equals(e[0].model.connections.get(j).getConnection().getSections().get(1).category.name)) j++;
        ConnectionsRun.tap(app, main, e[0], j);
        // Reading extras.get(0) takes the first extra of the changed connection's offers as the
        // reservation.
        assertFalse(OffersRun.loaded(app, main).offers.extras.get(0).isSelected());
        // the change left, the cart's ticket paid: its journey on the home card shows the seats
        main.onBackPressed();
        main.onBackPressed();
        // The wait confirms that the shopping cart composition is active again before paying.
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        // Tickets.pay settles the cart on the test backend for the user id of the current API
        // session. The assistant check then expects the coach and the seat on separate lines.
        TicketRun.confirmation(app, main, Tickets.pay(app.backend, ApiSessionStorageManager.getApiSession().getUserId()));
        TicketRun.assistant(app, main, "Wagen 23\nPlatz 41");
    }

    @Test
    public void nightTrainReservationWithoutCategoriesShowsItsPrice() {
        // A bare Activity is enough to build the view, which gets nightTrainLayout set to true
        // through the attribute set.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SelectedReservationView v = new SelectedReservationView(a,
                Robolectric.buildAttributeSet().addAttribute(at.talrerix.ts.R.attr.nightTrainLayout, "true").build());
        // The listener's callbacks do nothing; it only gives the view a listener to call.
        v.listener = new JourneyPreviewSelectionChangeListener() {
            @Override
            public void onSelectionUpdated(Selection selection) {
            }

            @Override
            public void onGoBacktoOfferAndOpenOffers(Selection selection) {
            }
        };
        Extra e = new Extra();
        // The extra is a selected night-train extra with a 29.90 surcharge and an empty, non-null
        // list of accommodation categories, which is the case the test is named for.
        e.id = e.type = Extra.ExtraTypes.NIGHT_TRAIN.type;
        e.title = Cards.text("Nightjet");
        e.selected = true;
        e.price = new Extra.ExtraPrice();
        e.price.surcharge = 29.9;
        e.accommodationCategories = new ArrayList<>();
        // The view gets a current selection before its extras are reset.
        v.setCurrentSelection(new Selection());
        v.resetExtrasData(new ExtraSelectionStateHolder(Collections.singletonList(e)));
        assertEquals(View.VISIBLE, v.chooserPrice.getVisibility());
        // The expected text comes from the same String.format with the default locale, for example
        // € 29.90 where the separator is a point.
        assertEquals(String.format("€ %.2f", 29.9), v.chooserPrice.getText().toString());
    }

    /**
     * Polls the fragment manager for the journey-preview fragment by its composition tag until its
     * journey details are set. With reserved true, it also waits for the first section's
     * reservation extra to be selected. The array carries the fragment out of the lambda.
     */
    private JourneyPreviewFragment preview(MainActivity main, boolean reserved) throws InterruptedException {
        JourneyPreviewFragment[] f = new JourneyPreviewFragment[1];
        app.until(() -> (f[0] = (JourneyPreviewFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.JOURNEY_PREVIEW.name())) != null
                && f[0].objectDetailsGlobal != null && (!reserved || SectionHelper.getReservationExtra(f[0].objectDetailsGlobal.sections.get(0)).isSelected()), 60_000);
        return f[0];
    }

    /** Scrolls the preview's list to the row that holds the view, and taps it. */
    private void click(JourneyPreviewFragment p, int id) throws InterruptedException {
        View[] v = new View[1];
        // pos is an array so the lambda can advance it. Each poll scrolls one row further and
        // wraps with the modulo, so a list of 5 rows is visited in the order 0, 1, 2, 3, 4, 0
        // until the view is found.
        int[] pos = {0};
        app.until(() -> {
            p.recyclerView.scrollToPosition(pos[0]++ % p.recyclerView.getAdapter().getItemCount());
            // findViewById on the RecyclerView only reaches rows that are attached, which is why
            // the list is scrolled. The view must also be VISIBLE and isShown, so a view that is
            // hidden or inside a hidden parent does not count.
            return (v[0] = p.recyclerView.findViewById(id)) != null && v[0].getVisibility() == View.VISIBLE && v[0].isShown();
        }, 60_000);
        v[0].performClick();
        // Lets the click's posted work run before the next step.
        app.idle();
    }
}
