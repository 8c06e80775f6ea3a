/*
 * Fills the shared RTA/RTF card view with an RTF card's data. Most getters read the stored RTF
 * infocard, and getConnections reads the data object. setData must run before any getter, because
 * each getter reads the data field; it then hands the scroll listener to setup.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.content.Context;
import android.util.AttributeSet;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtfInfocardData;

import java.util.List;

public class RtfInfocardView extends RtaOrRtfInfocardView {

    /**
     * Null until setData is called.
     */
    public RtfInfocardData data;

    public RtfInfocardView(Context context) {
        super(context);
    }

    public RtfInfocardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtfInfocardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getInfocardId() {
        return data.getInfocardId();
    }

    @Override
    public boolean isInArchive() {
        return data.getRtfInfocardFromDatabase().isInArchive();
    }

    @Override
    public InfocardType getInfocardType() {
        return InfocardType.RTF;
    }

    @Override
    public int getConnectionItemsToShow() {
        // The number of rows comes from the stored card's connection count, not from the size of
        // getConnections.
        return data.getRtfInfocardFromDatabase().getConnectionCount();
    }

    @Override
    public Via getCustomerVias() {
        return data.getRtfInfocardFromDatabase().getVia();
    }

    @Override
    public List<Connection> getConnections() {
        // Unlike the other getters, the connections come from the data object, not from the stored
        // infocard.
        return data.getConnections();
    }

    @Override
    public CharSequence getTravelersText() {
        return InfocardHelper.getPassengersText(data.getRtfInfocardFromDatabase());
    }

    @Override
    public CharSequence getFromToText() {
        return InfocardHelper.getFromToTextForNonTicketInfocard(data.getRtfInfocardFromDatabase());
    }

    @Override
    public boolean getShowTravelTime() {
        return data.getRtfInfocardFromDatabase().showDuration();
    }

    public void setData(RtfInfocardData data, RtaOrRtfInfocardView.ScrollListener scrollListener) {
        this.data = data;

        // Data is assigned first, so any getter reached from setup reads the new card.
        setup(scrollListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.infocard_rtf_body;
    }
}
