/*
 * Maps a device ticket between the API DeviceTicket class, a row of the DEVICE_TICKET table, and
 * the SQL used to read, write and delete it. An instance is immutable and can be built from either
 * a query row or a DeviceTicket; toDeviceTicket converts back. save upserts by ticketId: it checks
 * exists and then runs either the INSERT or the UPDATE with the same sixteen column values.
 * selectWithWhereClause loads several rows as instances, and delete removes by ticketId. All
 * database access goes through the Database helper's execute and select calls.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.db.QueryResultRow;
import at.talrerix.ts.db.QueryResultTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public final class DeviceTicketDatabaseTable {
	/**
	 * Ends in a space so that selectWithWhereClause can append its clause directly.
	 */
	public static final String SQL_SELECT = "SELECT acquisitionCount, aztecCode, deviceTicket, fromStation, generatedAt, orderBookingCode, orderId, position, signature, ticket, ticketDataBookingCode, ticketId, toStation, validFrom, validTo, co2Saving FROM DEVICE_TICKET ";
	/**
	 * The alias Count is the key that exists reads from the first result row.
	 */
	public static final String SQL_EXISTS = "SELECT COUNT(*) As Count FROM DEVICE_TICKET WHERE ticketId = ?";
	public static final String SQL_INSERT = "INSERT INTO DEVICE_TICKET (acquisitionCount, aztecCode, deviceTicket, fromStation, generatedAt, orderBookingCode, orderId, position, signature, ticket, ticketDataBookingCode, ticketId, toStation, validFrom, validTo, co2Saving) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Has seventeen placeholders: the sixteen column values in SQL_INSERT order, then the ticketId
	 * for the WHERE clause.
	 */
	public static final String SQL_REPLACE = "UPDATE DEVICE_TICKET SET acquisitionCount = ?, aztecCode = ?, deviceTicket = ?, fromStation = ?, generatedAt = ?, orderBookingCode = ?, orderId = ?, position = ?, signature = ?, ticket = ?, ticketDataBookingCode = ?, ticketId = ?, toStation = ?, validFrom = ?, validTo = ?, co2Saving = ? WHERE ticketId = ?";

	public static final String TAG = "DeviceTicketDatabaseTable";
	public static final boolean VERBOSE_LOGS = false;
	public final String orderId;
	public final String ticketId;
	public final String ticket;
	public final String aztecCode;
	public final String deviceTicket;
	public final String generatedAt;
	public final String signature;
	public final String orderBookingCode;
	public final int acquisitionCount;
	public final String validFrom;
	public final String validTo;
	public final String ticketDataBookingCode;
	public final Integer position;
	public final String fromStation;
	public final String toStation;
	public final Double co2Saving;

	@Override
	public String toString() {
		return "DeviceTicketDatabaseTable{" +
				"orderId='" + orderId + '\'' +
				", ticketId='" + ticketId + '\'' +
				", ticket='" + ticket + '\'' +
				", aztecCode='" + aztecCode + '\'' +
				", deviceTicket='" + deviceTicket + '\'' +
				", generatedAt='" + generatedAt + '\'' +
				", signature='" + signature + '\'' +
				", orderBookingCode='" + orderBookingCode + '\'' +
				", acquisitionCount=" + acquisitionCount +
				", validFrom='" + validFrom + '\'' +
				", validTo='" + validTo + '\'' +
				", ticketDataBookingCode='" + ticketDataBookingCode + '\'' +
				", position=" + position +
				", fromStation='" + fromStation + '\'' +
				", toStation='" + toStation + '\'' +
				", co2Saving ='" + co2Saving + '\'' +
				'}';
	}

	// builds an entry from a stored database row
	public DeviceTicketDatabaseTable(final QueryResultRow row) {
		orderId = row.get("orderId");
		ticketId = row.get("ticketId");
		ticket = row.get("ticket");
		aztecCode = row.get("aztecCode");
		deviceTicket = row.get("deviceTicket");
		generatedAt = row.get("generatedAt");
		signature = row.get("signature");
		orderBookingCode = row.get("orderBookingCode");
		// The only numeric column read without a null check; Integer.valueOf throws
		// NumberFormatException if the stored value is null or not an integer.
		acquisitionCount = Integer.valueOf(row.get("acquisitionCount"));
		validFrom = row.get("validFrom");
		validTo = row.get("validTo");
		ticketDataBookingCode = row.get("ticketDataBookingCode");
		// Position and CO2 saving may be stored as NULL and stay null here instead of failing.
		position = row.get("position") == null ? null : Integer.valueOf(row.get("position"));
		fromStation = row.get("fromStation");
		toStation = row.get("toStation");
		co2Saving = row.get("co2Saving") == null ? null : Double.valueOf(row.get("co2Saving"));
	}

	// builds an entry from the API class
	public DeviceTicketDatabaseTable(final DeviceTicket deviceTicket) {
		orderId = deviceTicket.getOrderId();
		ticketId = deviceTicket.getTicketId();
		ticket = deviceTicket.getTicket();
		aztecCode = deviceTicket.getAztecCode();
		// The deviceTicket field holds the device ticket's id, not the DeviceTicket object.
		this.deviceTicket = deviceTicket.getDeviceTicketId();
		generatedAt = deviceTicket.getGeneratedAt();
		signature = deviceTicket.getSignature();
		orderBookingCode = deviceTicket.getOrderBookingCode();
		acquisitionCount = deviceTicket.getAcquisitionsCount();
		validFrom = deviceTicket.getValidFrom();
		validTo = deviceTicket.getValidTo();
		ticketDataBookingCode = deviceTicket.getTicketDataBookingCode();
		position = deviceTicket.getPosition();
		fromStation = deviceTicket.getFrom();
		toStation = deviceTicket.getTo();
		co2Saving = deviceTicket.getCo2Saving();
	}

	public DeviceTicket toDeviceTicket() {
		// Arguments are passed in the order of the DeviceTicket constructor, which differs from
		// the column order used in save.
		return new DeviceTicket(orderId, ticketId, ticket, aztecCode, deviceTicket, generatedAt, signature, orderBookingCode, acquisitionCount, validFrom, validTo, ticketDataBookingCode, position, fromStation, toStation, co2Saving);
	}

	public void save() {
		// Values go in the exact column order of SQL_INSERT and SQL_REPLACE; a mutable ArrayList
		// is needed because the update path appends one more argument.
		final List<String> arguments = new ArrayList<>(Arrays.asList(
			String.valueOf(acquisitionCount),
			aztecCode,
			deviceTicket,
			fromStation,
			generatedAt,
			orderBookingCode,
			orderId,
			position != null ? String.valueOf(position) : null,
			signature,
			ticket,
			ticketDataBookingCode,
			ticketId,
			toStation,
			validFrom,
			validTo,
			co2Saving != null ? String.valueOf(co2Saving) : null
		));
		// Upsert by ticketId: with no matching row, or with a null ticketId, a new row is
		// inserted; otherwise the existing row is overwritten.
		if (!exists()) {
			Database.execute(SQL_INSERT, arguments);
		} else {
			// Fills the seventeenth placeholder, the WHERE ticketId of SQL_REPLACE.
			arguments.add(ticketId);
			Database.execute(SQL_REPLACE, arguments);
		}
	}

	public final boolean exists() {
		// A null ticketId never matches, so save always inserts in that case.
		if (ticketId == null) {
			return false;
		}
		// Reads the single COUNT row; any count above zero, including duplicates, means the ticket
		// is already stored.
		return Integer.valueOf(Database.select(SQL_EXISTS, Arrays.asList(ticketId)).get(0).get("Count")) > 0;
	}

	public static List<DeviceTicketDatabaseTable> selectWithWhereClause(final String whereClause) {
		// The clause is appended as-is and no arguments are bound, so it must be complete SQL; an
		// empty string selects every row.
		final QueryResultTable rows = Database.select(SQL_SELECT + whereClause, Collections.<String>emptyList());
		List<DeviceTicketDatabaseTable> deviceTicketDatabaseTables = new ArrayList<>();
		for (final QueryResultRow row : rows) {
			deviceTicketDatabaseTables.add(new DeviceTicketDatabaseTable(row));
		}
		return deviceTicketDatabaseTables;
	}

	public void delete() {
		final String sql = "DELETE FROM DEVICE_TICKET WHERE ticketId = ?";
		// Removes every row with this ticketId.
		Database.execute(sql, Arrays.asList(ticketId));
	}
}
