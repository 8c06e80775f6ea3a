/*
 * Base for REST facades: it lazily creates the Retrofit proxy for T and wraps each call's
 * Observable in one of several error policies. Each wrapper subscribes to the call on the io
 * scheduler and calls onCompleted right after onNext, which suits calls that emit one item. The
 * OPEN_ID_CALLS_ENABLED feature toggle decides the recovery path. The OpenID paths read
 * OpenIDServiceHelper token state and may park the subscriber in its pending-request queue while
 * tokens refresh. The session paths read ApiSessionStorageManager and the static
 * SessionTimeoutHandler.sessionRequestIsPending flag, which handleNewSessionRequest also sets.
 * goHome publishes a navigation event to the home composition marked as a session timeout.
 */
package at.talrerix.ts.webservice.facades;

import android.os.Bundle;

import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.internal.webservice.retrofit.RestAdapterBuilderProvider;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.OpenIDServiceHelper;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.login.LoginErrorHandlingHelper;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.SessionTimeoutHandler;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * T is the Retrofit service interface. Subclasses pass its Class to the constructor, as
 * AuthFacadeRestClient does with AuthFacadeRestClientService.
 */
public abstract class BaseFacadeRestClient<T> {

    public final Class<T> typeParameterClass;
    public T service;
    private T serviceWithoutErrorHandling;
    /**
     * Moves subscription to the io scheduler and delivery to the Android main thread. Callers
     * reach it through stdApiCall.
     */
    public final Observable.Transformer<Observable, Observable> optimusPrime = new Observable.Transformer<Observable, Observable>() {
        @Override
        public Observable<Observable> call(Observable<Observable> observable) {
            return observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };
    /**
     * Moves only the subscription to io, so items arrive on whichever thread emits them. Callers
     * reach it through bgApiCall.
     */
    public final Observable.Transformer<Observable, Observable> megatron = new Observable.Transformer<Observable, Observable>() {
        @Override
        public Observable<Observable> call(Observable<Observable> observable) {
            return observable
                    .subscribeOn(Schedulers.io());
        }
    };

    public BaseFacadeRestClient(Class<T> typeParameterClass) {
        this.typeParameterClass = typeParameterClass;
    }

    @SuppressWarnings("unchecked")
    public <ReturnType> Observable.Transformer<ReturnType, ReturnType> stdApiCall() {
        // The raw transformer is cast to the caller's element type. This holds because it only
        // changes schedulers and never touches the items.
        return (Observable.Transformer<ReturnType, ReturnType>) optimusPrime;
    }

    @SuppressWarnings("unchecked")
    public <ReturnType> Observable.Transformer<ReturnType, ReturnType> bgApiCall() {
        return (Observable.Transformer<ReturnType, ReturnType>) megatron;
    }

    public T getService() {
        return getServiceHelper(true);
    }

    public T getServiceWithoutErrorHandling() {
        return getServiceHelper(false);
    }

    public final T getServiceHelper(boolean errorHandlingNeeded) {
        // Cached after first creation, with one instance for each error-handling mode.
        if (!errorHandlingNeeded) {
            if (serviceWithoutErrorHandling == null) {
                // Built with the builder flag false, so this proxy is separate from the one
                // getService returns. The two are never swapped.
                serviceWithoutErrorHandling = new RestAdapterBuilderProvider().builder(false)
                        .build()
                        .create(typeParameterClass);
            }
            return serviceWithoutErrorHandling;
        }
        if (service == null) {
            // errorHandlingNeeded is always true at this point, because the false case returned
            // above.
            service = new RestAdapterBuilderProvider().builder(errorHandlingNeeded)
                    .build()
                    .create(typeParameterClass);
        }
        return service;
    }

    public <ReturnType> Observable<ReturnType> apiCall(Observable<ReturnType> apiCall) {
        // The toggle is read each time an Observable is built, so flipping it affects calls
        // wrapped afterwards but not Observables already returned.
        boolean isOpenIdCallsFeatureActive = FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED);
        if (!isOpenIdCallsFeatureActive) {
            return getObservableForApiCallWithSessionHandling(apiCall);
        }

        return getObservableForApiCallWithOpenIdHandling(apiCall);
    }

