/*
 * Models a special bag as another Baggage kind, with the same three construction paths, its own
 * title wording key and the type string "SPECIAL_BAG".
 */
package at.talrerix.ts.passenger.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.wording.Wording

class SpecialBag : Baggage {
	constructor(): super()

	constructor(parcel: Parcel): super(parcel)

	constructor(specialBag: SpecialBag): super(specialBag)

    override fun getTitle(): String =
		Wording.getString("#travelers.summary.specialBag")

    override fun getApiType(): String = "SPECIAL_BAG"

	companion object CREATOR : Parcelable.Creator<SpecialBag> {
		/**
		 * Rebuilding delegates to the Parcel constructor, so the superclass decides what is read.
		 */
		override fun createFromParcel(parcel: Parcel) = SpecialBag(parcel)
		override fun newArray(size: Int) = arrayOfNulls<SpecialBag>(size)
	}
}
