/*
 * Static helpers for infocards, with no state of their own apart from the shared selection read
 * through SharedDataBus. They build TimeTableInfoCard requests from stored RTF and RTA cards,
 * format passenger and from→to texts, and decide whether two versions of a card differ. For that
 * last task, didInfocardChange dispatches on the recycler item type to a per-kind comparison. Each
 * per-kind comparison chains the shared timestamp, weekday, passenger, connection and null-safe
 * value checks and stops at the first difference. The file also decides from the current position
 * whether a route should be shown reversed, and deletes the selected RF card on the server and
 * then locally.
 */
package at.talrerix.ts.infocards.internal;

import android.location.Location;
import android.text.Spanned;

import at.talrerix.ts.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.RfInfocardFromDatabase;
import at.talrerix.ts.infocards.RtaInfocardFromDatabase;
import at.talrerix.ts.infocards.RtfInfocardFromDatabase;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.NameablePerson;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.InfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RfInfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtaInfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RtfInfocardData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TicketInfocardData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.joda.time.DateTime;

import rx.functions.Action1;

public final class InfocardHelper {

    public static final String TAG = "InfocardHelper";

    /**
     * Copies route, vias, filter and the card id (as scroll id) into a new request tagged "RTF";
     * the connection count sent is the capped value computed below.
     */
    public static TimeTableInfoCard addRtfInfocardToRequest(RtfInfocardFromDatabase infocard) {
        L.debug(TAG, infocard.toString());

        TimeTableInfoCard request = new TimeTableInfoCard();
        request.withCount(infocard.getConnectionCount());
        request.withVias(infocard.getVia());
        request.withFrom(infocard.getFrom().getNumber());
        request.withTo(infocard.getTo().getNumber());
        request.withFilter(infocard.getFilter());
        request.withScrollId(infocard.getId());
        request.withType("RTF");

        // Request two more connections than stored, at most 6
        int count = infocard.getConnectionCount() + 2;
        // Worked numbers: 3 stored connections give 5 requested; 5 stored give 7, which is capped
        // to 6.
        if (count > 6) {
            request.withCount(6);
        } else {
            request.withCount(count);
        }

        return request;
    }

    /**
     * Joins the summary of each passenger with ", " into one styled text.
     */
    public static Spanned getPassengersText(RtfInfocardFromDatabase infocard) {
        return infocard.getPassengers().getFormattedSummary(", ");
    }

    public static CharSequence getPassengersText(RtaInfocardFromDatabase infocard) {
        return infocard.getPassengers().getFormattedSummary(", ");
    }

    public static Spanned getFromToTextForNonTicketInfocard(RfInfocardFromDatabase infocard) {
        return getFromToTextForNonTicketInfocard(infocard.getFrom(), infocard.getTo());
    }

    public static Spanned getFromToTextForNonTicketInfocard(RtaInfocardFromDatabase infocard) {
        return getFromToTextForNonTicketInfocard(infocard.getFrom(), infocard.getTo());
    }

    public static Spanned getFromToTextForNonTicketInfocard(RtfInfocardFromDatabase infocard) {
        return getFromToTextForNonTicketInfocard(infocard.getFrom(), infocard.getTo());
    }

    /**
     * The result is the from name, an arrow drawable, then the to name, as one Spanned suitable
     * for a TextView.
     */
    public static Spanned getFromToTextForNonTicketInfocard(StationInApp from, StationInApp to) {
        return DrawableHelper.addImageBetween(from.buildName(), to.buildName(), R.drawable.ic_arrow_infotext);
    }

    /**
     * Same mapping as the RTF request but tagged "RTA" and without the stored connection count;
     * the count value last set below is the one the request carries.
     */
    public static TimeTableInfoCard addRtaInfocardToRequest(RtaInfocardFromDatabase infocard) {
        L.debug(TAG, infocard.toString());

        TimeTableInfoCard request = new TimeTableInfoCard();
        request.withScrollId(infocard.getId());
        request.withCount(1);
        request.withFilter(infocard.getFilter());
        request.withFrom(infocard.getFrom().getNumber());
        request.withType("RTA");
        request.withVias(infocard.getVia());
        request.withTo(infocard.getTo().getNumber());

        request.withCount(3);

        return request;
    }


