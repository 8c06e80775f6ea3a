/*
 * Models a car as a Vehicle with model and type names, a year of manufacturing and three optional
 * attachments: a rear rack, a roof rack and a textile roof. Each attachment is its own nested
 * Parcelable holding a code, a presence flag and its own measures. writeToParcel writes the
 * Vehicle part first, then the car fields in a fixed order, nesting each attachment with
 * writeParcelable. The Parcel constructor reads them back in that same order. The copy constructor
 * shares the attachment objects, so changing a rack on a copy also changes it on the original.
 */
package at.talrerix.ts.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;

import at.talrerix.ts.wording.Wording;

public class Car extends Vehicle {
    public String mModelGroupName;

    public String mModelName;

    /**
     * The attachments may be null; Parcel.writeParcelable and readParcelable carry a null through
     * on both sides.
     */
    public RearRack mRearRack;

    public RoofRack mRoofRack;

    public TextileRoof mTextileRoof;

    public String mTypeCode;

    public String mTypeName;

    /**
     * Stays 0 when never set, since it is a plain int with no default assigned.
     */
    public int mYearOfManufacturing;

    public String getModelGroupName() {
        return mModelGroupName;
    }

    public void setModelGroupName(String aVehicleName) {
        mModelGroupName = aVehicleName;
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String aModelName) {
        mModelName = aModelName;
    }

    public RearRack getRearRack() {
        return mRearRack;
    }

    public void setRearRack(RearRack aRearRack) {
        mRearRack = aRearRack;
    }

    public RoofRack getRoofRack() {
        return mRoofRack;
    }

    public void setRoofRack(RoofRack aRoofRack) {
        mRoofRack = aRoofRack;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public void setTypeCode(String aTypeCode) {
        mTypeCode = aTypeCode;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String aTypeName) {
        mTypeName = aTypeName;
    }

    public int getYearOfManufacturing() {
        return mYearOfManufacturing;
    }

    public void setYearOfManufacturing(int aYearOfManufacturing) {
        mYearOfManufacturing = aYearOfManufacturing;
    }

    public TextileRoof getTextileRoof() {
        return mTextileRoof;
    }

    public void setTextileRoof(TextileRoof aTextileRoof) {
        mTextileRoof = aTextileRoof;
    }

    public Car() {
    }

    /**
     * Copies the scalar fields by value, but the three attachment objects are shared by reference,
     * not duplicated.
     */
    public Car(Car aParcelable) {
        super(aParcelable);

        mModelGroupName = aParcelable.mModelGroupName;
        mModelName = aParcelable.mModelName;
        mRearRack = aParcelable.mRearRack;
        mRoofRack = aParcelable.mRoofRack;
        mTextileRoof = aParcelable.mTextileRoof;
        mTypeCode = aParcelable.mTypeCode;
        mTypeName = aParcelable.mTypeName;
        mYearOfManufacturing = aParcelable.mYearOfManufacturing;
    }

    @Override
    public String getTitle() {
        return Wording.getString("#travelers.type.car");
    }

    @Override
    public String getApiType() {
        return "CAR";
    }

    /**
     * Nothing in this parcel is a file descriptor, so the contents flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match Car(Parcel) field for field. The incoming flags pass unchanged to the
     * nested attachments.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mModelGroupName);
        dest.writeString(mModelName);
        dest.writeParcelable(mRearRack, flags);
        dest.writeParcelable(mRoofRack, flags);
        dest.writeParcelable(mTextileRoof, flags);
        dest.writeString(mTypeCode);
        dest.writeString(mTypeName);
        dest.writeInt(mYearOfManufacturing);
    }

    /**
     * Rear carrier with a code, a height increase, a presence flag and a number of bikes. Its
     * Parcel constructor reads the fields in the same order writeToParcel writes them: string,
     * float, presence byte, int.
     */
    public static class RearRack implements Parcelable {
        public String mCode;
        public float mHeightIncrease;
        public boolean mIsPresent;
        public int mNumberOfBikes;

        public RearRack() {
        }

        public RearRack(Parcel in) {
            mCode = in.readString();
            mHeightIncrease = in.readFloat();
            // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
            mIsPresent = in.readByte() != 0;
            mNumberOfBikes = in.readInt();
        }

        public static final Creator<RearRack> CREATOR = new Creator<RearRack>() {
            @Override
            public RearRack createFromParcel(Parcel in) {
                return new RearRack(in);
            }

            @Override
            public RearRack[] newArray(int size) {
                return new RearRack[size];
            }
        };

        public String getCode() {
            return mCode;
        }

        public float getHeightIncrease() {
            return mHeightIncrease;
        }

        public boolean isPresent() {
            return mIsPresent;
        }

        public int getNumberOfBikes() {
            return mNumberOfBikes;
        }

        public void setHeightIncrease(float aHeightIncrease) {
            mHeightIncrease = aHeightIncrease;
        }

        public void setPresent(boolean present) {
            mIsPresent = present;
        }

        public void setNumberOfBikes(int aNumberOfBikes) {
            mNumberOfBikes = aNumberOfBikes;
        }

        public void setCode(String aCode) {
            mCode = aCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCode);
            dest.writeFloat(mHeightIncrease);
            dest.writeByte((byte) (mIsPresent ? 1 : 0));
            dest.writeInt(mNumberOfBikes);
        }
    }

