/*
 * Builds the RTA form of the create/edit card from the shared parent body. It adds a header price
 * that is made visible and shows the fixed text "#start.infocards.noOffer" until setPriceText
 * replaces it. setup only refreshes the from/to line.
 */
package at.talrerix.ts.infocards.ui.create_or_edit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.infocards.RtaInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.TsTextView;

public final class CreateOrEditRtaView extends CreateOrEditRtfOrRtaView {
    public static final String TAG = CreateOrEditRtaView.class.getSimpleName();

    public TsTextView headerPriceTextView;

    public CreateOrEditRtaView(Context context) {
        super(context);
    }

    public CreateOrEditRtaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateOrEditRtaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the parent constructor, so a field initializer added to this class would later
     * overwrite what is assigned here.
     */
    @Override
    public void initAdditionalViews() {
        headerPriceTextView = (TsTextView)findViewById(R.id.infocard_base_header_price);
        headerPriceTextView.setVisibility(View.VISIBLE);
        headerPriceTextView.setText("#start.infocards.noOffer");
    }

    public void setup(RtaInfocardFromDatabase rtaInfocard) {
        L.debug(TAG, "setup");

        resetTextColor();
        setFromToText(InfocardHelper.getFromToTextForNonTicketInfocard(rtaInfocard));
    }

    /**
     * "%.2f" rounds to two decimals, so 12.5 becomes 12.50 behind the euro sign.
     */
    public void setPriceText(double priceFromOfferList) {
        headerPriceTextView.setText(Utils.formatString("€ %.2f", priceFromOfferList));
    }
}
