// Stands in for the ticket-shop server's cart services: the visitor's cart (items priced by Offers)
// with its coupons (codes issued by Cards) and the cancellation insurance; coupons and insurance recompute the total.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.coupons.CustomerCoupon;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.shoppingcart.EditInfo;
import at.talrerix.ts.api.core.model.shoppingcart.Insurance;
import at.talrerix.ts.api.core.model.shoppingcart.SelectInsuranceRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartReview;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.AddCouponRequest;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.SelectCouponRequest;
import at.talrerix.ts.api.core.model.shoppingcart.coupon.ShoppingCartCoupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;

/**
 * Serves the visitor's cart on top of Offers.cart. Per-visitor Extras are held for each Backend in
 * a weak map, created on first use, and keep the coupons added by code and the insurance choice.
 * cart prices the insurance at 5 % of the ticket total and adds it when chosen. Each selected
 * coupon, in the order it was added, then covers up to its current value of what remains. For
 * example, a 30.00 total with insurance becomes 31.50, and a 20.00 coupon leaves 11.50 with a
 * subtotal of 31.50. Adding a coupon copies the issued coupon from Cards without setting an owner.
 */
public final class Cart {
    static final double INSURANCE_RATE = 0.05;

    /** A visitor's coupons in the cart and whether the insurance is chosen, by visitor id. */
    static final class Extras {
        final List<ShoppingCartCoupon> coupons = new CopyOnWriteArrayList<>();
        boolean insured;
    }

    static final Map<Backend, Map<String, Extras>> ALL = new WeakHashMap<>();

