/*
 * Presentation model for one offer row in an offers list, which RoboBinding binds to views through
 * its getters and click handlers. Its getters read the offer held in the displayable data, this
 * row's dynamic selection state and price, and the offer manager owned by the parent model.
 * Together these drive the title, price, icons and quantity counter. The plus and minus handlers
 * change the ticket quantity in the manager, resize the parent's passenger list to match, and then
 * fire a change for the counter label.
 */
package at.talrerix.ts.viewmodel.offers;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.passenger.model.Item;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.viewmodel.offers.offermanager.OfferManager;
import at.talrerix.ts.viewmodel.offers.offermanager.SelectionState;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.List;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class OffersItemOfferPresentationModel
        extends OffersItemPresentationModel<DisplayableImplementations.OfferDisplayable, OffersPresentationModel.ItemState> {

    public static final String TAG = "OffersItemOfferPresentationModel";

    public OffersItemOfferPresentationModel(OffersPresentationModel parentModel) {
        super(parentModel);
    }

    public final Offers.Offer getOffer() {
        return (getData()).offer;
    }

    @Override
    public void register(DisplayableImplementations.OfferDisplayable data) {
        L.info(TAG, "Registering " + this + " for offer: " + data);
        getParentModel().getOfferManager().registerOfferElement(this, data.offer);
    }

    public Spanned getTitle() {
        // For amount offers the title gets the current quantity in front, so quantity 3 and title
        // "Day ticket" give "3 x Day ticket". Both branches parse the text as HTML.
        if (getParentModel().getOfferManager().isAnAmountOffer()) {
            return HtmlUtils.fromHtml(getParentModel().getOfferManager().getTicketsQuantity() + " x " + getOffer().getTitle().getValue());
        } else {
            return HtmlUtils.fromHtml(getOffer().getTitle().getValue());
        }
    }

    public Spanned getOfferClassInformation() {
        if (getOffer().getAvailableClassNote() != null) {
            return HtmlUtils.fromHtml(getOffer().getAvailableClassNote().getValue());
        } else {
            return null;
        }
    }

    public boolean isOfferClassVisibility() {
        return getOffer().getAvailableClassNote() != null;
    }

    @Override
    public Spanned getPrice() {
        if (getParentModel().getOfferManager().isAnAmountOffer()) {
            // The unit price is multiplied by the quantity, so 2.50 for 4 tickets gives 10.0 and
            // is formatted as "&euro; 10.00". HTML parsing turns the entity into the euro sign.
            // String.format here uses the default locale, so the decimal separator may be a comma.
            Double amountPrice = dynamicData.getPrice() * getParentModel().getOfferManager().getTicketsQuantity();
            if (amountPrice != null) {
                return HtmlUtils.fromHtml(String.format("&euro; %.2f", amountPrice));
            }
        }
        // Offers that are not amount offers use the parent's price.
        return super.getPrice();
    }

    @Override
    public boolean isPriceHintVisible() {
        // The hint shows only in the two deselected states, locked or not.
        return dynamicData.getSelectionState() == SelectionState.DESELECTED_LOCKED
                || dynamicData.getSelectionState() == SelectionState.DESELECTED;
    }

    public Drawable getItemIcon() {
        L.debug(TAG, "State: " + getDynamicData().getSelectionState() + " - " + getOffer());
        if (dynamicData.getSelectionState() == SelectionState.SELECTED)
            return getDrawable(R.drawable.ic_selected_ticket);
        else
            return null;
    }

    public static String getOffersSpecialNote(final Offers.Offer offer) {
        return offer.getSpecialNote() != null ? offer.getSpecialNote().getValue() : null;
    }

    @Override
    public Spanned getSpecialNoteText() {
        String specNote = getOffersSpecialNote(getOffer());
        // A missing special note gives an empty spannable. getOfferClassInformation returns null
        // in the same case.
        if (specNote == null)
            return new SpannableString("");
        else
            return HtmlUtils.fromHtml(specNote);
    }

    @Override
    public boolean isReductionWarning() {
        // The warning is shown only when the reduced-scope list exists and has at least one entry.
        return getOffer().getReducedScope() != null && getOffer().getReducedScope().size() > 0;
    }

    public int getLeftMargin() {
        // The last row gets no left margin. Every other row gets 12dp, converted to pixels.
        int dp = (isLast() ? 0 : 12);
        return (int) SystemUtils.convertDpToPixel(dp);
    }

    public Spanned getRelevantReductions() {
        if (isRelevantReductionsVisible())
            return RelevantReductionsHelper.formatRelevantReductions(getOffer().getRelevantReductions(), false);
        else
            return null;
    }

    public boolean isRelevantReductionsVisible() {
        List<Offers.RelevantReduction> reductions = getOffer().getRelevantReductions();
        if (reductions != null && !reductions.isEmpty()) {
            // Only the first reduction is checked. The row is visible when the selection state's
            // name starts with that reduction's type in upper case, so type "deselected" matches
            // both DESELECTED and DESELECTED_LOCKED.
            Offers.RelevantReduction reduction = reductions.get(0);
            String currentType = dynamicData.getSelectionState().toString();
            return currentType.startsWith(reduction.getType().toUpperCase());
        }
        return false;
    }

    public boolean isAmountContainerVisible() {
        final OfferManager offerManager = getParentModel().getOfferManager();
        // The counter shows only for a selected amount offer whose manager reports a maximum
        // quantity.
        return offerManager.isAnAmountOffer() && offerManager.hasMaximumQuantity() && isSelected();
    }

    public String getAmountCounterLabel() {
        int counter = getParentModel().getOfferManager().getTicketsQuantity();
        String label;
        // The singular wording is used only for exactly one ticket, and zero takes the plural. The
        // count is passed as the first MessageFormat argument.
        if (counter == 1) {
            label = Wording.getString("#offer.amount.one");
        } else {
            label = Wording.getString("#offer.amount.many");
        }
        return MessageFormat.format(label, counter);
    }

    public void onAmountMinusBtnClicked() {
        boolean changed = getParentModel().getOfferManager().decTicketsQuantity();
        if (changed) {
            // adjust passengers
            final Passengers passengers = getParentModel().getPassengers();
            // The list is rebuilt one shorter out of fresh empty Items, so every existing entry is
            // replaced. Three passengers become two new items, and an empty list stays empty
            // because the loop bound is -1.
            final int newAmount = passengers.size() - 1;
            passengers.clear();
            for (int i = 0; i < newAmount; i++) {
                passengers.add(new Item());
            }

            getPresentationModelChangeSupport().firePropertyChange("amountCounterLabel");
        }
    }

    public void onAmountPlusBtnClicked() {
        boolean changed = getParentModel().getOfferManager().incTicketsQuantity();
        if (changed) {
            // adjust passengers
            final Passengers passengers = getParentModel().getPassengers();
            // One empty Item is appended and the existing entries are kept, unlike the rebuild
            // done on decrement.
            passengers.add(new Item());
            getPresentationModelChangeSupport().firePropertyChange("amountCounterLabel");
        }
    }


    public Drawable getAmountBtnMinusIcon() {
        // The active or inactive image follows whether the manager allows another decrement; the
        // plus icon below does the same for increments.
        if (getParentModel().getOfferManager().isDecTicketsQuantityPossible()) {
            return getDrawable(R.drawable.btn_minus_active);
        } else {
            return getDrawable(R.drawable.btn_minus_inactive);
        }
    }


    public Drawable getAmountBtnPlusIcon() {
        if (getParentModel().getOfferManager().isIncTicketsQuantityPossible()) {
            return getDrawable(R.drawable.btn_plus_active);
        } else {
            return getDrawable(R.drawable.btn_plus_inactive);
        }
    } 

}
