/*
 * Shows a screen listing service-information messages for one connection. Callers use
 * startHimDetailsActivity, which turns the HimInfo list into a JSON string with Gson. It wraps
 * that string with the from/to strings in a HimInfoDetailsParcelable under the
 * "HIM_DETAILS_OBJECT" extra. onCreate reads the extra back. If the extra is missing, it logs to
 * the server and shows an error dialog whose button closes the screen. Otherwise initHeader sets
 * the title and close button, and initHimDetails decodes the list and inflates one row per
 * message.
 */
package at.talrerix.ts.him.info

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.himInfo.HimInfo
import at.talrerix.ts.core.ErrorLoggingManager
import at.talrerix.ts.json.GsonHelper
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.HtmlUtils
import at.talrerix.ts.utils.underLine
import at.talrerix.ts.views.widget.TextView

import com.google.gson.reflect.TypeToken

class HimInfoDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.him_info_details_activity)

        // The key must match the one used in startHimDetailsActivity.
        val himInfoDetailsParcelable = intent.getParcelableExtra<HimInfoDetailsParcelable>("HIM_DETAILS_OBJECT")
        if (himInfoDetailsParcelable == null) {
            ErrorLoggingManager.sendLogsToServer("HimInfoDetailsParcelable  is null in HimInfoDetailsActivity", null, null, null, false)
            val errorBuilder = DialogHelper.ErrorBuilder(this)
            errorBuilder.buttonClickListener(View.OnClickListener { finish() })
            errorBuilder.buildAndShow()
        } else {
            initHeader(himInfoDetailsParcelable)
            initHimDetails(himInfoDetailsParcelable)
        }
    }

    fun initHeader(himInfoDetailsParcelable: HimInfoDetailsParcelable) {
        // The connection text is set only when both ends are present; otherwise the layout's
        // default stays.
        if (himInfoDetailsParcelable.from != null && himInfoDetailsParcelable.to != null) {
            val connection = himInfoDetailsParcelable.from + " - " + himInfoDetailsParcelable.to
            findViewById<TextView>(R.id.him_details_header_connection).text = connection
        }
        // The close button is wired even when no connection text is shown.
        findViewById<ImageView>(R.id.him_details_close_btn).setOnClickListener { finish() }
    }

    fun initHimDetails(himInfoDetailsParcelable: HimInfoDetailsParcelable) {
        val contentLayout = findViewById<LinearLayout>(R.id.him_details_content_layout)
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds HimInfo objects.
        val typeToken = object : TypeToken<List<HimInfo?>?>() {}.type
        // The JSON "null", written for a null list, decodes to null; orEmpty then gives no rows.
        val himInfoList: List<HimInfo>? = GsonHelper.getGson().fromJson(himInfoDetailsParcelable.himInfoList, typeToken)
        val inflater = LayoutInflater.from(contentLayout.context)
        for (himInfo in himInfoList.orEmpty()) {
            // Passing false keeps the row detached here; it is added explicitly at the end of the
            // loop.
            val itemView = inflater.inflate(R.layout.him_info_detail_item, contentLayout, false)

            val icon = itemView.findViewById<ImageView>(R.id.him_detail_item_icon)
            // A null category leaves the icon without a drawable.
            icon.setImageDrawable(himInfo.category?.getIcon(this))
            if (himInfo.category === HimInfo.Category.UNCERTAIN_TIMETABLE) {
                // SRC_IN replaces the icon's colours with dark grey while keeping its alpha.
                icon.setColorFilter(Color.parseColor("#222222"), PorterDuff.Mode.SRC_IN)
            }

            itemView.findViewById<TextView>(R.id.him_detail_item_title).text = himInfo.header
            val validFrom = himInfo.validFrom
            val validTo = himInfo.validTo
            if (validFrom != null && validTo != null) {
                val fromTo = "$validFrom - $validTo"
                itemView.findViewById<TextView>(R.id.him_detail_item_from_to).text = fromTo
            }
            itemView.findViewById<TextView>(R.id.him_detail_item_description).text = HtmlUtils.fromHtml(himInfo.text)
            val externalUlr = himInfo.externalLink
            if (externalUlr != null) {
                val externalLinkBtn = itemView.findViewById<TextView>(R.id.him_detail_item_external_link)
                externalLinkBtn.underLine(true)
                externalLinkBtn.visibility = View.VISIBLE
                externalLinkBtn.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(externalUlr)
                    // Starting only when some activity resolves the URI avoids
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
            }
            contentLayout.addView(itemView)
        }
    }

    companion object {

        @JvmStatic
        fun startHimDetailsActivity(activity: Activity, himInfoList: List<HimInfo>?, from: String?, to: String?) {
            val himInfoListStr = GsonHelper.getGson().toJson(himInfoList)
            val himInfoDetailsParcelable = HimInfoDetailsParcelable(himInfoListStr, from, to)
            val intent = Intent(activity, HimInfoDetailsActivity::class.java)
            intent.putExtra("HIM_DETAILS_OBJECT", himInfoDetailsParcelable)
            activity.startActivity(intent)
        }
    }
}
