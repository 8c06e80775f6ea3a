// Stands in for the ticket-shop server's customer account calls: customer permissions, terms and
// conditions, account deletion, and the domain's countries and postal codes.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.domain.PostalCodeResponse;
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsRequest;
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsResponse;
import at.talrerix.ts.api.core.model.requestparams.DeleteAccoutRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CustomerAccount {
    /** Accounts that must accept the terms and conditions of the current version at their next session. */
    static final Set<Backend.Account> TERMS_DUE = ConcurrentHashMap.newKeySet();
    /** Austrian postal codes the stand-in knows, with their localities. */
    static final Map<String, String[]> POSTAL = new HashMap<>();

    static {
        for (int p = 1010; p <= 1230; p += 10) POSTAL.put(String.valueOf(p), new String[]{"Wien"});
        POSTAL.put("5020", new String[]{"Salzburg"});
        POSTAL.put("6020", new String[]{"Innsbruck"});
        POSTAL.put("6060", new String[]{"Hall in Tirol", "Absam"});
        POSTAL.put("6063", new String[]{"Rum"});
        POSTAL.put("6080", new String[]{"Igls"});
        POSTAL.put("6130", new String[]{"Schwaz"});
        POSTAL.put("6143", new String[]{"Matrei am Brenner"});
        POSTAL.put("6176", new String[]{"Völs"});
        POSTAL.put("6200", new String[]{"Jenbach"});
        POSTAL.put("6300", new String[]{"Wörgl"});
        POSTAL.put("6330", new String[]{"Kufstein"});
        POSTAL.put("6405", new String[]{"Pfaffenhofen"});
        POSTAL.put("6410", new String[]{"Telfs"});
        POSTAL.put("6430", new String[]{"Ötztal-Bahnhof"});
        POSTAL.put("6500", new String[]{"Landeck"});
        POSTAL.put("6511", new String[]{"Zams"});
    }

    private CustomerAccount() {
    }

    /** Test-only switch: new terms and conditions, which every existing account must accept. */
    public static void publishTerms(Backend b) {
        TERMS_DUE.addAll(b.accounts.values());
    }

    /** The server's profile of an account, as a test reads it; null when there is no such account. */
    public static PersonProfile profile(Backend b, String email) {
        Backend.Account a = b.accounts.get(Backend.key(email));
        return a == null ? null : a.profile;
    }

    public static boolean termsDue(Backend b, String email) {
        return TERMS_DUE.contains(b.accounts.get(Backend.key(email)));
    }

    static void routes(Backend b) {
        b.on("GET", "/api/userdata/v1/customerPermissions", r -> permissions(b.account(r)));
        b.on("PUT", "/api/userdata/v1/customerPermissions", r -> {
            Backend.Account a = b.account(r);
            CustomerPermissionsRequest.CustomerPermissions p = r.body(CustomerPermissionsRequest.class).customerPermissions;
            if (p == null) throw new Backend.Fail(400, 0, "Keine Einwilligungen angegeben.");
            CustomerPermissionsRequest.CustomerPermissions old = a.profile.customerPermissions;
            if (p.newsletter == null && old != null) p.newsletter = old.newsletter;
            if (p.noDirectMarketing == null && old != null) p.noDirectMarketing = old.noDirectMarketing;
            if (p.newsletter != null) a.profile.newsletter = p.newsletter;
            a.profile.customerPermissions = p;
            return permissions(a);
        });
        b.on("POST", "/api/userdata/v1/customerPermissions/termsAndConditions", r -> {
            TERMS_DUE.remove(b.account(r));
            return Backend.OK;
        });
        b.on("POST", "/api/userdata/v1/deleteUser", r -> {
            Backend.Account a = b.account(r);
            DeleteAccoutRequest d = r.body(DeleteAccoutRequest.class);
            if (!d.isDeletionConfirmed) throw new Backend.Fail(555, 16030, "Die Löschung wurde nicht bestätigt.");
            if (!a.password.equals(d.password)) throw new Backend.Fail(555, 16015, "Das Passwort ist falsch.");
            if (!a.profile.accountDeletable) throw new Backend.Fail(555, 16031, "Dieses Kundenkonto kann nicht gelöscht werden.");
            b.accounts.remove(Backend.key(a.email));
            TERMS_DUE.remove(a);
            b.close(b.session(r));
            return b.apiSession(b.open(b.visitor()));
        });
        b.on("GET", "/api/domain/v1/countries", r -> {
            b.session(r);
            File f = new File(b.assets, "api/countries.json");
            return Backend.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Countries.class);
        });
        b.on("GET", "/api/domain/v1/postalcodes", r -> {
            b.session(r);
            String[] l = POSTAL.get(r.q("postalCode"));
            return new PostalCodeResponse(l == null ? Collections.emptyList() : Arrays.asList(l));
        });
    }

    static CustomerPermissionsResponse permissions(Backend.Account a) {
        CustomerPermissionsResponse c = new CustomerPermissionsResponse();
        c.mCustomerPermissions = a.profile.customerPermissions != null ? a.profile.customerPermissions
                : new CustomerPermissionsRequest.CustomerPermissions(false, a.profile.newsletter);
        return c;
    }
}
