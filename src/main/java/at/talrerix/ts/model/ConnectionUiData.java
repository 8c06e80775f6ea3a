/*
 * Keeps UI-side data for connections (special note, HIM infos, infocard offer, reduction scope,
 * offer error flag and price) outside the Connection objects, in a shared static map keyed by
 * connection. Every static accessor takes LOCK, then calls checkArgument, which rejects null and
 * creates a default entry on first use, then reads or writes one field of that entry. Because the
 * map is a WeakHashMap, an entry can disappear once its Connection is no longer strongly
 * referenced elsewhere, and the next access recreates it with defaults.
 */
package at.talrerix.ts.model;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.infocards.InfocardOffer;
import at.talrerix.ts.api.core.model.offers.Offers;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ConnectionUiData {

	public String specialNote;
	public List<HimInfo> himInfoList;
	public InfocardOffer infocardOffer;
	public List<Offers.Scope> reductionScope;
	public boolean offerError;
	public Double price;

	/**
	 * Shared monitor for all reads and writes of INSTANCES, which is not thread-safe on its own.
	 */
	public static final Object LOCK = new Object();

	public static final Map<Connection, ConnectionUiData> INSTANCES = new WeakHashMap<Connection, ConnectionUiData>();

	/**
	 * Throws IllegalArgumentException on null; otherwise adds a default entry if none exists, so
	 * the getters that follow never get null from INSTANCES.get. Not synchronized itself; the
	 * accessors call it inside LOCK.
	 */
	public static void checkArgument(final Connection connection) {
		if (connection == null) {
			throw new IllegalArgumentException("connection must not be null");
		}

		if (!INSTANCES.containsKey(connection)) {
			INSTANCES.put(connection, new ConnectionUiData());
		}

	}

	/**
	 * The constructor must not have an argument as there are other setters available
	 */
	public ConnectionUiData() {
		this.specialNote = null;
		this.himInfoList = null;
		this.infocardOffer = null;
		this.reductionScope = null;
		this.offerError = false;
		// -1 marks "no price yet"; ConnectionState.isPriceLoaded treats only values above -1 as a
		// real price.
		this.price = -1d;
	}

	public static String getSpecialNote(final Connection connection) {

		synchronized (LOCK) {
			checkArgument(connection);
			return INSTANCES.get(connection).specialNote;
		}
	}

	public static void setHimData(final Connection connection, List<HimInfo> himInfoList) {

		synchronized (LOCK) {
			checkArgument(connection);
			INSTANCES.get(connection).himInfoList = himInfoList;
		}
	}

	public static List<HimInfo> getHimData(final Connection connection) {

		synchronized (LOCK) {
			checkArgument(connection);
			return INSTANCES.get(connection).himInfoList;
		}
	}

	public static void setSpecialNote(final Connection connection, final String specialNote) {

		synchronized (LOCK) {
			checkArgument(connection);
			INSTANCES.get(connection).specialNote = specialNote;
		}
	}

	public static Double getPrice(final Connection connection) {

		synchronized (LOCK) {
			checkArgument(connection);
			return INSTANCES.get(connection).price;
		}
	}

	public static void setPrice(final Connection connection, final Double price) {

		synchronized (LOCK) {
			checkArgument(connection);
			INSTANCES.get(connection).price = price;
		}
	}

	public static List<Offers.Scope> getReductionScope(final Connection connection) {

		synchronized (LOCK) {
			checkArgument(connection);
			return INSTANCES.get(connection).reductionScope;
		}
	}

	public static void setReductionScope(final Connection connection, final List<Offers.Scope> reductionScope) {

		synchronized (LOCK) {
			checkArgument(connection);
			INSTANCES.get(connection).reductionScope = reductionScope;
		}
	}

	public static boolean getOfferError(final Connection connection) {

		synchronized (LOCK) {
			checkArgument(connection);
			return INSTANCES.get(connection).offerError;
		}
	}

	public static void setOfferError(final Connection connection, final boolean offerError) {

		synchronized (LOCK) {
			checkArgument(connection);
			INSTANCES.get(connection).offerError = offerError;
		}
	}

}
