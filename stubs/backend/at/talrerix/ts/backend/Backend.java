// Stands in for the ticket-shop server (its REST API) for the tests and the start command: the JDK's HTTP
// server on 127.0.0.1, one small router, answers built from each request and the in-memory state below.
package at.talrerix.ts.backend;

import at.talrerix.ts.api.core.internal.json.DateTimeAdapter;
import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.EmailChangeActivateResponse;
import at.talrerix.ts.api.core.model.FeatureToggle;
import at.talrerix.ts.api.core.model.FeatureToggles;
import at.talrerix.ts.api.core.model.FingerprintParameter;
import at.talrerix.ts.api.core.model.LoginParameter;
import at.talrerix.ts.api.core.model.LogoutParameter;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.RealTimeUpdateTimings;
import at.talrerix.ts.api.core.model.SimpleResponse;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.TravelAssistantTimings;
import at.talrerix.ts.api.core.model.User;
import at.talrerix.ts.api.core.model.discountCard.DiscountCardResponse;
import at.talrerix.ts.api.core.model.domain.GeneralInfoResponse;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.Infocards;
import at.talrerix.ts.api.core.model.register.RegisterParameter;
import at.talrerix.ts.api.core.model.requestparams.ResetEmailParameter;
import at.talrerix.ts.api.core.model.requestparams.ResetPasswordParameter;
import at.talrerix.ts.api.core.model.requestparams.ResetUserdataResponse;
import at.talrerix.ts.api.core.model.requestparams.SetPasswordParameter;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartItemCount;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.featuretoggles.FeatureKey;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.joda.time.DateTime;

public final class Backend {
    static final Gson GSON = GsonHelper.getGson();
    static final int SESSION_SECONDS = 1800, TOKEN_SECONDS = 300;
    static final JsonObject OK = new JsonObject();
    static final String TAKEN = "Zu dieser E-Mail-Adresse gibt es bereits ein Kundenkonto.";
    static final Set<FeatureKey> FEATURES_ON = EnumSet.of(FeatureKey.VIA_STOPS_ENABLED, FeatureKey.MY_COUPONS,
            FeatureKey.SHOP_IN_OFF_CANVAS, FeatureKey.REGISTER_BIRTHDATE_INPUT_ENABLED,
            FeatureKey.BEST_PRICE_FINDER_ENABLED, FeatureKey.CUSTOMER_ACCOUNT_PERMISSIONS_ENABLED);

