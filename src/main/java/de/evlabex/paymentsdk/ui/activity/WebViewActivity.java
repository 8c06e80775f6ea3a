/*
 * Hosts a payment page in a WebView and reports how the flow ended to whichever component launched
 * it. onCreate reads styling, timeout and environment from the launching Intent, configures the
 * WebView and installs a client that arms a per-page timeout, intercepts navigations to the notify
 * path on the configured backend and handles load and certificate errors. Subclasses supply reload
 * and handleNotifyUrl, and in non-API_V2 mode the page can also call back through a JavaScript
 * bridge. Every exit goes through finishWithReason, which cancels pending handler work, dismisses
 * the progress dialog and delivers a FINISH_REASON as an activity result or a local broadcast.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.ElasticApiFactory;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.models.PaymentPageStyle;
import de.evlabex.paymentsdk.tracker.TrackerProvider;

/**
 * Subclasses implement reload, which pull-to-refresh triggers, and handleNotifyUrl, which receives
 * either an intercepted notify URL or the raw transaction string from the JavaScript bridge.
 */
public abstract class WebViewActivity extends AppCompatActivity {

    public static final String API_V2 = "API_V2";
    public static final String URL = "URL";
    public static final String ENVIRONMENT = "ENVIRONMENT";
    /**
     * Matched with contains against the target path, so any path that includes this fragment
     * anywhere counts as a notify navigation.
     */
    public static final String NOTIFY_URL = "/engine/mobile/v2/notify";

