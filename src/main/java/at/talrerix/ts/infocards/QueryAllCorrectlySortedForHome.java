/*
 * Builds the ordered home-screen list by splitting ticket (T1), RF, RTA and RTF infocards into
 * consecutive blocks and concatenating them. Each getBlock method filters cards by a time window
 * relative to now or by validity span, sorts its own block, and records every card it takes in one
 * shared id map. Because of that map, the call order in queryAllInfocardsCorrectlySortedForHome
 * decides which block keeps a card when two windows overlap. Ticket and RF blocks are ordered by
 * an end or departure time, RTA and RTF blocks by distance from the last known position.
 * Non-archived tickets that no block claimed are appended last and reported as a sorting error.
 */
package at.talrerix.ts.infocards;

import android.location.Location;
import android.util.Pair;

import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public final class QueryAllCorrectlySortedForHome {
    /**
     * Log tag passed to L.error by every block method and the fallback.
     */
    public static final String TAG = QueryAllCorrectlySortedForHome.class.getSimpleName();

    /**
     * Blocks are appended in a fixed order (1, 2, RTA, RTF, 5, 6, 7, 8, fallback), and each block
     * skips ids already taken by an earlier one, so reordering these calls changes which block
     * shows a card. The result is an immutable copy of the concatenated list.
     */
    public static ImmutableList<InfocardInSortedList> queryAllInfocardsCorrectlySortedForHome() {

        ImmutableList<TicketInfocardFromDatabase> t1Cards = TicketInfocardDatabaseOperations.queryAll();
        ImmutableList<RfInfocardFromDatabase> rfCards = RfInfocardDatabaseOperations.queryAll();

        DateTime now = DateUtils.getNow();
        Location location = null;
        // The pair is read as latitude in first and longitude in second. When it is null, location
        // stays null and the RTA and RTF blocks keep their query order instead of being sorted by
        // distance.
        Pair<Double, Double> lastGPS = LocationProvider.getLastKnownLocation();
        if (lastGPS != null) {
            location = new Location("lastKnownLocation");
            location.setLatitude(lastGPS.first);
            location.setLongitude(lastGPS.second);
        }
        // These two queries receive the raw pair and now, while the distance sort below uses the
        // Location built from the same pair.
        ImmutableList<RtaInfocardFromDatabase> rtaCards = RtaInfocardDatabaseOperations.queryAll(now, lastGPS);
        ImmutableList<RtfInfocardFromDatabase> rtfCards = RtfInfocardDatabaseOperations.queryAll(now, lastGPS);

        List<InfocardInSortedList> sortedList = new ArrayList<>();

        // Used as a set: key and value are both the card id. It starts empty for each query and is
        // mutated by every block call, which is how later blocks know what is already placed.
        final HashMap<String, String> idsOfBlock1 = new HashMap<>();

        // Block 1 runs first on the empty map, so it adds without checking for duplicates; every
        // later block checks before adding.
        sortedList.addAll(getBlock1(idsOfBlock1, t1Cards, rfCards, now));
        sortedList.addAll(getBlock2(idsOfBlock1, t1Cards, now));

        // RTA and RTF ids go into the same map as ticket and RF ids.
        sortedList.addAll(getBlock3(idsOfBlock1, rtaCards, location));
        sortedList.addAll(getBlock4(idsOfBlock1, rtfCards, location));

        sortedList.addAll(getBlock5(idsOfBlock1, t1Cards));
        sortedList.addAll(getBlock6(idsOfBlock1, t1Cards, now));
        sortedList.addAll(getBlock7(idsOfBlock1, t1Cards, now));
        sortedList.addAll(getBlock8(idsOfBlock1, t1Cards, rfCards, now));


        // Must stay last, since it picks up every non-archived ticket the earlier blocks left
        // unclaimed.
        sortedList.addAll(getFallbackBlock(idsOfBlock1, t1Cards, now));

        return ImmutableList.copyOf(sortedList);
    }

    /**
     * get all t1 infocards which don't fit anywhere
     */
    public static List<InfocardInSortedList> getFallbackBlock(final HashMap<String, String> idsOfBlock1, ImmutableList<TicketInfocardFromDatabase> t1Cards, DateTime now) {

        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (TicketInfocardFromDatabase ticket : t1Cards) {
            // Example of a ticket landing here: one whose end time is exactly 2 hours before now
            // fails block 1 (now is not before end+2h) and block 6 (end+2h is not before now).
            if (!ticket.isInArchive() && !idsOfBlock1.containsKey(ticket.getId())) {
                L.error(TAG, "getFallbackBlock", "found a non archive ticketinfocard, which is not in any other block!");
                // One report is sent for each unclaimed ticket, in addition to the local error
                // log.
                ErrorLoggingManager.sendLogsToServer("ticketinfocardSortingError",
                        "found a ticketinfocard which did not fit into any block on home screen. infocardId: " + ticket.getId(),
                        null,
                        null,
                        false);
                // Fallback cards are not sorted and keep the query order.
                blocklist.add(new InfocardInSortedList.Ticket(ticket));
            }
        }
        return blocklist;
    }


    /**
     * Get all t1 and rf infocards which are due now
     */

    public static List<InfocardInSortedList> getBlock1(final HashMap<String, String> idsOfBlock1, final ImmutableList<TicketInfocardFromDatabase> t1Cards,
                                                        final ImmutableList<RfInfocardFromDatabase> rfCards, final DateTime now) {
        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (TicketInfocardFromDatabase ticket : t1Cards) {
            if (!ticket.isInArchive()) {
                // Blocks 1, 2, 6, 7 and 8 all require this predicate; block 5 takes exactly the
                // tickets that fail it.
                if (isTrafficTypeOneWayOrTicketValiditySmallerEqualAs48Hours(ticket)) {
                    // Example: now 10:00 and a connection arriving at 09:00 today; 09:00+2h is
                    // after 10:00 and 09:00 is before 10:00 tomorrow, so the ticket passes.
                    if (isArrivalOrValidToCheckBlock1(ticket, now)) {
                        // Separates block 1 from block 7, which uses the same end-time window but
                        // needs validTo beyond now+48h.
                        if (isValidityOverInLessThan48Hours(ticket, now)) {

                            blocklist.add(new InfocardInSortedList.Ticket(ticket));
                            idsOfBlock1.put(ticket.getId(), ticket.getId());

                        }
                    }
                }
            }
        }
        // RF cards are neither archive-checked nor id-checked here; one scroll time (departure or
        // arrival) before now+24h is enough.
        for (RfInfocardFromDatabase rf : rfCards) {
            if ((rf.getScrollDeparture() != null && rf.getScrollDeparture().isBefore(now.plusMinutes(24 * 60)))
                    || (rf.getScrollArrival() != null && rf.getScrollArrival().isBefore(now.plusMinutes(24 * 60)))) {
                blocklist.add(new InfocardInSortedList.Rf(rf));
                idsOfBlock1.put(rf.getId(), rf.getId());
            }
        }
        sortTicketAndRfWthinBlock(blocklist);
        return blocklist;
    }

    public static List<InfocardInSortedList> getBlock2(final HashMap<String, String> idsOfBlock1, final ImmutableList<TicketInfocardFromDatabase> t1Cards, final DateTime now) {

        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (TicketInfocardFromDatabase ticket : t1Cards) {
            if (!ticket.isInArchive()) {
                // The same end time is used for the windows and for sorting: arrival for
                // connection-based tickets, otherwise the validity end.
                DateTime ticketEndDateTime = ticket.isConnectionBased() ? ticket.getArrival() : ticket.getDatetimeValidTo();
                if (isTrafficTypeOneWayOrTicketValiditySmallerEqualAs48Hours(ticket)) {
                    // True when the end lies more than 22 hours ahead. Ends between 22 and 24
                    // hours ahead also fit block 1's window, so block 1 has already claimed them
                    // and they reach the else branch below.
                    if (now.plusMinutes(24 * 60).isBefore(ticketEndDateTime.plusMinutes(2 * 60))) {
                        if (isValidityOverInLessThan48Hours(ticket, now)) {

                            if (!idsOfBlock1.containsKey(ticket.getId())) {
                                blocklist.add(new InfocardInSortedList.Ticket(ticket));
                                idsOfBlock1.put(ticket.getId(), ticket.getId());
                            } else {
                                L.error(TAG, "getBlock2", "tried to add the same id twice!");
                            }

                        }
                    }
                }
            }
        }

        sortTicketAndRfWthinBlock(blocklist);

        return blocklist;
    }


    /**
     * The parameter is the same shared map passed to every block, under a different name.
     */
    public static List<InfocardInSortedList> getBlock3(final HashMap<String, String> idsOfBlockRTA, final ImmutableList<RtaInfocardFromDatabase> rtaCards, Location location) {
        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (RtaInfocardFromDatabase rta : rtaCards) {
            if (!rta.isInArchive()) {

                // Every non-archived RTA card not already placed is taken, with no time window.
                if (!idsOfBlockRTA.containsKey(rta.getId())) {
                    blocklist.add(new InfocardInSortedList.Rta(rta));
                    idsOfBlockRTA.put(rta.getId(), rta.getId());
                } else {
                    L.error(TAG, "getBlock3", "tried to add the same id twice!");
                }

            }
        }
        // Without a known location the block stays in query order.
        sortRtaOrRtf(blocklist, location);

        return blocklist;
    }

    public static List<InfocardInSortedList> getBlock4(final HashMap<String, String> idsOfBlockRTF, final ImmutableList<RtfInfocardFromDatabase> rtfCards, Location location) {
        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (RtfInfocardFromDatabase rtf : rtfCards) {
            if (!rtf.isInArchive()) {

                if (!idsOfBlockRTF.containsKey(rtf.getId())) {
                    blocklist.add(new InfocardInSortedList.Rtf(rtf));
                    idsOfBlockRTF.put(rtf.getId(), rtf.getId());
                } else {
                    L.error(TAG, "getBlock4", "tried to add the same id twice!");
                }

            }
        }
        sortRtaOrRtf(blocklist, location);

        return blocklist;
    }

    public static List<InfocardInSortedList> getBlock5(final HashMap<String, String> idsOfBlock1, final ImmutableList<TicketInfocardFromDatabase> t1Cards) {

        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (TicketInfocardFromDatabase ticket : t1Cards) {
            if (!ticket.isInArchive()) {
                // Exact negation of isTrafficTypeOneWayOrTicketValiditySmallerEqualAs48Hours, e.g.
                // a non-one-way ticket valid for 72 hours. Such tickets can never qualify for
                // blocks 1, 2, 6, 7 or 8.
                if (ticket.getValidityInfo().getTrafficType() != ValidityInfo.TrafficType.ONEWAY
                        && Hours.hoursBetween(ticket.getDatetimeValidFrom(), ticket.getDatetimeValidTo()).getHours() > (2 * 24)) {
                    if (!idsOfBlock1.containsKey(ticket.getId())) {
                        blocklist.add(new InfocardInSortedList.Ticket(ticket));
                        idsOfBlock1.put(ticket.getId(), ticket.getId());
                    } else {
                        L.error(TAG, "getBlock5", "tried to add the same id twice!");
                    }
                }
            }
        }
        sortTicketAndRfWthinBlock(blocklist);

        return blocklist;
    }


    public static List<InfocardInSortedList> getBlock6(final HashMap<String, String> idsOfBlock1, final ImmutableList<TicketInfocardFromDatabase> t1Cards, final DateTime now) {
        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (TicketInfocardFromDatabase ticket : t1Cards) {
            if (!ticket.isInArchive()) {
                DateTime ticketEndDateTime = ticket.isConnectionBased() ? ticket.getArrival() : ticket.getDatetimeValidTo();
                DateTime endDatePlus2Hours = ticketEndDateTime.plusMinutes(2 * 60);
                if (isTrafficTypeOneWayOrTicketValiditySmallerEqualAs48Hours(ticket)) {
                    // Selects tickets whose end passed more than 2 hours ago; unlike blocks 1, 2,
                    // 7 and 8 there is no validTo check.
                    if (endDatePlus2Hours.isBefore(now)) {

                        if (!idsOfBlock1.containsKey(ticket.getId())) {
                            blocklist.add(new InfocardInSortedList.Ticket(ticket));
                            idsOfBlock1.put(ticket.getId(), ticket.getId());
                        } else {
                            L.error(TAG, "getBlock6", "tried to add the same id twice!");
                        }

                    }
                }
            }
        }

        sortTicketAndRfWthinBlock(blocklist);
        return blocklist;
    }


    public static List<InfocardInSortedList> getBlock7(final HashMap<String, String> idsOfBlock1, final ImmutableList<TicketInfocardFromDatabase> t1Cards, final DateTime now) {
        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (TicketInfocardFromDatabase ticket : t1Cards) {
            if (!ticket.isInArchive()) {
                if (isTrafficTypeOneWayOrTicketValiditySmallerEqualAs48Hours(ticket)) {
                    // Same window as block 1; tickets in it with validTo before now+48h were
                    // already taken there.
                    if (isArrivalOrValidToCheckBlock7(ticket, now)) {
                        // A ticket whose validTo is exactly now+48h fails this and the block 1
                        // check, so it can only land in block 6 or the fallback.
                        if (isValidityOverInMoreThan48Hours(ticket, now)) {

                            if (!idsOfBlock1.containsKey(ticket.getId())) {
                                blocklist.add(new InfocardInSortedList.Ticket(ticket));
                                idsOfBlock1.put(ticket.getId(), ticket.getId());
                            } else {
                                L.error(TAG, "getBlock7", "tried to add the same id twice!");
                            }

                        }
                    }
                }
            }
        }

        sortTicketAndRfWthinBlock(blocklist);
        return blocklist;
    }

    public static List<InfocardInSortedList> getBlock8(final HashMap<String, String> idsOfBlock1, final ImmutableList<TicketInfocardFromDatabase> t1Cards,
                                                        final ImmutableList<RfInfocardFromDatabase> rfCards, final DateTime now) {

        List<InfocardInSortedList> blocklist = new ArrayList<>();
        for (TicketInfocardFromDatabase ticket : t1Cards) {
            if (!ticket.isInArchive()) {

                DateTime endDateForCheck = ticket.isConnectionBased() ? ticket.getArrival() : ticket.getDatetimeValidTo();
                // The 2-hour grace is added before the comparison, making this the same "end more
                // than 22 hours ahead" window as block 2.
                endDateForCheck = endDateForCheck.plusMinutes(2 * 60);
                if (isTrafficTypeOneWayOrTicketValiditySmallerEqualAs48Hours(ticket)) {

                    // Ends between 22 and 24 hours ahead also match block 7, which runs first, so
                    // those tickets hit the else branch.
                    if (now.plusMinutes(24 * 60).isBefore(endDateForCheck)) {
                        // 2 * 24 * 60 minutes is the same instant as plusHours(48) used in the
                        // block 7 check.
                        if (ticket.getValidTo().isAfter(now.plusMinutes(2 * 24 * 60))) {
                            //check if already added in an earlier block
                            if (!idsOfBlock1.containsKey(ticket.getId())) {
                                blocklist.add(new InfocardInSortedList.Ticket(ticket));
                                idsOfBlock1.put(ticket.getId(), ticket.getId());
                            } else {
                                L.error(TAG, "getBlock8", "tried to add the same id twice! T1");
                            }
                        }
                    }
                }
            }
        }


        // An RF whose departure falls within 24 hours but whose arrival is later was already
        // claimed in block 1 and is only logged here. An RF whose only scroll time equals now+24h
        // exactly matches neither block 1 nor this block, and the fallback covers tickets only.
        for (RfInfocardFromDatabase rf : rfCards) {
            if ((rf.getScrollDeparture() != null && rf.getScrollDeparture().isAfter(now.plusMinutes(24 * 60)))
                    || (rf.getScrollArrival() != null && rf.getScrollArrival().isAfter(now.plusMinutes(24 * 60)))) {
                if (!idsOfBlock1.containsKey(rf.getId())) {
                    blocklist.add(new InfocardInSortedList.Rf(rf));
                    idsOfBlock1.put(rf.getId(), rf.getId());
                } else {
                    L.error(TAG, "getBlock8", "tried to add the same id twice! RF");
                }
            }
        }
        sortTicketAndRfWthinBlock(blocklist);
        return blocklist;
    }


    public static void sortRtaOrRtf(List<InfocardInSortedList> blocklist, final Location lastKnowLocation) {
        // A null location leaves the list untouched.
        if (lastKnowLocation == null) {
            return;
        }
        Collections.sort(blocklist, new Comparator<InfocardInSortedList>() {
            @Override
            public int compare(InfocardInSortedList lhs, InfocardInSortedList rhs) {

                // Both locations are rebuilt from the cards' from-coordinates on every comparison.
                Location l = getLocationForSortingInABlock(lhs);
                Location r = getLocationForSortingInABlock(rhs);

                float distanceLhs = l.distanceTo(lastKnowLocation);
                float distanceRhs = r.distanceTo(lastKnowLocation);


                // Comparator if result is negative (< 0) then lhs will be sorted lower than rhs
                return Float.compare(distanceLhs, distanceRhs);
            }
        });
    }

    /**
     * Hours.hoursBetween truncates to whole hours, so a non-one-way ticket valid for 48 hours 59
     * minutes yields 48 and still passes.
     */
    public static boolean isTrafficTypeOneWayOrTicketValiditySmallerEqualAs48Hours(TicketInfocardFromDatabase e) {
        return e.getValidityInfo().getTrafficType() == ValidityInfo.TrafficType.ONEWAY
                || Hours.hoursBetween(e.getDatetimeValidFrom(), e.getDatetimeValidTo()).getHours() <= (2 * 24);
    }


    /**
     * this method will change the order of the infocards in the given list!
     */
    public static void sortTicketAndRfWthinBlock(List<InfocardInSortedList> blocklist) {
        // Collections.sort is stable, so cards with equal times keep their query order. Only T1
        // and RF cards may be in the list; any other type throws from
        // getDateTimeForSortingInABlock.
        Collections.sort(blocklist, new Comparator<InfocardInSortedList>() {
            @Override
            public int compare(InfocardInSortedList lhs, InfocardInSortedList rhs) {
                DateTime l = getDateTimeForSortingInABlock(lhs);
                DateTime r = getDateTimeForSortingInABlock(rhs);

                long millislhs = l.getMillis();
                long millisrhs = r.getMillis();

                // Comparator if result is negative (< 0) then lhs will be sorted lower than rhs
                return millislhs < millisrhs ? -1 : (millislhs == millisrhs ? 0 : 1);
            }
        });
    }


    /**
     * Ticket time is arrival for connection-based tickets, otherwise the validity end, matching
     * the end used by the block windows.
     */
    public static DateTime getDateTimeForSortingInABlock(InfocardInSortedList infocardInSortedList) {

        switch (infocardInSortedList.getType()) {
            case T1:
                TicketInfocardFromDatabase ticket = (TicketInfocardFromDatabase) infocardInSortedList.getInfocard();
                if (ticket.isConnectionBased()) {
                    return ticket.getArrival();
                }
                return ticket.getDatetimeValidTo();
            case RF:
                RfInfocardFromDatabase rf = (RfInfocardFromDatabase) infocardInSortedList.getInfocard();
                // RF fallback order: departure, scroll departure, arrival, scroll arrival; the
                // first non-null value wins.
                if (rf.getDeparture() != null) {
                    return rf.getDeparture();
                }
                if (rf.getScrollDeparture() != null) {
                    return rf.getScrollDeparture();
                }
                if (rf.getArrival() != null) {
                    return rf.getArrival();
                }
                if (rf.getScrollArrival() != null) {
                    return rf.getScrollArrival();
                }
                // RF cards in blocks 1 and 8 always have a non-null scroll departure or scroll
                // arrival, because both filters require one.
                throw new IllegalArgumentException("getDateTimeForSortingInABlock failed for RF infocard");
            // RTA and RTF cards reach here, so they must be sorted with sortRtaOrRtf.
            default:
                throw new IllegalArgumentException("getDateTimeForSortingInABlock must only be used for T1 and RF infocards");
        }
    }

    public static Location getLocationForSortingInABlock(InfocardInSortedList infocardInSortedList) {

        // A new Location is created on each call, carrying only latitude and longitude taken from
        // the card's from-point.
        Location l = new Location("rtaOrRtf");

        switch (infocardInSortedList.getType()) {
            case RTA:
                RtaInfocardFromDatabase rta = (RtaInfocardFromDatabase) infocardInSortedList.getInfocard();
                l.setLatitude(rta.getFrom().getLatitude());
                l.setLongitude(rta.getFrom().getLongitude());
                return l;
            case RTF:
                RtfInfocardFromDatabase rtf = (RtfInfocardFromDatabase) infocardInSortedList.getInfocard();
                l.setLatitude(rtf.getFrom().getLatitude());
                l.setLongitude(rtf.getFrom().getLongitude());
                return l;
            default:
                throw new IllegalArgumentException("getDateTimeForSortingInABlock must only be used for RTA or RTF infocards");
        }
    }

    public static boolean isArrivalOrValidToCheckBlock7(TicketInfocardFromDatabase ticket, DateTime now) {
        DateTime endDateForCheck = ticket.isConnectionBased() ? ticket.getArrival() : ticket.getDatetimeValidTo();
        // True when the end lies in the open window from 2 hours ago to 24 hours ahead; both
        // bounds are exclusive.
        return now.isBefore(endDateForCheck.plusMinutes(2 * 60)) && endDateForCheck.isBefore(now.plusMinutes(24 * 60));
    }


    public static boolean isArrivalOrValidToCheckBlock1(TicketInfocardFromDatabase ticket, DateTime now) {
        DateTime endDateForCheck = ticket.isConnectionBased() ? ticket.getArrival() : ticket.getDatetimeValidTo();
        // Same window as the block 7 check, so blocks 1 and 7 differ only in the validTo test.
        return now.isBefore(endDateForCheck.plusMinutes(2 * 60)) && endDateForCheck.isBefore(now.plusMinutes(24 * 60));
    }

    public static boolean isValidityOverInLessThan48Hours(TicketInfocardFromDatabase ticket, DateTime now) {
        // Strict comparison: validTo exactly at now+48h returns false here and in
        // isValidityOverInMoreThan48Hours.
        return ticket.getValidTo().isBefore(now.plusHours(48));
    }

    public static boolean isValidityOverInMoreThan48Hours(TicketInfocardFromDatabase ticket, DateTime now) {
        // Uses getValidTo, not getDatetimeValidTo, which the span and end-time checks read.
        return ticket.getValidTo().isAfter(now.plusHours(48));
    }


}
