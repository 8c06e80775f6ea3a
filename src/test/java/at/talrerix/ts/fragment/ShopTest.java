/*
 * Checks the shop in two ways. A bare ApiSession shows how an unlisted customer group is mapped. A
 * full app run navigates to SHOP through NavigationBus and waits until ShopFragment holds a
 * response, then calls the fragment's click and back handlers directly and reads selectedShopItem
 * and the adapter's items. A folder copied into the favourites section is checked the same way.
 * Last, an entry's click must open the offers with that entry's entry point id.
 */
package at.talrerix.ts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.shop.ShopEntriesResponse;
import at.talrerix.ts.api.core.model.shop.ShopItem;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.SchoolGroup;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.viewattributes.OnItemClickedEvent;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.viewmodel.traveller.SchoolcardGroupSelectionPresentationModel;
import at.talrerix.ts.viewmodel.traveller.SchoolcardTravelerPresentationModel;
import at.talrerix.ts.views.recyclerview.v2.item.data.RouteData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemData;
import at.talrerix.ts.views.recyclerview.v2.item.data.shop.ShopItemSmallEntryData;
import java.util.Collections;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop composition: its folder lists the entries (entry point ids), back leaves the folder, an entry opens its offers. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private AppRun app;
    private MainActivity main;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    /** A customer group the app does not list, e.g. one added on the backend, counts as none for the shop. */
    @Test
    public void unknownCustomerGroupCountsAsNone() {
        // Needs no running app: only the customerGroup string of a fresh session is set.
        ApiSession session = new ApiSession();
        session.customerGroup = "NEW_GROUP";
        assertEquals(ApiSession.CustomerGroupEnum.NONE, session.getCustomerGroup());
    }

    @Test
    public void shopFolderListsEntriesAndBackLeavesIt() throws Exception {
        app = AppRun.start(0);
        main = app.waitFor(MainActivity.class, 60_000);
        NavigationBus.getInstance().navigate(Composition.SHOP, new Bundle());
        // A one-element array lets the wait's lambda store the fragment it found, since a captured
        // local must be effectively final.
        ShopFragment[] f = new ShopFragment[1];
        app.until(() -> (f[0] = (ShopFragment) shown(Composition.SHOP)) != null && f[0].response != null, 60_000);
        // The response's first item is used as the folder, and clicking it must make it the
        // selected item.
        ShopItem folder = f[0].response.getItems().get(0);
        f[0].onShopItemClick(folder, 2);
        app.idle();
        assertEquals(folder, f[0].selectedShopItem);
        ShopItem entry = null;
        // The last ShopItemSmallEntryData among the folder's items is kept; a folder without one
        // leaves entry null and fails below.
        for (Object d : f[0].recyclerAdapter.getItems()) {
            if (d instanceof ShopItemSmallEntryData) entry = ((ShopItemData) d).getShopItem();
        }
        f[0].onBackButtonClicked();
        assertNull(f[0].selectedShopItem);
        assertEquals("2", entry.getEntrypointId());

        // a folder in the favourites section (the server sends one): back leaves it as well
        ShopEntriesResponse withFavourite = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(f[0].response), ShopEntriesResponse.class);
        ShopItem favourite = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(folder), ShopItem.class);
        withFavourite.favorites = Collections.singletonList(favourite);
        f[0].response = withFavourite;
        f[0].onShopItemClick(favourite, 1);
        app.idle();
        assertEquals(favourite, f[0].selectedShopItem);
        f[0].onBackButtonClicked();
        assertNull(f[0].selectedShopItem);

        // the day ticket needs no connection: its entry point opens the offers for the day
        f[0].onShopItemClick(entry, 2);
        // Unlike the folders, the entry's click leads to another composition, so the offers are
        // awaited through OffersRun.
        OffersPresentationModel offers = OffersRun.loaded(app, main);
        assertEquals("2", offers.entryPoint.getId());
    }

    /**
     * Null unless c is active, found by the tag c.name().
     */
    Fragment shown(Composition c) {
        return NavigationManager.getActiveComposition() == c ? main.getSupportFragmentManager().findFragmentByTag(c.name()) : null;
    }
}
