// Stands in for the ticket-shop server's after-sales services on bought tickets, reading the orders
// of Orders: PDFs of tickets and coupons, acquiring a ticket anew, punching trips of multi-trip tickets, cancelling
// with refund, renewing a card and ending its subscription.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.TariffsResponse;
import at.talrerix.ts.api.core.model.cardrenewal.CardRenewalRequest;
import at.talrerix.ts.api.core.model.cardrenewal.CardRenewalResponse;
import at.talrerix.ts.api.core.model.cardrenewal.CardSubscriptionRequest;
import at.talrerix.ts.api.core.model.coupons.PdfResponse;
import at.talrerix.ts.api.core.model.multiplierTicket.TicketPunchRequest;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.CancelInfoResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.api.core.model.postcheckout.RevertTicketsResponse;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.api.core.model.shoppingcart.CancelRequest;
import at.talrerix.ts.api.core.model.shoppingcart.CancelResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;

public final class Tickets {
    static final Map<Backend, Tickets> ALL = new WeakHashMap<>();
    /** A punched trip is active this long, then used; cancelling costs this share of the price. */
    static final int ACTIVE_MINUTES = 90, RENEWABLE_DAYS = 30;
    static final double CANCEL_RATE = 0.1;

    /** What a bought part is beyond a single ticket: a multi-trip ticket (trips > 0, its punches) or a card. */
    static final class Extra {
        int trips;
        final List<DateTime> punches = new CopyOnWriteArrayList<>();
        DateTime cardEnd;
        boolean subscribed;
    }

    final Map<String, Extra> extras = new ConcurrentHashMap<>();
    final Backend b;

    Tickets(Backend b) {
        this.b = b;
    }

    static Tickets of(Backend b) {
        synchronized (ALL) {
            return ALL.computeIfAbsent(b, Tickets::new);
        }
    }