    /** The extras of each visitor's cart, by visitor id (placing an order takes the insurance along, Orders). */
    static Map<String, Extras> extras(Backend b) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(b, k -> new ConcurrentHashMap<>());
        }
    }

    static void routes(Backend b) {
        Map<String, Extras> extras = extras(b);
        b.on("GET", "/api/shoppingCart/v1", r -> cart(b, extras, b.session(r).user));
        b.on("GET", "/api/order/v2/shoppingCart/reviewed", r -> {
            Backend.Visitor u = b.session(r).user;
            ShoppingCartResponse c = cart(b, extras, u);
            List<String> ids = r.query.getOrDefault("orderPartIds[]", Collections.emptyList());
            ShoppingCartReview v = new ShoppingCartReview();
            v.orderItems = new ArrayList<>();
            for (ShoppingCartOrderItem o : c.orderItems) if (ids.contains(o.id)) v.orderItems.add(o);
            v.price = c.price;
            v.lastChangeDate = c.lastChangeDate;
            v.coupons = c.coupons;
            v.insurance = c.insurance;
            v.paymentMethods = c.paymentMethods;
            return v;
        });
        b.on("DELETE", "/api/order/v4/shoppingCart", r -> {
            Backend.Visitor u = b.session(r).user;
            if (!u.cart.remove(item(u, r.q("itemId")))) throw new Backend.Fail(555, 10030, "Unbekannter Auftragsteil " + r.q("itemId"));
            return Backend.OK;
        });
        b.on("GET", "/api/order/v1/editInfo", r -> {
            Offers.Item i = item(b.session(r).user, r.q("itemId"));
            EditInfo e = new EditInfo();
            e.connection = i.connection;
            e.route = Shop.route(b, i.selection);
            e.selection = i.selection;
            e.passengers = i.passengers;
            e.orderItemData = new EditInfo.OrderItemData();
            e.orderItemData.id = i.id;
            e.orderItemData.price = Offers.price(i.price);
            return e;
        });
        b.on("POST", "/api/shoppingcart/v1/coupon", r -> {
            Extras x = extras.computeIfAbsent(b.session(r).user.id, k -> new Extras());
            String code = r.body(AddCouponRequest.class).mCode;
            CustomerCoupon cc = code == null ? null : Cards.of(b).coupons.get(code.replace(" ", "").trim());
            if (cc == null) throw new Backend.Fail(555, 10047, "Der Gutscheincode ist ungültig.");
            if (!cc.mValidTo.isAfterNow() || cc.getCurrentValue() <= 0) throw new Backend.Fail(555, 10051, "Der Gutschein ist nicht mehr gültig.");
            for (ShoppingCartCoupon c : x.coupons) {
                if (c.mCode.equals(cc.mCode)) throw new Backend.Fail(555, 10043, "Der Gutschein ist bereits im Warenkorb.");
            }
            ShoppingCartCoupon c = new ShoppingCartCoupon();
            c.mId = String.valueOf(cc.mKdbId);
            c.mCode = cc.mCode;
            c.mType = cc.mType;
            c.mCurrency = cc.mCurrency;
            c.mCurrentValue = cc.mCurrentValue;
            c.mInitialValue = cc.mInitialValue;
            c.mSelected = c.mRedeemable = true;
            c.mLastCheckedDate = DateTime.now();
            x.coupons.add(c);
            return Backend.OK;
        });
        b.on("PUT", "/api/shoppingcart/v1/coupon", r -> {
            SelectCouponRequest q = r.body(SelectCouponRequest.class);
            coupon(extras, b.session(r).user, q.mId).mSelected = q.mSelected;
            return Backend.OK;
        });
        b.on("DELETE", "/api/shoppingcart/v1/coupon", r -> {
            Backend.Visitor u = b.session(r).user;
            extras.get(u.id).coupons.remove(coupon(extras, u, r.q("couponId")));
            return Backend.OK;
        });
        b.on("PATCH", "/api/shoppingcart/v1/insurance", r -> {
            SelectInsuranceRequest q = r.body(SelectInsuranceRequest.class);
            extras.computeIfAbsent(b.session(r).user.id, k -> new Extras()).insured = q.mSelected;
            return Backend.OK;
        });
    }

    static Offers.Item item(Backend.Visitor u, String id) {
        Offers.Item i = id == null ? null : Offers.find(u, id);
        if (i == null) throw new Backend.Fail(555, 10030, "Unbekannter Auftragsteil " + id);
        return i;
    }

    static ShoppingCartCoupon coupon(Map<String, Extras> extras, Backend.Visitor u, String id) {
        Extras x = extras.get(u.id);
        for (ShoppingCartCoupon c : x == null ? Collections.<ShoppingCartCoupon>emptyList() : x.coupons) if (c.mId.equals(id)) return c;
        throw new Backend.Fail(555, 10047, "Der Gutschein ist nicht im Warenkorb.");
    }

    /**
     * The cart of Offers with the insurance (5 % of the tickets) and the coupons: selected coupons pay the rest in the
     * order they were added, each up to its value; the total is what remains, the subtotal what it was before.
     */
    static ShoppingCartResponse cart(Backend b, Map<String, Extras> extras, Backend.Visitor u) {
        ShoppingCartResponse c = Offers.cart(b, u);
        Extras x = extras.computeIfAbsent(u.id, k -> new Extras());
        double rest = c.price.total;
        if (!c.orderItems.isEmpty()) {
            c.insurance = new Insurance();
            c.insurance.type = Insurance.TYPE_CANCEL;
            c.insurance.price = (float) Offers.round(rest * INSURANCE_RATE);
            c.insurance.selected = x.insured;
            c.insurance.title = Offers.text("Stornoversicherung");
            c.insurance.linkText = Offers.text("Versicherungsbedingungen");
            c.insurance.link = Offers.text("https://www.europaeische.at/reiseversicherung/storno");
            c.insurance.orderItemIds = new ArrayList<>();
            for (ShoppingCartOrderItem o : c.orderItems) c.insurance.orderItemIds.add(o.id);
            if (x.insured) rest = Offers.round(rest + c.insurance.price);
        }
        double sub = rest;
        for (ShoppingCartCoupon k : x.coupons) {
            k.mUsedValue = k.mSelected ? (float) Math.min(k.getCurrentValue(), rest) : 0;
            k.mUsed = k.mUsedValue > 0;
            rest = Offers.round(rest - k.mUsedValue);
        }
        c.price = Offers.price(rest);
        if (rest != sub) c.price.mSubTotal = sub;
        c.isZeroPrice = rest == 0;
        c.couponsEnabled = c.sapBillAvailable = true;
        c.returnJourney = ReturnJourney.outward(u) != null;
        PaymentMethods.offer(c, u);
        c.coupons = new ArrayList<>(x.coupons);
        return c;
    }

    // Test-only: what the shop's offers screen leaves in the server's state.

    /**
     * A standard ticket from one station to another tomorrow morning for the passengers (JSON list), put into the
     * cart of the visitor or account with that user id as POST /api/order/v5/shoppingCart does; returns its item id.
     */
    public static String addTicket(Backend b, String userId, String from, String to, String passengers) {
        return addTicket(b, userId, from, to, passengers, 1);
    }

    /** The same for the morning train the given number of days from today (negative: a past journey). */
    public static String addTicket(Backend b, String userId, String from, String to, String passengers, int days) {
        Backend.Visitor u = b.visitors.get(userId);
        for (Backend.Account a : b.accounts.values()) if (a.id.equals(userId)) u = a;
        Selection s = new Selection();
        s.connectionId = b.timetable.connection(b.timetable.search(from, 1).get(0), b.timetable.search(to, 1).get(0),
                DateTime.now().withTimeAtStartOfDay().plusDays(days).plusHours(8), 90).id;
        s.offerId = "O1";
        Offers.Item i = Offers.item(b, s, passengers);
        u.cart.add(i);
        return i.id;
    }
}
