/*
 * Turns a list of HimInfo messages into stacked rows inside a vertical LinearLayout.
 * setHimConnectionInfo clears the layout, drops messages lacking a category or header, and hands
 * the rest to initHimView. initHimView may add a tinted arrow, then adds one row per
 * non-information message and a single combined row for all plain information headers. It stops at
 * maxHimItems with a "more messages" link. The nested binding classes route the
 * "himConnectionInfo" property to setHimConnectionInfo. The four layout fields are read only while
 * rows are built, so later changes to them take effect on the next setHimConnectionInfo call.
 */
package at.talrerix.ts.him.info

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import at.ivb.tickets.R
import at.talrerix.ts.R.styleable
import at.talrerix.ts.api.core.model.himInfo.HimInfo
import at.talrerix.ts.utils.SystemUtils
import at.talrerix.ts.utils.underLine
import at.talrerix.ts.views.widget.TextView
import at.talrerix.ts.wording.Wording

import org.robobinding.viewbinding.BindingAttributeMappings
import org.robobinding.viewbinding.ViewBinding
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute

class HimInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Line limit for titles, or for descriptions when they are shown separately; defaults to 1
     * when the XML attribute is absent.
     */
    var maxNumberOfLines = 1
    /**
     * When true, a message's plain text is appended to its bold header in the title, except for
     * BOARDING_TIME messages.
     */
    var headerDescriptionMerged = false
    var showArrowTop = false
    /**
     * -1 means no limit; any value above -1 caps the number of rows before the show-more link.
     */
    var maxHimItems = -1

    init {
        orientation = LinearLayout.VERTICAL
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, styleable.HimInfoView, 0, 0)
            // attribute indices: 0 headerDescriptionMerged, 1 maxHimItems, 2 maxNumberOfLines, 3 showArrowTop
            headerDescriptionMerged = typedArray.getBoolean(0, false)
            maxNumberOfLines = typedArray.getInt(2, 1)
            showArrowTop = typedArray.getBoolean(3, false)
            maxHimItems = typedArray.getInt(1, -1)
            // Releases the TypedArray only after all four attributes have been read.
            typedArray.recycle()
        }
    }

    fun setHimConnectionInfo(himInfos: List<HimInfo>?) {
        // Runs before the null check, so passing null or an empty list leaves the view empty.
        removeAllViews()
        himInfos?.let { list ->
            val filteredSortedHimList = list.filter { it.category != null && it.header != null }
            if (filteredSortedHimList.isNotEmpty()) {
                // initHimView indexes element 0, so it is only called with a non-empty list.
                initHimView(filteredSortedHimList)
            }
        }
    }

    fun initHimView(filteredSortedHimList: List<HimInfo>) {
        if (showArrowTop) {
            // The arrow takes the first message's color so that it matches the row directly below
            // it.
            addTopLeftArrow(getHimBackgroundColor(filteredSortedHimList[0].category, filteredSortedHimList[0].emergency))
        }

        // headers of all information messages, shown together in a single item
        val mergedInfoTitles = filteredSortedHimList
                .filter { it.category == HimInfo.Category.INFORMATION && it.emergency != true && it.header != null }
                .joinToString(", ") { item -> item.header!! }

        // -1 means no row has been added yet; it also stops the show-more link from replacing the
        // very first row, so maxHimItems 0 still shows one item.
        var lastBackgroundColor = -1
        var lastCategoryUncertain = false
        var addedHimItems = 0
        var informationAdded = false

        for (him in filteredSortedHimList) {
            // Emergency messages are treated like disruptions even if their category is
            // INFORMATION.
            if (him.category != HimInfo.Category.INFORMATION || him.emergency == true) {
                // Example with maxHimItems 2 and input [UNCERTAIN_TIMETABLE a, INFORMATION "Lift",
                // INFORMATION "Stairs", EMERGENCY_END b]: a is added (count 1), "Lift, Stairs" is
                // added as one row (count 2), "Stairs" is skipped, and at b the count equals 2, so
                // a link with the neutral color is added and the loop ends.
                if (maxHimItems > -1 && addedHimItems == maxHimItems && lastBackgroundColor != -1) {
                    addShowMoreButton(lastBackgroundColor, lastCategoryUncertain)
                    break
                }
                val currentBackgroundColor = getHimBackgroundColor(him.category, him.emergency)
                // Consecutive rows of the same color get a smaller top padding so they look like
                // one block.
                addHimView(him, transparent = (currentBackgroundColor == lastBackgroundColor))
                lastBackgroundColor = currentBackgroundColor
                lastCategoryUncertain = him.category == HimInfo.Category.UNCERTAIN_TIMETABLE
                addedHimItems++
            } else if (!informationAdded) {
                if (maxHimItems > -1 && addedHimItems == maxHimItems && lastBackgroundColor != -1) {
                    addShowMoreButton(lastBackgroundColor, lastCategoryUncertain)
                    break
                }
                addHimView(him, mergedInfoTitles)
                lastBackgroundColor = getHimBackgroundColor(him.category, him.emergency)
                lastCategoryUncertain = him.category == HimInfo.Category.UNCERTAIN_TIMETABLE
                addedHimItems++
                informationAdded = true
            }
        }
    }

    fun addShowMoreButton(backgroundColor: Int, categoryUncertain: Boolean) {
        val text = TextView(context)
        // The 38dp start padding and the background color from the previous row make the link look
        // like part of that row.
        text.setPadding(
                SystemUtils.convertDpToPixel(38f).toInt(),
                0,
                SystemUtils.convertDpToPixel(12f).toInt(),
                SystemUtils.convertDpToPixel(12f).toInt()
        )
        text.setBackgroundColor(backgroundColor)
        text.setTextSize(12f)
        // White text matches the white title and description used on UNCERTAIN_TIMETABLE rows.
        if (categoryUncertain) {
            text.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            text.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
        text.text = Wording.convertString("#general.him.linkText.moreMessages")
        text.underLine(false)
        addView(text)
    }

    /**
     * informationHeader is used only for non-emergency INFORMATION rows, and transparent only
     * changes the top padding.
     */
    fun addHimView(it: HimInfo, informationHeader: String? = "", transparent: Boolean = false) {
        val view = LayoutInflater.from(context).inflate(R.layout.him_info_item, this, false)
        val title = view.findViewById<TextView>(R.id.him_info_item_title_txt)
        val description = view.findViewById<TextView>(R.id.him_info_item_description_txt)
        val icon = view.findViewById<ImageView>(R.id.him_info_item_icon)

        // Information rows show the merged header list and hide the description.
        if (it.category == HimInfo.Category.INFORMATION && it.emergency != true) {
            title.text = informationHeader
            description.visibility = View.GONE
            title.maxLines = maxNumberOfLines
        } else {
            val headerText = it.header
            val headerString = if (headerDescriptionMerged && it.category != HimInfo.Category.BOARDING_TIME) {
                val merged = if (it.textPlain != null) {
                    SpannableString("$headerText - ${it.textPlain}")
                } else {
                    SpannableString(headerText)
                }
                description.visibility = View.GONE
                title.maxLines = maxNumberOfLines
                merged
            } else {
                description.text = it.textPlain
                description.maxLines = maxNumberOfLines
                SpannableString(headerText)
            }

            // Only the header part of the span is bolded, so in merged mode the appended text
            // stays regular weight.
            headerText?.let {
                headerString.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            title.text = headerString
            if (it.category == HimInfo.Category.UNCERTAIN_TIMETABLE) {
                title.setTextColor(ContextCompat.getColor(context, R.color.white))
                description.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }

        // A null category gives a null drawable, which clears the icon.
        val drawable = it.category?.let { category -> category.getIcon(context) }
        icon.setImageDrawable(drawable)
        view.setBackgroundColor(getHimBackgroundColor(it.category, it.emergency))
        if (transparent) {
            view.setPadding(
                    SystemUtils.convertDpToPixel(8f).toInt(),
                    SystemUtils.convertDpToPixel(2f).toInt(),
                    SystemUtils.convertDpToPixel(8f).toInt(),
                    SystemUtils.convertDpToPixel(8f).toInt()
            )
        } else {
            view.setPadding(
                    SystemUtils.convertDpToPixel(8f).toInt(),
                    SystemUtils.convertDpToPixel(8f).toInt(),
                    SystemUtils.convertDpToPixel(8f).toInt(),
                    SystemUtils.convertDpToPixel(8f).toInt()
            )
        }
        addView(view)
    }

    /**
     * Precedence is emergency first (alert color), then category; a null category or any category
     * not listed falls back to the alert color.
     */
    fun getHimBackgroundColor(category: HimInfo.Category?, emergency: Boolean?): Int {
        if (emergency == true) return ContextCompat.getColor(context, R.color.background_him_alert)

        var backgroundColor = ContextCompat.getColor(context, R.color.background_him_alert)

        if (category == null) return backgroundColor

        backgroundColor = when (category) {
            HimInfo.Category.BOARDING_TIME,
            HimInfo.Category.INFORMATION -> {
                ContextCompat.getColor(context, R.color.background_him_neutral)
            }
            HimInfo.Category.UNCERTAIN_TIMETABLE -> {
                ContextCompat.getColor(context, R.color.background_him_uncertain_timetable)
            }
            HimInfo.Category.EMERGENCY_END -> {
                ContextCompat.getColor(context, R.color.background_him_end)
            }
            else -> {
                ContextCompat.getColor(context, R.color.background_him_alert)
            }
        }

        return backgroundColor
    }

    fun addTopLeftArrow(backgroundColor: Int) {
        val imageArrow = ImageView(context)
        // Fixed 16x10dp arrow, set 32dp in from the start edge.
        val layoutParams = LayoutParams(SystemUtils.convertDpToPixel(16f).toInt(), SystemUtils.convertDpToPixel(10f).toInt())
        layoutParams.marginStart = SystemUtils.convertDpToPixel(32f).toInt()
        imageArrow.layoutParams = layoutParams

        val img = AppCompatResources.getDrawable(context, R.drawable.him_arrow_top)
        if (img != null) {
            val wrappedImageDrawable = DrawableCompat.wrap(img)
            // The tint is applied to the drawable obtained from DrawableCompat.wrap, while the
            // ImageView is given img.
            DrawableCompat.setTint(wrappedImageDrawable, backgroundColor)
            imageArrow.setImageDrawable(img)
        }
        addView(imageArrow)
    }

    class HimConnectionInfoProperty : OneWayPropertyViewAttribute<HimInfoView, List<HimInfo>?> {
        override fun updateView(view: HimInfoView?, value: List<HimInfo>?) {
            // A null view is ignored, and a null value clears the rows.
            view?.setHimConnectionInfo(value)
        }
    }

    class HimViewBinding : ViewBinding<HimInfoView> {
        override fun mapBindingAttributes(mappings: BindingAttributeMappings<HimInfoView>) {
            // Maps the one-way binding attribute name "himConnectionInfo" to
            // HimConnectionInfoProperty.
            mappings.mapOneWayProperty(HimConnectionInfoProperty::class.java, "himConnectionInfo")
        }
    }
}