    static void routes(Backend b) {
        Tickets t = of(b);
        Orders o = Orders.of(b);
        b.on("GET", "/api/order/v2/pdf", r -> {
            List<String> lines = new ArrayList<>();
            Orders.Order in = o.insured(b.session(r).user, r.q("orderPartIds[]"));
            if (in != null) {
                // the insurance's confirmation: its policy, premium and the tickets it covers
                lines.add("Stornoversicherung - Polizze " + in.insurance);
                lines.add(String.format(java.util.Locale.ROOT, "Bestellung %s, Praemie EUR %.2f", in.id, in.insured));
                for (Orders.Part p : in.parts) lines.add("Versichert: " + p.item.title + " - Buchungscode " + p.bookingCode);
                return pdf("insurance_" + in.insurance + ".pdf", lines);
            }
            for (Orders.Part p : o.parts(b.session(r).user, r)) {
                if (p.state != OrderState.BOOKED || p.acquisition != AcquisitionInfo.AcquisitionType.PDF)
                    throw new Backend.Fail(555, 10073, "Für dieses Ticket gibt es kein PDF.");
                lines.addAll(t.lines(p));
            }
            return pdf("ticket_" + r.query.get("orderPartIds[]").get(0) + ".pdf", lines);
        });
        b.on("GET", "/api/coupons/v1/orderpart/pdf", r -> {
            List<String> lines = new ArrayList<>();
            for (Orders.Part p : o.parts(b.session(r).user, r)) lines.addAll(t.lines(p));
            return pdf("coupon.pdf", lines);
        });
        b.on("DELETE", "/api/order/v1/orderparts/tickets", r -> {
            Backend.Visitor u = b.session(r).user;
            String m = r.q("reacquireWithMethod");
            if (!"NONE".equals(m) && !Orders.METHODS.contains(m)) throw new Backend.Fail(400, 0, "Unbekannte Abholart " + m);
            String code = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode()) % 900000);
            RevertTicketsResponse res = new RevertTicketsResponse();
            res.reversedOrderParts = new ArrayList<>();
            res.failedOrderParts = new ArrayList<>();
            for (String id : r.query.getOrDefault("orderPartIds", Collections.emptyList())) {
                Orders.Part p = o.parts.get(id);
                if (p == null || p.order.user != u || !t.reversible(p)) {
                    RevertTicketsResponse.ReverseAcquisitionResponse_FailedOrderParts f = new RevertTicketsResponse.ReverseAcquisitionResponse_FailedOrderParts();
                    f.id = id;
                    f.error = new RevertTicketsResponse.RevertError();
                    f.error.code = 10075;
                    f.error.message = "Dieses Ticket kann nicht anders abgeholt werden.";
                    res.failedOrderParts.add(f);
                    continue;
                }
                // the ticket loses its acquisition; PDF and ticket-machine code are issued anew at once, a mobile ticket is fetched by the device
                p.acquisition = null;
                p.deviceId = p.deviceType = p.depCode = null;
                if (!"NONE".equals(m) && !"MOBILE".equals(m)) o.acquire(p, AcquisitionInfo.AcquisitionType.valueOf(m));
                if ("DEP_CODE".equals(m)) p.depCode = code;
                RevertTicketsResponse.ReverseAcquisitionResponse_ReversedOrderParts d = new RevertTicketsResponse.ReverseAcquisitionResponse_ReversedOrderParts();
                d.id = id;
                res.reversedOrderParts.add(d);
            }
            return res;
        });
        b.on("POST", "/api/order/v1/{orderpartid}/ticketpunch", r -> {
            Orders.Part p = o.part(b.session(r).user, r.p("orderpartid"));
            TicketPunchRequest q = r.body(TicketPunchRequest.class);
            Extra x = t.extras.get(p.id);
            if (x == null || x.trips == 0) throw new Backend.Fail(555, 10080, "Das Ticket ist keine Mehrfahrtenkarte.");
            if (q.deviceId == null) throw new Backend.Fail(400, 0, "Gerätekennung fehlt.");
            if (x.punches.size() >= x.trips) throw new Backend.Fail(555, 10081, "Auf dieser Karte sind keine Fahrten mehr übrig.");
            if (q.index != x.punches.size() + 1) throw new Backend.Fail(555, 10082, "Diese Fahrt wurde bereits entwertet.");
            if (p.acquisition == AcquisitionInfo.AcquisitionType.MOBILE && !q.deviceId.equals(p.deviceId))
                throw new Backend.Fail(555, 10070, "Das Ticket wurde bereits auf einem anderen Gerät abgeholt.");
            o.acquire(p, AcquisitionInfo.AcquisitionType.MOBILE);
            p.deviceId = q.deviceId;
            p.deviceType = q.deviceType;
            DateTime now = DateTime.now();
            x.punches.add(now);
            DeviceTicket d = o.deviceTicket(p);
            d.deviceTicketId = "DT" + p.id + "-" + q.index;
            d.validFrom = Timetable.TIME.print(now);
            d.validTo = Timetable.TIME.print(now.plusMinutes(ACTIVE_MINUTES));
            d.position = q.index - 1;
            Signing.sign(d, p.deviceId, p.deviceType); // signed anew over the trip's id and validity
            return d;
        });
        b.on("GET", "/api/order/v7/orderparts/{orderpartId}/cancelInfo", r -> {
            Orders.Part p = o.part(b.session(r).user, r.p("orderpartId"));
            OrderItem i = o.item(p);
            if (!i.cancellationPossible) throw new Backend.Fail(555, 10090, "Das Ticket kann nicht mehr storniert werden.");
            CancelInfoResponse c = new CancelInfoResponse();
            c.orderItems = Collections.singletonList(i);
            c.cancellationAmounts = i.cancellationAmounts;
            c.email = Orders.email(p.order);
            c.payment = new PostPaymentOverview.OverviewPayment();
            c.payment.method = Orders.method(p.order.method);
            c.payment.amount = (float) p.item.price;
            c.mRefund = new CancelInfoResponse.Refund();
            c.mRefund.mMethod = c.payment.method;
            String card = p.order.card == null ? null : p.order.card.replaceAll("\\D", "");
            if (card != null && card.length() >= 4) {
                c.mRefund.mBrand = Cards.brand(card);
                c.mRefund.mCardNumber = "**** " + card.substring(card.length() - 4);
            }
            return c;
        });
        b.on("POST", "/api/order/v1/orderparts/{orderpartId}/cancel", r -> {
            Orders.Part p = o.part(b.session(r).user, r.p("orderpartId"));
            OrderItem i = o.item(p);
            CancelRequest q = r.body(CancelRequest.class);
            if (!i.cancellationPossible) throw new Backend.Fail(555, 10090, "Das Ticket kann nicht mehr storniert werden.");
            if (q.returnAmount == null || Math.abs(q.returnAmount - i.cancellationAmounts.returnAmountTotal) > 0.001)
                throw new Backend.Fail(555, 10091, "Der Erstattungsbetrag hat sich geändert. Bitte laden Sie die Stornierung neu.");
            p.state = OrderState.CANCELLED;
            CancelResponse c = new CancelResponse();
            c.cancelOrderId = p.order.id;
            return c;
        });
        b.on("POST", "/api/offer/v1/renewalEntrypoint", r -> {
            Backend.Visitor u = b.session(r).user;
            String code = r.body(CardRenewalRequest.class).cardToRenew;
            for (Orders.Part p : o.parts(u)) {
                Extra x = t.extras.get(p.id);
                if (!p.bookingCode.equals(code) || x == null || x.cardEnd == null) continue;
                if (p.state != OrderState.BOOKED || x.subscribed || !renewable(x)) throw new Backend.Fail(555, 10095, "Die Karte kann derzeit nicht verlängert werden.");
                CardRenewalResponse c = new CardRenewalResponse();
                c.entryPoint = new EntryPoint();
                c.entryPoint.id = "card";
                c.entryPoint.title = Entry.title(p.item.title);
                c.entryPoint.passengerMandatory = true;
                c.entryPoint.dateMandatory = EntryPoint.DateMandatoryEnum.DATE;
                c.selection = new Selection();
                c.selection.entrypointId = c.entryPoint.id;
                c.selection.routeId = p.item.selection.routeId; // the next card on the renewed card's route, of its kind
                c.selection.offerId = p.item.selection.offerId;
                c.nextCardValidFrom = x.cardEnd.plusMillis(1);
                return c;
            }
            throw new Backend.Fail(555, 10094, "Unbekannte Karte " + code);
        });
        b.on("POST", "/api/cards/v1/subscription/{orderPartId}", r -> {
            Orders.Part p = o.part(b.session(r).user, r.p("orderPartId"));
            Extra x = t.extras.get(p.id);
            if (x == null || x.cardEnd == null || !x.subscribed) throw new Backend.Fail(555, 10096, "Für diese Karte gibt es kein Abo.");
            x.subscribed = Boolean.parseBoolean(r.body(CardSubscriptionRequest.class).active);
            return Backend.OK;
        });
    }

    /** A bought route offer (Shop.ROUTE_OFFERS): a week's card or a month's card on subscription from its start (Offers.from), or a multi-trip ticket. */
    void bought(Orders.Part p) {
        Selection s = p.item.selection;
        if (s == null || s.connectionId != null || s.routeId == null) return;
        Extra x = new Extra();
        if ("O3".equals(s.offerId)) x.trips = Shop.TRIPS;
        else x.cardEnd = Offers.validTo(p.item, p.order.time);
        x.subscribed = "O2".equals(s.offerId);
        extras.put(p.id, x);
    }

    /** The start of the card following the card of that booking code (its renewal), null for none. */
    DateTime next(String code) {
        for (Orders.Part p : Orders.of(b).parts.values()) if (p.bookingCode.equals(code)) return extras.get(p.id).cardEnd.plusMillis(1);
        return null;
    }

    /** An acquired ticket of a booked part can be acquired anew, a multi-trip ticket only before its first trip. */
    boolean reversible(Orders.Part p) {
        Extra x = extras.get(p.id);
        return p.state == OrderState.BOOKED && p.acquisition != null && (x == null || x.punches.isEmpty());
    }

    static boolean renewable(Extra x) {
        return !DateTime.now().isBefore(x.cardEnd.minusDays(RENEWABLE_DAYS)) && !DateTime.now().isAfter(x.cardEnd);
    }

    /** Adds to an order item what the part is beyond a single ticket, whether it can be acquired anew and what cancelling it would refund. */
    void decorate(Orders.Part p, OrderItem i) {
        Extra x = extras.get(p.id);
        i.acquisitionInfo.isReversible = reversible(p);
        if (i.acquisitionInfo.isReversible) i.acquisitionInfo.isReversibleAs = Orders.METHODS;
        int used = 0;
        if (x != null && x.trips > 0) {
            MultiplierInfo m = new MultiplierInfo();
            m.total = x.trips;
            m.usedTickets = new ArrayList<>();
            m.activeTickets = new ArrayList<>();
            for (DateTime d : x.punches) {
                MultiplierInfo.Punched s = m.new Punched();
                s.punchedAt = d;
                (d.plusMinutes(ACTIVE_MINUTES).isAfterNow() ? m.activeTickets : m.usedTickets).add(s);
            }
            m.used = m.usedTickets.size();
            m.active = m.activeTickets.size();
            m.unused = x.trips - x.punches.size();
            i.type = OrderItem.OrderItemType.MULTIPLIER;
            i.multiplierInfo = m;
            i.entryPoint = new EntryPoint();
            i.entryPoint.title = Entry.title(x.trips + "-Fahrten-Karte " + i.from + " - " + i.to);
            used = x.punches.size();
        }
        if (x != null && x.cardEnd != null) {
            OrderItem.CardItem c = new OrderItem.CardItem();
            c.ticketBookingCode = p.bookingCode;
            c.renewableFrom = x.cardEnd.minusDays(RENEWABLE_DAYS);
            c.renewableTo = x.cardEnd;
            c.subscription = c.new Subscription();
            c.subscription.active = x.subscribed;
            i.type = OrderItem.OrderItemType.SEASON_TICKET;
            i.cardItems = new ArrayList<>(Collections.singletonList(c));
            i.validTo = Timetable.TIME.print(x.cardEnd);
        }
        i.cancellationPossible = p.state == OrderState.BOOKED && DateTime.parse(i.validTo).isAfterNow() && (x == null || used < x.trips);
        TariffsResponse.CancellationAmounts a = new TariffsResponse.CancellationAmounts();
        a.payedAmountTotal = p.item.price;
        a.cancelCostsTotal = a.cancelFeeAmountTotal = Offers.round(p.item.price * CANCEL_RATE);
        a.usageFeeAmountTotal = x == null || x.trips == 0 ? 0 : Offers.round(p.item.price * used / x.trips);
        a.returnAmountTotal = Math.max(0, Offers.round(p.item.price - a.cancelCostsTotal - a.usageFeeAmountTotal));
        i.cancellationAmounts = a;
        i.cancellationText = Offers.text(i.cancellationPossible ? "Stornierung gegen eine Gebühr von 10 % möglich." : "Keine Stornierung möglich.");
    }

    List<String> lines(Orders.Part p) {
        List<String> l = new ArrayList<>();
        OrderItem i = Orders.of(b).item(p);
        l.add(p.item.title + " - Buchungscode " + p.bookingCode);
        if (i.from != null) l.add(i.from + " - " + i.to);
        l.add("Gueltig ab " + i.validFrom + " bis " + Orders.validTo(p));
        return l;
    }

    /** A one-page PDF with the lines as text, base64 in JSON as the app reads it. */
    static PdfResponse pdf(String name, List<String> lines) {
        StringBuilder s = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String line : lines) s.append(" (").append(line.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") ' ");
        s.append("ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream"};
        StringBuilder f = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int n = 0; n < objs.length; n++) {
            xref.append(String.format("%010d 00000 n \n", f.length()));
            f.append(n + 1).append(" 0 obj\n").append(objs[n]).append("\nendobj\n");
        }
        int at = f.length();
        f.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        PdfResponse r = new PdfResponse();
        r.mEncoding = "base64";
        r.mFileName = name;
        r.mContent = Base64.getEncoder().encodeToString(f.toString().getBytes(StandardCharsets.US_ASCII));
        return r;
    }

    // Test-only: what paying for the cart leaves in the server's state, and what a bought multi-trip ticket or card shows.

    /** The visitor's or account's cart becomes a paid order, as a paid payment does (Orders.place); returns the order id. */
    public static String pay(Backend b, String userId) {
        Backend.Visitor u = b.visitors.get(userId);
        for (Backend.Account a : b.accounts.values()) if (a.id.equals(userId)) u = a;
        return Orders.place(b, u);
    }

    /** Trips punched on a multi-trip ticket; whether a card's subscription runs. */
    public static int punched(Backend b, String orderPartId) {
        return of(b).extras.get(orderPartId).punches.size();
    }

    public static boolean subscribed(Backend b, String orderPartId) {
        return of(b).extras.get(orderPartId).subscribed;
    }
}
