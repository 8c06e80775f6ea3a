/*
 * Builds the Archive list from the ticket, RTA and RTF infocards in the database, keeping those
 * marked as in the archive. Tickets come first, latest date first. RTA and RTF cards follow, in
 * the order their queries return them. RTA and RTF cards are queried for the current time and the
 * last known location.
 */
package at.talrerix.ts.infocards;

import android.util.Pair;

import at.talrerix.ts.utils.DateUtils;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Contains the logic to get all infocards from the database that should
 * appear on the Archive-screen. Also sorts the ScotTickets by date, latest first.
 */
public final class QueryAllCorrectlySortedForArchive {

    public static ImmutableList<InfocardInSortedList> queryAllInfocardsCorrectlySortedForArchive() {
        ImmutableList<TicketInfocardFromDatabase> allTyquInfocards = TicketInfocardDatabaseOperations.queryAll();
        ImmutableList<TicketInfocardFromDatabase> ticketInfocards = ImmutableList.copyOf(new ArrayList<TicketInfocardFromDatabase>(allTyquInfocards));

        DateTime dateTimeToQueryFor = DateUtils.getNow();
        // This is null until the first GPS fix has arrived, and it is passed on as is.
        Pair<Double, Double> positionToQueryFor = LocationProvider.getLastKnownLocation();

        ImmutableList<RtaInfocardFromDatabase> rtaInfocards = RtaInfocardDatabaseOperations.queryAll(dateTimeToQueryFor, positionToQueryFor);

        ImmutableList<RtfInfocardFromDatabase> rtfInfocards = RtfInfocardDatabaseOperations.queryAll(dateTimeToQueryFor, positionToQueryFor);

        List<InfocardInSortedList> archiveInfocards = new ArrayList<>();

        for (TicketInfocardFromDatabase ticket : ticketInfocards) {
            if (ticket.isInArchive()) {
                archiveInfocards.add(new InfocardInSortedList.Ticket(ticket));
            }
        }

        // The list must hold only tickets at this point: getDateTimeForSortingInABlock casts every
        // element to TicketInfocardFromDatabase, so an RTA or RTF card here would throw
        // ClassCastException.
        sortTickets(archiveInfocards);
        // The sort is ascending, so reversing gives descending order; for example, dates 10:00,
        // 12:00 and 11:00 sort to 10, 11, 12 and end as 12, 11, 10.
        Collections.reverse(archiveInfocards); // now the latest tickets come first

        for (RtaInfocardFromDatabase rta : rtaInfocards) {
            if (rta.isInArchive()) {
                archiveInfocards.add(new InfocardInSortedList.Rta(rta));
            }
        }

        for (RtfInfocardFromDatabase rtf : rtfInfocards) {
            if (rtf.isInArchive()) {
                archiveInfocards.add(new InfocardInSortedList.Rtf(rtf));
            }
        }

        return ImmutableList.copyOf(archiveInfocards);
    }
    
    public static void sortTickets(List<InfocardInSortedList> archiveInfocards) {
        Collections.sort(archiveInfocards, 
                         new Comparator<InfocardInSortedList>() {

            @Override
            public int compare(InfocardInSortedList lhs, InfocardInSortedList rhs)
            {
                // The comparison works on the millisecond values directly, without subtracting
                // them, so no long difference is cast down to int and no overflow can flip the
                // sign.
                long lhsMillis = getDateTimeForSortingInABlock(lhs).getMillis();
                long rhsMillis = getDateTimeForSortingInABlock(rhs).getMillis();
                return lhsMillis < rhsMillis ?
                       -1 : lhsMillis == rhsMillis ? 0 : 1;
            }
        });
    }
    
    /**
     * Only applicable to ScotTickets.
     */
    public static DateTime getDateTimeForSortingInABlock(InfocardInSortedList sortedInfocard)
    {
        TicketInfocardFromDatabase ticket = (TicketInfocardFromDatabase)sortedInfocard.getInfocard();
        
        // Connection-based tickets use their departure time and other tickets their valid-from
        // time, so both kinds are ordered together in one sequence.
        if (ticket.isConnectionBased()) {
            return ticket.getDeparture();
        }
        else {
            return ticket.getDatetimeValidFrom();
        }
    }
}
