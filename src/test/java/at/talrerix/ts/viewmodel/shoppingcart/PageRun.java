/*
 * Helpers for payment methods that hand over to a provider's page. pay fills the cart's e-mail,
 * taps the method's row, lets the caller fill method fields, and presses pay once the footer shows
 * the last step. webStep finds the web view of the 3-D Secure fragment. get, submit, next and find
 * read that page's HTML over plain HTTP, as a browser would. open then reports the chosen address
 * to the web view's client, and declinedInCart waits for the cart to be visible again and returns
 * its error.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test helper for the methods with a provider page: e-mail and method row in the cart, the pay button, and the person's browser. */
public final class PageRun {
    /** The app from its start. */
    public static AppRun start() {
        // Starts the app with 0 as AppRun.start's argument, like the tests that call AppRun.start
        // themselves.
        return AppRun.start(0);
    }

    /** Types the e-mail, taps the method's row and presses pay once the cart is ready. */
    public static void pay(AppRun app, ShoppingCartFragment f, PaymentMethodPresentationModel pm, Runnable fill) throws InterruptedException {
        ShoppingCartPresentationModel m = f.mShoppingCartPresentationModel;
        RecyclerView list = f.getView().findViewById(R.id.shopping_cart_list);
        app.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.findViewById(R.id.shopping_cart_email) != null;
        }, 60_000);
        ((EditText) list.findViewById(R.id.shopping_cart_email)).setText("anna.berg@example.com");
        app.until(() -> {
            // The method rows are near the top, so here the poll scrolls to 0 instead of the end.
            list.scrollToPosition(0);
            return Find.text(list, pm.getTitle()) != null;
        }, 60_000);
        ((View) Find.text(list, pm.getTitle()).getParent().getParent()).performClick();
        app.idle();
        // The fill step runs after the row tap and its idle, and before the wait for the footer.
        // Method fields that appear only after selection can therefore be filled here.
        fill.run();
        // The JUST_ONE_STEP footer state is taken as the cart being ready to pay.
        app.until(() -> m.mCurrentInfoState == InfoFooterData.JUST_ONE_STEP, 60_000);
        f.getView().findViewById(R.id.shopping_cart_conversion_button).performClick();
    }

    /** The web step's web view once it loads a page of the stand-in. */
    public static WebView webStep(AppRun app, MainActivity main) throws InterruptedException {
        WebView[] v = new WebView[1];
        app.until(() -> {
            Fragment s = main.getSupportFragmentManager().findFragmentByTag(Composition._3DS.name());
            // Until the fragment tagged _3DS exists and has a view, v stays null.
            v[0] = s == null || s.getView() == null ? null : Find.type(s.getView(), WebView.class);
            // String.valueOf turns a null URL into "null", which fails the "http" check instead of
            // throwing.
            return v[0] != null && String.valueOf(shadowOf(v[0]).getLastLoadedUrl()).startsWith("http");
        }, 60_000);
        return v[0];
    }

    /** Waits until the web step has sent the person back to the cart, and returns the error the cart is to show. */
    public static Object declinedInCart(AppRun app, MainActivity main) throws InterruptedException {
        app.until(() -> {
            Fragment c = main.getSupportFragmentManager().findFragmentByTag(Composition.SHOPPING_CART.name());
            // && binds tighter than ||, so this reads: the cart is visible, and either there is no
            // _3DS fragment or it is not visible.
            return c != null && c.isVisible() && main.getSupportFragmentManager().findFragmentByTag(Composition._3DS.name()) == null
                    || c != null && c.isVisible() && !main.getSupportFragmentManager().findFragmentByTag(Composition._3DS.name()).isVisible();
        }, 60_000);
        return ((ShoppingCartFragment) main.getSupportFragmentManager().findFragmentByTag(Composition.SHOPPING_CART.name()))
                .mShoppingCartPresentationModel.getBundle().getSerializable("ERROR");
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter matches only at the start of the input, so next() returns the
            // whole body in one token.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Submits the page's form with the fields ("name=value", as typed) and returns the answer. */
    public static String submit(String page, String... fields) throws Exception {
        // The fields are joined with "&" after the form's action, as typed and not URL-encoded.
        // For example, action "/bank" with "user=1" and "pin=2" gives "/bank?user=1&pin=2".
        return get(find(page, "action=\"([^\"]+)\"") + "?" + String.join("&", fields));
    }

    /** Where the page sends the browser on (its refresh), or the link with that id. */
    public static String next(String page, String linkId) {
        // With no id, the text is taken from "url=" to the next quote. For example,
        // content="0;url=/back?3dsError=true" yields "/back?3dsError=true".
        return find(page, linkId == null ? "url=([^\"]+)\"" : "id=\"" + linkId + "\" href=\"([^\"]+)\"");
    }

    /** The web view moves to the address: its client hears of it as from WebView. */
    public static void open(AppRun app, WebView v, String url) {
        // Only onPageStarted is called on the client; the web view itself loads nothing, so the
        // app reacts to the address alone.
        shadowOf(v).getWebViewClient().onPageStarted(v, url, null);
        app.idle();
    }

    static String find(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        // On no match, the error shows the pattern and the whole page to make the failure
        // readable.
        if (!m.find()) throw new AssertionError("not in page: " + regex + "\n" + page);
        // Returns the first capture group of the first match.
        return m.group(1);
    }
}
