/*
 * Shows the terms HTML in a web view and accepts only after the user has scrolled to its end.
 * Accepting calls the user-data facade's agree endpoint, then clears the terms flag on the stored
 * ApiSession, writes it back and finishes with RESULT_OK. Cancelling, or pressing the error
 * dialog's button after a failed agree call, removes stored credentials, starts a logout and
 * finishes without setting a result.
 */
package at.talrerix.ts.disclaimer

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import at.ivb.tickets.R
import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.disclaimer.widget.DisclaimerWebView
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.LoginCredentialsRepository
import at.talrerix.ts.api.core.model.ApiSession
import at.talrerix.ts.webservice.api.ApiSessionManager
import at.talrerix.ts.webservice.api.ApiSessionStorageManager
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider
import at.talrerix.ts.wording.Wording

import retrofit.client.Response

import rx.Observer
import rx.android.schedulers.AndroidSchedulers

class TermsAndConditionsDisclaimerFragment: Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_terms_and_conditions_disclaimer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cancelButton: View = view.findViewById(R.id.tos_cancel)
        val confirmButton: View = view.findViewById(R.id.tos_confirm)
        val text = Wording.getString("#terms.dialog.text")
        val webView: DisclaimerWebView = view.findViewById(R.id.disclaimer_webview)

        // The asset base URL lets relative references in the HTML resolve against the app's assets
        // folder.
        webView.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);
        cancelButton.setOnClickListener { logoutAndCloseScreen() }
        confirmButton.setOnClickListener {
            // Until the web view reports its bottom was reached, an info dialog asks the user to
            // read the terms and no request is sent.
            if (webView.hasReachedBottom() == true) {
                (activity as? HeaderActivity)?.showProgressBar()
                // The progress bar shown before the request is hidden in onError and onNext.
                FacadeRestClientProvider.getInstance().getUserDataFacade()
                        .agreeToTermsAndConditions()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Response> {
                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable) {
                                (activity as? HeaderActivity)?.hideProgressBar()
                                // A failed acceptance ends in the same logout path as cancelling.
                                DialogHelper.ErrorBuilder(activity).throwable(e)
                                        .buttonClickListener { logoutAndCloseScreen() }
                                        .buildAndShow()
                            }

                            override fun onNext(response: Response?) {
                                (activity as? HeaderActivity)?.hideProgressBar()
                                // Writing the session back makes the stored copy also stop
                                // requesting the terms.
                                val apiSession = ApiSessionStorageManager.getApiSession()
                                apiSession?.resetShowTermsAndConditions()
                                ApiSessionStorageManager.setApiSession(apiSession)
                                // The activity may already be gone when the response arrives, so
                                // finishing is skipped then.
                                activity?.let {
                                    it.setResult(Activity.RESULT_OK)
                                    it.finish()
                                }
                            }
                        })
            } else {
                DialogHelper.Builder(activity, "INFO_DIALOG")
                        .title(Wording.getString("#terms.dialog.readConfirmation.title"))
                        .message(Wording.getString("#terms.dialog.readConfirmation.text"))
                        .positiveButtonText(Wording.getString("#terms.dialog.readConfirmation.button.ok"))
                        .buildAndShow()
            }
        }
    }

    /**
     * requireContext throws if the fragment is detached. The logout observer ignores every result.
     */
    fun logoutAndCloseScreen(){
        LoginCredentialsRepository.removeCredentials(requireContext())
        ApiSessionManager.getInstance().logout().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ApiSession> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(apiSession: ApiSession?) {
                    }
                })
       // Finishing happens right after subscribing, without waiting for the logout to complete.
       activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
