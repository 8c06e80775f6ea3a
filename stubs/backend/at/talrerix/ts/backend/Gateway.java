// Stands in for the card gateway the embedded payment SDK (de.evlabex.paymentsdk) talks to: the SDK registers the
// entered card (a zero-amount authorization signed by the server's init data) and gets a card token back; the charge itself
// is the server's pay call. Tests point the SDK's environment at Backend.url() (ElasticApiFactory.BASE_URLS).
package at.talrerix.ts.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class Gateway {
    static final String MERCHANT = "mobile-shop";

    /** The signed init data of a card payment (Payments' init answer for creditcard_wc). */
    static Map<String, String> initData(Backend b, String paymentId) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("request_time_stamp", DateTime.now(DateTimeZone.UTC).toString("yyyyMMddHHmmss"));
        d.put("request_id", paymentId);
        d.put("merchant_account_id", MERCHANT);
        d.put("requested_amount_currency", "EUR");
        d.put("request_signature", sign(d.get("request_time_stamp") + paymentId));
        d.put("ip_address", "127.0.0.1");
        d.put("notification_url_1", b.url() + Payments.WEB + "notify");
        return d;
    }

    static void routes(Backend b) {
        Map<String, JsonObject> payments = new ConcurrentHashMap<>();
        b.on("POST", "/engine/mobile/v2/paymentmethods", r -> {
            String id = tag(r.body, "request-id"), stamp = r.header("Request-Time-Stamp");
            if (id == null || !sign(stamp + id).equals(r.header("Request-Signature"))) throw new Backend.Fail(401, 0, "Signatur ungültig.");
            String error = PaymentPages.cardError(tag(r.body, "account-number"), month(tag(r.body, "expiration-month"))
                    + "/" + last2(tag(r.body, "expiration-year")), tag(r.body, "card-security-code"));
            JsonObject p = new JsonObject(), w = new JsonObject(), st = new JsonObject(), s = new JsonObject();
            p.addProperty("request-id", id);
            p.addProperty("transaction-id", "TX" + b.numbers.incrementAndGet());
            p.addProperty("transaction-type", "authorization-only");
            p.addProperty("transaction-state", error == null ? "success" : "failed");
            s.addProperty("code", error == null ? "201.0000" : "400.1000");
            s.addProperty("description", error == null ? "Die Karte wurde geprüft." : error);
            s.addProperty("severity", error == null ? "information" : "error");
            JsonArray list = new JsonArray();
            list.add(s);
            st.add("status", list);
            p.add("statuses", st);
            if (error == null) {
                String n = tag(r.body, "account-number");
                JsonObject t = new JsonObject();
                t.addProperty("token-id", "TK" + b.numbers.incrementAndGet());
                t.addProperty("masked-account-number", n.substring(0, 6) + "******" + n.substring(n.length() - 4));
                p.add("card-token", t);
            }
            payments.put(id, p);
            w.add("payment", p);
            return w;
        });
        b.on("GET", "/engine/mobile/v2/merchants/{merchant}/payments/search", r -> {
            JsonObject p = payments.get(String.valueOf(r.q("payment.request-id"))), w = new JsonObject();
            if (p == null) throw new Backend.Fail(404, 0, "Unbekannte Zahlung.");
            w.add("payment", p);
            return w;
        });
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    static String month(String m) {
        return m == null ? "" : m.length() == 1 ? "0" + m : m;
    }

    static String last2(String y) {
        return y == null || y.length() < 2 ? "" : y.substring(y.length() - 2);
    }

    /** The merchant's request signature as the server computes it for its init data. */
    static String sign(String text) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((MERCHANT + text).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(h);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
