/*
 * Adds a ticket, scrolls the cart to its invoice checkbox and opens the invoice form, then fills
 * it in as a company. A wrong postal code must show its reason and clear once corrected. Pressing
 * OK without the company name must keep the form open and flag that field as mandatory. With the
 * name filled in, OK finishes the form and the cart's model must receive invoice data with that
 * company name.
 */
package at.talrerix.ts.shoppingcart.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.wording.Wording;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.fragment.ShoppingCartFragment;
import at.talrerix.ts.viewmodel.shoppingcart.CartRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invoice data from the cart: an empty required field keeps the form open; complete data comes back to the cart. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void companyInvoiceNeedsItsNameThenReturnsToTheCart() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        CartRun.addTicket(app);
        ShoppingCartFragment f = CartRun.open(app, main);
        RecyclerView list = f.getView().findViewById(R.id.shopping_cart_list);
        // A RecyclerView only has views for rows on screen, so every poll scrolls to the last
        // position again until the invoice checkbox row is bound. Reading the item count inside
        // the loop also follows items added while the cart loads.
        app.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.findViewById(R.id.chkInvoice) != null;
        }, 60_000);
        list.findViewById(R.id.chkInvoice).performClick();
        InvoiceActivity invoice = app.waitFor(InvoiceActivity.class, 60_000);
        // After choosing company, the address supplement and UID fields must carry their wording
        // labels.
        invoice.findViewById(R.id.radioCompany).performClick();
        assertNotNull(Find.text(invoice.findViewById(R.id.txtAdressSupplement), Wording.getString("#invoiceComponent.addressSupplement")));
        assertNotNull(Find.text(invoice.findViewById(R.id.txtUid), Wording.getString("#invoiceComponent.uid")));
        type(invoice, R.id.txtStreetHouseDoor, "Museumstraße 1");
        type(invoice, R.id.txtZipcode, "6999"); // a wrong postal code is refused with its reason
        View[] reason = new View[1];
        // The array keeps the found message view for the next wait, which accepts either its
        // hiding or its removal from the field.
        app.until(() -> (reason[0] = Find.text(invoice.findViewById(R.id.txtZipcode), "Please enter a valid postal code.")) != null && reason[0].isShown(), 60_000);
        type(invoice, R.id.txtZipcode, "6330");
        app.until(() -> !reason[0].isShown() || Find.text(invoice.findViewById(R.id.txtZipcode), "Please enter a valid postal code.") == null, 60_000); // checked and taken
        type(invoice, R.id.txtCity, "Kufstein");
        type(invoice, R.id.txtEmail, "rechnung@example.com");
        invoice.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.idle();
        // The company name is still empty at this point, so OK must leave the form open.
        assertFalse(invoice.isFinishing());
        assertNotNull(Find.text(invoice.findViewById(R.id.txtCompanyName), Wording.getString("#general.error.field.mandatory.text")));
        type(invoice, R.id.txtCompanyName, "Berg GmbH");
        invoice.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.until(invoice::isFinishing, 60_000);
        CardsRun.result(main, invoice);
        app.until(() -> f.mShoppingCartPresentationModel.invoiceData != null, 60_000);
        assertEquals("Berg GmbH", f.mShoppingCartPresentationModel.invoiceData.getCompanyName());
    }

    private void type(InvoiceActivity a, int id, String text) {
        View field = a.findViewById(id);
        // The id may name a wrapping view, so the EditText inside it is looked up by type and
        // filled in; the idle after it lets the field's checks run before the next step.
        Find.type(field, android.widget.EditText.class).setText(text);
        app.idle();
    }
}
