package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.StationPicker;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.backend.PaymentMethods;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.SchoolGroup;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.viewattributes.OnItemClickedEvent;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.traveller.SchoolcardGroupSelectionPresentationModel;
import at.talrerix.ts.viewmodel.traveller.SchoolcardTravelerPresentationModel;
import at.talrerix.ts.views.recyclerview.v2.item.data.RouteData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemSmallEntryData;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1.50: school-card travellers (a school-card customer; the travel actions header, which gets no passengers, shows no travellers to tap): the group size chosen changes the group; a missing name keeps the screen. */
@RunWith(RobolectricTestRunner.class)
public class SchoolcardTravelerTest {
    private AppRun app;
    private MainActivity main;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void schoolcardGroupSizeChangesTheGroup() throws Exception {
        app = AppRun.start(0);
        main = app.waitFor(MainActivity.class, 60_000);
        SignIn.register(app, "sc@example.com");
        PaymentMethods.setCustomerGroup(app.backend, "sc@example.com", PersonProfile.CustomerGroupType.SC);
        SignIn.login(app, "sc@example.com");
        StationPicker.relation(app, main);
        StationPicker.until(() -> HeaderManager.getInstance().getActualComposition() == R.array.header_composition_travelactions_with_via && app.clock());
        app.until(() -> app.clock() && !HeaderManager.getInstance().mIsLocked, 60_000);
        assertFalse(main.getWindow().getDecorView().findViewWithTag("travelers").isShown());
        Passengers p = new Passengers();
        p.add(new Adult());
        SchoolGroup g = new SchoolGroup();
        g.setGroupSize(10);
        p.add(g);
        Bundle b = new Bundle();
        b.putParcelable("KEY_PASSENGERS", p);
        NavigationBus.getInstance().navigate(Composition.SCHOOLCARD_TRAVELERS, b);
        SchoolcardTravelerFragment[] f = new SchoolcardTravelerFragment[1];
        app.until(() -> (f[0] = (SchoolcardTravelerFragment) shown(Composition.SCHOOLCARD_TRAVELERS)) != null, 60_000);
        SchoolcardTravelerPresentationModel m = (SchoolcardTravelerPresentationModel) f[0].viewModel;
        m.onOkButtonClick();
        app.idle();
        assertEquals(Composition.SCHOOLCARD_TRAVELERS, NavigationManager.getActiveComposition());
        m.onChangeGroupSizeClicked();
        SchoolcardGroupSelectionFragment[] s = new SchoolcardGroupSelectionFragment[1];
        app.until(() -> (s[0] = (SchoolcardGroupSelectionFragment) shown(Composition.SCHOOLCARD_GROUP_SIZE_SELECTION)) != null, 60_000);
        SchoolcardGroupSelectionPresentationModel gm = (SchoolcardGroupSelectionPresentationModel) s[0].viewModel;
        gm.onItemClicked(new OnItemClickedEvent(1));
        gm.onOkButtonClick();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SCHOOLCARD_TRAVELERS && m.groupTraveler.getGroupSize() == 30, 60_000);
        m.setFirstName("Anna");
        m.setLastName("Berger");
        m.onOkButtonClick();
        app.until(() -> NavigationManager.getActiveComposition() != Composition.SCHOOLCARD_TRAVELERS, 60_000);
    }
    Fragment shown(Composition c) {
        return NavigationManager.getActiveComposition() == c ? main.getSupportFragmentManager().findFragmentByTag(c.name()) : null;
    }
}
