/*
 * Click handler for the newsletter checkbox of VCWebShopPersonalSettingsInfoFragment. A check
 * opens the fragment's disclaimer full screen, while an uncheck first asks for confirmation in a
 * dialog built with DialogHelper under the tag INFO_DIALOG. All dialog texts come from Wording
 * keys, and both button listeners are given this listener.
 */
package at.talrerix.ts.vcWebShop.personalSettings

import android.view.View

import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.wording.Wording

class NewsLetterCheckClickListener(val fragment: VCWebShopPersonalSettingsInfoFragment)
  : View.OnClickListener {

  /**
   * The checkbox has already toggled when this runs, so checked means the user just subscribed.
   */
  override fun onClick(view: View) {
    if (fragment.newsLetterCheckBox.isChecked) {
      fragment.showDisclaimerFullScreen(false)
    } else {
      // show alert that user can unsubscribe from newsletter or not
      val dialogHelper = DialogHelper.Builder(fragment.activity, "INFO_DIALOG")
      dialogHelper.title(Wording.getString("#settings.customerPermissions.personalNewsletter.confirmUnsubscribe.title"))
      dialogHelper.message(Wording.getString("#settings.customerPermissions.personalNewsletter.confirmUnsubscribe.text"))
      // The positive button carries the cancel wording; the unsubscribe wording goes on the
      // second-row button, each with its own listener.
      dialogHelper.positiveButtonText(Wording.getString("#settings.customerPermissions.personalNewsletter.confirmUnsubscribe.button.cancel"))
      dialogHelper.positiveButtonClickListener(NewsLetterCheckCancelListener(this))
      dialogHelper.secondRowButtonText(Wording.getString("#settings.customerPermissions.personalNewsletter.confirmUnsubscribe.button.unsubscribe"))
      dialogHelper.secondRowButtonClickListener(NewsLetterCheckUnsubscribeListener(this))
      // Not cancelable, so the user must pick one of the two buttons and the box state is always
      // settled explicitly.
      dialogHelper.cancelable(false)
      dialogHelper.buildAndShow()
    }
  }
}
