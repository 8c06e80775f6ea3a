/*
 * Loads tariffs either for a given order part or for the current shopping cart, picking the
 * service method by whether an order part id was supplied. Both paths use
 * apicallWithSilentSessionTimeoutHandling without stdApiCall.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.TariffsFacadeRestClientService;
import at.talrerix.ts.api.core.model.TariffsResponse;

import rx.Observable;

public class TariffsFacadeRestClient extends BaseFacadeRestClient<TariffsFacadeRestClientService> {

    public TariffsFacadeRestClient() {
        super(TariffsFacadeRestClientService.class);
    }

    /**
     * Two service methods share one result type, so callers get the same TariffsResponse whichever
     * source is used.
     */
    public Observable<TariffsResponse> tariffs(final String orderpartId) {
        // A null or empty id falls back to the shopping cart tariffs, so "" and null behave the
        // same.
        if (orderpartId != null && !orderpartId.isEmpty())
            return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<TariffsResponse>() {
                @Override
                public TariffsResponse call() {
                    return getService().tariffsByOrderpartIds(orderpartId);
                }
            }));
        else
            return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<TariffsResponse>() {
                @Override
                public TariffsResponse call() {
                    return getService().tariffsByShoppingcart();
                }
            }));
    }
}
