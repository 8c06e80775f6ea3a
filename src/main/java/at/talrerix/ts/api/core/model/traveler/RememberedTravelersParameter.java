/*
 * Wraps a passengers value for remembered travelers; instances are made through the nested
 * Builder.
 */
package at.talrerix.ts.api.core.model.traveler;

import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;

import com.google.gson.annotations.JsonAdapter;

@SuppressWarnings("unused")
public final class RememberedTravelersParameter
{
	/**
	 * Gson passes this field to RawJsonTypeAdapter instead of using its default string handling.
	 */
	@JsonAdapter(RawJsonTypeAdapter.class)
	public String passengers;

	@Override
	public String toString()
	{
		return "RememberedTravelersParameter{"
				+ "passengers=" + passengers
				+ "}";
	}


	public String getPassengers()
	{
		return passengers;
	}


	public static final class Builder
	{
		public String passengers;


		public Builder travelers(String passengers)
		{
			this.passengers = passengers;
			return this;
		}


		public RememberedTravelersParameter build()
		{
			final RememberedTravelersParameter instance = new RememberedTravelersParameter();
			// Copies the builder's current value, so each build() returns a separate instance;
			// passengers stays null if travelers() was never called.
			instance.passengers = this.passengers;
			return instance;
		}
	}
}
