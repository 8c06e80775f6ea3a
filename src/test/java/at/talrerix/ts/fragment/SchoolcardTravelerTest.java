/*
 * Drives the whole app under Robolectric through the school-card traveller flow. An account is
 * registered, set to the school-card customer group on the backend and logged in. A relation is
 * entered, and the timetable action opens the connections. The header's travellers element then
 * opens the traveller screen, its group size screen feeds back into it, and OK hands the group to
 * the connection search and the offers. The helpers view, tap and shown all read the active
 * composition from NavigationManager and find its fragment by the composition's name, so each step
 * waits on app state rather than on fixed delays.
 */
package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.fragment.app.Fragment;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.backend.PaymentMethods;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.ConnectionUiData;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.SchoolGroup;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.viewmodel.connections.ConnectionsRun;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * School-card travellers (a school-card customer; the travel actions header, which gets no passengers, shows no
 * travellers to tap): from the connections header the account's school group is offered, the group size chosen changes
 * the group, a missing name keeps the screen, and OK gives the group to the search and the offers.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolcardTravelerTest {
    private AppRun app;
    private MainActivity main;

    /**
     * Runs after every test, a failed one too, so a started app never runs on into the next test;
     * the null check covers a start that threw.
     */
    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the header drawn as a device draws it
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void schoolcardGroupSizeChangesTheGroup() throws Exception {
        app = AppRun.start(0);
        main = app.waitFor(MainActivity.class, 60_000);
        SignIn.register(app, "sc@example.com");
        // The backend's customer group is changed after registration and before login, so the
        // account is a school-card customer when it logs in.
        PaymentMethods.setCustomerGroup(app.backend, "sc@example.com", PersonProfile.CustomerGroupType.SC);
        SignIn.login(app, "sc@example.com");
        StationPicker.relation(app, main);
        // Waits for the header composition with the via line; the condition also calls app.clock()
        // on every poll.
        StationPicker.until(() -> HeaderManager.getInstance().getActualComposition() == R.array.header_composition_travelactions_with_via && app.clock());
        app.until(() -> app.clock() && !HeaderManager.getInstance().mIsLocked, 60_000);
        View decor = main.getWindow().getDecorView();
        // The travel actions header gets no passengers, so its travellers element stays hidden.
        assertFalse(decor.findViewWithTag("travelers").isShown());
        // The list holds two actions, and the first is the timetable; it is tapped at its centre,
        // in the list's own coordinates.
        StationPicker.until(() -> TravelActionsTest.list(main) != null && TravelActionsTest.list(main).getChildCount() == 2);
        View timetable = TravelActionsTest.list(main).getChildAt(0);
        TravelActionsTest.tap(TravelActionsTest.list(main), timetable.getLeft() + timetable.getWidth() / 2f, timetable.getTop() + timetable.getHeight() / 2f);
        app.until(() -> shown(Composition.CONNECTIONS) != null && ConnectionsRun.loaded(((ConnectionsFragment) shown(Composition.CONNECTIONS)).model, 1), 60_000);
        // Keyed by departure, so the connection the offers come from can later find its base price
        // wherever it sits in the list.
        Map<String, Double> ten = new HashMap<>(); // each train's price for the group of 10 pupils, 2 attendants
        for (ConnectionState s : ((ConnectionsFragment) shown(Composition.CONNECTIONS)).model.connections) ten.put(s.getConnection().getFrom().departure, ConnectionUiData.getPrice(s.getConnection()));
        // the header's travellers: the account's remembered school group
        if (main.findViewById(R.id.manual_overlay).isShown()) AppRun.tap(decor, main.findViewById(R.id.manual_overlay));
        app.until(() -> app.clock() && !HeaderManager.getInstance().mIsLocked && decor.findViewWithTag("travelers").isShown(), 60_000);
        // group and attendant hide the summary line: the travellers element still covers the "+"
        for (int i = 0; i < 10; i++) app.clock();
        assertTrue("the + shows through", TravelActionsTest.covered(main.findViewById(R.id.header_addticket)));
        // The second child of the element's first child is the part that opens the school-card
        // traveller screen.
        AppRun.tap(decor, ((ViewGroup) ((ViewGroup) decor.findViewWithTag("travelers")).getChildAt(0)).getChildAt(1));
        View screen = view(Composition.SCHOOLCARD_TRAVELERS);
        // Cancel leaves the screen and drops the change
        tap(decor, Find.text(screen, "Edit attendant"));
        tap(decor, screen.findViewById(R.id.top_buttons_base_cancel_button));
        app.until(() -> shown(Composition.CONNECTIONS) != null && app.clock() && !HeaderManager.getInstance().mIsLocked, 10_000);
        // Reopened after Cancel, the screen must show the attendant data as before the edit.
        AppRun.tap(decor, ((ViewGroup) ((ViewGroup) decor.findViewWithTag("travelers")).getChildAt(0)).getChildAt(1));
        screen = view(Composition.SCHOOLCARD_TRAVELERS);
        Find.noKeys(screen);
        // With a group of 10, two attendants are allowed; the same text reads 4 once the group is
        // 30.
        assertNotNull(Find.text(screen, "Max attendants 2"));
        assertNotNull(Find.text(screen, "Attendant info sub title Anna Berger"));
        // another attendant than the customer, a man: his salutation stays through the group size selection
        tap(decor, Find.text(screen, "Edit attendant"));
        // Index 1 of the salutation spinner, which after the size change must still read Male.
        Find.type(screen, Spinner.class).setSelection(1);
        // Tapping the current group size opens the group size selection.
        tap(decor, Find.text(screen, "Max passengers 10"));
        View groups = view(Composition.SCHOOLCARD_GROUP_SIZE_SELECTION);
        Find.noKeys(groups);
        tap(decor, Find.text(groups, "Max passengers 30"));
        tap(decor, groups.findViewById(R.id.top_buttons_base_ok_button));
        // Waits for the traveller screen to be active again and to show the new size; its view is
        // then fetched anew rather than reused from before.
        app.until(() -> shown(Composition.SCHOOLCARD_TRAVELERS) != null && app.clock()
                && Find.text(shown(Composition.SCHOOLCARD_TRAVELERS).getView(), "Max passengers 30") != null, 60_000);
        View back = shown(Composition.SCHOOLCARD_TRAVELERS).getView();
        // The attendant limit follows the group size: 2 for 10 passengers, 4 for 30.
        assertNotNull(Find.text(back, "Max attendants 4"));
        assertNotNull(Find.text(Find.type(back, Spinner.class), "Male"));
        // without a name OK keeps the screen
        tap(decor, back.findViewById(R.id.top_buttons_base_ok_button));
        // The first OK, with the name fields empty, must leave the same composition active.
        assertEquals(Composition.SCHOOLCARD_TRAVELERS, NavigationManager.getActiveComposition());
        ((EditText) Find.text(back, "First name")).setText("Eva");
        ((EditText) Find.text(back, "Last name")).setText("Muster");
        tap(decor, back.findViewById(R.id.top_buttons_base_ok_button));
        // the search and the offers get the group of 30 with its attendant
        app.until(() -> shown(Composition.CONNECTIONS) != null && ConnectionsRun.loaded(((ConnectionsFragment) shown(Composition.CONNECTIONS)).model, 1)
                && ((ConnectionsFragment) shown(Composition.CONNECTIONS)).model.connectionParameter.passengers.contains("\"groupSize\":30"), 60_000);
        // The passengers go into the search as JSON text: the wait above checked the group size,
        // and this checks the attendant's sex code.
        assertTrue(((ConnectionsFragment) shown(Composition.CONNECTIONS)).model.connectionParameter.passengers.contains("\"sex\":\"M\""));
        ConnectionsRun.tap(app, main, (ConnectionsFragment) shown(Composition.CONNECTIONS), 0);
        OffersPresentationModel offers = OffersRun.loaded(app, main);
        StringBuilder got = new StringBuilder();
        // One entry per passenger: a school group gives its size, any other passenger is cast to
        // Adult and gives its full name; the attendant must come first.
        for (TransportObject p : offers.passengers) got.append(p instanceof SchoolGroup ? "group " + ((SchoolGroup) p).getGroupSize() : ((Adult) p).getFullName()).append(';');
        assertEquals("Eva Muster;group 30;", got.toString());
        // priced by the group: the attendant, pupils at half fare, further attendants full: 1 + 15 + 3 fares, not 1 + 5 + 1
        assertEquals(19 / 7.0, offers.offers.offers.get(0).price.total / ten.get(offers.connection.getFrom().departure), 0.05);
    }

    /**
     * Waits until composition c is active and its fragment has a view, then runs one more clock
     * step before handing the view out.
     */
    View view(Composition c) throws InterruptedException {
        app.until(() -> shown(c) != null && shown(c).getView() != null, 60_000);
        app.clock();
        return shown(c).getView();
    }

    /** Taps the view as a finger does, once the screen has scrolled it into sight. */
    void tap(View decor, View v) {
        // The true asks for the scroll at once, without animation, so the clock step and tap that
        // follow find the view in place.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        app.clock();
        AppRun.tap(decor, v);
        app.clock();
    }

    /**
     * Null unless c is the active composition, so a fragment the manager still holds after
     * navigating away is never returned.
     */
    Fragment shown(Composition c) {
        return NavigationManager.getActiveComposition() == c ? main.getSupportFragmentManager().findFragmentByTag(c.name()) : null;
    }
}
