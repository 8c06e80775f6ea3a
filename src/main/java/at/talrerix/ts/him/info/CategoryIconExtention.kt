/*
 * Maps a service-info category to its icon drawable, loaded through the given context.
 */
package at.talrerix.ts.him.info

import android.content.Context
import android.graphics.drawable.Drawable

import at.ivb.tickets.R
import at.talrerix.ts.api.core.model.himInfo.HimInfo.Category

/**
 * Categories without their own branch fall back to the warning icon; the result is nullable
 * because Context.getDrawable may return null.
 */
fun Category.getIcon(context: Context): Drawable? = when (this) {
    Category.ALTERNATIVE -> context.getDrawable(R.drawable.ic_him_alternative)
    Category.EMERGENCY_END -> context.getDrawable(R.drawable.ic_him_smile)
    Category.BOARDING_TIME -> context.getDrawable(R.drawable.ic_him_car)
    Category.INFORMATION -> context.getDrawable(R.drawable.ic_him_information)
    Category.CANCELLATION -> context.getDrawable(R.drawable.ic_him_cancellation)
    Category.CONSTRUCTION -> context.getDrawable(R.drawable.ic_him_construction)
    Category.UNCERTAIN_TIMETABLE -> context.getDrawable(R.drawable.ic_him_uncertain_timetable)
    else -> context.getDrawable(R.drawable.ic_him_warning)
}
