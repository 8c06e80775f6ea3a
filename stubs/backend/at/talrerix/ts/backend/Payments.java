// Stands in for the ticket-shop server's payment services: a payment is started for the cart (init) and
// settled (pay), at once or after the customer's web step (3-D Secure of the card, the bank's page). Billing rule: every
// payment is declined unless a test calls Backend.setPaymentsPaid(true); a paid one turns the cart into an order, and a card
// paid on the hosted page that the customer account has not saved is offered as a payment favourite.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Started payments live in a map local to routes, so only these handlers see them. Init checks the
 * cart, records a Payment, and marks it six when the cart offers creditcard_six. On a first call
 * without authorization, pay sends web-step methods to PaymentPages and PayPal to its checkout. On
 * the authorized call it needs a web step to be confirmed and paymentsPaid to be set before it
 * places the order through Orders; other methods settle at once. The GET web-step route settles
 * and removes non-six payments itself, while a six payment stays until pay takes its card from
 * PaymentPages.CARDS.
 */
public final class Payments {
    static final String WEB = "payment/v1/web/";
    /** Pay methods the server settles only after the customer's web step. */
    static final List<String> WEB_STEP = Arrays.asList("CREDITCARD_WC", "EPS_WC", "SOFORT", "BANKACCOUNT");
    static final String[][] EPS_BANKS = {{"BAWATWW", "BAWAG P.S.K."}, {"GIBAATWW", "Erste Bank und Sparkassen"},
            {"RZBAATWW", "Raiffeisen Bankengruppe"}};

    /** A started payment; six: the card page of the hosted provider, confirmed: its web step passed. */
    static final class Payment {
        final String id, transaction, method;
        final Backend.Visitor user;
        boolean six, confirmed;
        String email;

        Payment(String id, String transaction, String method, Backend.Visitor user) {
            this.id = id;
            this.transaction = transaction;
            this.method = method;
            this.user = user;
        }
    }

