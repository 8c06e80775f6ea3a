/*
 * Pairs a Filter with a flag telling whether it changed, and parcels both by writing the Filter's
 * own fields first and the flag after them.
 */
package at.talrerix.ts.connectionsfilter.model

import android.os.Parcel
import android.os.Parcelable

data class ReturnData(val filter: Filter, val didFilterChange: Boolean) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReturnData> {
            // Delegates to Filter.CREATOR, which reads exactly the fields Filter wrote, so the
            // next int read is didFilterChange.
            override fun createFromParcel(parcel: Parcel): ReturnData {
                return ReturnData(
                    Filter.CREATOR.createFromParcel(parcel),
                    parcel.readInt().boolify()
                )
            }

            override fun newArray(size: Int): Array<ReturnData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        filter.writeToParcel(parcel, 0)
        parcel.writeInt(didFilterChange.asInt())
    }
}
