// Stands in for the ticket-shop server's coupon, discount-card and payment-favourite services:
// coupons issued to customers, the discount cards of the customer account (KKMS register) and saved payment cards.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardValidationParameter;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.api.core.model.coupons.CustomerCouponCodeRequest;
import at.talrerix.ts.api.core.model.coupons.CustomerCouponsResponse;
import at.talrerix.ts.api.core.model.coupons.PdfResponse;
import at.talrerix.ts.api.core.model.discountcard.AddDiscountCardParameter;
import at.talrerix.ts.api.core.model.shoppingcart.DeletePaymentFavoriteRequest;
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorite;
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorites;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;

/**
 * Serves coupons, discount cards and saved payment cards. routes registers the handlers on a
 * Backend and stores this instance in the weak map ALL, which of reads, so routes must run before
 * the static helpers or of gives null. A coupon is looked up by its code with spaces removed. free
 * checks that it is still valid, has value left and has no owner, and the coupon is tied to an
 * account only through couponOwner. validateCard records each mergeable card number's domain card
 * in cardKinds. addDiscountCard requires that record, a Luhn-valid number, no earlier merge, and a
 * birth date and zip code that match any the profile holds; merge then appends the card to the
 * account's own passenger JSON.
 */
public final class Cards {
    static final Map<Backend, Cards> ALL = new WeakHashMap<>();

    final Backend b;
    /** Issued coupons by code, and the account each one is in (none while unassigned). */
    final Map<String, CustomerCoupon> coupons = new ConcurrentHashMap<>();
    final Map<String, String> couponOwner = new ConcurrentHashMap<>();
    final Map<String, List<PaymentFavorite>> favorites = new ConcurrentHashMap<>();
    /** Paid cards offered to be saved (Payments), by favourite number, and how long the offer shows after the payment. */
    final Map<String, PaymentFavorite> offered = new ConcurrentHashMap<>();
    static final int FAVORITE_SECONDS = 120;
    /** KKMS register: card number to the domain card it was validated as, and to the account it is merged into. */
    final Map<String, Integer> cardKinds = new ConcurrentHashMap<>();
    final Map<String, String> merged = new ConcurrentHashMap<>();

    Cards(Backend b) {
        this.b = b;
    }

    static void routes(Backend b) {
        Cards c = new Cards(b);
        synchronized (ALL) {
            ALL.put(b, c);
        }
        b.on("POST", "/api/coupons/v1/preview", r -> c.free(b.account(r), r.body(CustomerCouponCodeRequest.class).mCouponCode));
        b.on("POST", "/api/coupons/v1/customerAccount", r -> {
            Backend.Account a = b.account(r);
            CustomerCoupon cc = c.free(a, r.body(CustomerCouponCodeRequest.class).mCouponCode);
            c.couponOwner.put(cc.mCode, a.id);
            return cc;
        });
        b.on("GET", "/api/coupons/v1/customerAccount/active", r -> {
            Backend.Account a = b.account(r);
            CustomerCouponsResponse res = new CustomerCouponsResponse();
            res.mCustomerCoupons = new ArrayList<>();
            for (CustomerCoupon cc : c.coupons.values()) {
                if (a.id.equals(c.couponOwner.get(cc.mCode)) && cc.mValidTo.isAfterNow() && cc.getCurrentValue() > 0) res.mCustomerCoupons.add(cc);
            }
            return res;
        });
        b.on("DELETE", "/api/coupons/v1/customerAccount/{id}", r -> {
            c.couponOwner.remove(c.owned(b.account(r), r.p("id")).mCode);
            return Backend.OK;
        });
        b.on("GET", "/api/coupons/v1/customerAccount/{id}/pdf", r -> {
            CustomerCoupon cc = c.owned(b.account(r), r.p("id"));
            PdfResponse p = new PdfResponse();
            p.mEncoding = "base64";
            p.mFileName = "Gutschein_" + cc.mCode + ".pdf";
            p.mContent = Base64.getEncoder().encodeToString(pdf("Gutschein " + cc.mCode + "  EUR " + String.format(Locale.ROOT, "%.2f", cc.getCurrentValue())));
            return p;
        });

        b.on("GET", "/api/order/v2/shoppingCart/paymentFavorites", r -> {
            PaymentFavorites f = new PaymentFavorites();
            f.paymentFavorites = new ArrayList<>(c.favorites(b.account(r)));
            return f;
        });
        b.on("POST", "/api/order/v1/shoppingCart/paymentfavorites/{favoriteNumber}/delete", r -> {
            Backend.Account a = b.account(r);
            if (!a.password.equals(r.body(DeletePaymentFavoriteRequest.class).password)) throw new Backend.Fail(555, 16015, "Das Passwort ist falsch.");
            if (!c.favorites(a).removeIf(f -> f.favoriteNumber.equals(r.p("favoriteNumber"))))
                throw new Backend.Fail(404, 0, "Unbekannte Zahlungsart " + r.p("favoriteNumber"));
            return Backend.OK;
        });

        b.on("POST", "/api/userdata/v2/validateCard", r -> {
            b.session(r);
            DiscountCardValidationParameter p = r.body(DiscountCardValidationParameter.class);
            DiscountCard d = c.domainCard(p.cardId);
            if (d.numberRequired && !validNumber(p.cardNumber)) throw new Backend.Fail(555, 17001, "Die Kartennummer ist ungültig.");
            DiscountCard v = new DiscountCard(d);
            v.cardNumber = p.cardNumber;
            if (d.isMergeableIntoCustomerAccount) {
                c.cardKinds.putIfAbsent(p.cardNumber, d.cardId);
                v.isMergeableIntoCustomerAccount = b.find(r).user instanceof Backend.Account && !c.merged.containsKey(p.cardNumber);
            }
            return v;
        });
        b.on("POST", "/api/userdata/v1/addDiscountCard", r -> {
            Backend.Account a = b.account(r);
            AddDiscountCardParameter p = r.body(AddDiscountCardParameter.class);
            Integer kind = p.cardNumber == null ? null : c.cardKinds.get(p.cardNumber);
            if (kind == null || !validNumber(p.cardNumber)) throw new Backend.Fail(555, 17001, "Die Kartennummer ist ungültig.");
            if (c.merged.containsKey(p.cardNumber)) throw new Backend.Fail(555, 17002, "Die Karte ist bereits einem Kundenkonto zugeordnet.");
            if (empty(p.birthDate) || empty(p.zipCode) || !same(a.profile.birthDate, p.birthDate)
                    || !same(a.profile.address == null ? null : a.profile.address.zipCode, p.zipCode))
                throw new Backend.Fail(555, 17003, "Geburtsdatum oder Postleitzahl passen nicht zur Karte.");
            c.merge(a, p.cardNumber, kind, p.birthDate);
            return Backend.OK;
        });
    }

