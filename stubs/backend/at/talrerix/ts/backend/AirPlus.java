// Stands in for the ticket-shop server's B2B side of payment: a B2B account's business units with their methods
// (the company's AirPlus card on the head office), and the AirPlus billing information (DBI fields) the company asks for.
// Its routes wrap Payments' init and pay (registered after these): AirPlus's checks and fields, then Payments' answer.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.PersonProfile.CustomerGroupType;
import at.talrerix.ts.api.core.model.shoppingcart.BusinessUnit;
import at.talrerix.ts.api.core.model.shoppingcart.BusinessUnitPaymentMethod;
import at.talrerix.ts.api.core.model.shoppingcart.DescriptiveBillingInformation;
import at.talrerix.ts.api.core.model.shoppingcart.DescriptiveBillingInformationResponse;
import at.talrerix.ts.api.core.model.shoppingcart.DescriptiveBillingInformationResponse.DBIField;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentRequest;
import at.talrerix.ts.api.core.model.shoppingcart.InitPaymentResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

final class AirPlus {
    static final String INIT = "/api/payment/v1/init", PAY = "/api/payment/v1/pay";

    static void routes(Backend b) {
        Backend.Route[] own = new Backend.Route[2];
        b.on("POST", INIT, r -> {
            InitPaymentRequest q = r.body(InitPaymentRequest.class);
            boolean air = q.paymentMethod == InitPaymentRequest.PaymentMethod.AIRPLUS;
            if (air) unit(b.session(r).user, null, q.cardNumber);
            InitPaymentResponse res = (InitPaymentResponse) next(b, own[0], r);
            if (air) res.descriptiveBillingInformation = billing();
            return res;
        });
        own[0] = b.routes.get(b.routes.size() - 1);
        b.on("POST", PAY, r -> {
            ShoppingCartPayRequest q = r.body(ShoppingCartPayRequest.class);
            if (q.payment != null && "AIRPLUS".equals(q.payment.method)) check(b.session(r).user, q);
            return next(b, own[1], r);
        });
        own[1] = b.routes.get(b.routes.size() - 1);
    }

    /** The route of the same call registered after AirPlus's own (Payments'). */
    static Object next(Backend b, Backend.Route own, Backend.Req r) throws Exception {
        for (int i = b.routes.indexOf(own) + 1; i < b.routes.size(); i++) {
            Backend.Route rt = b.routes.get(i);
            if (rt.method.equals(own.method) && Arrays.equals(rt.parts, own.parts)) return rt.handler.on(r);
        }
        throw new Backend.Fail(404, 0, "Unbekannter Aufruf " + String.join("/", own.parts));
    }

    /** A B2B account's units: the head office pays by invoice, card or the company's AirPlus card, the field staff by invoice. */
    static List<BusinessUnit> units(Backend.Account a) {
        int id = Integer.parseInt(a.id) * 10;
        BusinessUnitPaymentMethod air = method("airplus");
        air.cardNumber = String.format("122000%09d", id + 1);
        air.expirationMonth = 12;
        air.expirationYear = DateTime.now().getYear() + 3;
        return Arrays.asList(unit(id + 1, "Zentrale", method("invoice"), method("creditcard_wc"), air), unit(id + 2, "Außendienst", method("invoice")));
    }

    static BusinessUnit unit(int id, String name, BusinessUnitPaymentMethod... methods) {
        BusinessUnit u = new BusinessUnit();
        u.setId(id);
        u.setName(name);
        u.setActive(true);
        u.setOperative(true);
        u.setPaymentMethods(Arrays.asList(methods));
        return u;
    }

    static BusinessUnitPaymentMethod method(String name) {
        BusinessUnitPaymentMethod m = new BusinessUnitPaymentMethod();
        m.paymentMethod = name;
        m.provider = name.equals("creditcard_wc") ? PaymentPages.cardProvider : null;
        return m;
    }

    /** The caller's unit with the AirPlus card (and the id, when given); a card that is not the company's is refused. */
    static BusinessUnit unit(Backend.Visitor v, Integer id, String card) {
        if (v instanceof Backend.Account && ((Backend.Account) v).profile.customerGroup == CustomerGroupType.B2B) {
            for (BusinessUnit u : units((Backend.Account) v)) {
                BusinessUnitPaymentMethod m = u.convertPaymentMethodToBusinessUnitPaymentMethod("airplus");
                if (m != null && m.cardNumber.equals(card) && (id == null || id.equals(u.getId()))) return u;
            }
        }
        throw new Backend.Fail(555, 13120, "Die AirPlus-Karte gehört zu keiner Ihrer Geschäftseinheiten.");
    }

    /** The billing information the company asks for: a cost centre, and a project number or a reason for the trip. */
    static DescriptiveBillingInformationResponse billing() {
        ArrayList<DBIField> f = new ArrayList<>(Arrays.asList(
                new DBIField("KST", Offers.text("Kostenstelle"), true, "text", null, 10, null),
                new DBIField("PNR", Offers.text("Projektnummer"), false, "number", 4, 8, null),
                new DBIField("RG", Offers.text("Reisegrund"), false, "alpha", null, 30, null)));
        return new DescriptiveBillingInformationResponse(f, new DescriptiveBillingInformationResponse.SpecialRule(
                new ArrayList<>(Arrays.asList("PNR", "RG")), 1));
    }

    /** The pay request must name the unit of the card and fill the fields as billing() asks. */
    static void check(Backend.Visitor v, ShoppingCartPayRequest q) {
        DescriptiveBillingInformation d = q.descriptiveBillingInformation;
        if (d == null || d.getBusinessUnitIdCharged() == null) throw new Backend.Fail(555, 13122, "Die Geschäftseinheit fehlt.");
        BusinessUnitPaymentMethod m = unit(v, d.getBusinessUnitIdCharged(), q.payment.cardNumber).convertPaymentMethodToBusinessUnitPaymentMethod("airplus");
        if (m.expirationMonth != q.payment.cardExpirationMonth || m.expirationYear != q.payment.cardExpirationYear)
            throw new Backend.Fail(555, 13121, "Das Ablaufdatum der AirPlus-Karte stimmt nicht.");
        DescriptiveBillingInformationResponse want = billing();
        int special = 0;
        for (DBIField w : want.getDbiFields()) {
            String value = null;
            for (DBIField g : d.getDbiFields() == null ? new ArrayList<DBIField>() : d.getDbiFields())
                if (w.getId().equals(g.getId()) && g.getValue() != null && !g.getValue().trim().isEmpty()) value = g.getValue().trim();
            if (value == null && Boolean.TRUE.equals(w.getRequired()))
                throw new Backend.Fail(555, 13123, "Bitte füllen Sie das Feld " + w.getLabel().getValue() + " aus.");
            if (value != null && (w.getMinLength() != null && value.length() < w.getMinLength() || value.length() > w.getMaxLength()))
                throw new Backend.Fail(555, 13124, "Das Feld " + w.getLabel().getValue() + " hat eine ungültige Länge.");
            if (value != null && want.getSpecialRule().getFieldIds().contains(w.getId())) special++;
        }
        if (special < want.getSpecialRule().getMinimumRequired())
            throw new Backend.Fail(555, 13125, "Bitte geben Sie eine Projektnummer oder einen Reisegrund an.");
    }
}
