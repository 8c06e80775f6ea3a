/*
 * Shows the invoice screen: it takes the InvoiceData parcelled under "INVOICE_DATA" in the
 * launching intent and puts a fragment built from it into the layout's container.
 */
package at.talrerix.ts.shoppingcart.invoice

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import at.ivb.tickets.R

class InvoiceActivity : AppCompatActivity() {

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice)
        // Null when the extra is missing, and passed on to the fragment as it is.
        val invoiceData = intent.getParcelableExtra<InvoiceData>("INVOICE_DATA")
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, InvoiceFragment.newInstance(invoiceData))
            commit()
        }
    }
}
