/*
 * Carries a single orderPartId between Android components as a Parcelable. writeToParcel and
 * CREATOR must keep the same one-string layout.
 */
package at.talrerix.ts.vcMobileNew.model

import android.os.Parcel
import android.os.Parcelable

data class VcMobileData(val orderPartId: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VcMobileData> = object : Parcelable.Creator<VcMobileData> {
            override fun createFromParcel(source: Parcel): VcMobileData {
                // Reads back the one string that writeToParcel wrote; the !! throws if that slot
                // holds null.
                return VcMobileData(source.readString()!!)
            }

            override fun newArray(size: Int): Array<VcMobileData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderPartId)
    }
}
