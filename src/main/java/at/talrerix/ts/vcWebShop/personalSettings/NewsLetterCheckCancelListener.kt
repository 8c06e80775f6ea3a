package at.talrerix.ts.vcWebShop.personalSettings

import android.view.View

/**
 * Cancels the un-subscription from the newsletter
 */
class NewsLetterCheckCancelListener(private val parent: NewsLetterCheckClickListener) : View.OnClickListener {

    /**
     * Dialog's cancel button: restores the checked state that the click had just cleared, keeping
     * the subscription.
     */
    override fun onClick(view: View) {
        // reset check box
        parent.fragment.newsLetterCheckBox.isChecked = true
    }
}
