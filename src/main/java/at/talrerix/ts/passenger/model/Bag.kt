/*
 * Defines the plain bag kind of Baggage, supplying its localized summary title and the type string
 * "BAG", and letting Android rebuild instances from a Parcel.
 */
package at.talrerix.ts.passenger.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.wording.Wording

class Bag : Baggage {
	constructor(): super()

	constructor(parcel: Parcel) : super(parcel)

	constructor(bag: Bag): super(bag)

    override fun getTitle(): String =
		Wording.getString("#travelers.summary.bag")

    override fun getApiType(): String = "BAG"

	/**
	 * Android finds this companion through its CREATOR name when it unparcels a Bag.
	 */
	companion object CREATOR : Parcelable.Creator<Bag> {
		override fun createFromParcel(parcel: Parcel): Bag {
			return Bag(parcel)
		}

		override fun newArray(size: Int): Array<Bag?> {
			return arrayOfNulls(size)
		}
	}
}
