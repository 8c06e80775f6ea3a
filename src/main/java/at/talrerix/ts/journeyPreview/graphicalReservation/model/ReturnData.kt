/*
 * Holds a list of seat reservations and a list of scope integers in Parcelable form. The parcel
 * layout is a count followed by that many SeatReservation entries, then a count followed by that
 * many ints. Both lists are required, so an empty list is written as a bare zero count.
 */
package at.talrerix.ts.journeyPreview.graphicalReservation.model

import android.os.Parcel
import android.os.Parcelable

class ReturnData(
        val reservationInfo: List<SeatReservation>,
        val reservationScope: List<Int>
) : Parcelable {

    /**
     * The argument order fixes the read order, so the seat list must be consumed before the scope
     * list.
     */
    constructor(parcel: Parcel) : this(
            ArrayList<SeatReservation>().apply {
                for (idx in 0 until parcel.readInt()) {
                    add(SeatReservation.CREATOR.createFromParcel(parcel))
                }
            },
            ArrayList<Int>().apply {
                for (idx in 0 until parcel.readInt()) {
                    add(parcel.readInt())
                }
            }
    )

    /**
     * Writing must mirror the constructor's order: seats first, then the scope.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(reservationInfo.size)
        reservationInfo.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(reservationScope.size)
        reservationScope.forEach {
            parcel.writeInt(it)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReturnData> {
            override fun createFromParcel(parcel: Parcel): ReturnData {
                return ReturnData(parcel)
            }

            override fun newArray(size: Int): Array<ReturnData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
