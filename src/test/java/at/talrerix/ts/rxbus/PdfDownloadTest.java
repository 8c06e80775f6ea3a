/*
 * Runs the whole app under Robolectric. It buys a ticket, asks the orders service for that
 * ticket's PDF, and then starts the ticket's PDF download twice. The first pass runs with activity
 * checking on and no PDF viewer; there the download notification must not report failure. The
 * second pass registers a PDF viewer, waits for the view intent, reads the file through the
 * content resolver and checks its markers and booking code. Last, it opens the ticket screen and
 * measures the header text's contrast.
 */
package at.talrerix.ts.rxbus;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.viewmodel.postcheckout.TicketRun;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.OrdersFacadeRestClient;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The PDF button of a ticket acquired as PDF saves the stand-in's PDF to the downloads and opens it in a viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the ticket screen's colours drawn as a device does
public class PdfDownloadTest {
    private AppRun app;

    @After
    public void stop() {
        // app stays null when AppRun.start threw before the assignment.
        if (app != null) app.stop();
    }

    @Test
    public void savesAndOpensTheTicketPdf() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        String id = TicketRun.buy(app);
        OrdersFacadeRestClient orders = FacadeRestClientProvider.getInstance().getOrdersFacade();
        // A one-element array lets the lambda set the flag; until then polls it, because the
        // callback may run after subscribe returns.
        boolean[] acquired = new boolean[1];
        orders.createPdf(null, id).subscribe(r -> acquired[0] = true);
        // The wait ends the PDF acquisition before the order item is read, so the item reflects
        // it.
        app.until(() -> acquired[0], 60_000);
        OrderItem item = TicketRun.item(app, id);
        // Granted before the download so that saving to the downloads is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // no PDF reader yet: the ticket is saved and no failure is shown
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device starts only what it has
        // With activity checking on, starting an activity that no installed component resolves
        // fails as on a device, yet the save must still succeed.
        PostPaymentBus.downloadTicketPdf(item);
        // The latest dialog right after the call is taken as the loading dialog; the wait ends
        // when it hides.
        Dialog loading = ShadowDialog.getLatestDialog();
        app.until(() -> !loading.isShowing(), 60_000);
        // Reads the download notification by its id from the notification manager's shadow.
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2424);
        assertNotEquals("Download failed", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The second pass records started activities without checking them, so the view intent can
        // be peeked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW, "application/pdf"); // a PDF reader installed
        ComponentName reader = new ComponentName("pdf.reader", "Reader");
        // The component is added first and then given a filter for ACTION_VIEW with the PDF type,
        // so a view intent for the file resolves to it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(reader, pdfs);
        PostPaymentBus.downloadTicketPdf(item);
        Intent[] view = new Intent[1];
        // Polls the started-activity queue without removing entries until its head is a PDF view
        // intent; view[0] keeps that intent for reading the file.
        app.until(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && "application/pdf".equals(view[0].getType()), 60_000);
        // Removes that intent so the next peek shows whether a second PDF view was started.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue("the reader opens once", again == null || !"application/pdf".equals(again.getType()));
        // One read into a 100,000-byte buffer: the whole file must arrive in that read, or the
        // check for the trailing marker fails.
        byte[] pdf = new byte[100_000];
        // left open: closing a file descriptor needs java.io opened to Robolectric on this JDK
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view[0].getData());
        // US-ASCII decoding suffices for the header, the trailer and the booking code checks.
        String text = new String(pdf, 0, in.read(pdf), StandardCharsets.US_ASCII);
        assertTrue(text.startsWith("%PDF-") && text.contains(item.getBookingCode()) && text.endsWith("%%EOF\n"));

        // the ticket's screen: its header's texts read on the header
        TicketRun.open(item);
        View[] head = new View[1];
        // The view is waited for until its width is positive, that is until it is laid out, so the
        // contrast is measured on drawn pixels.
        app.until(() -> (head[0] = Find.text(main.getWindow().getDecorView(), "Innsbruck Hbf > Schwaz")) != null && head[0].getWidth() > 0, 60_000);
        // The header text needs a contrast ratio of at least 4.5 against what is drawn behind it.
        assertTrue(TicketRun.contrast((TextView) head[0]) >= 4.5);
    }
}