    /** The app's assets (wordings), read from disk; relative paths start at the working directory. */
    final File assets = new File(System.getProperty("backend.assets", "src/main/assets"));
    final JsonObject data;
    final List<Station> stations;
    final Timetable timetable;
    final HttpServer server;
    final ExecutorService pool;
    final List<Route> routes = new ArrayList<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    final Map<String, Visitor> visitors = new ConcurrentHashMap<>();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Mail> mails = new ConcurrentHashMap<>();
    final Map<String, String> lastMail = new ConcurrentHashMap<>();
    final Map<FeatureKey, Boolean> features = new ConcurrentHashMap<>();
    final List<String> logs = new CopyOnWriteArrayList<>();
    final AtomicInteger numbers = new AtomicInteger(100000);
    volatile boolean paymentsPaid, appOutdated, maintenance;
    volatile int latency;

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Backend(int port) throws IOException {
        try (Reader in = new InputStreamReader(Objects.requireNonNull(Backend.class.getResourceAsStream("data.json"),
                "data.json is not on the class path: stubs/backend must be a test resource root"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        stations = GSON.fromJson(data.get("stations"), new TypeToken<List<Station>>() { }.getType());
        timetable = new Timetable(stations);
        for (FeatureKey k : FeatureKey.values()) features.put(k, FEATURES_ON.contains(k));
        routes();
        // the routes of the other areas, one file each (static void routes(Backend b)): one line each below
        AirPlus.routes(this);
        ReturnJourney.routes(this);
        Tickets.routes(this);
        PaymentPages.routes(this);
        Orders.routes(this);
        Payments.routes(this);
        Gateway.routes(this);
        Cart.routes(this);
        Shop.routes(this);
        at.talrerix.ts.backend.Infocards.routes(this);
        Cards.routes(this);
        Offers.routes(this);
        ConnectionDetails.routes(this);
        Prices.routes(this);
        Entry.routes(this);
        Support.routes(this);
        CustomerAccount.routes(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // Test-only switches: nothing in a request reaches them.

    /** Billing rule: payments are declined unless a test sets them paid. */
    public void setPaymentsPaid(boolean paid) {
        paymentsPaid = paid;
    }

    /** Every answer becomes the server's "client outdated" error (403, code 3019). */
    public void setAppOutdated(boolean outdated) {
        appOutdated = outdated;
    }

    /** Every answer becomes a server error (500), which the app takes for maintenance on its session call. */
    public void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** Every answer comes that many milliseconds late, as over a slow mobile network. */
    public void setLatency(int millis) {
        latency = millis;
    }

    public void setFeature(FeatureKey key, boolean active) {
        features.put(key, active);
    }

    /** The code of the last mail (activation, password reset, e-mail change) sent to an address, as a user reads it. */
    public String mailCode(String email) {
        return lastMail.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** Bodies the app posted to the server log (POST /api/domain/v1/log). */
    public List<String> logs() {
        return logs;
    }

    // ---- routes ----

    void routes() {
        on("GET", "/api/domain/v4/init", r -> {
            String uid = r.q("userId"), token = r.header("AccessToken");
            Session old = find(r);
            Visitor u = null;
            if (uid != null) {
                for (Session s : Arrays.asList(old, token == null ? null : tokens.get(token))) {
                    if (s != null && s.user.id.equals(uid)) u = s.user;
                }
                if (u == null && uid.startsWith("anonym-")) u = visitors.computeIfAbsent(uid, Visitor::new);
            }
            if (old != null) close(old);
            return apiSession(open(u != null ? u : visitor()));
        });
        on("GET", "/api/domain/v2", r -> domain());
        on("GET", "/api/domain/v1/featuresmobile", r -> {
            FeatureToggles t = new FeatureToggles();
            for (FeatureKey k : FeatureKey.values()) {
                FeatureToggle f = new FeatureToggle();
                f.feature = k.name();
                f.active = features.get(k);
                f.title = k.name().toLowerCase(Locale.ROOT).replace('_', ' ');
                f.description = "";
                t.feature_toggles.add(f);
            }
            return t;
        });
        on("POST", "/api/domain/v1/fingerprint", r -> {
            session(r).fingerprint = r.body(FingerprintParameter.class);
            return OK;
        });
        on("POST", "/api/domain/v1/log", r -> {
            logs.add(r.body);
            return OK;
        });
        on("GET", "/api/locales/v1/resources.json", r -> wordings(r.q("lng"), r.q("ns")));
        on("GET", "/api/domain/v1/generalInfo", r -> {
            GeneralInfoResponse g = new GeneralInfoResponse();
            g.infos = new ArrayList<>();
            return g;
        });

        // sign-in with sessions
        on("POST", "/api/auth/v3/login", r -> {
            LoginParameter p = r.body(LoginParameter.class);
            Account a = check(p.username, p.password, new Fail(555, 13004, "E-Mail-Adresse oder Passwort ist falsch."));
            if (p.newPassword != null) a.password = p.newPassword;
            if (p.newEmail != null) rename(a, p.newEmail);
            Session old = find(r);
            if (old != null) {
                if (!(old.user instanceof Account)) a.cart.addAll(old.user.cart);
                close(old);
            }
            return apiSession(open(a));
        });
        on("POST", "/api/auth/v2/logout", r -> {
            LogoutParameter p = r.body(LogoutParameter.class);
            Session s = p.token == null ? null : tokens.get(p.token);
            if (s != null) close(s);
            return apiSession(open(visitor()));
        });

        // sign-in with OpenID tokens (realm "customer")
        on("GET", "/api/domain/v1/anonymousToken", r -> tokens(open(visitor())));
        on("POST", "/api/domain/v1/initUserData", r -> apiSession(session(r)));
        on("POST", "/auth/realms/customer/protocol/openid-connect/token", r -> {
            // Reads the token request body as a JSON object, unlike an OAuth 2.0 token endpoint,
            // which takes its grant_type, username, password and refresh_token as form-encoded
            // parameters.
            JsonObject p = r.json();
            if ("refresh_token".equals(str(p, "grant_type"))) {
                Session s = tokens.get(String.valueOf(str(p, "refresh_token")));
                // A refused refresh answers 400 with this backend's own error object under
                // "error", unlike OAuth 2.0, where "error" is a single code string such as
                // invalid_grant.
                if (s == null || !s.refresh.equals(str(p, "refresh_token"))) throw new Fail(400, 0, "Refresh-Token ungültig.");
                tokens.remove(s.access);
                s.access = "at-" + UUID.randomUUID();
                tokens.put(s.access, s);
                s.used = System.currentTimeMillis();
                return tokens(s);
            }
            return tokens(open(check(str(p, "username"), str(p, "password"), new Fail(401, 0, "E-Mail-Adresse oder Passwort ist falsch."))));
        });
        on("POST", "/auth/realms/customer/protocol/openid-connect/logout", r -> {
            Session s = tokens.get(String.valueOf(str(r.json(), "refresh_token")));
            if (s != null) close(s);
            return OK;
        });

        // customer account
        on("POST", "/api/userdata/v2/customerRegistration", r -> {
            RegisterParameter p = r.body(RegisterParameter.class);
            if (p.email == null || p.email.trim().isEmpty() || p.password == null || p.password.isEmpty())
                throw new Fail(555, 16002, "E-Mail-Adresse und Passwort sind erforderlich.");
            if (accounts.containsKey(key(p.email))) throw new Fail(555, 16001, TAKEN);
            Account a = new Account(String.valueOf(numbers.incrementAndGet()), p.email.trim(), p.password);
            PersonProfile pp = a.profile;
            pp.firstName = p.firstName;
            pp.lastName = p.lastName;
            pp.sex = p.salutation;
            pp.birthDate = p.birthDate;
            pp.newsletter = p.mSubscribeToNewsletter;
            pp.travelManager = Boolean.TRUE.equals(p.travelManager);
            if (p.zipCode != null) pp.address.zipCode = String.valueOf(p.zipCode);
            if (p.settings != null && p.settings.language != null) a.language = p.settings.language;
            a.passengers = p.passengers != null ? p.passengers : me(pp);
            accounts.put(key(a.email), a);
            mail("activate", a.email, a);
            return OK;
        });
        on("GET", "/api/userdata/v1/activateUser/{uuid}", r -> {
            Account a = use(r.p("uuid"), "activate", "Der Aktivierungslink ist ungültig.").account;
            a.profile.active = true;
            a.profile.inRegistration = false;
            return OK;
        });
        on("GET", "/api/userdata/v1/requestPasswordReset", r -> {
            Account a = r.q("email") == null ? null : accounts.get(key(r.q("email")));
            if (a != null) mail("reset", a.email, a);
            return OK;
        });
        on("POST", "/api/userdata/v1/resetPassword", r -> {
            ResetPasswordParameter p = r.body(ResetPasswordParameter.class);
            Account a = use(p.code, "reset", "Der Link zum Zurücksetzen ist ungültig oder abgelaufen.").account;
            a.password = p.password;
            return apiSession(open(a));
        });
        on("POST", "/api/userdata/v1/setPassword", r -> {
            SetPasswordParameter p = r.body(SetPasswordParameter.class);
            Account a = account(r);
            if (!a.password.equals(p.oldPassword)) throw new Fail(555, 16015, "Das Passwort ist falsch.");
            a.password = p.newPassword;
            return done();
        });
        on("POST", "/api/userdata/v1/setEMail", r -> {
            ResetEmailParameter p = r.body(ResetEmailParameter.class);
            Account a = account(r);
            if (!a.password.equals(p.password)) throw new Fail(555, 16015, "Das Passwort ist falsch.");
            if (p.email == null || accounts.containsKey(key(p.email))) throw new Fail(555, 16001, TAKEN);
            mail("email", p.email.trim(), a);
            return done();
        });
        on("GET", "/api/userdata/v1/mail/{uuid}/confirm", r -> {
            Mail m = use(r.p("uuid"), "email", "Der Bestätigungslink ist ungültig.");
            rename(m.account, m.to);
            EmailChangeActivateResponse e = new EmailChangeActivateResponse();
            e.email = m.to;
            return e;
        });
        on("GET", "/api/userdata/v1/personProfileData", r -> account(r).profile);
        on("PUT", "/api/userdata/v1/personProfileData", r -> {
            Account a = account(r);
            PersonProfile p = r.body(PersonProfile.class);
            p.id = a.profile.id;
            p.customerNumber = a.profile.customerNumber;
            p.contact = new PersonProfile.Contact(a.email, p.contact != null ? p.contact.phoneNumber : null);
            if (p.address == null) p.address = new PersonProfile.ProfileAddress();
            a.profile = p;
            return OK;
        });
        on("GET", "/api/userdata/v2/passengers", r -> {
            RememberedTravelersParameter t = new RememberedTravelersParameter();
            Account a = account(r);
            t.passengers = a.profile.customerGroup == PersonProfile.CustomerGroupType.SC ? schoolGroup(a.passengers) : a.passengers;
            return t;
        });
        on("PUT", "/api/userdata/v2/passengers", r -> {
            account(r).passengers = r.body(RememberedTravelersParameter.class).passengers;
            return OK;
        });
        on("POST", "/api/userdata/v1/settings", r -> {
            account(r).language = r.body(ApiSession.SessionSettings.class).settings.language;
            SimpleResponse s = new SimpleResponse();
            s.success = true;
            return s;
        });
        on("GET", "/api/userdata/v1/aztecCodeForCard", r -> {
            account(r);
            return codeImage("card:" + r.q("cardId"), 8);
        });
        on("GET", "/api/userdata/v1/discountCard", r -> {
            account(r);
            DiscountCardResponse d = new DiscountCardResponse();
            d.discountCard = codeImage("orderPart:" + r.q("orderPartId"), r.q("width") == null ? 8 : Integer.parseInt(r.q("width")) / 23);
            return d;
        });

        // timetable
        on("GET", "/api/hafas/v1/stations", r -> {
            session(r);
            return timetable.search(r.q("name"), r.q("count") == null ? 0 : Integer.parseInt(r.q("count")));
        });
        on("POST", "/api/hafas/v4/timetable", r -> {
            session(r);
            return timetable.timetable(r.body(ConnectionParameter.class));
        });
        on("POST", "/api/hafas/v1/timetableScroll", r -> {
            session(r);
            return timetable.timetable(r.body(ConnectionParameter.class));
        });

        // cart and infocards of the home screen
        on("GET", "/api/order/v1/shoppingCart/count", r -> {
            ShoppingCartItemCount c = new ShoppingCartItemCount();
            c.count = session(r).user.cart.size();
            return c;
        });
        on("GET", "/api/infocards/v1/infocards/timetable", r -> {
            Infocards i = new Infocards();
            i.infocards = new ArrayList<>(session(r).user.infocards);
            return i;
        });
        on("DELETE", "/api/infocards/v1/infocard", r -> {
            Infocard.RemoveInfoCardResponse d = new Infocard.RemoveInfoCardResponse();
            d.deleted = session(r).user.infocards.removeIf(i -> Objects.equals(i.id, r.q("id")));
            return d;
        });
    }

    // ---- answers ----

    ApiSession apiSession(Session s) {
        ApiSession a = new ApiSession();
        a.sessionId = s.id;
        a.supportId = s.supportId;
        a.userId = s.user.id;
        a.sessionTimeout = SESSION_SECONDS;
        a.accessToken = s.access;
        if (s.user instanceof Account) {
            Account acc = (Account) s.user;
            a.userData = new User();
            a.userData.email = acc.email;
            a.userData.firstname = acc.profile.firstName;
            a.userData.lastname = acc.profile.lastName;
            a.customerGroup = "PRIVATE_PERSON";
            a.personType = "PRIVATE_PERSON";
            a.personId = acc.id;
            a.customerId = acc.profile.customerNumber;
            a.settings = new ApiSession.SessionSettings.LanguageSettings(acc.language);
            a.showTermsAndConditions = CustomerAccount.TERMS_DUE.contains(acc);
            a.mShowPersonalNewsletterDisclaimer = features.get(FeatureKey.CUSTOMER_ACCOUNT_PERMISSIONS_ENABLED) && acc.profile.customerPermissions == null;
        }
        return a;
    }

    /**
     * Unlike an OAuth 2.0 access-token response, where token_type is required, this answer has no
     * token_type field.
     */
    JsonObject tokens(Session s) {
        JsonObject t = new JsonObject();
        t.addProperty("access_token", s.access);
        // expires_in says 300 seconds, but no access token is refused for its age: session()
        // checks only the 1800-second idle limit, so a token keeps working for as long as its
        // session is used.
        t.addProperty("expires_in", TOKEN_SECONDS);
        t.addProperty("refresh_token", s.refresh);
        t.addProperty("refresh_expires_in", SESSION_SECONDS);
        return t;
    }

    /** Lists from data.json, the rest set here; the plan data period (a date field) is written apart from the model. */
    JsonElement domain() {
        Domain d = GSON.fromJson(data, Domain.class);
        d.stationInfo = new Domain.StationInfo();
        d.stationInfo.topTen = new ArrayList<>(stations.subList(0, Math.min(10, stations.size())));
        d.languages = new ArrayList<>(languages());
        d.travelAssistantTimings = new TravelAssistantTimings();
        d.realTimeUpdateTimings = new RealTimeUpdateTimings();
        d.maxChildAge = 15;
        d.maxYoungsterAge = 21;
        d.maxInfoCards = 10;
        d.viasMinStayUpperLimit = 300;
        d.viasMinStayDefault = 0;
        d.crefValidityPeriod = 12;
        d.paymentDateDisplayDuration = 60;
        JsonObject o = GSON.toJsonTree(d).getAsJsonObject();
        JsonObject period = new JsonObject();
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        period.addProperty("begin", DateTimeAdapter.convertDateToStringWithLocale(today.minusDays(1), Locale.GERMAN));
        period.addProperty("end", DateTimeAdapter.convertDateToStringWithLocale(today.plusMonths(6), Locale.GERMAN));
        o.add("planDataPeriode", period);
        return o;
    }

    Set<String> languages() {
        Set<String> l = new TreeSet<>();
        String[] files = new File(assets, "wordings").list();
        for (String f : files == null ? new String[0] : files) {
            if (f.matches("source_[a-z]+\\.json")) l.add(f.substring(7, f.length() - 5));
        }
        return l;
    }

    /** The app's own wording asset of that language, cut to the namespace asked for. */
    JsonObject wordings(String lng, String ns) throws IOException {
        File f = new File(assets, "wordings/source_" + lng + ".json");
        if (lng == null || !lng.matches("[a-z]+") || !f.isFile()) throw new Fail(404, 0, "Keine Texte für Sprache " + lng);
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement texts = all.getAsJsonObject(lng).get(ns);
        if (texts == null) throw new Fail(404, 0, "Keine Texte für " + ns);
        JsonObject l = new JsonObject(), out = new JsonObject();
        l.add(ns, texts);
        out.add(lng, l);
        return out;
    }

    /** The remembered passengers of a new account: the account holder as an adult. */
    static String me(PersonProfile p) {
        JsonObject me = new JsonObject();
        me.addProperty("id", 1);
        me.addProperty("type", "ADULT");
        me.addProperty("remembered", true);
        me.addProperty("me", true);
        me.addProperty("colorId", p.colorId);
        me.addProperty("firstName", p.firstName);
        me.addProperty("lastName", p.lastName);
        if (p.birthDate != null) me.addProperty("birthDate", p.birthDate);
        me.add("cards", new JsonArray());
        JsonArray list = new JsonArray();
        list.add(me);
        return list.toString();
    }

    /**
     * A school-card account's remembered passengers also hold its school group, as the app's passenger models read it:
     * the domain's first group size, under the next free id, unless the list keeps one.
     */
    String schoolGroup(String passengers) {
        JsonArray list = JsonParser.parseString(passengers).getAsJsonArray();
        int id = 0;
        for (JsonElement p : list) {
            if ("SCHOOL_GROUP".equals(str(p.getAsJsonObject(), "type"))) return passengers;
            if (p.getAsJsonObject().has("id")) id = Math.max(id, p.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject size = data.getAsJsonArray("scGroups").get(0).getAsJsonObject(), group = new JsonObject();
        group.addProperty("id", id + 1);
        group.addProperty("type", "SCHOOL_GROUP");
        group.addProperty("remembered", true);
        group.add("groupSize", size.get("groupSize"));
        group.add("numberOfAttendants", size.get("maxAttendants"));
        list.add(group);
        return list.toString();
    }

    static ResetUserdataResponse done() {
        ResetUserdataResponse d = new ResetUserdataResponse();
        d.success = true;
        return d;
    }

    /** A square two-dimensional code picture (bull's eye plus data modules from the text), PNG in Base64. */
    static String codeImage(String text, int module) throws Exception {
        int n = 23, m = Math.max(2, module);
        byte[] h = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        BufferedImage img = new BufferedImage(n * m, n * m, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < n * m; y++) {
            for (int x = 0; x < n * m; x++) {
                int cx = x / m, cy = y / m, ring = Math.max(Math.abs(cx - n / 2), Math.abs(cy - n / 2)), bit = (cy * n + cx) % 256;
                boolean dark = ring <= 4 ? ring % 2 == 0 : ring > 5 && (h[bit / 8] >> (bit % 8) & 1) == 1;
                img.setRGB(x, y, dark ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- state ----

    static class Visitor {
        final String id;
        final List<Object> cart = new CopyOnWriteArrayList<>();
        final List<Infocard> infocards = new CopyOnWriteArrayList<>();

        Visitor(String id) {
            this.id = id;
        }
    }

    static final class Account extends Visitor {
        String email, password, passengers, language = "de";
        PersonProfile profile = new PersonProfile();

        Account(String id, String email, String password) {
            super(id);
            this.email = email;
            this.password = password;
            profile.id = id;
            profile.customerNumber = "K" + id;
            profile.contact = new PersonProfile.Contact(email, null);
            profile.address = new PersonProfile.ProfileAddress();
            profile.customerGroup = PersonProfile.CustomerGroupType.PRIVATE_PERSON;
            profile.personType = "PRIVATE_PERSON";
            profile.colorId = "1";
            profile.inRegistration = true;
            profile.accountDeletable = true;
        }
    }

    static final class Session {
        final String id = UUID.randomUUID().toString(), supportId = String.valueOf(System.nanoTime() % 1000000000L),
                refresh = "rt-" + UUID.randomUUID();
        String access = "at-" + UUID.randomUUID();
        final Visitor user;
        long used = System.currentTimeMillis();
        FingerprintParameter fingerprint;

        Session(Visitor user) {
            this.user = user;
        }
    }

    static final class Mail {
        final String kind, to;
        final Account account;

        Mail(String kind, String to, Account account) {
            this.kind = kind;
            this.to = to;
            this.account = account;
        }
    }

    Visitor visitor() {
        Visitor v = new Visitor("anonym-" + UUID.randomUUID());
        visitors.put(v.id, v);
        return v;
    }

    Session open(Visitor user) {
        Session s = new Session(user);
        sessions.put(s.id, s);
        tokens.put(s.access, s);
        tokens.put(s.refresh, s);
        return s;
    }

    void close(Session s) {
        sessions.remove(s.id);
        tokens.remove(s.access);
        tokens.remove(s.refresh);
    }

    /** The caller's session by its access token or session id header, or null. */
    Session find(Req r) {
        String token = r.header("AccessToken"), id = r.header("SessionId");
        Session s = token == null ? null : tokens.get(token);
        return s == null && id != null ? sessions.get(id) : s;
    }

    /** The caller's live session: 440 (session expired) when its id is unknown or idle too long, 401 for an unknown token. */
    Session session(Req r) {
        Session s = find(r);
        boolean byId = r.header("SessionId") != null;
        if (s == null || System.currentTimeMillis() - s.used > SESSION_SECONDS * 1000L)
            throw byId ? new Fail(440, 0, "Die Sitzung ist abgelaufen.") : new Fail(401, 0, "Nicht angemeldet.");
        s.used = System.currentTimeMillis();
        return s;
    }

    Account account(Req r) {
        Session s = session(r);
        if (!(s.user instanceof Account)) throw new Fail(403, 0, "Bitte melden Sie sich an.");
        return (Account) s.user;
    }

    Account check(String email, String password, Fail refused) {
        Account a = email == null ? null : accounts.get(key(email));
        if (a == null || !a.password.equals(password)) throw refused;
        if (!a.profile.active) throw new Fail(refused.status, refused.code == 0 ? 0 : 13005, "Das Kundenkonto ist noch nicht aktiviert. Bitte folgen Sie dem Link in der E-Mail.");
        return a;
    }

    void rename(Account a, String email) {
        if (accounts.containsKey(key(email)) && accounts.get(key(email)) != a) throw new Fail(555, 16001, TAKEN);
        accounts.remove(key(a.email));
        a.email = email.trim();
        a.profile.contact = new PersonProfile.Contact(a.email, a.profile.contact != null ? a.profile.contact.phoneNumber : null);
        accounts.put(key(a.email), a);
    }

    void mail(String kind, String to, Account a) {
        String code = UUID.randomUUID().toString();
        mails.put(code, new Mail(kind, to, a));
        lastMail.put(key(to), code);
    }

    Mail use(String code, String kind, String invalid) {
        Mail m = code == null ? null : mails.get(code);
        if (m == null || !m.kind.equals(kind)) throw new Fail(555, 16027, invalid);
        mails.remove(code);
        return m;
    }

    static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- HTTP and routing ----

    interface Handler {
        Object on(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
        }
    }

    static final class Fail extends RuntimeException {
        final int status, code;
        /** The error's data, e.g. the bestPriceId of a price sorting that has to wait for the best-price search. */
        JsonObject data;
        /** The error's options, e.g. showErrorBubble: the app shows the message as the server words it. */
        JsonObject options;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class Req {
        final HttpExchange x;
        final String body;
        final Map<String, List<String>> query = new HashMap<>();
        final Map<String, String> path = new HashMap<>();

        Req(HttpExchange x) throws IOException {
            this.x = x;
            try (InputStream in = x.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                body = new String(b.toByteArray(), StandardCharsets.UTF_8);
            }
            String q = x.getRequestURI().getRawQuery();
            for (String pair : q == null ? new String[0] : q.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                query.computeIfAbsent(k, z -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null ? null : v.get(0);
        }

        String p(String name) {
            return path.get(name);
        }

        String header(String name) {
            String v = x.getRequestHeaders().getFirst(name);
            return v == null || v.trim().isEmpty() ? null : v;
        }

        <T> T body(Class<T> type) {
            T t = GSON.fromJson(body, type);
            if (t == null) throw new Fail(400, 0, "Leere Anfrage.");
            return t;
        }

        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    Route match(Req r, String method, String[] segs) {
        for (Route rt : routes) {
            if (!rt.method.equals(method) || rt.parts.length != segs.length) continue;
            boolean same = true;
            for (int i = 0; i < segs.length && same; i++) {
                if (rt.parts[i].startsWith("{")) r.path.put(rt.parts[i].substring(1, rt.parts[i].length() - 1), segs[i]);
                else same = rt.parts[i].equals(segs[i]);
            }
            if (same) return rt;
        }
        return null;
    }

    void handle(HttpExchange x) throws IOException {
        String method = x.getRequestMethod(), path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8", out;
        int status = 200;
        try {
            Thread.sleep(latency);
            if (appOutdated) throw new Fail(403, 3019, "Diese Version der App wird nicht mehr unterstützt. Bitte aktualisieren Sie die App.");
            if (maintenance) throw new Fail(500, 0, "Wegen Wartungsarbeiten ist der Ticketshop derzeit nicht erreichbar.");
            Req r = new Req(x);
            Route rt = match(r, method, path.replaceAll("/+$", "").split("/"));
            if (rt == null) throw new Fail(404, 0, "Unbekannter Aufruf " + method + " " + path);
            Object res = rt.handler.on(r);
            if (res instanceof String) type = ((String) res).startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            out = res instanceof String ? (String) res : GSON.toJson(res);
        } catch (Fail f) {
            status = f.status;
            out = error(f.status, f.code, f.getMessage(), f.data, f.options);
            if (f.status == 404) System.err.println("backend: " + f.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            status = 500;
            out = error(500, 0, String.valueOf(e));
        }
        if (Boolean.getBoolean("backend.log")) System.err.println("backend: " + method + " " + x.getRequestURI() + " -> " + status);
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    static String error(int status, int code, String message) {
        return error(status, code, message, null, null);
    }

    static String error(int status, int code, String message, JsonObject data, JsonObject options) {
        JsonObject e = new JsonObject(), o = new JsonObject();
        if (data != null) e.add("data", data);
        if (options != null) e.add("options", options);
        e.addProperty("status", status);
        e.addProperty("code", code);
        e.addProperty("title", "Fehler");
        e.addProperty("message", message);
        o.add("error", e);
        return o.toString();
    }
}
