/*
 * Carries a motorbike's code, plate, description and dimensions, each filled by Gson from its
 * @SerializedName key. Absent keys leave strings null and numbers at 0. Only the code and plate
 * number have getters.
 */
package at.talrerix.ts.api.core.model.traveler;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MotorbikeDetails
{
	@SerializedName("code")
	public String mCode;

	@SerializedName("epaVehicleType")
	public String mEpaVehicleType;

	@SerializedName("licensePlateNumber")
	public String mLicensePlateNumber;

	@SerializedName("description")
	public String mDescription;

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
}
