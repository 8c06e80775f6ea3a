/*
 * Static entry points that open the price-details activity for an order part, using the current
 * activity context from AppManager. Each variant delegates to the four-argument
 * showPriceDetailsScreen, which rejects a null id. The three-argument form sets the last flag to
 * true.
 */
package at.talrerix.ts.viewmodel.pricedetails;

import android.content.Intent;

import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.pricedetails.PriceDetailsActivity;

import com.google.common.base.Joiner;

import java.util.List;

public final class PriceDetailsShower {

    public static void showPriceDetailsScreen(String orderPartId, boolean isCancellation, boolean isPostCheckout, boolean includesSchoolGroupSupplement) {
        if (orderPartId == null) {
            throw new IllegalArgumentException("orderPartId must not be null");
        }
        // The same activity context both builds the intent and starts the activity.
        Intent intent = PriceDetailsActivity.getIntent(AppManager.getActivityContext(), orderPartId, isCancellation, isPostCheckout, includesSchoolGroupSupplement);
        AppManager.getActivityContext().startActivity(intent);
    }

    public static void showPriceDetailsScreen(String orderPartId, boolean isCancellation, boolean isPostCheckout) {
        showPriceDetailsScreen(orderPartId, isCancellation, isPostCheckout, true);
    }

    public static void showTariffDetails06Payment() {
        // An empty id passes the null check above, so the screen opens with no specific order
        // part.
        showPriceDetailsScreen("", false, true);
    }

    public static void showTariffDetails08Ticket(OrderItem orderItem) {
        // The last flag is true only when the order item has a price.
        showPriceDetailsScreen(orderItem.getId(), false, false, orderItem.getPrice() != null);
    }

    public static void showCancellationDetails01Home(String orderPartId) {
        showPriceDetailsScreen(orderPartId, true, false);
    }

    public static void showCancellationDetails07PostPayment(List<String> orderPartIds, boolean isPostCheckout) {
        if (!orderPartIds.isEmpty()) {
            // Several ids are joined into one comma-separated id, so ["a","b"] becomes "a,b". An
            // empty list opens nothing.
            showPriceDetailsScreen(Joiner.on(",").join(orderPartIds), true, false, isPostCheckout);
        }
    }

}
