/*
 * Models a tandem as a Baggage kind with the usual empty, Parcel and copy constructors, so Android
 * can recreate it through CREATOR.
 */
package at.talrerix.ts.passenger.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.wording.Wording

class Tandem : Baggage {
	constructor() : super()

	constructor(parcel: Parcel) : super(parcel)

	/**
	 * Copy constructor.
	 */
	constructor(tandem: Tandem): super(tandem)

    /**
     * The title reuses the single-bike wording key, while the API type stays "TANDEM".
     */
    override fun getTitle(): String =
		 Wording.getString("#travelers.summary.bike_one")

    override fun getApiType(): String = "TANDEM"

	companion object CREATOR : Parcelable.Creator<Tandem> {
		override fun createFromParcel(parcel: Parcel): Tandem {
			return Tandem(parcel)
		}

		override fun newArray(size: Int): Array<Tandem?> {
			return arrayOfNulls(size)
		}
	}
}
