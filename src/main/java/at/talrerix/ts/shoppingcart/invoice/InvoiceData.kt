/*
 * Holds one customer's invoice details and carries them between screens as a Parcelable.
 * writeToParcel and Creator must agree on field order, since each reads and writes the twelve
 * values in sequence.
 */
package at.talrerix.ts.shoppingcart.invoice

import android.os.Parcel
import android.os.Parcelable

class InvoiceData(
    val invoiceType: InvoiceFragment.Companion.InvoiceType,
    val uid: String?,
    val companyName: String?,
    val legalBodyName: String?,
    val firstName: String?,
    val lastName: String?,
    val addressSupplement: String?,
    val country: String,
    val streetHouseDoor: String,
    val zipCode: String,
    val city: String,
    val email: String
) : Parcelable {
    companion object {
        /**
         * The annotation makes CREATOR a static field, which is where Android's Parcelable
         * machinery looks for the creator.
         */
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<InvoiceData> {
        /**
         * Reads in exactly the order writeToParcel writes, starting with the type. Changing the
         * order in only one of the two places mixes up the fields. A null read for the type or the
         * last five fields throws at the !! operators.
         */
        override fun createFromParcel(parcel: Parcel) = InvoiceData(
            InvoiceFragment.Companion.InvoiceType.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<InvoiceData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum goes in by its name and comes back through valueOf, so renaming a constant
        // breaks parcels written before the rename.
        parcel.writeString(invoiceType.name)
        parcel.writeString(uid)
        parcel.writeString(companyName)
        parcel.writeString(legalBodyName)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(addressSupplement)
        parcel.writeString(country)
        parcel.writeString(streetHouseDoor)
        parcel.writeString(zipCode)
        parcel.writeString(city)
        parcel.writeString(email)
    }
}
