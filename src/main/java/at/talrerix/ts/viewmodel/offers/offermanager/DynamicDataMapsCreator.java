/*
 * Builds the per-element display data for the offer screen: selection state, the price to show, a
 * struck-through original price, counters, and note texts for the selected and deselected look of
 * each offer, extra, tourist-extra item, night-train accommodation group and city ticket. create()
 * runs one add-method per element kind, and every add-method writes into the same
 * DynamicDataMaps.Builder. A selected element shows its own surcharge. An unselected one shows the
 * change in total price: the selection processor for its kind is run on the current selections,
 * PriceCalculator re-totals the result, and the current total is subtracted. Note texts are
 * filtered by note type (SELECTED or DEFAULT versus DESELECTED or DEFAULT), joined as HTML with
 * "<br/>" and converted to Spanned. Extras, tourist extras and city tickets get no prices while no
 * offer is selected.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import android.text.Spanned;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.offers.Offers.AdditionalSurcharge;
import at.talrerix.ts.api.core.model.offers.Offers.CityticketItem;
import at.talrerix.ts.api.core.model.offers.Offers.Extra;
import at.talrerix.ts.api.core.model.offers.Offers.Extra.ExtraType;
import at.talrerix.ts.api.core.model.offers.Offers.Nighttrain;
import at.talrerix.ts.api.core.model.offers.Offers.Nighttrain.AccommodationGroup;
import at.talrerix.ts.api.core.model.offers.Offers.Note;
import at.talrerix.ts.api.core.model.offers.Offers.Note.NoteType;
import at.talrerix.ts.api.core.model.offers.Offers.Offer;
import at.talrerix.ts.api.core.model.offers.Offers.OfferExtra;
import at.talrerix.ts.api.core.model.offers.Offers.TouristExtra;
import at.talrerix.ts.api.core.model.offers.Offers.TouristExtraItem;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.LinkifyExtra;
import at.talrerix.ts.utils.NoteTextsByTypeGetter;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataMaps.Builder;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class is responseable for creating dynamic service data maps.
 * 
 * Dynamic data is: selection state + related prices
 */
public final class DynamicDataMapsCreator
{
	
	/**
	 * Collects the texts of the notes whose type is one of the given types via
	 * NoteTextsByTypeGetter, then adds links to the result while treating it as HTML.
	 */
	public static Spanned getNotesSpanned(final List<Note> notes, final NoteType... typesToFilterByArray)
	{		
		final String notesTextByType = NoteTextsByTypeGetter.getNotesTextsByType(notes, typesToFilterByArray);
		
		final Spanned spanned = LinkifyExtra.addLinksHtmlAware(notesTextByType);
		
		return spanned;
	}
	
	/**
	 * Returns "" when offerExtra is null. Otherwise it starts with the extra's own notes that have
	 * non-empty text, then appends the offer-extra notes for the given state, each preceded by
	 * "<br/>" unless desc is still empty. Example: extra note "A" with state notes ["B", "C"]
	 * gives "A<br/>B<br/>C".
	 */
	public static String getExtraBaseDescription(final Extra extra, final OfferExtra offerExtra, final boolean selectionState)
	{
		String desc = "";
		if (offerExtra == null)
			return desc;
		
		if (extra.getNotes() != null)
		{		
			for (final Note note : extra.getNotes())
			{
				if (note.getText() != null && !Utils.isNullOrEmpty(note.getText().getValue()))
					desc += note.getText();
			}		
		}

		final List<String> extraNotesDescription = getExtraNotesDescription(selectionState, offerExtra);
		
		if (extraNotesDescription != null && extraNotesDescription.size() > 0)
		{			
			for (String string : extraNotesDescription)
			{
				desc += (Utils.isNullOrEmpty(desc) ? "" : "<br/>") + string;				
			}
		}
		
		return desc;
	}
	
