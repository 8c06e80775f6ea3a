/*
 * Builds HTML from an underlined title followed by each reduction's text on its own line, then
 * converts it to Spanned. The flag chooses between the offer title and the info-card title.
 */
package at.talrerix.ts.viewmodel.offers;

import android.text.Spanned;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.wording.Wording;

import java.util.List;

public class RelevantReductionsHelper {
	public static final Spanned formatRelevantReductions(List<Offers.RelevantReduction> reductions, boolean isForInfoCards) {
		final StringBuilder builder = new StringBuilder();
		builder.append("<u>");
		if (!isForInfoCards) {
			builder.append(Wording.getString("#offer.relevantCards.title"));
		} else {
			builder.append(Wording.getString("#infoCards.cardTicketinfo.relevantReductions.title"));
		}
		builder.append("</u>");
		// An empty list yields only the underlined title. A null list throws NullPointerException.
		for (Offers.RelevantReduction reduction : reductions) {
			builder.append("<br/>");
			builder.append(reduction.getText());
		}

		return HtmlUtils.fromHtml(builder.toString());
	}
}
