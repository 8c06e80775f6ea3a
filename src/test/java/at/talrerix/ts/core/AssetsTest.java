/*
 * Reads the assets used at start directly through the app's static parsers and helpers, without
 * starting an activity: the selected stage, the country list, the start wordings in three
 * languages, and icons looked up by name.
 */
package at.talrerix.ts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import at.ivb.tickets.BuildConfig;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.viewmodel.userAccount.CountriesListParser;
import at.talrerix.ts.wording.Wording;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The assets the app reads at its start: stage list, countries and wordings, through the app's own parsers. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @Test
    public void startSelectsTheDefaultStageOnThisMachine() {
        assertEquals(BuildConfig.DEFAULT_STAGE, ApiCore.getSelectedStage().getStagename());
        // The default stage must point at a server on the loopback address.
        assertTrue(ApiCore.getSelectedStage().getUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void countriesListHasAustria() {
        Countries countries = CountriesListParser.parseCountries();
        boolean austria = false;
        // |= keeps scanning the whole list, and "AT".equals(...) also handles a country whose
        // value is null.
        for (Countries.Country c : countries.getCountryList()) austria |= "AT".equals(c.value);
        assertTrue(austria);
    }

    @Test
    public void everyLanguageHasTheStartTexts() {
        for (String lang : new String[] {"de", "en", "it"}) {
            // The language is global state, so after this test "it" stays selected.
            Wording.setLanguageId(lang);
            String text = Wording.getString("#general.error.connectionHeader");
            // A text that is empty or still starts with "#" counts as missing; the language code
            // is the failure message.
            assertFalse(lang, text.isEmpty() || text.startsWith("#"));
        }
    }

    @Test
    public void iconNameWithoutDrawableGivesNoIcon() {
        // Both the colour-value and the colour-resource lookups must give null for an unknown
        // name.
        assertNull(DrawableHelper.getDrawableByStringWithColor("no_such_icon", Color.RED));
        assertNull(DrawableHelper.getDrawableByStringWithColorId("no_such_icon", android.R.color.black));
    }
}
