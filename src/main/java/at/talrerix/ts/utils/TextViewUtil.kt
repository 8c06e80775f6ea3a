/*
 * Underlines a TextView by wrapping its text's plain string in <u> and re-parsing it as HTML,
 * optionally bolding it.
 */
package at.talrerix.ts.utils

import android.graphics.Typeface
import androidx.core.text.HtmlCompat
import at.talrerix.ts.views.widget.TextView

fun TextView.underLine(bold: Boolean){
    this.text = HtmlCompat.fromHtml("<u>$text</u>",HtmlCompat.FROM_HTML_MODE_LEGACY)
    if(bold){
        this.setTypeface(this.typeface, Typeface.BOLD)
    }
}
