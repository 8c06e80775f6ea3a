/*
 * Puts two tickets into the cart, navigates to the archive and presses back to return home. It
 * waits until the header's view tagged "shopping_cart" is shown and holds a visible text view
 * reading "2". The test then clicks the nearest view around that text that has a click listener
 * and expects the shopping cart composition to become active.
 */
package at.talrerix.ts.viewmodel.header;

import android.view.View;
import android.view.ViewGroup;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.views.TsTextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back on home, the header's cart badge shows the cart's item count (GET .../shoppingCart/count) and opens the cart. */
@RunWith(RobolectricTestRunner.class)
public class CartBadgeTest {
    /**
     * A fresh app per test, stopped after each one.
     */
    private AppRun app;

    @After
    public void stop() {
        // The app is null when starting it failed, so there is nothing to stop.
        if (app != null) app.stop();
    }


    @Test
    public void homeHeaderBadgeShowsCartCountAndOpensCart() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CartRun.addTicket(app);
        CartRun.addTicket(app);
        // Going to the archive through the navigation bus gives back a screen to return home from.
        NavigationBus.getInstance().send(new NavigationEvent(Composition.ARCHIVE));
        app.until(() -> NavigationManager.getActiveComposition() == Composition.ARCHIVE, 60_000);
        main.onBackPressed();
        ViewGroup header = main.findViewById(R.id.header_container);
        View[] badge = new View[1];
        // Each round advances the clock and searches the badge again, since the header can be
        // rebuilt on returning home. The text must be a TsTextView and shown, not merely present.
        app.until(() -> app.clock() && (badge[0] = header.findViewWithTag("shopping_cart")) != null && badge[0].isShown()
                && Find.text(badge[0], "2") instanceof TsTextView && Find.text(badge[0], "2").isShown(), 60_000);
        View icon = Find.text(badge[0], "2");
        while (!icon.hasOnClickListeners()) icon = (View) icon.getParent();
        icon.performClick();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
    }
}
