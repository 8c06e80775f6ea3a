/*
 * Backs one extra-offer row: it registers the extra with the parent's offer manager, derives
 * display values from the extra and its dynamic data, and gates clicks on class-change extras.
 * When seats were picked through the graphical reservation, canClickNow refuses a first or
 * business class extra. handleClickWhenDisallowed then asks the user to confirm. On confirmation
 * it removes the seats and replays the click with a one-shot flag set, so the gate lets that click
 * through.
 */
package at.talrerix.ts.viewmodel.offers;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.wording.Wording;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class OffersItemExtraPresentationModel
        extends OffersItemPresentationModel<DisplayableImplementations.ExtraDisplayable, OffersPresentationModel.ItemState> {

    public static final String TAG = "OffersItemExtraPresentationModel";

    /**
     * One-shot permission shared between the dialog listener and canClickNow. It is set true just
     * before the replayed click, consumed there by getAndSet(false), and cleared again after the
     * replay.
     */
    public final AtomicBoolean hasConfirmedToDiscardGraphicalReservation = new AtomicBoolean(false);

    public OffersItemExtraPresentationModel(OffersPresentationModel parentModel) {
        super(parentModel);
    }

    public final Offers.Extra getExtra() {
        return getData().extra;
    }

    @Override
    public void register(DisplayableImplementations.ExtraDisplayable data) {
        L.info(TAG, "Registering " + this + " for extra: " + data);

        getParentModel().getOfferManager().registerExtraElement(this, data.extra);
    }

    @Override
    public boolean canClickNow() {
        String extraId = getData().extra.getId();

        // a class change conflicts with seats chosen through the graphical reservation
        if ("firstClass".equalsIgnoreCase(extraId) || "businessClass".equalsIgnoreCase(extraId)) {

            // Example: for "businessClass" with seats already chosen, a normal click sees false
            // here and is refused. The replay from the dialog sees true, returns true and resets
            // the flag, so the next click is checked again.
            if (hasConfirmedToDiscardGraphicalReservation.getAndSet(false)) {
                return true;
            }

            return !getParentModel().hasSelectedSeatsThroughGraphicalReservation();
        }

        return true;
    }

    @Override
    public void handleClickWhenDisallowed() {
        DialogHelper.Builder builder = new DialogHelper.Builder(AppManager.getActivityContext(), "WARNING_DIALOG");
        builder.title(Wording.getString("#page.reservation.dialog.changeClass.title"));
        builder.message(Wording.getString("#page.reservation.dialog.changeClass.text"));
        builder.positiveButtonText(Wording.getString("#page.reservation.dialog.changeClass.button.confirm"));
        builder.positiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set and the seats are removed before the replay, so the replayed
                // click passes the gate.
                hasConfirmedToDiscardGraphicalReservation.set(true);
                getParentModel().removeSeatReservation();

                // retry click
                onOfferClick(null);

                // Cleared even if the replay never reached canClickNow, so a leftover true cannot
                // let a later click skip the check.
                hasConfirmedToDiscardGraphicalReservation.set(false);
            }
        });
        builder.negativeButtonText(Wording.getString("#page.reservation.dialog.changeClass.button.cancel"));
        builder.cancelable(false);
        builder.buildAndShow();
    }

    public Spanned getTitle() {
        return HtmlUtils.fromHtml(getExtra().getTitle().getValue());
    }

    public Drawable getItemIcon() {
        return resolveIcon();
    }

    @Override
    public Spanned getMessage() {
        Spanned text = getSpannedMessage();
        // When the price has no field of its own but dynamic data holds one, the price is merged
        // into the message so it still shows.
        if (!isPriceVisible() && dynamicData.getPrice() != null) {
            text = getPriceConcatenatedWithMessage(text);
        }
        return text;
    }

    public int getTripAdvisorButtonVisibility() {
        return dynamicData.isTripAdvisorButtonLabelVisible() ? View.VISIBLE : View.GONE;
    }

    public String getTripAdvisorButtonLabel() {
        return dynamicData.getTripAdvisorButtonLabel();
    }

    public void onTripAdvisorButtonClick() {
        parentModel.onShowTravelPreviewClicked();
    }

    public int getLeftMargin() {
        // 0 for the last row and 12 dp for any other row, converted to pixels and truncated to an
        // int by the cast.
        return (int) SystemUtils.convertDpToPixel(isLast() ? 0 : 12);
    }

    public boolean isValidDateVisible() {
        return false;
    }
}
