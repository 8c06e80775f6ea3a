package at.talrerix.ts.connectionDetails.internal;

import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.utils.DateUtils;

import java.util.List;

public final class ConnectionDetailObjectHelper
{

	/**
	 * Checks if the connection is in the past. One section arriving after now
	 * is enough to make the connection a not past one.
	 *
	 * @return true - connection is in the past, false - connection is not in
	 * the past
	 */
	public static boolean checkPastConnection(List<Section> pSections)
	{
		// Starts true, so an empty section list counts as a past connection.
		boolean _PastConnection = true;
		for (Section _Section : pSections)
		{
			// Compares each section's actual arrival with now. Arrival exactly at now counts as
			// past.
			_PastConnection = StationInfoHelper.getActualArrivalDate(_Section.getTo()).isAfter(DateUtils.getNow()) ? false : true;
			if (!_PastConnection)
			{
				// One future arrival decides the result, so later sections are skipped.
				break;
			}
		}
		return _PastConnection;
	}

}