    /**
     * The first item is cast by the type of the second, so both must carry the same ItemViewType;
     * a mismatch throws instead of returning true. Ticket and multiplier-ticket items share one
     * comparison, and any non-infocard type throws.
     */
    public static boolean didInfocardChange(RecyclerViewData item1, InfocardData item2) {
        if (item1.getType() != item2.getType()) {
            throw new IllegalArgumentException("didInfocardChange epic fail, wrong types");
        }
        switch (item1.getType()) {
            case TICKET_INFOCARD:
            case TICKET_INFOCARD_MULTIPLIER:
                return didTicketInfocardChange(((TicketInfocardData) item1).getTicketInfocardFromDatabase(), ((TicketInfocardData) item2).getTicketInfocardFromDatabase());
            case RTF_INFOCARD:
                return didRtfInfocardChange(((RtfInfocardData) item1).getRtfInfocardFromDatabase(), ((RtfInfocardData) item2).getRtfInfocardFromDatabase());
            case RF_INFOCARD:
                return didRfInfocardChange(((RfInfocardData) item1).getRfInfocardFromDatabase(), ((RfInfocardData) item2).getRfInfocardFromDatabase());
            case RTA_INFOCARD:
                return didRtaInfocardChange(((RtaInfocardData) item1).getRtaInfocardFromDatabase(), ((RtaInfocardData) item2).getRtaInfocardFromDatabase());
            default:
                throw new IllegalArgumentException("didInfocardChange. inputs are not infocards");
        }
    }

    /**
     * Checks run from cheapest to most detailed and return at the first difference. The passenger
     * size check must come before didPassengersChange, because that method only walks the first
     * list and would miss passengers present only in the second.
     */
    public static boolean didRtaInfocardChange(RtaInfocardFromDatabase rtaInfocard1, RtaInfocardFromDatabase rtaInfocard2) {
        if (didTimestampChange(rtaInfocard1.getConnectionUpdateTimestamp(), rtaInfocard2.getConnectionUpdateTimestamp
                ())) {
            return true;
        } else if (didWeekdaysChange(rtaInfocard1, rtaInfocard2)) {
            return true;
        } else if (rtaInfocard1.isReversed() != rtaInfocard2.isReversed()) {
            return true;
        } else if (rtaInfocard1.isInArchive() != rtaInfocard2.isInArchive()) {
            return true;
        } else if (rtaInfocard1.showDuration() != rtaInfocard2.showDuration()) {
            return true;
        } else if (rtaInfocard1.enableTwoClickBuy() != rtaInfocard2.enableTwoClickBuy()) {
            return true;
        } else if (rtaInfocard1.showOnlyNearby() != rtaInfocard2.showOnlyNearby()) {
            return true;
        } else if (rtaInfocard1.getPassengers().size() != rtaInfocard2.getPassengers().size()) {
            return true;
        } else if (didPassengersChange(rtaInfocard1.getPassengers(), rtaInfocard2.getPassengers())) {
            return true;
        } else if (didConnectionChange(rtaInfocard1.getConnections(), rtaInfocard2.getConnections())) {
            return true;
        }

        return false;
    }

