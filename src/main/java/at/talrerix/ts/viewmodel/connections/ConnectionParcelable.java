/*
 * Carries a Connection through an Android Parcel by converting it to a JSON string with the Gson
 * instance from GsonHelper, and back again. writeToParcel writes exactly one string, and the
 * Parcel constructor, reached through CREATOR, reads exactly one, so both sides must change
 * together.
 */
package at.talrerix.ts.viewmodel.connections;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Connection;

public class ConnectionParcelable implements Parcelable
{
	public Connection connection;

	public ConnectionParcelable(Connection connection)
	{
		this.connection = connection;
	}

	public ConnectionParcelable(Parcel in)
	{
		// The read mirrors writeToParcel, so the resulting Connection is a new object built from
		// JSON, not the instance that was written.
		String jsonConnection = in.readString();
		connection = GsonHelper.getGson().fromJson(jsonConnection, Connection.class);
	}

	public Connection getConnection()
	{
		return connection;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags)
	{
		String jsonConnection = GsonHelper.getGson().toJson(connection);
		dest.writeString(jsonConnection);
	}

	public static final Parcelable.Creator<ConnectionParcelable> CREATOR = new Parcelable.Creator<ConnectionParcelable>()
	{
		@Override
		public ConnectionParcelable createFromParcel(Parcel source)
		{
			return new ConnectionParcelable(source);
		}

		@Override
		public ConnectionParcelable[] newArray(int size)
		{
			return new ConnectionParcelable[size];
		}

	};

}
