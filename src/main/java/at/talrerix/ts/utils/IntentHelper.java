/*
 * Turns incoming Android intents into in-app navigation. handleIntent first catches
 * customer-registration links. For VIEW intents it then tries Base64 JSON commands and relation
 * query parameters in tryHandleLinks, and on failure falls back to booking-confirmation, voucher
 * and path-based deep links. Most screens open through events on NavigationBus and InfoBubbleBus;
 * a few activities are started directly. SharedDataBus holds the state these paths share: the
 * current command object, active passengers, planned times and the order item id. Handlers that
 * may need a signed-in user go through handleLoginForEmailParameter, which runs the real
 * navigation from a LoginListener callback once login succeeds, is cancelled or is not needed.
 */
package at.talrerix.ts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.UriParseException;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.TravelActionParameter;
import at.talrerix.ts.api.core.model.deeplinks.server.parameter.ExternalEntryPointRequestV2;
import at.talrerix.ts.api.core.model.deeplinks.server.response.ExternalEntryPointResponseV2;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.api.core.model.shop.EntryPointResponse;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.coupons.MyCouponsActivity;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.fragment.TravelActionsFragment;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.login.LoginDialog;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.OebbIntentObject;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.model.deeplinks.OebbIntentCommand;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonRedirectPostcheckout;
import at.talrerix.ts.model.deeplinks.intent.json.implementations.BackendUrlJsonRedirectVoucher;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.discountcards.DiscountCardsActivity;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.Bike;
import at.talrerix.ts.passenger.model.Dog;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.LoginBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedData;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.supportAndFeedback.SupportAndFeedbackActivity;
import at.talrerix.ts.urlTest.UrlTestActivity;
import at.talrerix.ts.vias.ViaParcelable;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.connections.ConnectionParcelable;
import at.talrerix.ts.viewmodel.connections.ConnectionsPresentationModel;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.viewmodel.postcheckout.TicketInfoPresentationModel;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.base.Charsets;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import retrofit.client.Header;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The deep-link handling lives in instance methods reached through getInstance; the static helpers
 * above handleIntent need no instance state.
 */
public class IntentHelper {
    /**
     * Callback pair handed to handleLoginForEmailParameter. Per call at most one of the two runs,
     * and neither runs when the app-out-of-date error is shown or the login bus emits some other
     * event first.
     */
    public interface LoginListener {
        void onNoLoginRequiredOrLoggedInCorrectly();
        void onCancelledLogin();
    }

    /**
     * Tag passed to every L and Log call in this class.
     */
    public static final String TAG = IntentHelper.class.getSimpleName();

