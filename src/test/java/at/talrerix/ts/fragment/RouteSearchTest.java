/*
 * Checks the season-ticket route search, opened by navigating to ROUTE_SEARCH with a bundle built
 * from a JSON travel action. Routes follow the relation as switched by "⇅", and tapping one shows
 * its offers. A run with a TestScheduler hook checks that quickly returning from the products
 * keeps each screen's header. Identical stations give an info bubble and no routes. A route's
 * offers for a date picked three days on are bought and paid, and the ticket's validity shows a
 * week starting on that day. The helpers share the fragment slot f and read the adapter's items by
 * type.
 */
package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.backend.Tickets;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.SchoolGroup;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.viewattributes.OnItemClickedEvent;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.traveller.SchoolcardGroupSelectionPresentationModel;
import at.talrerix.ts.viewmodel.traveller.SchoolcardTravelerPresentationModel;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.viewmodel.shoppingcart.AbstractShoppingCartOrderItemDisplayable;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.views.recyclerview.v2.item.data.InlineInfoBubbleData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RouteData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemSmallEntryData;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import java.util.concurrent.TimeUnit;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Season-ticket routes computed from the two stations, the way "⇅" turned them, a route's offers; the same station twice finds none. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {
    private AppRun app;
    private MainActivity main;
    /**
     * A one-element array lets the wait lambdas store the fragment they find for later use.
     */
    private final RouteSearchFragment[] f = new RouteSearchFragment[1];

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void seasonTicketRoutesOfTheTwoStations() throws Exception {
        app = AppRun.start(0);
        main = app.waitFor(MainActivity.class, 60_000);
        // the relation as "⇅" has switched it: the routes run the new way, and tapping one shows its offers
        assertEquals(2, routes("8101006", "8101001", true).size());
        assertEquals("Wörgl Hbf - Innsbruck Hbf", routes(f[0]).get(0).getRoute().title.getValue());
        CardsRun.await(app, main, "Wörgl Hbf - Innsbruck Hbf");
        assertEquals(3, OffersRun.loaded(app, main).offers.offers.size());
        // with the offer in the cart, home and "+" -> relation -> Zeitkarten again: the route's offers get their priced header
        routeOffers("8101001", "8101006", "Innsbruck Hbf - Wörgl Hbf");
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        // Home, so the next relation starts again from the travel actions.
        NavigationBus.getInstance().navigateHome();
        // while the products of both picked stations show, their delays (the header's 270 ms, the via header's 500) run on the test's scheduler:
        // half a second's glance at the list brings the via header, and Zeitkarten, back, Zeitkarten again come before it unlocks
        TestScheduler glance = new TestScheduler();
        // The computation scheduler is swapped only while travel actions show a destination, so
        // those delays wait on glance while everything else keeps running.
        RxJavaHooks.setOnComputationScheduler(s -> NavigationManager.getActiveComposition() == Composition.TRAVEL_ACTIONS
                && ((TextView) main.findViewById(R.id.header_station_to)).length() > 0 ? glance : s);
        StationPicker.relation(app, main);
        StationPicker.until(() -> TravelActionsTest.list(main) != null && TravelActionsTest.list(main).getChildCount() == 2);
        // Advancing 500 ms fires both the 270 ms header delay and the 500 ms via header delay.
        glance.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        app.until(() -> HeaderManager.getInstance().getActualComposition() == R.array.header_composition_travelactions_with_via, 60_000);
        View season = TravelActionsTest.list(main).getChildAt(1);
        TravelActionsTest.tap(TravelActionsTest.list(main), season.getLeft() + season.getWidth() / 2f, season.getTop() + season.getHeight() / 2f);
        // back to the products and Zeitkarten again at once: the routes, then the route's offers keep their own headers
        app.until(() -> shown(Composition.ROUTE_SEARCH) != null, 60_000);
        main.onBackPressed();
        StationPicker.until(() -> NavigationManager.getActiveComposition() == Composition.TRAVEL_ACTIONS && TravelActionsTest.list(main) != null
                && TravelActionsTest.list(main).getChildCount() == 2);
        View again = TravelActionsTest.list(main).getChildAt(1);
        TravelActionsTest.tap(TravelActionsTest.list(main), again.getLeft() + again.getWidth() / 2f, again.getTop() + again.getHeight() / 2f);
        app.until(() -> shown(Composition.ROUTE_SEARCH) != null, 60_000);
        // Passing null removes the hook, so new work goes back to the normal computation
        // scheduler.
        RxJavaHooks.setOnComputationScheduler(null);
        // Releases everything still queued on glance after the screens were already switched; the
        // headers asserted below must survive it.
        glance.advanceTimeBy(1, TimeUnit.SECONDS);
        long later = System.currentTimeMillis() + 2000;
        // Waits two real seconds so any late header change has landed before the route screen's
        // header is read.
        app.until(() -> app.clock() && System.currentTimeMillis() > later && shown(Composition.ROUTE_SEARCH) != null, 60_000);
        assertEquals(R.array.header_composition_routes, HeaderManager.getInstance().getActualComposition());
        CardsRun.await(app, main, "Innsbruck Hbf - Wörgl Hbf");
        OffersRun.loaded(app, main);
        long then = System.currentTimeMillis() + 2000;
        app.until(() -> app.clock() && System.currentTimeMillis() > then, 60_000);
        // After another two seconds, the offers of the route show the priced route header.
        assertEquals(R.array.header_composition_offers_route_with_price, HeaderManager.getInstance().getActualComposition());
        routes("8101001", "8101001", false);
        // With identical stations, routes() returns as soon as items exist, so this also waits for
        // the info bubble.
        app.until(() -> (f[0] = (RouteSearchFragment) shown(Composition.ROUTE_SEARCH)) != null && bubble(f[0]), 60_000);
        assertTrue(routes(f[0]).isEmpty());
        // a route's offers from the day three days on, picked in the header: they name it, and the week's card bought starts on it
        routeOffers("8101009", "8101005", "Ötztal - Jenbach");
        ViewGroup date = main.getWindow().getDecorView().findViewWithTag("date_only");
        // The date element must reach its final position before it is tapped.
        app.until(() -> date.getX() == HeaderManager.getInstance().getElementXPosition(R.layout.header_ele_date_only), 60_000);
        // The weekday text must reach a contrast of at least 4.5 against the header fill.
        assertTrue(TicketRun.contrast((TextView) date.findViewById(R.id.calendar_page_day_text)) >= 4.5); // its weekday reads on the page's header fill
        AppRun.tap(main.findViewById(R.id.header_container), ((ViewGroup) date.getChildAt(0)).getChildAt(1));
        DateTimePickerActivity picker = app.waitFor(DateTimePickerActivity.class, 60_000);
        // 9:00 with no seconds matches the minutes-only text typed into the picker.
        DateTime day = DateTime.now().plusDays(3).withTime(9, 0, 0, 0);
        ((EditText) picker.findViewById(R.id.date_text_view)).setText(day.toString("dd.MM.yyyy HH:mm"));
        picker.findViewById(R.id.top_buttons_base_ok_button).performClick();
        ConnectionsRun.returnTo(app, main, picker);
        app.until(() -> Find.text(main.getWindow().getDecorView(), "Gültig ab " + day.toString("dd.MM.yyyy") + " auf der Strecke Ötztal - Jenbach") != null, 60_000);
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        java.util.List<AbstractShoppingCartOrderItemDisplayable> cart = CartRun.open(app, main).mShoppingCartPresentationModel.mTickets;
        // The card just added is the last cart item; its id finds the ticket once paid.
        String id = cart.get(cart.size() - 1).getShoppingCartOrderItem().getId();
        Tickets.pay(app.backend, ApiSessionStorageManager.getApiSession().getUserId());
        TicketRun.open(TicketRun.item(app, id));
        // The ticket shows its validity from the picked day to six days later, e.g. the 10th to
        // the 16th, a week.
        app.until(() -> Find.text(main.getWindow().getDecorView(), day.toString("dd.MM.yyyy") + "\n" + day.plusDays(6).toString("dd.MM.yyyy")) != null, 60_000);
    }

    /** "+" -> relation -> Zeitkarten -> the route, for a named adult (a card's cart item asks for the traveller's name): its offers. */
    void routeOffers(String from, String to, String route) throws Exception {
        NavigationBus.getInstance().navigate(Composition.ROUTE_SEARCH, RouteSearchFragment.createRouteSearchBundle(new DateInputConnectionLess(DateTime.now(), true),
                GsonHelper.getGson().fromJson("{\"id\":\"TA9\",\"type\":\"seasonticket\",\"from\":{\"number\":" + from + "},\"to\":{\"number\":" + to + "}}", TravelAction.class),
                new OfferPassengersTypeAdapter().fromJson("[{\"type\":\"ADULT\",\"firstName\":\"Anna\",\"lastName\":\"Berg\"}]"), new ConnectionFilterDataModelView(), false));
        CardsRun.await(app, main, route);
        OffersRun.loaded(app, main);
    }

    /**
     * Navigates to the route search for the given station numbers with tomorrow's date and default
     * passengers, then waits until the fragment shows, no call is running and it has items. Items
     * may be only an info bubble, so the returned route list can be empty.
     */
    java.util.List<RouteData> routes(String from, String to, boolean reversed) throws InterruptedException {
        TravelAction a = GsonHelper.getGson().fromJson("{\"id\":\"TA9\",\"type\":\"seasonticket\",\"from\":{\"number\":" + from
                + "},\"to\":{\"number\":" + to + "}}", TravelAction.class);
        NavigationBus.getInstance().navigate(Composition.ROUTE_SEARCH, RouteSearchFragment.createRouteSearchBundle(
                new DateInputConnectionLess(DateTime.now().plusDays(1), true), a, PassengerHelper.createDefaultActivePassengers(),
                new ConnectionFilterDataModelView(), reversed));
        app.until(() -> (f[0] = (RouteSearchFragment) shown(Composition.ROUTE_SEARCH)) != null && !f[0].apiCallInProgress
                && !f[0].adapter.getItems().isEmpty(), 60_000);
        return routes(f[0]);
    }

    /**
     * True when the adapter holds an inline info bubble, as it does when no routes were found.
     */
    static boolean bubble(RouteSearchFragment f) {
        for (Object d : f.adapter.getItems()) if (d instanceof InlineInfoBubbleData) return true;
        return false;
    }

    /**
     * Keeps only the RouteData items, leaving out bubbles and other rows, in adapter order.
     */
    static java.util.List<RouteData> routes(RouteSearchFragment f) {
        java.util.List<RouteData> out = new java.util.ArrayList<>();
        for (Object d : f.adapter.getItems()) if (d instanceof RouteData) out.add((RouteData) d);
        return out;
    }

    /**
     * Returns the fragment tagged with the composition's name only while that composition is
     * active, otherwise null, so waits do not see a screen that was left.
     */
    Fragment shown(Composition c) {
        return NavigationManager.getActiveComposition() == c ? main.getSupportFragmentManager().findFragmentByTag(c.name()) : null;
    }
}
