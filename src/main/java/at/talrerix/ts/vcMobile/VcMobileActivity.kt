/*
 * Hosts one VcMobileFragment for a single discount card and passes the card's KKMS_ID from the
 * launching intent into the fragment's arguments. getIntent returns null when the card or its
 * kkmsCardId is null, so callers must handle a missing intent.
 */
package at.talrerix.ts.vcMobile

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.DiscountCard
import at.talrerix.ts.utils.getValueSave

class VcMobileActivity : AppCompatActivity() {
    /**
     * Read from the intent extras on each access, under the same key that getIntent writes.
     */
    val kkmsId: Int
        get() = intent.extras.getValueSave<Int>("KKMS_ID")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vcmobile)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, VcMobileFragment.newInstance(kkmsId))
        }.commit()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, card: DiscountCard?) = card?.kkmsCardId?.let { kkmsCardId ->
            Intent(context, VcMobileActivity::class.java).apply {
                putExtra("KKMS_ID", kkmsCardId)
            }
        }

    }
}
