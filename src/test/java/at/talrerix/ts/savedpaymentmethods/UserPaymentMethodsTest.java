/*
 * Signs in, saves one card for the account in the backend, opens the saved payment methods from
 * the account and deletes the card through the password dialog. A wrong password must show the
 * dialog's message and keep the card. The right password must remove it, close the dialog and show
 * the empty view.
 */
package at.talrerix.ts.savedpaymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.backend.Cards;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Saved payment methods from the account menu: list, delete after the password (a wrong one first). */
@RunWith(RobolectricTestRunner.class)
public class UserPaymentMethodsTest {
    private AppRun app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void listsSavedCardAndDeletesItWithThePassword() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "pay@example.com");
        // The card is saved in the backend before the screen opens, so the list loads it.
        Cards.savePaymentCard(app.backend, "pay@example.com", "VISA", "4242", 12, 2099);
        SignIn.openAccount(app);
        main.findViewById(R.id.payment_types_button).performClick();
        UserPaymentMethodsActivity screen = app.waitFor(UserPaymentMethodsActivity.class, 60_000);
        RecyclerView list = screen.findViewById(R.id.saved_payment_methods);
        // The wait covers both the adapter count and the child count, so the row view exists
        // before its delete button is clicked.
        app.until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 60_000);

        list.getChildAt(0).findViewById(R.id.shopping_cart_payment_method_item_delete).performClick();
        app.idle();
        // The latest dialog is the password confirmation opened by the delete click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        at.talrerix.ts.views.widget.EditText password = dialog.findViewById(R.id.dialog_confirm_password_password);
        password.setText("falsch");
        dialog.findViewById(R.id.dialog_confirm_password_button_confirm).performClick();
        TextView message = dialog.findViewById(R.id.dialog_confirm_password_message);
        // The visible message marks the refusal, and the list must still hold the card.
        app.until(() -> message.getVisibility() == View.VISIBLE, 60_000);
        assertEquals(1, list.getAdapter().getItemCount());

        // The same dialog and field are used for the second try.
        password.setText(SignIn.PASSWORD);
        dialog.findViewById(R.id.dialog_confirm_password_button_confirm).performClick();
        // The card is gone only once the adapter is empty. The dialog must then be closed and the
        // empty view shown.
        app.until(() -> list.getAdapter().getItemCount() == 0, 60_000);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_payment_methods).getVisibility());
    }
}