    /** The register's card of that number, valid for a year from today, into the account: its holder the account's person, born on the date given. */
    void merge(Backend.Account a, String number, int kind, String birthDate) {
        DiscountCard k = new DiscountCard(domainCard(kind));
        k.cardNumber = number;
        k.person = new PersonProfile();
        k.person.sex = a.profile.sex;
        k.person.titlePrefix = a.profile.titlePrefix;
        k.person.firstName = a.profile.firstName;
        k.person.lastName = a.profile.lastName;
        k.person.titleSuffix = a.profile.titleSuffix;
        k.person.birthDate = birthDate;
        k.numberRequired = false;
        k.isFromKkms = true;
        k.kkmsCardId = b.numbers.incrementAndGet();
        k.customerId = a.profile.customerNumber;
        k.validFrom = DateTime.now().withTimeAtStartOfDay().toString("yyyy-MM-dd");
        k.validTo = DateTime.now().withTimeAtStartOfDay().plusYears(1).toString("yyyy-MM-dd");
        k.mCardNavigation = DiscountCard.CARD_NAVIGATION_DISCOUNT_CARD;
        addToMe(a, k);
        merged.put(number, a.id);
    }

    static Cards of(Backend b) {
        synchronized (ALL) {
            return ALL.get(b);
        }
    }

    // Test-only: what the shop's other processes (voucher sale, card payment, card sale) leave in the server's state.

    /** A coupon of that value (euro), valid for a year, as the voucher sale issues it. */
    public static void issueCoupon(Backend b, String code, float value) {
        CustomerCoupon cc = new CustomerCoupon();
        cc.mCode = code;
        cc.mKdbId = b.numbers.incrementAndGet();
        cc.mType = CustomerCoupon.TYPE_MONETARY;
        cc.mCurrency = "EUR";
        cc.mCurrentValue = value;
        cc.mInitialValue = value;
        cc.mTitle = text("Wertgutschein");
        cc.mIssueDate = cc.mValidFrom = DateTime.now().withTimeAtStartOfDay();
        cc.mValidTo = cc.mIssueDate.plusYears(1);
        of(b).coupons.put(code, cc);
    }

