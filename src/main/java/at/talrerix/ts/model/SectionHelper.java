package at.talrerix.ts.model;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.model.Extra;
import at.talrerix.ts.api.core.model.ReservationsByWagon;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.core.ReadFromOrWrittenToJson;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.NoteTextsByTypeGetter;
import at.talrerix.ts.utils.Utils;

import java.text.MessageFormat;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Helper class for {@link Section}.
 */
public final class SectionHelper
{
	public static final String	TAG	= Section.class.getSimpleName();

	/**
	 * Section types. May be incomplete. Just add types when it's needed to differentiate a section type in any case.
	 */
	@ReadFromOrWrittenToJson
	public static enum SectionType
	{
		/**
		 * The strings must match the type values sent in the JSON exactly, including case.
		 */
		WALK("walk"), TRANSFER("transfer"), JOURNEY("journey"), OTHER("other");

		SectionType(String type)
		{
			this.type = type;
		}

		public static SectionType getTypeByString(String typeAsString)
		{
			// Compares the constant to the argument so a null input yields OTHER instead of
			// throwing.
			for (SectionType sectionType : values())
			{
				// may NullPointer otherwise caused by "typeAsString"
				if (sectionType.type.equals(typeAsString)) return sectionType;
			}

			// this is the fallback!
			return OTHER;
		}

		public final String	type;
	}

	/**
	 * Joins attribute values with ", "; e.g. "A" and "B" give "A, B". An empty list gives "".
	 */
	public static String getAttributesText(Section section)
	{
		String attributesText = "";
		for (int index = 0; index < section.getAttributes().size(); index++)
		{
			if (index != 0)
			{
				attributesText += ", ";
			}

			InternationalString attribute = section.getAttributes().get(index);
			attributesText += attribute.getValue();
		}

		return attributesText.trim();
	}

	/**
	 * @return the {@link SectionType} of this section, or {@link SectionType#OTHER} as fallback.
	 */
	public static SectionType getSectionType(Section section)
	{
		return SectionType.getTypeByString(section.getType());
	}

	public static boolean isTypeWalk(Section section)
	{
		// Transfers count as walks, so both are excluded from realtime and treated as on foot.
		return SectionType.WALK == getSectionType(section) || SectionType.TRANSFER == getSectionType(section);
	}

	/**
	 * Returns the first extra of the given type, or null when extras are missing or none match.
	 */
	public static Extra getExtraByType(Section section, Extra.ExtraTypes type)
	{
		Extra foundExtra = null;

		if (null != section.getExtras())
		{
			for (Extra extra : section.getExtras())
			{
				if (extra.getExtraType() == type)
				{
					foundExtra = extra;
					break;
				}
			}
		}

		return foundExtra;
	}

	public static Extra getFirstClassExtra(Section section)
	{
		return getExtraByType(section, Extra.ExtraTypes.FIRST_CLASS);
	}

	public static Extra getReservationExtra(Section section)
	{
		return getExtraByType(section, Extra.ExtraTypes.RESERVATION);
	}

	public static boolean hasRealtime(Section section)
	{
		// Walking sections never report realtime, whatever the flag says.
		if (isTypeWalk(section)) return false;
		return section.isHasRealtime();
	}

	/**
	 * Returns the actual departure platform for this section.
	 * <p>
	 * If present, the place of the section's category is put in front of it.
	 * </p>
	 * 
	 * @return a String representing a platform. Returns <code>null</code> if no platform is available.
	 */
	public static CharSequence getActualDeparturePlatformWithPlace(Section section)
	{
		// Looks the platform up twice; it must give the same value both times for the check to
		// hold.
		if (StationInfoHelper.getActualDeparturePlatform(section.getFrom()) != null)
		{
			// With no category place the result starts with a space, e.g. " 5".
			return MessageFormat.format("{0} {1}", (section.getCategory() != null && section.getCategory().getPlace() != null ? section.getCategory().getPlace().getValue() : ""), StationInfoHelper.getActualDeparturePlatform(section.getFrom()));
		}
		return null;
	}

