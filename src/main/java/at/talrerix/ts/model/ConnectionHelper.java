package at.talrerix.ts.model;

import android.os.Bundle;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.connections.ConnectionsPresentationModel;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Static helper methods for connections
 */
public final class ConnectionHelper {

	public static final String TIMETABLE_TICKET_VALID_FROM_TO_START = "#timetable.ticketValidFromToStart";
	public static final String TIMETABLE_TICKET_VALID_FROM_TO_MIDDLE = "#timetable.ticketValidFromToMiddle";
	public static final String TIMETABLE_TICKET_VALID_FROM_TO_END = "#timetable.ticketValidFromToEnd";

	/**
	 * Gets a {@link org.joda.time.DateTime} containing the time and date of departure
	 * @param connection The {@link at.talrerix.ts.api.core.model.Connection} where information will
	 *                   be taken
	 * @return a {@link org.joda.time.DateTime} representing the departure time of the {@link at.talrerix.ts.api.core.model.Connection}
	 */
	public static DateTime getDeparture(Connection connection) {
		return DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
				connection.getFrom().getDeparture(), true);
	}

	/**
	 * Returns 0 for a null or empty list, or when no duration is positive.
	 */
	public static long getLongestConnection(List<Connection> connections) {
		Connection best = null;
		long longest = 0L;

		// Get longest connection
		if (connections != null) {
			for (final Connection c : connections) {
				final long duration = c.getDuration();
				if (duration > longest) {
					best = c;
					longest = duration;
				}
			}
		}

		// Duration of the longest connection, if it is not null, else, 0
		return (best != null ? best.getDuration() : 0L);
	}


	/**
	 * Checks whether a departure is in the past
	 * @param conn The {@link at.talrerix.ts.api.core.model.Connection} containing the {@link at.talrerix.ts.api.core.model.StationInfo}
	 *             witch will be checked
	 * @return true is the departure is in the past, false otherwise
	 */
	public static boolean isPastConnection(Connection conn) {
		DateTime departure = StationInfoHelper.getDepartureDelayDate(conn.getFrom());

		// Uses the delayed departure when present, otherwise the scheduled one.
		departure = departure != null ? StationInfoHelper.getDepartureDelayDate(conn.getFrom()) : StationInfoHelper.getDepartureDate(conn.getFrom());

		DateTime now = DateUtils.getNow();

		// A departure still counts as current for 3 minutes after it leaves.
		return departure.plusMinutes(3).isBefore(now);
	}

	public static long getDurationSum(List<Section> sections) {
		long duration = 0L;
		for (Section s : sections) {
			duration += s.getDuration();
		}
		return duration;
	}

	/**
	 * Prefers the last section's running total and falls back to summing all sections; an empty
	 * list gives 0.
	 */
	public static long getDuration(List<Section> sections) {
		if (sections.size() > 0) {
			Integer duration = sections.get(sections.size() - 1).getDurationSum();
			if (duration == null) {
				return getDurationSum(sections);
			} else {
				return duration;
			}
		} else {
			return 0L;
		}
	}

	public static boolean intervalContains(int from, int to, int includeCheck){
		return includeCheck >= from && includeCheck <= to;
	}

	public static boolean reductionScopeIsIncluded(Connection connection, Section section){
		// Returns -1 when the section is not in the connection.
		int currentIdx = connection.getSections().indexOf(section);

		// Without any reduction scope every section counts as included.
		if(ConnectionUiData.getReductionScope(connection) != null && ConnectionUiData.getReductionScope(connection).size() > 0) {

			boolean included = false;

			Iterator<Offers.Scope> it = ConnectionUiData.getReductionScope(connection).iterator();

			while (it.hasNext() && !included) {

				Offers.Scope scope = it.next();

				// A missing end is open-ended: a missing 'to' reaches Integer.MAX_VALUE and a
				// missing 'from' starts at -1.
				if(scope.getFrom() != null && scope.getTo() != null) {
					included = intervalContains(scope.getFrom().getSectionIdx(), scope.getTo().getSectionIdx(), currentIdx);
				} else if(scope.getFrom() != null) {
					included = intervalContains(scope.getFrom().getSectionIdx(), Integer.MAX_VALUE, currentIdx);
				} else if(scope.getTo() != null) {
					included = intervalContains(-1, scope.getTo().getSectionIdx(), currentIdx);
				}
			}

			return included;
		}else{
			return true;
		}
	}

	public static Spanned getReducedText(List<Offers.Scope> scope){
		if(scope != null && scope.size() != 0) {
			String reductionInfoText = "";

			// The first scope uses the start wording, the last uses the end wording, and those
			// between use the middle wording; with two scopes the second gets the end wording.
			for (int i = 0; i < scope.size(); i++){
				Offers.Scope s = scope.get(i);
				// Scopes lacking either endpoint add no text.
				if(s.getFrom() != null && s.getTo() != null) {
					if(i == 0){	
						reductionInfoText += MessageFormat.format (Wording.getString(TIMETABLE_TICKET_VALID_FROM_TO_START), "<b>" + s.getFrom().getName() + "</b>", "<b>" + s.getTo().getName() + "</b>");
					} else if(scope.size() > 2 && i < scope.size() - 1) {
						reductionInfoText += " " + MessageFormat.format (Wording.getString(TIMETABLE_TICKET_VALID_FROM_TO_MIDDLE), "<b>" + s.getFrom().getName() + "</b>", "<b>" + s.getTo().getName() + "</b>");
					} else {
						reductionInfoText += " " + MessageFormat.format (Wording.getString(TIMETABLE_TICKET_VALID_FROM_TO_END), "<b>" + s.getFrom().getName() + "</b>", "<b>" + s.getTo().getName() + "</b>");
					}
				}
				L.info("GRT", "Reduction info empty");
			}
			return HtmlUtils.fromHtml(reductionInfoText);
		} else {
			// Null or empty scope lists give null rather than empty text.
			return null;
		}
	}

	public static void startConnectionFragment(ConnectionParameter cps, String entryPointStationId) {
		Bundle bundle = new Bundle();
		//identifier,where the call was from
		bundle.putInt("CALLER", 2);

		bundle = ConnectionsPresentationModel.createConnectionsBundleFromConnectionsParameter(cps, bundle, true);

		// add update to connections flag
		bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);

		if (entryPointStationId != null) {

			final EntryPoint.Builder entrypointBuilder = new EntryPoint.Builder();

			entrypointBuilder.id(entryPointStationId);

			entrypointBuilder.relationMandatory(true);

			final EntryPoint entryPoint = entrypointBuilder.build();

			bundle.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(entryPoint));
		}

		NavigationBus.getInstance().navigate(Composition.CONNECTIONS, bundle);
	}

	/**
	 * Parse the Connection Object into a String for generating the views for invisbleVehicles information
	 * Each non-walking section adds its display name and number joined by '_'; every section ends with ';'.
	 * @param connection to parse
	 * @return String ConnectionInfo for showing non visible vehicle categories
	 */
	public static String getInvisibleVehiclesViewData(Connection connection) {
		StringBuilder connectionData = new StringBuilder();

		// Walking sections still add ';', so each section keeps its position in the output, e.g.
		// "REX_1234;;S_7;".
		for (Section section : connection.getSections()) {
			//SKIP walking sections
			if(!(section.getCategory().getIconId() != null && section.getCategory().getIconId().equals("walk"))) {
				connectionData.append(section.getCategory().getDisplayName());
				connectionData.append("_");
				connectionData.append(section.getCategory().getNumber());
			}
			connectionData.append(";");
		}
		return connectionData.toString();
	}
}
