/*
 * Hosts a WebView that opens the shop URL passed in through `newInstance` and fills the page's
 * localStorage with the app's login, session and passenger data. `initWebView` first builds three
 * JSON strings in `createLocalStorageObjects`, then attaches `VcWebViewClient` and loads the URL.
 * The client writes those strings into localStorage through `setLocalStorageInfo` at page start,
 * on every resource load and at page finish. Links matched by `checkUrlAndStartBrowser` open in an
 * external browser instead. Login challenges from the shop host are answered with the selected
 * stage's credentials. The host activity must implement `VCWebShopNavigationListener`.
 */
package at.talrerix.ts.vcWebShop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import at.ivb.tickets.R
import at.talrerix.ts.api.core.ApiCore
import at.talrerix.ts.json.GsonHelper
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter
import at.talrerix.ts.passenger.model.Passengers
import at.talrerix.ts.rxbus.SharedDataBus
import at.talrerix.ts.webservice.api.ApiSessionStorageManager

import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName

class VcShopWebViewFragment : Fragment() {

    private lateinit var webView: WebView
    private lateinit var progressDialog: ProgressBar

    /**
     * These three strings are set only in `createLocalStorageObjects`, so reading them before that
     * call throws `UninitializedPropertyAccessException`.
     */
    private lateinit var localStorageObjectString: String
    private lateinit var localStoragePassengersString: String
    private lateinit var localStorageSessionObjectString: String

