/*
 * Packs a chosen autocomplete entry together with the passenger id and attribute id it belongs to,
 * so it can be passed between Android components as a Parcelable.
 */
package at.talrerix.ts.validation.autocompleteSearch.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.passenger.model.customAttributes.CustomAutoCompletionListAttribute.Entry

data class ReturnObject(
    val id: Int,
    val attributeId: String,
    val selectedEntry: Entry,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(attributeId)
        parcel.writeParcelable(selectedEntry, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReturnObject> = object : Parcelable.Creator<ReturnObject> {
            override fun createFromParcel(parcel: Parcel): ReturnObject {
                // Reads fields in the same order writeToParcel wrote them (int, string,
                // parcelable); changing one side without the other misreads every later field.
                return ReturnObject(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readParcelable(ReturnObject::class.java.classLoader)!!,
                )
            }

            override fun newArray(size: Int): Array<ReturnObject?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The selection data's passengerId becomes id, and the search result's value and label are
         * copied into a new Entry.
         */
        fun fromSelectionData(data: SearchResultSelectionData, selectedEntry: SearchResult): ReturnObject {
            return ReturnObject(data.passengerId, data.attributeId, Entry(selectedEntry.value, selectedEntry.label))
        }
    }
}
