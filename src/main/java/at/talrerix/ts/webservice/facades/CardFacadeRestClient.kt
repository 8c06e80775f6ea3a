/*
 * Sends a card subscription change for one order part as an Observable. It wraps the blocking
 * service call and passes it to apicallWithSilentSessionTimeoutHandling of BaseFacadeRestClient.
 * The declared type is Observable<*>, although the wrapped call returns a Retrofit Response.
 */
package at.talrerix.ts.webservice.facades

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.CardsFacadeRestClientService
import at.talrerix.ts.api.core.model.cardrenewal.CardSubscriptionRequest

import retrofit.client.Response

import rx.Observable

class CardFacadeRestClient(c: Class<CardsFacadeRestClientService>) :
    BaseFacadeRestClient<CardsFacadeRestClientService>(c) {

    fun changeCardsSubscription(orderPartId: String, cardSubscriptionRequest: CardSubscriptionRequest): Observable<*> {
        return this.apicallWithSilentSessionTimeoutHandling(
            LibraryAdapter.adaptNonVoidMethod(object : LibraryAdapter.NonVoidMethod<Response> {
                override fun call(): Response {
                    return getService().changeCardsSubscription(orderPartId, cardSubscriptionRequest)
                }
            }))
    }
}
