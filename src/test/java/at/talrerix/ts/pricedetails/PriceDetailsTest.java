/*
 * Follows one price through the cart and the price details. The selected offer's total goes into
 * the cart and must reappear, formatted in German, in the tariff details. A second ticket for two
 * travellers is then added through the backend: its details must list one row per traveller
 * summing to the shown total, and after payment the ticket screen's details must list the same
 * rows. The cancellation fees named per row must add up to the cancel screen's cost. The helpers
 * rows and euros turn shown price texts into strings and numbers for these sums, and a last check
 * builds a tariff sub item straight from a model that has no cancellation data.
 */
package at.talrerix.ts.pricedetails;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.api.core.model.TariffsResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartItemCount;
import at.talrerix.ts.backend.Cards;
import at.talrerix.ts.backend.Cart;
import at.talrerix.ts.backend.Tickets;
import at.talrerix.ts.cancel.CancelActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.viewmodel.pricedetails.FragmentPriceDetailsSubItem;
import at.talrerix.ts.viewmodel.pricedetails.PriceDetailsShower;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The header's price button puts the chosen offer into the cart; the cart's tariff details show its price. */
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
        // Price before it goes into the cart, compared later with the formatted total in the
        // details.
        double price = OffersPresentationModel.findSelectedOffer(m.offers).getPrice().getTotal();
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        // The item count is read from the backend rather than the screen, so it shows that the
        // offer really went into the cart.
        ShoppingCartItemCount count = SignIn.call(app, FacadeRestClientProvider.getInstance().getOrdersFacade().getShoppingCartItemCount());
        assertEquals(1, count.count);

        PriceDetailsShower.showTariffDetails06Payment();
        PriceDetailsActivity details = app.waitFor(PriceDetailsActivity.class, 60_000);
        TextView total = details.findViewById(R.id.price_details_price_overview_amount);
        app.until(() -> total.getText().length() > 0, 60_000);
        // Locale.GERMAN gives a decimal comma, so a total of 12.5 must read € 12,50.
        assertEquals(String.format(Locale.GERMAN, "€ %.2f", price), total.getText().toString());
        // One offer in the cart means exactly one item view.
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.items)).getChildCount());

        // a ticket for two travellers alone in the cart (the offer above bought), the cart's Total: each traveller's row shows
        // its price and the rows add up to the total; paid, the ticket screen's "Tariff and price details" show the same rows
        details.onBackPressed();
        // Each time a details screen is left, app.current is pointed back at main before the next
        // step.
        app.current = main;
        String user = ApiSessionStorageManager.getApiSession().getUserId();
        Tickets.pay(app.backend, user);
        // The JSON lists an adult and a child with a birth date. The returned id is used later to
        // find the paid ticket and to open its cancellation.
        String id = Cart.addTicket(app.backend, user, "Hall in Tirol", "Wörgl Hbf", "[{\"type\":\"ADULT\",\"firstName\":\"Anna\",\"lastName\":\"Berg\"},"
                + "{\"type\":\"CHILD\",\"firstName\":\"Ben\",\"lastName\":\"Berg\",\"birthDate\":\"2017-03-01\"}]");
        CartRun.open(app, main);
        ((View) Find.text(main.getWindow().getDecorView(), "Total").getParent()).performClick();
        // Waits for two rows, one per traveller.
        List<String> rows = rows(app, app.waitFor(PriceDetailsActivity.class, 60_000), 2);
        TextView sum = app.current.findViewById(R.id.price_details_price_overview_amount);
        // The shown total must equal the two row prices added. For example, rows of € 4,00 and €
        // 2,00 must give € 6,00. The rows list serves as the failure message.
        assertEquals(rows.toString(), sum.getText().toString(), String.format(Locale.GERMAN, "€ %.2f", euros(rows.get(0)) + euros(rows.get(1))));
        app.current.onBackPressed();
        app.current = main;
        // Paying this cart makes the ticket an order item that TicketRun.item can find by its id.
        Tickets.pay(app.backend, user);
        TicketRun.open(TicketRun.item(app, id));
        View[] button = new View[1];
        // The one-element array carries the found button out of the lambda, so it can be tapped
        // after the wait.
        app.until(() -> (button[0] = Find.text(main.getWindow().getDecorView(), Wording.getString("#ticket.order.tariffAndPriceDetails"))) != null, 60_000);
        AppRun.tap(main.getWindow().getDecorView(), button[0]);
        // The paid ticket's details must repeat the cart's rows exactly and in the same order.
        assertEquals(rows, rows(app, app.waitFor(PriceDetailsActivity.class, 60_000), 2));
        // the fees named beside the tickets add up to the fee the cancel screen takes
        double fees = 0;
        for (int i = 0; i < 2; i++) {
            // Takes the first euro amount in each row's cancellation info, and a row without one
            // adds 0. For example, € 1,50 yields the text 1,50, which euros reads as 1.5.
            Matcher fee = Pattern.compile("€ ([\\d,]+)").matcher(((TextView) ((ViewGroup) app.current.findViewById(R.id.subitems)).getChildAt(i).findViewById(R.id.textCancellationInfo)).getText());
            fees += fee.find() ? euros(fee.group(1)) : 0;
        }
        app.current.onBackPressed();
        app.current = main;
        main.startActivity(CancelActivity.newIntent(main, id));
        CancelActivity cancel = app.waitFor(CancelActivity.class, 60_000);
        app.until(() -> cancel.findViewById(R.id.cancel_price_costs) != null && ((TextView) cancel.findViewById(R.id.cancel_price_costs)).getText().length() > 0, 60_000);
        // The sum is formatted without a locale, so it uses the JVM default, and the cancel screen
        // must show it as a deduction with a leading minus.
        assertEquals(String.format("- € %.2f", fees), ((TextView) cancel.findViewById(R.id.cancel_price_costs)).getText().toString());

        // a tariff's ticket with a price but no cancellation data shows its price
        TariffsResponse.BaseTariffTicketInfo item = new TariffsResponse.BaseTariffTicketInfo();
        item.price = 12.5;
        item.passengers = new ArrayList<>();
        item.ticketName = new TariffsResponse.BaseTariffTicketInfo.TariffTicketName();
        item.ticketName.main = Cards.text("Einzelticket");
        // The ticket info carries only a price, an empty passenger list and a name, and it is
        // passed with an empty list, false and null.
        FragmentPriceDetailsSubItem row = FragmentPriceDetailsSubItem.createInstanceForTariffInfo(main, item, new ArrayList<>(), false, null);
        // The perforated part must be visible even though the ticket has no cancellation data.
        assertEquals(View.VISIBLE, row.findViewById(R.id.price_details_sub_item_perforated_layout).getVisibility());
    }

    /** The price details' first order part once it shows n ticket rows (or an error dialog): each row's price as shown (its first line), "" where it shows none. */
    public static List<String> rows(AppRun app, Activity details, int n) throws InterruptedException {
        // The wait ends when either n rows are there or a dialog is showing. An error therefore
        // stops it early, and fewer rows or none come back.
        app.until(() -> details.findViewById(R.id.subitems) != null && ((ViewGroup) details.findViewById(R.id.subitems)).getChildCount() == n
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60_000);
        List<String> rows = new ArrayList<>();
        ViewGroup sub = details.findViewById(R.id.subitems);
        for (int i = 0; sub != null && i < sub.getChildCount(); i++) {
            TextView price = sub.getChildAt(i).findViewById(R.id.price);
            // Only the first line of a price text is kept. A hidden price gives an empty string,
            // so positions still line up with the travellers.
            rows.add(price.isShown() ? price.getText().toString().split("\n")[0] : "");
        }
        return rows;
    }

    /**
     * Parses a German-formatted price: € 12,50 becomes 12.5, and an empty string becomes 0.
     */
    static double euros(String price) {
        return price.isEmpty() ? 0 : Double.parseDouble(price.replace("€", "").trim().replace(',', '.'));
    }
}