	public static Duration getNeededTimeFromDeparture(Section section, DateTime currentDate)
	{
		return DateUtils.getDiffDate(StationInfoHelper.getActualDepartureDate(section.getFrom()), currentDate, true);
	}

	public static Duration getNeededTimeToArrive(Section section, DateTime accordTo)
	{
		// Logs under a fixed method name; it does not name this method.
		L.debug(TAG, "resetMiddleTripAdvisor", "acutalArrivalDate: %s - accordTo: %s", StationInfoHelper.getActualArrivalDate(section.getTo()), accordTo.toString());

		return DateUtils.getDiffDate(StationInfoHelper.getActualArrivalDate(section.getTo()), accordTo, true);
	}

	public static boolean hasExtrasSummary(Section section)
	{
		// Reservations or a first-class extra each make a summary worth showing.
		return getFirstClassExtra(section) != null || !Utils.isNullOrEmpty(section.getReservations());
	}

	public static String getExtrasSummaryTitle(Section section)
	{
		Extra firstClassExtra = getFirstClassExtra(section);
		// Reservations win over the first-class extra, matching the order in
		// getExtrasSummaryMessage.
		if (!Utils.isNullOrEmpty(section.getReservations()))
		{
			// Returns a wording key rather than resolved text, unlike the first-class branch.
			return "#connectionDetail.reservationInfo.title";
		}
		else if (firstClassExtra != null)
		{
			return firstClassExtra.getTitle().getValue();
		}
		return null;
	}

	public static String getAllNotesText(Extra extra)
	{
		return NoteTextsByTypeGetter.getNotesTextsByType(extra.getNotes(), Offers.Note.NoteType.SELECTED, Offers.Note.NoteType.DESELECTED, Offers.Note.NoteType.DEFAULT);
	}

	public static String getExtrasSummaryMessage(Section section)
	{
		Extra firstClassExtra = getFirstClassExtra(section);
		if (!Utils.isNullOrEmpty(section.getReservations()))
		{
			return getReservationsAsText(section);
		}
		else if (firstClassExtra != null)
		{
			return getAllNotesText(firstClassExtra);
		}
		return null;
	}

	public static String getReservationsAsText(Section section)
	{
		// Builds HTML: wagons separated by a blank line, seats one per line below the wagon.
		if (Utils.isNullOrEmpty(section.getReservations())) return "";

		String reservationAsText = "";
		for (ReservationsByWagon eachReservation : section.getReservations())
		{
			if (!Utils.isNullOrEmpty(reservationAsText))
				reservationAsText += "<br/><br/>"; // html line breaks

			// Assumes every reservation has a wagon object; only its value may be null.
			if (eachReservation.getWagon().getValue() != null) reservationAsText += eachReservation.getWagon().getValue(); // Wagon

			// Skipped only while the text is still empty, so a first wagon without a value adds no
			// leading break.
			if (!Utils.isNullOrEmpty(reservationAsText))
				reservationAsText += "<br/>"; // html line break

			for (int counter = 0; counter < eachReservation.getSeats().size(); counter++)
			{
				if (counter != 0)
				{
					reservationAsText += "<br/>";
				}
				reservationAsText += eachReservation.getSeats().get(counter).getValue();
			}
		}

		L.info(TAG, "getReservationsAsText", "reservationAsText: %s", reservationAsText);

		return reservationAsText;
	}

	/**
	 * Checks if a given date is between the departure and arrival ({@code from..to}) date of this section
	 * 
	 * @param date The date to check.
	 * @return {@code true} if date is between start and end date or equal to the end date.
	 */
	public static boolean contains(Section section, DateTime date)
	{
		DateTime startsAt = StationInfoHelper.getActualDepartureDate(section.getFrom());
		DateTime endsAt = StationInfoHelper.getActualArrivalDate(section.getTo());

		// Start is exclusive and end inclusive; a date equal to the end matches even if start is
		// after it.
		return (startsAt.isBefore(date) && endsAt.isAfter(date)) || endsAt.isEqual(date);
	}

}
