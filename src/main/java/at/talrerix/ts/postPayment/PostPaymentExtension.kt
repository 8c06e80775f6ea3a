/*
 * Turns the additional-information sections of a post-payment overview into a flat list of text
 * lines. Each section becomes a larger heading with top spacing, followed by one bullet line per
 * detail entry.
 */
package at.talrerix.ts.postPayment

import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview
import at.talrerix.ts.displayables.Textline
import at.talrerix.ts.interfaces.Displayable
import at.talrerix.ts.utils.SystemUtils

import java.util.ArrayList

object PostPaymentExtension {
    @JvmStatic
    fun mapAdditionalInfoSectionToDisplayables(
        list: List<PostPaymentOverview.AdditionalInformation>?
    ): List<Displayable> {
        val displayables = ArrayList<Displayable>()
        // A null list yields an empty result. A section lacking a title or details is skipped
        // whole, so no heading appears without its bullets.
        list?.forEach {
            if (it.title != null && it.details != null) {
                val title = it.title.value
                val textLineTitle = Textline(title)
                textLineTitle.marginTop = SystemUtils.convertDpToPixelInt(16F)
                textLineTitle.textSize = 18
                displayables.add(textLineTitle)
                it.details?.forEach { internationalStrings ->
                    if (internationalStrings != null) {
                        // Null detail entries are dropped. Each remaining value gets a leading
                        // bullet, e.g. "Seat 12" becomes "• Seat 12".
                        val text = "\u2022 ${internationalStrings.value}"
                        displayables.add(Textline(text))
                    }
                }
            }
        }
        return displayables
    }
}
