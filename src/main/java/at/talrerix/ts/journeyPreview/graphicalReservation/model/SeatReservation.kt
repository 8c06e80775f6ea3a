/*
 * Describes the seats picked in one coach, with a coach number, seat identifiers and a class, and
 * converts them into the API Selection model through toModel. It travels through a Parcel as a
 * string, a string list and a string, in that order. GraphicalReservationData and ReturnData embed
 * it by calling writeToParcel and CREATOR directly, with no flag for null.
 */
package at.talrerix.ts.journeyPreview.graphicalReservation.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.api.core.model.offers.Selection

class SeatReservation(
        val coachNumber: String,
        val selectedSeats: List<String>,
        val selectedClass: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString()
    )

    /**
     * Copies the three values by position into the API type, so the argument order must match that
     * type's constructor.
     */
    fun toModel(): Selection.OrderExtraSelection.SelectionReservationScope.SeatReservation {
        return Selection.OrderExtraSelection.SelectionReservationScope.SeatReservation(
                coachNumber,
                selectedSeats,
                selectedClass
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the parcel constructor, because embedding classes read entries back to
     * back from one Parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coachNumber)
        parcel.writeStringList(selectedSeats)
        parcel.writeString(selectedClass)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SeatReservation> {
            override fun createFromParcel(parcel: Parcel): SeatReservation {
                return SeatReservation(parcel)
            }

            override fun newArray(size: Int): Array<SeatReservation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
