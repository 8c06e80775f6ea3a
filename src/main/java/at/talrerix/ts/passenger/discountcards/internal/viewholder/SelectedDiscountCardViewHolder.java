/*
 * Extends the card row with a validity line, made of the formatted card number and a localized
 * valid-to date, and with a more-info indicator that follows the item's clickability. It runs the
 * base setData first and then adds these parts. On recycling it hides the validity text, so a
 * reused row starts without it.
 */
package at.talrerix.ts.passenger.discountcards.internal.viewholder;

import android.view.View;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.discountcards.DiscountCardDateConversion;
import at.talrerix.ts.passenger.discountcards.data.SelectedDiscountCardData;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;

/**
 * ViewHolder to display the selected card. Shows additional textview for validity of card.
 */
public class SelectedDiscountCardViewHolder extends DiscountCardViewHolder<SelectedDiscountCardData> {
    public final TextView mValidityInfoTextView;
    public final View mClickableIndicatorView;

    public SelectedDiscountCardViewHolder(View itemView) {
        super(itemView);
        mValidityInfoTextView = (TextView) itemView.findViewById(R.id.discount_validity);
        // Replaces the separator found by the base constructor, so the base setData colors the
        // separator below the selected card instead.
        separatorView = itemView.findViewById(R.id.discount_header_selected_card_separator_below);
        mClickableIndicatorView = itemView.findViewById(R.id.discount_item_more_info_on_click);
    }

    @Override
    public void setData(final SelectedDiscountCardData data) {
        super.setData(data);
        DiscountCard discountCard = data.getDiscountCard();
        // The validity line needs a card number, a valid-to text and a date that
        // DiscountCardDateConversion can produce; when only the date is null, the view keeps its
        // earlier visibility.
        if (discountCard != null &&
                !Utils.isNullOrEmpty(discountCard.getCardNumber()) &&
                !Utils.isNullOrEmpty(discountCard.getValidTo())) {

            DateTime dtTo = DiscountCardDateConversion.getValidTo(discountCard);
            if (dtTo != null) {
                String validityInfo = TextUtils.formatNumbersAsCode(discountCard.getCardNumber()) + "\n";

                String validTo = Wording.getString("#travelers.discount.validTo");
                String toDate = OebbDateFormater.format_(OebbDateFormater.Format.EE_D_MMM_YYYY, dtTo);
                // For a formatted text such as "Mo., 5. Jan. 2025" this yields "Mo, 5. Jan. 2025",
                // and later dots stay.
                toDate = toDate.replaceFirst("[.]", ""); // Remove the first '.'
                validTo = validTo.replace("{0}", toDate);
                validityInfo += validTo;
                mValidityInfoTextView.setText(validityInfo);
                mValidityInfoTextView.setVisibility(View.VISIBLE);

                root.setFocusable(false);
            }
        } else {
            mValidityInfoTextView.setVisibility(View.GONE);
        }

        // The layout may lack this view, so it is null-checked.
        if(mClickableIndicatorView != null) {
            mClickableIndicatorView.setVisibility(data.isClickable() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        mValidityInfoTextView.setVisibility(View.GONE);
    }
}
