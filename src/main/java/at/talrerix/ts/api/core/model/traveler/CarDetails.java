/*
 * Holds a car's description as Gson reads it from JSON: scalar fields for identity, dimensions and
 * category, plus nested objects for the roof rack, rear rack and textile roof. Each field is
 * matched to its JSON key through @SerializedName. Keys missing from the input leave the field at
 * its Java default (null, 0 or false). Only three getters exist, so the remaining data is read
 * through the public fields.
 */
package at.talrerix.ts.api.core.model.traveler;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarDetails
{
	/**
	 * Current roof rack types.
	 */
	@SuppressWarnings("unused")
	public static class RoofRack
	{
		/**
		 * The codes are plain ints; 41 and 42 sit next to the general box carrier code 40. Because
		 * mType is an int, Gson will store any number found under "type", not only these.
		 */
		public static final int TYPE_ROOF_RAILING = 10;
		public static final int TYPE_CARRIER_FOR_LUGGAGE = 20;
		public static final int TYPE_CARRIER_FOR_SKI = 30;
		public static final int TYPE_CARRIER_FOR_BOXES = 40;
		public static final int TYPE_CARRIER_FOR_ONE_BOX = 41;
		public static final int TYPE_CARRIER_FOR_TWO_BOXES = 42;
		public static final int TYPE_CARRIER_FOR_BICYCLES = 50;
		public static final int TYPE_OTHER = 60;


		@SerializedName("code")
		public String mCode;

		@SerializedName("isPresent")
		public boolean mIsPresent;

		@SerializedName("type")
		public int mType;

		@SerializedName("height")
		public float mHeight;
	}


	/**
	 * The technical specifications for a bike rack attached to the rear of a vehicle.
	 */
	@SuppressWarnings("unused")
	public static class RearRack implements Serializable
	{
		@SerializedName("code")
		public String mCode;

		@SerializedName("isPresent")
		public boolean mIsPresent;

		@SerializedName("heightIncrease")
		public float mHeightIncrease;

		@SerializedName("numberOfBikes")
		public int mNumberOfBikes;
	}


	@SuppressWarnings("unused")
	public static class TextileRoof
	{
		@SerializedName("code")
		public String mCode;

		@SerializedName("isPresent")
		public boolean mIsPresent;
	}


	@SerializedName("licensePlateNumber")
	public String mLicensePlateNumber;

	@SerializedName("makeName")
	public String mMakeName;

	@SerializedName("modelGroupName")
	public String mModelGroupName;

	@SerializedName("typeName")
	public String mTypeName;

	@SerializedName("typeCode")
	public String mTypeCode;

	@SerializedName("modelName")
	public String mModelName;

	@SerializedName("year")
	public int year;

	/**
	 * Nested objects stay null when their key is absent, so check mRearRack, mRoofRack and
	 * mTextileRoof before reading from them.
	 */
	@SerializedName("readRack")
	public RearRack mRearRack;

	@SerializedName("roofRack")
	public RoofRack mRoofRack;

	@SerializedName("textileRoof")
	public TextileRoof mTextileRoof;

	/**
	 * A missing dimension reads as 0, so it cannot be told apart from a real zero.
	 */
	@SerializedName("height")
	public float mHeight;

	@SerializedName("width")
	public float mWidth;

	@SerializedName("length")
	public float mLength;

	@SerializedName("epaCategory")
	public int mEpaCategory;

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