    public final <ReturnType> Observable<ReturnType> getObservableForApiCallWithOpenIdHandling(final Observable<ReturnType> apiCall) {
        // The checks run in order: a token call in progress, then refresh-token expiry, then
        // access-token expiry. The first match decides the result, and the call itself runs only
        // when none of them applies.
        boolean isSuspendingTokenCallHappening = OpenIDServiceHelper.Companion.isASuspendingTokenCallHappening().get();
        if (isSuspendingTokenCallHappening) {
            return Observable.create(new Observable.OnSubscribe<ReturnType>() {
                public void call(final Subscriber<? super ReturnType> subscriber) {
                    // The subscriber is parked, and it receives a result only when
                    // OpenIDServiceHelper replays the queued call.
                    OpenIDServiceHelper.Companion.addCallToPendingRequests(subscriber, apiCall);
                }
            }).subscribeOn(Schedulers.io());
        }

        boolean isRefreshTokenExpired = OpenIDServiceHelper.Companion.isRefreshTokenCallRequired();
        if (isRefreshTokenExpired) {
            // goHome runs as soon as this Observable is built, while refreshTokensIfNeeded runs
            // only on subscription. This subscriber is not added to the pending queue.
            goHome();
            return Observable.create(new Observable.OnSubscribe<ReturnType>() {
                public void call(final Subscriber<? super ReturnType> subscriber) {
                    OpenIDServiceHelper.Companion.refreshTokensIfNeeded();
                }
            }).subscribeOn(Schedulers.io());
        }

        boolean isAccessTokenExpired = OpenIDServiceHelper.Companion.isAccessTokenCallRequired();
        if (isAccessTokenExpired) {
            return Observable.create(new Observable.OnSubscribe<ReturnType>() {
                public void call(final Subscriber<? super ReturnType> subscriber) {
                    // The call is queued before the refresh starts, so it is already in the
                    // pending set when new tokens arrive.
                    OpenIDServiceHelper.Companion.addCallToPendingRequests(subscriber, apiCall);
                    OpenIDServiceHelper.Companion.refreshTokensIfNeeded();
                }
            }).subscribeOn(Schedulers.io());
        }

        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {
                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The toggle is read again when the error arrives.
                        boolean isOpenIdCallsFeatureActive = FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED);
                        if (isOpenIdCallsFeatureActive) {

                            TsServerException tsServerException = ErrorManager.getTsServerException(throwable);
                            // A 401 from the server counts as an expired access token. A 401 is
                            // queued if a token call is running, or otherwise triggers refresh and
                            // navigation home. A 500, or a failure that is not a
                            // TsServerException, goes to the subscriber unchanged.
                            boolean isAccessTokenExpiredException = tsServerException != null && tsServerException.getApiStatus() == 401;

                            if (isAccessTokenExpiredException) {
                                boolean isSuspendingTokenCallHappening = OpenIDServiceHelper.Companion.isASuspendingTokenCallHappening().get();
                                if (isSuspendingTokenCallHappening) {
                                    OpenIDServiceHelper.Companion.addCallToPendingRequests(subscriber, apiCall);
                                } else {
                                    // This subscriber is not queued on this branch, so the token
                                    // refresh and home navigation replace its result.
                                    goHomeAndRefreshToken();
                                }
                            } else {
                                subscriber.onError(throwable);
                            }
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }


    public final <ReturnType> Observable<ReturnType> getObservableForApiCallWithSessionHandling(final Observable<ReturnType> apiCall) {
        if (!ApiSessionStorageManager.isSessionStillValid()) {
            // Starts a new session request and navigates home before the call is wrapped. The flag
            // checked next may already be set by this step.
            SessionTimeoutHandler.requestNewSessionAndReturnToHomeScreen();
            apiCall.onErrorReturn(new Func1() {
                @Override
                public Object call(Object o) {
                    return new IOException("session timed out");

                }
            });
        }


        // While a new session request is outstanding, the subscriber is unsubscribed at once. It
        // receives neither an item nor an error.
        boolean isSessionRequestPending = SessionTimeoutHandler.sessionRequestIsPending;
        if (isSessionRequestPending) {
            return Observable.create(new Observable.OnSubscribe<ReturnType>() {
                public void call(final Subscriber<? super ReturnType> subscriber) {
                    subscriber.unsubscribe();
                }
            }).subscribeOn(Schedulers.io());
        }

        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {

                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On an expired session the subscriber is handed to SessionTimeoutHandler,
                        // and the error is not forwarded. Every other failure goes to the
                        // subscriber as is.
                        boolean isSessionExpiredException = TsServerException.isSessionExpiredException(throwable);
                        if (isSessionExpiredException) {
                            SessionTimeoutHandler.handleSessionTimeout(subscriber);
                            return;
                        }
                        subscriber.onError(throwable);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The token refresh is started before navigating, so the home screen is requested after
     * refreshAnonymousOrAutoLogin has been called.
     */
    public final void goHomeAndRefreshToken() {
            OpenIDServiceHelper.Companion.refreshAnonymousOrAutoLogin();
            goHome();
    }
    public final void goHome() {
            Bundle goHomeBundle = new Bundle();
            // The boolean extra under session_timeout_key marks this home navigation as caused by
            // a session timeout.
            goHomeBundle.putBoolean("session_timeout_key", true);
            NavigationBus.getInstance().send(new NavigationEvent(Composition.HOME,goHomeBundle));
    }



    /**
     * The pending flag is set and the listener started when the Observable is built, not when it
     * is subscribed. Until the flag is cleared, getObservableForApiCallWithSessionHandling
     * unsubscribes new callers and getObservableWithSessionHandling queues them.
     */
    public <ReturnType> Observable<ReturnType> handleNewSessionRequest(final Observable<ReturnType> apiCall) {
        SessionTimeoutHandler.sessionRequestIsPending = true;
        SessionTimeoutHandler.initSessionListener();
        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {
                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only the failure path clears the flag here. It is cleared before the
                        // queued requests are dropped and the error is forwarded, so later calls
                        // are no longer held back.
                        SessionTimeoutHandler.sessionRequestIsPending = false;
                        SessionTimeoutHandler.clearPendingRequestsAndUnsubscribe();
                        subscriber.onError(throwable);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The OpenID check comes first, so with the toggle on every error is forwarded and the session
     * logic below is skipped. With it off, an expired session hands apiCall to the handler so it
     * can be retried on a new session.
     */
    public <ReturnType> Observable<ReturnType> apiCallDuringSessionTimeoutHandling(final Observable<ReturnType> apiCall) {
        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {
                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        boolean isOpenIdCallsFeatureActive = FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED);
                        if (isOpenIdCallsFeatureActive) {
                            subscriber.onError(throwable);
                            return;
                        }

                        boolean isSessionExpiredException = TsServerException.isSessionExpiredException(throwable);
                        if (isSessionExpiredException) {
                            SessionTimeoutHandler.handleSessionTimeoutAndRequestNewSessionSilently(subscriber, apiCall);
                            return;
                        }
                        subscriber.onError(throwable);

                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }


    public <ReturnType> Observable<ReturnType> apiCallsNotAddedToQueue(final Observable<ReturnType> apiCall) {
        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {
                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        // Each success resets the login-sequence counter of access-token-expired
                        // errors to 0.
                        LoginErrorHandlingHelper.Companion.getLoginSequenceAccessTokenExpiredErrorCount().set(0);

                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TsServerException tsServerException = ErrorManager.getTsServerException(throwable);
                        // The suspending-token-call flag is cleared on every error, before the
                        // status is examined.
                        OpenIDServiceHelper.Companion.isASuspendingTokenCallHappening().set(false);
                        boolean isAccessTokenExpiredException = tsServerException != null && tsServerException.getApiStatus() == 401;
                        // A 401 while the user is logged in goes to the login-sequence handler. A
                        // 401 while logged out is forwarded as an error. A 400 removes the stored
                        // tokens and navigates home without sending the subscriber any event.
                        boolean isRefreshTokenExpiredException = tsServerException != null && tsServerException.getApiStatus() == 400;
                        if (isAccessTokenExpiredException && OpenIDServiceHelper.Companion.isUserLoggedIn()) {
                            LoginErrorHandlingHelper.Companion.handleAccessTokenExpiredInLoginSequence(subscriber);
                        } else if (isRefreshTokenExpiredException) {
                            OpenIDServiceHelper.Companion.removeTokens();
                            goHome();
                        } else {
                            subscriber.onError(throwable);
                        }

                    }
                });
            }
        });
    }

