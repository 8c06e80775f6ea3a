/*
 * Formats prices with PriceExtensionKt.formatPrice under a German default locale, which would
 * normally use a decimal comma, and expects a point with two decimals, with a euro prefix only
 * when asked.
 */
package at.talrerix.ts.extensions;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;

/** Prices as the offers, cart and tickets show them: two decimals with a point, whatever the device's language. */
public class PriceExtensionTest {

    @Test
    public void priceHasTwoDecimalsInEveryLocale() {
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally to keep it from leaking
        // into other tests.
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("€ 3.50", PriceExtensionKt.formatPrice(3.5, true));
            assertEquals("12.00", PriceExtensionKt.formatPrice(12.0, false));
        } finally {
            Locale.setDefault(before);
        }
    }
}
