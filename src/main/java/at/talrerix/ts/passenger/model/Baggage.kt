package at.talrerix.ts.passenger.model

import android.os.Parcel

/**
 * Base class for several baggage types.
 */
abstract class Baggage : NonRememberableTransportObject {
	constructor(): super()

	constructor(parcel: Parcel) : super(parcel)

	/**
	 * Copy constructor takes any NonRememberableTransportObject, so subclasses can copy from their
	 * own type.
	 */
	constructor(baggage: NonRememberableTransportObject): super(baggage)
}
