/*
 * Adds a ticket, opens the cart, ticks the insurance row and checks that the recomputed total grew
 * by exactly the insurance price. It then places an order on the backend, opens its post-checkout
 * screen through a deep-link intent, fakes a PDF reader and storage permission, and checks that
 * the printed confirmation mentions the insurance. Finally it checks that the insured ticket's row
 * shows the insured label and that the insurance row opens a ticket screen whose not-valid warning
 * stays hidden. The one-element row array is reused by every lambda to carry out the view it
 * found.
 */
package at.talrerix.ts.viewmodel.shoppingcart.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.backend.Orders;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.viewmodel.postcheckout.TicketInfoPresentationModel;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.wording.Wording;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ticking the cancellation insurance in the cart adds its price to the total. */
@RunWith(RobolectricTestRunner.class)
public class CartInsuranceTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void insuranceAddsItsPrice() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        ShoppingCartPresentationModel m = f.mShoppingCartPresentationModel;
        ShoppingCartResponse before = m.shoppingCartResponse;
        RecyclerView list = f.getView().findViewById(R.id.shopping_cart_list);
        // An array is used because the lambdas below can only write to captured state through it;
        // later steps reuse the same slot.
        View[] row = new View[1];
        app.until(() -> {
            // Only currently attached children are scanned, so the search repeats inside until
            // while the list is still laying out rows.
            for (int i = 0; i < list.getChildCount(); i++) if (Find.text(list.getChildAt(i), "Stornoversicherung") != null) row[0] = list.getChildAt(i);
            return row[0] != null;
        }, 60_000);
        // Clicking the first FrameLayout inside the insurance row ticks the insurance.
        Find.type(row[0], FrameLayout.class).performClick();
        // The reference comparison waits for a new response object from the backend, not the old
        // one, and then for the insurance to be marked selected.
        app.until(() -> m.shoppingCartResponse != before && m.shoppingCartResponse.getInsurance().isSelected(), 60_000);
        // The new total must be the old total plus the insurance price within 0.01; for example
        // 10.00 plus 2.50 must give 12.50.
        assertEquals(before.getPrice().getTotal() + before.getInsurance().getPrice(), m.shoppingCartResponse.getPrice().getTotal(), 0.01);
        // paid, the order carries the insurance: its block on the booking confirmation opens its PDF
        String order = Orders.place(app.backend, ApiSessionStorageManager.getApiSession().getUserId());
        // The link is the backend URL followed by ticket/postcheckout/ and the order id, delivered
        // to the running activity through onNewIntent.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(app.backend.url() + "ticket/postcheckout/" + order)));
        // Granting storage permission and registering an activity for application/pdf lets the app
        // save and hand off the PDF.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName reader = new ComponentName("pdf.reader", "Reader"); // a PDF reader installed
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(reader, new IntentFilter(Intent.ACTION_VIEW, "application/pdf"));
        String print = Wording.convertString("#postcheckout.print.confirmation.linkText");
        app.until(() -> (row[0] = Find.text(main.getWindow().getDecorView(), print)) != null, 60_000);
        ((View) row[0].getParent()).performClick();
        Intent[] pdf = new Intent[1];
        // Each poll takes the next started activity off the queue, so intents of any other type
        // are consumed and skipped until a PDF intent appears.
        app.until(() -> (pdf[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && "application/pdf".equals(pdf[0].getType()), 60_000);
        // The PDF is read with a single read of at most 100,000 bytes, decoded as US-ASCII, and
        // searched for the insurance's name.
        byte[] text = new byte[100_000];
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(pdf[0].getData());
        assertTrue(new String(text, 0, in.read(text), StandardCharsets.US_ASCII).contains("Stornoversicherung"));
        // the insured ticket's row says so; the insurance's row opens its ticket screen
        View done = main.findViewById(R.id.postcheckout_list);
        app.until(() -> (row[0] = Find.text(done, "Innsbruck Hbf > Schwaz")) != null, 60_000);
        while (!row[0].hasOnClickListeners()) row[0] = (View) row[0].getParent();
        assertTrue(Find.text(row[0], main.getString(R.string.layouts14_insured)).isShown());
        app.until(() -> (row[0] = Find.text(done, "Stornoversicherung")) != null, 60_000);
        while (!row[0].hasOnClickListeners()) row[0] = (View) row[0].getParent();
        row[0].performClick();
        app.until(() -> NavigationManager.getActiveComposition() == Composition.TICKET, 60_000);
        // The ticket fragment's view model is cast to reach the shown order item and its displayed
        // items.
        TicketInfoPresentationModel t = (TicketInfoPresentationModel) ((BaseViewModelFragment)
                main.getSupportFragmentManager().findFragmentByTag(Composition.TICKET.name())).viewModel;
        // Waits until the shown item is the insurance and a white ticket header has been built.
        app.until(() -> t.orderItem != null && t.orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE
                && t.getDisplayedItems().stream().anyMatch(d -> d instanceof TicketInfoPresentationModel.TicketHeaderWhite), 60_000);
        // its head hides the device warning ("Not valid") for the insurance, as isDeviceWarningVisible says
        View ticket = main.getSupportFragmentManager().findFragmentByTag(Composition.TICKET.name()).getView();
        // The warning text exists in the layout but must not be shown for an insurance item.
        app.until(() -> (row[0] = Find.text(ticket, Wording.convertString("#ticket.order.acquire.notValid"))) != null, 60_000);
        assertFalse(row[0].isShown());
    }
}
