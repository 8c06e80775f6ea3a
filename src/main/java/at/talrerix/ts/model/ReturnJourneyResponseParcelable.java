/*
 * Writing and reading must stay symmetric: writeToParcel writes exactly one string, and CREATOR
 * hands the parcel to the Parcel constructor, which reads exactly one string back. Both sides use
 * the same Gson instance from GsonHelper.
 */
package at.talrerix.ts.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.shoppingcart.ReturnJourneyResponse;

/**
 * Parcelable wrapper for {@link ReturnJourneyResponse}, transported as JSON.
 */
public class ReturnJourneyResponseParcelable implements Parcelable
{

	public ReturnJourneyResponse returnJourneyResponse;

	public ReturnJourneyResponseParcelable(ReturnJourneyResponse returnJourneyResponse)
	{
		this.returnJourneyResponse = returnJourneyResponse;
	}

	public ReturnJourneyResponseParcelable(Parcel in)
	{
		// Reads the single string written by writeToParcel; reading anything else first would
		// misalign the parcel.
		returnJourneyResponse = GsonHelper.getGson().fromJson(in.readString(), ReturnJourneyResponse.class);
	}

	public ReturnJourneyResponse getReturnJourneyResponse()
	{
		return returnJourneyResponse;
	}

	@Override
	public int describeContents()
	{
		// The parcel holds only a string and no file descriptors, so no content flags are
		// reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Flags are ignored; the whole response is serialized, and a null response becomes the
		// JSON text "null".
		dest.writeString(GsonHelper.getGson().toJson(returnJourneyResponse));
	}

	public static final Parcelable.Creator<ReturnJourneyResponseParcelable>	CREATOR	= new Parcelable.Creator<ReturnJourneyResponseParcelable>()
	{
																						public ReturnJourneyResponseParcelable createFromParcel(Parcel in)
																						{
																							// Delegates to the Parcel constructor, so the JSON
																							// decoding lives in one place.
																							return new ReturnJourneyResponseParcelable(in);
																						}

																						public ReturnJourneyResponseParcelable[] newArray(int size)
																						{
																							return new ReturnJourneyResponseParcelable[size];
																						}
																					};
}
