/*
 * Describes a special vehicle with make, model group, vehicle type, plate and dimensions, each
 * filled by Gson from its @SerializedName key. Absent keys leave strings null and numbers at 0.
 * The four getters return the string fields unchanged.
 */
package at.talrerix.ts.api.core.model.traveler;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SpecialVehicleDetails
{
	@SerializedName("code")
	public String mCode;

	@SerializedName("makeName")
	public String mMakeName;

	@SerializedName("modelGroupName")
	public String mModelGroupName;

	@SerializedName("epaVehicleType")
	public String mEpaVehicleType;

	@SerializedName("licensePlateNumber")
	public String mLicensePlateNumber;

	@SerializedName("length")
	public float mLength;

	@SerializedName("width")
	public float mWidth;

	@SerializedName("height")
	public float mHeight;

	@SerializedName("epaCategory")
	public int mEpaCategory;

	public String getCode()
	{
		return mCode;
	}


	public String getLicensePlateNumber()
	{
		return mLicensePlateNumber;
	}


	public String getMakeName()
	{
		return mMakeName;
	}


	public String getModelGroupName()
	{
		return mModelGroupName;
	}
}
