/*
 * Builds the ordered list of SQL statements that create the ticket infocard tables and the
 * triggers that guard them. getSchemaQueries first lists ten CREATE TABLE statements: a main
 * ticket_infocard table and child tables whose TicketInfocard column references its Id. It then
 * appends the trigger statements produced by builders from TriggerUtils and returns all eighteen
 * in one immutable list. The statements have to run in list order, because each trigger is
 * declared on a table that must already exist.
 */
package at.talrerix.ts.infocards.internal.database.schema;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only the static getSchemaQueries and keeps no state.
 */
public final class TicketInfocardSchema {
     /**
      * Builds a fresh list on each call. The result holds ten table statements followed by eight
      * trigger statements, two per builder: one for INSERT and one for UPDATE.
      */
     public static ImmutableList<String> getSchemaQueries() {
          // A mutable list collects the table batch first so that the trigger lists can be
          // appended after it; it is copied into an ImmutableList at the end.
          List<String> queryList = new ArrayList<>();

          // The table statements come first. Every child table references ticket_infocard(Id) with
          // ON DELETE CASCADE and ON UPDATE CASCADE, so deleting or re-keying an infocard carries
          // over to its child rows. The references are DEFERRABLE INITIALLY DEFERRED, so a
          // transaction may write child rows before their infocard row. The ranked child tables
          // are keyed by (TicketInfocard, Rank), so a rank appears once per infocard, and a
          // non-null Rank must be zero or more. The entry point and validity info tables use
          // TicketInfocard alone as their key, which allows one row per infocard.
          queryList.addAll(Arrays.asList(
                  "CREATE TABLE ticket_infocard(\n" +
                          " -------------------------------------------------------------------------\n" +
                          " -- Ticket infocards (T1 infocards).\n" +
                          "\n" +
                          "    Id TEXT PRIMARY KEY,\n" +
                          "    Arrival INTEGER,\n" +
                          "    Departure INTEGER,\n" +
                          "    ConnectionUpdateTimestamp INTEGER,\n" +
                          "    Anonymous INTEGER NOT NULL CONSTRAINT CK_Boolean_Anonymous CHECK(Anonymous = 0 OR Anonymous = 1),\n" +
                          "    Valid INTEGER CONSTRAINT CK_Boolean_Valid CHECK(Valid IS NULL OR Valid = 0 OR Valid = 1),\n" +
                          "    State TEXT NOT NULL,\n" +
                          "    OrderItemJson TEXT,\n" +
                          "    ValidTo INTEGER,\n" +
                          "    AcquisitionType TEXT NOT NULL,\n" +
                          "    AcquisitionSubType TEXT,\n" +
                          "    DateTimeValidFrom INTEGER,\n" +
                          "    DateTimeValidTo INTEGER,\n" +
                          "    TimetableErrorJson TEXT,\n" +
                          "    NextPossibleConnectionJson TEXT,\n" +
                          "    InfosJson TEXT,\n" +
                          "    RouteJson TEXT, \n" +
                          "    IsInsured INTEGER NOT NULL CONSTRAINT CK_Boolean_isInsured CHECK(IsInsured IS NULL OR IsInsured = 0 OR IsInsured = 1),\n" +
                          "    MultiplierInfoJson TEXT, \n" +
                          "    DeviceId TEXT, \n" +
                          "    LockedReason TEXT \n" +
                          ")",

                  "CREATE TABLE station_on_ticket_infocard(\n" +
                          " -------------------------------------------------------------------------\n" +
                          " -- Departure and arrival stations on ticket infocards. Every connection-based\n" +
                          " -- ticket infocard has exactly two related records in this table. One has\n" +
                          " -- FromOrTo set to 0, representing the departure station; the other has FromOrTo\n" +
                          " -- set to 1, representing the arrival station.\n" +
                          " -- \n" +
                          " -- Note that the three other infocard types also have tables representing\n" +
                          " -- their departure and arrival stations.\n" +
                          "\n" +
                          "    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    FromOrTo INTEGER CONSTRAINT CK_Boolean_From_Or_To CHECK(FromOrTo = 0 OR FromOrTo = 1),\n" +
                          "    Number INTEGER NOT NULL,\n" +
                          "    Name TEXT NOT NULL,\n" +
                          "    Latitude REAL NOT NULL,\n" +
                          "    Longitude REAL NOT NULL,\n" +
                          "    Meta TEXT,\n" +
                          "\n" +
                          "    PRIMARY KEY(TicketInfocard, FromOrTo)\n" +
                          ")",

                  "CREATE TABLE passenger_on_ticket_infocard(\n" +
                          " -------------------------------------------------------------------------\n" +
                          " -- Passengers on ticket infocards. Every ticket infocard has 1 to n\n" +
                          " -- related records in this table.\n" +
                          " -- \n" +
                          " -- Note that the three other infocard types also have tables representing\n" +
                          " -- their passengers.\n" +
                          "\n" +
                          "    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),\n" +
                          "    Json TEXT NOT NULL,\n" +
                          "\n" +
                          "    PRIMARY KEY(TicketInfocard, Rank)\n" +
                          ")",

                  "CREATE TABLE section_on_ticket_infocard(\n" +
                          " -------------------------------------------------------------------------\n" +
                          " -- Sections on ticket infocards. A list of related and ranked sections\n" +
                          " -- represents the connection of the ticket for which the infocard has been.\n" +
                          " -- bought.\n" +
                          " -- \n" +
                          " -- Note that RTA and RTF infocards represent their connection(s)\n" +
                          " -- in a different way. RF infocards do not have connection(s).\n" +
                          " -- \n" +
                          "    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),\n" +
                          "    Json TEXT NOT NULL,\n" +
                          "\n" +
                          "    PRIMARY KEY(TicketInfocard, Rank)\n" +
                          ")",

                  "CREATE TABLE section_on_ticket_infocard_for_infocard(\n" +
                          " -------------------------------------------------------------------------\n" +
                          " -- Sections on ticket infocards. This is different from the Sections (above) in some ways. \n" +
                          " -- It has a ton of duplicate data, but some values inside of it are different.\n" +
                          " -- For example the train icons here are OK, in the Sections they are all zug-disabled.\n" +
                          " -- \n" +
                          "    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),\n" +
                          "    Json TEXT NOT NULL,\n" +
                          "\n" +
                          "    PRIMARY KEY(TicketInfocard, Rank)\n" +
                          ")",

                  "CREATE TABLE scope_on_ticket_infocard(\n" +
                          " -------------------------------------------------------------------------\n" +
                          " -- Reduced scope on ticket infocards. A list of related and ranked scopes\n" +
                          " -- represents the reduced scope of the ticket for which the infocard has been.\n" +
                          " -- bought.\n" +
                          " -- \n" +
                          " -- Note that logically, the number of scopes can be at most the number of\n" +
                          " -- sections minus 1. However, the database does not verify that.\n" +
                          "\n" +
                          "    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),\n" +
                          "    Json TEXT NOT NULL,\n" +
                          "\n" +
                          "    PRIMARY KEY(TicketInfocard, Rank)\n" +
                          ")",

                  "CREATE TABLE entry_point_on_ticket_infocard(\n" +
                          " -------------------------------------------------------------------------\n" +
                          " -- Entry points ticket infocards. Every 'shop' ticket infocard has exactly\n" +
                          " -- one related record in this table.\n" +
                          "\n" +
                          "    TicketInfocard TEXT PRIMARY KEY REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    EntryPointId TEXT,\n" +
                          "    TitleEn TEXT,\n" +
                          "    TitleDe TEXT,\n" +
                          "    ExternalLink TEXT,\n" +
                          "    RelationMandatory INTEGER NOT NULL CONSTRAINT CK_Boolean_RelationMandatory CHECK(RelationMandatory = 0 OR RelationMandatory = 1),\n" +
                          "    PassengerMandatory INTEGER NOT NULL CONSTRAINT CK_Boolean_PassengerMandatory CHECK(PassengerMandatory = 0 OR PassengerMandatory = 1),\n" +
                          "    DateMandatory TEXT,\n" +
                          "    ChooseConnection TEXT,\n" +
                          "    DefaultQuantity INTEGER NOT NULL,\n" +
                          "    DefaultCardsPlaceHolder TEXT\n" +
                          ")",

                  "CREATE TABLE validity_info_on_ticket_infocard(\n" +
                          " -------------------------------------------------------------------------\n" +
                          " -- Validity info for ticket infocards. Every ticket infocard has exactly\n" +
                          " -- one related record in this table.\n" +
                          "\n" +
                          "    TicketInfocard TEXT PRIMARY KEY REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    FromLabelEn TEXT,\n" +
                          "    FromLabelDe TEXT,\n" +
                          "    CategoryEn TEXT,\n" +
                          "    CategoryDe TEXT,\n" +
                          "    DurationEn TEXT,\n" +
                          "    DurationDe TEXT,\n" +
                          "    DurationLabelEn TEXT,\n" +
                          "    DurationLabelDe TEXT,\n" +
                          "    FromEn TEXT,\n" +
                          "    FromDe TEXT,\n" +
                          "    ToEn TEXT,\n" +
                          "    ToDe TEXT,\n" +
                          "    ToLabelEn TEXT,\n" +
                          "    ToLabelDe TEXT,\n" +
                          "    TrafficType TEXT\n" +
                          ")",

                  "CREATE TABLE relevant_reductions_for_infocard(\n" +
                          " -- \n" +
                          "    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),\n" +
                          "    Json TEXT NOT NULL,\n" +
                          "\n" +
                          "    PRIMARY KEY(TicketInfocard, Rank)\n" +
                          ")",

                  "CREATE TABLE product_descriptions(\n" +
                          " -- contains optional productDescriptions for infocards of certain shopProducts\n" +
                          "    TicketInfocard TEXT REFERENCES ticket_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                          "    NameEn TEXT,\n" +
                          "    NameDe TEXT\n" +
                          ")"

          ));
          // Passenger ranks: the generated triggers fire after each INSERT or UPDATE on
          // passenger_on_ticket_infocard. They abort when NEW.Rank is not below the number of rows
          // now stored for that infocard. With ranks 0 and 1 stored, inserting rank 3 gives a
          // count of 3 and 3 >= 3, so it aborts. For a new infocard, ranks therefore have to be
          // inserted as 0, 1, 2 and so on.
          TriggerUtils.NoHolesInRanksBuilder pot_noRankHoles = new TriggerUtils.NoHolesInRanksBuilder();
          // The operation is appended to this name, giving
          // no_rank_holes_in_passengers_ticket_INSERT and
          // no_rank_holes_in_passengers_ticket_UPDATE. Trigger names must be unique in the
          // database.
          pot_noRankHoles.triggerName("no_rank_holes_in_passengers_ticket");
          // This text is written after '-- ' on a single line of the trigger SQL, so it must not
          // contain a line break.
          pot_noRankHoles.documentation("Makes sure that there are no holes in ticket passengers' ranks (for example 0, 1, 3, 4).");
          // This text is placed unescaped inside a single-quoted literal in RAISE(ABORT, ...), so
          // it must not contain a single quote. It is the error text that a rejected write
          // reports.
          pot_noRankHoles.errorMessage("Hole in ticket passenger ranks");
          pot_noRankHoles.tableName("passenger_on_ticket_infocard");
          // Both column names must exist in tableName. The trigger counts the rows that share the
          // new row's idColumnName value and compares that count with its rankColumnName value.
          pot_noRankHoles.rankColumnName("Rank");
          pot_noRankHoles.idColumnName("TicketInfocard");
          // getTriggers reads all six fields. A field left unset would be concatenated into the
          // SQL as the text null, so every setter above has to run first.
          queryList.addAll(pot_noRankHoles.getTriggers());

          // Passenger count check: these triggers fire after each INSERT or UPDATE on
          // ticket_infocard. They abort unless passenger_on_ticket_infocard already holds a row
          // whose TicketInfocard equals NEW.Id. Inserting infocard 'x' with no passenger rows for
          // 'x' fails with 'Zero ticket passengers'. Passenger rows must therefore be written
          // first, in the same transaction, which the deferred foreign key on the passenger table
          // permits.
          TriggerUtils.AtLeastOnePassengerBuilder ti_checkAtLeastOnePassenger = new TriggerUtils.AtLeastOnePassengerBuilder();
          ti_checkAtLeastOnePassenger.triggerName("check_at_least_one_passenger_ticket");
          ti_checkAtLeastOnePassenger.documentation("Makes sure that every ticket infocard has at least one passenger.");
          // An UPDATE of any column of ticket_infocard also runs the check, so such an update
          // fails for an infocard that has no passenger rows.
          ti_checkAtLeastOnePassenger.errorMessage("Zero ticket passengers");
          ti_checkAtLeastOnePassenger.mainTableName("ticket_infocard");
          ti_checkAtLeastOnePassenger.passengerTableName("passenger_on_ticket_infocard");
          // The trigger sits on the main table, so NEW refers to a ticket_infocard row.
          // mainIdColumnName must be a ticket_infocard column, and passengerIdColumnName must be a
          // column of the passenger table. Swapping the two would make NEW refer to a column that
          // ticket_infocard does not have.
          ti_checkAtLeastOnePassenger.mainIdColumnName("Id");
          ti_checkAtLeastOnePassenger.passengerIdColumnName("TicketInfocard");
          queryList.addAll(ti_checkAtLeastOnePassenger.getTriggers());

          // Sections follow the same rank rule as passengers. For each infocard, the section ranks
          // must run 0 to n-1 and be inserted in rank order.
          TriggerUtils.NoHolesInRanksBuilder st_noRankHoles = new TriggerUtils.NoHolesInRanksBuilder();
          st_noRankHoles.triggerName("no_rank_holes_in_sections_ticket");
          st_noRankHoles.documentation("Makes sure that there are no holes in ticket sections' ranks (for example 0, 1, 3, 4).");
          st_noRankHoles.errorMessage("Hole in ticket section ranks");
          st_noRankHoles.tableName("section_on_ticket_infocard");
          st_noRankHoles.rankColumnName("Rank");
          st_noRankHoles.idColumnName("TicketInfocard");
          queryList.addAll(st_noRankHoles.getTriggers());

          // Scopes get the same rank rule through a separate builder instance, so no values carry
          // over from the section builder.
          TriggerUtils.NoHolesInRanksBuilder red_noRankHoles = new TriggerUtils.NoHolesInRanksBuilder();
          red_noRankHoles.triggerName("no_rank_holes_in_scopes_ticket");
          red_noRankHoles.documentation("Makes sure that there are no holes in ticket scopes' ranks (for example 0, 1, 3, 4).");
          red_noRankHoles.errorMessage("Hole in ticket scope ranks");
          red_noRankHoles.tableName("scope_on_ticket_infocard");
          red_noRankHoles.rankColumnName("Rank");
          red_noRankHoles.idColumnName("TicketInfocard");
          queryList.addAll(red_noRankHoles.getTriggers());

          // The copy keeps the insertion order, tables first and then triggers, and gives callers
          // a list they cannot modify.
          return ImmutableList.copyOf(queryList);
     }
}
