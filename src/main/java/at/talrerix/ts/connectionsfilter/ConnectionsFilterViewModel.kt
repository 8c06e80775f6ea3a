/*
 * Holds the filter being edited as LiveData next to a copy of the saved filter it started from, so
 * callers can edit it, reset it and ask whether it changed. initFilter has to run first: until the
 * filter has a value, updateFilter does nothing and didFilterChange returns true.
 */
package at.talrerix.ts.connectionsfilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.connectionsfilter.model.Filter

class ConnectionsFilterViewModel : ViewModel() {

    /** _saved_ filter state */
    private var originalFilter: Filter? = null
    private val filterMutable = MutableLiveData<Filter>()

    val filter: LiveData<Filter>
        get() {
            return filterMutable
        }

    /**  UPDATE */

    fun initFilter(filter: Filter) {
        originalFilter = filter.copy()
        // postValue applies the value later on the main thread, so filter.value read right after
        // this call may still be the old one.
        filterMutable.postValue(filter)
    }

    fun resetFilter() {
        originalFilter?.let {
            // Posts an all-off filter rather than the saved one, and only once initFilter has run.
            filterMutable.postValue(Filter(false, false, false, false, false, null, emptyList()))
        }
    }

    fun updateFilter(update: (Filter) -> Unit) {
        // Updates that arrive before any value has been posted are silently dropped.
        val curFilter = this.filterMutable.value ?: return
        val updatedFilter = curFilter.copy()
        // The lambda mutates a copy, so the posted filter is a new object and the saved one is
        // untouched.
        update(updatedFilter)
        this.filterMutable.postValue(updatedFilter)
    }

    /**  READ */

    fun didFilterChange(): Boolean {
        val orig = originalFilter ?: return true
        // Uses equals, so a filter edited back to its saved values counts as unchanged.
        return filterMutable.value != orig
    }

    fun getCurrentFilter(): Filter {
        return filterMutable.value ?: Filter(false, false, false, false, false, null, emptyList())
    }

}
