/*
 * Checks text helpers with fixed inputs. The first test covers code grouping, euro prices,
 * non-breaking prices, colour tags, HTML escaping, web schemes and midnight. The second builds
 * scopes and validity info from JSON through the app's Gson. It compares the results with texts
 * built from the same wording keys.
 */
package at.talrerix.ts.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import at.talrerix.ts.api.core.internal.Configuration;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.extensions.DateTimeExtensionKt;
import at.talrerix.ts.extensions.StringExtensionKt;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.wording.Wording;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text rules of codes, prices, colours, links, reduced-scope and validity texts. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void codesPricesColoursAndLinks() {
        // Twenty characters come out as five groups of four joined by spaces; four characters form
        // one group with nothing added, and null stays null.
        assertEquals("AT61 1904 3002 3457 3201", TextUtils.formatNumbersAsCode("AT611904300234573201"));
        assertEquals("1234", TextUtils.formatNumbersAsCode("1234"));
        assertNull(TextUtils.formatNumbersAsCode(null));
        // The German default locale holds only for the price call and is restored in finally, so
        // later tests keep theirs. The price still shows a dot and two decimals: 1234.5 becomes
        // 1234.50 after the euro sign.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("€ 1234.50", TextUtils.getDoubleInEuroFormat(1234.5));
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("€&nbsp;3.50", Utils.getNoLineBreakPriceText("€ 3.50"));
        // Only the low 24 bits reach the tag: 0x800A80FF loses its alpha byte 0x80 and becomes
        // #0A80FF.
        assertEquals("<font color=\"#0A80FF\">x</font>", Utils.createStringWithColor("x", 0x800A80FF));
        assertEquals("&lt;b&gt;Max&lt;/b&gt;", Utils.checkForHtmlTagAndAddEscape("<b>Max</b>"));
        assertEquals("Max Muster", Utils.checkForHtmlTagAndAddEscape("Max Muster"));
        assertEquals("https://shop.example/x", StringExtensionKt.addWebUrlSchemeIfNotPresent("shop.example/x"));
        // A host without a scheme gets the https scheme in front; a scheme already present is kept
        // whatever its case, so the upper-case one is not prefixed again.
        assertEquals("HTTP://shop.example", StringExtensionKt.addWebUrlSchemeIfNotPresent("HTTP://shop.example"));
        DateTime late = new DateTime(2026, 3, 29, 23, 30, DateTimeZone.forID("Europe/Vienna"));
        // A late-evening time maps to the start of the same day in the same zone.
        assertEquals(new DateTime(2026, 3, 29, 0, 0, DateTimeZone.forID("Europe/Vienna")), DateTimeExtensionKt.getMidnightDateTime(late));
    }

    @Test
    public void reducedScopeAndValidityTexts() {
        Offers.Scope[] s = GsonHelper.getGson().fromJson("[{\"from\":{\"name\":\"A\"},\"to\":{\"name\":\"B\"}},{\"from\":{\"name\":\"C\"}},"
                + "{\"from\":{\"name\":\"D\"},\"to\":{\"name\":\"E\"}},{\"from\":{\"name\":\"F\"},\"to\":{\"name\":\"G\"}}]", Offers.Scope[].class);
        // The second scope has no destination and is left out. Of the rest, the first uses the
        // start key, the inner one the middle key and the last one the end key, and the parts are
        // joined by single spaces.
        assertEquals(part(ConnectionHelper.TIMETABLE_TICKET_VALID_FROM_TO_START, "A", "B") + " "
                + part(ConnectionHelper.TIMETABLE_TICKET_VALID_FROM_TO_MIDDLE, "D", "E") + " "
                + part(ConnectionHelper.TIMETABLE_TICKET_VALID_FROM_TO_END, "F", "G"), TextUtils.getReductionText(Arrays.asList(s)));
        // With just two scopes there is no middle part.
        assertEquals(part(ConnectionHelper.TIMETABLE_TICKET_VALID_FROM_TO_START, "A", "B") + " "
                + part(ConnectionHelper.TIMETABLE_TICKET_VALID_FROM_TO_END, "F", "G"), TextUtils.getReductionText(Arrays.asList(s[0], s[3])));
        assertNull(TextUtils.getReductionText(Collections.emptyList()));

        ValidityInfo info = GsonHelper.getGson().fromJson("{\"durationLabel\":{\"de\":\"Gültigkeit\",\"en\":\"Validity\"},"
                + "\"duration\":{\"de\":\"24 Stunden\",\"en\":\"24 hours\"},\"trafficType\":\"MULTIPLE\"}", ValidityInfo.class);
        Configuration.languageGetter = () -> "de";
        // The German texts are picked because the language getter returns de; label and duration
        // are joined by one space.
        assertEquals("Gültigkeit 24 Stunden", ValidityInfoAlgorithms.getTicketTypeDurationText(info));
        assertEquals(ValidityInfo.TrafficType.MULTIPLE, info.getTrafficType());
        info.durationLabel = null;
        assertEquals("24 Stunden", ValidityInfoAlgorithms.getTicketTypeDurationText(info));
        info.duration = null;
        assertNull(ValidityInfoAlgorithms.getTicketTypeDurationText(info));
        assertNull(ValidityInfoAlgorithms.getTicketTypeDurationText(null));
    }

    private static String part(String key, String from, String to) {
        return Wording.getString(key, "<b>" + from + "</b>", "<b>" + to + "</b>");
    }
}
