/*
 * Generates CREATE TRIGGER statements in SQLite syntax, as RAISE(ABORT, ...) shows. The triggers
 * reject writes that break one of three rules: a gap in a per-parent rank sequence, a parent row
 * without passenger rows, or a parent whose station row count is not two. Each rule has a
 * generator for a single operation, an overload that calls it for INSERT and then UPDATE, and a
 * builder whose chained setters fill public fields that getTriggers passes to that overload. Every
 * argument is spliced into the SQL as plain text, so each must be a valid identifier or plain text
 * for its place.
 */
package at.talrerix.ts.infocards.internal.database.schema;

import com.google.common.collect.ImmutableList;

/**
 * Holds only static generators and nested builders, with no state of its own.
 */
public final class TriggerUtils {
     /**
      * Returns one trigger on tableName that fires after operationName. For the new row it counts
      * the rows sharing its idColumnName value, the new row included, and aborts when the new rank
      * is at or above that count. Example: with ranks 0, 1 and 2 stored for one id, updating rank
      * 2 to 5 leaves a count of 3, and 5 >= 3 aborts the update.
      */
     public static String noHolesInRanks(
             String operationName,
             String triggerName,
             String documentation,
             String errorMessage,
             String tableName,
             String rankColumnName,
             String idColumnName) {
          // The trigger name gets '_' plus the operation, so the INSERT and UPDATE variants of one
          // rule get distinct names.
          return "CREATE TRIGGER " + triggerName + "_" + operationName + " AFTER " + operationName + " ON " + tableName + "\n" +
                  "-------------------------------------------------------------------------\n" +
                  "-- " + documentation + "\n" +

                  "--\n" +
                  "    FOR EACH ROW BEGIN \n" +
                  "    SELECT RAISE(ABORT, '" + errorMessage + "') \n" +
                  "    WHERE NEW." + rankColumnName + " >= (SELECT COUNT(*) FROM " + tableName + " WHERE " + idColumnName + " = NEW." + idColumnName + ")\n" +
                  "    ; END;";
     }

     /**
      * Returns the INSERT trigger first and the UPDATE trigger second, both built from the same
      * arguments.
      */
     public static ImmutableList<String> noHolesInRanks(
             String triggerName,
             String documentation,
             String errorMessage,
             String tableName,
             String rankColumnName,
             String idColumnName) {
          return ImmutableList.of(
                  noHolesInRanks("INSERT", triggerName, documentation, errorMessage, tableName, rankColumnName, idColumnName),
                  noHolesInRanks("UPDATE", triggerName, documentation, errorMessage, tableName, rankColumnName, idColumnName)
          );
     }

     /**
      * Holds the six arguments of the list overload. Each setter stores its value as given and
      * returns the same instance for chaining; the fields are public, so they can also be assigned
      * directly.
      */
     public static final class NoHolesInRanksBuilder {
          public String triggerName;
          public String documentation;
          public String errorMessage;
          public String tableName;
          public String rankColumnName;
          public String idColumnName;

          public NoHolesInRanksBuilder triggerName(String triggerName) {
               this.triggerName = triggerName;
               return this;
          }

          public NoHolesInRanksBuilder documentation(String documentation) {
               this.documentation = documentation;
               return this;
          }

          public NoHolesInRanksBuilder errorMessage(String errorMessage) {
               this.errorMessage = errorMessage;
               return this;
          }

          public NoHolesInRanksBuilder tableName(String tableName) {
               this.tableName = tableName;
               return this;
          }

          public NoHolesInRanksBuilder rankColumnName(String rankColumnName) {
               this.rankColumnName = rankColumnName;
               return this;
          }

          public NoHolesInRanksBuilder idColumnName(String idColumnName) {
               this.idColumnName = idColumnName;
               return this;
          }

          /**
           * Each call generates the statements again from the current field values, and an unset
           * field appears in the SQL as the text null.
           */
          public ImmutableList<String> getTriggers() {
               return noHolesInRanks(triggerName, documentation, errorMessage, tableName, rankColumnName, idColumnName);
          }
     }

     /**
      * Returns one trigger on mainTableName that fires after operationName. It aborts when
      * passengerTableName has no row whose passengerIdColumnName equals the new row's
      * mainIdColumnName. Because the check runs after the parent row is written, the passenger
      * rows must already exist by then.
      */
     public static String atLeastOnePassenger(
             String operationName,
             String triggerName,
             String documentation,
             String errorMessage,
             String mainTableName,
             String passengerTableName,
             String mainIdColumnName,
             String passengerIdColumnName) {
          // errorMessage is placed inside a single-quoted SQL literal and documentation goes after
          // '--' on one line, with no escaping in either place.
          return "CREATE TRIGGER " + triggerName + "_" + operationName + " AFTER " + operationName + " ON " + mainTableName + "\n" +
                  "-------------------------------------------------------------------------\n" +
                  "-- " + documentation + "\n" +
                  "--\n" +
                  "    FOR EACH ROW BEGIN \n" +
                  "    SELECT RAISE(ABORT, '" + errorMessage + "') \n" +
                  "    WHERE NOT EXISTS (SELECT * FROM " + passengerTableName + " WHERE " + passengerIdColumnName + " = NEW." + mainIdColumnName + ")\n" +
                  "    ; END;";
     }

