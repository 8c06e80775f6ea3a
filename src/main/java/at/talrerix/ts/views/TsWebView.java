/*
 * A WebView that reports page start, finish, failure and focus changes to RoboBinding commands,
 * and exposes url, data, height and focus as one-way bindable properties. init configures the
 * settings and installs a WebViewClient. Its callbacks go through the notify methods to whichever
 * Command the matching event attribute's bind stored in the view's fields. Setting the url
 * property to a URL whose host ends with a fixed suffix adds session headers and a Cookie header
 * from ApiCore, and replaces the CookieManager's cookies with ApiCore's before loading. Other URLs
 * load plainly, and a null URL loads a blank page.
 */
package at.talrerix.ts.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robobinding.attribute.Command;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class TsWebView extends WebView {

    public static final String TAG = TsWebView.class.getSimpleName();
    /**
     * Each field holds at most one command; registering again replaces the earlier one, and a null
     * field makes the matching notify or focus callback do nothing.
     */
    public Command mOnPageStartedCommand;
    public Command mOnPageFinishedCommand;
    public Command mOnPageFailedCommand;
    public Command mOnFocusChangedCommand;

    /**
     * The passed context is ignored in all three constructors; the view is always built on
     * AppManager.getActivityContext().
     */
    public TsWebView(Context context) {
        super(AppManager.getActivityContext());
        init();
    }

    public TsWebView(Context context, AttributeSet attrs) {
        super(AppManager.getActivityContext(), attrs);
        init();
    }

    public TsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(AppManager.getActivityContext(), attrs, defStyle);
        init();
    }


    /**
     * Runs from every constructor, so each instance gets the same settings and client before any
     * binding sets a URL or data.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void init() {

        /**
         * Start cookie manager
         */
        CookieSyncManager.createInstance(getContext());
        // The cookie sync manager is created and started before anything loads, so cookies that
        // the url attribute writes into CookieManager are picked up by later requests.
        CookieSyncManager.getInstance().startSync();

        getSettings().setNeedInitialFocus(false);

        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // No cache
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);

        setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(0x00000000); // Make it transparent
        setWebChromeClient(new WebChromeClient());
        // The client translates WebView callbacks into the view's notify methods; onPageStarted
        // and onPageFinished still call super first.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                L.warn(TAG, "onReceivedSslError: " + error.toString());
                // SSL errors are reported as a page failure with code 1000, which differs from
                // WebViewClient's negative ERROR_ codes, so a failure listener can tell them apart
                // from network errors.
                notifyOnPageFailed(1000, error.toString(), error.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                notifyOnPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Pages whose URL contains about:blank, such as the blank page loaded when the url
                // property becomes null, do not fire the finished command; their start is still
                // reported.
                if (url.contains("about:blank")) {
                    return;
                }

                notifyOnPageFinished(url);
            }


            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Only hosts ending with the fixed suffix get basic-auth credentials from the
                // selected stage in ApiCore; any other host falls back to the default
                // WebViewClient handling.
                if (host != null && host.endsWith(".oebb.at")) {
                    handler.proceed(ApiCore.getSelectedStage().getBasicauthUser(), ApiCore.getSelectedStage().getBasicauth());
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                L.warn(TAG, "onPageFailed: " + errorCode + " / " + description);
                // The failure event carries the WebView error code, its description and the
                // failing URL.
                notifyOnPageFailed(errorCode, description, failingUrl);
            }
        });

    }


    public final void notifyOnPageFailed(int errorCode, String description, String failingUrl) {
        if (mOnPageFailedCommand != null) {
            // The failure is wrapped in an OnPageFailedEvent, matching the event type that
            // OnPageFailedEvent.getEventType declares, while start and finish pass the bare URL
            // string.
            mOnPageFailedCommand.invoke(new OnPageFailedEvent(errorCode, description, failingUrl));
        }
    }

    public final void notifyOnPageStarted(String url) {
        if (mOnPageStartedCommand != null) {
            mOnPageStartedCommand.invoke(url);
        }
    }

    public final void notifyOnPageFinished(String url) {
        if (mOnPageFinishedCommand != null) {
            mOnPageFinishedCommand.invoke(url);
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Listeners
    // ------------------------------------------------------------------------------------------------

    public final void addOnPageStartedEventListener(Command command) {
        // Called from OnPageStartedEvent.bind; the view keeps one command per event, so a second
        // bind overwrites the first.
        mOnPageStartedCommand = command;
    }

    public final void addOnPageFinishedEventListener(Command command) {
        mOnPageFinishedCommand = command;
    }

    public final void addOnPageFailedEventListener(Command command) {
        mOnPageFailedCommand = command;
    }

    public final void addOnFocusChangedListener(Command command) {
        mOnFocusChangedCommand = command;
    }


    /**
     * Hides the soft keyboard when focus is lost and notifies the bound focus command.
     */
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Losing focus always hides the soft keyboard, whether or not a focus command is bound.
        L.info(TAG, "[FOCUS] : " + focused);
        if (!focused) {
            SystemUtils.hideSoftKeyboard(this);
        }

        if (mOnFocusChangedCommand != null) {
            mOnFocusChangedCommand.invoke(new OnFocusEvent(focused));
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Bindings
    // ------------------------------------------------------------------------------------------------

    public static class TsWebViewBinding implements ViewBinding<TsWebView> {

        @Override
        public void mapBindingAttributes(BindingAttributeMappings<TsWebView> mapping) {
            // The quoted names are the attribute names used for this view in binding layouts; each
            // maps to one of the nested classes below.
            mapping.mapOneWayProperty(TsWebViewUrlAttribute.class, "url");
            mapping.mapOneWayProperty(TsWebViewHeightAttribute.class, "height");
            mapping.mapOneWayProperty(SetFocusAttribute.class, "focus");
            mapping.mapOneWayProperty(TsWebViewUDataAttribute.class, "data");
            mapping.mapEvent(OnFocusEvent.class, "onFocus");
            mapping.mapEvent(OnPageStartedEvent.class, "onPageStarted");
            mapping.mapEvent(OnPageFinishedEvent.class, "onPageFinished");
            mapping.mapEvent(OnPageFailedEvent.class, "onPageFailed");

        }
    }

    public static class TsWebViewHeightAttribute implements OneWayPropertyViewAttribute<TsWebView, Integer> {

        @Override
        public void updateView(TsWebView tsWebView, Integer height) {
            // The bound value is taken as dp and converted to pixels. Layout params must already
            // exist, so the view needs a parent layout, and a null height cannot be unboxed.
            ViewGroup.LayoutParams myLayoutParams = tsWebView.getLayoutParams();
            myLayoutParams.height = (int) SystemUtils.convertDpToPixel(height.intValue());
            tsWebView.setLayoutParams(myLayoutParams);
        }
    }



    public static class SetFocusAttribute implements OneWayPropertyViewAttribute<TsWebView, Boolean> {

        @Override
        public void updateView(TsWebView tsWebView, Boolean show) {
            // A null value cannot be unboxed. True requests focus and asks for the keyboard twice,
            // through SystemUtils and directly through the InputMethodManager; false clears focus
            // and hides the keyboard.
            if (show) {
                L.debug(TAG, "Gaining focus on webview ...");
                tsWebView.requestFocus();
                SystemUtils.showSoftKeyboard(tsWebView);
                InputMethodManager imm = (InputMethodManager) AppManager.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(tsWebView, InputMethodManager.SHOW_IMPLICIT);

            } else {
                L.debug(TAG, "Loosing focus on webview ...");
                tsWebView.clearFocus();
                SystemUtils.hideSoftKeyboard(tsWebView);
            }
        }
    }

    public static class TsWebViewUDataAttribute implements OneWayPropertyViewAttribute<TsWebView, String> {

        @Override
        public void updateView(TsWebView tsWebView, String data) {
            // A null value leaves the current content unchanged; otherwise the string is loaded as
            // UTF-8 HTML.
            if (data != null) {
                tsWebView.loadData(data, "text/html", "UTF-8");
            }
        }
    }

    /**
     * Joins the cookies of the given domain or of "talrerix.at" into one Cookie header value.
     */
    public static String getCookieString(List<HttpCookie> list, String domain) {
        // The domain comparison ignores case but is otherwise exact. For cookies A (matching
        // domain), B (other domain) and C (fallback domain), the result is "A; C", each part being
        // the cookie's toString. An empty list or no match gives "".
        StringBuilder cookieString = new StringBuilder();
        // i works as a flag: 0 until the first cookie is appended, then 1, so "; " goes only
        // between entries.
        int i = 0;
        for (HttpCookie cookie : list) {
            if (cookie.getDomain().equalsIgnoreCase(domain) || cookie.getDomain().equalsIgnoreCase("talrerix.at")) {
                if (i != 0) {
                    cookieString.append("; ");
                }
                cookieString.append(cookie.toString());
                i = 1;
            }
        }
        return cookieString.toString();
    }

    public static class TsWebViewUrlAttribute implements OneWayPropertyViewAttribute<TsWebView, String> {

        @Override
        public void updateView(TsWebView tsWebView, String url) {

            if (url == null) {
                L.warn(TAG, "CLEARING WEBVIEW WITH BLANK");
                // Clearing with about:blank rather than leaving the old page; onPageFinished
                // filters this load out.
                tsWebView.loadUrl("about:blank");
            } else {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();

                // getHost is null for URLs without an authority part, so those take the plain
                // loadUrl branch.
                if (host != null && host.endsWith(".oebb.at")) {
                    // false clears only the in-memory cache, leaving disk files, so the page is
                    // refetched with the current headers.
                    tsWebView.clearCache(false);
                    final Map<String, String> customHeaders = new HashMap<>();
                    // Session headers come from ApiCore at load time, so each url update sends the
                    // values current at that moment.
                    customHeaders.put(ApiCore.getSupportIdHttpHeader(), ApiCore.getCurrentSupportId());
                    customHeaders.put(ApiCore.getAccessTokenHttpHeader(), ApiCore.getCurrentAccessToken());
                    customHeaders.put(ApiCore.getSessionIdHttpHeader(), ApiCore.getCurrentSessionId());
                    customHeaders.put(ApiCore.getChannelHttpHeader(), ApiCore.getCurrentChannel());


                    // The Cookie header holds only the cookies whose domain equals this URL's host
                    // or the fixed fallback domain, while the cookie store below receives every
                    // current cookie.
                    String cookieString = getCookieString(ApiCore.getCurrentCookies(), Uri.parse(url).getHost());
                    L.info(TAG, "Cookie header set");
                    customHeaders.put("Cookie", cookieString);

                    final CookieManager cookieManager = CookieManager.getInstance();
                    // Before Lollipop, removeAllCookie is synchronous, so the cookies can be
                    // rewritten and the page loaded right away.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                        cookieManager.removeAllCookie();
                        cookieManager.setAcceptCookie(true);
                        for (HttpCookie cooky : ApiCore.getCurrentCookies()) {
                            // Each cookie is written as "name=value; Domain=domain", for example
                            // "sid=42; Domain=d", using its domain as the URL for setCookie.
                            String builder = cooky.getName() +
                                    "=" +
                                    cooky.getValue() +
                                    "; Domain=" + cooky.getDomain();
                            cookieManager.setCookie(cooky.getDomain(), builder);
                            L.info(TAG, "Cookie: " + cooky.getName() + "; Domain=" + cooky.getDomain());
                        }

                        tsWebView.loadUrl(url, customHeaders);
                        return;

                    } else {
                        // From Lollipop on, removal is asynchronous. Setting cookies and loading
                        // happen in the callback, so the removal cannot wipe the new cookies and
                        // the page never loads before they are in place.
                        cookieManager.removeAllCookies(new ValueCallback<java.lang.Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean value) {
                                cookieManager.setAcceptCookie(true);
                                for (HttpCookie cooky : ApiCore.getCurrentCookies()) {
                                    String builder = cooky.getName() +
                                            "=" +
                                            cooky.getValue() +
                                            "; Domain=" + cooky.getDomain();
                                    cookieManager.setCookie(cooky.getDomain(), builder);
                                    L.info(TAG, "Cookie: " + cooky.getName() + "; Domain=" + cooky.getDomain());
                                }

                                tsWebView.loadUrl(url, customHeaders);
                            }
                        });
                    }


                } else {
                    // Other hosts load without extra headers, and the cookie store is left
                    // unchanged.
                    tsWebView.loadUrl(url);
                }
            }
        }
    }

    /**
     * bind stores RoboBinding's command on the view; getEventType tells RoboBinding that the
     * command receives the page URL as a String.
     */
    public static class OnPageStartedEvent implements EventViewAttribute<TsWebView, ViewAddOnForView> {

        @Override
        public void bind(ViewAddOnForView viewAddOn, Command command, TsWebView tsWebView) {
            tsWebView.addOnPageStartedEventListener(command);
        }

        @Override
        public Class<String> getEventType() {
            return String.class;
        }
    }

    public static class OnPageFinishedEvent implements EventViewAttribute<TsWebView, ViewAddOnForView> {

        @Override
        public void bind(ViewAddOnForView viewAddOn, Command command, TsWebView tsWebView) {
            tsWebView.addOnPageFinishedEventListener(command);
        }

        @Override
        public Class<String> getEventType() {
            return String.class;
        }
    }

    public static class OnPageFailedEvent implements EventViewAttribute<TsWebView, ViewAddOnForView> {

        /**
         * Public fields are the payload read by the failure command's handler.
         */
        public int errorCode;
        public String description;
        public String failingUrl;

        /**
         * The no-argument form serves the binding attribute role; the three-argument form builds
         * the payload passed by notifyOnPageFailed.
         */
        public OnPageFailedEvent() {

        }

        public OnPageFailedEvent(int errorCode, String description, String failingUrl) {
            this.errorCode = errorCode;
            this.description = description;
            this.failingUrl = failingUrl;
        }

        @Override
        public void bind(ViewAddOnForView viewAddOn, Command command, TsWebView tsWebView) {
            tsWebView.addOnPageFailedEventListener(command);
        }

        @Override
        public Class<OnPageFailedEvent> getEventType() {
            return OnPageFailedEvent.class;
        }
    }

    /**
     * Serves both as the focus binding attribute and as the object passed to the focus command.
     */
    public static class OnFocusEvent implements EventViewAttribute<TsWebView, ViewAddOnForView> {

        public OnFocusEvent(boolean focused) {

        }

        public OnFocusEvent() {

        }

        @Override
        public void bind(ViewAddOnForView viewAddOn, Command command, TsWebView tsWebView) {
            tsWebView.addOnFocusChangedListener(command);
        }

        @Override
        public Class<OnFocusEvent> getEventType() {
            return OnFocusEvent.class;
        }
    }
}
