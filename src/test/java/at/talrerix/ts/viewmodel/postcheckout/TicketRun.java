/*
 * Helpers the ticket tests share: they buy and pay tickets through the UI or straight on the
 * backend, open the booking confirmation and the ticket screen as a link or a home card would, and
 * collect a ticket at the collection screen. The Robolectric app, its backend and the app's
 * singleton buses are driven directly; each helper polls with app.until and returns only when its
 * target screen or data is ready. contrast, ratio and luminance measure text against its drawn
 * background using the WCAG formulas.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.fragment.RouteSearchFragment;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.viewmodel.offers.OffersRun;
import org.joda.time.DateTime;
import org.junit.Assert;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.backend.Cart;
import at.talrerix.ts.backend.Orders;
import at.talrerix.ts.backend.Tickets;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.ticketacquisition.TicketAcquisitionActivity;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;
import java.util.Arrays;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the ticket tests: a ticket bought and paid (as a paid payment leaves it), and its order item as the app loads it. */
public final class TicketRun {
    /**
     * Adds a ticket through CartRun, pays the session user's cart on the backend and returns the
     * order item id.
     */
    public static String buy(AppRun app) {
        String id = CartRun.addTicket(app);
        Tickets.pay(app.backend, ApiSessionStorageManager.getApiSession().getUserId());
        return id;
    }