    /**
     * Same layout as RearRack, except that mHeight and an int mType take the place of the height
     * increase and the bike count. mType is stored as a raw int with no meaning assigned in this
     * class.
     */
    public static class RoofRack implements Parcelable {
        public String mCode;
        public float mHeight;
        public boolean mIsPresent;
        public int mType;

        public RoofRack() {
        }

        public RoofRack(Parcel in) {
            mCode = in.readString();
            mHeight = in.readFloat();
            // Any nonzero byte reads as true, matching the 1 or 0 written below.
            mIsPresent = in.readByte() != 0;
            mType = in.readInt();
        }

        public static final Creator<RoofRack> CREATOR = new Creator<RoofRack>() {
            @Override
            public RoofRack createFromParcel(Parcel in) {
                return new RoofRack(in);
            }

            @Override
            public RoofRack[] newArray(int size) {
                return new RoofRack[size];
            }
        };

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            this.mType = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCode);
            dest.writeFloat(mHeight);
            dest.writeByte((byte) (mIsPresent ? 1 : 0));
            dest.writeInt(mType);
        }

        public String getCode() {
            return mCode;
        }

        public float getHeight() {
            return mHeight;
        }

        public boolean isPresent() {
            return mIsPresent;
        }

        public void setPresent(boolean present) {
            this.mIsPresent = present;
        }

        public void setHeight(float aHeight) {
            mHeight = aHeight;
        }

        public void setCode(String aCode) {
            mCode = aCode;
        }
    }

    /**
     * Holds only a code and a presence flag, parceled in that order.
     */
    public static class TextileRoof implements Parcelable {

        public String mCode;

        public boolean mIsPresent;

        public TextileRoof() {

        }

        public TextileRoof(Parcel in) {
            mCode = in.readString();
            // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
            mIsPresent = in.readByte() != 0;
        }

        public static final Creator<TextileRoof> CREATOR = new Creator<TextileRoof>() {
            @Override
            public TextileRoof createFromParcel(Parcel in) {
                return new TextileRoof(in);
            }

            @Override
            public TextileRoof[] newArray(int size) {
                return new TextileRoof[size];
            }
        };

        public String getCode() {
            return mCode;
        }

        public boolean isPresent() {
            return mIsPresent;
        }

        public void setCode(String aCode) {
            mCode = aCode;
        }

        public void setPresent(boolean isPresent) {
            mIsPresent = isPresent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCode);
            dest.writeByte((byte) (mIsPresent ? 1 : 0));
        }
    }

    /**
     * Reads in the exact order writeToParcel writes. Each attachment's own class loader is passed
     * so that its CREATOR can be found.
     */
    public Car(Parcel in) {
        super(in);
        mModelGroupName = in.readString();
        mModelName = in.readString();
        mRearRack = in.readParcelable(RearRack.class.getClassLoader());
        mRoofRack = in.readParcelable(RoofRack.class.getClassLoader());
        mTextileRoof = in.readParcelable(TextileRoof.class.getClassLoader());
        mTypeCode = in.readString();
        mTypeName = in.readString();
        mYearOfManufacturing = in.readInt();
    }

    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };
}
