// Stands in for the ticket-shop server's delivery rule: tickets to Vienna are printed and sent by post, so the
// cart asks for a complete postal address (555/10075 with the selection's address, prefilled from the customer's profile).
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.deliveryAddress.DeliveryAddress;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.JsonObject;

final class Delivery {
    static final String POSTED = "Wien Hbf";

    static void check(Backend.Visitor u, Selection s, Connection c) {
        DeliveryAddress a = s.address;
        if (!POSTED.equals(c.to.name) || a != null && !Offers.blank(a.street) && !Offers.blank(a.zipCode) && !Offers.blank(a.city)) return;
        if (a == null) a = new DeliveryAddress();
        PersonProfile p = u instanceof Backend.Account ? ((Backend.Account) u).profile : null;
        if (p != null && p.address != null && a.street == null) {
            a.firstName = p.firstName;
            a.lastName = p.lastName;
            a.street = p.address.street;
            a.zipCode = p.address.zipCode;
            a.city = p.address.city;
            a.countryIsoCode = p.address.countryIsoCode;
        }
        if (a.countryIsoCode == null) a.countryIsoCode = "AT";
        s.address = a;
        JsonObject data = new JsonObject();
        data.add("selection", Backend.GSON.toJsonTree(s));
        Backend.Fail f = new Backend.Fail(555, 10075, "Dieses Ticket wird per Post zugestellt. Bitte geben Sie die Lieferadresse an.");
        f.data = data;
        throw f;
    }
}
