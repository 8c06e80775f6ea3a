/*
 * Builds the ordered list of SQL statements that create the RF infocard schema: a main rf_infocard
 * table, then a station table and a passenger table keyed to it by RfInfocard, followed by trigger
 * statements from three TriggerUtils builders. Each builder gets a trigger name, documentation
 * text, an error message and the table and column names that tie child rows to rf_infocard.Id
 * through setter calls; getTriggers() then supplies its statements. In the result, every CREATE
 * TABLE comes before the triggers that name those tables.
 */
package at.talrerix.ts.infocards.internal.database.schema;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RfInfocardSchema {
    /**
     * A fresh list is built on each call, so repeated calls return equal but separate lists.
     */
    public static ImmutableList<String> getSchemaQueries() {
        List<String> queries = new ArrayList<>();

        // The CHECK pairs make Arrival and Departure mutually exclusive, with one of them
        // required: Arrival 1000 with Departure NULL passes, while both set or both NULL fails.
        // ScrollArrival and ScrollDeparture follow the same rule. Child foreign keys are deferred
        // to commit and cascade deletes and Id updates. The (RfInfocard, FromOrTo) and
        // (RfInfocard, Rank) keys allow one station per side and no repeated passenger rank.
        queries.addAll(Arrays.asList(

                "CREATE TABLE rf_infocard(\n    Id TEXT PRIMARY KEY,\n    FilterJson TEXT NOT NULL,\n    ViasJson TEXT,\n    EntryPointID TEXT,\n    Arrival INTEGER CONSTRAINT CK_Exists_if_Departure_does_not CHECK((Arrival IS NULL AND Departure IS NOT NULL) OR (Departure IS NULL AND Arrival IS NOT NULL)),\n    Departure INTEGER CONSTRAINT CK_Exists_if_Arrival_does_not CHECK((Arrival IS NULL AND Departure IS NOT NULL) OR (Departure IS NULL AND Arrival IS NOT NULL)),\n    ScrollArrival INTEGER CONSTRAINT CK_Exists_if_ScrollDeparture_does_not CHECK((ScrollArrival IS NULL AND ScrollDeparture IS NOT NULL) OR (ScrollDeparture IS NULL AND ScrollArrival IS NOT NULL)),\n    ScrollDeparture INTEGER CONSTRAINT CK_Exists_if_ScrollArrival_does_not CHECK((ScrollArrival IS NULL AND ScrollDeparture IS NOT NULL) OR (ScrollDeparture IS NULL AND ScrollArrival IS NOT NULL))\n)",

                "CREATE TABLE station_on_rf_infocard(\n -------------------------------------------------------------------------\n -- Departure and arrival stations on RF infocards. Every RF infocard has\n -- exactly one related record in this table. Its FromOrTo is either set to 0,\n -- representing the departure station; or its FromOrTo is set to 1, \n -- representing the arrival station.\n -- \n -- Note that the three other infocard types also have tables representing\n -- their departure and arrival stations.\n\n    RfInfocard TEXT REFERENCES rf_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    FromOrTo INTEGER CONSTRAINT CK_Boolean_From_Or_To CHECK(FromOrTo = 0 OR FromOrTo = 1),\n    Number INTEGER NOT NULL,\n    Name TEXT NOT NULL,\n    Latitude REAL NOT NULL,\n    Longitude REAL NOT NULL,\n    Meta TEXT,\n\n    PRIMARY KEY(RfInfocard, FromOrTo)\n)",

                "CREATE TABLE passenger_on_rf_infocard(\n -------------------------------------------------------------------------\n -- Passengers on RF infocards. Every RF infocard has 1 to n\n -- related records in this table.\n -- \n -- Note that the three other infocard types also have tables representing\n -- their passengers.\n\n    RfInfocard TEXT REFERENCES rf_infocard(Id) ON DELETE CASCADE ON UPDATE CASCADE DEFERRABLE INITIALLY DEFERRED,\n    Rank INTEGER CONSTRAINT CK_Positive_Rank CHECK(Rank >= 0),\n    Json TEXT NOT NULL,\n\n    PRIMARY KEY(RfInfocard, Rank)\n)"

        ));

        // Links station_on_rf_infocard.RfInfocard to rf_infocard.Id; the station table's primary
        // key already caps a card at one row with FromOrTo 0 and one with FromOrTo 1.
        TriggerUtils.FromAndToStationsExistBuilder fromAndToStationsExistBuilder = new TriggerUtils.FromAndToStationsExistBuilder();
        fromAndToStationsExistBuilder.triggerName("check_from_and_to_stations_rf");
        fromAndToStationsExistBuilder.documentation("Makes sure that every RF infocard has exactly two stations.");
        fromAndToStationsExistBuilder.errorMessage("Fewer or more than two RF stations");
        fromAndToStationsExistBuilder.mainTableName("rf_infocard");
        fromAndToStationsExistBuilder.stationTableName("station_on_rf_infocard");
        fromAndToStationsExistBuilder.mainIdColumnName("Id");
        fromAndToStationsExistBuilder.stationIdColumnName("RfInfocard");
        queries.addAll(fromAndToStationsExistBuilder.getTriggers());

        // Ranks are kept non-negative by CHECK Rank >= 0 and unique per card by the primary key;
        // this builder is aimed at gaps such as 0, 1, 3 within one RfInfocard group.
        TriggerUtils.NoHolesInRanksBuilder passengerRanksBuilder = new TriggerUtils.NoHolesInRanksBuilder();
        passengerRanksBuilder.triggerName("no_rank_holes_in_passengers_rf");
        passengerRanksBuilder.documentation("Makes sure that there are no holes in RF passengers' ranks (for example 0, 1, 3, 4).");
        passengerRanksBuilder.errorMessage("Hole in RF passenger ranks");
        passengerRanksBuilder.tableName("passenger_on_rf_infocard");
        passengerRanksBuilder.rankColumnName("Rank");
        passengerRanksBuilder.idColumnName("RfInfocard");
        queries.addAll(passengerRanksBuilder.getTriggers());

        // Passenger rows are matched to cards through passenger_on_rf_infocard.RfInfocard and
        // rf_infocard.Id, the same pairing the station builder uses.
        TriggerUtils.AtLeastOnePassengerBuilder atLeastOnePassengerBuilder = new TriggerUtils.AtLeastOnePassengerBuilder();
        atLeastOnePassengerBuilder.triggerName("check_at_least_one_passenger_rf");
        atLeastOnePassengerBuilder.documentation("Makes sure that every RF infocard has at least one passenger.");
        atLeastOnePassengerBuilder.errorMessage("Zero RF passengers");
        atLeastOnePassengerBuilder.mainTableName("rf_infocard");
        atLeastOnePassengerBuilder.passengerTableName("passenger_on_rf_infocard");
        atLeastOnePassengerBuilder.mainIdColumnName("Id");
        atLeastOnePassengerBuilder.passengerIdColumnName("RfInfocard");
        queries.addAll(atLeastOnePassengerBuilder.getTriggers());

        // Copying into an ImmutableList keeps callers from adding to or reordering the statement
        // list.
        return ImmutableList.copyOf(queries);
    }
}
