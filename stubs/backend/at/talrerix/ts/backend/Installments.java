// Stands in for the ticket-shop server's installment rule: the annual ticket (shop entry point "3") is paid in
// monthly rates by SEPA direct debit, so adding it asks for a mandate (555/11162) until the customer has given a valid one
// (sent with the next add-to-cart); only one installment ticket fits into a cart (555/11169).
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.installementpayment.SepaMandate;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.evlabex.paymentsdk.helpers.iban.IbanValidatorImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

final class Installments {
    static final String ENTRY = "3", TITLE = "Jahreskarte Tirol";
    static final double FARE = 490;
    /** The mandates customers have given, by customer. */
    static final Map<Backend.Visitor, SepaMandate> MANDATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The shop entry's one offer: the annual ticket from the chosen day on. */
    static at.talrerix.ts.api.core.model.offers.Offers offers(Backend b, String passengers) {
        at.talrerix.ts.api.core.model.offers.Offers o = new at.talrerix.ts.api.core.model.offers.Offers();
        o.offers = new ArrayList<>(Collections.singletonList(Offers.offer("O1", TITLE, "Ein Jahr gültig in ganz Tirol, bezahlt in 12 Monatsraten per SEPA-Lastschrift",
                FARE, Offers.factors(b, passengers, DateTime.now()))));
        o.selectedOfferId = "O1";
        o.entryPoint = new Entry(b).entryPoint(ENTRY);
        o.extras = new ArrayList<>();
        o.touristExtras = new ArrayList<>();
        return o;
    }

    static Offers.Item item(Backend b, Selection s, String passengers) {
        return new Offers.Item(s, passengers, null, TITLE, FARE, Offers.factors(b, passengers, DateTime.now()));
    }

    static void check(Backend.Visitor u, ShoppingCartRequest q) {
        if (!ENTRY.equals(q.selection.entrypointId)) return;
        for (Offers.Item i : Offers.items(u)) {
            if (ENTRY.equals(i.selection.entrypointId) && !i.id.equals(q.replaceOrderItemId))
                throw new Backend.Fail(555, 11169, "Es ist bereits ein Ticket mit Ratenzahlung im Warenkorb.");
        }
        if (q.sepaMandate != null) MANDATES.put(u, valid(u, q.sepaMandate));
        if (MANDATES.containsKey(u)) return;
        PersonProfile p = u instanceof Backend.Account ? ((Backend.Account) u).profile : new PersonProfile();
        SepaMandate m = new SepaMandate();
        m.debitorNumber = debitor(u);
        m.accountHolder = new SepaMandate.SepaMandateAccountHolder();
        m.accountHolder.firstName = p.firstName;
        m.accountHolder.lastName = p.lastName;
        if (p.address != null) {
            m.accountHolder.street = p.address.street;
            m.accountHolder.zipCode = p.address.zipCode;
            m.accountHolder.city = p.address.city;
            m.accountHolder.countryCode = p.address.countryIsoCode;
        }
        m.authorization = new SepaMandate.Authorization();
        m.authorization.state = "REQUESTED";
        m.authorization.paymentType = "INSTALLMENT";
        m.authorization.validFrom = LocalDate.now().toString();
        JsonArray mandates = new JsonArray();
        mandates.add(Backend.GSON.toJsonTree(m));
        JsonObject data = new JsonObject();
        data.add("passengers", Offers.list(q.passengers));
        data.add("sepaMandates", mandates);
        data.addProperty("debitorNumber", m.debitorNumber);
        Backend.Fail f = new Backend.Fail(555, 11162, "Die Jahreskarte wird in Monatsraten bezahlt. Bitte erteilen Sie ein SEPA-Lastschriftmandat.");
        f.data = data;
        throw f;
    }

    /** A mandate needs the customer's debitor number, the holder's name and address, a SEPA IBAN and a BIC of that country. */
    static SepaMandate valid(Backend.Visitor u, SepaMandate m) {
        SepaMandate.SepaMandateAccountHolder h = m.accountHolder;
        if (!debitor(u).equals(m.debitorNumber) || m.authorization == null || h == null || Offers.blank(h.firstName)
                || Offers.blank(h.lastName) || Offers.blank(h.street) || Offers.blank(h.zipCode) || Offers.blank(h.city))
            throw new Backend.Fail(555, 11163, "Das SEPA-Lastschriftmandat ist unvollständig.");
        String iban = m.account == null || m.account.iban == null ? "" : m.account.iban, bic = m.account == null || m.account.bic == null ? "" : m.account.bic;
        if (!new IbanValidatorImpl().isValidSepaCountry(iban)) throw new Backend.Fail(555, 11164, "Die IBAN ist ungültig.");
        if (!bic.matches("[A-Z]{4}" + iban.substring(0, 2) + "[A-Z0-9]{2}([A-Z0-9]{3})?")) throw new Backend.Fail(555, 11165, "Der BIC ist ungültig.");
        return m;
    }

    static String debitor(Backend.Visitor u) {
        return "D" + u.id;
    }
}