	/**
	 * Returns null, not an empty list, when the offer extra has no notes, so callers must check
	 * for null. If a variant is currently selected and the selected state is asked for, only that
	 * variant's SELECTED and DEFAULT notes are used. Otherwise the offer extra's own notes are
	 * filtered: SELECTED or DEFAULT for the selected state, DESELECTED or DEFAULT for the
	 * deselected state. Notes without a type are skipped.
	 */
	public static List<String> getExtraNotesDescription(final boolean selectionState, final OfferExtra offerExtra)
	{
		if (offerExtra == null || offerExtra.getNotes() == null || offerExtra.getNotes().size() <= 0)
			return null;
		
		final List<String> notes = new ArrayList<String>();
		
		if (offerExtra.getCurrentlySelected() != null && selectionState)
		{
			for (final Note note : offerExtra.getCurrentlySelected().getNotes())
			{
				if (note.getType() != null && (note.getType() == NoteType.SELECTED || note.getType() == NoteType.DEFAULT))
					notes.add(note.getText().getValue());		
			}
			
			return notes;
		}
		
		for (final Note note : offerExtra.getNotes())
		{
			if (note.getType() != null)
			{
				if (selectionState && (note.getType() == NoteType.SELECTED || note.getType() == NoteType.DEFAULT))
					notes.add(note.getText().getValue());
				else if (!selectionState && note.getType() == NoteType.DESELECTED || note.getType() == NoteType.DEFAULT)
					notes.add(note.getText().getValue());			
			}
		}	
		
		return notes;
	}
	
	/**
	 * Joins the notes for the given state with "<br/>" separators and returns "" when
	 * getTouristExtraNotesDescription gives null or an empty list.
	 */
	public static String getTouristExtraBaseDescription(final TouristExtraItem touristExtra, final boolean selectionState)
	{
		final List<String> notes = getTouristExtraNotesDescription(selectionState, touristExtra);
		
		String desc = "";
		
		if (notes == null || notes.size() <= 0)
			return "";
		
		for (String string : notes)
		{
			desc += (Utils.isNullOrEmpty(desc) ? "" : "<br/>") + string;
		}
		
		return desc;
	}
	
	/**
	 * Uses the same type filtering as for offer extras, but also skips notes without a text
	 * object.
	 */
	public static List<String> getTouristExtraNotesDescription(final boolean selectionState, final TouristExtraItem touristExtraItem)
	{
		if (touristExtraItem == null || touristExtraItem.getNotes() == null || touristExtraItem.getNotes().size() <= 0)
			return null;
		
		
		final List<String> notes = new ArrayList<String>();
		
		for (final Note note : touristExtraItem.getNotes())
		{
			if (note.getType() != null)
			{
				if (selectionState && (note.getType() == NoteType.SELECTED || note.getType() == NoteType.DEFAULT) && note.getText() != null)
					notes.add(note.getText().getValue());
				else if (!selectionState && (note.getType() == NoteType.DESELECTED || note.getType() == NoteType.DEFAULT) && note.getText() != null)
					notes.add(note.getText().getValue());			
			}
		}	
		
		//hardcoded warning for acquisition-warning
		if (selectionState && touristExtraItem.getAcquisitionWarning() != null && touristExtraItem.getAcquisitionWarning().getValue() != null)
		{
			notes.add("<br/>" + touristExtraItem.getAcquisitionWarning().getValue());
		}				
		
		return notes;
	}
	
	/**
	 * Every offer gets an entry, and selection is matched by reference. The shown price is the
	 * single price when the offer has one, else its total. An original price appears only for a
	 * positive saving: single price 30 with saving 5 gives 35, while a saving of null or 0 gives
	 * null.
	 */
	public static void addOffers(final Builder builder, final Selections selections, final Offers offers)
	{
		for (Offer offer : offers.getOffers())
		{
			final boolean isSelected = offer == selections.getSelectedOffer();
			final double priceWithDefaultNote = offer.getPrice().hasSinglePrice() ? offer.getPrice().getSinglePrice() : offer.getPrice().getTotal();					
			
			final DynamicDataForElement offerData = DynamicDataForElement.newInstanceForOffers(
					isSelected ? SelectionState.SELECTED : SelectionState.DESELECTED,
					priceWithDefaultNote, 
					offer.getPrice().getSaving() != null && offer.getPrice().getSaving() > 0 ? priceWithDefaultNote + offer.getPrice().getSaving() : null,					
					getNotesSpanned(offer.getNotes(), NoteType.DEFAULT, NoteType.SELECTED), 
					getNotesSpanned(offer.getNotes(), NoteType.DEFAULT, NoteType.DESELECTED));			

			builder.putOffer(offer, offerData);
		}
	}
	
