/*
 * Holds one autocomplete option as a value plus a localized label, and converts it to and from
 * parcels, backend list items and custom attribute entries.
 */
package at.talrerix.ts.validation.autocompleteSearch.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.api.core.InternationalString
import at.talrerix.ts.api.core.model.domain.PaginationResponse
import at.talrerix.ts.passenger.model.customAttributes.CustomAutoCompletionListAttribute

class SearchResult(val value: String, val label: InternationalString) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.value)
        // The label is written as a Serializable, so createFromParcel must cast readSerializable
        // back to InternationalString at the same position, after the value string.
        dest.writeSerializable(this.label)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResult> = object : Parcelable.Creator<SearchResult> {
            override fun createFromParcel(parcel: Parcel): SearchResult {
                return SearchResult(parcel.readString()!!, parcel.readSerializable() as InternationalString)
            }

            override fun newArray(size: Int): Array<SearchResult?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null when either value or label is missing; an item with a value but no label is
         * dropped by the view model's mapNotNull rather than shown.
         */
        fun fromListItem(listItem: PaginationResponse.ListItem): SearchResult? {
            val value = listItem.value
            val label = listItem.label
            return if (value != null && label != null) {
                SearchResult(value, label)
            } else {
                null
            }
        }

        @JvmStatic
        fun fromCustomAttributeEntry(entry: CustomAutoCompletionListAttribute.Entry) = SearchResult(entry.value, entry.label)
    }
}