    /** A credit card saved at a payment of that account. */
    public static void savePaymentCard(Backend b, String email, String brand, String lastDigits, int month, int year) {
        PaymentFavorite f = new PaymentFavorite();
        f.brand = brand;
        f.lastDigits = lastDigits;
        f.expirationMonth = month;
        f.expirationYear = year;
        f.expired = new DateTime(year, month, 1, 0, 0).plusMonths(1).isBeforeNow();
        f.favoriteNumber = String.valueOf(b.numbers.incrementAndGet());
        f.lastChangeDate = DateTime.now().toString("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Cards c = of(b);
        c.favorites(b.accounts.get(Backend.key(email))).add(f);
    }

    /** A discount card bought in the shop (native ticket-shop card of that order part), on the account's own passenger. */
    public static void sellDiscountCard(Backend b, String email, int domainCardId, String orderPartId) {
        Cards c = of(b);
        DiscountCard k = new DiscountCard(c.domainCard(domainCardId));
        k.numberRequired = false;
        k.cardNumber = String.valueOf(b.numbers.incrementAndGet());
        k.mOrderPartId = orderPartId;
        k.mIsNativeTsCard = true;
        k.mCardNavigation = DiscountCard.CARD_NAVIGATION_DISCOUNT_CARD_FROM_CARDS;
        c.addToMe(b.accounts.get(Backend.key(email)), k);
    }

    /** A card of the KKMS register merged into that account earlier (on another device). */
    public static void mergeDiscountCard(Backend b, String email, int domainCardId, String number) {
        Backend.Account a = b.accounts.get(Backend.key(email));
        of(b).merge(a, number, domainCardId, a.profile.birthDate);
    }

    /** A paid card the account has not saved (same brand and last digits): kept as offered, its favourite number; else null. */
    String offer(Backend.Account a, String number, String expiry) {
        PaymentFavorite f = new PaymentFavorite();
        f.brand = brand(number);
        f.lastDigits = number.substring(number.length() - 4);
        if (favorites(a).stream().anyMatch(s -> f.lastDigits.equals(s.lastDigits) && Objects.equals(f.brand, s.brand))) return null;
        f.expirationMonth = Integer.parseInt(expiry.substring(0, 2));
        f.expirationYear = 2000 + Integer.parseInt(expiry.substring(3));
        f.favoriteNumber = String.valueOf(b.numbers.incrementAndGet());
        offered.put(f.favoriteNumber, f);
        return f.favoriteNumber;
    }

    /** A card's brand by its number's first digit. */
    static String brand(String number) {
        return number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTERCARD" : number.startsWith("3") ? "AMEX" : null;
    }

    List<PaymentFavorite> favorites(Backend.Account a) {
        return favorites.computeIfAbsent(a.id, k -> new CopyOnWriteArrayList<>());
    }

    /** A coupon that can go into this account: issued, still valid, with value left, in no account yet. */
    CustomerCoupon free(Backend.Account a, String code) {
        CustomerCoupon cc = code == null ? null : coupons.get(code.replace(" ", "").trim());
        if (cc == null) throw new Backend.Fail(555, 18001, "Der Gutscheincode ist ungültig.");
        if (!cc.mValidTo.isAfterNow() || cc.getCurrentValue() <= 0) throw new Backend.Fail(555, 18002, "Der Gutschein ist nicht mehr gültig.");
        String owner = couponOwner.get(cc.mCode);
        if (owner != null) throw new Backend.Fail(555, 18003, a.id.equals(owner) ? "Der Gutschein ist bereits in Ihrem Kundenkonto."
                : "Der Gutschein ist bereits einem anderen Kundenkonto zugeordnet.");
        return cc;
    }

    CustomerCoupon owned(Backend.Account a, String kdbId) {
        for (CustomerCoupon cc : coupons.values()) {
            if (String.valueOf(cc.mKdbId).equals(kdbId) && a.id.equals(couponOwner.get(cc.mCode))) return cc;
        }
        throw new Backend.Fail(404, 0, "Kein Gutschein " + kdbId + " in diesem Kundenkonto.");
    }

    DiscountCard domainCard(Integer cardId) {
        for (JsonElement e : b.data.getAsJsonArray("cards")) {
            DiscountCard d = Backend.GSON.fromJson(e, DiscountCard.class);
            if (Objects.equals(d.cardId, cardId)) return d;
        }
        throw new Backend.Fail(555, 17000, "Unbekannte Ermäßigungskarte " + cardId + ".");
    }

    /** Adds the card to the account's own passenger ("me") of its remembered passengers. */
    void addToMe(Backend.Account a, DiscountCard k) {
        synchronized (a) {
            JsonArray list = JsonParser.parseString(a.passengers).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("me") && p.get("me").getAsBoolean()) {
                    if (!p.has("cards") || !p.get("cards").isJsonArray()) p.add("cards", new JsonArray());
                    p.getAsJsonArray("cards").add(Backend.GSON.toJsonTree(k));
                }
            }
            a.passengers = list.toString();
        }
    }

    /** A Vorteilscard number: 16 digits, issuer prefix 601480, Luhn check digit. */
    static boolean validNumber(String n) {
        if (n == null || !n.matches("601480\\d{10}")) return false;
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            int d = n.charAt(15 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean same(String known, String given) {
        return empty(known) || known.trim().equals(given.trim());
    }

    public static InternationalString text(String de) {
        InternationalString s = new InternationalString();
        InternationalString.LocalizedString l = new InternationalString.LocalizedString();
        l.setLocale(Locale.GERMAN);
        l.setValue(de);
        s.addLocalizedString(l);
        return s;
    }

    /** A one-page PDF with one line of text. */
    static byte[] pdf(String line) {
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>", null,
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        String content = "BT /F1 18 Tf 60 760 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET";
        objs[3] = "<</Length " + content.length() + ">>stream\n" + content + "\nendstream";
        StringBuilder out = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
