package at.talrerix.ts.pricedetails;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartItemCount;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.viewmodel.pricedetails.PriceDetailsShower;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1.21 and 1.18: the header's price button puts the chosen offer into the cart; the cart's tariff details show its price. */
@RunWith(RobolectricTestRunner.class)
public class PriceDetailsTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void offerGoesIntoCartAndTariffDetailsShowItsPrice() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "cart@example.org");
        OffersPresentationModel m = OffersRun.open(app, main);
        double price = OffersPresentationModel.findSelectedOffer(m.offers).getPrice().getTotal();
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        ShoppingCartItemCount count = SignIn.call(app, FacadeRestClientProvider.getInstance().getOrdersFacade().getShoppingCartItemCount());
        assertEquals(1, count.count);

        PriceDetailsShower.showTariffDetails06Payment();
        PriceDetailsActivity details = app.waitFor(PriceDetailsActivity.class, 60_000);
        TextView total = details.findViewById(R.id.price_details_price_overview_amount);
        app.until(() -> total.getText().length() > 0, 60_000);
        assertEquals(String.format(Locale.GERMAN, "€ %.2f", price), total.getText().toString());
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.items)).getChildCount());
    }
}
