/*
 * Handles the tap on the return-journey button of the cancellation screen by asking whether the
 * related return journey should be cancelled too. The question is built from the connection's
 * origin and destination names and the related order item's validFrom, read from the fragment's
 * loaded cancel info. Yes hands orderPartId to reloadWithReturnJourney; no hides the button.
 */
package at.talrerix.ts.cancel

import android.view.View

import androidx.core.text.HtmlCompat

import at.talrerix.ts.api.core.model.Connection
import at.talrerix.ts.utils.DateUtils
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.OebbDateFormater
import at.talrerix.ts.wording.Wording

class CancelReturnJourneyClickListener(val fragment: CancelActivityFragment, val connection: Connection?, val titleLabel: String, val orderPartId: String) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The null-aware calls let a missing cancel info or related item pass null on to the
        // parser instead of throwing here.
        val dateTime = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, fragment.cancelInfoResponse?.relatedOrderItem?.validFrom, true)

        // Formats the return journey's validFrom date for the confirmation message.
        val formattedDateTime = OebbDateFormater.getInstance().format(OebbDateFormater.Format.EE_D_MMM_YYYY, dateTime);

        val message = Wording.getString("#ticket.order.cancel.returnJourney.infoBubble.content", connection?.from?.name, connection?.to?.name, formattedDateTime)

        // The dialog is shown from the fragment's activity under the tag INFO_DIALOG.
        val builder = DialogHelper.Builder(fragment.activity, "INFO_DIALOG").apply {
            title(Wording.getString(titleLabel))
            // The wording may contain HTML, so it is turned into plain text for the dialog.
            message(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY).toString())

            positiveButtonText(Wording.getString("#ticket.order.cancel.returnJourney.infoBubble.yesButton"))
            positiveButtonClickListener(View.OnClickListener { fragment.reloadWithReturnJourney(orderPartId) })

            negativeButtonText(Wording.getString("#ticket.order.cancel.returnJourney.infoBubble.noButton"))
            // Declining only hides the button and leaves the current cancellation unchanged.
            negativeButtonClickListener(View.OnClickListener { fragment.cancelReturnJourneyButton.visibility = View.GONE })

            // Not cancelable, so the user must pick yes or no.
            cancelable(false)
        }
        builder.buildAndShow()
    }
}
