// Stands in for the payment providers' web pages: the hosted credit-card page (provider Six), the
// EPS and SOFORT bank pages and PayPal's checkout. The card and bank pages hand over to the server's web step (Payments),
// which settles and sends the web view back; PayPal's checkout sends the browser back to the app (ticketshop-ivb://paypalxo).
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.YearMonth;

/**
 * Payments.pay calls page() to record a waiting step in STEPS and send the app to one of these
 * routes. The card or bank form then checks its input and, once it is valid, removes the step and
 * redirects to the stored web-step address; the card route also keeps the number and expiry in
 * CARDS for Payments to take when it settles. A step that was removed, or never recorded, makes
 * its routes answer 404. The PayPal routes keep no state: checkoutnow only builds the approve and
 * cancel links back to the given redirect_uri.
 */
public final class PaymentPages {
    /** The shop's card provider as its configuration sets it ("six": card payments through the hosted page). */
    static volatile String cardProvider;
    /** Payments waiting on a provider page: payment id to {kind, bank, address of the server's web step}. */
    static final Map<String, String[]> STEPS = new ConcurrentHashMap<>();
    /** The card entered on the hosted page: payment id to {number, expiry MM/YY}, read when the payment is settled. */
    static final Map<String, String[]> CARDS = new ConcurrentHashMap<>();

    // Test-only: the shop's configuration.
    public static void setCardProvider(String provider) {
        cardProvider = provider;
    }

    /** The address the first pay call answers: the provider's page for SIX, EPS_WC and BANKACCOUNT, else the web step. */
    static String page(Backend b, String pid, String kind, String bank, String web) {
        if (!kind.equals("SIX") && !kind.equals("EPS_WC") && !kind.equals("BANKACCOUNT")) return web;
        STEPS.put(pid, new String[] {kind, bank, web});
        return b.url() + "payment/pages/" + (kind.equals("SIX") ? "card/" : "bank/") + pid;
    }

    /** The first PayPal pay call: the checkout token (the payment id) that opens PayPal's checkout. */
    static ShoppingCartPayResponse paypal(ShoppingCartPayResponse res, String orderId, String pid) {
        res.orderId = orderId;
        res.authenticationInput = "EC-" + pid;
        return res;
    }

    static void routes(Backend b) {
        b.on("GET", "/payment/pages/card/{id}", r -> card(b, r.p("id"), ""));
        b.on("GET", "/payment/pages/card/{id}/enter", r -> {
            String[] s = step(r.p("id"));
            String error = cardError(r.q("number"), r.q("expiry"), r.q("cvc"));
            if (error != null) return card(b, r.p("id"), "<p id=\"error\">" + error + "</p>");
            STEPS.remove(r.p("id"));
            CARDS.put(r.p("id"), new String[] {r.q("number").replace(" ", ""), r.q("expiry")});
            return go(s[2]);
        });
        b.on("GET", "/payment/pages/bank/{id}", r -> {
            String[] s = step(r.p("id"));
            return page(s[0].equals("EPS_WC") ? "eps Online-Überweisung " + bank(s[1]) : "SOFORT Überweisung",
                    "<form action=\"" + b.url() + "payment/pages/bank/" + r.p("id") + "/confirm\"><input name=\"user\">"
                    + "<input name=\"pin\" type=\"password\"><button type=\"submit\">Zahlung freigeben</button></form><a id=\"cancel\" href=\""
                    + b.url() + Payments.WEB + "return?cancel=true&PID=" + r.p("id") + "\">Abbrechen</a>");
        });
        b.on("GET", "/payment/pages/bank/{id}/confirm", r -> {
            String[] s = step(r.p("id"));
            if (r.q("user") == null || r.q("user").trim().isEmpty() || r.q("pin") == null || r.q("pin").isEmpty())
                return page("Anmeldung", "<p id=\"error\">Verfügernummer und PIN eingeben.</p>");
            STEPS.remove(r.p("id"));
            return go(s[2]);
        });
        b.on("GET", "/checkoutnow", r -> {
            String to = r.q("redirect_uri") + "?token=" + r.q("token") + "&return_uri=" + enc(b.url() + "payment/pages/paypal/return?");
            return page("PayPal", "<a id=\"approve\" href=\"" + to + enc("success=true") + "\">Zustimmen und zahlen</a><a id=\"cancel\" href=\""
                    + to + enc("cancel=true") + "\">Abbrechen</a>");
        });
        b.on("GET", "/payment/pages/paypal/return", r -> page("PayPal", "<p>Zurück zum Ticketshop</p>"));
    }

    static String[] step(String id) {
        String[] s = id == null ? null : STEPS.get(id);
        if (s == null) throw new Backend.Fail(404, 0, "Die Zahlung ist abgelaufen.");
        return s;
    }

    static String bank(String id) {
        for (String[] k : Payments.EPS_BANKS) if (k[0].equals(id)) return k[1];
        return "";
    }

    /** The hosted card form; its entries are checked as the provider does: number (Luhn), expiry MM/YY not past, CVC. */
    static String card(Backend b, String id, String error) {
        step(id);
        return page("Kreditkarte", error + "<form action=\"" + b.url() + "payment/pages/card/" + id + "/enter\"><input name=\"number\">"
                + "<input name=\"expiry\" placeholder=\"MM/JJ\"><input name=\"cvc\"><button type=\"submit\">Bezahlen</button></form>"
                + "<a id=\"cancel\" href=\"" + b.url() + Payments.WEB + "return?paymentmethod=creditcard&paymentprovider=six&cancel=true&PID="
                + id + "\">Abbrechen</a>");
    }

    static String cardError(String number, String expiry, String cvc) {
        String n = number == null ? "" : number.replace(" ", "");
        int sum = 0;
        for (int i = 0; i < n.length() && n.matches("\\d{13,19}"); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        if (!n.matches("\\d{13,19}") || sum % 10 != 0) return "Kartennummer ungültig.";
        if (expiry == null || !expiry.matches("(0[1-9]|1[0-2])/\\d\\d") || new YearMonth(2000 + Integer.parseInt(expiry.substring(3)),
                Integer.parseInt(expiry.substring(0, 2))).isBefore(YearMonth.now())) return "Ablaufdatum ungültig.";
        return cvc == null || !cvc.matches("\\d{3,4}") ? "Prüfziffer ungültig." : null;
    }

    /** The page that sends the browser on (the provider's redirect). */
    static String go(String to) {
        return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + to + "\"></head></html>";
    }

    static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
