/*
 * Carries the JSON message list and optional from/to strings between activities as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same three-string order.
 */
package at.talrerix.ts.him.info

import android.os.Parcel
import android.os.Parcelable

data class HimInfoDetailsParcelable(
        val himInfoList: String,
        val from: String?,
        val to: String?
) : Parcelable {

    /**
     * !! throws if the first string is null, which writeToParcel never writes.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(himInfoList)
        parcel.writeString(from)
        parcel.writeString(to)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HimInfoDetailsParcelable> {
        override fun createFromParcel(parcel: Parcel): HimInfoDetailsParcelable {
            return HimInfoDetailsParcelable(parcel)
        }

        override fun newArray(size: Int): Array<HimInfoDetailsParcelable?> {
            return arrayOfNulls(size)
        }
    }

}
