/*
 * Builds the ordered SQL statements for the RTA infocard schema: the rta_infocard table, three
 * child tables for connections, stations and passengers keyed by RtaInfocard, and the triggers
 * produced by four TriggerUtils builders. Each builder is configured through setter calls with a
 * trigger name, documentation text, an error message and table and column names, and its
 * getTriggers() output is appended in turn. Compared with the RF schema, it adds a connection
 * table and a second rank builder for it. Its main table holds display flags and weekdays instead
 * of arrival and departure times.
 */
package at.talrerix.ts.infocards.internal.database.schema;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RtaInfocardSchema {
    /**
     * Each call assembles a new list from constant statements plus whatever the TriggerUtils
     * builders return.
     */
    public static ImmutableList<String> getSchemaQueries() {
        List<String> queries = new ArrayList<>();

        // ShowDuration, ShowOnlyNearby and EnableTwoClickBuy are NOT NULL with a 0/1 CHECK, so
        // they act as booleans. The weekday columns are declared nullable, but the table-level
        // CHECK demands every one be non-NULL and 0 or 1: a row with WeekdaySunday NULL makes IS
        // NOT NULL false, which makes the whole AND false, and the insert fails.
        // ConnectionUpdateTimestamp and IsReversed carry no constraint. All child foreign keys are
        // deferred until commit and cascade on delete and update of rta_infocard.Id.
        queries.addAll(Arrays.asList(

                "CREATE TABLE rta_infocard(\n    Id TEXT PRIMARY KEY,\n    FilterJson TEXT NOT NULL,\n    ViasJson TEXT,\n    EntryPointID TEXT,\n    ShowDuration INTEGER NOT NULL CONSTRAINT CK_Boolean_ShowDuration CHECK(ShowDuration = 0 OR ShowDuration = 1),\n    ShowOnlyNearby INTEGER NOT NULL CONSTRAINT CK_Boolean_ShowOnlyNearby CHECK(ShowOnlyNearby = 0 OR ShowOnlyNearby = 1),\n    WeekdayMonday INTEGER,\n    WeekdayTuesday INTEGER,\n    WeekdayWednesday INTEGER,\n    WeekdayThursday INTEGER,\n    WeekdayFriday INTEGER,\n    WeekdaySaturday INTEGER,\n    WeekdaySunday INTEGER,\n    ConnectionUpdateTimestamp INTEGER,\n    IsReversed INTEGER,\n    EnableTwoClickBuy INTEGER NOT NULL CONSTRAINT CK_Boolean_EnableTwoClickBuy CHECK(EnableTwoClickBuy = 0 OR EnableTwoClickBuy = 1),\n    CONSTRAINT CK_All_weekdays_are_zero_or_one CHECK\n    (\n        WeekdayMonday IS NOT NULL AND (WeekdayMonday = 0 OR WeekdayMonday = 1) AND\n        WeekdayTuesday IS NOT NULL AND (WeekdayTuesday = 0 OR WeekdayTuesday = 1) AND\n        WeekdayWednesday IS NOT NULL AND (WeekdayWednesday = 0 OR WeekdayWednesday = 1) AND\n        WeekdayThursday IS NOT NULL AND (WeekdayThursday = 0 OR WeekdayThursday = 1) AND\n        WeekdayFriday IS NOT NULL AND (WeekdayFriday = 0 OR WeekdayFriday = 1) AND\n        WeekdaySaturday IS NOT NULL AND (WeekdaySaturday = 0 OR WeekdaySaturday = 1) AND\n        WeekdaySunday IS NOT NULL AND (WeekdaySunday = 0 OR WeekdaySunday = 1)\n    )\n)",

                "CREATE TABLE connection_on_rta_infocard(\n    RtaInfocard TEXT REFERENCES rta_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),\n    Json TEXT NOT NULL\n,    PRIMARY KEY(RtaInfocard, Rank)\n)",

                "CREATE TABLE station_on_rta_infocard(\n -------------------------------------------------------------------------\n -- Departure and arrival stations on RTA infocards. Every RTA infocard has\n -- exactly two related records in this table. One has FromOrTo set to 0,\n -- representing the departure station; the other has FromOrTo set to 1, \n -- representing the arrival station.\n -- \n -- Note that the three other infocard types also have tables representing\n -- their departure and arrival stations.\n\n    RtaInfocard TEXT REFERENCES rta_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FromOrTo INTEGER CONSTRAINT CK_Boolean_From_Or_To CHECK(FromOrTo = 0 OR FromOrTo = 1),\n    Number INTEGER NOT NULL,\n    Name TEXT NOT NULL,\n    Latitude REAL NOT NULL,\n    Longitude REAL NOT NULL,\n    Meta TEXT,\n\n    PRIMARY KEY(RtaInfocard, FromOrTo)\n)",

                "CREATE TABLE passenger_on_rta_infocard(\n -------------------------------------------------------------------------\n -- Passengers on RTA infocards. Every RTA infocard has 1 to n\n -- related records in this table.\n -- \n -- Note that the three other infocard types also have tables representing\n -- their passengers.\n\n    RtaInfocard TEXT REFERENCES rta_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),\n    Json TEXT NOT NULL,\n\n    PRIMARY KEY(RtaInfocard, Rank)\n)"

        ));

        // The station table's primary key (RtaInfocard, FromOrTo), with FromOrTo limited to 0 or
        // 1, already allows at most two rows per card; this builder is pointed at that table and
        // at rta_infocard.Id.
        TriggerUtils.FromAndToStationsExistBuilder fromAndToStationsExistBuilder = new TriggerUtils.FromAndToStationsExistBuilder();
        fromAndToStationsExistBuilder.triggerName("check_from_and_to_stations_rta");
        fromAndToStationsExistBuilder.documentation("Makes sure that every RTA infocard has exactly two stations.");
        fromAndToStationsExistBuilder.errorMessage("Fewer or more than two RTA stations");
        fromAndToStationsExistBuilder.mainTableName("rta_infocard");
        fromAndToStationsExistBuilder.stationTableName("station_on_rta_infocard");
        fromAndToStationsExistBuilder.mainIdColumnName("Id");
        fromAndToStationsExistBuilder.stationIdColumnName("RtaInfocard");
        queries.addAll(fromAndToStationsExistBuilder.getTriggers());

        // Passenger ranks are non-negative by CHECK and unique per card by primary key; this
        // builder is aimed at gaps such as 0, 1, 3 inside one RtaInfocard.
        TriggerUtils.NoHolesInRanksBuilder passengerRanksBuilder = new TriggerUtils.NoHolesInRanksBuilder();
        passengerRanksBuilder.triggerName("no_rank_holes_in_passengers_rta");
        passengerRanksBuilder.documentation("Makes sure that there are no holes in RTA passengers' ranks (for example 0, 1, 3, 4).");
        passengerRanksBuilder.errorMessage("Hole in RTA passenger ranks");
        passengerRanksBuilder.tableName("passenger_on_rta_infocard");
        passengerRanksBuilder.rankColumnName("Rank");
        passengerRanksBuilder.idColumnName("RtaInfocard");
        queries.addAll(passengerRanksBuilder.getTriggers());

        // Only passengers get an at-least-one builder; no statement here requires a card to have
        // any connection rows.
        TriggerUtils.AtLeastOnePassengerBuilder atLeastOnePassengerBuilder = new TriggerUtils.AtLeastOnePassengerBuilder();
        atLeastOnePassengerBuilder.triggerName("check_at_least_one_passenger_rta");
        atLeastOnePassengerBuilder.documentation("Makes sure that every RTA infocard has at least one passenger.");
        atLeastOnePassengerBuilder.errorMessage("Zero RTA passengers");
        atLeastOnePassengerBuilder.mainTableName("rta_infocard");
        atLeastOnePassengerBuilder.passengerTableName("passenger_on_rta_infocard");
        atLeastOnePassengerBuilder.mainIdColumnName("Id");
        atLeastOnePassengerBuilder.passengerIdColumnName("RtaInfocard");
        queries.addAll(atLeastOnePassengerBuilder.getTriggers());

        // Reuses the rank builder on connection_on_rta_infocard, which has the same RtaInfocard
        // and Rank columns as the passenger table. It is given its own trigger name and error
        // message.
        TriggerUtils.NoHolesInRanksBuilder connectionRanksBuilder = new TriggerUtils.NoHolesInRanksBuilder();
        connectionRanksBuilder.triggerName("no_rank_holes_in_connections_rta");
        connectionRanksBuilder.documentation("Makes sure that there are no holes in RTA connections' ranks (for example 0, 1, 3, 4).");
        connectionRanksBuilder.errorMessage("Hole in RTA connection ranks");
        connectionRanksBuilder.tableName("connection_on_rta_infocard");
        connectionRanksBuilder.rankColumnName("Rank");
        connectionRanksBuilder.idColumnName("RtaInfocard");
        queries.addAll(connectionRanksBuilder.getTriggers());

        // Returned as an ImmutableList so callers cannot alter the statement order, in which
        // tables precede the triggers that name them.
        return ImmutableList.copyOf(queries);
    }
}
