/*
 * Turns a connection detail item into a TripAdvisorStationObject holding background and text
 * colours, the station name, and the arrival and interchange texts. The constructor first builds
 * that object through resetEndStationContent. If a TripAdvisorStateObject is given, it stores it
 * on the object. Only when an event is given as well does it rewrite the small title text through
 * resolveSmallTitleText. The order matters because resolveSmallTitleText reads the state object
 * back from the station object.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.data;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.model.TripAdvisorStateObject;
import at.talrerix.ts.model.TripAdvisorStationObject;
import at.talrerix.ts.rxbus.TripAdvisorBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.joda.time.Duration;

public abstract class TripAdviserStationsJourneyPreviewOrTravelAssistantData extends AbstractJourneyPreviewOrTravelAssistantData {

    public final static String TAG = JourneyPreviewOrTravelAssistantInterchangeData.class.getSimpleName();

    public TripAdvisorStationObject tripAdvisorStationObject;

    public TripAdviserStationsJourneyPreviewOrTravelAssistantData(final ConnectionDetailItem connectionDetailInfoContent,
                                                                  final boolean isFirstItem,
                                                                  final TripAdvisorBus.TripAdvisorEvent event,
                                                                  final TripAdvisorStateObject tripAdvisorStateObject
    ) {
        super(connectionDetailInfoContent, isFirstItem);
        // resetEndStationContent is public and not final, so a subclass override runs here, before
        // that subclass's own fields are assigned.
        if (tripAdvisorStationObject == null) {
            tripAdvisorStationObject = resetEndStationContent();
        }
        if (tripAdvisorStateObject != null) {
            getTripAdvisorStationObject().setTripAdvisorStateObject(tripAdvisorStateObject);
        }
        // Both are required: resolveSmallTitleText reads the state object stored just above, and
        // it needs the event to choose between realtime and normal text.
        if (event != null && tripAdvisorStateObject != null) {
            resolveSmallTitleText(event);
        }
    }

    public TripAdvisorStationObject getTripAdvisorStationObject() {
        return tripAdvisorStationObject;
    }

    public ConnectionDetailItem getSectionListData() {
        return getConnectionDetailItem();
    }

    /**
     * Sets the small title text of the end station.
     * <p>
     * tripAdvisorStateObject.getAccordTo() is used to calculate the needed time to arrive,
     * tripAdvisorStateObject.getActualPosition() decides whether the realtime text is shown,
     * tripAdvisorStateObject.getPosition() is logged if the normal text is shown.
     */
    public final void resolveSmallTitleText(final TripAdvisorBus.TripAdvisorEvent event) {
        // Reads the state object from the station object, not from the event, so one must already
        // be stored there, as the constructor ensures.
        final TripAdvisorStateObject tripAdvisorStateObject = getTripAdvisorStationObject().getTripAdvisorStateObject();
        String text;
        // The event decides from the actual position. With realtime, the text shows the time still
        // needed to arrive, computed from the main section and the accord-to value of the event's
        // own state object. Otherwise it shows the styled actual arrival date of the main
        // section's destination.
        if (event.needToShowRealtime(tripAdvisorStateObject.getActualPosition())) {
            L.debug(TAG, "resolveSmallTitleText", "TRIPADVISOR pos: %d needToShowRealtimeTEXT", tripAdvisorStateObject.getActualPosition());
            text = TextUtils.formatWithWording("#travelassistant.arrivalText.withRealtime", DateUtils.getFormattedDuration(SectionHelper.getNeededTimeToArrive(getSectionListData().getMainSection(), event.tripAdvisorStateObject.getAccordTo()), false, true));
            getTripAdvisorStationObject().setEndStationSmallTitleText(text);
        } else {
            L.debug(TAG, "resolveSmallTitleText", "TRIPADVISOR pos: %d needToShowNormalText", tripAdvisorStateObject.getPosition());
            text = TextUtils.formatWithWording("#travelassistant.arrivalText.withoutRealtime", StationInfoHelper.getStyledActualArrivalDate(getSectionListData().getMainSection().getTo()));
        }
        // In both branches this overwrites the arrival text that resetEndStationContent placed on
        // the builder.
        getTripAdvisorStationObject().setEndStationSmallTitleText(text);
    }

    public TripAdvisorStationObject resetEndStationContent() {
        final TripAdvisorStationObject.Builder builder = new TripAdvisorStationObject.Builder();
        // The last item gets the destination background plus tourist extras, the user's selected
        // extras and the city ticket data. Every other item gets only the interchange background.
        if (getConnectionDetailItem().isLastItem()) {
            builder
                    .bgColor(DeprecationUtil.getColor(R.color.background_journey_preview_destination));
            builder.setAsLastItem();
            builder.touristExtras(getConnectionDetailItem().getTouristExtras());
            builder.userSelectedTouristExtraItems(getConnectionDetailItem().getUserSelectedTouristExtraItems());
            builder.cityTicketsStateHolder(getConnectionDetailItem().getCityTicketsData());
        } else {
            builder
                    .bgColor(DeprecationUtil.getColor(R.color.background_journey_preview_interchange));
        }


        final boolean isLastItem = getConnectionDetailItem().isLastItem();
        String arrivalText = Wording.getString(isLastItem ? "#connectionDetail.arrivalEndText" : "#connectionDetail.arrivalText");
        // Values are taken as milliseconds and narrowed with intValue. The last item uses the
        // duration sum; any other item uses its main section's duration. For example, 900000
        // becomes a 15-minute Duration, which is formatted and passed to MessageFormat as the
        // template's first argument.
        Duration neededTimeToArrive = getConnectionDetailItem().isLastItem() ? Duration.millis(getConnectionDetailItem().getMainSection().getDurationSum().intValue()) : Duration.millis(getConnectionDetailItem().getMainSection().getDuration().intValue());

        arrivalText = MessageFormat.format(arrivalText, DateUtils.getFormattedDuration(neededTimeToArrive, false, true));
        builder.endStationSmallTitleText(arrivalText);

        // A missing destination station yields an empty name.
        final String endStationNameText = getConnectionDetailItem().getMainSection().getTo() != null ? getConnectionDetailItem().getMainSection().getTo().getName() : "";
        builder.endStationNameText(endStationNameText);

        // An unreachable change takes priority: it sets the delay colour and the risk text, and
        // the switch and footpath durations are ignored.
        if (getConnectionDetailItem().isChangeUnreachable()) {
            builder.descColor(DeprecationUtil.getColor(R.color.ticketshop_verspaetung_c4_5));
            builder.endStationDescriptionText(Wording.getString("#connectionDetail.interchangeTextWithRisk.default"));
        } else {
            // With a null or zero switch duration, no description text is set. For example, 300000
            // gives a 5-minute interchange text, and a footpath duration, if present, is appended
            // after one space.
            if (getConnectionDetailItem().getMainSection().getSwitchDuration() != null && getConnectionDetailItem().getMainSection().getSwitchDuration() != 0) {
                final Duration itemToDuration = Duration.millis(getConnectionDetailItem().getMainSection().getSwitchDuration().intValue());
                final String parkingDepositTimespan = DateUtils.getFormattedDuration(itemToDuration, false, true);
                String endStationDescriptionText = MessageFormat.format(Wording.getString("#connectionDetail.interchangeText"), parkingDepositTimespan);
                if (getConnectionDetailItem().getMainSection().getFootpathDuration() != null) {
                    final Duration footpathDurationTo = Duration.millis(getConnectionDetailItem().getMainSection().getFootpathDuration().intValue());
                    final String footpathParkingDepositTimespan = DateUtils.getFormattedDuration(footpathDurationTo, false, true);
                    endStationDescriptionText += " " + MessageFormat.format(Wording.getString("#connectionDetail.footpathDuration"), footpathParkingDepositTimespan);
                }
                builder.endStationDescriptionText(endStationDescriptionText);
            }
        }

        return builder.build();
    }


}
