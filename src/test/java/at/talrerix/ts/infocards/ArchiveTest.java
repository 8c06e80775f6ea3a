/*
 * Creates a ticket for the current session's user in the test backend and places the order, then
 * asks for the archive through the navigation bus. This is what the menu's archive item sends. The
 * test polls until the archive composition is active and its list has bound a row for the new
 * card. shows looks the archive fragment up by the composition's name, which is the fragment tag.
 */
package at.talrerix.ts.infocards;

import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.backend.Cart;
import at.talrerix.ts.backend.Orders;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.infocards.ui.home_or_archive.fragment.FragmentWithInfocardList;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.views.recyclerview.v2.item.data.InfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ticket of a journey two days ago (its validity passed) shows in the archive (what the menu's archive item sends). */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void pastTicketShowsInArchive() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        // The user id comes from the session AppRun.start set up, so the backend order belongs to
        // the signed-in user.
        String user = ApiSessionStorageManager.getApiSession().getUserId();
        // The final -2 places the journey two days back. The returned id is later matched against
        // infocard ids in the archive list.
        String part = Cart.addTicket(app.backend, user, "Innsbruck Hbf", "Schwaz", "[{\"type\":\"ADULT\",\"firstName\":\"Anna\",\"lastName\":\"Berg\"}]", -2);
        Orders.place(app.backend, user);
        NavigationBus.getInstance().send(new NavigationEvent(Composition.ARCHIVE));
        // Both conditions are in one poll, because the composition switch and the card's data can
        // arrive in either order.
        app.until(() -> NavigationManager.getActiveComposition() == Composition.ARCHIVE && shows(main, part), 60_000);
    }

    /** Whether the archive's card list shows the card with that id (bound to a view). */
    private static boolean shows(MainActivity main, String id) {
        FragmentWithInfocardList f = (FragmentWithInfocardList) main.getSupportFragmentManager().findFragmentByTag(Composition.ARCHIVE.name());
        // Returns false until the fragment and its adapter exist, so the poll keeps waiting
        // instead of failing.
        if (f == null || f.adapter == null) return false;
        for (int i = 0; i < f.adapter.getItems().size(); i++) {
            RecyclerViewData d = f.adapter.getItems().get(i);
            // A matching item in the data is not enough: a non-null view holder means a row is
            // actually bound on screen. The method returns at the first matching id.
            if (d instanceof InfocardData && id.equals(((InfocardData) d).getInfocardId())) return f.recyclerView.findViewHolderForAdapterPosition(i) != null;
        }
        return false;
    }
}
