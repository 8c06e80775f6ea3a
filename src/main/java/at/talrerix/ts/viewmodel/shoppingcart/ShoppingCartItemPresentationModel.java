/*
 * Presentation model for one shopping-cart row bound through RoboBinding: it unwraps the
 * displayable to its order item, exposes station names, a temporary-booking countdown and HIM
 * info, and turns taps into editing or HIM detail screens. The edit-related tap handlers do
 * nothing while the review is visible or the item is not editable, and an item error limits which
 * taps start editing. The countdown text getter schedules its own refresh on the shared handler.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.os.Handler;
import android.text.Spanned;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ShoppingCartOrderItem;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.him.info.HimInfoDetailsActivity;
import at.talrerix.ts.shoppingcart.editing.StartShoppingCartEditingAsyncTask;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.TextUtils;

import java.util.List;

import org.joda.time.Duration;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class ShoppingCartItemPresentationModel extends AbstractShoppingCartItemPresentationModel implements
		ItemPresentationModel<ShoppingCartOrderItemDisplayable> {

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs the
	 * model; only the countdown refresh uses it.
	 */
	public final Handler handler = new Handler();

	/**
	 * Constructs an item presentation model which requires an existing parent <code>PresentationModel</code>.
	 *
	 * @param parentPresentationModel the parent <code>PresentationModel</code>
	 */
	public ShoppingCartItemPresentationModel(ShoppingCartPresentationModel parentPresentationModel, Fragment fragment) {
		super(parentPresentationModel, fragment);
	}

	@Override
	public void updateData(ShoppingCartOrderItemDisplayable displayable, ItemContext itemContext) {
		// Only the wrapped order item is passed on, and it is what every getter and handler below
		// reads as shoppingCartOrderItem.
		super.updateData(displayable.getShoppingCartOrderItem(), itemContext);
	}

	@Override
	public void onConnection() {
		if (isReviewVisible()) {
			return;
		}

		if (!shoppingCartOrderItem.isEditable()) {
			return;
		}

		ShoppingCartOrderItem.OrderItemError error = shoppingCartOrderItem.getError();

		// Editing starts when there is no error, or when the error offers some action besides a
		// lone delete; errors without actions or with only delete leave the tap ignored.
		if (error == null || (error.hasActions() && !error.getActions().hasOnlyDeleteAction())) {
			StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(), shoppingCartOrderItem, 2);
		}
	}

	@Override
	public void onTravelersClicked() {
		if (isReviewVisible()) {
			return;
		}

		if (!shoppingCartOrderItem.isEditable()) {
			return;
		}

		ShoppingCartOrderItem.OrderItemError error = shoppingCartOrderItem.getError();

		// Errors that have no actions or only a delete action block the tap.
		if (error != null && (!error.hasActions() || error.getActions().hasOnlyDeleteAction())) {
			return;
		}

		// A non-null error reaching this check is known to have actions, so getActions() is safe
		// to call; the passenger screen still needs a change-offer or "accept" action and is
		// started with request code 5423.
		if (error == null || ((error.getActions().hasChangeOfferAction() || error.getActions().hasAction("accept")))) {
			StartShoppingCartEditingAsyncTask.executePassenger(this.fragment, 5423,
					shoppingCartOrderItem.getId());
		}
	}

	@Override
	public void onActionClicked() {
		if (isReviewVisible()) {
			return;
		}

		if (!shoppingCartOrderItem.isEditable()) {
			return;
		}

		ShoppingCartOrderItem.OrderItemError error = shoppingCartOrderItem.getError();

		if (error != null && (!error.hasActions() || error.getActions().hasOnlyDeleteAction())) {
			return;
		}

		// Same rule as onTravelersClicked, but it starts the general editing with mode 1 instead
		// of the passenger screen.
		if (error == null || ((error.getActions().hasChangeOfferAction() || error.getActions().hasAction("accept")))) {
			StartShoppingCartEditingAsyncTask.execute(AppManager.getActivityContext(), shoppingCartOrderItem, 1);
		}
	}

	public String getStationFrom() {
		if (shoppingCartOrderItem.getConnection() == null) {
			return null;
		}

		return shoppingCartOrderItem.getConnection().getFrom().getName();
	}

	public String getStationTo() {
		if (shoppingCartOrderItem.getConnection() == null) {
			return null;
		}

		return shoppingCartOrderItem.getConnection().getTo().getName();
	}

	public Spanned getPriceTemporaryBookedInfoText() {
		Spanned infotext;

		if (shoppingCartOrderItem.getTemporaryBookedTill() == null) {
			return null;
		}

		Duration durationUntilEnd = DateUtils.diffFromNow(shoppingCartOrderItem.getTemporaryBookedTill());

		if (durationUntilEnd == null) {
			return null;
		}

		// An expired booking, or one ending right now, shows no text and schedules no further
		// refresh.
		if (durationUntilEnd.getStandardSeconds() <= 0) {
			return null;
		}

		if (durationUntilEnd.getStandardSeconds() < 60) {
			infotext = HtmlUtils.fromHtml("#payment.shoppingCartItem.yieldManagement.remainingTime.underOneMinute");
		} else {
			// With 3 min 20 s left, getStandardMinutes truncates to 3; spaces become &nbsp; so the
			// bolded value stays on one line.
			String formatedMinutesString = DateUtils.getFormatedMinutesString(DateUtils.TimeUnit.MINUTE,
					(int) durationUntilEnd.getStandardMinutes(), true, false, true).replace(" ", "&nbsp;");
			infotext = HtmlUtils.fromHtml(TextUtils.formatWithWording(
					"#payment.shoppingCartItem.yieldManagement.remainingTime.overOneMinute", "<b>" + formatedMinutesString + "</b>"));
		}

		// refresh texts when the next full minute of the remaining time is reached
		long millisecondsToNextMinute = (durationUntilEnd.getMillis() % 60000);
		// Example: 200500 ms left gives 200500 % 60000 = 20500 ms, when the shown minutes drop
		// from 3 to 2. Each call of this getter posts one more callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Visibility is refreshed before the text. Re-reading the text reposts the next
				// refresh, so the loop runs once per minute until an early return stops it.
				getPresentationModelChangeSupport().firePropertyChange("priceTemporaryBookedInfoVisible");
				getPresentationModelChangeSupport().firePropertyChange("priceTemporaryBookedInfoText");
			}
		}, millisecondsToNextMinute);

		return infotext;
	}

	public boolean isPriceTemporaryBookedInfoVisible() {
		// Checks the clock on its own, so it can turn false while the last posted refresh runs.
		return shoppingCartOrderItem.getTemporaryBookedTill() != null
				&& DateUtils.isInFuture(shoppingCartOrderItem.getTemporaryBookedTill());
	}

	@Override
	public boolean isDailyTicketHintVisible() {
		return super.isDailyTicketHintVisible();
	}

	@Override
	public List<HimInfo> getHimConnectionInfo() {
		return shoppingCartOrderItem.getHimInfoList();
	}

	@Override
	public void onHimViewClicked() {
		// Taps are ignored when the fragment is missing or detached. Station names stay null when
		// the connection or either end is missing.
		if (fragment != null && fragment.getActivity() != null) {
			String stationFrom = null;
			String stationTo = null;
			Connection connection = shoppingCartOrderItem.getConnection();
			if (connection != null) {
				if (connection.getFrom() != null) {
					stationFrom = connection.getFrom().getName();
				}
				if (connection.getTo() != null) {
					stationTo = connection.getTo().getName();
				}
			}

			HimInfoDetailsActivity.startHimDetailsActivity(fragment.getActivity(), shoppingCartOrderItem.getHimInfoList(),
					stationFrom, stationTo);
		}
	}
}
