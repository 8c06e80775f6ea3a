/*
 * Carries everything needed to open the graphical seat reservation for one ride of a connection,
 * and can be written into and rebuilt from an Android Parcel. fromConnectionDetailInfo builds it
 * from a JourneyPreviewReservationData and returns null as soon as any required field is missing.
 * The parcel constructor and writeToParcel must keep exactly the same field order, and seat lists
 * are nested by delegating to SeatReservation's own parcel format.
 */
package at.talrerix.ts.journeyPreview.graphicalReservation.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.api.core.model.Extra
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewReservationData
import at.talrerix.ts.model.SectionHelper

class GraphicalReservationData(
        val isAvailable: Boolean,
        val category: String,
        val number: String,
        val from: String,
        val fromStation: String,
        val to: String,
        val toStation: String,
        val departure: String,
        val componentUrl: String,
        val origin: String,
        val destination: String,
        val originDeparture: String,
        val travelClass: String,
        val seatsNeeded: Int,
        val reservationScope: List<Int>,
        val selectedSeats: List<SeatReservation>?
) : Parcelable {

    /**
     * Reads fields in the exact order writeToParcel writes them; the Boolean travels as an int,
     * where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            ArrayList<Int>().apply {
                // The range bound calls readInt once, so the count is read first and then that
                // many ints follow.
                for (idx in 0 until parcel.readInt()) {
                    add(parcel.readInt())
                }
            },
            if (parcel.readInt() != 0) {
                ArrayList<SeatReservation>().apply {
                    for (idx in 0 until parcel.readInt()) {
                        add(SeatReservation.CREATOR.createFromParcel(parcel))
                    }
                }
            } else null
    )

    /**
     * Example layout for isAvailable true, scope [3, 5] and selectedSeats null: int 1, twelve
     * strings, seatsNeeded, 2, 3, 5, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeString(category)
        parcel.writeString(number)
        parcel.writeString(from)
        parcel.writeString(fromStation)
        parcel.writeString(to)
        parcel.writeString(toStation)
        parcel.writeString(departure)
        parcel.writeString(componentUrl)
        parcel.writeString(origin)
        parcel.writeString(destination)
        parcel.writeString(originDeparture)
        parcel.writeString(travelClass)
        parcel.writeInt(seatsNeeded)
        parcel.writeInt(reservationScope.size)
        reservationScope.forEach {
            parcel.writeInt(it)
        }
        // The marker int keeps null apart from empty: an empty list is written as 1 then 0 and
        // reads back as an empty list, not as null.
        if (selectedSeats != null) {
            parcel.writeInt(1)
            parcel.writeInt(selectedSeats.size)
            selectedSeats.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GraphicalReservationData> {
            override fun createFromParcel(parcel: Parcel): GraphicalReservationData {
                return GraphicalReservationData(parcel)
            }

            override fun newArray(size: Int): Array<GraphicalReservationData?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun fromConnectionDetailInfo(connectionDetailInfo: JourneyPreviewReservationData?): GraphicalReservationData? {
            if (connectionDetailInfo == null) {
                return null
            }
            val passengerCount = connectionDetailInfo.passengerCount
            val detailInfo = connectionDetailInfo.connectionDetailItem
            val mainSection = detailInfo?.mainSection

            // Checks componentUrl and the availability flag before anything else is read.
            if (mainSection?.graphicalReservation?.componentUrl == null
                || mainSection.graphicalReservation?.available == null) {
                return null
            }

            val ride = mainSection.graphicalReservation?.ride ?: return null
            // A missing FIRST_CLASS extra counts as not selected.
            val isFirstClass = SectionHelper.getExtraByType(mainSection,
                    Extra.ExtraTypes.FIRST_CLASS)?.isSelected ?: false

            val isBusinessClass =
                    SectionHelper.getExtraByType(mainSection, Extra.ExtraTypes.BUSINESS_CLASS)?.isSelected
                            ?: false

            // Each elvis return inside the argument list exits the whole function, so no partially
            // filled object is ever built.
            return GraphicalReservationData(
                    isAvailable = mainSection.graphicalReservation?.available ?: return null,
                    category = ride.category ?: return null,
                    number = ride.number ?: return null,
                    from = ride.from ?: return null,
                    fromStation = mainSection.from?.name ?: return null,
                    to = ride.to ?: return null,
                    toStation = mainSection.to?.name ?: return null,
                    departure = ride.departure ?: return null,
                    componentUrl = mainSection.graphicalReservation?.componentUrl ?: return null,
                    origin = ride.origin ?: return null,
                    destination = ride.destination ?: return null,
                    originDeparture = ride.originDeparture ?: return null,
                    travelClass = when {
                        // Business class takes precedence over first class; if both extras are
                        // selected, the class is "B".
                        isBusinessClass -> "B"
                        isFirstClass -> "1"
                        else -> "2"
                    },
                    seatsNeeded = passengerCount,
                    reservationScope = SectionHelper.getReservationExtra(mainSection)?.scope
                            ?: return null,
                    selectedSeats = SectionHelper.getReservationExtra(mainSection)?.selectedPlaces?.map {
                        // Only selectedSeats is optional: a missing list of selected places yields
                        // null rather than aborting, and each place becomes one SeatReservation.
                        SeatReservation(
                                coachNumber = it.coachNumber,
                                selectedSeats = it.places,
                                selectedClass = it.selectedClass
                        )
                    }
            )
        }
    }
}
