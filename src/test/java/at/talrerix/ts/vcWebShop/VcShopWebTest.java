/*
 * Signs in, sends a navigation event to the shop and opens its discount card entry, which starts
 * the web shop's personal-data form filled from the account. A birth date on the current year's
 * last day must be refused with its worded reason. With the account's date, a street, a city and a
 * phone, the first OK brings up the shop's web page fragment and the stored profile's phone
 * changes. A second OK finishes the activity with RESULT_OK.
 */
package at.talrerix.ts.vcWebShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import at.talrerix.ts.views.widget.EditText;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discount-card web shop from the shop: personal data checked and saved, then the shop's web page. */
@RunWith(RobolectricTestRunner.class)
public class VcShopWebTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void savesPersonalDataThenOpensWebShop() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CardsRun.signIn(app, "shop@example.com");
        NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOP));
        app.until(() -> NavigationManager.getActiveComposition() == Composition.SHOP, 60_000);
        CardsRun.await(app, main, "Vorteilscard"); // the shop entry whose entry point links to the web shop

        VcShopWebActivity web = app.waitFor(VcShopWebActivity.class, 60_000);
        EditText phone = web.findViewById(R.id.personal_settings_info_phone_number);
        // Waits for the prefilled first name, so the account's data is in place before any field
        // is overwritten.
        app.until(() -> phone != null && web.findViewById(R.id.personal_settings_info_first_name) != null
                && "Eva".equals(((EditText) web.findViewById(R.id.personal_settings_info_first_name)).getText().toString()), 60_000);
        // a birth date in the future (the year field takes no later year than this one): the field tells why, not only by red lines
        View birth = web.findViewById(R.id.personal_settings_info_birthday_view);
        typeDate(birth, "31", "12", String.valueOf(DateUtils.getNow().getYear()));
        // Tapped through the decor view and then idled, so the birth field's error is laid out
        // before it is searched for.
        AppRun.tap(web.getWindow().getDecorView(), web.findViewById(R.id.top_buttons_base_ok_button));
        app.idle();
        // The reason is looked up inside the birth view and must be visible, not merely present.
        View reason = Find.text(birth, Wording.getString("#travelers.editTraveler.birthdate.error.invalidDate"));
        assertTrue(reason != null && reason.isShown());
        typeDate(birth, "17", "05", "1990"); // the account's own birth date again
        ((EditText) web.findViewById(R.id.edit_address_street)).setText("Bahnhofstraße 1");
        ((EditText) web.findViewById(R.id.edit_address_city)).setText("Innsbruck");
        phone.setText("+43 512 123456");
        web.findViewById(R.id.top_buttons_base_ok_button).performClick();
        // The web view fragment is tagged with its class's canonical name; its arrival shows the
        // data passed the form's check.
        app.until(() -> web.getSupportFragmentManager().findFragmentByTag(VcShopWebViewFragment.class.getCanonicalName()) != null, 60_000);
        // The phone in the stored profile shows the data was saved, not only accepted by the form.
        app.until(() -> "+43 512 123456".equals(PersonProfileStorageManager.getPersonProfile().contact.phoneNumber), 60_000);
        app.idle();
        web.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.until(web::isFinishing, 60_000);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    /** Types a date as a person does: day, month, year; each field's full digits move the focus on to the next. */
    static void typeDate(View date, String day, String month, String year) {
        // The day field is focused first, so the focus moves described above start from the day.
        date.findViewById(R.id.edit_date_day).requestFocus();
        ((EditText) date.findViewById(R.id.edit_date_day)).setText(day);
        ((EditText) date.findViewById(R.id.edit_date_month)).setText(month);
        ((EditText) date.findViewById(R.id.edit_date_year)).setText(year);
    }
}
