/*
 * Hosts the multiplier-ticket overview screen inside the shared header layout and routes the user
 * away from it. startActivity packs the acquisition type and order item id into the intent.
 * onCreate reads them back and picks a black or light theme, and getFragment passes the dark-mode
 * flag and order item id to the fragment in a bundle. Price details open as a new activity on top
 * of this one, while the post-checkout and ticket screens are reached by returning to the main
 * activity with a target composition and arguments.
 */
package at.talrerix.ts.multiplierTickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.HeaderActivity;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.pricedetails.PriceDetailsActivity;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.viewmodel.postcheckout.TicketInfoPresentationModel;
import at.talrerix.ts.wording.Wording;

public class MultiplierTicketsOverviewActivity extends HeaderActivity {

    public boolean darkMode;
    public AcquisitionInfo.AcquisitionType acquisitionType;
    public String orderItemId;

    /**
     * The extra keys must match the ones read back in onCreate. The acquisition type travels as a
     * Serializable extra.
     */
    public static void startActivity(Context context, AcquisitionInfo.AcquisitionType acquisitionType, String orderItemId) {
        Intent intent = new Intent(context, MultiplierTicketsOverviewActivity.class);
        intent.putExtra("EXTRA_ACQUISITION_INFO_TYPE", acquisitionType);
        intent.putExtra("EXTRA_ORDER_ITEM_ID", orderItemId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the extra is missing, the cast yields null, and null falls into the light-theme
        // branch below.
        acquisitionType = (AcquisitionInfo.AcquisitionType) getIntent().getSerializableExtra("EXTRA_ACQUISITION_INFO_TYPE");
        // Only NONE selects the black theme. Every other type, including null, uses the light
        // theme and leaves darkMode false.
        if (acquisitionType == AcquisitionInfo.AcquisitionType.NONE) {
            setTheme(R.style.AppTheme_Black);
            darkMode = true;
        } else {
            setTheme(R.style.AppTheme_Light);
            darkMode = false;
        }
        orderItemId = getIntent().getStringExtra("EXTRA_ORDER_ITEM_ID");
        // The theme is set before super.onCreate because a theme must be applied before the
        // activity's views are inflated.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getHeaderTitle() {
        return Wording.getString("#ticketoverview.header.text");
    }

    @Override
    public Fragment getFragment() {
        // darkMode and orderItemId are only filled in onCreate, so this bundle carries false and
        // null if it is built earlier.
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_KEY_DARK_MODE", darkMode);
        bundle.putString("BUNDLE_KEY_ORDER_ITEM_ID", orderItemId);
        return MultiplierTicketsOverviewActivityFragment.newInstance(bundle);
    }

    @Override
    public void onBackPressed() {
        // The system back key does not return to the previous screen; it always lands on HOME in
        // the main activity.
        goBackToMainActivityAndNavigateToComposition(Composition.HOME, null);
    }

    @Override
    public void onHeaderBackPressed(View view) {
        // Header back behaves the same as the system back key and goes to HOME.
        goBackToMainActivityAndNavigateToComposition(Composition.HOME, null);
    }

    public void navigateToPriceDetailsScreen(String orderItemId) {
        // The three boolean flags are fixed here. Because the price details start as a new
        // activity, backing out of them returns to this overview.
        Intent intent = PriceDetailsActivity.getIntent(this, orderItemId, false, false, true);
        startActivity(intent);
    }

    public void navigateToPostCheckoutScreen(String preferredOrderId) {
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_ID", preferredOrderId);
        bundle.putBoolean("FROM_EMAIL", false);
        goBackToMainActivityAndNavigateToComposition(Composition.POSTCHECKOUT, bundle);
    }

    public void navigateToTicketScreen(OrderItem orderItem) {
        // The selected order item travels through the shared data bus rather than the bundle. The
        // bundle only marks this overview as the caller.
        SharedDataBus.getInstance().setSelectedOrderItem(orderItem);

        Bundle bundle = new Bundle();
        bundle.putSerializable("TAG_CALLED_FROM", TicketInfoPresentationModel.BackButton.MULTIPLIER_OVERVIEW);
        goBackToMainActivityAndNavigateToComposition(Composition.TICKET, bundle);
    }

    public void navigateToTicketScreen(OrderItem nextOrderItem, int currentItemPosition) {
        SharedDataBus.getInstance().setSelectedOrderItem(nextOrderItem);

        Bundle bundle = new Bundle();
        bundle.putSerializable("TAG_CALLED_FROM", TicketInfoPresentationModel.BackButton.MULTIPLIER_OVERVIEW);
        // This is the same as the single-argument variant, but it also passes currentItemPosition
        // as the index the ticket screen starts from.
        bundle.putInt("KEY_START_DEVICE_TICKET_WITH_INDEX", currentItemPosition);
        goBackToMainActivityAndNavigateToComposition(Composition.TICKET, bundle);
    }
}