    public <ReturnType> Observable<ReturnType> logoutApiCall(final Observable<ReturnType> apiCall) {
        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {
                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        LoginErrorHandlingHelper.Companion.getLoginSequenceAccessTokenExpiredErrorCount().set(0);

                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures that are not TsServerExceptions, and those with status 400, end
                        // here without any event to the subscriber. Other server errors, such as
                        // 500, are forwarded.
                        TsServerException tsServerException = ErrorManager.getTsServerException(throwable);
                        boolean isRefreshTokenExpiredException = tsServerException != null && tsServerException.getApiStatus() == 400;
                        if (tsServerException == null) {
                            return;
                        } else if (isRefreshTokenExpiredException) {
                            return;
                        }

                        subscriber.onError(throwable);
                    }
                });
            }
        });
    }

    /**
     * Passes results and errors through unchanged, with no session or token recovery.
     */
    public <ReturnType> Observable<ReturnType> apiCallsWithoutTokenRefresh(final Observable<ReturnType> apiCall) {
        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {
                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

     public <ReturnType> Observable<ReturnType> apicallWithSilentSessionTimeoutHandling(final Observable<ReturnType> apiCall) {
        // The toggle picks between the silent OpenID variant and the silent session variant, and
        // it is read each time this is called.
        boolean isOpenIdCallsFeatureActive = FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED);
        if (!isOpenIdCallsFeatureActive) {
            return getObservableWithSessionHandling(apiCall);
        }

        return getObservableWithOpenIdHandling(apiCall);
     }

    public final <ReturnType> Observable<ReturnType> getObservableWithOpenIdHandling(final Observable<ReturnType> apiCall) {
        boolean isSuspendingTokenCallHappening = OpenIDServiceHelper.Companion.isASuspendingTokenCallHappening().get();
        if (isSuspendingTokenCallHappening) {
            return Observable.create(new Observable.OnSubscribe<ReturnType>() {
                public void call(final Subscriber<? super ReturnType> subscriber) {
                    OpenIDServiceHelper.Companion.addCallToPendingRequests(subscriber, apiCall);
                }
            }).subscribeOn(Schedulers.io());
        }

        boolean isRefreshTokenExpired = OpenIDServiceHelper.Companion.isRefreshTokenCallRequired();
        // Both expiries are handled the same way here: queue the call, then refresh. Unlike
        // getObservableForApiCallWithOpenIdHandling, an expired refresh token does not navigate
        // home.
        if (isRefreshTokenExpired || OpenIDServiceHelper.Companion.isAccessTokenCallRequired()) {
            return Observable.create(new Observable.OnSubscribe<ReturnType>() {
                public void call(final Subscriber<? super ReturnType> subscriber) {
                    OpenIDServiceHelper.Companion.addCallToPendingRequests(subscriber, apiCall);
                    OpenIDServiceHelper.Companion.refreshTokensIfNeeded();
                }
            }).subscribeOn(Schedulers.io());
        }

        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {
                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        TsServerException tsServerException = ErrorManager.getTsServerException(throwable);
                        boolean isAccessTokenExpiredException = tsServerException != null && tsServerException.getApiStatus() == 401;

                        if (isAccessTokenExpiredException) {

                            // On a 401 both branches queue the call for replay. The only
                            // difference is that refreshAnonymousOrAutoLogin starts only when no
                            // token call is already running.
                            boolean isSuspendingTokenCallHappening = OpenIDServiceHelper.Companion.isASuspendingTokenCallHappening().get();
                            if (isSuspendingTokenCallHappening) {
                                OpenIDServiceHelper.Companion.addCallToPendingRequests(subscriber, apiCall);
                            } else {
                                OpenIDServiceHelper.Companion.addCallToPendingRequests(subscriber, apiCall);
                                OpenIDServiceHelper.Companion.refreshAnonymousOrAutoLogin();
                            }
                        } else {
                            subscriber.onError(throwable);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }




    public final <ReturnType> Observable<ReturnType> getObservableWithSessionHandling(final Observable<ReturnType> apiCall) {
        // Checked in order: an invalid session starts a silent new-session request carrying this
        // call, a pending request queues the call, and otherwise the call runs directly.
        if (!ApiSessionStorageManager.isSessionStillValid()) {
            return Observable.create(new Observable.OnSubscribe<ReturnType>() {
                public void call(final Subscriber<? super ReturnType> subscriber) {
                    SessionTimeoutHandler.handleSessionTimeoutAndRequestNewSessionSilently(subscriber,apiCall);

                }
            }).subscribeOn(Schedulers.io());

        }else if (SessionTimeoutHandler.sessionRequestIsPending) {
            return Observable.create(new Observable.OnSubscribe<ReturnType>() {
                public void call(final Subscriber<? super ReturnType> subscriber) {
                    SessionTimeoutHandler.addCallToPendingRequests(subscriber, apiCall);
                }
            }).subscribeOn(Schedulers.io());
        }

        return Observable.create(new Observable.OnSubscribe<ReturnType>() {
            public void call(final Subscriber<? super ReturnType> subscriber) {

                apiCall.subscribeOn(Schedulers.io()).subscribe(new Action1<ReturnType>() {
                    @Override
                    public void call(ReturnType s) {
                        subscriber.onNext(s);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        boolean isSessionExpiredException = TsServerException.isSessionExpiredException(throwable);
                        if (isSessionExpiredException) {
                            // An expired-session error during the call triggers the same silent
                            // recovery as an invalid session found up front, with apiCall passed
                            // along for replay.
                            SessionTimeoutHandler.handleSessionTimeoutAndRequestNewSessionSilently(subscriber, apiCall);
                        } else {
                            subscriber.onError(throwable);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }
}
