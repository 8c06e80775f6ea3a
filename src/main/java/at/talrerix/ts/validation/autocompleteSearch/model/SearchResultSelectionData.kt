/*
 * Carries the setup for an autocomplete search screen: display texts, the domain and page size
 * used for backend queries, the ids used to build the result, and an initial result list, all
 * written to and rebuilt from a Parcel field by field.
 */
package at.talrerix.ts.validation.autocompleteSearch.model

import android.os.Parcel
import android.os.Parcelable

import at.talrerix.ts.api.core.InternationalString

import java.util.ArrayList

data class SearchResultSelectionData(
    val label: InternationalString,
    val subText: InternationalString?,
    val domainId: String,
    val passengerId: Int,
    val attributeId: String,
    val pageSize: Int,
    val searchResults: List<SearchResult>,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(label)
        parcel.writeSerializable(subText)
        parcel.writeString(domainId)
        parcel.writeInt(passengerId)
        parcel.writeString(attributeId)
        parcel.writeInt(pageSize)
        // The count is written before the items so the reader knows how many SearchResult records
        // follow; each item is written with flags 0.
        parcel.writeInt(searchResults.size)
        searchResults.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResultSelectionData> {
        override fun createFromParcel(parcel: Parcel): SearchResultSelectionData {
            val label = parcel.readSerializable() as InternationalString
            val subText = parcel.readSerializable() as InternationalString?
            val domainId = parcel.readString()!!
            val passengerId = parcel.readInt()
            val attributeId = parcel.readString()!!
            val pageSize = parcel.readInt()

            // A list of three results is read as the count 3 followed by three calls to
            // SearchResult's creator, each consuming one value string and one serialized label.
            val resultCount = parcel.readInt()
            val searchResults = ArrayList<SearchResult>(resultCount)
            repeat(resultCount) {
                searchResults.add(SearchResult.CREATOR.createFromParcel(parcel))
            }

            return SearchResultSelectionData(label, subText, domainId, passengerId, attributeId, pageSize, searchResults)
        }

        override fun newArray(size: Int): Array<SearchResultSelectionData?> {
            return arrayOfNulls(size)
        }
    }
}