	/**
	 * Runs the extra's selection processor on the current selections, re-totals with
	 * PriceCalculator and subtracts the current total. A new total of 120 against a current 100
	 * returns 20; a cheaper result returns a negative delta.
	 */
	public static double getDifferenceForExtra(final Selections selection, final Offers offers, final Extra extra, final double currentTotalPrice)
	{
		//apply selection of this extra to current selection and calculate price change
		final double newTotalPrice = PriceCalculator.calculateTotalPrice(ElementSelectionProcessorExtra.processExtraSelection(offers, selection, extra).getSelections(), offers);

		return newTotalPrice - currentTotalPrice;
	}
	
	/**
	 * Computes the same delta, using the tourist-extra processor.
	 */
	public static double getDifferenceForTouristExtra(final Selections selection, final Offers offers, final TouristExtraItem docItem, final double currentTotalPrice)
	{
		//apply selection of this extra to current selection and calculate price change
		final double newTotalPrice = PriceCalculator.calculateTotalPrice(ElementSelectionProcessorTouristExtra.processTouristExtra(offers, selection, docItem).getSelections(), offers);

		return newTotalPrice - currentTotalPrice;
	}
	
	/**
	 * Computes the same delta; the city-ticket processor takes only the selections and the item,
	 * and the offers are used only for re-totalling.
	 */
	public static double getDifferenceForCityTicket(final Selections selection, final Offers offers, final CityticketItem docItem, final double currentTotalPrice)
	{
		//apply selection of this extra to current selection and calculate price change
		final double newTotalPrice = PriceCalculator.calculateTotalPrice(ElementSelectionProcessorCityTicket.processCityTicket(selection, docItem).getSelections(), offers);

		return newTotalPrice - currentTotalPrice;
	}
	
	/**
	 * Computes the same delta, using the night-train processor for an accommodation group.
	 */
	public static double getDifferenceForNightTrain(final Selections selection, final Offers offers, final AccommodationGroup nightTrainElement, final double currentTotalPrice)
	{
		//apply selection of this extra to current selection and calculate price change
		final double newTotalPrice = PriceCalculator.calculateTotalPrice(ElementSelectionProcessorNightTrainElement.processNightTrainElementSelection(offers, selection, nightTrainElement).getSelections(), offers);

		return newTotalPrice - currentTotalPrice;
	}
	
	/**
	 * Sums the surcharge of the offer extra and the surcharges of all additional surcharges
	 * whose extra is currently selected.
	 */
	public static double calculateCompleteSurcharge(final Selections selections, final OfferExtra offerExtra)
	{
		double totalSurcharge = 0;

		totalSurcharge = offerExtra.getPrice().getSurcharge();

		// Example: surcharge 10, with additional surcharges of 3 (its extra selected) and 4 (not
		// selected), gives 13.
		if (offerExtra.getAdditionalSurcharges() != null)
		{    		
			for(AdditionalSurcharge surcharge : offerExtra.getAdditionalSurcharges())
			{    			
				if (selections.isExtraWithIdSelected(surcharge.getExtraId()))
				{
					totalSurcharge += surcharge.getSurcharge();
				}    			
			}    		    		
		}

		return totalSurcharge;
	}
	
	/**
	 * Calculate total saving for selected offer by calculating the total saving of OfferExtra and all currently selected
	 * additional surcharges.
	 * Return null if total saving = 0
	 */
	public static Double calculateTotalSavingFor(final Selections selections, final OfferExtra offerExtra)
	{    	
		double totalSaving = 0;

		if (offerExtra.getPrice().getSaving() != null)
			totalSaving = offerExtra.getPrice().getSaving();

		if (offerExtra.getAdditionalSurcharges() != null)
		{
			for (AdditionalSurcharge surcharge : offerExtra.getAdditionalSurcharges())
			{
				// Additional surcharges count toward the saving only when their extra is selected
				// and they carry a saving.
				if (selections.isExtraWithIdSelected(surcharge.getExtraId()) && surcharge.getSaving() != null)
				{
					totalSaving += surcharge.getSaving();
				}
			}
		}

		// Totals under 0.001, including negative ones, return null, so callers treat them as no
		// saving.
		if (totalSaving < 0.001) 
			return null;	
		
		return totalSaving;
	}
		
