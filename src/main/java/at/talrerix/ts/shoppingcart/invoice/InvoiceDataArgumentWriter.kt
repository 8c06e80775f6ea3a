/*
 * A function that fills a Bundle, storing the invoice data under InvoiceFragment's extra key so
 * the fragment can read it back from its arguments.
 */
package at.talrerix.ts.shoppingcart.invoice

import android.os.Bundle

/**
 * Fills the fragment arguments; with null data the bundle is left untouched rather than holding a
 * null entry.
 */
class InvoiceDataArgumentWriter(val invoiceData: InvoiceData?) : (Bundle) -> Unit {
    override fun invoke(args: Bundle) {
        invoiceData?.let {
            args.putParcelable(InvoiceFragment.EXTRA_KEY_INVOICE_DATA, it)
        }
    }
}
