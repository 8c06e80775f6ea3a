package at.talrerix.ts.infocards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.infocards.InfoCardScrollRequest;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.HomeFragment;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.infocards.ui.create_or_edit.fragment.CreateOrEditRtaFragment;
import at.talrerix.ts.infocards.ui.create_or_edit.fragment.CreateOrEditRtfFragment;
import at.talrerix.ts.infocards.ui.home_or_archive.views.RtaOrRtfInfocardView;
import at.talrerix.ts.utils.RelativeDate;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.InfocardVehicleViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtfInfocardData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.HafasFacadeRestClient;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import rx.Observable;

/** A commuter (RTF) infocard on the home list, saved from a connection search, edited and deleted; an RTA card from offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does
public class CommuterInfocardTest {
    private AppRun app;
    private MainActivity main;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void createEditAndDeleteCommuterCard() throws Exception {
        app = AppRun.start(0);
        main = app.waitFor(MainActivity.class, 60_000);
        StationPicker.relation(app, main); // the timetable action of a relation: its title, no connection parameter
        CardsRun.await(app, main, "Fahrplan und Tickets");
        app.until(() -> tick() && fragment(Composition.CONNECTIONS) instanceof ConnectionsFragment
                && ((ConnectionsFragment) fragment(Composition.CONNECTIONS)).model.connections.size() > 0, 60_000);

        text(main.findViewById(R.id.container), main.getString(R.string.layouts13_save_as_infocard)).performClick();
        CreateOrEditRtfFragment create = (CreateOrEditRtfFragment) await(Composition.RTF_INFOCARD_DETAIL);
        app.until(() -> tick() && create.connections != null, 60_000);
        String arrival = DateTime.now().plusDays(1).withTime(8, 0, 0, 0).toString("yyyy-MM-dd'T'HH:mm:ss.SSS");
        assertEquals(arrival, create.addInfocardToRequestForNewRtX(3, null, null, null, arrival, null, null).datetimeArrival); // a card's timetable by its arrival
        create.getView().findViewById(R.id.top_buttons_base_ok_button).performClick();
        RtfInfocardFromDatabase card = await(1).get(0).getRtfInfocardFromDatabase();
        assertEquals("Wörgl Hbf", card.getTo().getName());
        int other = DateTime.now().getDayOfWeek() % 7; // tomorrow: a card off today goes to the archive
        assertTrue(day(card, other));

        RtaOrRtfInfocardView view = holder(0).findViewById(R.id.rtf_infocardview);
        RecyclerView list = view.findViewById(R.id.infocard_recyclerview);
        app.until(() -> tick() && view.beforeButton.isEnabled() && view.listItems.stream().anyMatch(d -> d.getVisibleIndex() == 0), 60_000);
        if (main.findViewById(R.id.manual_overlay).isShown()) AppRun.tap(main.getWindow().getDecorView(), main.findViewById(R.id.manual_overlay));
        app.idle(); // home's tutorial overlay closed
        HafasFacadeRestClient hafas = noMoreConnections(); // back at the first row, none earlier: the button comes back
        for (int k = 0; k < 3; k++) {
            AppRun.tap(main.getWindow().getDecorView(), view.beforeButton);
            settle(view);
        }
        assertTrue(view.beforeButton.isEnabled() && view.beforeButton.isShown());
        FacadeRestClientProvider.getInstance().hafasFacadeRestClient = hafas;
        // earlier connections, until the window starts at the list's second row, as the first window does once its first row has left
        for (int k = 0; k < 6 && view.listItems.get(1).getVisibleIndex() != 0; k++) {
            AppRun.tap(main.getWindow().getDecorView(), view.beforeButton);
            settle(view);
        }
        // one step back loads earlier rows before the list's first: that row, the window's first, is at the list's top
        Object back = view.listItems.get(0);
        AppRun.tap(main.getWindow().getDecorView(), view.beforeButton);
        settle(view);
        assertSame(back, view.listItems.get(list.getChildAdapterPosition(list.findChildViewUnder(1, 1))));
        // the card's list is as high as its code sizes it for the rows in its window: rows and a notice fit
        for (int k = 0; k < 12 && !notice(view); k++) { // later connections, past the departed ones, until one with a notice is in the window
            AppRun.tap(main.getWindow().getDecorView(), view.afterButton);
            settle(view);
            fits(view); // departed rows drop their notices and their room
        }
        settle(view);
        assertTrue(notice(view));
        assertTrue(TicketRun.contrast(view.findViewById(R.id.him_info_item_title_txt)) >= 4.5); // the notice's text on its colour
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (view.listItems.get(list.getChildAdapterPosition(row)).getVisibleIndex() != -1)
                assertTrue(row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        }
        fits(view);
        for (int k = 0; k < 48 && !dated(view); k++) { // later, until a next-day row (its date under the time) is in the window
            AppRun.tap(main.getWindow().getDecorView(), view.afterButton);
            settle(view);
            fits(view);
        }
        assertTrue(dated(view));
        noMoreConnections(); // on at the last row, none later: the button comes back
        for (int k = 0; k < 4; k++) {
            AppRun.tap(main.getWindow().getDecorView(), view.afterButton);
            settle(view);
        }
        assertTrue(view.afterButton.isEnabled() && view.afterButton.isShown());
        assertEquals(0, view.listItems.get(view.listItems.size() - 2).getVisibleIndex()); // taps that found no later row left the window at the row before the last
        FacadeRestClientProvider.getInstance().hafasFacadeRestClient = hafas;
        long delta = RelativeDate.deltaTimeMilliseconds;
        InfocardVehicleViewData first = view.listItems.get(view.listItems.size() - 2);
        RelativeDate.deltaTimeMilliseconds = first.getDeparture().getMillis() + 60_000 - System.currentTimeMillis(); // a minute after the window's first row left
        view.setupAutoScroll(); // the autoscroll's next round greys that row out at once
        app.until(() -> tick() && first.isArchive(), 5_000);
        view.cancelAutoScroll();
        RelativeDate.deltaTimeMilliseconds = view.listItems.get(view.listItems.size() - 1).getDeparture().getMillis() + 60_000 - System.currentTimeMillis();
        view.setup(view.scrollListener); // the card shown again once all its rows have left: its last rows, at the top
        settle(view);
        fits(view);
        RelativeDate.deltaTimeMilliseconds = delta;
        List<Section> row = view.listItems.stream().map(d -> d.getConnection().getSections()).filter(x -> !view.isElementTall(x)).findFirst().get();
        StationInfo to = row.get(row.size() - 1).getTo();
        to.arrivalDelay = to.getArrival(); // a late arrival adds its late time under the arrival, as a date does
        assertTrue(view.isElementTall(row));
        to.arrivalDelay = null;

        holder(0).findViewById(R.id.infocard_star_icon).performClick();
        CreateOrEditRtfFragment edit = (CreateOrEditRtfFragment) await(Composition.RTF_INFOCARD_DETAIL);
        edit.days[other].performClick();
        edit.getView().findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.until(() -> tick() && cards().size() == 1 && !day(cards().get(0).getRtfInfocardFromDatabase(), other), 60_000);
        AllInfocardsFromApiLoader.loadTimetableInfocardsFromApi(true);
        app.until(() -> tick() && cards().size() == 1 && !day(cards().get(0).getRtfInfocardFromDatabase(), other)
                && cards().get(0).getInfocardId().equals(card.getId()), 60_000);

        Object searched = fragment(Composition.CONNECTIONS) == null ? null : ((ConnectionsFragment) fragment(Composition.CONNECTIONS)).model.entrypointParcelable;
        holder(0).findViewById(R.id.rtf_infocardview).performClick(); // the card's connections, under the card's entry point: one that asks for the relation
        ConnectionsFragment[] c = new ConnectionsFragment[1];
        app.until(() -> tick() && NavigationManager.getActiveComposition() == Composition.CONNECTIONS
                && (c[0] = (ConnectionsFragment) fragment(Composition.CONNECTIONS)).model.entrypointParcelable != searched, 60_000);
        assertTrue(c[0].model.entryPoint.isRelationMandatory());
        main.onBackPressed();
        await(1);

        holder(0).findViewById(R.id.infocard_base_header_delete).performClick();
        app.until(() -> tick() && cards().isEmpty(), 60_000);
        app.until(() -> tick() && Database.select("SELECT Id FROM rtf_infocard WHERE Id = ?", Collections.singletonList(card.getId())).isEmpty(), 60_000); // its undo time over, the delete sent and confirmed (its row alone: a save running meanwhile rewrites its stations)
        List<Boolean> reloaded = new ArrayList<>();
        AllInfocardsFromApiLoader.registerListener(new InfocardApiEventListener() {
            public void onApiCallSuccesful(Type type) {
                if (type == Type.HOME_NON_TICKET) reloaded.add(true);
            }

            public void onApiCallFailed(Type type, Throwable cause) {
                reloaded.add(false);
            }

            public void onApiCallNotDoneBecauseTimer(Type type) {
            }
        });
        AllInfocardsFromApiLoader.loadTimetableInfocardsFromApi(true);
        app.until(() -> tick() && !reloaded.isEmpty(), 60_000);
        assertFalse(reloaded.contains(false));
        assertTrue(cards().isEmpty());

        OffersRun.open(app, main); // an RTA card saved from a connection's offers is listed on home too
        app.until(() -> tick() && text(main.findViewById(R.id.container), main.getString(R.string.layouts13_save_as_infocard)) != null, 60_000);
        text(main.findViewById(R.id.container), main.getString(R.string.layouts13_save_as_infocard)).performClick();
        CreateOrEditRtaFragment rta = (CreateOrEditRtaFragment) await(Composition.RTA_INFOCARD_DETAIL);
        app.until(() -> tick() && rta.connections != null, 60_000);
        rta.getView().findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.until(() -> tick() && fragment(Composition.HOME) != null && fragment(Composition.HOME).isVisible()
                && ((HomeFragment) fragment(Composition.HOME)).adapter.getItems().stream().anyMatch(d -> d.getType() == ItemViewType.RTA_INFOCARD), 60_000);
    }

    /** From now the server has no further connections for the card to scroll to; gives the client that asked it before. */
    static HafasFacadeRestClient noMoreConnections() {
        HafasFacadeRestClient before = FacadeRestClientProvider.getInstance().getHafasFacade();
        FacadeRestClientProvider.getInstance().hafasFacadeRestClient = new HafasFacadeRestClient() {
            @Override
            public Observable<List<Connection>> loadInfoCardTimetableScroll(InfoCardScrollRequest request) {
                return Observable.just((List<Connection>) new ArrayList<Connection>());
            }
        };
        return before;
    }

    /** The card scrolls on timers (0.9 s), then takes the height for its new window. */
    void settle(RtaOrRtfInfocardView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        app.until(() -> app.clock() && System.currentTimeMillis() > end && !view.isScrolling, 60_000);
    }

    /** The list is as high as the rows of its window (47dp a dated row, 52dp a notice): no part of a further row shows, nor of an earlier one. */
    static void fits(RtaOrRtfInfocardView view) {
        RecyclerView list = view.findViewById(R.id.infocard_recyclerview);
        int h = 0, top = -1;
        for (int i = 0; i < list.getChildCount(); i++)
            if (view.listItems.get(list.getChildAdapterPosition(list.getChildAt(i))).getVisibleIndex() != -1) {
                h += list.getChildAt(i).getHeight();
                if (top < 0) top = list.getChildAt(i).getTop();
            }
        assertEquals(list.getHeight(), h);
        assertEquals("the window's first row at the top", 0, top);
    }

    static boolean dated(RtaOrRtfInfocardView v) {
        return v.listItems.stream().anyMatch(d -> d.getVisibleIndex() != -1 && v.isElementTall(d.getConnection().getSections()));
    }

    static boolean notice(RtaOrRtfInfocardView v) {
        return v.listItems.stream().anyMatch(d -> d.getVisibleIndex() != -1 && !d.isArchive() && d.getConnection().getHimInfoList() != null); // departed rows drop theirs
    }

    static boolean day(RtfInfocardFromDatabase c, int i) {
        return new boolean[] {c.getWeekdayMonday(), c.getWeekdayTuesday(), c.getWeekdayWednesday(), c.getWeekdayThursday(),
                c.getWeekdayFriday(), c.getWeekdaySaturday(), c.getWeekdaySunday()}[i];
    }

    boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    androidx.fragment.app.Fragment fragment(Composition c) {
        return main.getSupportFragmentManager().findFragmentByTag(c.name());
    }

    androidx.fragment.app.Fragment await(Composition c) throws InterruptedException {
        app.until(() -> tick() && fragment(c) != null && fragment(c).getView() != null, 60_000);
        return fragment(c);
    }

    List<RtfInfocardData> await(int n) throws InterruptedException {
        app.until(() -> tick() && fragment(Composition.HOME) != null && fragment(Composition.HOME).isVisible() && cards().size() == n, 60_000);
        return cards();
    }

    List<RtfInfocardData> cards() {
        List<RtfInfocardData> l = new ArrayList<>();
        HomeFragment home = (HomeFragment) fragment(Composition.HOME);
        if (home == null || home.adapter == null) return l;
        for (RecyclerViewData d : home.adapter.getItems()) if (d.getType() == ItemViewType.RTF_INFOCARD) l.add((RtfInfocardData) d);
        return l;
    }

    View holder(int rtf) {
        HomeFragment home = (HomeFragment) fragment(Composition.HOME);
        int at = home.adapter.getItems().indexOf(cards().get(rtf));
        androidx.recyclerview.widget.RecyclerView list = home.getView().findViewById(R.id.recyclerview);
        list.scrollToPosition(at);
        tick();
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    static View text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = text(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }
}