	/**
	 * Creates one entry per valid extra. Selected extras show their complete surcharge and saving
	 * against the selected offer; unselected ones show the simulated price delta.
	 */
	public static void addExtras(final Builder builder, final Selections selections, final Offers offers, final double currentTotalPrice)
	{
		final Offer offer = selections.getSelectedOffer();
		
		for(Extra extra : offers.getValidExtras())
		{	
			// Null when no offer is selected or when findOfferExtraById finds no entry for the
			// selected offer's id.
			OfferExtra offerExtra = offer != null ? OfferExtraFinder.findOfferExtraById(extra, offer.getId()) : null;			
			final boolean isSelected = selections.isExtraSelected(extra);

			Double priceDifference = null;
			Double originalPrice = null;
			
			if (offer == null)
			{
				//without a selected offer no prices are shown
			}
			else if (isSelected)
			{
				priceDifference = calculateCompleteSurcharge(selections, offerExtra);				
				final Double saving = calculateTotalSavingFor(selections, offerExtra);					
				// Example: complete surcharge 13 and total saving 4 give an original price of 17;
				// without a saving the original price stays null.
				originalPrice = saving != null ? priceDifference + saving : null;					
			}
			else
			{
				// Clearing the currently selected variant on an unselected extra makes
				// getExtraNotesDescription fall back to the offer extra's own notes when the
				// descriptions below are built. This change stays on the Offers model after the
				// call.
				if (offerExtra != null)
					offerExtra.setCurrentlySelected(null);
				
				priceDifference = getDifferenceForExtra(selections, offers, extra, currentTotalPrice);
			}
			
			final String selectedDescription = offerExtra == null ? "" : getExtraBaseDescription(extra, offerExtra, true);
			final String deselectedDescription = offerExtra == null ? "" : getExtraBaseDescription(extra, offerExtra, false);
			final String tripAdvisorButtonLabel = getTripAdvisorButtonLabel(extra);

			// The state passed on comes from getExtraSelectionState, while pricing above uses the
			// isExtraSelected boolean.
			final SelectionState extraSelectionState = selections.getExtraSelectionState(extra);
			
			// The button needs a non-empty label and either the SELECTED state or a required offer
			// extra on a disabled extra whose type is not BIKE_BAY.
			final boolean showTripAdvisorButton = !Utils.isNullOrEmpty(tripAdvisorButtonLabel) &&  
					(extraSelectionState == SelectionState.SELECTED || 
					(offerExtra != null && offerExtra.isRequired() && extra.isDisabled() && extra.getType() != ExtraType.BIKE_BAY));			
			
			final DynamicDataForElement dynamicData = DynamicDataForElement.newInstanceForExtras(
					extraSelectionState, 
					priceDifference, 
					originalPrice, 					
					tripAdvisorButtonLabel,
					showTripAdvisorButton,					 
					HtmlUtils.fromHtml(selectedDescription),
					HtmlUtils.fromHtml(deselectedDescription));
			
			builder.putExtra(extra, dynamicData);
		}		
	}	
	
	/**
	 * Each item of each tourist extra gets its own entry. Its count is looked up in
	 * touristExtraCounters, and an item missing from the map passes whatever get returns,
	 * typically null.
	 */
	public static void addTouristExtras(final Builder builder, final Selections selections, final Offers offers, final double currentTotalPrice, final Map<TouristExtraItem, Integer> touristExtraCounters)
	{
		final Offer offer = selections.getSelectedOffer();
		
		for (final TouristExtra touristExtra : offers.getTouristExtras())
		{
			for (final TouristExtraItem touristExtraItem : touristExtra.getItems())
			{				
				final boolean isSelected = selections.isTouristExtraSelected(touristExtraItem);
				
				Double priceDifference = null;
				Double originalPrice = null;
				
				if (offer == null)
				{
					//without a selected offer no prices are shown
				}
				else if (isSelected)
				{
					// For a selected item its own surcharge is shown, and its saving, if any, is
					// added back to give the original price.
					priceDifference = touristExtraItem.getPrice().getSurcharge();
					final Double saving = touristExtraItem.getPrice().getSaving();
					originalPrice = saving != null ? priceDifference + saving : null;					
				}
				else
				{						
					priceDifference = getDifferenceForTouristExtra(selections, offers, touristExtraItem, currentTotalPrice);					
				}
				
				// The selected ("direct") and deselected ("indirect") descriptions are both built,
				// whatever the current state is.
				final String direct = getTouristExtraBaseDescription(touristExtraItem, true);
				final String indirect = getTouristExtraBaseDescription(touristExtraItem, false);
				
				final SelectionState selectionState = isSelected ? SelectionState.SELECTED : SelectionState.DESELECTED;
				
				final DynamicDataForElement dynamicData = DynamicDataForElement.newInstanceForTouristExtras(selectionState, priceDifference, originalPrice, touristExtraCounters.get(touristExtraItem),
						HtmlUtils.fromHtml(direct), 
						HtmlUtils.fromHtml(indirect));					

				builder.putTouristExtra(touristExtraItem, dynamicData);
			}						
		}
	}	
	