    /**
     * Connections are compared by position and id only. The same connections in another order
     * count as a change, and other fields of a connection with an unchanged id are ignored.
     */
    public static boolean didConnectionChange(ImmutableList<Connection> connections1, ImmutableList<Connection>
            connections2) {
        if (connections1.size() != connections2.size()) {
            return true;
        }

        for (int i = 0; i < connections1.size(); i++) {
            if (!connections1.get(i).getId().equals(connections2.get(i).getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only passengers are compared for RF cards; route, weekdays and flags play no part here.
     */
    public static boolean didRfInfocardChange(RfInfocardFromDatabase rfInfocard1, RfInfocardFromDatabase
            rfInfocard2) {
        if (rfInfocard1.getPassengers().size() != rfInfocard2.getPassengers().size()) {
            return true;
        } else if (didPassengersChange(rfInfocard1.getPassengers(), rfInfocard2.getPassengers())) {
            return true;
        }

        return false;
    }

    /**
     * Mirrors the RTA comparison, with the stored connection count added and without the
     * two-click-buy flag.
     */
    public static boolean didRtfInfocardChange(RtfInfocardFromDatabase rtfInfocard1, RtfInfocardFromDatabase
            rtfInfocard2) {
        if (didTimestampChange(rtfInfocard1.getConnectionUpdateTimestamp(), rtfInfocard2
                .getConnectionUpdateTimestamp())) {
            return true;
        } else if (rtfInfocard1.isReversed() != rtfInfocard2.isReversed()) {
            return true;
        } else if (didWeekdaysChange(rtfInfocard1, rtfInfocard2)) {
            return true;
        } else if (rtfInfocard1.isInArchive() != rtfInfocard2.isInArchive()) {
            return true;
        } else if (rtfInfocard1.showDuration() != rtfInfocard2.showDuration()) {
            return true;
        } else if (rtfInfocard1.showOnlyNearby() != rtfInfocard2.showOnlyNearby()) {
            return true;
        } else if (rtfInfocard1.getConnectionCount() != rtfInfocard2.getConnectionCount()) {
            return true;
        } else if (rtfInfocard1.getPassengers().size() != rtfInfocard2.getPassengers().size()) {
            return true;
        } else if (didPassengersChange(rtfInfocard1.getPassengers(), rtfInfocard2.getPassengers())) {
            return true;
        } else if (didConnectionChange(rtfInfocard1.getConnections(), rtfInfocard2.getConnections())) {
            return true;
        }

        return false;
    }

    /**
     * Each weekday flag is compared on its own; the first day that differs returns true.
     */
    public static boolean didWeekdaysChange(RtfInfocardFromDatabase rtfInfocard1, RtfInfocardFromDatabase
            rtfInfocard2) {
        if (rtfInfocard1.getWeekdayMonday() != rtfInfocard2.getWeekdayMonday()) {
            return true;
        } else if (rtfInfocard1.getWeekdayTuesday() != rtfInfocard2.getWeekdayTuesday()) {
            return true;
        } else if (rtfInfocard1.getWeekdayWednesday() != rtfInfocard2.getWeekdayWednesday()) {
            return true;
        } else if (rtfInfocard1.getWeekdayThursday() != rtfInfocard2.getWeekdayThursday()) {
            return true;
        } else if (rtfInfocard1.getWeekdayFriday() != rtfInfocard2.getWeekdayFriday()) {
            return true;
        } else if (rtfInfocard1.getWeekdaySaturday() != rtfInfocard2.getWeekdaySaturday()) {
            return true;
        } else if (rtfInfocard1.getWeekdaySunday() != rtfInfocard2.getWeekdaySunday()) {
            return true;
        }
        return false;
    }

    /**
     * Same seven checks as the RTF overload, for RTA cards.
     */
    public static boolean didWeekdaysChange(RtaInfocardFromDatabase rtaInfocard1, RtaInfocardFromDatabase
            rtaInfocard2) {
        if (rtaInfocard1.getWeekdayMonday() != rtaInfocard2.getWeekdayMonday()) {
            return true;
        } else if (rtaInfocard1.getWeekdayTuesday() != rtaInfocard2.getWeekdayTuesday()) {
            return true;
        } else if (rtaInfocard1.getWeekdayWednesday() != rtaInfocard2.getWeekdayWednesday()) {
            return true;
        } else if (rtaInfocard1.getWeekdayThursday() != rtaInfocard2.getWeekdayThursday()) {
            return true;
        } else if (rtaInfocard1.getWeekdayFriday() != rtaInfocard2.getWeekdayFriday()) {
            return true;
        } else if (rtaInfocard1.getWeekdaySaturday() != rtaInfocard2.getWeekdaySaturday()) {
            return true;
        } else if (rtaInfocard1.getWeekdaySunday() != rtaInfocard2.getWeekdaySunday()) {
            return true;
        }
        return false;
    }

    /**
     * The timestamp is compared only when the first card is connection based. Order state counts
     * only when both cards have an order item, so an item appearing or vanishing is not caught by
     * that check.
     */
    public static boolean didTicketInfocardChange(TicketInfocardFromDatabase ticketInfocard1,
                                                  TicketInfocardFromDatabase ticketInfocard2) {

        if (ticketInfocard1.isConnectionBased() && didTimestampChange(ticketInfocard1.getConnectionUpdateTimestamp()
                , ticketInfocard2.getConnectionUpdateTimestamp())) {
            return true;
        } else if (ticketInfocard1.getAcquisitionType() != ticketInfocard2.getAcquisitionType()) {
            return true;
        } else if (ticketInfocard1.getOrderItem() != null && ticketInfocard2.getOrderItem() != null && ticketInfocard1.getOrderItem().getState() != ticketInfocard2
                .getOrderItem().getState()) {
            return true;
        } else if (ticketInfocard1.getPassengers().size() != ticketInfocard2.getPassengers().size()) {
            //We already compare each user in case arrays have the same size.
            return true;
        } else if (didPassengersChange(ticketInfocard1.getPassengers(), ticketInfocard2.getPassengers())) {
            return true;
        } else if (didMultiplierInfoChange(ticketInfocard1.getMultiplierInfo(), ticketInfocard2.getMultiplierInfo())) {
            return true;
        } else if (didCardLockChange(ticketInfocard1.getLockedReason(), ticketInfocard2.getLockedReason())) {
            return true;
        }

        return false;
    }

    /**
     * Only used and active are compared, and only when both infos exist. When only the second is
     * null, an exception is built and sent to the error log, yet the method still returns false.
     * When only the first is null it also returns false.
     */
    public static boolean didMultiplierInfoChange(MultiplierInfo infocard1ClipInfo, MultiplierInfo infocard2ClipInfo) {
        if (infocard1ClipInfo != null && infocard2ClipInfo != null) {
            if (infocard1ClipInfo.getUsed() != infocard2ClipInfo.getUsed()) {
                return true;
            } else if (infocard1ClipInfo.getActive() != infocard2ClipInfo.getActive()) {
                return true;
            }
        } else if (infocard2ClipInfo == null && infocard1ClipInfo != null) {
            // The exception is thrown and caught straight away only so that sendLogsToServer
            // receives a Throwable with a stack trace.
            try {
                throw new RuntimeException("saved info card has multiplier info and the new one sent form server has multiplier info with null");
            } catch (Exception e) {
                ErrorLoggingManager.sendLogsToServer(e);
            }
        }

        return false;
    }

    /**
     * Null-safe equality: (null, null) is false, ("x", null) is true, (null, "x") is true, and
     * ("x", "x") is false.
     */
    public static boolean didCardLockChange(String lockedReason1, String lockedReason2) {
        if (lockedReason1 != null) {
            return !lockedReason1.equals(lockedReason2);
        } else {
            return lockedReason2 != null;
        }
    }

    /**
     * One-directional: passengers only in the second list are not seen, which is why callers
     * compare sizes first. A passenger whose id is missing from the second list, or whose concrete
     * class differs, is a change. Further checks apply by type: names for NameablePerson, birth
     * date and wheelchair for HumanPassenger, and flag, colour and discount cards for
     * RememberableTransportObject.
     */
    public static boolean didPassengersChange(Passengers passengers1, Passengers passengers2) {
        // Each passenger of the first list is looked up by id in the second list
        for (TransportObject p1 : passengers1) {
            TransportObject p2 = passengers2.getBy(p1.getId());
            if (p2 == null || p1.getClass() != p2.getClass()) {
                return true;
            }

            // The class check above guarantees that p1 has the same type as p2, so these casts of
            // p1 succeed.
            if (p2 instanceof NameablePerson) {
                NameablePerson namedPerson1 = (NameablePerson) p1;
                NameablePerson namedPerson2 = (NameablePerson) p2;
                if (didStringChange(namedPerson1.getFirstName(), namedPerson2.getFirstName())) {
                    return true;
                } else if (didStringChange(namedPerson1.getLastName(), namedPerson2.getLastName())) {
                    return true;
                }
            }
            if (p2 instanceof HumanPassenger) {
                HumanPassenger humanPassenger1 = (HumanPassenger) p1;
                HumanPassenger humanPassenger2 = (HumanPassenger) p2;
                if (didDateTimeChange(humanPassenger1.getBirthDate(), humanPassenger2.getBirthDate())) {
                    return true;
                } else if (!humanPassenger1.hasWheelChair() == humanPassenger2
                        .hasWheelChair()) {
                    return true;
                }
            }
            // Transport objects that cannot be remembered have no colour or discount cards, so
            // they skip to the next passenger.
            if (!(p2 instanceof RememberableTransportObject)) {
                continue;
            }
            RememberableTransportObject rp1 = (RememberableTransportObject) p1;
            RememberableTransportObject rp2 = (RememberableTransportObject) p2;
            if (rp1.isRemembered() != rp2.isRemembered()) {
                return true;
            } else if (rp1.isRemembered()) {
                // The colour scheme matters only for remembered passengers. If both have one, only
                // the colour id is compared; if exactly one has one, that is a change.
                if (rp1.getColorScheme() != null && rp2.getColorScheme() != null) {
                    if (didStringChange(rp1.getColorScheme().getColorId(), rp2.getColorScheme().getColorId())) {
                        return true;
                    }
                } else if (rp1.getColorScheme() != null || rp2.getColorScheme() != null) {
                    return true;
                }
            }

            // Discount cards are compared for every rememberable passenger, remembered or not.
            if (didCardsChange(rp1.getDiscountCards(), rp2.getDiscountCards())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With both non-null only the instant counts, so the same moment in another time zone is not a
     * change. Otherwise the reference comparison gives true when exactly one is null and false
     * when both are null.
     */
    public static boolean didDateTimeChange(DateTime dateTime1, DateTime dateTime2) {
        if (dateTime1 != null && dateTime2 != null) {
            return dateTime1.getMillis() != dateTime2.getMillis();
        }

        return dateTime1 != dateTime2;
    }

    /**
     * Null-safe string comparison, with the same truth table as didCardLockChange.
     */
    public static boolean didStringChange(String s1, String s2) {
        if (s1 == null && s2 != null) {
            return true;
        } else if (s1 != null && s2 == null) {
            return true;
        } else if (s1 != null) {
            return !s1.equals(s2);
        }
        return false;
    }

    /**
     * Lists are compared by position with DiscountCard.equals. Equal cards in another order count
     * as a change, and null and an empty list are treated as different.
     */
    public static boolean didCardsChange(List<DiscountCard> discountCards1, List<DiscountCard> discountCards2) {
        if ((discountCards1 == null && discountCards2 != null) || (discountCards1 != null && discountCards2 == null)) {
            return true;
        }
        if (discountCards1 != null && discountCards2 != null) {
            if (discountCards1.size() != discountCards2.size()) {
                return true;
            } else {
                for (int i = 0; i < discountCards1.size(); i++) {
                    if (!discountCards1.get(i).equals(discountCards2.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike didDateTimeChange, this uses Joda's DateTime.equals, which also compares the
     * chronology and time zone. The same instant expressed in a different zone therefore counts as
     * changed.
     */
    public static boolean didTimestampChange(DateTime currentTimeStamp, DateTime savedTimestamp) {
        if (currentTimeStamp == null && savedTimestamp != null) {
            return true;
        } else if (currentTimeStamp != null && savedTimestamp == null) {
            return true;
        } else if (currentTimeStamp != null) {
            return !currentTimeStamp.equals(savedTimestamp);
        }

        return false;
    }

    /**
     * Returns true when realtime is on and the given position is close to the destination relative
     * to the route length. distanceTo yields metres.
     */
    public static boolean isFromToSwitched(boolean isRealtimeEnabled, StationInApp from, StationInApp to, double
            latitude, double longitude) {
        if (!isRealtimeEnabled) {
            return false;
        }

        // The three Locations exist only to use Android's distance calculation; the provider names
        // have no effect on distanceTo.
        Location myCurrentLocation = new Location("current");
        myCurrentLocation.setLatitude(latitude);
        myCurrentLocation.setLongitude(longitude);

        Location fromLocation = new Location("from");
        fromLocation.setLatitude(from.getLatitude());
        fromLocation.setLongitude(from.getLongitude());

        Location toLocation = new Location("from");
        toLocation.setLatitude(to.getLatitude());
        toLocation.setLongitude(to.getLongitude());

        float distanceMyCurrentToTo = myCurrentLocation.distanceTo(toLocation);

        //this is to handle the case in which my locations is nearer to my "to location"
        if (distanceMyCurrentToTo < 1000.0F) {
            distanceMyCurrentToTo = 1000.0F;
        }

        float fromToDistance = fromLocation.distanceTo(toLocation);

        // Example: from and to are 10 km apart, so the threshold is 2000 m. A position 1500 m from
        // the destination returns true; one 2500 m away returns false.
        return (distanceMyCurrentToTo < 0.2F * fromToDistance);
    }

    /**
     * Works on the RF card currently selected in the shared data and does nothing when none is
     * selected. The server delete is asynchronous, so this returns before either callback runs.
     */
    public static void removeRfInfocardIfNeeded() {
        // The card is captured in a final local so both callbacks use the same id, even if the
        // shared selection is changed meanwhile.
        final RfInfocardFromDatabase rfInfocard = SharedDataBus.getInstance().getSharedData().selectedRfInfocard;
        if (null != rfInfocard && (rfInfocard instanceof RfInfocardFromDatabase)) {
            FacadeRestClientProvider.getInstance().getInfoCardFacade().deleteInfoCard(rfInfocard.getId()).subscribe
                    (new Action1<Infocard.RemoveInfoCardResponse>() {
                        @Override
                        public void call(Infocard.RemoveInfoCardResponse removeInfoCardResponse) {

                            // The local row is removed only after the server confirms the
                            // deletion.
                            InfocardDatabaseManager.removeRf(rfInfocard.getId());
                            SharedDataBus.getInstance().getSharedData().selectedRfInfocard = null;

                            L.info(TAG, "removeRfIfNeeded", "Infocard [%s] deleted", rfInfocard.getId());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the selection is still cleared but the local row is kept,
                            // so the card remains in the database.
                            SharedDataBus.getInstance().getSharedData().selectedRfInfocard = null;
                            L.error(TAG, "removeRfIfNeeded", "Infocard [%s] could not be deleted", rfInfocard
                                    .getId());
                        }
                    });
        }
    }
}
