/*
 * Stores or deletes developer settings on the server, each returned as an Observable of the raw
 * Retrofit Response. Both methods wrap a blocking service call in a LibraryAdapter.NonVoidMethod
 * and pass it to apiCall. The service is fetched through getService() only when call() runs.
 */
package at.talrerix.ts.webservice.facades

import at.talrerix.ts.api.core.model.DevSettingsRequest
import at.talrerix.ts.api.core.webservice.retrofit.services.DevSettingsService

import retrofit.client.Response

import rx.Observable

class DevSettingsFacadeRestClient(c: Class<DevSettingsService>) :
    BaseFacadeRestClient<DevSettingsService>(c) {

    fun putDevSettings(devSettingsRequest: DevSettingsRequest): Observable<Response> {
        return apiCall(LibraryAdapter.adaptNonVoidMethod(object :
            LibraryAdapter.NonVoidMethod<Response> {
            override fun call(): Response {
                return getService().putDevSettings(devSettingsRequest)
            }
        }))
    }

    fun deleteDevSettings(): Observable<Response> {
        return apiCall(LibraryAdapter.adaptNonVoidMethod(object :
            LibraryAdapter.NonVoidMethod<Response> {
            override fun call(): Response {
                return getService().deleteDevSettings()
            }
        }))
    }
}
