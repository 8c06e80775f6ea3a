/*
 * Hosts a two-step web shop flow: first a personal settings info fragment, then a web view
 * fragment loaded with the URL from the intent extra VC_SHOP_URL. The top buttons drive the flow.
 * Confirm submits the settings form while that fragment is found by its tag, and otherwise
 * finishes with RESULT_OK. Cancel simply finishes. The listener methods switch to the web view and
 * reconfigure the buttons for it. Pressing back while the web view fragment exists finishes with
 * result code 55. The companion helper starts the activity from a ShopFragment and passes the URL.
 */
package at.talrerix.ts.vcWebShop

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity

import at.ivb.tickets.R
import at.talrerix.ts.customUi.TopButtonsView
import at.talrerix.ts.fragment.ShopFragment
import at.talrerix.ts.vcWebShop.personalSettings.VCWebShopPersonalSettingsInfoFragment
import at.talrerix.ts.wording.Wording

class VcShopWebActivity : AppCompatActivity(), VCWebShopNavigationListener {

    /**
     * This is assigned in initButtonUI during onCreate. onDestroy and the listener callbacks use
     * it, and would throw if they ran before that.
     */
    lateinit var topButtonsView: TopButtonsView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vc_shop_web_activity)
        initButtonUI()
        // Only add the first fragment on a fresh start; after recreation it is restored
        if (savedInstanceState == null) {
            navigateToVCWebShopPersonalSettingsInfoFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        topButtonsView.resetButtons()
    }

    fun initButtonUI() {
        topButtonsView = findViewById(R.id.top_buttons)
        topButtonsView.setConfirmButtonText(Wording.getString("#installmentPayment.button.continue"))
        topButtonsView.setCancelButtonText(Wording.getString("#installmentPayment.button.cancel"))
        topButtonsView.setOnCancelButtonClicked { finish() }
        topButtonsView.setOnConfirmButtonClicked {
            // The fragment is looked up by tag on each click. After the web view fragment replaces
            // it, the lookup returns null and confirm ends the activity with RESULT_OK.
            when (val fragment: VCWebShopPersonalSettingsInfoFragment? = supportFragmentManager.findFragmentByTag(VCWebShopPersonalSettingsInfoFragment.TAG) as VCWebShopPersonalSettingsInfoFragment?) {
                null -> {
                    setResult(RESULT_OK)
                    finish()
                }

                else -> fragment.submitForm()
            }
        }
    }

    fun navigateToVCWebShopPersonalSettingsInfoFragment() {
        supportFragmentManager.beginTransaction().apply {
            // The tag lets the confirm handler find this fragment later.
            replace(R.id.fragment_container, VCWebShopPersonalSettingsInfoFragment.newInstance(), VCWebShopPersonalSettingsInfoFragment.TAG)
        }.commit()
    }

    override fun navigateToWebView() {
        navigateToVCShopWebViewFragment()
    }

    override fun onWebViewFragmentCreated() {
        // In the web view step cancel is hidden and confirm is relabelled, because confirm then
        // only finishes the activity.
        topButtonsView.setCancelButtonHidden(true)
        topButtonsView.setConfirmButtonText(Wording.getString("#page.shop.header.toHomescreen"))
        topButtonsView.removeConfirmButtonIcon()
    }

    fun navigateToVCShopWebViewFragment() {
        supportFragmentManager.beginTransaction().apply {
            // If the extra is missing or newInstance returns null, an empty transaction is
            // committed and the settings fragment stays.
            intent.getStringExtra("VC_SHOP_URL")?.let {
                VcShopWebViewFragment.newInstance(it)?.let { fragment ->
                    replace(R.id.fragment_container, fragment, VcShopWebViewFragment.TAG)
                }
            }
        }.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val webViewFragment: VcShopWebViewFragment? = supportFragmentManager.findFragmentByTag(VcShopWebViewFragment.TAG) as VcShopWebViewFragment?
        return if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // if was loaded for web view and now is trying back, then finish the activity
            if (webViewFragment != null) {
                // While the web view is shown, back ends the activity instead of popping a
                // fragment; returning true consumes the key.
                canceledFinish()
                return true
            }

            // Any other back press, such as in the settings step, gets default handling.
            super.onKeyDown(keyCode, event)
        } else super.onKeyDown(keyCode, event)
    }

    fun canceledFinish() {
        // This code differs from RESULT_OK (-1), which confirm sets, and from RESULT_CANCELED (0),
        // so the caller can tell these exits apart.
        setResult(55)
        finish()
    }

    fun lockConfirmButton() {
        topButtonsView.lockConfirmButton()
    }

    fun unlockConfirmButton() {
        topButtonsView.unlockConfirmButton()
    }

    companion object {

        @JvmStatic
        fun startActivityForResult(fragment: ShopFragment, requestCode: Int, url: String) {
            // The intent is built from the fragment's activity. Starting it through the fragment
            // delivers the result to that fragment's onActivityResult with requestCode.
            Intent(fragment.activity, VcShopWebActivity::class.java).apply {
                putExtra("VC_SHOP_URL", url)
                fragment.startActivityForResult(this, requestCode)
            }
        }
    }

}
