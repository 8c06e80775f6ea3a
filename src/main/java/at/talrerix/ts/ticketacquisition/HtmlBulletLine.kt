/*
 * Stateless mapper from an InternationalString to one HTML bullet line. The string template takes
 * the text from the value's toString.
 */
package at.talrerix.ts.ticketacquisition

import at.talrerix.ts.api.core.InternationalString

object HtmlBulletLine : Function1<InternationalString, String> {
    /**
     * Produces an HTML bullet line, for example "• text<br/>", meant to be joined and rendered as
     * HTML.
     */
    override fun invoke(it: InternationalString): String = "\u2022 $it<br/>"
}
