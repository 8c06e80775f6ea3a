package at.talrerix.ts.viewmodel.pricedetails;

import android.text.Spanned;

import at.talrerix.ts.utils.HtmlUtils;

import java.util.Locale;

public final class PriceTextUtil {

    /**
     * Creates a "&euro; x.xx" text.
     * "&euro;" gets replaced by the euro sign.
     *
     * @param price the price
     * @return the price as text
     */
    public static Spanned getEuroText(double price) {
        // The German locale gives a decimal comma, so 12.5 becomes "€ 12,50".
        return HtmlUtils.fromHtml(String.format(Locale.GERMAN, "&euro; %.2f", price));
    }
}
