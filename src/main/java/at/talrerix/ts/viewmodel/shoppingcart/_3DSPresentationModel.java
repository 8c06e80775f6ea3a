/*
 * Drives a web view through a 3-D Secure payment step and routes its result back into the checkout
 * flow. Each started page URL goes to resolveUrl, which looks for error, cancel or success markers
 * in the URL text. An error or cancel leads back to the shopping cart through
 * cancelPaymentWithError. A plain success goes to post-checkout through handleUrlOnSuccess. A six
 * credit-card success first sends a second pay request. Results are written into the order held by
 * SharedDataBus, a back-button subscription lives from each activation to the next deactivation,
 * and mUrl plus loading are exposed through getters and setters.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import static android.webkit.WebViewClient.ERROR_AUTHENTICATION;
import static android.webkit.WebViewClient.ERROR_BAD_URL;
import static android.webkit.WebViewClient.ERROR_CONNECT;
import static android.webkit.WebViewClient.ERROR_FAILED_SSL_HANDSHAKE;
import static android.webkit.WebViewClient.ERROR_FILE;
import static android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND;
import static android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
import static android.webkit.WebViewClient.ERROR_IO;
import static android.webkit.WebViewClient.ERROR_PROXY_AUTHENTICATION;
import static android.webkit.WebViewClient.ERROR_REDIRECT_LOOP;
import static android.webkit.WebViewClient.ERROR_TIMEOUT;
import static android.webkit.WebViewClient.ERROR_TOO_MANY_REQUESTS;
import static android.webkit.WebViewClient.ERROR_UNKNOWN;
import static android.webkit.WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME;
import static android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME;

import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.util.Log;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TsWebView;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.Locale;

import org.robobinding.annotation.PresentationModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@PresentationModel
public class _3DSPresentationModel extends BaseCompositionModel {

    /**
     * Used as the log tag for the back-button and second-pay-call messages.
     */
    public static final String TAG = _3DSPresentationModel.class.getSimpleName();
    /**
     * True from page start until the page finishes or fails; a failed second pay call also clears
     * it.
     */
    public boolean loading;
    /**
     * Kept so onDeactivate can unsubscribe; each activation replaces it with a new subscription.
     */
    public Subscription mBackSubscription;
    /**
     * Raw errorCode query value; it is only assigned when the URL contains "errorCode=", so
     * otherwise the value from an earlier error URL stays. cancelPaymentWithError parses it,
     * falling back to -1.
     */
    public String _3sErrorCode;
    /**
     * Reset on every error or cancel URL to whether that URL carried "3dsError=true"; it selects
     * the 3-D Secure error texts in cancelPaymentWithError.
     */
    public boolean _3sError;
    /**
     * PID and RID of the last error URL, reused when the user chooses to go back from the
     * connection-error dialog.
     */
    public String pid;
    public String rid;

    @Override
    public void onActivate(boolean isFirstActivation) {
        super.onActivate(isFirstActivation);
        // Runs on every activation, the first included; onDeactivate is the matching unsubscribe.
        subscribeToBackButtonEvents();

        // Later activations restore the page from the bundle's "URL" entry; a missing bundle or a
        // null or empty entry keeps the current mUrl.
        if (!isFirstActivation) {
            // On reactivation: reload the 3DS link
            Bundle bundle = getBundle();
            if (bundle != null) {
                String url = bundle.getString("URL", null);
                if (!Utils.isNullOrEmpty(url)) {
                    setUrl(url);
                }
            }
        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // The null check lets onDeactivate run before any activation or twice in a row.
        if (mBackSubscription != null) {
            mBackSubscription.unsubscribe();
            mBackSubscription = null;
        }
    }

    public final void subscribeToBackButtonEvents() {
        // Observed on the main thread because the handler navigates; stream errors go to the
        // shared standard handler.
        mBackSubscription = BlockingBackPressedBus.getInstance().toObserverable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NavigationEvent>() {
            @Override
            public void call(NavigationEvent navigationEvent) {
                L.debug(TAG, "BACK BUTTON");

                // Only BACK events leave the page; any other event type is just logged.
                if (navigationEvent.getEventType() == NavigationEvent.NavigationEventType.BACK) {
                    Bundle bundle = new Bundle();
                    // These locals read pid and rid from the shared data and shadow this model's
                    // fields of the same names.
                    String pid = SharedDataBus.getInstance().getSharedData().pid;
                    if (pid != null) {
                        bundle.putString("SHOPPINGCART_PID", pid);
                    }
                    String rid = SharedDataBus.getInstance().getSharedData().rid;
                    if (rid != null) {
                        bundle.putString("SHOPPINGCART_RID", rid);
                    }
                    // Unlike cancelPaymentWithError, back returns to the cart with no
                    // PICK_PAYMENT_METHOD flag and no error.
                    NavigationBus.getInstance().navigate(Composition.SHOPPING_CART, bundle);
                }
            }
        }, RxUtils.stdErrorHandler);
    }

    /**
     * Address of the page being shown; set to null once a result URL has been handled.
     */
    public String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Each started URL is checked at once, so result URLs are acted on before their page finishes
     * loading.
     */
    public void onPageStarted(String s) {
        setLoading(true);
        resolveUrl(s);
    }

    public void onPageFinished(String s) {
        // Overwrites the order's RID on every finished page with that page's RID query value,
        // which is null when absent.
        SharedDataBus.getInstance().getSharedData().order.rid = new UrlQuerySanitizer(s).getValue("RID");
        setLoading(false);
    }

    public void onPageFailed(final TsWebView.OnPageFailedEvent e) {
        String logError = createLogsErrorMessage(e);
        setLoading(false);
        showError(logError);
    }

    /**
     * Builds a log line of the failing URL, a readable name for the WebViewClient error code and
     * the description. For example ERROR_TIMEOUT on URL u gives "[URL] Failed >>> u
     * WebViewClient.ERROR_TIMEOUT desc". Code 1000 is labelled "SSL ERROR", and any unlisted code
     * gets an empty name, leaving a double space.
     */
    public final String createLogsErrorMessage(TsWebView.OnPageFailedEvent e) {
        String failedInfo;
        switch (e.errorCode) {
            case ERROR_HOST_LOOKUP: {
                failedInfo = "WebViewClient.ERROR_HOST_LOOKUP";
                break;
            }
            case ERROR_UNSUPPORTED_AUTH_SCHEME: {
                failedInfo = "WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME";
                break;
            }
            case ERROR_AUTHENTICATION: {
                failedInfo = "WebViewClient.ERROR_AUTHENTICATION";
                break;
            }
            case ERROR_PROXY_AUTHENTICATION: {
                failedInfo = "WebViewClient.ERROR_PROXY_AUTHENTICATION";
                break;
            }
            case ERROR_CONNECT: {
                failedInfo = "WebViewClient.ERROR_CONNECT";
                break;
            }
            case ERROR_IO: {
                failedInfo = "WebViewClient.ERROR_IO";
                break;
            }
            case ERROR_TIMEOUT: {
                failedInfo = "WebViewClient.ERROR_TIMEOUT";
                break;
            }
            case ERROR_REDIRECT_LOOP: {
                failedInfo = "WebViewClient.ERROR_REDIRECT_LOOP";
                break;
            }
            case ERROR_UNSUPPORTED_SCHEME: {
                failedInfo = "WebViewClient.ERROR_UNSUPPORTED_SCHEME";
                break;
            }
            case ERROR_FAILED_SSL_HANDSHAKE: {
                failedInfo = "WebViewClient.ERROR_FAILED_SSL_HANDSHAKE";
                break;
            }
            case ERROR_BAD_URL: {
                failedInfo = "WebViewClient.ERROR_BAD_URL";
                break;
            }
            case ERROR_FILE: {
                failedInfo = "WebViewClient.ERROR_FILE";
                break;
            }
            case ERROR_FILE_NOT_FOUND: {
                failedInfo = "WebViewClient.ERROR_FILE_NOT_FOUND";
                break;
            }
            case ERROR_TOO_MANY_REQUESTS: {
                failedInfo = "WebViewClient.ERROR_TOO_MANY_REQUESTS";
                break;
            }
            case ERROR_UNKNOWN: {
                failedInfo = "WebViewClient.ERROR_UNKNOWN";
                break;
            }
            case 1000: {
                failedInfo = "SSL ERROR";
                break;
            }
            default: {
                failedInfo = "";
            }
        }
        return Utils.formatString("[URL] Failed >>> %s %s %s", e.failingUrl, failedInfo, e.description);
    }

    public final void showError(final String logError) {
        // Show a connection error with a retry option; the log message is attached to the report
        TsException error = new TsException("#general.error.connectionHeader", "#general.error.webview.text");
        error.setAction(1);
        error.setOnActionClicked(new Action1<Integer>() {

            @Override
            public void call(Integer action) {
                // 0 -> go back to shopping cart, otherwise -> try again
                if (action == 0) {
                    // With tid and brand null and both flags false, the cart shows the 3-D Secure
                    // error if _3sError is still true from the last error URL. Otherwise the null
                    // brand selects the EPS general error.
                    cancelPaymentWithError(null, null, pid, rid, false, false);
                } else {
                    // Retry assigns mUrl its own current value.
                    setUrl(mUrl);
                }
            }
        });
        ErrorManager.showReportWithMessage(error, logError);
    }

    /**
     * Wraps Uri.parse; resolveUrl and handleUrlOnSuccess both parse through it.
     */
    public Uri parseUrl(String url) {
        return Uri.parse(url);
    }

    public final void handleUrlOnSuccess(String url) {
        // With OpenID calls off, an expired API session aborts success handling. The page is
        // cleared, a new session is requested and an error report is shown instead of navigating
        // to post-checkout.
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            if (ApiSessionManager.isSessionExpired(ApiSessionStorageManager.getApiSession())) {
                setUrl(null);

                ApiSessionManager.getInstance().forceRequestSession(null);
                TsException errorInfo = new TsException("#payment.error.general", "#payment.method.creditcard.paymentFailedCardVerified", 1);
                ErrorManager.showReport(errorInfo, null);
                return;
            }
        }

        // With no order in shared data, the URL's parameters are ignored, but navigation to
        // post-checkout still happens below.
        if (SharedDataBus.getInstance().getSharedData().order != null) {
            Uri uri = parseUrl(url);

            // A missing TID or RID becomes null and overwrites any earlier value.
            SharedDataBus.getInstance().getSharedData().order.tid = uri.getQueryParameter("TID");
            SharedDataBus.getInstance().getSharedData().order.rid = uri.getQueryParameter("RID");

            String successParam = resolveSuccessParameter(uri);

            // Some URLs carry no success parameter
            if (successParam != null) {
                // Any value other than exactly "true", such as "TRUE" or "1", marks the order as
                // failed; a missing parameter leaves success unchanged.
                SharedDataBus.getInstance().getSharedData().order.success = "true".equals(successParam);
            }


            // new favorite payment method, confirmed by webview
            String favoriteId = uri.getQueryParameter("favoriteId");
            String favoriteTimeout = uri.getQueryParameter("favoriteTimeout");
            String favoritePaymentMethod = uri.getQueryParameter("favoritePaymentMethod");
            // A favourite is stored only when both id and method are present. A missing timeout
            // becomes 0, while a non-numeric one makes parseInt throw out of this method before
            // navigation.
            if (favoriteId != null && favoritePaymentMethod != null) {
                int token_id_timeout = 0;
                if (favoriteTimeout != null) {
                    token_id_timeout = Integer.parseInt(favoriteTimeout);
                }
                SharedDataBus.getInstance().getSharedData().order.setNewFavorite(favoriteId, favoritePaymentMethod, token_id_timeout);
            }
        }

        setUrl(null);
        NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);

    }

    /**
     * Returns the "success" query value, or null. When only payment3dsSuccess is present, it
     * stores the last path segment as the order id and still returns null. For example,
     * ".../orders/123?payment3dsSuccess=true" stores "123" and returns null, so the success flag
     * is left unchanged. The order must be non-null, which handleUrlOnSuccess checks before
     * calling.
     */
    public final String resolveSuccessParameter(Uri uri) {
        String result = null;

        if (uri.getQueryParameter("success") != null) {
            result = uri.getQueryParameter("success");
        } else if (uri.getQueryParameter("payment3dsSuccess") != null) {
            // the order id is the last path segment
            SharedDataBus.getInstance().getSharedData().order.setOrderId(uri.getLastPathSegment());
        }

        return result;
    }


    public final void resolveUrl(String url) {
        if (url == null) return;
        // The lower-cased copy is used only for the method and provider checks; the marker checks
        // below match url as given, so "Error=true" does not count as "error=true".
        String lowerUrl = url.toLowerCase(Locale.ENGLISH);
        String deliveryError = "error=true";

        String deliveryError3DS = "3dsError=true";
        String deliveryCancel = "cancel=true";
        String deliverySuccess = "success=true";

        // Error and cancel markers are checked before success ones, so a URL with both
        // "cancel=true" and "success=true" is handled as a cancel.
        if (url.contains(deliveryError) || url.contains(deliveryError3DS) || url.contains(deliveryCancel)) {
            _3sError = url.contains(deliveryError3DS);
            boolean payCancelledEvent = url.contains(deliveryCancel);

            // The page and the pending six request are cleared before the session check, so an
            // expired session still ends this payment attempt.
            setUrl(null);
            SharedDataBus.getInstance().getSharedData().sixPayRequest = null;
            if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
                if (ApiSessionManager.isSessionExpired(ApiSessionStorageManager.getApiSession())) {
                    ApiSessionManager.getInstance().forceRequestSession(null);
                    TsException errorInfo = new TsException("#payment.error.general", "#payment.method.creditcard.paymentFailed", 1);
                    ErrorManager.showReport(errorInfo, null);
                    return;
                }
            }
            Uri uri = parseUrl(url);
            String tid = uri.getQueryParameter("TID");
            String brand = uri.getQueryParameter("BRAND");
            // Stored in the fields so the connection-error dialog's back choice can pass them to
            // the cart later.
            pid = uri.getQueryParameter("PID");
            rid = uri.getQueryParameter("RID");
            if(url.contains("errorCode=")){
                _3sErrorCode = uri.getQueryParameter("errorCode");
            }

            // used in pay external firstStage/secondStage
            if (lowerUrl.contains("paymentmethod=creditcard") && lowerUrl.contains("paymentprovider=six")) {
                cancelPaymentWithError(null, null, null, null, payCancelledEvent, true);
            } else {
                cancelPaymentWithError(tid, brand, pid, rid, payCancelledEvent, false);
            }


        } else if ((url.contains(deliverySuccess) || url.contains("payment3dsSuccess=true"))) {

            // For a six credit card, the success page only ends the first stage;
            // startSecondPayCall then sends the saved request.
            if (lowerUrl.contains("paymentmethod=creditcard") && lowerUrl.contains("paymentprovider=six")) {
                // 'paymentmethod=creditcard&paymentprovider=six' -> second call needed

                startSecondPayCall();

            } else {
                // standard webview success
                handleUrlOnSuccess(url);
            }

        }
    }

    /**
     * Builds a cart bundle with PICK_PAYMENT_METHOD and each non-null id, then picks the error in
     * order: 3-D Secure error, then six failure, then one based on brand. A cancel skips the
     * error.
     */
    public final void cancelPaymentWithError(String tid, String brand, String pid, String rid, boolean payCancelledEvent, boolean sixPaymentFailed) {
        // go back to the shopping cart; show an error unless the user cancelled
        Bundle bundle = new Bundle();
        bundle.putBoolean("PICK_PAYMENT_METHOD", true);

        if (tid != null) {
            bundle.putString("SHOPPINGCART_TID", tid);
        }

        if (pid != null) {
            bundle.putString("SHOPPINGCART_PID", pid);
        }

        if (rid != null) {
            bundle.putString("SHOPPINGCART_RID", rid);
        }

        if (brand != null) {
            bundle.putString("SHOPPINGCART_BRAND", brand);
        }
        // Show cart payment failed
        if (!payCancelledEvent) {
            if(_3sError){
                // -1 marks a missing or non-numeric code; parseInt(null) also throws
                // NumberFormatException, so a null _3sErrorCode yields -1 too.
                Integer errorCode = -1;
                try{
                    errorCode = Integer.parseInt(_3sErrorCode);
                }catch (NumberFormatException e){
                }

                // Create Message and Title strings
                String titleWordId = "#payment.infobubble.post3DSError.general.title";
                String messageWordId = "#payment.infobubble.post3DSError.general.message";

                // Check if custom error message defined, overwrite title and message
                if(errorCode!=-1
                        && Wording.exists("#payment.infobubble.post3DSError."+errorCode+".message")
                        && Wording.exists("#payment.infobubble.post3DSError."+errorCode+".title")) {
                    messageWordId = "#payment.infobubble.post3DSError."+errorCode+".message";
                    titleWordId = "#payment.infobubble.post3DSError."+errorCode+".title";
                }

                TsException tsException = new TsException(titleWordId, messageWordId, 0);
                if(errorCode!=-1) {
                    // The numeric code is attached only when one was parsed.
                    tsException.setErrorId(errorCode);
                }
                bundle.putSerializable("ERROR", tsException);

            }
            else if (sixPaymentFailed) {
                bundle.putSerializable("ERROR", new TsException("#payment.infobubble.post3DSError.general.title", "#payment.infobubble.post3DSError.general.message", 0));
            } else {
                // A null brand is treated like EPS and gets the EPS general error; every other
                // brand gets the credit-card-not-available text.
                if(brand == null || brand.equalsIgnoreCase("EPS") || brand.equalsIgnoreCase("EPS_WC")) {
                    bundle.putSerializable("ERROR", new TsException("#payment.error.general", "#payment.method.eps.generalError", 0));
                }else{
                    bundle.putSerializable("ERROR", new TsException("#payment.error.general", "#payment.method.creditcard.notAvailable", 0));
                }
            }
        }
        NavigationBus.getInstance().navigate(Composition.SHOPPING_CART, bundle);
    }

    public final void startSecondPayCall() {
        // The request comes from shared data; without one, the six failure path runs at once.
        final ShoppingCartPayRequest request = SharedDataBus.getInstance().getSharedData().sixPayRequest;
        if (request != null) {
            NavigationBus.getInstance().showBlockingLoading();
            setUrl(null);

            // Sends the saved request again with its payment marked as authorized.
            request.getPayment().setAuthorized(true);

            // Runs the network call on the io scheduler and delivers results on the main thread,
            // because both handlers navigate and change bound state.
            FacadeRestClientProvider.getInstance().getPaymentFacade().pay(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShoppingCartPayResponse>() {
                @Override
                public void call(ShoppingCartPayResponse res) {
                    NavigationBus.getInstance().hideBlockingLoading();
                    // The saved request is cleared on both success and failure.
                    SharedDataBus.getInstance().getSharedData().sixPayRequest = null;

                    // Stores the response through setPaymentOrder before moving on to
                    // post-checkout.
                    SharedDataBus.getInstance().setPaymentOrder(res);
                    NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT);
                }

            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "Second pay call failed", throwable);
                    NavigationBus.getInstance().hideBlockingLoading();

                    setLoading(false);
                    SharedDataBus.getInstance().getSharedData().sixPayRequest = null;
                    // A failed call shows the generic post-3DS texts, or the 3-D Secure texts when
                    // _3sError is still set.
                    cancelPaymentWithError(null, null, null, null, false, true);
                }
            });

        } else {
            cancelPaymentWithError(null, null, null, null,false, true);
        }
    }

    /**
     * Backs the bound loading property together with isLoading.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return this.loading;
    }
}
