/*
 * Holds one timetable connection with its travel action and a few UI flags, and builds the
 * HTML-formatted station and journey lines shown for it. Whether a price is loaded is decided from
 * the local flag or from the per-connection price kept in ConnectionUiData. The state can cross
 * process or activity boundaries as a Parcelable: the connection travels as a Gson JSON string,
 * followed by the three flags as bytes. Instances are made with the no-argument constructor, the
 * Builder, or from a Parcel.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import org.joda.time.Duration;

@SuppressWarnings("deprecation")
public class ConnectionState implements Displayable, Parcelable {

	public static final String TAG = ConnectionState.class.getSimpleName();


	/**
	 * Wording keys for the "from", "to" and change labels; the label text comes from Wording at
	 * call time, not from these strings.
	 */
	public static final transient String TIMETABLE_CONNECTION_FROM = "#timetable.connection.from";
	public static final transient String TIMETABLE_CONNECTION_TO = "#timetable.connection.to";
	public static final transient String TIMETABLE_CONNECTION_SWITCH_KEY = "#timetable.connection.switch";

	public Connection connection;
	/**
	 * Not written to the parcel, so a state restored from a Parcel has this null and
	 * getAdditionalStationInfo then returns null.
	 */
	public TravelAction travelAction;
	/**
	 * Only one of two ways isPriceLoaded can become true; a price above -1 in ConnectionUiData
	 * also counts.
	 */
	public boolean priceLoaded = false;
	public boolean needToRedraw = false;
	public boolean isFirstClass;

	public ConnectionState() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes: connection JSON, then priceLoaded,
	 * needToRedraw and isFirstClass, each as a byte where any nonzero value means true.
	 */
	public ConnectionState(Parcel in) {
		this.connection = GsonHelper.getGson().fromJson(in.readString(), Connection.class);
		this.priceLoaded = in.readByte() != 0;
		this.needToRedraw = in.readByte() != 0;
		this.isFirstClass = in.readByte() != 0;
	}

	/**
	 * Returns null when connection or travelAction is missing; otherwise builds up to two lines, a
	 * bold origin name and a bold destination name, and parses them as HTML.
	 */
	public Spanned getAdditionalStationInfo() {
		if (connection == null) {
			L.error(TAG, "getAdditionalStationInfo", "CONNECTION should be not NULL, CHECK IT");
			return null;
		}
		if (travelAction == null) {
			return null;
		}

		String txt = "";
		// A null flag counts as true, so a station without this flag is always shown; only an
		// explicit false hides it.
		if (connection.getFrom().getShowAsResolvedMetaStation() == null ||
				connection.getFrom().getShowAsResolvedMetaStation()) {
			txt = Wording.getString(TIMETABLE_CONNECTION_FROM) + " <b>" + connection.getFrom().getName() + "</b>";
		}

		if (connection.getTo().getShowAsResolvedMetaStation() == null ||
				connection.getTo().getShowAsResolvedMetaStation()) {
			// The break goes in only when the origin line exists, so a destination line on its own
			// has no leading break; if both stations are hidden the HTML is empty.
			if (txt.trim().length() > 0) {
				txt += "<br/>";
			}
			txt += Wording.getString(TIMETABLE_CONNECTION_TO) + " <b>" +
					connection.getTo().getName() + "</b>";
		}

		return HtmlUtils.fromHtml(txt);
	}

	/**
	 * Formats the connection duration and, when there are changes, appends their count. For
	 * example, two switches give "<duration>, <br/>2 &times; <switch label>".
	 */
	public Spanned getAdditionalJourneyInfo() {
		if (connection == null) {
			L.error(TAG, "getAdditionalJourneyInfo", "CONNECTION should be not NULL, CHECK IT");
			return null;
		}
		String info = "";

		Duration duration = Duration.millis(connection.getDuration());
		String switches = "";
		// A null or zero switch count leaves switches empty, so the result is the duration alone.
		if (connection.getSwitches() != null && connection.getSwitches() > 0) {
			switches = Utils.formatString("<br/>%d &times; " + Wording.getString(TIMETABLE_CONNECTION_SWITCH_KEY),
					connection.getSwitches());
		}

		info += DateUtils.getFormattedDuration(duration, false, false);
		L.info("CONNECTION", "info text " + info);
		info += switches.trim().length() > 0 ? ", " + switches : "";

		return HtmlUtils.fromHtml(info);
	}

	public void setPriceLoaded(boolean isLoaded) {
		priceLoaded = isLoaded;
	}

	/**
	 * Needs a connection; then true if the flag is set or the stored price is not null and above
	 * the -1 default that ConnectionUiData starts with, so a stored price of 0.0 also counts as
	 * loaded.
	 */
	public boolean isPriceLoaded() {
		return connection != null
				&& (priceLoaded || (ConnectionUiData.getPrice(connection) != null && ConnectionUiData
				.getPrice(connection) > -1));
	}

	public Connection getConnection() {
		return connection;
	}

	public Animation getLoadingAnimation() {
		// Loads a new rotation Animation on each call, using the current activity context held by
		// AppManager.
		return AnimationUtils.loadAnimation(AppManager.getActivityContext(), R.anim.rotation);
	}

	public void setNeedToRedraw(boolean needToRedraw) {
		this.needToRedraw = needToRedraw;
	}

	public void setIsFirstClass(boolean isFirstClass) {
		this.isFirstClass = isFirstClass;
	}

	public boolean isFirstClass() {
		return isFirstClass;
	}


	@Override
	public String toString() {
		return "ConnectionState{" +
				"connection=" + connection +
				", priceLoaded=" + priceLoaded +
				", needToRedraw=" + needToRedraw +
				", isFirstClass=" + isFirstClass +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here and the read order in the Parcel constructor must stay identical,
		// or the flags are read into the wrong fields.
		dest.writeString(GsonHelper.getGson().toJson(this.connection));
		dest.writeByte(this.priceLoaded ? (byte) 1 : (byte) 0);
		dest.writeByte(this.needToRedraw ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isFirstClass ? (byte) 1 : (byte) 0);
	}

	public static final Parcelable.Creator<ConnectionState> CREATOR = new Parcelable.Creator<ConnectionState>() {
		public ConnectionState createFromParcel(Parcel source) {
			return new ConnectionState(source);
		}

		public ConnectionState[] newArray(int size) {
			return new ConnectionState[size];
		}
	};


	/**
	 * Sets only the connection and travel action; all flags of the built state keep their defaults
	 * (false).
	 */
	public static final class Builder {

		public Connection connection;
		public TravelAction travelAction;

		public Builder connection(final Connection connection) {
			this.connection = connection;
			return this;
		}

		public Builder tavelAction(final TravelAction travelAction) {
			this.travelAction = travelAction;
			return this;
		}

		public ConnectionState build() {
			final ConnectionState connectionState = new ConnectionState();

			connectionState.connection = connection;
			connectionState.travelAction = travelAction;

			return connectionState;

		}
	}

}