	/**
	 * Returns the group's offer extra whose offer id equals the offer's id, or null when there is
	 * none.
	 */
	public static OfferExtra findOfferExtra(final AccommodationGroup accommodationGroup, final Offer offer)
	{
		for (final OfferExtra offerExtra : accommodationGroup.getOffers())
		{
			if (offerExtra.getOfferId().equals(offer.getId()))
				return offerExtra;
		}
		
		return null;
	}
	
	/**
	 * True only when an offer is given, the group has an offer extra for its id, and that id is
	 * not the only-reservation offer id.
	 */
	public static boolean isNightTrainElementValidForSelectedOffer(final AccommodationGroup accommodationGroup, final Offers offers, final Offer offer)
	{
		if (offer == null)
			return false;
		
		final String selectedOfferId = offer.getId();
			
		//Check code of selected offer exists inside
		for (final OfferExtra offerExtra : accommodationGroup.getOffers())
		{
			if (offerExtra.getOfferId().equals(selectedOfferId) && !offerExtra.getOfferId().equals(offers.getOnlyReservationOfferId()))
			{
				//exists
				return true;
			}
		}
		
		//not exists
		return false;		
	}
	
	/**
	 * Group-level notes take priority over per-offer notes. Without them, the selected offer's
	 * SELECTED and DEFAULT notes are used, and "" is returned when the group is not valid for that
	 * offer.
	 */
	public static String getNightTrainMessageSelected(final AccommodationGroup accommodationGroup, final Offers offers, final Offer offer)
	{
		if (accommodationGroup.getNotes() != null && accommodationGroup.getNotes().size() > 0)
			return NoteTextsByTypeGetter.getNotesTextsByType(accommodationGroup.getNotes(), NoteType.SELECTED, NoteType.DEFAULT);
		
		if (!isNightTrainElementValidForSelectedOffer(accommodationGroup, offers, offer))
			return "";
		
		// The validity check returns false for a null offer, so this throw is reached only if that
		// check stops rejecting null.
		if (offer == null)
			throw new IllegalStateException("no offer selected, but isNightTrainElementValidForSelectedOffer returned true");
		
		final String selectedOfferId = offer.getId();
		
		for (final OfferExtra offerExtra : accommodationGroup.getOffers())
		{
			if (offerExtra.getOfferId().equals(selectedOfferId))
			{
				return NoteTextsByTypeGetter.getNotesTextsByType(offerExtra.getNotes(), NoteType.SELECTED, NoteType.DEFAULT);
			}
		}
		
		return "";
	}
	
	/**
	 * Mirrors getNightTrainMessageSelected with DESELECTED and DEFAULT notes. It returns ""
	 * without an offer or when the group is not valid for that offer.
	 */
	public static String getNightTrainMessageDeselected(final AccommodationGroup accommodationGroup, final Offers offers, final Offer offer)
	{
		//notes from couchence itself always have priority
		if (accommodationGroup.getNotes() != null && accommodationGroup.getNotes().size() > 0)
			return NoteTextsByTypeGetter.getNotesTextsByType(accommodationGroup.getNotes(), NoteType.DESELECTED, NoteType.DEFAULT);
		
		if (offer == null)
			return "";
		
		if (!isNightTrainElementValidForSelectedOffer(accommodationGroup, offers, offer))
		{			
			if (accommodationGroup.getNotes() != null && accommodationGroup.getNotes().size() > 0)
				return NoteTextsByTypeGetter.getNotesTextsByType(accommodationGroup.getNotes(), NoteType.DESELECTED, NoteType.DEFAULT);
			
			return "";
		}
		
		final String selectedOfferId = offer.getId();
		
		for (final OfferExtra offerExtra : accommodationGroup.getOffers())
		{
			if (offerExtra.getOfferId().equals(selectedOfferId))
			{			
				return NoteTextsByTypeGetter.getNotesTextsByType(offerExtra.getNotes(), NoteType.DESELECTED, NoteType.DEFAULT);
			}
		}
		
		// A valid group always has an offer extra matching the selected offer id, so falling
		// through means the checks above disagree.
		throw new IllegalStateException("no offer selected, sanity checks failed?");
	}
	
