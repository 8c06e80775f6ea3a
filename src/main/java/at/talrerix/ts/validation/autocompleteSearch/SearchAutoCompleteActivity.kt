/*
 * Hosts the autocomplete search screen and carries its launch data. A caller builds the Intent
 * with getIntent, which packs every argument into one SearchResultSelectionData extra under
 * "DATA". The activity reads that extra back on each access and hands it to the fragment and to
 * the header title.
 */
package at.talrerix.ts.validation.autocompleteSearch

import android.content.Context
import android.content.Intent

import at.talrerix.ts.HeaderActivity
import at.talrerix.ts.api.core.InternationalString
import at.talrerix.ts.validation.autocompleteSearch.model.SearchResult
import at.talrerix.ts.validation.autocompleteSearch.model.SearchResultSelectionData

class SearchAutoCompleteActivity : HeaderActivity() {

    companion object {

        @JvmStatic
        fun getIntent(context: Context,
                      label: InternationalString,
                      subText: InternationalString?,
                      position: Int,
                      attributeId: String,
                      domainId: String,
                      selectedIndex: Int,
                      searchResults: List<SearchResult>): Intent {
            return Intent(context, SearchAutoCompleteActivity::class.java).apply {
                // All arguments travel as one object under the "DATA" key, and
                // searchResultSelectionData reads the same key back; note the constructor takes
                // domainId before position and attributeId, not in the parameter order.
                putExtra("DATA", SearchResultSelectionData(label, subText, domainId, position, attributeId, selectedIndex, searchResults))
            }
        }
    }


    /**
     * This is recomputed from the intent on every read, never cached, and throws
     * IllegalStateException in three cases: no extras, no "DATA" key, or a value of another type.
     */
    val searchResultSelectionData: SearchResultSelectionData
        get() {
            val extras = intent.extras ?: throw IllegalStateException("Bundle was null")
            val data = extras.get("DATA") ?: throw IllegalStateException("Extra DATA was missing in bundle.")
            return data as? SearchResultSelectionData
                    ?: throw IllegalStateException("Extra DATA was available but type was different. Expected: "
                            + SearchResultSelectionData::class.java.simpleName + " Actual: " + data.javaClass.simpleName)
        }



    /**
     * The fragment receives the same data object, re-packed into its own arguments under "DATA".
     */
    override fun getFragment() = SearchAutoCompleteFragment.newInstance(searchResultSelectionData)

    override fun getHeaderTitle() = searchResultSelectionData.label.value

    override fun showBackButton() = true
}