    public String url;
    public boolean pageLoaded;
    public ProgressDialog progressDialog;
    /**
     * True until the first onPageFinished dismisses the initial dialog, so later page finishes
     * leave dialogs opened by onProcessingStart alone.
     */
    public boolean dialogPending = true;
    /**
     * Created in onCreate on the main thread, so posted runnables run on the UI thread;
     * removeCallbacksAndMessages(null) clears the page timer and the bridge timer together.
     */
    public Handler handler;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public int customTitle;
    public int toolbarBackground;
    public int loadingMessage;
    /**
     * Set only by finishWithReason and read by the bridge timeout, so that timer does nothing once
     * the flow has already ended.
     */
    public boolean finished;
    public boolean apiV2;
    public ViewTreeObserver.OnScrollChangedListener scrollListener;
    public String environment;
    public AlertDialog alertDialog;
    /**
     * In seconds; it is multiplied by 1000 wherever it is posted as a delay.
     */
    public int timeout;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // prevent screenshots of the payment flow
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.paymentsdk_a_webview);
        handler = new Handler();

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // showProgressDialog resolves this with getString, so launchers must pass a real string
        // resource id.
        loadingMessage = getIntent().getIntExtra("LOADING_MESSAGE", -1);
        // Left at NOT_SET, the toolbar stays hidden because setupToolbar returns without doing
        // anything.
        customTitle = getIntent().getIntExtra("CUSTOM_TITLE", PaymentPageStyle.NOT_SET);
        toolbarBackground = getIntent().getIntExtra("TOOLBAR_BACKGROUND", PaymentPageStyle.NOT_SET);
        timeout = getIntent().getIntExtra("TIMEOUT", 60);
        environment = getIntent().getStringExtra(ENVIRONMENT);
        this.webView = findViewById(R.id.paymentsdk_a_webview_webview);
        apiV2 = getIntent().getBooleanExtra(API_V2, false);
        String paymentType = getIntent().getStringExtra("PAYMENT_TYPE");
        // Zero or negative values fall back to the default, e.g. TIMEOUT of 0 becomes 60, giving a
        // 60000 ms delay.
        if (timeout <= 0) {
            timeout = 60;
        }

        // Turns false only when the bridge cannot be installed; the activity is finishing then, so
        // no progress dialog is shown.
        boolean setTimeout = true;

        // Must run after the extras are read, because it uses customTitle and toolbarBackground.
        setupToolbar();

        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setAllowContentAccess(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Non-API_V2 pages report progress through the bridge named mobileTransactionHandler; at
        // JELLY_BEAN and below the flow ends immediately with PAYMENT_ERROR.
        if (!apiV2) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                this.webView.addJavascriptInterface(new MyJavaScriptInterface(), "mobileTransactionHandler");
            } else {
                setTimeout = false;
                finishWithReason(ResponseHelper.FINISH_REASON.PAYMENT_ERROR);
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // PAYMENT_TYPE is dereferenced here on Lollipop and later, so it must be present; the
            // Alipay type gets always-allow mixed content and every other type gets compatibility
            // mode.
            if(!paymentType.equals(EvlabexPaymentType.ALIPAY.getValue())){
                this.webView.getSettings().setMixedContentMode(
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);}else{
                this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
        }
        // Plugin state is only set on releases before JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        }

        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Whenever any page finishes the refresh spinner stops and pageLoaded is set,
                // which stops that page's pending timer from acting.
                if (dialogPending) {
                    if(progressDialog != null){progressDialog.dismiss();}
                    dialogPending = false;
                }
                pageLoaded = true;
                swipeRefreshLayout.setRefreshing(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded = false;
                // Each page start clears every earlier handler callback, including a bridge timer,
                // and arms a fresh one; with timeout 60, handleTimeout runs after 60000 ms unless
                // onPageFinished has set pageLoaded by then.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!pageLoaded) {
                            handleTimeout();
                        }
                    }
                }, timeout * 1000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only SSL handshake failures end the flow; other load errors leave the page and
                // its timer running.
                if (errorCode == ERROR_FAILED_SSL_HANDSHAKE) {
                    finishWithReason(ResponseHelper.FINISH_REASON.CONNECTION_ERROR);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                // Both buttons cancel the load and finish; they differ only in the reason
                // reported, CONNECTION_ERROR for the positive button and BACK_PRESSED for the
                // negative one.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setTitle(R.string.paymentsdk_msg_security_warning_title);
                builder.setMessage(R.string.paymentsdk_msg_security_warning);
                builder.setPositiveButton(R.string.paymentsdk_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslHandler.cancel();
                        finishWithReason(ResponseHelper.FINISH_REASON.CONNECTION_ERROR);
                    }
                });
                builder.setNegativeButton(R.string.paymentsdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslHandler.cancel();
                        finishWithReason(ResponseHelper.FINISH_REASON.BACK_PRESSED);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Marks the page loaded so the pending page timer does not end the flow while the
                // warning is on screen.
                pageLoaded = true;
            }

            // Intercepts a navigation only when host (case-insensitive), scheme and port all equal
            // those of the base URL for the environment and the path contains NOTIFY_URL;
            // returning true keeps the WebView from loading it. Ports are both -1 when neither URL
            // states one, and String.valueOf turns a null base scheme into the text null, which a
            // real scheme never equals.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String notificationURL = ElasticApiFactory.getBaseURL(environment);

                Uri target = Uri.parse(url);
                Uri base = notificationURL != null ? Uri.parse(notificationURL) : null;
                if (base != null && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                        && String.valueOf(base.getScheme()).equalsIgnoreCase(target.getScheme())
                        && base.getPort() == target.getPort()
                        && target.getPath() != null && target.getPath().contains(NOTIFY_URL)) {
                    handleNotifyUrl(url);
                    return true;
                }

                return false;
            }
        });

        // The dialog opened here is dismissed by the first onPageFinished, by finishWithReason or
        // by a timeout.
        if (setTimeout) {
            showProgressDialog();
        }
    }

    public abstract void reload();

    public abstract void handleNotifyUrl(String url);

    /**
     * Posted to the view's queue so clearCache runs on the UI thread; finishWithReason calls it
     * just before finish.
     */
    public void clearWebCache() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.clearCache(true);
            }
        });
    }

    /**
     * Back only ends the flow after confirmation, with reason BACK_PRESSED; the dialog is kept in
     * alertDialog so onStop can dismiss it.
     */
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.paymentsdk_canceling_payment_msg));
        builder.setPositiveButton(getString(R.string.paymentsdk_confirm_dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dialog.dismiss();
                finishBackPressed();
            }
        });

        builder.setNegativeButton(getString(R.string.paymentsdk_confirm_dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    private void finishBackPressed() {
        finishWithReason(ResponseHelper.FINISH_REASON.BACK_PRESSED);
    }

    /**
     * Pull-to-refresh is enabled only while the WebView is scrolled to the top, so scrolling up
     * inside the page does not trigger reload; the same listener instance is removed in onStop.
     */
    public void onStart() {
        super.onStart();
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                swipeRefreshLayout.setEnabled(webView.getScrollY() == 0);
            }
        };
        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        swipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        // Only the back-confirmation dialog is tracked here; the certificate warning dialog is
        // held in a local variable.
        dismissAlertDialog();

    }

    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    /**
     * Errors from applying the toolbar background or status bar colour are logged and tracked,
     * then swallowed, so a bad resource id does not abort onCreate.
     */
    private void setupToolbar() {
        if (customTitle != PaymentPageStyle.NOT_SET) {
            View toolbar = findViewById(R.id.paymentsdk_v_toolbar);
            toolbar.setVisibility(View.VISIBLE);
            View back = findViewById(R.id.paymentsdk_toolbar_back_wrapper);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            TextView titleText = findViewById(R.id.paymentsdk_toolbar_title);
            titleText.setText(getText(customTitle));
            try {
                if (toolbarBackground != PaymentPageStyle.NOT_SET) {
                    toolbar.setBackgroundResource(toolbarBackground);
                    UIHelper.setStatusBarColor(toolbarBackground, this);

                }
            } catch (Exception e) {
                e.printStackTrace();
                TrackerProvider.trackException(e);
            }
        }

    }

    /**
     * The dialog is indeterminate and not cancelable, so its key listener routes BACK presses to
     * the confirmation dialog instead of dropping them.
     */
    private void showProgressDialog() {
        this.progressDialog = ProgressDialog.show(this, null, getResources().getString(this.loadingMessage), true, false);
        this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            onBackPressed();
                            result = true;
                            break;
                    }
                }

                return result;
            }
        });
    }

    /**
     * Clearing handler callbacks first stops a pending timeout from calling this a second time.
     * getCallingActivity is null when the activity was not started for a result, so the reason
     * goes out as a local broadcast with a fixed action; otherwise every reason is returned with
     * RESULT_OK.
     */
    private void finishWithReason(ResponseHelper.FINISH_REASON reason) {
        handler.removeCallbacksAndMessages(null);
        finished = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("TAG_FINISH_REASON", reason);
        if (getCallingActivity() == null) {
            resultIntent.setAction("E_EVLABEX_WEBVIEW_RESPONSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        } else {
            setResult(Activity.RESULT_OK, resultIntent);
        }
        clearWebCache();
        finish();
    }

    /**
     * Reached from either the page timer or the bridge timer, and always reports TIMEOUT_EXPIRED.
     */
    private void handleTimeout() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finishWithReason(ResponseHelper.FINISH_REASON.TIMEOUT_EXPIRED);
    }

    /**
     * WebView calls these methods on a background thread, which is why UI work in
     * onProcessingStart is posted to handler.
     */
    public class MyJavaScriptInterface {
        @JavascriptInterface
        public void onProcessingStart(){
            handler.post(new Runnable() {
                public void run() {
                    progressDialog = ProgressDialog.show(WebViewActivity.this, null, getResources().getString(loadingMessage), true, false);
                    swipeRefreshLayout.setEnabled(false);
                }
            });
            // Measured from processing start and checked against finished rather than pageLoaded;
            // a later onPageStarted clears it along with every other handler callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!finished) {
                        handleTimeout();
                    }
                }
            }, timeout * 1000);
        }

        @JavascriptInterface
        public void onTransactionChange(String transaction) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            handleNotifyUrl(transaction);
        }
    }
}
