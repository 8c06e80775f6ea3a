/*
 * Drives the coupon list through a Robolectric app run against a test backend. A coupon is issued
 * on the server and the coupons screen is opened from a card, so the list starts empty. The add
 * screen first rejects an unknown code, then previews and confirms the issued one. The detail
 * screen then deletes the coupon, which must leave both the list and the server's profile without
 * it. Each result is passed back to the list with CardsRun.result.
 */
package at.talrerix.ts.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import at.ivb.tickets.R;
import at.talrerix.ts.AppRun;
import at.talrerix.ts.CardsRun;
import at.talrerix.ts.Find;
import at.talrerix.ts.MainActivity;
import at.talrerix.ts.SignIn;
import at.talrerix.ts.backend.Cards;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My coupons from the menu: a wrong code, then add by code (preview, confirm), detail, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {
    private AppRun app;

    @After
    public void stop() {
        // Stops the app run even when the test failed part way; app stays null if start itself
        // threw.
        if (app != null) app.stop();
    }

    @Test
    public void addsCouponByCodeShowsAndDeletesIt() throws Exception {
        app = AppRun.start(0);
        MainActivity main = app.waitFor(MainActivity.class, 60_000);
        SignIn.as(app, "coupon@example.com");
        Cards.issueCoupon(app.backend, "1234567890123456", 25f);
        CardsRun.await(app, main, "#offcanvas.coupon.title");
        MyCouponsActivity coupons = app.waitFor(MyCouponsActivity.class, 60_000);
        RecyclerView list = coupons.findViewById(R.id.customer_coupons_listview);
        // The fragment's list is null until the first load completes, so the size check must wait
        // for it.
        app.until(() -> coupons.mFragment.mCouponList != null, 60_000);
        assertEquals(0, coupons.mFragment.mCouponList.size());

        coupons.findViewById(R.id.my_coupons_add_coupon_button).performClick();
        AddCouponToCustomerAccountActivity add = app.waitFor(AddCouponToCustomerAccountActivity.class, 60_000);
        EditText code = Find.type(add.findViewById(R.id.coupon_code), EditText.class);
        code.setText("9999888877776666");
        // An unknown code must show the German "invalid code" text before the right code is typed
        // into the same field.
        app.until(() -> Find.text(add.getWindow().getDecorView(), "Der Gutscheincode ist ungültig.") != null, 60_000);
        code.setText("1234567890123456");
        // A known code moves the add screen to its second step, the preview, which the OK button
        // then confirms.
        app.until(() -> add.getSupportFragmentManager().findFragmentByTag("secondStep") != null, 60_000);
        add.findViewById(R.id.top_buttons_base_ok_button).performClick();
        app.until(add::isFinishing, 60_000);
        // The list activity only sees the finished add screen's result through this hand-over;
        // without it the new coupon would not appear.
        CardsRun.result(coupons, add);
        app.until(() -> Find.type(list, at.talrerix.ts.coupons.widget.CustomerCouponView.class) != null, 60_000);
        assertEquals("1234567890123456", coupons.mFragment.mCouponList.get(0).getCode());

        Find.type(list, at.talrerix.ts.coupons.widget.CustomerCouponView.class).performClick();
        CustomerCouponDetailActivity detail = app.waitFor(CustomerCouponDetailActivity.class, 60_000);
        // The detail screen shows the sixteen-digit code in groups of four.
        assertNotNull(Find.text(detail.getWindow().getDecorView(), "1234 5678 9012 3456"));
        java.util.ArrayList<android.view.View> delete = new java.util.ArrayList<>();
        // The delete control is found by its content description, which findViewsWithText matches
        // because of the FIND_VIEWS_WITH_CONTENT_DESCRIPTION flag.
        detail.getWindow().getDecorView().findViewsWithText(delete, detail.getString(R.string.layouts15_delete), android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        delete.get(0).performClick();
        app.until(detail::isFinishing, 60_000);
        CardsRun.result(coupons, detail);
        app.until(() -> coupons.mFragment.mCouponList.isEmpty(), 60_000);
        // The server is asked directly, as the signed-in user, so the deletion is checked beyond
        // the local list.
        assertEquals(0, SignIn.call(app, at.talrerix.ts.webservice.facades.FacadeRestClientProvider.getInstance().getCouponFacade()
                .getActiveCouponsFromCustomerProfileOnly()).getCustomerCoupons().size());
    }
}