	public static void addNightTrainElements(final Builder builder, final Selections selections, final Offers offers, final double currentTotalPrice)
	{
		final Offer selectedOffer = selections.getSelectedOffer();
		
		// Adds no night-train entries when the offers contain no night train.
		if (offers.getNighttrain() == null)
			return;
		
		for (final Nighttrain.AccommodationGroup accommodationGroup : offers.getNighttrain().getAccommodationGroups())
		{
			final OfferExtra offerExtra = selectedOffer != null ? findOfferExtra(accommodationGroup, selectedOffer) : null;
			// Selection is matched by reference to the group object.
			final boolean isSelected = selections.getSelectedNightTrainElement() == accommodationGroup;
			
			Double priceDifference = null;
			Double originalPrice = null;
			
			ExtraState extraState = null;
			String specialNoteCode = null;
			
			// Three cases. No selected offer, or a group without offers, gives
			// NOT_AVAILABLE_IN_TRAIN. A group without a usable offer extra for the selected offer
			// gives NOT_AVAILABLE_FOR_SELECTED_OFFER. Both of these leave the prices null and
			// attach a wording key as a special note. Otherwise the state is VALID and a price is
			// set.
			if (selectedOffer == null || accommodationGroup.getOffers() == null || accommodationGroup.getOffers().size() == 0)
			{
				//no offers for this element in the train
				extraState = ExtraState.NOT_AVAILABLE_IN_TRAIN;
				specialNoteCode = "#offer.nightTrain.specialNote.noOfferInTrain";
			}
			else if (!isNightTrainElementValidForSelectedOffer(accommodationGroup, offers, selectedOffer))
			{
				extraState = ExtraState.NOT_AVAILABLE_FOR_SELECTED_OFFER;
				specialNoteCode = "#offer.nightTrain.specialNote.noOffer";				
			}
			else if (isSelected && offerExtra != null)
			{
				// A selected group shows its own surcharge; a saving of 20 on a surcharge of 50
				// gives an original price of 70.
				priceDifference = offerExtra.getPrice().getSurcharge();
				final Double saving = offerExtra.getPrice().getSaving();
				originalPrice = saving != null ? priceDifference + saving : null;
				
				extraState = ExtraState.VALID;
			}
			else
			{
				priceDifference = getDifferenceForNightTrain(selections, offers, accommodationGroup, currentTotalPrice);
				extraState = ExtraState.VALID;
			}			
			
			final Spanned messageSelected = HtmlUtils.fromHtml(getNightTrainMessageSelected(accommodationGroup, offers, selectedOffer));
			final Spanned messageDeselected = HtmlUtils.fromHtml(getNightTrainMessageDeselected(accommodationGroup, offers, selectedOffer));
				
			final String tripAdvisorButtonLabel;
			final boolean showTripAdvisorButton;
			
			// Groups not available in the train get no button, and getTripAdvisorButtonLabel,
			// which throws on a null id, is not called for them. Other groups show the button only
			// when they are selected and the label is non-empty.
			if (extraState == ExtraState.NOT_AVAILABLE_IN_TRAIN)
			{
				showTripAdvisorButton = false;
				tripAdvisorButtonLabel = null;
			}
			else
			{
				tripAdvisorButtonLabel = getTripAdvisorButtonLabel(accommodationGroup);
				showTripAdvisorButton = tripAdvisorButtonLabel != null && !tripAdvisorButtonLabel.equals("") && isSelected;
			}					
			
			final DynamicDataForElement dynamicData = DynamicDataForElement.newInstanceForNightTrains(
					isSelected ? SelectionState.SELECTED : SelectionState.DESELECTED, 
					priceDifference, 
					originalPrice,					
					tripAdvisorButtonLabel,
					showTripAdvisorButton,					 
					messageSelected,
					messageDeselected,
					specialNoteCode,
					extraState);

			builder.putNightTrainElement(accommodationGroup, dynamicData);
		}				
	}

	/**
	 * Returns the text of the first SELECTED or DEFAULT note in list order, or "" when there is
	 * none; later matching notes are ignored.
	 */
	public static String getCityTicketMessageSelected(final CityticketItem cityticketItem)
	{
		for (final Note note : cityticketItem.getNotes())
		{
			if (note.getType() == NoteType.SELECTED || note.getType() == NoteType.DEFAULT)
				return note.getText().getValue();
		}

		return "";
	}