     /**
      * Produces the INSERT variant first and the UPDATE variant second.
      */
     public static ImmutableList<String> atLeastOnePassenger(
             String triggerName,
             String documentation,
             String errorMessage,
             String mainTableName,
             String passengerTableName,
             String mainIdColumnName,
             String passengerIdColumnName) {
          return ImmutableList.of(
                  atLeastOnePassenger("INSERT", triggerName, documentation, errorMessage, mainTableName,
                          passengerTableName, mainIdColumnName, passengerIdColumnName),
                  atLeastOnePassenger("UPDATE", triggerName, documentation, errorMessage, mainTableName,
                          passengerTableName, mainIdColumnName, passengerIdColumnName)
          );
     }

     /**
      * Follows the same pattern as NoHolesInRanksBuilder, holding the seven arguments of the
      * passenger overload.
      */
     public static final class AtLeastOnePassengerBuilder {
          public String triggerName;
          public String documentation;
          public String errorMessage;
          public String mainTableName;
          public String passengerTableName;
          public String mainIdColumnName;
          public String passengerIdColumnName;

          public AtLeastOnePassengerBuilder triggerName(String triggerName) {
               this.triggerName = triggerName;
               return this;
          }

          public AtLeastOnePassengerBuilder documentation(String documentation) {
               this.documentation = documentation;
               return this;
          }

          public AtLeastOnePassengerBuilder errorMessage(String errorMessage) {
               this.errorMessage = errorMessage;
               return this;
          }

          public AtLeastOnePassengerBuilder mainTableName(String mainTableName) {
               this.mainTableName = mainTableName;
               return this;
          }

          public AtLeastOnePassengerBuilder passengerTableName(String passengerTableName) {
               this.passengerTableName = passengerTableName;
               return this;
          }

          public AtLeastOnePassengerBuilder mainIdColumnName(String mainIdColumnName) {
               this.mainIdColumnName = mainIdColumnName;
               return this;
          }

          public AtLeastOnePassengerBuilder passengerIdColumnName(String passengerIdColumnName) {
               this.passengerIdColumnName = passengerIdColumnName;
               return this;
          }

          /**
           * Passes the fields in the parameter order of atLeastOnePassenger.
           */
          public ImmutableList<String> getTriggers() {
               return atLeastOnePassenger(triggerName, documentation, errorMessage, mainTableName,
                       passengerTableName, mainIdColumnName, passengerIdColumnName);
          }
     }

     /**
      * Returns one trigger that aborts unless stationTableName holds exactly two rows whose
      * stationIdColumnName equals the new row's mainIdColumnName. A count of one or of three both
      * abort. No timing keyword is written before operationName, so this trigger takes the
      * database's default timing rather than AFTER.
      */
     public static String fromAndTwoStationsExist(
             String operationName, String triggerName, String documentation, String errorMessage,
             String mainTableName, String stationTableName, String mainIdColumnName, String stationIdColumnName) {
          return "CREATE TRIGGER " + triggerName + "_" + operationName + " " + operationName + " ON " + mainTableName + "\n" +
                  "-------------------------------------------------------------------------\n" +
                  "-- " + documentation + "\n" +
                  "--\n" +
                  "    FOR EACH ROW BEGIN \n" +
                  "    SELECT RAISE(ABORT, '" + errorMessage + "') \n" +
                  "    WHERE (SELECT COUNT(*) FROM " + stationTableName + " WHERE " + stationIdColumnName + " = NEW." + mainIdColumnName + ") <> 2 \n" +
                  "    ; END;";
     }


     /**
      * Produces the INSERT variant first and the UPDATE variant second.
      */
     public static ImmutableList<String> fromAndTwoStationsExist(
             String triggerName, String documentation, String errorMessage,
             String mainTableName, String stationTableName, String mainIdColumnName, String stationIdColumnName) {
          return ImmutableList.of(
                  fromAndTwoStationsExist("INSERT", triggerName, documentation, errorMessage,
                          mainTableName, stationTableName, mainIdColumnName, stationIdColumnName),
                  fromAndTwoStationsExist("UPDATE", triggerName, documentation, errorMessage,
                          mainTableName, stationTableName, mainIdColumnName, stationIdColumnName)
          );
     }

     /**
      * Builder for fromAndTwoStationsExist. getTriggers passes its seven fields to that method in
      * its parameter order.
      */
     public static final class FromAndToStationsExistBuilder {
          public String triggerName;
          public String documentation;
          public String errorMessage;
          public String mainTableName;
          public String stationTableName;
          public String mainIdColumnName;
          public String stationIdColumnName;

          public FromAndToStationsExistBuilder triggerName(String triggerName) {
               this.triggerName = triggerName;
               return this;
          }

          public FromAndToStationsExistBuilder documentation(String documentation) {
               this.documentation = documentation;
               return this;
          }

          public FromAndToStationsExistBuilder errorMessage(String errorMessage) {
               this.errorMessage = errorMessage;
               return this;
          }

          public FromAndToStationsExistBuilder mainTableName(String mainTableName) {
               this.mainTableName = mainTableName;
               return this;
          }

          public FromAndToStationsExistBuilder stationTableName(String stationTableName) {
               this.stationTableName = stationTableName;
               return this;
          }

          public FromAndToStationsExistBuilder mainIdColumnName(String mainIdColumnName) {
               this.mainIdColumnName = mainIdColumnName;
               return this;
          }

          public FromAndToStationsExistBuilder stationIdColumnName(String stationIdColumnName) {
               this.stationIdColumnName = stationIdColumnName;
               return this;
          }

          public ImmutableList<String> getTriggers() {
               return fromAndTwoStationsExist(triggerName, documentation, errorMessage, mainTableName,
                       stationTableName, mainIdColumnName, stationIdColumnName);
          }
     }
}
