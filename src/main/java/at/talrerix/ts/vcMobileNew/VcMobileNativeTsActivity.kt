/*
 * Hosts one VcMobileNativeTsFragment and hands it the VcMobileData taken from the launching
 * intent. Callers build the intent with getIntent, which wraps the order part id under INPUT_DATA.
 * onCreate reads that value back and throws IllegalStateException when it is absent or has another
 * type.
 */
package at.talrerix.ts.vcMobileNew

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import at.ivb.tickets.R
import at.talrerix.ts.vcMobileNew.model.VcMobileData

class VcMobileNativeTsActivity : AppCompatActivity() {

    companion object {
        private const val INPUT_DATA = "INPUT_DATA"

        @JvmStatic
        fun getIntent(context: Context, orderPartId: String): Intent {
            return Intent(context, VcMobileNativeTsActivity::class.java).apply {
                putExtra(INPUT_DATA, VcMobileData(orderPartId))
            }
        }
    }

    /**
     * There are three separate failures: no extras, no INPUT_DATA entry, or an entry of the wrong
     * class, which the message names.
     */
    private fun getVcMobileData(): VcMobileData {
        val bundle = intent.extras ?: throw IllegalStateException("Bundle was null")
        val data = bundle.get(INPUT_DATA) ?: throw IllegalStateException("Extra $INPUT_DATA was missing in bundle.")

        (data as? VcMobileData)?.let {
            return it
        }

        throw IllegalStateException("Extra $INPUT_DATA was available but type was different. " +
                "Expected: ${VcMobileData::class.java.simpleName} Actual: ${data::class.java.simpleName}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vcmobile)
        // This runs on every onCreate, so a recreated activity puts a new fragment in place of any
        // restored one.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, VcMobileNativeTsFragment.newInstance(getVcMobileData()))
        transaction.commit()
    }
}