	/**
	 * Returns the text of the first DESELECTED or DEFAULT note in list order, or "" when there is
	 * none.
	 */
	public static String getCityTicketMessageDeselected(final CityticketItem cityticketItem)
	{
		for (final Note note : cityticketItem.getNotes())
		{
			if (note.getType() == NoteType.DESELECTED || note.getType() == NoteType.DEFAULT)
				return note.getText().getValue();
		}

		return "";
	}

	public static void addCityTickets(final Builder builder, final Selections selections, final Offers offers, final double currentTotalPrice, final Map<CityticketItem, Integer> cityTicketCounters)
	{
		// Adds no city-ticket entries when the offers contain no city tickets.
		if(offers.getCitytickets() == null)
		{
			return;
		}

		final Offer offer = selections.getSelectedOffer();

		for (final CityticketItem city : offers.getCitytickets())
		{
			final boolean isSelected = selections.isCityTicketSelected(city);

			Double priceDifference = null;
			Double originalPrice = null;

			if (offer == null)
			{
				//without a selected offer no prices are shown
			}
			else if (isSelected)
			{
				// A selected ticket shows its own surcharge; its saving, if any, is added back to
				// give the original price.
				priceDifference = city.getPrice().getSurcharge();
				final Double saving = city.getPrice().getSaving();
				originalPrice = saving != null ? priceDifference + saving : null;
			}
			else
			{
				priceDifference = getDifferenceForCityTicket(selections, offers, city, currentTotalPrice);
			}

			final DynamicDataForElement dynamicData = DynamicDataForElement.newInstanceForCityTickets(
					isSelected ? SelectionState.SELECTED : SelectionState.DESELECTED,
					priceDifference,
					originalPrice,
					cityTicketCounters.get(city),
					HtmlUtils.fromHtml(getCityTicketMessageSelected(city)),
					HtmlUtils.fromHtml(getCityTicketMessageDeselected(city)));

			builder.putCityTicket(city, dynamicData);
		}
	}

    /**
     * A link title wins. RESERVATION extras fall back to a wording entry, and other extras return
     * null, which hides the button in addExtras.
     */
    public static String getTripAdvisorButtonLabel(final Extra extra)
    {
    	if (extra.getLinkTitle() != null)
    		return extra.getLinkTitle().getValue();
    	
    	if (extra.getType() == ExtraType.RESERVATION)
    		return Wording.getString("#offer.extra.reservation.text.selected");
    	
    	return null;
    }
	
    /**
     * Throws on a null id or on an id other than SE, LE or BE. Returns null for a group with no
     * offers before the id is mapped to its wording key.
     */
    public static String getTripAdvisorButtonLabel(final AccommodationGroup accommodationGroup)
    {
    	final Nighttrain.AccommodationGroup.IdType type = accommodationGroup.getId();
    	
    	if (type == null)
    		throw new IllegalStateException("unknown night-train element type, id is null");
    	
    	if (accommodationGroup.getOffers() == null || accommodationGroup.getOffers().size() == 0)
    		return null;
    	
    	final String key;
    	
    	switch(type)
        {
        case SE:
        	key = "#offer.nightTrain.se.button";
        	break;
        case LE:
        	key = "#offer.nightTrain.le.button";
        	break;
        case BE :
        	key = "#offer.nightTrain.be.button";
        	break;
     	default :
     		throw new IllegalStateException("unknown night-train element type (id = " + accommodationGroup.getId() + ")");
        }
	
    	return Wording.getString(key);
    }
    
	/**
	 * Fills one builder in a fixed sequence: offers, extras, tourist extras, night-train groups,
	 * then city tickets. builder.create() then produces the maps.
	 */
	public static DynamicDataMaps create(final Selections selections, final Offers offers, final double currentTotalPrice, final Map<TouristExtraItem, Integer> touristExtraCounters, final Map<CityticketItem, Integer> cityTicketCounters)
	{
		final Builder builder = new Builder();
		
		addOffers(builder, selections, offers);
		addExtras(builder, selections, offers, currentTotalPrice);
		addTouristExtras(builder, selections, offers, currentTotalPrice, touristExtraCounters);
		addNightTrainElements(builder, selections, offers, currentTotalPrice);
		addCityTickets(builder, selections, offers, currentTotalPrice, cityTicketCounters);
		
		return builder.create();		
	}	
}
