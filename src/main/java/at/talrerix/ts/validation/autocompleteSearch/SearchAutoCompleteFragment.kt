/*
 * Shows a search field over a result list and returns the row the user taps to the calling
 * activity. Each text change goes to viewModel.search, and one observer on viewModel.searchResults
 * switches the screen between loading, data and error states. A tap builds a ReturnObject from the
 * launch data plus the chosen result, sets RESULT_OK with it under "RETURN_DATA", and finishes the
 * activity. The view model is set up on first access with the "DATA" argument, and the stored text
 * watcher is detached in onDestroyView.
 */
package at.talrerix.ts.validation.autocompleteSearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import at.ivb.tickets.R
import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.core.ErrorLoggingManager
import at.talrerix.ts.utils.DialogHelper
import at.talrerix.ts.utils.gone
import at.talrerix.ts.utils.invisible
import at.talrerix.ts.utils.mapToVisibility
import at.talrerix.ts.utils.observe
import at.talrerix.ts.utils.visible
import at.talrerix.ts.utils.watchText
import at.talrerix.ts.utils.withArguments
import at.talrerix.ts.validation.autocompleteSearch.model.ReturnObject
import at.talrerix.ts.validation.autocompleteSearch.model.SearchResult
import at.talrerix.ts.validation.autocompleteSearch.model.SearchResultSelectionData
import at.talrerix.ts.views.recyclerview.v2.LinearLayoutManager
import at.talrerix.ts.views.widget.EditText
import at.talrerix.ts.views.widget.TextView

import kotlin.properties.Delegates

class SearchAutoCompleteFragment : Fragment() {

    companion object {

        fun newInstance(searchResultSelectionData: SearchResultSelectionData) = SearchAutoCompleteFragment().withArguments {
            putParcelable("DATA", searchResultSelectionData)
        }

    }

    /**
     * Because of lazy, initWith runs on the first access in each fragment instance, so a view
     * model retained by the provider across recreation can receive initWith more than once.
     */
    val viewModel: SearchAutoCompleteViewModel by lazy {
        ViewModelProviders.of(this).get(SearchAutoCompleteViewModel::class.java).apply { initWith(searchResultSelectionData) }
    }

    /**
     * The adapter is created with the fragment, not the view, so it and its items outlive a
     * destroyed and recreated view.
     */
    private val adapter = SearchAdapter { selectedSearchResult ->
        finishWithSearchResult(selectedSearchResult)
    }

    private lateinit var txtSearch: EditText
    /**
     * The watcher is kept so the exact same instance can be removed in onDestroyView.
     */
    private var searchTextListener: TextWatcher? = null

    /**
     * Reads the arguments on each access with the same three failure cases as the activity's
     * property, all thrown as IllegalStateException.
     */
    val searchResultSelectionData: SearchResultSelectionData
        get() {
            val bundle = arguments ?: throw IllegalStateException("Bundle was null")
            val data = bundle.get("DATA") ?: throw IllegalStateException("Extra DATA was missing in bundle.")
            return data as? SearchResultSelectionData
                    ?: throw IllegalStateException("Extra DATA was available but type was different. Expected: "
                            + SearchResultSelectionData::class.java.simpleName + " Actual: " + data.javaClass.simpleName)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            = inflater.inflate(R.layout.fragment_search_result_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list: RecyclerView = view.findViewById(R.id.list_search_results)
        val txtEmptyList: at.talrerix.ts.views.widget.TextView = view.findViewById(R.id.txt_empty_list)
        val progressBar = view.findViewById<View>(R.id.progress_bar)
        val txtProgressBar = view.findViewById<View>(R.id.progress_bar_text)
        txtSearch = view.findViewById(R.id.txt_search)

        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        txtSearch.setDescription(searchResultSelectionData.subText)

        searchTextListener = txtSearch.watchText { searchText ->
            viewModel.search(searchText)
        }

        // Observing with viewLifecycleOwner ties the observer to the view, so a recreated view
        // does not stack a second observer.
        viewModel.searchResults.observe(viewLifecycleOwner) { results ->
            when (results) {
                is GenericDataWrapper.Loading -> {
                    progressBar.visible()
                    txtProgressBar.visible()
                    txtEmptyList.gone()
                    // Invisible rather than gone, so the list keeps its layout space while
                    // loading.
                    list.invisible()
                }
                is GenericDataWrapper.WithData -> {
                    progressBar.gone()
                    txtProgressBar.gone()
                    list.visible()

                    // A null list counts as an error: it goes to handleError as an
                    // IllegalStateException, so a dialog is shown but nothing is sent to the
                    // server. For an empty list, the field shows its error, the empty text becomes
                    // visible, and the list stays visible with no rows.
                    results.data?.let { list ->

                        if (list.isEmpty()) {
                            txtSearch.showError()
                        } else {
                            txtSearch.hideError()
                        }

                        txtEmptyList.visibility = list.isEmpty().mapToVisibility()
                        // Assigning items fires the observable delegate, which redraws the whole
                        // list.
                        adapter.items = list
                    } ?: handleError(IllegalStateException("http-request returned empty list"))
                }
                is GenericDataWrapper.WithError -> {
                    progressBar.gone()
                    txtProgressBar.gone()

                    handleError(results.error)
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        txtSearch.removeTextChangedListener(searchTextListener)
        searchTextListener = null
    }

    fun finishWithSearchResult(result: SearchResult) {
        activity?.let {
            val returnObject = ReturnObject.fromSelectionData(searchResultSelectionData, result)
            it.setResult(Activity.RESULT_OK, Intent().putExtra("RETURN_DATA", returnObject))
            it.finish()
        }
    }

    /**
     * IllegalStateException errors, including the null-list case above, skip server logging; every
     * error still gets a dialog.
     */
    fun handleError(e: Throwable) {
        if (e !is IllegalStateException) {
            ErrorLoggingManager.sendLogsToServer("SearchAutoCompleteFragment-error",
                    "received error from API", null, e, true)
        }
        DialogHelper.ErrorBuilder(context).apply {
            throwable(e)
        }.buildAndShow()
    }


    class SearchAdapter(val onItemClick: (SearchResult) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The callback runs on every assignment, even when the new list equals the old one.
         */
        var items by Delegates.observable(listOf<SearchResult>()) { _, _, _ ->
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The holder caches no views, so onBindViewHolder looks up the text view on every
            // bind.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parentView.context).inflate(R.layout.item_autocomplete_searchresult, parentView, false)) {}
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val txtItemView: at.talrerix.ts.views.widget.TextView = viewHolder.itemView.findViewById(R.id.txtSearchResultName)
            txtItemView.text = items[position].label.value
            viewHolder.itemView.setOnClickListener {
                // The position is read when the click happens, not at bind time; getOrNull drops a
                // click whose position is -1 or past the end of the list.
                items.getOrNull(viewHolder.adapterPosition)?.let(onItemClick)
            }

            viewHolder.itemView.setBackgroundColor(
                viewHolder.itemView.let {
                    // Rows alternate by position, for example rows 0 and 2 get alternate1 and rows
                    // 1 and 3 get alternate2.
                    if (position % 2 == 0)
                        ContextCompat.getColor(it.context, R.color.background_table_row_alternate1)
                    else
                        ContextCompat.getColor(it.context, R.color.background_table_row_alternate2)
                }
            )
        }

        override fun getItemCount(): Int = items.size
    }
}
