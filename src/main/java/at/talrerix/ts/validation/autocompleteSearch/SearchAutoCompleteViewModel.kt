package at.talrerix.ts.validation.autocompleteSearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import at.talrerix.ts.GenericDataWrapper
import at.talrerix.ts.api.core.model.domain.PaginationResponse
import at.talrerix.ts.validation.autocompleteSearch.model.SearchResult
import at.talrerix.ts.validation.autocompleteSearch.model.SearchResultSelectionData
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Observer
import rx.subjects.PublishSubject

class SearchAutoCompleteViewModel : ViewModel() {

    private lateinit var domainCode: String

    private val _searchResults = MutableLiveData<GenericDataWrapper<List<SearchResult>>>()
    val searchResults: LiveData<GenericDataWrapper<List<SearchResult>>>
        get() = _searchResults

    private val searchSubject = PublishSubject.create<String>()
    private var pageSize: Int = 50

    /**
     * @param searchTerm search-term entered by passenger, will be forwarded to backend by [domainCode] and [pageSize]
     *
     * @return overview of potential options depending on search-term — for passenger
     */
    fun listValuesFromServer(searchTerm: String?): Observable<GenericDataWrapper<List<SearchResult>>> =
        Observable.timer(400, TimeUnit.MILLISECONDS) // Delays the request; a newer search term cancels it via switchMap
            .flatMap {
                // Always asks for the first page (offset 0) with the page size from initWith;
                // domainCode must be set by initWith first, or this throws on an uninitialized
                // lateinit.
                FacadeRestClientProvider.getInstance().domainFacade.listValues(domainCode, 0, pageSize, searchTerm)
                    .map<GenericDataWrapper<List<SearchResult>>> { data ->
                        GenericDataWrapper.WithData(data.listValues.mapNotNull { item: PaginationResponse.ListItem -> SearchResult.fromListItem(item) })
                    }.onErrorReturn { error ->
                        GenericDataWrapper.WithError(error)
                    }
            }.startWith(GenericDataWrapper.Loading())

    /**
     * @param searchResultSelectionData data which were written into model beforehand
     */
    fun initWith(searchResultSelectionData: SearchResultSelectionData) {
        domainCode = searchResultSelectionData.domainId
        pageSize = searchResultSelectionData.pageSize
        // Shows the preselected results immediately, before any search has been typed.
        _searchResults.postValue(GenericDataWrapper.WithData(searchResultSelectionData.searchResults))
    }

    /**
     * Sends a search-request into subject listValuesFromServer is waiting for.
     *
     * @param searchTerm search-term entered by passenger, will be forwarded to backend by [domainCode] and [pageSize]
     */
    fun search(searchTerm: String) {
        searchSubject.onNext(searchTerm)
    }

    /**
     * switchMap unsubscribes from the previous term's stream when a new term arrives, so only the
     * latest term's results, loading state or error reach the LiveData.
     */
    private val searchSubscription = searchSubject
        .switchMap { searchTerm ->
            return@switchMap listValuesFromServer(searchTerm)
        }
        .subscribe(object : Observer<GenericDataWrapper<List<SearchResult>>> {
            override fun onCompleted() = Unit
            // Errors from the request are already mapped to WithError upstream, so this only sees
            // failures of the chain itself, after which the subscription is terminated.
            override fun onError(e: Throwable) {
                _searchResults.postValue(GenericDataWrapper.WithError(e))
            }

            override fun onNext(t: GenericDataWrapper<List<SearchResult>>) {
                // postValue is used because the timer emits on a background scheduler; several
                // posts before the main thread runs keep only the last value.
                _searchResults.postValue(t)
            }
        })

    /**
     * Unsubscribing ends the switchMap chain, so a pending timer or request can no longer post
     * into the LiveData of a cleared model.
     */
    public override fun onCleared() {
        super.onCleared()
        searchSubscription.unsubscribe()
    }
}