    /** A season-ticket route's offer bought as a person buys it (route search, route, offer, cart: its row shows the offer and how long it is valid) and paid; the ticket's id. */
    public static String route(AppRun app, MainActivity main, String offer, String validity) throws Exception {
        // The route search is opened for a seasonticket travel action between two stop numbers,
        // dated today, with one adult passenger and an empty connection filter.
        TravelAction a = GsonHelper.getGson().fromJson("{\"id\":\"TA9\",\"type\":\"seasonticket\",\"from\":{\"number\":8101001},\"to\":{\"number\":8101006}}", TravelAction.class);
        NavigationBus.getInstance().navigate(Composition.ROUTE_SEARCH, RouteSearchFragment.createRouteSearchBundle(new DateInputConnectionLess(DateTime.now(), true), a,
                new OfferPassengersTypeAdapter().fromJson("[{\"type\":\"ADULT\",\"firstName\":\"Anna\",\"lastName\":\"Berg\"}]"), new ConnectionFilterDataModelView(), false));
        // The route's card must show before the offers load, and the offer's card before it can be
        // selected.
        CardsRun.await(app, main, "Innsbruck Hbf - Wörgl Hbf");
        OffersRun.loaded(app, main);
        CardsRun.await(app, main, offer);
        // Waits until the offers bus holds the wanted offer as selected, because adding to the
        // cart takes the selected one.
        app.until(() -> offer.equals(OffersDataBus.getInstance().getOffersdata().selectedOffer.title.getValue()), 60_000);
        OffersRun.addToCart(app, main);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOPPING_CART, 60_000);
        ShoppingCartFragment cart = CartRun.open(app, main);
        View screen = main.getWindow().getDecorView();
        app.until(() -> Find.text(screen, offer) != null && Find.text(screen, validity) != null, 60_000);
        View back = Find.text(screen, main.getString(R.string.layouts14_buy_return_ticket));
        // A season ticket's cart row must not offer a return ticket; the button may be absent or
        // hidden.
        Assert.assertTrue("a return ticket offered", back == null || !back.isShown());
        // The id is read from the cart model before paying, since the cart is no longer the one to
        // read once payment has run.
        String id = cart.mShoppingCartPresentationModel.mTickets.get(0).getShoppingCartOrderItem().getId();
        Tickets.pay(app.backend, ApiSessionStorageManager.getApiSession().getUserId());
        return id;
    }

    /** A ticket for "me" (the person colour 1) bought and its order placed, then its booking confirmation opened by link; the ticket's id. */
    public static String confirmation(AppRun app, MainActivity main) throws InterruptedException {
        // The ticket is put in the cart directly on the backend, for the session's user, with one
        // passenger flagged as "me" and given colour id 1.
        String part = Cart.addTicket(app.backend, ApiSessionStorageManager.getApiSession().getUserId(), "Innsbruck Hbf", "Schwaz",
                "[{\"type\":\"ADULT\",\"firstName\":\"Anna\",\"lastName\":\"Berg\",\"me\":true,\"remembered\":true,\"colorId\":\"1\"}]");
        confirmation(app, main, Orders.place(app.backend, ApiSessionStorageManager.getApiSession().getUserId()));
        return part;
    }

    /** The order's booking confirmation, as its e-mail's link opens it. */
    public static void confirmation(AppRun app, MainActivity main, String orderId) throws InterruptedException {
        // Delivers the confirmation's link to the running activity as a new VIEW intent, built
        // from the backend's base URL, the postcheckout path and the order id.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(app.backend.url() + "ticket/postcheckout/" + orderId)));
        app.until(() -> NavigationManager.getActiveComposition() == Composition.POSTCHECKOUT, 60_000);
    }

    /** From the booking confirmation: home, then the ticket's home card's body tapped (once the tutorial overlay is closed), until its travel assistant shows the text. */
    public static void assistant(AppRun app, MainActivity main, String text) throws InterruptedException {
        View[] v = new View[1];
        app.until(() -> (v[0] = Find.text(main.getWindow().getDecorView(), main.getString(R.string.layouts14_go_home))) != null, 60_000);
        while (!v[0].hasOnClickListeners()) v[0] = (View) v[0].getParent();
        v[0].performClick();
        app.until(() -> app.clock() && NavigationManager.getActiveComposition() == Composition.HOME && main.findViewById(R.id.ticketinfocardview) != null
                && (v[0] = main.findViewById(R.id.ticketinfocardview).findViewById(R.id.infocard_base_header_fromto)).isShown(), 60_000);
        // The tutorial overlay covers the card and would take the tap, so it is tapped away first
        // and the wait confirms it is gone.
        if (main.findViewById(R.id.manual_overlay).isShown()) AppRun.tap(main.getWindow().getDecorView(), main.findViewById(R.id.manual_overlay));
        app.until(() -> app.clock() && !main.findViewById(R.id.manual_overlay).isShown(), 60_000);
        AppRun.tap(main.getWindow().getDecorView(), v[0]);
        app.until(() -> NavigationManager.getActiveComposition() == Composition.TRAVEL_ASSISTANT && app.clock() && Find.text(main.getSupportFragmentManager()
                .findFragmentByTag(Composition.TRAVEL_ASSISTANT.name()).getView(), text) != null, 60_000);
    }

    /** On the ticket-collection screen just opened: the phone chosen and confirmed, until the device ticket is stored. With errors > 0 it is
     *  confirmed first under maintenance: that many error dialogs show, the wait goes and nothing fails off the main thread (on a device the
     *  app ends); their OKs and the maintenance bubble's tapped, it is confirmed again. */
    public static TicketAcquisitionActivity onPhone(AppRun app, String part, int errors) throws InterruptedException {
        // The mobile method is chosen first; the confirm button is the view with the price text
        // id.
        TicketAcquisitionActivity acq = choose(app, ExpandableMethodData.MOBILE);
        View screen = acq.getWindow().getDecorView(), confirm = acq.findViewById(R.id.shopping_cart_info_price_text);
        if (errors > 0) {
            Throwable[] crash = new Throwable[1];
            // The previous handler is saved and replaced, so an exception thrown on any thread is
            // recorded instead of ending the run; the finally block puts it back even if the wait
            // times out.
            Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
            app.backend.setMaintenance(true);
            AppRun.tap(screen, confirm);
            String error = Wording.getString("#general.error.text");
            try {
                // && binds tighter than ||, so the wait ends on a recorded crash, or when exactly
                // errors dialogs are showing and each shows the general error text.
                app.until(() -> crash[0] != null || ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == errors
                        && ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).allMatch(d -> Find.text(d.getWindow().getDecorView(), error) != null), 60_000);
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(before);
            }
            Assert.assertNull(crash[0]);
            app.backend.setMaintenance(false);
            // Shown dialogs include closed ones, so only those still showing get their positive
            // button tapped.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) AppRun.tap(d.getWindow().getDecorView(), d.findViewById(R.id.custom_android_dialog_positive_button));
            app.until(() -> app.clock() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 60_000);
            View[] ok = new View[1];
            // After the error dialogs, the maintenance bubble's first button must be tapped before
            // the method can be confirmed again.
            app.until(() -> (ok[0] = screen.findViewById(R.id.info_bubble_button_one)) != null && ok[0].isShown(), 60_000);
            AppRun.tap(screen, ok[0]);
            app.until(() -> app.clock() && !ok[0].isShown(), 60_000);
        }
        AppRun.tap(screen, confirm);
        // Done when a device ticket is stored for this ticket id and the collection activity is
        // finishing.
        app.until(() -> DeviceTicketDbManager.existTicketForOrder(part) && acq.isFinishing(), 60_000);
        return acq;
    }

    /** On the ticket-collection screen just opened: the collection method tapped, until its confirm button shows. */
    static TicketAcquisitionActivity choose(AppRun app, ExpandableMethodData method) throws InterruptedException {
        TicketAcquisitionActivity acq = app.waitFor(TicketAcquisitionActivity.class, 60_000);
        ViewGroup methods = acq.findViewById(R.id.acquisition_methods);
        View confirm = acq.findViewById(R.id.shopping_cart_info_price_text);
        // The method list is tapped only once all three methods are laid out, so the title can be
        // found among them.
        app.until(() -> app.clock() && methods.getChildCount() == 3, 60_000);
        AppRun.tap(acq.getWindow().getDecorView(), Find.text(methods, method.getTitle()));
        app.until(() -> app.clock() && confirm.isShown(), 60_000);
        return acq;
    }

    /** Contrast (WCAG ratio) of the text's colour, the worst of its coloured parts, against the card around it (the first view out from it with a background), at the text's middle. */
    public static double contrast(TextView text) {
        // Walks out from the text to the first view with a background, possibly the text itself,
        // adding each passed view's left and top, so the text's middle ends up in that view's
        // coordinates: a 100×20 text at left 10, top 5 in its card gives x 60, y 15.
        View card = text;
        int x = text.getWidth() / 2, y = text.getHeight() / 2;
        for (; card.getBackground() == null; card = (View) card.getParent()) {
            x += card.getLeft();
            y += card.getTop();
        }
        // Only the background is drawn into the bitmap, so the sampled pixel is the card's colour
        // with no text over it.
        Bitmap b = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.getBackground().setBounds(0, 0, card.getWidth(), card.getHeight()); // as the card draws it
        card.getBackground().draw(new Canvas(b));
        // The point is clamped to the bitmap's last column and row, so a text reaching past the
        // card still samples an edge pixel.
        double c = luminance(b.getPixel(Math.min(x, b.getWidth() - 1), Math.min(y, b.getHeight() - 1)));
        double worst = ratio(luminance(text.getCurrentTextColor()), c);
        if (text.getText() instanceof Spanned) {
            // Every foreground colour span is measured as well, and the smallest ratio is kept.
            for (ForegroundColorSpan s : ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class)) worst = Math.min(worst, ratio(luminance(s.getForegroundColor()), c));
        }
        return worst;
    }

    static double ratio(double a, double b) {
        // The WCAG contrast ratio, the same in either argument order: white (1.0) against black
        // (0.0) gives 1.05 / 0.05 = 21.
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    static double luminance(int color) {
        double l = 0, w[] = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            // Shifts of 16, 8 and 0 take red, green and blue in turn; alpha is ignored.
            double v = (color >> (16 - 8 * i) & 0xff) / 255.0;
            // Linearises the sRGB channel and weights it: a grey of 0x80 gives v ≈ 0.502, linear ≈
            // 0.216, and since the weights sum to 1 the luminance is ≈ 0.216.
            l += w[i] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    public static OrderItem item(AppRun app, String id) throws InterruptedException {
        OrderItem[] item = new OrderItem[1];
        // Only a success callback is given; polling the array is how the result gets back to the
        // test's thread.
        FacadeRestClientProvider.getInstance().getOrdersFacade().getOrderItem(id).subscribe(r -> item[0] = r.getOrderItem());
        app.until(() -> item[0] != null, 60_000);
        return item[0];
    }

    /** The ticket's screen, as its home card's tap opens it. */
    public static void open(OrderItem item) {
        // The item is placed on the shared bus before navigating, so it is already there when the
        // TICKET composition opens; the bundle marks home as the caller for the back button.
        SharedDataBus.getInstance().setSelectedOrderItem(item);
        Bundle b = new Bundle();
        b.putSerializable("TAG_CALLED_FROM", TicketInfoPresentationModel.BackButton.HOME);
        NavigationBus.getInstance().navigate(Composition.TICKET, b);
    }

    /** Whether a text shown on the screen holds all the parts. */
    static boolean shows(View root, String... parts) {
        // A match needs one shown TextView whose text contains every part; with no parts, the
        // first shown TextView matches.
        if (root instanceof TextView && root.isShown() && Arrays.stream(parts).allMatch(((TextView) root).getText().toString()::contains)) return true;
        // Depth-first over the children, stopping at the first match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), parts)) return true;
        return false;
    }
}
