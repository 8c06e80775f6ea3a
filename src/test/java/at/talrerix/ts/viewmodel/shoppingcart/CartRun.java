package at.talrerix.ts.viewmodel.shoppingcart;

import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.backend.Cart;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;

/** Test helper for the cart jobs: a ticket in the visitor's cart (as adding from the offers leaves it), then the header's cart icon. */
public final class CartRun {
    public static String addTicket(AppRun app) {
        return Cart.addTicket(app.backend, ApiSessionStorageManager.getApiSession().getUserId(), "Innsbruck Hbf", "Schwaz",
                "[{\"type\":\"ADULT\",\"firstName\":\"Anna\",\"lastName\":\"Berg\"}]");
    }

    /** Sends what the header's cart icon sends and waits for the cart with its items. */
    public static ShoppingCartFragment open(AppRun app, MainActivity main) throws InterruptedException {
        NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART));
        ShoppingCartFragment[] f = new ShoppingCartFragment[1];
        app.until(() -> (f[0] = (ShoppingCartFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.SHOPPING_CART.name())) != null
                && f[0].mShoppingCartPresentationModel.shoppingCartResponse != null && f[0].mShoppingCartPresentationModel.mTickets != null, 60_000);
        app.idle();
        return f[0];
    }
}