    /**
     * Opens the post-checkout composition for the given order. The id travels under the
     * BUNDLE_KEY_CANCELLED_ORDER_ID key whatever the order state, and FROM_EMAIL carries the flag
     * as given; handleBookingConfirmation always passes true.
     */
    public static void navigateToPostPayment(String orderId, boolean isFromEmail) {
        Bundle data = new Bundle();
        data.putString("BUNDLE_KEY_CANCELLED_ORDER_ID", orderId);
        data.putBoolean("FROM_EMAIL", isFromEmail);
        NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT, data, true);
    }

    /**
     * Null-safe wrapper: false for a null intent or one without data, otherwise the result of the
     * URI check below.
     */
    public static boolean isForwardToRelationDeepLink(Intent intent) {
        if ((intent != null) && (null != intent.getData())) {
            return isForwardToRelationDeeplink(intent.getData());
        }
        return false;
    }

    /**
     * True as soon as any one of the 24 listed query parameters is present, so a link carrying
     * only cref already counts as a relation link. Only presence is tested, never the value;
     * outwardTime is not in the list, so it alone does not qualify.
     */
    public static boolean isForwardToRelationDeeplink(Uri data) {
        String[] params = { "cref",
                            "stationOrigEva",
                            "stationDestEva",
                            "stationOrigName",
                            "stationDestName",
                            "stationCustomerViaEva",
                            "stationCustomerViaName",
                            "stationCustomerViaMinStay",
                            "connectionOrigEva",
                            "connectionDestEva",
                            "connectionDatetimeDeparture",
                            "connectionDatetimeArrival",
                            "connectionFilterBikes",
                            "connectionFilterWheelchair",
                            "connectionFilterRegionaltrains",
                            "connectionFilterDirect",
                            "connectionFilterTrains",
                            "outwardDateTime",
                            "outwardDate",
                            "outwardArrival",
                            "numberOfAdults",
                            "birthdatesOfChildren",
                            "numberOfDogs",
                            "numberOfBikes"};

        for(String parameter : params) {
            if (null != data.getQueryParameter(parameter)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the package manager, through the application context, for activities matching the
     * intent with MATCH_DEFAULT_ONLY; true when at least one can handle it, so startActivity has a
     * target.
     */
    public static boolean isIntentSafe(Intent intent) {
        PackageManager packageManager = App.getContext().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Test hook with a fixed precedence: a webViewURL extra wins and opens UrlTestActivity; only
     * without it does a browserURL extra open in a Custom Tab. True only when something was
     * launched.
     */
    public static boolean handleUrlTestIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri uriForWebView = intent.getParcelableExtra("webViewURL");
        Uri uri = intent.getParcelableExtra("browserURL");

        if (uriForWebView != null) {
            context.startActivity(UrlTestActivity.getIntent(context, uriForWebView));
            return true;
        } else if (uri != null) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            // The Custom Tab is launched only when some activity resolves its intent; an exception
            // from launchUrl is swallowed and the method falls through to false.
            if (customTabsIntent.intent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    customTabsIntent.launchUrl(context, uri);
                    return true;
                } catch (Exception ignore) {
                }
            }
        }

        return false;
    }

    /**
     * Returns the TEST_STAGE string extra, or null when the intent is null or lacks that extra.
     */
    public static String getTestStageFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra("TEST_STAGE")) {
            return intent.getStringExtra("TEST_STAGE");
        }

        return null;
    }

    /**
     * Reads the virtualHeader extra as a JSON object of string to string and turns each entry into
     * a retrofit Header, e.g. {"a":"1","b":null} yields the single header a: 1. A null intent or a
     * missing extra yields an empty list.
     */
    public static List<Header> getVirtualizationHeadersFromIntent(Intent intent) {
        List<Header> headerList = new ArrayList<>();
        if (intent != null && intent.hasExtra("virtualHeader")) {
            String virtualHeaders = intent.getStringExtra("virtualHeader");
            Type typeOfHashMap = new TypeToken<Map<String, String>>() {}.getType();
            Map<String, String> headers = GsonHelper.getGson().fromJson(virtualHeaders, typeOfHashMap);
            // JSON that decodes to null leaves the list empty. Entries with a null key or null
            // value are skipped. Gson parse errors are not caught here and reach the caller.
            if (headers != null) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    if (key != null) {
                        String value = headers.get(key);
                        if (value != null) {
                            headerList.add(new Header(key, value));
                        }
                    }
                }
            } else {
                return headerList;
            }
        }

        return headerList;
    }

    /**
     * Returns false for a null intent or one lacking data or action. A VIEW intent returns true
     * when tryHandleLinks succeeds, and otherwise the result of the voucher or path handlers. Any
     * other action returns true without navigation.
     */
    public boolean handleIntent(final Activity activity, Intent intent, boolean isFromOnAppStart) {
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // A /ticket path with cmd=customerRegistration shows the registration bubble,
            // prefilled with the email parameter when one is given, but only to a user who is not
            // logged in. Either way the intent is consumed.
            if (data.getEncodedPath() != null
                    && data.getEncodedPath().contains("/ticket") &&
                    !TextUtils.isEmpty(data.getQueryParameter("cmd"))
                    && "customerRegistration".equals(data.getQueryParameter("cmd"))) {
                if (!UserHelper.isUserLoggedIn()) {
                    Bundle bundle = new Bundle();
                    String email = data.getQueryParameter("email");
                    if (email != null) {
                        bundle.putString("key_email", email);
                    }

                    InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                            .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                            .infoBubbleType(InfoBubbleEvent.InfoBubbleType.REGISTER)
                            .attachedViewId(R.id.offCanvasView_login)
                            .extraData(bundle)
                            .show(true)
                            .offCanvasBubble(true)
                            .build());
                }

                // With action and data cleared, a later pass over the same intent object fails
                // both checks in this method and returns false.
                intent.setAction(null);
                intent.setData(null);

                return true;
            }
        }

        if (intent != null && intent.getAction() != null && intent.getData() != null) {

            // Any command object left on the bus from an earlier link is dropped before parsing
            // starts; handleDeeplink later reads that field.
            SharedDataBus.getInstance().setOebbIntent(null);

            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                // cref is saved before any link parsing, so it is kept even when every later
                // handler fails.
                handleCref(uri);

                // tryHandleLinks signals a link it cannot use by throwing; the catch below is the
                // fallback chain.
                try {
                    tryHandleLinks(activity, uri);
                    return true;
                } catch (Throwable throwable) {
                    L.error(TAG, "handleIntent", throwable);
                    try {
                        // Always navigates home, and opens post-checkout when the URI mentions
                        // postcheckout. Its own exceptions go to L.error and do not stop the
                        // voucher and deep-link attempts.
                        tryHandleBookingConfirmation(uri);
                    } catch (Exception e) {
                        L.error(TAG, "Failed to parse booking confirmation", e);
                    }

                    // Short-circuit: handleDeeplink runs only when the URI is not a ticket/voucher
                    // link.
                    return handleVoucherLink(activity, uri, isFromOnAppStart) || handleDeeplink(activity, uri);
                }
            } else {
                // Non-VIEW actions are reported as handled with no navigation at all.
                L.error(TAG, "Got unknown action");
                return true;
            }
        }
        return false;
    }

    /**
     * Routes by substring of the full URI string, and the first match wins, so the specific
     * /ticket/... paths are tested before the bare /ticket home check. For example
     * …/ticket/mycards?email=x goes to handleMyCards and …/ticket?cmd=y goes to handleHome.
     */
    public final boolean handleDeeplink(final Activity activity, final Uri uri) {
        String uriString = uri.toString();
        if (uriString.contains("/ticket/account")) {
            return handleMyAccount(activity, uri);
        }
        if (uriString.contains("/ticket/mycards")) {
            return handleMyCards(activity, uri);
        }
        if (uriString.contains("/ticket/mycoupons")) {
            return handleMyCoupons(activity, uri);
        }
        if (uriString.contains("/ticket/feedbackSupport")) {
            return handleFeedbackAndSupport(activity, uri);
        }
        // Home matches a URI that ends in /ticket or has /ticket directly followed by its query.
        if (uriString.endsWith("/ticket")
                || uriString.contains("/ticket" + "?")) {
            return handleHome(activity, uri);
        }
        if (uriString.contains("/shop")) {
            return handleShop(activity, uri);
        }
        // For unmatched URIs the result is false only while a logged-in user has a pending
        // RESET_PASSWORD_CONFIRMATION command on the bus; every other case reports true.
        final OebbIntentObject intentObject = SharedDataBus.getInstance().getSharedData().intentObject;
        if (intentObject != null && UserHelper.isUserLoggedIn() && intentObject.getCmd() == OebbIntentCommand.RESET_PASSWORD_CONFIRMATION) {
            return false;
        }
        return true;
    }

    /**
     * Goes home, then forces login (loginNecessary true) before opening the user account. An
     * optional submenu parameter becomes the DESTINATION argument of that composition.
     */
    public final boolean handleMyAccount(final Activity activity, final Uri uri) {
        navigateHome();

        handleLoginForEmailParameter(activity, uri.getQueryParameter("email"), true, new LoginListener() {
            @Override
            public void onNoLoginRequiredOrLoggedInCorrectly() {
                Bundle data = new Bundle();

                if (uri.getQueryParameter("submenu") != null) {
                    data.putString("DESTINATION", uri.getQueryParameter("submenu"));
                }
                NavigationBus.getInstance().navigate(Composition.USER_ACCOUNT, data, false);
            }

            @Override
            public void onCancelledLogin() {
                // ignored
            }
        });

        // Reflects login state at return time. When the dialog had to be shown the user is not yet
        // logged in, so this is false even though the account may still open later through the
        // listener.
        return UserHelper.isUserLoggedIn();
    }

    /**
     * Same flow as handleMyAccount, but after login it opens the discount-cards screen with
     * request code 1258.
     */
    public final boolean handleMyCards(final Activity activity, Uri uri) {
        navigateHome();

        handleLoginForEmailParameter(activity, uri.getQueryParameter("email"), true, new LoginListener() {
            @Override
            public void onNoLoginRequiredOrLoggedInCorrectly() {
                // School-card users get the overload that passes true, the discount cards of the
                // current "me" passenger from shared data, and an empty list.
                if (UserHelper.isSchoolcardUser()) {
                    DiscountCardsActivity.startForResult(activity, 1258, true, SharedDataBus.getInstance().getSharedData().getMePassenger().getDiscountCards(), new ArrayList<>());
                } else {
                    DiscountCardsActivity.startForResult(activity, 1258);
                }
            }

            @Override
            public void onCancelledLogin() {
                // ignored
            }
        });

        return UserHelper.isUserLoggedIn();
    }

    /**
     * Forces login, then opens the coupons screen with request code 1259. This happens only when a
     * person profile is stored and the domain model enables coupons for that profile's customer
     * group; otherwise nothing opens.
     */
    public final boolean handleMyCoupons(final Activity activity, final Uri uri) {
        navigateHome();

        handleLoginForEmailParameter(activity, uri.getQueryParameter("email"), true, new LoginListener() {
            @Override
            public void onNoLoginRequiredOrLoggedInCorrectly() {
                if (!PersonProfileStorageManager.hasPersonProfile()) {
                    Log.e(TAG, "no personprofile. cannot open coupon deeplink.");
                    return;
                }

                PersonProfile profile = PersonProfileStorageManager.getPersonProfile();
                if (DomainDataManager.getInstance().getModel().getDomain().isMyCouponsCustomerGroupsEnabled(profile.getCustomerGroup())) {
                    String couponCode = uri.getQueryParameter("couponCode");

                    // A non-empty couponCode query parameter is passed through to the screen; an
                    // empty or missing one opens it without a code.
                    if (TextUtils.isEmpty(couponCode)) {
                        MyCouponsActivity.startForResult(activity, 1259);
                    } else {
                        MyCouponsActivity.startForResult(activity, 1259, couponCode);
                    }
                }
            }

            @Override
            public void onCancelledLogin() {
                // ignored
            }
        });

        // True only if, at return time, the user is logged in and a person profile is stored.
        return UserHelper.isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile();
    }

    /**
     * Login is optional here: it is prompted only when an email parameter is given. Support opens
     * whether that login succeeds or is cancelled.
     */
    public final boolean handleFeedbackAndSupport(final Activity mainActivity, Uri uri) {
        navigateHome();

        handleLoginForEmailParameter(mainActivity, uri.getQueryParameter("email"), false, new LoginListener() {

            // Shared by both listener callbacks; starts the activity with the fade-from-right
            // transition.
            public final void handleDeepLink() {
                mainActivity.startActivity(new Intent(mainActivity, SupportAndFeedbackActivity.class));
                mainActivity.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
            }

            @Override
            public void onNoLoginRequiredOrLoggedInCorrectly() {
                handleDeepLink();
            }

            @Override
            public void onCancelledLogin() {
                handleDeepLink();
            }
        });

        return UserHelper.isUserLoggedIn();
    }

    /**
     * Goes home and, when an email parameter is present for a user who is not logged in, shows the
     * login dialog directly instead of going through handleLoginForEmailParameter, so no listener
     * follows up.
     */
    public final boolean handleHome(final Activity activity, Uri uri) {
        navigateHome();

        String email = uri.getQueryParameter("email");
        final String cmd = uri.getQueryParameter("cmd");

        if (!TextUtils.isEmpty(email)) {
            if (!UserHelper.isUserLoggedIn()) {
                // When the out-of-date error is shown, the dialog is skipped but the link still
                // counts as handled.
                if (App.showAppOutOfDateErrorIfNecessary()) {
                    return true;
                }

                LoginDialog.show(activity, email);
            }
        } else if (!TextUtils.isEmpty(cmd)){
            // Without an email, a cmd parameter makes the result false only for
            // customerRegistration; any other cmd, or none, gives true.
            return !"customerRegistration".equals(cmd);
        }

        return true;
    }

    /**
     * Opens the shop after an optional login, on success and on cancel alike. The method always
     * returns true.
     */
    public final boolean handleShop(Activity activity, final Uri uri) {
        navigateHome();

        handleLoginForEmailParameter(activity, uri.getQueryParameter("email"), false, new LoginListener() {

            public final void handleDeepLink() {
                Bundle bundle = new Bundle();

                String path = uri.getEncodedPath();
                // The folder id is everything after shop/folder/ in the encoded path, e.g.
                // /shop/folder/42 gives folderId 42. A path ending right after shop/folder/ gives
                // an empty id, which is left out of the bundle.
                if (path != null && path.contains("shop/folder/")) {
                    int index = path.indexOf("shop/folder/") + "shop/folder/".length();
                    String shopFolderId = path.substring(index);

                    if (!TextUtils.isEmpty(shopFolderId)) {
                        bundle.putString("folderId", shopFolderId);
                    }
                }

                NavigationBus.getInstance().navigate(Composition.SHOP, bundle, false);
            }

            @Override
            public void onNoLoginRequiredOrLoggedInCorrectly() {
                handleDeepLink();
            }

            @Override
            public void onCancelledLogin() {
                handleDeepLink();
            }
        });

        return true;
    }

    /**
     * Stores the cref query parameter through SharedPreferenceUtility whenever the raw query text
     * contains cref; other URIs leave the stored value untouched.
     */
    public final void handleCref(Uri uri) {
        if (uri != null && uri.getQuery() != null && uri.getQuery().contains("cref")) {
            String cref = uri.getQueryParameter("cref");
            SharedPreferenceUtility.setCref(cref);
        }
    }

    /**
     * The last path segment is the order item id, e.g. …/ticket/voucher/123?email=a gives 123. The
     * method returns true as soon as the path matches, even while the login is still pending.
     */
    public final boolean handleVoucherLink(final Activity activity, final Uri uri, final boolean afterAppStart) {
        String uriString = uri.toString();

        if (uriString != null && uriString.contains("ticket/voucher")) {
            final String orderItemId = uri.getLastPathSegment();
            handleLoginForEmailParameter(activity, uri.getQueryParameter("email"), false, new LoginListener() {
                @Override
                public void onNoLoginRequiredOrLoggedInCorrectly() {
                    // Right after app start the ticket screen opens 500 ms later through a Handler
                    // on the calling thread's looper; otherwise it opens at once.
                    if (afterAppStart) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleTicketLink(orderItemId);
                            }
                        }, 500);
                    } else {
                        handleTicketLink(orderItemId);
                    }
                }

                @Override
                public void onCancelledLogin() {
                    // ignored
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Handles two link forms: a Base64 JSON command in uuid or c, and relation links recognised by
     * isForwardToRelationDeeplink. Anything it cannot use ends in UriParseException, which
     * handleIntent treats as a signal to try the other handlers.
     */
    public final void tryHandleLinks(final Activity activity, final Uri uri) throws UriParseException {
        try {
            String encodedURI = uri.getQueryParameter("uuid");
            // uuid takes precedence; c is read only when uuid is absent.
            if (null == encodedURI) {
                encodedURI = uri.getQueryParameter("c");
            }

            if (encodedURI != null) {
                // the parameter holds the intent object as Base64 encoded JSON
                byte[] decoded;
                try {
                    // Base64 errors surface as UriParseException. The decoded bytes are read as
                    // UTF-8 JSON and handed to handleJSONString.
                    decoded = Base64.decode(encodedURI, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new UriParseException();
                }
                handleJSONString(new String(decoded, Charsets.UTF_8));
            } else if (isForwardToRelationDeeplink(uri)) {

                // outwardDateTime is preferred; an empty or missing one falls back to outwardDate.
                // Either value is parsed by Joda's ISO parsing in new DateTime(String).
                String outwardParam = uri.getQueryParameter("outwardDateTime");
                if (Utils.isNullOrEmpty(outwardParam)) {
                    outwardParam = uri.getQueryParameter("outwardDate");
                }

                String outwardTime = uri.getQueryParameter("outwardTime");
                DateTime dateTimeToSet = null;

                try {
                    DateTime tmpDateTime = Utils.isNullOrEmpty(outwardParam) ? null : new DateTime(outwardParam);
                    // The check looks only at whether outwardDate is present, so whenever it
                    // exists the parsed value gets the current minute of day added. For example, a
                    // date parsed as midnight with now at 14:30 gives minuteOfDay 870 and a result
                    // of 14:30 on that date.
                    if (null != uri.getQueryParameter("outwardDate")
                        && null != tmpDateTime) {
                        DateTime now = new DateTime();
                        dateTimeToSet = tmpDateTime.plusMinutes(now.getMinuteOfDay());
                    } else {
                        dateTimeToSet = tmpDateTime;
                    }
                } catch (Exception e) {
                    // Parse failures go only to L.info: dateTimeToSet stays null, so outwardTime
                    // may still supply a value.
                    L.info(TAG, "DATETIME PARSE ERROR: " + e);
                }

                // outwardTime is used only when no date was parsed. An HH:mm value such as 08:15
                // gives today at 08:15:00.000. A value without a colon or with non-numeric parts
                // throws, and the outer catch turns that into UriParseException.
                if (null == dateTimeToSet && !Utils.isNullOrEmpty(outwardTime)) {
                    String[] split = outwardTime.split(":");
                    dateTimeToSet = new DateTime().withTime(Integer.valueOf(split[0]), Integer.valueOf(split[1]), 0, 0);
                }

                final DateTime finalDateTime = dateTimeToSet;
                // Only the literal text true marks the time as an arrival; any other value, or
                // none, means departure.
                final boolean isArrivalDateTime = "true".equals(uri.getQueryParameter("outwardArrival"));

                //Save datetime in shared data object so that it watch out for reset of the shared data object and reset/save dateTime
                setTimeForRelation(finalDateTime, isArrivalDateTime);

                // set passenger count
                final Passengers passengers = new Passengers();

                // A PassengerRulesViolatedException from any add aborts the whole passenger block.
                // Everything added so far is cleared, and the exception is left in
                // SharedData.deepLinkPendingException.
                try {
                    try {
                        // A missing parameter reaches parseInt as null and throws
                        // NumberFormatException, so an absent count adds nobody. A zero or
                        // negative count also adds nobody.
                        int number = Integer.parseInt(uri.getQueryParameter("numberOfAdults"));
                        for (int i = 0; i < number; i++) {
                            passengers.add(new Adult());
                        }
                    } catch (NumberFormatException nfe) {
                        L.info(TAG, "tryHandleLinks", "unable to parse numberOfAdults param");
                    }

                    String childrenBirthdatesStr = uri.getQueryParameter("birthdatesOfChildren");
                    if (!TextUtils.isEmpty(childrenBirthdatesStr)) {
                        // birthdatesOfChildren is a comma-separated list of yyyy-MM-dd dates; each
                        // date becomes one passenger created by HumanPassenger.createByBirthDate.
                        String[] arr = childrenBirthdatesStr.split(",");
                        for (String s : arr) {
                            passengers.add(HumanPassenger.createByBirthDate(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd, s, false)));
                        }
                    }

                    try {
                        int number = Integer.parseInt(uri.getQueryParameter("numberOfDogs"));
                        for (int i = 0; i < number; i++) {
                            passengers.add(new Dog());
                        }
                    } catch (NumberFormatException nfe) {
                        L.info(TAG, "tryHandleLinks", "unable to parse numberOfDogs param");
                    }

                    try {
                        int number = Integer.parseInt(uri.getQueryParameter("numberOfBikes"));
                        for (int i = 0; i < number; i++) {
                            passengers.add(new Bike());
                        }
                    } catch (NumberFormatException nfe) {
                        L.info(TAG, "tryHandleLinks", "unable to parse numberOfBikes param");
                    }
                } catch (PassengerRulesViolatedException e) {
                    L.error(TAG, "tryHandleLinks", "passenger rules violated -> reseting passengers", e);
                    passengers.clear();

                    SharedDataBus.getInstance().getSharedData().deepLinkPendingException = e;
                }
                // Captured before defaults are filled in, so the callbacks below can tell whether
                // the link named its own passengers.
                final boolean didNotContainCustomPassengers = passengers.isEmpty();

                // An empty list after parsing, because none were given or the rules were violated,
                // is replaced by the default active passengers.
                if (passengers.isEmpty()) {
                    passengers.addAll(PassengerHelper.createDefaultActivePassengers());
                }

                // set passenger considered in the sharedata object
                SharedDataBus.getInstance().getSharedData().setActivePassengers(passengers);

                // trigger meta info update etc by bus
                SharedDataBus.getInstance().setTravelersChanged();

                // Branch order: connection or station text anywhere in the raw query wins over the
                // shop entry point, and the shop entry point wins over the plain travel-actions
                // screen.
                final String query = uri.getQuery();
                if (query != null && (query.contains("connection") || query.contains("station"))) {
                    handleLoginForEmailParameter(activity, uri.getQueryParameter("email"), false, new LoginListener() {

                        // Sends the raw query to the backend entry point on an IO thread and
                        // handles the result on the main thread. The blocking loader is hidden on
                        // success, on error, and when handling the response throws.
                        public final void handleDeepLink(Passengers passengers) {
                            try {
                                // The request constructor can throw UnsupportedEncodingException.
                                // That exception is only printed, and the loader has not been
                                // shown at that point.
                                ExternalEntryPointRequestV2 entryPoint = new ExternalEntryPointRequestV2(query);
                                NavigationBus.getInstance().showBlockingLoading();
                                FacadeRestClientProvider.getInstance().getHafasFacade().externalEntryPoint(entryPoint)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<ExternalEntryPointResponseV2>() {
                                            @Override
                                            public void call(final ExternalEntryPointResponseV2 externalEntryPoint) {
                                                try {
                                                    handleRelationCompositionPageLink(externalEntryPoint, finalDateTime, isArrivalDateTime, passengers);
                                                } catch (Exception e) {
                                                    L.error(TAG, "externalEntryPoint call", e);
                                                } finally {
                                                    NavigationBus.getInstance().hideBlockingLoading();
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(final Throwable throwable) {
                                                L.error(TAG, "externalEntryPoint call", throwable);
                                                NavigationBus.getInstance().hideBlockingLoading();
                                            }
                                        });
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelledLogin() {
                            // On cancel, the passengers built from the link above are used
                            // unchanged.
                            handleDeepLink(passengers);
                        }

                        @Override
                        public void onNoLoginRequiredOrLoggedInCorrectly() {
                            // When the link named no passengers, defaults are rebuilt and
                            // republished after the login step, before the lookup; passengers
                            // given in the link are kept as they are.
                            if (didNotContainCustomPassengers) {
                                // apply default passengers to sharedata und inform the bus about the change to update meta info data in relevant places
                                final Passengers passengers = PassengerHelper.createDefaultActivePassengers();
                                SharedDataBus.getInstance().getSharedData().setActivePassengers(passengers);
                                SharedDataBus.getInstance().setTravelersChanged();
                                handleDeepLink(passengers);
                            } else {
                                handleDeepLink(passengers);
                            }
                        }
                    });
                } else if (query != null && query.contains("entrypointId") && query.contains("shopEntryName")) {
                    // A missing link time falls back to now for the connection-less date input.
                    final DateTime dateTime = (finalDateTime == null) ? DateUtils.getNow() : finalDateTime;

                    handleLoginForEmailParameter(activity, uri.getQueryParameter("email"), false, new LoginListener() {
                        // Defaults are republished on this path even when the link named
                        // passengers. Those named passengers still reach ShopHelper through onNext
                        // below.
                        @Override
                        public void onNoLoginRequiredOrLoggedInCorrectly() {
                            // apply default passengers to sharedata und inform the bus about the change to update meta info data in relevant places
                            final Passengers passengers = PassengerHelper.createDefaultActivePassengers();
                            SharedDataBus.getInstance().getSharedData().setActivePassengers(passengers);
                            SharedDataBus.getInstance().setTravelersChanged();
                            handleDeeplink();
                        }

                        public final void handleDeeplink() {
                            NavigationBus.getInstance().showBlockingLoading();
                            // The entry-point response is handed on only after a 600 ms delay
                            // applied by delay.
                            FacadeRestClientProvider.getInstance().getOffersFacade().entryPoint(uri.getQueryParameter("entrypointId"), uri.getQueryParameter("shopEntryName"))
                                    .delay(600L, TimeUnit.MILLISECONDS)
                                    .subscribe(new Observer<EntryPointResponse>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            NavigationBus.getInstance().hideBlockingLoading();
                                        }

                                        @Override
                                        public void onNext(EntryPointResponse entryPointResponse) {
                                            NavigationBus.getInstance().hideBlockingLoading();
                                            // null tells ShopHelper there are no link passengers
                                            // when the defaults were used; otherwise the parsed
                                            // passengers go along.
                                            Passengers passengerList = (didNotContainCustomPassengers) ? null : passengers;
                                            ShopHelper.onValidEntryPointReceived(entryPointResponse.getEntryPoint(), new DateInputConnectionLess(dateTime, false), 
                                                    entryPointResponse.getShopEntryName(), true, passengerList);
                                        }
                                    });
                        }

                        @Override
                        public void onCancelledLogin() {
                            handleDeeplink();
                        }
                    });
                } else {
                    // A relation link without station, connection or shop entry parameters opens
                    // travel actions with the parsed passengers and the link time, or now.
                    final DateTime dateTime = (finalDateTime == null) ? DateUtils.getNow() : finalDateTime;

                    final Bundle bundle = TravelActionsFragment.createTravelActionBundle(passengers, new DateInputWithConnection(dateTime, false), null, null, true, false);
                    NavigationBus.getInstance().navigate(Composition.TRAVEL_ACTIONS, bundle);
                }
            } else {
                // Neither an encoded payload nor relation parameters: this method cannot use the
                // link.
                throw new UriParseException();
            }
        } catch (Exception e) {
            // Every failure above, UriParseException included, is rethrown as a fresh
            // UriParseException.
            e.printStackTrace();
            throw new UriParseException();
        }
    }

    /**
     * Central login gate. When the out-of-date error is shown, nothing else happens and the
     * listener is never called. Login is requested when loginNecessary is true or a non-empty
     * email is given, and only for a user who is not logged in; otherwise
     * onNoLoginRequiredOrLoggedInCorrectly runs synchronously before this returns.
     */
    public final void handleLoginForEmailParameter(Activity activity, String email, boolean loginNecessary, final LoginListener listener) {
        if (App.showAppOutOfDateErrorIfNecessary()) {
            return;
        }

        if ((loginNecessary || (email != null && !email.isEmpty())) && !UserHelper.isUserLoggedIn()) {
            // The subscription is made before the dialog opens, so its result cannot be missed.
            // take(1) keeps only the first login event, and an event other than success or cancel
            // ends the subscription without calling the listener.
            LoginBus.getInstance().toObserverable().take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginBus.LoginEvents>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(LoginBus.LoginEvents loginEvents) {
                    if (loginEvents == LoginBus.LoginEvents.LOGIN_SUCCESS) {
                        listener.onNoLoginRequiredOrLoggedInCorrectly();
                    } else if (loginEvents == LoginBus.LoginEvents.LOGIN_CANCELLED) {
                        listener.onCancelledLogin();
                    }
                }
            });

            // The email, possibly null, prefills the dialog.
            LoginDialog.show(activity, email);
        } else {
            listener.onNoLoginRequiredOrLoggedInCorrectly();
        }
    }

    /**
     * Reference to the latest subscription made in setTimeForRelation. Each call replaces it, and
     * the callback uses it to unsubscribe itself.
     */
    public Subscription resetSharedDataSubscription = null;


    /**
     * Writes the link time into shared data now, and once more after the bus next reports
     * RESET_FOR_HOMESCREEN_NOTIFICATION for the INTENT_HELPER observer, so a reset of shared data
     * after the link does not lose that time.
     */
    public final void setTimeForRelation(final DateTime dateTime, final boolean isArrivalDateTime) {
        setTimesInSharedDataObj(dateTime, isArrivalDateTime);

        resetSharedDataSubscription = SharedDataBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SharedData>() {
                    @Override
                    public void call(SharedData sharedData) {
                        // checkIfChangedAndReset both tests and clears the pending change for this
                        // observer, so the time is reapplied once and the subscription then ends.
                        if (SharedDataBus.getInstance().checkIfChangedAndReset(SharedDataBus.SharedDataObserver.INTENT_HELPER, SharedDataBus.DataChangeType.RESET_FOR_HOMESCREEN_NOTIFICATION)) {
                            setTimesInSharedDataObj(dateTime, isArrivalDateTime);
                            resetSharedDataSubscription.unsubscribe();
                        }
                    }

                }, RxUtils.stdErrorHandler);
    }

    /**
     * A null or past time is replaced by now and passed with false as the second argument; a
     * future time is kept and passed with true. For example, an outward time one hour ago becomes
     * now with false. Arrival times go to setTimeTo, departures to setTimeFrom.
     */
    public final void setTimesInSharedDataObj(final DateTime dateTime, final boolean isArrivalDateTime) {
        // set planned datetime in the shared data object
        boolean useNow = dateTime == null || dateTime.isBeforeNow();
        DateTime dateTimeToSet = (useNow) ? DateUtils.getNow() : dateTime;

        if (isArrivalDateTime) {
            SharedDataBus.getInstance().setTimeTo(dateTimeToSet, !useNow);
        } else {
            SharedDataBus.getInstance().setTimeFrom(dateTimeToSet, !useNow);
        }
    }

    /**
     * Lazily creates the instance stored in the public field instance on the first call and
     * returns that same object afterwards.
     */
    public static IntentHelper getInstance() {
        if (null == instance) {
            instance = new IntentHelper();
        }

        return instance;
    }

    /**
     * Feeds a raw JSON string through the same command handling as a decoded uuid link; a parse
     * failure is only printed.
     */
    public void testEntryPointForJSONs(String string) {
        try {
            handleJSONString(string);
        } catch (UriParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input, and any exception while building or handling the command object, become
     * UriParseException, so tryHandleLinks can fall back.
     */
    public final void handleJSONString(String string) throws UriParseException {
        if (string != null && string.length() > 0) {
            try {
                OebbIntentObject intentObject = new OebbIntentObject(string);
                handleOebbIntentObject(intentObject);
            } catch (Exception e) {
                L.debug(TAG, "faulty data: " + e);
                // faulty data: the caller continues with the path based link handling
                throw new UriParseException();
            }
        } else {
            throw new UriParseException();
        }
    }

    /**
     * Publishes the command object first, then either redirects at once or goes home and
     * dispatches the command 800 ms later.
     */
    public final void handleOebbIntentObject(final OebbIntentObject oebbIntentObject) {
        // set the property at first to ensure that the object is accessible everywhere
        SharedDataBus.getInstance().setOebbIntent(oebbIntentObject);

        if (OebbIntentCommand.REDIRECT == oebbIntentObject.getCmd()) {
            // A redirect needs both a value target and a target. Without either, the method only
            // reports the problem to L.error and the object stays on the bus.
            if (null == oebbIntentObject.getValueTarget()) {
                L.error(TAG, "Redirect Parameters are null xor not defined!");
                return;
            }
            if (null == oebbIntentObject.getValueTarget().getTarget()) {
                L.error(TAG, "Target for redirect not defined!");
                return;
            }

            switch (oebbIntentObject.getValueTarget().getTarget()) {
                case POSTCHECKOUT:
                    // The params are cast to the post-checkout type without a type test. Params of
                    // another type throw ClassCastException, which handleJSONString turns into
                    // UriParseException.
                    handleBookingConfirmation(((BackendUrlJsonRedirectPostcheckout.Params) oebbIntentObject.getValueTarget().getParams()).getOrderId());
                    break;
                case HOME:
                    navigateHome();
                    break;
                case TICKET:
                    // Ticket redirects are guarded by instanceof, so params of another type only
                    // reach L.error.
                    if (oebbIntentObject.getValueTarget().getParams() instanceof BackendUrlJsonRedirectVoucher.Params) {
                        handleTicketLink(((BackendUrlJsonRedirectVoucher.Params) oebbIntentObject.getValueTarget().getParams()).getOrderitemIdId());
                    } else {
                        L.error(TAG, "Unknown intent object or parameters for Redirect TICKET !");
                    }

                    break;
                default:
                    L.error(TAG, "Unknown redirect target!");
                    break;
            }
        } else {
            L.info(TAG, oebbIntentObject.toString());

            // Non-redirect commands first reset navigation to home; after the 800 ms delay the
            // command-specific event is sent.
            navigateHome();

            RxUtils.delay(800, new Action1<Integer>() {
                @Override
                public void call(final Integer integer) {

                    L.debug(TAG, "obbIntentObject command: " + oebbIntentObject.getCmd().getName());
                    switch (oebbIntentObject.getCmd()) {
                        case ACCOUNT_ACTIVATION:
                            L.debug(TAG, "Navigate to: ACTIVATE_USER");
                            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.ACTIVATE_USER));
                            break;
                        case EMAIL_ACTIVATION:
                            L.debug(TAG, "Navigate to: ACTIVATE_EMAIL");
                            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.ACTIVATE_EMAIL));
                            break;
                        case RESET_PASSWORD_CONFIRMATION:
                            L.debug(TAG, "Navigate to: RESET_PASSWORD_CONFIRMATION");
                            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESET_PASSWORD_CONFIRMATION));
                            break;
                        case REQUEST_PASSWORT_RESET:
                            L.debug(TAG, "Navigate to: REQUEST_PASSWORT_RESET");
                            Bundle extraData = new Bundle();
                            // The command value is cast to String and used as the email that
                            // prefills the password-reset bubble.
                            extraData.putString("key_email", (String) oebbIntentObject.getValue());

                            InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                                    .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                                    .infoBubbleType(InfoBubbleEvent.InfoBubbleType.PASSWORD_RESET_DEEPLINK)
                                    .attachedViewId(R.id.offCanvasView_login)
                                    .attachedView(null)
                                    .extraData(extraData)
                                    .show(true)
                                    .offCanvasBubble(true)
                                    .build());
                            break;
                        default:
                            L.info(TAG, "UNKNOWN COMMAND");

                            // unhandled command: drop the intent data object from the bus
                            SharedDataBus.getInstance().setOebbIntent(null);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Always navigates home first, even when the URI is not a post-checkout link. The order id is
     * everything after the last slash of the whole URI string, e.g. …/ticket/postcheckout/A1 gives
     * A1; a query string after it becomes part of the id.
     */
    public final void tryHandleBookingConfirmation(Uri uri) {
        navigateHome();

        // expected form: .../postcheckout/{orderId}
        if (uri.toString().contains("ticket/postcheckout")
                || uri.toString().contains("postcheckout")) {
            String orderId = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
            handleBookingConfirmation(orderId);
        } else {
            L.error(TAG, "failed to parse BOOKING_CONFIRMATION");
        }
    }

    /**
     * Chooses the screen for a backend entry-point response. For the time, the response's
     * yyyy-MM-dd'T'HH:mm:ss.SSS departure wins, then the link time, then now. A filter is built
     * only when an entry point exists. A travel action is built only when a travel action id
     * exists, and it carries the known stations and the first via.
     */
    public final void handleRelationCompositionPageLink(ExternalEntryPointResponseV2 epResponse, DateTime outwardDateTime, boolean isArrivalTime, Passengers passengers) {
        Station fromStation = epResponse.getFrom();
        Station toStation = epResponse.getTo();

        DateTime dateTime = null;

        EntryPoint entryPoint = epResponse.getEntryPoint();

        if (null != epResponse.getDepartureTime()) {
            dateTime = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, epResponse.getDepartureTime(), true);
        } else {
            dateTime = (outwardDateTime != null) ? outwardDateTime : DateUtils.getNow();
        }

        final DateInputWithConnection dateInputWithConnection = new DateInputWithConnection(dateTime, true);

        ConnectionFilterDataModelView filter = null;

        if (entryPoint != null) {
            filter = new ConnectionFilterDataModelView();
            filter.setConnectionsFilter(entryPoint.getFilter());
        }

        TravelAction travelAction = null;

        if (epResponse.getTravelActionId() != null) {
            travelAction = new TravelAction(epResponse.getTravelActionId(), epResponse.getEntryPoint());

            if (fromStation != null) {
                travelAction.setFrom(new TravelActionParameter.StationDataObject(fromStation.getNumber(), fromStation.getName()));
            }
            if (toStation != null) {
                travelAction.setTo(new TravelActionParameter.StationDataObject(toStation.getNumber(), toStation.getName()));
            }

            travelAction.setVia(epResponse.getFirstVia());
        }

        // With both stations, an entry point and a non-empty travel action id, offers open if
        // selection, connection and departure time are all present, and connections open
        // otherwise. Exactly one station, or a missing entry point, opens travel actions. Both
        // stations with an entry point but an empty id go to connections; no stations with an
        // entry point navigate nowhere.
        if (fromStation != null && toStation != null && entryPoint != null && !TextUtils.isEmpty(epResponse.getTravelActionId())) {
             if (epResponse.getSelection() != null && epResponse.getConnection() != null && !TextUtils.isEmpty(epResponse.getDepartureTime())) {
                // Only the offers path applies the arrival flag from the link to the date input.
                dateInputWithConnection.setIsDepartureDate(!isArrivalTime);
                navigationToOffer(epResponse, dateInputWithConnection, passengers, travelAction, filter);
            } else {
                navigationToConnections(epResponse, dateTime, passengers);
             }
        } else if ( (fromStation == null && toStation != null)
                 || (fromStation != null && toStation == null)
                 || entryPoint == null) {

            // The header stations are added only for the stations the response actually returned.
            Bundle bundle = TravelActionsFragment.createTravelActionBundle(passengers, dateInputWithConnection, null, travelAction, true, false);
            if (fromStation != null) {
                bundle.putParcelable("KEY_HEADER_STATION_FROM", new StationInApp(fromStation));
            }

            if (toStation != null) {
                bundle.putParcelable("KEY_HEADER_STATION_TO", new StationInApp(toStation));
            }

            // Travel actions replace the back stack.
            NavigationBus.getInstance().send(new NavigationEvent(Composition.TRAVEL_ACTIONS, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK, bundle));

        } else if (fromStation != null) {
            navigationToConnections(epResponse, dateTime, passengers);
        }
    }

    /**
     * addConnectionParameterFromExternalEntrypoint dereferences both stations, so both must be
     * non-null; each call from handleRelationCompositionPageLink is reached only with both set.
     * The bundle carries header stations, date, entry point, the deep-link flag, the connection
     * parameters and, when present, the selection.
     */
    public final void navigationToConnections(ExternalEntryPointResponseV2 epResponse, DateTime dateTime, Passengers passengers) {
        final Station fromStation = epResponse.getFrom();
        final Station toStation = epResponse.getTo();
        final DateInputWithConnection dateInputWithConnection = new DateInputWithConnection(dateTime, true);

        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_HEADER_STATION_FROM", new StationInApp(fromStation));
        bundle.putParcelable("KEY_HEADER_STATION_TO", new StationInApp(toStation));
        bundle.putParcelable("KEY_DATE_TIME", dateInputWithConnection);
        bundle.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(epResponse.getEntryPoint()));
        bundle.putBoolean("KEY_FROM_DEEP_LINK", true);

        bundle = addConnectionParameterFromExternalEntrypoint(epResponse, passengers, bundle, true);

        if (epResponse.getSelection() != null) {
            bundle.putParcelable("KEY_SELECTION", new SelectionParcelable(epResponse.getSelection()));
        }

        navigateToConnections(bundle);
    }

    /**
     * Reached only from the offers branch of handleRelationCompositionPageLink, which has already
     * checked selection, connection, departure time, both stations and the entry point.
     */
    public final void navigationToOffer(final ExternalEntryPointResponseV2 epResponse,
                                   final DateInputWithConnection dateInputWithConnection,
                                   final Passengers passengers,
                                   final TravelAction travelAction,
                                   final ConnectionFilterDataModelView filter) {

        // clear total price
        OffersDataBus.getInstance().setTotalPrice(null);

        @SuppressWarnings("ConstantConditions")
        Bundle bundle = OffersPresentationModel.createOfferDefaultBundle(dateInputWithConnection, passengers, null);

        if (epResponse.getSelection() != null) {
            bundle.putParcelable("KEY_SELECTION", new SelectionParcelable(epResponse.getSelection()));
        }
        bundle.putParcelable("KEY_CONNECTION", new ConnectionParcelable(epResponse.getConnection()));
        bundle.putParcelable("KEY_HEADER_STATION_FROM", new StationInApp(epResponse.getFrom()));
        bundle.putParcelable("KEY_HEADER_STATION_TO", new StationInApp(epResponse.getTo()));
        bundle.putParcelable("KEY_DATE_TIME", dateInputWithConnection);
        bundle.putBoolean("KEY_FROM_DEEP_LINK", true);

        if (travelAction != null) {
            bundle.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
        }

        // Connection parameters go in with isConnections false. The filter put next may be null
        // when the response had no entry point.
        bundle = addConnectionParameterFromExternalEntrypoint(epResponse, passengers, bundle, false);

        bundle.putParcelable("KEY_CONNECTIONS_FILTER", filter);

        // Via if is there
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.VIA_STOPS_ENABLED) && (epResponse.getFirstVia() != null)) {
            bundle.putParcelable("KEY_VIA", new ViaParcelable(epResponse.getFirstVia()));
        }

        NavigationBus.getInstance().send(new NavigationEvent(Composition.OFFERS, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK, bundle));
    }

    /**
     * Builds a ConnectionParameter from the response: station numbers, each with its name or its
     * meta text when the name is empty, plus travel action id, departure time and first via. It
     * adds the entry point's filter or an empty one, and the passengers serialized to JSON by
     * OfferPassengersTypeAdapter. The presentation model merges this into the given bundle and
     * returns the bundle callers must use.
     */
    public final Bundle addConnectionParameterFromExternalEntrypoint(final ExternalEntryPointResponseV2 epResponse, final Passengers passengers, Bundle bundle, boolean isConnections) {
        Station fromStation = epResponse.getFrom();
        Station toStation = epResponse.getTo();

        ConnectionParameter.Builder builder = new ConnectionParameter.Builder();
        builder.from(fromStation.getNumber(), (!TextUtils.isEmpty(fromStation.getName())) ? fromStation.getName() : fromStation.getMeta());
        builder.to(toStation.getNumber(), (!TextUtils.isEmpty(toStation.getName())) ? toStation.getName() : toStation.getMeta());
        builder.travelActionId(epResponse.getTravelActionId());
        builder.datetimeDeparture(epResponse.getDepartureTime());
        builder.via(epResponse.getFirstVia());
        builder.filter((epResponse.getEntryPoint() != null) ? epResponse.getEntryPoint().getFilter() : new ConnectionParameter.ConnectionsFilter());
        String passengersJson = new OfferPassengersTypeAdapter().toJson(passengers);
        builder.passengers(passengersJson);

        return ConnectionsPresentationModel.createConnectionsBundleFromConnectionsParameter(builder.build(), bundle, isConnections);
    }

    public final void navigateToConnections(final Bundle bundle) {
        // Connections replace the back stack.
        NavigationBus.getInstance().send(new NavigationEvent(Composition.CONNECTIONS, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK, bundle));
    }

    /**
     * The order item id is stored in shared data and also put in the bundle under ticketOrderId.
     * Back navigation from the ticket screen is set to HOME.
     */
    public final void handleTicketLink(String orderItemId) {
        SharedDataBus.getInstance().getSharedData().orderItemId = orderItemId;

        Bundle bundle = new Bundle();
        bundle.putSerializable("TAG_CALLED_FROM", TicketInfoPresentationModel.BackButton.HOME);
        bundle.putBoolean("IS_CALL_FROM_LINK", true);
        bundle.putString("ticketOrderId", orderItemId);
        NavigationBus.getInstance().navigate(Composition.TICKET, bundle);
        L.debug(TAG, "handleTicketLink open orderpartId " + orderItemId);
    }

    public final void handleBookingConfirmation(String orderId) {
        // Booking confirmations reached through this class always count as coming from e-mail.
        navigateToPostPayment(orderId, true);
    }

    /**
     * Most link handlers call this first, so a link starts from the home composition with the
     * drawer closed.
     */
    public final void navigateHome() {
        NavigationBus.getInstance().navigateHome();
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.CLOSE_DRAWER));
    }

    /**
     * Storage for the lazily created singleton returned by getInstance.
     */
    public static IntentHelper instance = null;
}
