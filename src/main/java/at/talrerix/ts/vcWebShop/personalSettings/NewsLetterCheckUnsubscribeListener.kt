package at.talrerix.ts.vcWebShop.personalSettings

import android.view.View

/**
 * Confirms the un-subscription from the newsletter
 */
class NewsLetterCheckUnsubscribeListener(private val parent: NewsLetterCheckClickListener) : View.OnClickListener {

    /**
     * Dialog's unsubscribe button: leaves the box unchecked so the unsubscription stands.
     */
    override fun onClick(view: View) {
        // uncheck check box
        parent.fragment.newsLetterCheckBox.isChecked = false
    }
}
