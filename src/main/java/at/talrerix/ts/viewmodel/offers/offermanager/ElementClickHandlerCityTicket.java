/*
 * Logs a city-ticket click and hands it to ElementSelectionProcessorCityTicket, returning that
 * processor's result as it is.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.utils.L;

public final class ElementClickHandlerCityTicket
{
	
	public static ElementSelectionProcessorResult onCityTicketClicked(final Selections selections, final Offers.CityticketItem cityTicketItem)
	{
		L.info("ElementClickHandlerCityTicket", "onCityTicketClicked");
		
		return ElementSelectionProcessorCityTicket.processCityTicket(selections, cityTicketItem);
	}	
}
