/*
 * Hosts the birth date form and carries the launch data through it. getIntent packs an EntryPoint,
 * wrapped as EntrypointParcelable, and an optional shop entry name into the starting Intent. Once
 * the birth date is saved, the fragment calls finishWithResult, which copies both values unchanged
 * into a RESULT_OK result Intent before finishing. The caller therefore gets back exactly what it
 * passed in.
 */
package at.talrerix.ts.birthDateInput

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.shop.EntryPoint
import at.talrerix.ts.model.EntrypointParcelable
import at.talrerix.ts.utils.ErrorHandledActivity

class BirthDateInputActivity : ErrorHandledActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_birth_date_input)

        val fragment = BirthDateInputFragment()
        // The fragment is only added on first creation; after recreation the restored one is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.birth_date_input_fragment_container, fragment)
                commit()
            }
        }
    }

    /**
     * Reads both values from the launch Intent, so it throws when the entry point extra is missing
     * or has the wrong type; the shop entry name may be null.
     */
    fun finishWithResult() {
        val result = Intent()
        result.putExtra(BirthDateInputActivity.KEY_ENTRYPOINT_DATA, getEntrypointParcelable())
        result.putExtra(BirthDateInputActivity.KEY_SHOP_ENTRY_NAME, getShopEntryName())
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Never returns null: missing extras, a missing or null value under the key, or a value of
     * another type all end in an IllegalStateException from error.
     */
    fun getEntrypointParcelable(): EntrypointParcelable {
        val bundle = intent.extras ?: error("Bundle was null")
        val parcelable = bundle.get(BirthDateInputActivity.KEY_ENTRYPOINT_DATA)
        if (parcelable != null) {
            if (parcelable is EntrypointParcelable) {
                return parcelable
            } else {
                error("Extra ${BirthDateInputActivity.KEY_ENTRYPOINT_DATA} was available but type was " +
                        "different. Expected: ${EntrypointParcelable::class.java.simpleName} " +
                        "Actual: ${parcelable.javaClass.simpleName}")
            }
        }
        error("Extra ${BirthDateInputActivity.KEY_ENTRYPOINT_DATA} was missing in bundle.")
    }

    /**
     * Null when the activity was started without extras or without a name.
     */
    fun getShopEntryName(): String? {
        val bundle = intent.extras
        return bundle?.getString(KEY_SHOP_ENTRY_NAME)
    }

    companion object {

        private const val KEY_ENTRYPOINT_DATA = "KEY_ENTRYPOINT_DATA"
        private const val KEY_SHOP_ENTRY_NAME = "KEY_SHOP_ENTRY_NAME"

        /**
         * Uses the fragment's host activity as the Intent's context.
         */
        @JvmStatic
        fun getIntent(fragment: Fragment, entryPoint: EntryPoint, shopEntryName: String?): Intent {
            val parcelable = EntrypointParcelable(entryPoint)
            val intent = Intent(fragment.activity, BirthDateInputActivity::class.java)
            intent.putExtra(KEY_ENTRYPOINT_DATA, parcelable)
            intent.putExtra(KEY_SHOP_ENTRY_NAME, shopEntryName)
            return intent
        }
    }
}
