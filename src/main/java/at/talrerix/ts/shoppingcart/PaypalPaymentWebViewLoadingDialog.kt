/*
 * Shows a PayPal payment page in a non-cancelable dialog and turns the pages it reaches into one
 * of three listener outcomes. onCreate sets up the WebView, hidden at first, with a client that
 * inspects each page start whose URL contains "paypal" and looks for success, cancel or error
 * markers. SSL failures and main-frame load errors also end the flow as errors. A shared finished
 * flag makes sure the listener hears at most one outcome, whichever arrives first.
 */
package at.talrerix.ts.shoppingcart

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import at.ivb.tickets.R
import at.talrerix.ts.core.ErrorManager
import at.talrerix.ts.exception.TsException
import at.talrerix.ts.featuretoggles.FeatureKey
import at.talrerix.ts.featuretoggles.FeatureTogglesManager
import at.talrerix.ts.webservice.api.ApiSessionManager
import at.talrerix.ts.webservice.api.ApiSessionStorageManager

class PaypalPaymentWebViewLoadingDialog(context: Context, private var url: String, private var listener: LoadingPaypalListener) : Dialog(context) {

    private var paypalWebView: WebView? = null
    private var progressDialog: ProgressBar? = null
    /**
     * Set by the first finish call; later calls return early, so repeated redirects or errors
     * cannot report twice.
     */
    private var finished = false

    interface LoadingPaypalListener {
        fun onSuccess()
        fun onError()
        fun onCanceled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_paypal_loading_webview)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        setCancelable(false)
        progressDialog = findViewById(R.id.dialog_paypal_progressBar)
        paypalWebView = findViewById(R.id.dialog_paypal_webview)
        paypalWebView?.visibility = View.GONE

        paypalWebView?.webViewClient = PaypalWebViewClient()
        paypalWebView?.settings?.javaScriptEnabled = true

        paypalWebView?.loadUrl(url)
    }

    fun finishWithError(error: Boolean) {
        if (finished) return
        finished = true
        paypalWebView?.loadUrl("")
        // true reports onError, false reports onCanceled.
        if (error) listener.onError() else listener.onCanceled()
    }

    fun finishSuccessfully() {
        if (finished) return
        finished = true
        paypalWebView?.loadUrl("")
        listener.onSuccess()
    }


    fun dismissDialogAndSpinner() {
        progressDialog?.visibility = View.GONE
        dismiss()
    }

    inner class PaypalWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (url?.contains("paypal") == true) {
                // The session check runs before the URL markers. So with OpenID calls switched off
                // and an expired session, even a success URL ends as an error, after a new session
                // is requested and a report is shown.
                if (FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED).not()
                        && ApiSessionManager.isSessionExpired(ApiSessionStorageManager.getApiSession())) {
                    ApiSessionManager.getInstance().forceRequestSession(null)
                    ErrorManager.showReport(
                            TsException(
                                    "#payment.error.general",
                                    "#payment.method.creditcard.paymentFailedCardVerified",
                                    1
                            ),
                            null
                    )
                    finishWithError(true)
                } else if (url.contains("success=true")) {
                    finishSuccessfully()
                } else if (url.contains("cancel=true")) {
                    finishWithError(false)
                } else if (url.contains("error=true")) {
                    finishWithError(true)
                }
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The base implementation cancels the load, and the payment is then reported as an
            // error.
            super.onReceivedSslError(view, handler, error)
            finishWithError(true)
        }

        /**
         * A resource error on the main frame ends the whole payment as an error.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Failures of subresources are ignored. A null request is not skipped, because null ==
            // false is false, so it ends the flow.
            if (request?.isForMainFrame == false) return
            finishWithError(true)
        }

    }

}
