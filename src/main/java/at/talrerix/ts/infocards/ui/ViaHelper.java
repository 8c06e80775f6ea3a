package at.talrerix.ts.infocards.ui;

import android.text.Spanned;

import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.wording.Wording;

/**
 * Helps to find via from infocards.
 * 
 */
public class ViaHelper {

	/**
	 * Returns name of {@link Via} in form of "via <b>NAME</b>", or null if no
	 * via is given.
	 */
	public static Spanned getViaTextForInfocards(final Via via) {
		if (via != null) {
			// The via name is inserted as HTML without escaping, so markup characters in the name
			// are interpreted by fromHtml.
			final String formatString = Wording.getString("#infoCards.via") //$NON-NLS-1$
					+ " <b>" + via.getName() + "</b>"; //$NON-NLS-1$ //$NON-NLS-2$
			return HtmlUtils.fromHtml(formatString);
		}
		return null;
	}

	/**
	 * Checks if the given infocard has customer vias associated.
	 * 
	 * @param infocardV3
	 *            {@link Infocard} to check, must not be null
	 * @return returns true if a via is associated with the infocard, false if
	 *         not
	 */
	public static boolean hasInfocardVia(final Infocard infocardV3) {
		if (infocardV3 == null) {
			throw new IllegalArgumentException("infocard may not be null");
		}
		// An empty list counts the same as a null list: both mean no via.
		return (infocardV3.getCustomerVias() != null && infocardV3
				.getCustomerVias().size() != 0);
	}
}
