/*
 * Describes a trailer as Gson maps it from JSON. Because trailerCategory is a boxed Integer, a
 * missing key leaves it null, while the int epaCategory falls back to 0.
 */
package at.talrerix.ts.api.core.model.traveler;

import com.google.gson.annotations.SerializedName;

public class TrailerDetails
{
	@SerializedName("height")
	public float mHeight;

	@SerializedName("length")
	public float mLength;

	@SerializedName("width")
	public float mWidth;

	@SerializedName("licensePlateNumber")
	public String mLicensePlateNumber;

	@SerializedName("coverType")
	public String mCoverType;

	@SerializedName("epaCategory")
	public int mEpaCategory;

	@SerializedName("trailerCategory")
	public Integer mTrailerCategory;

	public String getLicensePlateNumber()
	{
		return mLicensePlateNumber;
	}
}
