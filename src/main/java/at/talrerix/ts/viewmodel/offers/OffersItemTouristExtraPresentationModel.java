/*
 * Adapts the calendar-aware offer item model to tourist-extra items. Each abstract accessor of the
 * base class is mapped to the TouristExtraItem's title, validities or price surcharge, and each
 * manager callback goes to the tourist-extra methods of OfferManager. The item always comes from
 * getData().touristExtra. The class also builds the surcharge text, which shows only when the
 * price is hidden. It also builds a relevant-reductions text, which shows only when the current
 * selection state matches the type of the first reduction.
 */
package at.talrerix.ts.viewmodel.offers;

import android.text.Spanned;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForElement;
import at.talrerix.ts.viewmodel.offers.offermanager.OfferManager;

import java.util.List;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class OffersItemTouristExtraPresentationModel extends OffersItemModelWithCalendars<DisplayableImplementations.TouristExtraDisplayable, Offers.TouristExtraItem>{
	
	public OffersItemTouristExtraPresentationModel(OffersPresentationModel model) {
		super(model);
	}
	
	@Override
	public void registerAtOfferManager(OfferManager offerManager, Offers.TouristExtraItem realElement) {
		offerManager.registerTouristExtraElement(this, realElement);
	}
	
	@Override
	public Offers.TouristExtraItem getRealElement() {
		return getData().touristExtra;
	}
	
	@Override
	public InternationalString getInternationalStringTitle(Offers.TouristExtraItem item) {
		return item.getTitle();
	}
	
	@Override
	public int getValiditiesSize(Offers.TouristExtraItem item) {
		return item.getValidities().size();
	}
	
	@Override
	public double getSurcharge(Offers.TouristExtraItem item) {
		return item.getPrice().getSurcharge();
	}
	
	@Override
	public List<String> getValidity(Offers.TouristExtraItem item) {
		return item.getValidity();
	}
	
	@Override
	public String getValidityData(Offers.TouristExtraItem item, int index) {
		// index must lie within getValidities(). An out-of-range index makes the List.get call
		// throw IndexOutOfBoundsException.
		return item.getValidities().get(index).getDate();
	}
	
	@Override
	public void onValidityClicked(OfferManager offerManager, int index) {
		offerManager.onTouristExtraValidityClicked(this, index);
	}
	
	@Override
	public int getSelectedValidityIndex(DynamicDataForElement dynamicData) {
		return dynamicData.getTouristExtraSelectedValidityIndex();
	}

	@Override
	@SuppressWarnings("unused")
	public final Spanned getSurchargeText() {		
		double sur = getSurcharge(getRealElement());
		// The surcharge is printed with two decimals after the euro sign, so a surcharge of 3.5
		// shows as 3.50 and 12 shows as 12.00. The result is then passed through formatPriceText
		// before it is parsed as HTML.
		String surText = Utils.formatString("\u20ac %.2f", sur);
		String val = formatPriceText(surText);
		return HtmlUtils.fromHtml(val);
	}

	@Override
	@SuppressWarnings("unused")
	public final boolean isSurchargeTextVisible() {
		// The surcharge text and the price are never visible together: when isPriceVisible is true
		// this returns false, and the reverse.
		return !isPriceVisible();
	}
	
	@Override
	@SuppressWarnings("unused")
	public Spanned getMessage() {
		return getSpannedMessage();
	}
	
	@SuppressWarnings("unused")
	public Spanned getRelevantReductions() {
		// Stays null unless isRelevantReductionsVisible is true, so callers must be able to handle
		// a null Spanned.
		Spanned reductionsText = null;
		if (isRelevantReductionsVisible()) {
			List<Offers.RelevantReduction> reductions = getData().touristExtra.getRelevantReductions();
			reductionsText = RelevantReductionsHelper.formatRelevantReductions(reductions, false);
		}
		return reductionsText;
	}
	
	@SuppressWarnings("unused")
	public boolean isRelevantReductionsVisible() {
		List<Offers.RelevantReduction> reductions = getData().touristExtra.getRelevantReductions();

		// A null or empty list hides the reductions. In that case getRelevantReductions returns
		// null.
		if (reductions == null || reductions.isEmpty()) {
			return false;
		}

		// Only the type of the first reduction decides visibility. Any later entries are shown but
		// not checked.
		Offers.RelevantReduction reduction = reductions.get(0);

		// The upper-cased type is matched against the start of the selection state's string. A
		// type "x1" matches any state whose toString begins with "X1". toUpperCase uses the
		// default locale, and a null selection state throws NullPointerException.
		return dynamicData.getSelectionState().toString().startsWith(reduction.getType().toUpperCase());
	}

	@Override
	public String getValidFromLabelId() {
		return "#offer.extras.cityticket.validFrom";
	}
}
