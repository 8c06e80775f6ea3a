/*
 * Binds the reduced-scope notice row of a journey preview. setData applies the vertical line
 * drawable and fills the info bubble with a title and an HTML message. Both texts come from
 * Wording keys chosen by isOpenedFromTicketInfocard(): the noOffer keys when true, the
 * reducedOffer keys otherwise. The helpers read this.getData() rather than the setData argument,
 * so they see whatever data the base holder returns at call time.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewReducedScopeData;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.views.infobubble.BaseInfoBubbleView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

public class JourneyPreviewReducedScopeViewHolder extends MainViewHolder<JourneyPreviewReducedScopeData> {
    public final ImageView verticalLine;
    public final BaseInfoBubbleView baseInfoBubbleView;

    public JourneyPreviewReducedScopeViewHolder(final View item) {
        super(item);
        this.verticalLine = (ImageView) item.findViewById(R.id.journey_preview_reduced_scope_vertical_line);
        this.baseInfoBubbleView = (BaseInfoBubbleView) item.findViewById(R.id.journey_preview_reduced_scope_infobubble);
    }

    /**
     * No per-row work is started or released, so the start, stop and recycle hooks are left empty.
     */
    @Override
    public void onStart() {
        // do nothing at the moment
    }

    @Override
    public void onStop() {
        // do nothing at the moment
    }

    @Override
    public void onRecycled() {
        // do nothing at the moment
    }

    /**
     * This row reports that it cannot be dismissed.
     */
    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(JourneyPreviewReducedScopeData recyclerViewData) {
        this.verticalLine.setImageDrawable(recyclerViewData.getVerticalLineDrawable());
        this.baseInfoBubbleView.setTexts(this.getReducedBubbleTitle(), this.getReducedBubbleMessage());
    }

    /**
     * Fills MessageFormat placeholders {0} and {1} with the main section's from and to station
     * names wrapped in bold tags, then parses the result as HTML. Example: a template "{0} to {1}"
     * with stations A and B becomes "<b>A</b> to <b>B</b>", shown with both names bold.
     */
    public final Spanned getReducedBubbleMessage() {
        if (this.getData().isOpenedFromTicketInfocard()) {
            return HtmlUtils.fromHtml(MessageFormat.format(Wording.getString("#connectionDetail.infoBubble.noOffer.content"),
                    "<b>" + this.getData().getConnectionDetailItem().getMainSection().getFrom().getName() + "</b>",
                    "<b>" + this.getData().getConnectionDetailItem().getMainSection().getTo().getName() + "</b>"));
        } else {
            return HtmlUtils.fromHtml(MessageFormat.format(Wording.getString("#connectionDetail.infoBubble.reducedOffer.message"),
                    "<b>" + this.getData().getConnectionDetailItem().getMainSection().getFrom().getName() + "</b>",
                    "<b>" + this.getData().getConnectionDetailItem().getMainSection().getTo().getName() + "</b>"));
        }
    }

    /**
     * Uses the header key when opened from the ticket infocard and the title key otherwise.
     */
    public final String getReducedBubbleTitle() {
        if (this.getData().isOpenedFromTicketInfocard()) {
            return Wording.getString("#connectionDetail.infoBubble.noOffer.header");
        }
        else{
            return Wording.getString("#connectionDetail.infoBubble.reducedOffer.title");
        }
    }
}
