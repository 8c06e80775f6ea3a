package at.talrerix.ts.viewmodel.shoppingcart.insurance;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1.25: ticking the cancellation insurance in the cart adds its price to the total. */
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
        View[] row = new View[1];
        app.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (Find.text(list.getChildAt(i), "Stornoversicherung") != null) row[0] = list.getChildAt(i);
            return row[0] != null;
        }, 60_000);
        Find.type(row[0], FrameLayout.class).performClick();
        app.until(() -> m.shoppingCartResponse != before && m.shoppingCartResponse.getInsurance().isSelected(), 60_000);
        assertEquals(before.getPrice().getTotal() + before.getInsurance().getPrice(), m.shoppingCartResponse.getPrice().getTotal(), 0.01);
    }
}