    companion object {
        val TAG: String = VcShopWebViewFragment::class.java.canonicalName
        /**
         * The URL is stored under the same key that `initWebView` and `isShopHost` read back, so
         * the key literals must stay identical.
         */
        fun newInstance(url: String): VcShopWebViewFragment {
            val fragment = VcShopWebViewFragment()
            val args = Bundle()
            args.putString("VC_SHOP_FRAGMENT_URL", url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView =  inflater.inflate(R.layout.vc_webview_fragment, container, false) as View
        // Both views are assigned before `initWebView` runs, because it uses both views at once.
        webView = rootView.findViewById(R.id.dialog_vc_webview)
        progressDialog = rootView.findViewById(R.id.vc_web_shop_progress_bar)
        (activity as VCWebShopNavigationListener).onWebViewFragmentCreated()
        initWebView()
        return rootView
    }

    fun initWebView() {
        webView.settings.javaScriptEnabled = true
        // Runs before `loadUrl`, so the strings already exist when the client callbacks inject
        // them.
        createLocalStorageObjects()
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.webViewClient = VcWebViewClient()
        progressDialog.visibility = View.VISIBLE
        // The cast throws if no arguments or no URL were supplied, so the fragment must be created
        // through `newInstance`.
        val url = arguments?.get("VC_SHOP_FRAGMENT_URL") as String
        webView.loadUrl(url)
    }

    fun createLocalStorageObjects() {
        val session = ApiSessionStorageManager.getApiSession()
        val accessToken = ApiSessionStorageManager.getAccessToken()
        val emailUser = session.userData.email
        val firstNameUser = session.userData.firstname
        val idUser = session.userId
        val lastNameUser = session.userData.lastname
        val idPerson = session.personId

        val localStorageUserObject = LocalStorageUserObject(accessToken
                , emailUser,firstNameUser,idUser,lastNameUser,idPerson)
        val sessionId = ApiCore.getCurrentSessionId()
        val supportId = ApiCore.getCurrentSupportId()
        // The counts are fixed at 0 and `timeoutSeconds` at 100, so only the session and support
        // ids come from `ApiCore`.
        val localStorageSessionObject = LocalStorageSessionObject(0, 0, sessionId, 100, supportId)

        val passengersAdapter: TypeAdapter<Passengers> = OfferPassengersTypeAdapter()
        // Passengers are written with `OfferPassengersTypeAdapter` instead of Gson's default
        // reflection, so the JSON shape is decided by that adapter.
        localStoragePassengersString = passengersAdapter.toJson(SharedDataBus.getInstance().sharedData.activePassengers)

        localStorageObjectString = GsonHelper.getGson().toJson(localStorageUserObject)
        localStorageSessionObjectString = GsonHelper.getGson().toJson(localStorageSessionObject)
    }

    fun checkUrlAndStartBrowser(url : String): Boolean {
        // Matching uses substrings, so a URL containing any of these fragments anywhere, even in
        // its query, is sent to the external browser.
        if(url.contains("formular-online-ruecktrittsformular-vorteilscard.pdf")
                ||  url.contains("datenschutz")
                || url.contains("handbuch_fuer_reisen_mit_der_oebb_in_oesterreich/index.html"))
        {
            startUrlInWebBrowser(url)
            return true
        }
        return false
    }

    fun startUrlInWebBrowser(url : String){
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // Hands the URL to whatever app handles `ACTION_VIEW` for it; the WebView itself never
        // loads it.
        startActivity(intent)
    }

    // True when the given host is the host of the shop URL this fragment was opened with
    private fun isShopHost(host: String?): Boolean {
        // A missing URL argument yields false, so nothing is injected and login challenges fall
        // back to default handling.
        val shopUrl = arguments?.getString("VC_SHOP_FRAGMENT_URL") ?: return false
        // Comparison ignores case, so "Shop.Host" matches "shop.host"; if the shop URL has no
        // host, the result is false.
        return host != null && host.equals(Uri.parse(shopUrl).host, ignoreCase = true)
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeForJs(value: String): String =
            value.replace("\\", "\\\\").replace("'", "\\'")

    /**
     * Pushes the cached JSON strings into the page's localStorage under the keys the page reads.
     * Values are escaped because they are spliced into single-quoted JS literals; a quote in a
     * name would otherwise end the string. A null view, or a page off the shop host, makes every
     * call a no-op.
     */
    fun setLocalStorageInfo(view: WebView?) {
        // The elvis `return` leaves early when the view or its current URL is null, so the later
        // safe calls never see a null view.
        if (!isShopHost(Uri.parse(view?.url ?: return).host)) return
        view?.evaluateJavascript("localStorage.setItem('web_user', '${escapeForJs(localStorageObjectString)}');"
                , null)
        view?.evaluateJavascript("localStorage.setItem('web_passenger.storedPassengers', '${escapeForJs(localStoragePassengersString)}');"
                , null)
        // The settings value is a constant literal, so it needs no escaping.
        view?.evaluateJavascript("localStorage.setItem('web_userdata.settings', '{\"language\":\"de\"}');"
                , null)
        view?.evaluateJavascript("localStorage.setItem('web_session', '${escapeForJs(localStorageSessionObjectString)}');"
                , null)
        // This call is evaluated on its own, so the missing semicolon has no effect on the other
        // statements.
        view?.evaluateJavascript(("localStorage.setItem('mobile_app', 'true')"), null)
    }

    inner class VcWebViewClient: WebViewClient(){

        /**
         * This String overload serves older API levels and the `WebResourceRequest` overload below
         * serves newer ones; returning true stops the WebView from loading the URL.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if(checkUrlAndStartBrowser(url)){
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?
                                              , request: WebResourceRequest?): Boolean {
            // A null request turns into the text "null", which matches nothing and falls through
            // to default handling.
            if(checkUrlAndStartBrowser(request?.url.toString())){
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            // Called for every resource, so localStorage is rewritten many times per page with the
            // same values.
            setLocalStorageInfo(view)
            super.onLoadResource(view, url)
        }
        override fun onPageFinished(view: WebView?, url: String?) {
            // Page completion ends the loading state; injection runs again so the finished page
            // also holds the keys.
            progressDialog.visibility = View.GONE
            webView.visibility = View.VISIBLE
            setLocalStorageInfo(view)
        }

        /**
         * Answers auth challenges from the shop host with the selected stage's basic-auth
         * credentials; other hosts get the default handling.
         */
        override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler,
                                               host: String, realm: String) {
            if (!isShopHost(host)) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm)
                return
            }
            // `getSelectedStage()` is called once for the user and again for the password, so both
            // come from whichever stage is selected at that moment.
            val basicauthUser = ApiCore.getSelectedStage().basicauthUser
            handler.proceed(basicauthUser, ApiCore.getSelectedStage().basicauth)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?,
                                         errorResponse: WebResourceResponse?) {
            // An HTTP error also ends the loading state, so the spinner does not stay up when a
            // request fails.
            progressDialog.visibility = View.GONE
            webView.visibility = View.VISIBLE
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Injection at page start is the first of three points (start, resources, finish) at
            // which the keys are written for each page.
            setLocalStorageInfo(view)
            super.onPageStarted(view, url, favicon)
        }
    }

    /**
     * Only delegates to the superclass and releases no WebView state.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Gson writes these fields under their `SerializedName` keys, and the result becomes the
     * 'web_user' entry.
     */
    inner class  LocalStorageUserObject(@SerializedName("accessToken") var accessToken: String,
                                        @SerializedName("email") var email : String,
                                        @SerializedName("firstname") var firstName : String,
                                        @SerializedName("id") var id : String,
                                        @SerializedName("lastname") var lastName : String,
                                        @SerializedName("personId") var personId : String)


    /**
     * Serialized the same way, this becomes the 'web_session' entry; `supportID` keeps its
     * upper-case "ID" in the JSON key.
     */
    inner class  LocalStorageSessionObject(@SerializedName("infoCardsArchivCount") var infoCardsArchivCount: Int,
                                        @SerializedName("shoppingCartItemCount") var shoppingCartItemCount : Int,
                                        @SerializedName("id") var id : String,
                                        @SerializedName("timeoutSeconds") var timeoutSeconds : Int,
                                        @SerializedName("supportID") var supportID : String)
}
