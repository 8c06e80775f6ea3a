/*
 * Loads wording text for a language and namespace as an Observable<String>. It wraps the blocking
 * service call and passes it to apiCallsWithoutTokenRefresh, the same helper AuthFacadeRestClient2
 * uses for login.
 */
package at.talrerix.ts.webservice.facades

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.WordingFacadeRestClientService

import rx.Observable

class WordingFacadeRestClient(c: Class<WordingFacadeRestClientService>) :
    BaseFacadeRestClient<WordingFacadeRestClientService>(c) {

    fun loadWordings(language: String, namespace: String): Observable<String> {
        return apiCallsWithoutTokenRefresh(LibraryAdapter.adaptNonVoidMethod(object :
            LibraryAdapter.NonVoidMethod<String> {
            override fun call(): String {
                return getService().getWording(language, namespace)
            }
        }))
    }
}
