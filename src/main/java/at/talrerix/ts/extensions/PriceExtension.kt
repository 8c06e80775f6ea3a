/*
 * Formats a price to two decimals, e.g. 3.5 gives "€ 3.50" with currency.
 */
package at.talrerix.ts.extensions

import at.talrerix.ts.utils.Utils

fun Double.formatPrice(withCurrency: Boolean): String = if (withCurrency) {
    Utils.formatString("€ %.2f", this)
} else {
    Utils.formatString("%.2f", this)
}
