/*
 * Each adapter defers the wrapped call until subscription, runs it once per subscriber and emits
 * its single result. An exception thrown by call() reaches the subscriber through onError.
 */
package at.talrerix.ts.webservice.facades;

import retrofit.client.Response;

import rx.Observable;
import rx.functions.Func0;

/**
 * Wraps synchronous service calls into deferred Rx observables.
 */
public final class LibraryAdapter {

    /**
     * Works like adaptNonVoidMethod, but is fixed to the Retrofit Response type.
     */
    public static Observable<Response> adaptVoidMethod(final VoidMethod voidMethodImpl) {
        return Observable.defer(new Func0<Observable<Response>>() {
            @Override
            public Observable<Response> call() {
                return Observable.just(voidMethodImpl.call());
            }
        });
    }

    public static <ReturnType> Observable<ReturnType> adaptNonVoidMethod(final NonVoidMethod<ReturnType> nonVoidMethodImpl) {
        return Observable.defer(new Func0<Observable<ReturnType>>() {
            @Override
            public Observable<ReturnType> call() {
                return Observable.just(nonVoidMethodImpl.call());
            }
        });
    }

    public interface VoidMethod {
        Response call();
    }

    public interface NonVoidMethod<ReturnType> {
        ReturnType call();
    }
}
