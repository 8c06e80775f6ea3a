/*
 * Supplies RTA-specific content to a shared infocard view. setData stores the data, runs the base
 * setup with a scroll listener, and then refreshes the relevant-reductions line. The overridden
 * getters all read that stored data, so they depend on setData having run first. The card shows a
 * single connection item, uses the RTF body layout, and looks up its extra header price view in
 * initAdditionalViews.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.content.Context;
import android.util.AttributeSet;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.viewmodel.offers.RelevantReductionsHelper;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtaInfocardData;

import java.util.ArrayList;
import java.util.List;

public class RtaInfocardView extends RtaOrRtfInfocardView {

    /**
     * Stays null until setData is called, and every getter that reads it dereferences it directly.
     */
    public RtaInfocardData data;
    public TsTextView headerPriceTextView;

    public RtaInfocardView(Context context) {
        super(context);
    }

    public RtaInfocardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtaInfocardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getInfocardId() {
        return data.getInfocardId();
    }

    @Override
    public boolean isInArchive() {
        return data.getRtaInfocardFromDatabase().isInArchive();
    }

    @Override
    public InfocardType getInfocardType() {
        return InfocardType.RTA;
    }

    @Override
    public Via getCustomerVias() {
        return data.getRtaInfocardFromDatabase().getVia();
    }

    @Override
    public List<Connection> getConnections() {
        // A new list is built on each call, in the same order as the connection offers.
        List<Connection> connectionList = new ArrayList<>();
        List<RtaInfocardData.ConnectionOffer> connectionOffers = data.getConnectionOfferList();
        for (RtaInfocardData.ConnectionOffer offer : connectionOffers) {
            connectionList.add(offer.getConnection());
        }
        return connectionList;
    }

    @Override
    public CharSequence getTravelersText() {
        return InfocardHelper.getPassengersText(data.getRtaInfocardFromDatabase());
    }

    @Override
    public CharSequence getFromToText() {
        return InfocardHelper.getFromToTextForNonTicketInfocard(data.getRtaInfocardFromDatabase());
    }

    @Override
    public boolean getShowTravelTime() {
        return data.getRtaInfocardFromDatabase().showDuration();
    }

    public void setData(RtaInfocardData data, ScrollListener scrollListener) {
        // The data is assigned before setup, so any getter reached during setup sees the new data.
        this.data = data;
        setup(scrollListener);
        refreshRelevantReductions();
    }

    public void refreshRelevantReductions() {
        // When there is no current offer or no infocard offer, nothing changes, and the reductions
        // view keeps the visibility and text it had before.
        if (data.getCurrentConnectionOffer() != null && data.getCurrentConnectionOffer().getInfocardOffer() != null) {
            List<Offers.RelevantReduction> relevantReductions = data.getCurrentConnectionOffer().getInfocardOffer().getRelevantReductions();
            // A null or empty list both hide the line; otherwise the reductions are formatted and
            // the line is shown.
            if (relevantReductions == null || relevantReductions.isEmpty()) {
                mRelevantReductionsView.setVisibility(GONE);
            } else {
                mRelevantReductionsView.setText(RelevantReductionsHelper.formatRelevantReductions(relevantReductions, false));
                mRelevantReductionsView.setVisibility(VISIBLE);
            }
        }
    }

    public void setHeaderPriceText(String priceText) {
        // headerPriceTextView is only assigned in initAdditionalViews, so both price setters rely
        // on that having run.
        headerPriceTextView.setText(priceText);
    }

    public void setHeaderPriceTextVisibility(int visibility) {
        headerPriceTextView.setVisibility(visibility);
    }

    @Override
    public void initAdditionalViews() {
        // Calls the parent first so its views exist before the header price view is looked up.
        super.initAdditionalViews();
        headerPriceTextView = findViewById(R.id.infocard_base_header_price);
    }

    @Override
    public int getConnectionItemsToShow() {
        // Always limits the card to exactly one connection item.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.infocard_rtf_body;
    }

}