    static void routes(Backend b) {
        Map<String, Payment> payments = new ConcurrentHashMap<>();
        b.on("POST", "/api/payment/v1/init", r -> {
            InitPaymentRequest q = r.body(InitPaymentRequest.class);
            ShoppingCartResponse c = cart(b, r, q.orderId);
            if (q.paymentMethod == null) throw new Backend.Fail(555, 13101, "Bitte wählen Sie eine Zahlungsart.");
            Payment p = new Payment("P" + b.numbers.incrementAndGet(), "T" + b.numbers.incrementAndGet(), q.paymentMethod.name(), b.session(r).user);
            p.six = q.paymentMethod == InitPaymentRequest.PaymentMethod.CREDITCARD_WC && offers(c, "creditcard_six");
            payments.put(p.id, p);
            InitPaymentResponse res = new InitPaymentResponse();
            res.paymentId = p.id;
            res.transactionNumber = p.transaction;
            if (q.paymentMethod == InitPaymentRequest.PaymentMethod.CREDITCARD_WC && !p.six) res.initData = Gateway.initData(b, p.id);
            if (q.paymentMethod == InitPaymentRequest.PaymentMethod.EPS_WC) {
                res.epsBanks = new ArrayList<>();
                for (String[] k : EPS_BANKS) {
                    InitPaymentResponse.EpsBank e = new InitPaymentResponse.EpsBank();
                    e.id = k[0];
                    e.name = k[1];
                    res.epsBanks.add(e);
                }
            }
            return res;
        });
        b.on("POST", "/api/payment/v1/pay", r -> {
            ShoppingCartPayRequest q = r.body(ShoppingCartPayRequest.class);
            ShoppingCartResponse c = cart(b, r, q.orderId);
            Backend.Visitor u = b.session(r).user;
            if (q.orderId == null) throw new Backend.Fail(555, 13102, "Der Warenkorb fehlt.");
            if (q.amount != null && Math.abs(q.amount - c.price.total) > 0.005)
                throw new Backend.Fail(555, 13103, "Der Betrag stimmt nicht mit dem Warenkorb überein.");
            ShoppingCartPayRequest.ShoppingCartPayment m = q.payment;
            Payment p = m == null || m.paymentId == null ? null : payments.get(m.paymentId);
            if (m != null && m.paymentId != null && (p == null || p.user != u)) throw new Backend.Fail(555, 13104, "Unbekannte Zahlung.");
            ShoppingCartPayResponse res = new ShoppingCartPayResponse();
            if (p != null && WEB_STEP.contains(m.method)) {
                if (!Boolean.TRUE.equals(m.authorized)) {
                    p.email = q.email;
                    res.orderId = c.id;
                    res.transactionNumber = p.transaction;
                    res.redirectUrl = PaymentPages.page(b, p.id, p.six ? "SIX" : m.method, m.bankId, b.url() + WEB + p.id);
                    return res;
                }
                if (!p.confirmed) throw declined();
            }
            if (p != null && "PAYPAL".equals(m.method) && !Boolean.TRUE.equals(m.authorized)) return PaymentPages.paypal(res, c.id, p.id);
            if (!b.paymentsPaid) throw declined();
            if (p != null) payments.remove(p.id);
            String[] card = p != null && p.six ? PaymentPages.CARDS.remove(p.id) : null;
            res.orderId = Orders.place(b, u, m != null ? m.method : null, card != null ? card[0] : m != null ? m.cardNumber : null, q.email);
            res.transactionNumber = p != null ? p.transaction : "T" + b.numbers.incrementAndGet();
            // a card the account has not saved yet is offered to be saved as a favourite
            String favorite = card != null && u instanceof Backend.Account ? Cards.of(b).offer((Backend.Account) u, card[0], card[1]) : null;
            if (favorite != null) res.setNewFavorite(favorite, "CREDITCARD", Cards.FAVORITE_SECONDS);
            return res;
        });
        // the customer's web step, opened in the app's web view; it sends the web view back to a return address
        b.on("GET", "/" + WEB + "return", r -> page("Zahlung beendet.", null));
        b.on("GET", "/" + WEB + "return/{orderId}", r -> page("Zahlung erfolgreich.", null));
        b.on("GET", "/" + WEB + "{paymentId}", r -> {
            Payment p = payments.get(r.p("paymentId"));
            if (p == null || p.confirmed) throw new Backend.Fail(404, 0, "Unbekannte Zahlung " + r.p("paymentId"));
            String back = b.url() + WEB + "return", ids = "PID=" + p.id + "&RID=R" + b.numbers.incrementAndGet(), to;
            if (p.six) {
                p.confirmed = b.paymentsPaid;
                to = back + "?paymentmethod=creditcard&paymentprovider=six&" + (p.confirmed ? "success=true&" : "error=true&") + ids;
            } else if (b.paymentsPaid) {
                to = back + "/" + Orders.place(b, p.user, p.method, null, p.email) + "?payment3dsSuccess=true&TID=" + p.transaction + "&" + ids;
            } else {
                to = back + (p.method.equals("CREDITCARD_WC") ? "?3dsError=true&" : "?error=true&BRAND=" + p.method + "&") + ids;
            }
            if (!p.six) payments.remove(p.id);
            return page("Weiterleitung ...", to);
        });
    }

    /** The caller's cart as GET /api/shoppingCart/v1 answers it; the order id a request names must be that cart's. */
    static ShoppingCartResponse cart(Backend b, Backend.Req r, String orderId) throws Exception {
        ShoppingCartResponse c = (ShoppingCartResponse) b.match(r, "GET", "/api/shoppingCart/v1".split("/")).handler.on(r);
        if (c.orderItems.isEmpty()) throw new Backend.Fail(555, 13100, "Der Warenkorb ist leer.");
        if (orderId != null && !orderId.equals(c.id)) throw new Backend.Fail(555, 13105, "Der Warenkorb hat sich geändert.");
        return c;
    }

    static boolean offers(ShoppingCartResponse c, String method) {
        if (c.paymentMethods != null) for (ShoppingCartResponse.PaymentMethod m : c.paymentMethods) if (method.equals(m.getName())) return true;
        return false;
    }

    static Backend.Fail declined() {
        Backend.Fail f = new Backend.Fail(555, 13110, "Die Zahlung wurde abgelehnt. Bitte wählen Sie eine andere Zahlungsart.");
        f.options = new JsonObject();
        f.options.addProperty("showErrorBubble", true);
        return f;
    }

    static String page(String text, String to) {
        return "<html><head>" + (to == null ? "" : "<meta http-equiv=\"refresh\" content=\"0; url=" + to + "\">")
                + "</head><body><p>" + text + "</p></body></html>";
    }
}
