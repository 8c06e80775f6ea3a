/*
 * Hosts a web-based seat picker for one journey inside a WebView and hands the picked seats back
 * to the calling activity. It seeds the page's localStorage with user and session JSON and loads
 * the component URL. Once the page finishes loading it waits for a transaction id from the view
 * model, injects a startGraphicalReservation call, and then wires three JavaScript callbacks to
 * the "handler" bridge. Those callbacks set the activity result (1 with RETURN_DATA, 2 for a
 * changed offer) and finish it, or show an error dialog.
 */
package at.talrerix.ts.journeyPreview.graphicalReservation

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.api.core.ApiCore
import at.talrerix.ts.api.core.model.ApiSession
import at.talrerix.ts.journeyPreview.graphicalReservation.model.GraphicalReservationData
import at.talrerix.ts.journeyPreview.graphicalReservation.model.ReturnData
import at.talrerix.ts.journeyPreview.graphicalReservation.model.SeatReservation
import at.talrerix.ts.json.GsonHelper
import at.talrerix.ts.utils.BuildVariant
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.SharedUserPrefsUtility
import at.talrerix.ts.utils.observe
import at.talrerix.ts.utils.withArguments
import at.talrerix.ts.webservice.api.ApiSessionStorageManager

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class GraphicalReservationFragment : Fragment() {

    companion object {

        /**
         * The data is stored under "INPUT_DATA", the same key the inputData getter reads back.
         */
        fun newInstance(inputData: GraphicalReservationData): GraphicalReservationFragment {
            return GraphicalReservationFragment().withArguments {
                putParcelable("INPUT_DATA", inputData)
            }
        }

    }

    /**
     * Reads the bundle again on every access. It throws IllegalStateException through error() when
     * the arguments, the entry or its type are wrong, so it is only usable after newInstance has
     * set the arguments.
     */
    val inputData: GraphicalReservationData
        get() {
            val args = arguments
                    ?: error("Bundle was null")

            val data = args["INPUT_DATA"]
                    ?: error("Extra INPUT_DATA was missing in bundle.")

            return data as? GraphicalReservationData
                    ?: error("Extra INPUT_DATA was available but type was different. Expected: ${GraphicalReservationData::class.java.simpleName} Actual: ${data.javaClass.simpleName}")
        }

    private lateinit var webView: WebView
    
    /**
     * Built once when the fragment is constructed, so it holds the token and session as they were
     * at that moment.
     */
    private val localStorageObjectString = GsonHelper.getGson().toJson(LocalStorageUserObject(
            accessToken = ApiSessionStorageManager.getAccessToken(),
            session = ApiSessionStorageManager.getApiSession()
    ))

    /**
     * The two counts and the timeout are fixed values; only the session id and support id come
     * from ApiCore.
     */
    private val localStorageSessionObjectString = GsonHelper.getGson().toJson(LocalStorageSessionObject(
            shoppingCartItemCount = 0,
            infoCardsArchivCount = 0,
            id = ApiCore.getCurrentSessionId(),
            timeoutSeconds = 100,
            supportID = ApiCore.getCurrentSupportId()
    ))
    
    val viewModel: GraphicalReservationViewModel by lazy {
        ViewModelProviders.of(this).get(GraphicalReservationViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_graphical_reservation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before init runs, because the WebViewClient callbacks touch this
        // lateinit field directly.
        webView = view.findViewById(R.id.webview_seat_reservation)
        (activity as? HeaderActivity)?.showProgressBar()

        // Loading starts before the view model gets its data; the result is consumed later, in
        // onPageFinished.
        init(webView)

        viewModel.setGraphicalReservationData(inputData)
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun init(view: WebView) {
        WebView.setWebContentsDebuggingEnabled(BuildVariant.isDebugBuild)

        // JavaScript and DOM storage must be on, because setup writes localStorage through
        // evaluateJavascript and the component itself is a script page.
        view.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            minimumFontSize = 1
        }

        // The name "handler" must match the object the injected script in registerListeners calls.
        view.addJavascriptInterface(WebViewJsInterface(), "handler")

        view.webViewClient = GraphicalReservationWebView()
        view.loadUrl(inputData.componentUrl)
    }

    fun registerListeners(webView: WebView) {
        // The three functions passed to window.addCallBacks are, in order, confirmation, offer
        // change and error. Each one stringifies its payload and forwards it to the bridge method
        // of the same purpose. This runs right after startGraphicalReservation has been injected.
        webView.evaluateJavascript(
                "window.addCallBacks(function(data) {handler.onReservationConfirmed(JSON.stringify(data))}, function(data) {handler.onOfferChanged(JSON.stringify(data))}, function(data) {handler.onErrorEncountered(JSON.stringify(data))})",
                null)
    }

    /**
     * The result is JSON encoded twice. The first toJson gives an array text such as [{"a":1}],
     * and the second wraps it as a quoted JavaScript string "[{\"a\":1}]". A null list returns
     * null, which appears in the script as the literal null.
     */
    fun mapForWebView(list: List<SeatReservation>?): String? {
        return list
                ?.map { it.toModel() }
                ?.let { GsonHelper.getGson().toJson(it) }
                ?.let { GsonHelper.getGson().toJson(it) }
    }

    private inner class WebViewJsInterface {

        /**
         * Entries with no coach or no seats are dropped by mapNotNull. An empty list therefore
         * still counts as a result rather than as null.
         */
        private fun extractReservationInfo(json: String): List<SeatReservation>? {
            val type = object : TypeToken<List<ReservationInfo>>() {}.type

            return GsonHelper.getGson().fromJson<List<ReservationInfo>>(json, type)
                    ?.mapNotNull { it?.toSeatReservation(inputData.travelClass) }
        }

        @JavascriptInterface
        fun onReservationConfirmed(json: String?) {
            // A null payload, or JSON that Gson turns into null, leads to the error dialog instead
            // of a result.
            val reservation = json?.let { extractReservationInfo(it) }

            if (reservation != null) {
                activity?.apply {
                    // Result code 1 carries the seats together with the reservation scope taken
                    // from the input data.
                    setResult(1, Intent().putExtra(
                            "RETURN_DATA",
                            ReturnData(reservation, inputData.reservationScope)
                    ))
                    finish()
                }
            } else {
                DialogHelper.ErrorBuilder(context).buildAndShow()
            }
        }

        @JavascriptInterface
        fun onOfferChanged(json: String?) {
            // A null payload is ignored. Any other payload ends the screen with result code 2 and
            // no extras, without reading its content.
            if (json != null) {
                activity?.apply {
                    setResult(2)
                    finish()
                }
            }
        }

        @JavascriptInterface
        fun onErrorEncountered(json: String?) {
            // The payload is ignored; pressing the dialog button closes the hosting activity.
            DialogHelper.ErrorBuilder(context).apply {
                buttonClickListener(View.OnClickListener {
                    activity?.apply { finish() }
                })
            }.buildAndShow()
        }
    }

    private inner class GraphicalReservationWebView : WebViewClient() {

        fun startGraphicalReservation(transactionId: String,
                                      langCode: String,
                                      travelers: Int,
                                      travelClass: String,
                                      category: String,
                                      orig: String,
                                      dest: String,
                                      preselectedSeats: String?): String {

            // String arguments go through jsStringLiteral so that quotes in station names cannot
            // break the call. Travelers is inserted as a bare number, and preselectedSeats is
            // inserted raw because mapForWebView has already encoded it. trimMargin strips each
            // leading | so the arguments sit on separate lines.
            return """|startGraphicalReservation(
                    |${jsStringLiteral(transactionId)}, 
                    |${jsStringLiteral(langCode)},
                    |$travelers, 
                    |${jsStringLiteral(travelClass)}, 
                    |${jsStringLiteral(category)}, 
                    |${jsStringLiteral(orig)}, 
                    |${jsStringLiteral(dest)}, 
                    |$preselectedSeats)""".trimMargin("|")
        }

        // encodes a value as a double-quoted JavaScript string literal
        private fun jsStringLiteral(value: String): String {
            // Gson serializes a String as a quoted JSON string with escapes, which is also a valid
            // JavaScript string literal.
            return GsonHelper.getGson().toJson(value)
        }

        /**
         * Every page finish rewrites localStorage and subscribes to the view model's transaction
         * id again.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            webView.visibility = View.VISIBLE

            view?.let {
                setup(it)
            }

            viewModel.graphicalReservationDataString.observe(viewLifecycleOwner) {
                when (it) {
                    is GenericDataWrapper.WithData -> {
                        // A WithData carrying a null id only hides the progress bar and starts
                        // nothing.
                        val transactionId = it.data
                        if (transactionId != null) {
                            val langCode = SharedUserPrefsUtility.getLanguage()
                            val travelers = inputData.seatsNeeded
                            val travelClass = inputData.travelClass
                            // For example, category "RJ" and number "662" become "RJ 662".
                            val category = "${inputData.category} ${inputData.number}"
                            val orig = inputData.fromStation
                            val dest = inputData.toStation
                            val preselectedSeats = mapForWebView(inputData.selectedSeats)

                            val script = startGraphicalReservation(
                                    transactionId, langCode, travelers, travelClass, category, orig, dest, preselectedSeats
                            )

                            // The start call is injected before the callbacks are registered, and
                            // both go to the same page.
                            view?.evaluateJavascript(script, null)

                            view?.let {
                                registerListeners(it)
                            }
                        }
                        (activity as? HeaderActivity)?.hideProgressBar()
                    }

                    is GenericDataWrapper.WithError -> {
                        (activity as? HeaderActivity)?.hideProgressBar()
                        // The dialog shows the view model's throwable, and its button closes the
                        // activity.
                        DialogHelper.ErrorBuilder(context).apply {
                            throwable(it.error)
                            buttonClickListener(View.OnClickListener {
                                activity?.apply { finish() }
                            })
                        }.buildAndShow()
                    }
                    else -> {}
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            // checkUrlAndStartBrowser always returns true, so every navigation the page requests
            // is opened in an external app rather than in this WebView.
            if (checkUrlAndStartBrowser(url)) return true
            return super.shouldOverrideUrlLoading(view, url)
        }

        // override for api 21+
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (checkUrlAndStartBrowser(request?.url.toString())) return true
            return super.shouldOverrideUrlLoading(view, request)
        }

        private fun checkUrlAndStartBrowser(url: String): Boolean {
            startUrlInWebBrowser(url)
            return true
        }

        private fun startUrlInWebBrowser(url: String) {
            // ACTION_VIEW lets the system pick whichever app handles the URI.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            // Rewriting localStorage on every resource load keeps the seeded values in place while
            // the page's scripts are still loading.
            view?.let {
                setup(it)
            }
            super.onLoadResource(view, url)
        }

        override fun onReceivedHttpError(view: WebView?,
                                         request: WebResourceRequest?,
                                         errorResponse: WebResourceResponse?) {
            (activity as? HeaderActivity)?.hideProgressBar()
            // On an HTTP error the WebView is shown so the error page is visible; no dialog is
            // raised here.
            webView.visibility = View.VISIBLE
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedHttpAuthRequest(view: WebView,
                                               handler: HttpAuthHandler,
                                               host: String,
                                               realm: String) {

            // Host and realm are ignored; the same basic-auth pair from the selected API stage
            // answers every challenge.
            val stage = ApiCore.getSelectedStage()
            handler.proceed(stage.basicauthUser, stage.basicauth)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Seeding at page start puts the values in localStorage as early as the page allows.
            view?.let {
                setup(it)
            }
            super.onPageStarted(view, url, favicon)
        }

        // escapes a value for use inside a single-quoted JavaScript string literal
        private fun escapeJsString(value: String): String {
            // Backslashes are escaped first, so the backslashes added for quotes are not doubled
            // again. For example, a'b\c becomes a\'b\\c. Raw newlines are not handled, but the
            // JSON passed in here has none.
            return value.replace("\\", "\\\\").replace("'", "\\'")
        }

        private fun setup(webView: WebView) {

            // These four keys are what the page reads for the user, its settings (language fixed
            // to "de"), the session and the mobile-app flag.
            webView.evaluateJavascript("localStorage.setItem('web_user', '${escapeJsString(localStorageObjectString)}');", null)
            webView.evaluateJavascript("localStorage.setItem('web_userdata.settings', '{\"language\":\"de\"}');", null)
            webView.evaluateJavascript("localStorage.setItem('web_session', '${escapeJsString(localStorageSessionObjectString)}');", null)
            webView.evaluateJavascript("localStorage.setItem('mobile_app', 'true')", null)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    class LocalStorageUserObject(@SerializedName("accessToken") var accessToken: String?,
                                 @SerializedName("email") var email: String?,
                                 @SerializedName("firstname") var firstName: String?,
                                 @SerializedName("id") var id: String?,
                                 @SerializedName("lastname") var lastName: String?,
                                 @SerializedName("personId") var personId: String?) {

        /**
         * A null session leaves every field except the access token null.
         */
        constructor(accessToken: String, session: ApiSession?)
                : this(
                accessToken = accessToken,
                email = session?.userData?.email,
                firstName = session?.userData?.firstname,
                id = session?.userId,
                lastName = session?.userData?.lastname,
                personId = session?.personId
        )
    }

    /**
     * Serialized into web_session; the field order does not matter, since Gson writes keys by
     * name.
     */
    private class LocalStorageSessionObject(@SerializedName("infoCardsArchivCount") var infoCardsArchivCount: Int,
                                            @SerializedName("shoppingCartItemCount") var shoppingCartItemCount: Int,
                                            @SerializedName("id") var id: String,
                                            @SerializedName("timeoutSeconds") var timeoutSeconds: Int,
                                            @SerializedName("supportID") var supportID: String)

    /**
     * Deserialized by Gson from the confirmation payload, so the property names must match the
     * keys the page sends.
     */
    class ReservationInfo(var coach: String?,
                                  var seatNumbers: List<String>?) {

        fun toSeatReservation(travelClass: String): SeatReservation? {
            // filterNotNull is needed because Gson can place JSON nulls in the list despite the
            // declared element type.
            val seatNumbers = this@ReservationInfo.seatNumbers?.filterNotNull()
            val coach = this@ReservationInfo.coach

            // A seat reservation needs a coach and at least one seat; anything else returns null
            // and is dropped by the caller.
            return if (coach != null && seatNumbers != null && seatNumbers.isNotEmpty()) {
                SeatReservation(coach, seatNumbers, travelClass)
            } else {
                null
            }
        }
    }

}
