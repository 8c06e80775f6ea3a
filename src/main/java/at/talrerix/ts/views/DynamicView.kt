package at.talrerix.ts.views

import android.content.Context
import android.widget.LinearLayout

/**
 * Vertical LinearLayout that hands out builders bound to itself, so the fields they build stack
 * below each other here.
 */
class DynamicView(context: Context) : LinearLayout(context) {

    init {
        orientation = LinearLayout.VERTICAL
    }

    fun getEditTextBuilder(): DynamicEditText.Builder {
        return DynamicEditText.Builder(this)
    }

    fun getDateEditTextBuilder(): DynamicDateEditText.Builder {
        return DynamicDateEditText.Builder(this)
    }

}
