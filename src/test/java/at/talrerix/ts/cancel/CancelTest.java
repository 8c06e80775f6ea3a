/*
 * Robolectric test that buys a ticket through TicketRun, opens the cancel screen for its id and
 * waits for the fragment's cancel info. It checks the refund against the paid total, the amount
 * shown and the button's contrast. It then puts the backend into maintenance so the first cancel
 * press shows the error dialog, switches maintenance off, closes the dialog and cancels. Opening
 * the cancel screen again for the same id must show a dialog refusing the cancel.
 */
package at.talrerix.ts.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.postcheckout.CancelInfoResponse;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.wording.Wording;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The cancel screen of a bought ticket shows the refund (price less a 10 % fee), cancels it, and a second cancel is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the error dialog's OK drawn as on a device
public class CancelTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void cancelsWithRefund() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String id = TicketRun.buy(app);
        main.startActivity(CancelActivity.newIntent(main, id));
        CancelActivity a = app.waitFor(CancelActivity.class, 60_000);
        // The holder array lets the wait lambda keep the fragment it finds. The wait also requires
        // the cancel info to be loaded, because the checks below read it.
        CancelActivityFragment[] f = new CancelActivityFragment[1];
        app.until(() -> (f[0] = (CancelActivityFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof CancelActivityFragment).findFirst().orElse(null)) != null && f[0].getCancelInfoResponse() != null, 60_000);
        app.idle();
        CancelInfoResponse info = f[0].getCancelInfoResponse();
        // The fee is a tenth of the paid total rounded to whole euros. For example, 25.00 paid
        // gives a fee of 2.5 and a refund of 22.50, and 24.60 also rounds to 25, giving 22.10.
        double paid = info.cancellationAmounts.payedAmountTotal, back = paid - Math.round(paid) / 10.0;
        assertEquals(back, info.cancellationAmounts.returnAmountTotal, 0.001);
        // The amount is the euro sign, a space and two decimals, formatted in the JVM's default
        // locale, so 22.5 reads as € 22.50 in an English locale.
        assertEquals(String.format("\u20ac %.2f", back), f[0].getCancelPriceAmountTextView().getText().toString());
        // "Cancel ticket" is a button: on the main buttons' fill, its text readable on it
        assertTrue(f[0].getCancelConversionButton().getBackground() != null && TicketRun.contrast(f[0].getCancelConversionButton()) >= 4.5);
        // the server refuses the cancel once the screen has loaded (maintenance): its error dialog shows
        app.backend.setMaintenance(true);
        AppRun.tap(a.getWindow().getDecorView(), f[0].getCancelConversionButton());
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Find.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Wording.getString("#general.error.text")) != null, 10_000);
        // Maintenance is switched off before the dialog is closed, so the next cancel press
        // reaches a working server.
        app.backend.setMaintenance(false);
        AppRun.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ShadowDialog.getLatestDialog().findViewById(R.id.custom_android_dialog_positive_button));
        // This press runs while the server works. It cancels the ticket, after which the main
        // activity is awaited.
        f[0].getCancelConversionButton().performClick();
        // The ticket is now cancelled, so opening its cancel screen again must lead to the refusal
        // dialog.
        app.waitFor(MainActivity.class, 60_000).startActivity(CancelActivity.newIntent(main, id));
        app.waitFor(CancelActivity.class, 60_000);
        app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60_000);
        assertNotNull(Find.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Das Ticket kann nicht mehr storniert werden."));
        assertTrue(TicketRun.contrast(ShadowDialog.getLatestDialog().findViewById(R.id.custom_android_dialog_positive_button)) >= 4.5); // its OK on the red fill, as the signature dialog's
    }
}
