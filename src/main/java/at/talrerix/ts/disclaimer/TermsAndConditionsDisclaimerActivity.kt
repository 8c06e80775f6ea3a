/*
 * Hosts TermsAndConditionsDisclaimerFragment under a header titled by a wording key with no back
 * button, and ignores the system back press. The screen therefore closes only when the fragment
 * finishes the activity.
 */
package at.talrerix.ts.disclaimer

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import at.talrerix.ts.HeaderActivity

class TermsAndConditionsDisclaimerActivity : HeaderActivity() {

    override fun getHeaderTitle(): String {
        return "#terms.dialog.title"
    }

    override fun getFragment(): Fragment {
        return TermsAndConditionsDisclaimerFragment()
    }

    /**
     * Not calling super keeps back presses from closing the screen.
     */
    override fun onBackPressed() {
        //do nothing;
    }

    override fun showBackButton(): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, TermsAndConditionsDisclaimerActivity::class.java)
        }
    }
}
