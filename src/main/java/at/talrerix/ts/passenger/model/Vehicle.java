/*
 * Adds driver names, brand, license number, height, length, width and an EPA category to a
 * remembered transport object. Instances are copied field by field or rebuilt from a Parcel. The
 * Parcel constructor reads these fields after the superclass part, in the same order writeToParcel
 * writes them. Unlike the inherited setters, the setters here assign directly and do not call
 * checkIsEditable.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;

/**
 * Transport Object that abstracts any of the vehicles, e.g. car, motorbike and bike.
 */
public abstract class Vehicle extends RememberableTransportObject {
    public String mFirstNameOfDriver;
    public String mLastNameOfDriver;
    public String mBrand;
    public String mLicenseNumber;
    /**
     * The height of the vehicle.
     */
    public float mHeight;
    /**
     * The length of the vehicle.
     */
    public float mLength;
    /**
     * The width of the vehicle.
     */
    public float mWidth;
    /**
     * The EPA-Category of the vehicle class.
     */
    public int mEpaCategory;


    public Vehicle() {
        super();
    }

    /**
     * Strings are immutable, so sharing them keeps the copy independent, and numbers are copied by
     * value.
     */
    public Vehicle(Vehicle value) {
        super(value);
        this.mFirstNameOfDriver = value.mFirstNameOfDriver;
        this.mLastNameOfDriver = value.mLastNameOfDriver;
        this.mBrand = value.mBrand;
        this.mLicenseNumber = value.mLicenseNumber;
        this.mHeight = value.mHeight;
        this.mLength = value.mLength;
        this.mWidth = value.mWidth;
        this.mEpaCategory = value.mEpaCategory;
    }

    /**
     * @return the EPA-Category
     */
    public int getEpaCategory() {
        return mEpaCategory;
    }

    public void setEpaCategory(final int epaCategory) {
        this.mEpaCategory = epaCategory;
    }

    /**
     * @return the length
     */
    public float getLength() {
        return mLength;
    }

    /**
     * Sets the length
     */
    public void setLength(final float length) {
        this.mLength = length;
    }

    /**
     * @return the width
     */
    public float getWidth() {
        return mWidth;
    }

    /**
     * Sets the width
     */
    public void setWidth(final float width) {
        this.mWidth = width;
    }

    /**
     * @return the license number
     */
    public String getLicenseNumber() {
        return mLicenseNumber;
    }

    public void setLicenseNumber(final String licenseNumber) {
        this.mLicenseNumber = licenseNumber;
    }

    /**
     * @return the height
     */
    public float getHeight() {
        return mHeight;
    }

    /**
     * Sets the height
     */
    public void setHeight(final float height) {
        this.mHeight = height;
    }

    /**
     * @return the brand of the vehicle
     */
    public String getBrand() {
        return mBrand;
    }

    public void setBrand(final String brand) {
        this.mBrand = brand;
    }

    public String getLastNameOfDriver() {
        return mLastNameOfDriver;
    }

    public void setLastNameOfDriver(final String lastNameOfDriver) {
        this.mLastNameOfDriver = lastNameOfDriver;
    }

    public String getFirstNameOfDriver() {
        return mFirstNameOfDriver;
    }

    public void setFirstNameOfDriver(final String firstNameOfDriver) {
        this.mFirstNameOfDriver = firstNameOfDriver;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part comes first, then the eight fields in the order the Parcel
        // constructor below reads them; a new field has to go at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(mFirstNameOfDriver);
        dest.writeString(mLastNameOfDriver);
        dest.writeString(mBrand);
        dest.writeString(mLicenseNumber);
        dest.writeFloat(mHeight);
        dest.writeFloat(mLength);
        dest.writeFloat(mWidth);
        dest.writeInt(mEpaCategory);
    }

    /**
     * Reads the strings, then the floats, then the int, mirroring writeToParcel; a null string
     * written there is read back as null.
     */
    public Vehicle(Parcel src) {
        super(src);
        mFirstNameOfDriver = src.readString();
        mLastNameOfDriver = src.readString();
        mBrand = src.readString();
        mLicenseNumber = src.readString();
        mHeight = src.readFloat();
        mLength = src.readFloat();
        mWidth = src.readFloat();
        mEpaCategory = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
