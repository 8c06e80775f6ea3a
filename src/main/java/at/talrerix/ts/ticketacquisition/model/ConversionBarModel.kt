/*
 * Holds a conversion bar's texts, colors and icon, given directly or read from InfoFooterData.
 */
package at.talrerix.ts.ticketacquisition.model

import android.text.SpannableString
import android.text.Spanned
import at.talrerix.ts.viewmodel.shoppingcart.InfoFooterData

data class ConversionBarModel(val title: String, val text: Spanned, val buttonText: Spanned, val priceBgColor: Int, val titleColor: Int, val icon: Int) {
    /**
     * Null title, text or price message become empty values, keeping every property non-null.
     */
    constructor(data: InfoFooterData) : this(data.getTitle() ?: "", data.getText() ?: SpannableString(""), data.priceMessage ?: SpannableString(""), data.priceBgColor, data.titleColor, data.icon)
}
