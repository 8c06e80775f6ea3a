/*
 * Exposes the user-account REST calls (discount cards, remembered passengers, registration and
 * activation, profile, email and password resets, language, account deletion, customer permissions
 * and terms agreement) as RxJava Observables. Each public method wraps one call on the Retrofit
 * service interface in an anonymous LibraryAdapter method object. It then hands the adapted result
 * to one of three base-class wrappers: apiCall, apicallWithSilentSessionTimeoutHandling or
 * apiCallsNotAddedToQueue. Service calls that return a typed body go through adaptNonVoidMethod,
 * and those returning a bare retrofit Response go through adaptVoidMethod. The wrapper is fixed
 * for most methods, but in a few a caller flag or the OPEN_ID_CALLS_ENABLED feature toggle picks
 * it.
 */
package at.talrerix.ts.webservice.facades;

import at.talrerix.ts.api.core.internal.webservice.retrofit.services.UserDataFacadeRestClientService;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.DiscountCardValidationParameter;
import at.talrerix.ts.api.core.model.EmailChangeActivateResponse;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.SimpleResponse;
import at.talrerix.ts.api.core.model.discountCard.DiscountCardResponse;
import at.talrerix.ts.api.core.model.discountCard.Orientation;
import at.talrerix.ts.api.core.model.discountcard.AddDiscountCardParameter;
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsRequest;
import at.talrerix.ts.api.core.model.permissions.CustomerPermissionsResponse;
import at.talrerix.ts.api.core.model.register.RegisterParameter;
import at.talrerix.ts.api.core.model.requestparams.DeleteAccoutRequest;
import at.talrerix.ts.api.core.model.requestparams.ResetEmailParameter;
import at.talrerix.ts.api.core.model.requestparams.ResetPasswordParameter;
import at.talrerix.ts.api.core.model.requestparams.ResetUserdataResponse;
import at.talrerix.ts.api.core.model.requestparams.SetPasswordParameter;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;

import retrofit.client.Response;

import rx.Observable;

public class UserDataFacadeRestClient extends BaseFacadeRestClient<UserDataFacadeRestClientService> {

    /**
     * Hands the service interface type to the base class; every method below reaches the service
     * only through getService(), called inside each call() body rather than when the anonymous
     * method object is created.
     */
    public UserDataFacadeRestClient() {
        super(UserDataFacadeRestClientService.class);
    }

    /**
     * The silentHandling flag chooses only the wrapper: true routes through
     * apicallWithSilentSessionTimeoutHandling, false through apiCall, and both branches issue the
     * identical validateCard(params) request. params is final because the anonymous classes
     * capture it.
     */
    public Observable<DiscountCard> validateCard(final DiscountCardValidationParameter params, boolean silentHandling) {
        if (silentHandling)
            return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<DiscountCard>() {
                public DiscountCard call() {
                    return getService().validateCard(params);
                }
            }));
        else
            return apiCall(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<DiscountCard>() {
                public DiscountCard call() {
                    return getService().validateCard(params);
                }
            }));
    }

    /**
     * Same flag-driven split as validateCard, but the service returns a bare Response, so
     * adaptVoidMethod is used and the Observable's element type is left as a wildcard.
     */
    public Observable<?> putPassengers(final RememberedTravelersParameter passengers, boolean silentHandling) {

        if (silentHandling)
            return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
                public Response call() {
                    return getService().putPassengers(passengers);
                }
            }));
        else
            return apiCall(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
                public Response call() {
                    return getService().putPassengers(passengers);
                }
            }));
    }

    public Observable<RememberedTravelersParameter> getPassengers() {

        // With the OPEN_ID_CALLS_ENABLED toggle off the fetch goes through the silent-timeout
        // wrapper, and with it on through apiCallsNotAddedToQueue; the toggle is checked every
        // time this method runs, not once at construction.
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<RememberedTravelersParameter>() {
                public RememberedTravelersParameter call() {
                    return getService().getPassengers();
                }
            }));
        } else {
            return apiCallsNotAddedToQueue(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<RememberedTravelersParameter>() {
                public RememberedTravelersParameter call() {
                    return getService().getPassengers();
                }
            }));
        }
    }

    /**
     * Always sent through the silent-timeout wrapper; since the service hands back a bare
     * Response, the result type is a wildcard.
     */
    public Observable<?> customerRegistration(final RegisterParameter registerParameter) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            public Response call() {
                return getService().customerRegistration(registerParameter);
            }
        }));
    }

    /**
     * Passes the given string straight to the service's activateUser; the changed-email variant
     * below takes the same kind of string but yields a typed EmailChangeActivateResponse.
     */
    public Observable<?> activateUser(final String activateUser) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            public Response call() {
                return getService().activateUser(activateUser);
            }
        }));
    }

    public Observable<EmailChangeActivateResponse> activateChangedEmail(final String activateUser) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<EmailChangeActivateResponse>() {
            public EmailChangeActivateResponse call() {
                // Delegates to the service method named activateChangedMail, not
                // activateChangedEmail.
                return getService().activateChangedMail(activateUser);
            }
        }));
    }

    /**
     * Mirrors getPassengers: toggle off selects the silent-timeout wrapper, toggle on selects
     * apiCallsNotAddedToQueue, and the request itself is the same in both branches.
     */
    public Observable<PersonProfile> getPersonProfileData() {
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<PersonProfile>() {
                public PersonProfile call() {
                    return getService().getProfileData();
                }
            }));
        } else {
            return apiCallsNotAddedToQueue(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<PersonProfile>() {
                public PersonProfile call() {
                    return getService().getProfileData();
                }
            }));
        }

    }

    public Observable<?> putPersonProfileData(final PersonProfile profile) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            public Response call() {
                return getService().putPersonProfileData(profile);
            }
        }));
    }

    /**
     * resetEmail and setPassword share the ResetUserdataResponse result type.
     */
    public Observable<ResetUserdataResponse> resetEmail(final ResetEmailParameter parameter) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ResetUserdataResponse>() {
            public ResetUserdataResponse call() {
                return getService().resetEmail(parameter);
            }
        }));
    }

    public Observable<ResetUserdataResponse> setPassword(final SetPasswordParameter parameter) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ResetUserdataResponse>() {
            public ResetUserdataResponse call() {
                return getService().setPassword(parameter);
            }
        }));
    }

    /**
     * Takes the address as a plain String rather than a parameter object, and the reply is a bare
     * Response.
     */
    public Observable<?> requestResetPassword(final String email) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            public Response call() {
                return getService().requestResetPassword(email);
            }
        }));
    }

    /**
     * Unlike the other reset calls, this one yields an ApiSession from the service.
     */
    public Observable<ApiSession> resetPassword(final ResetPasswordParameter params) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ApiSession>() {
            public ApiSession call() {
                return getService().resetPassword(params);
            }
        }));
    }

    public Observable<String> getAztecCodeForCard(final Integer cardId) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<String>() {
            public String call() {
                // The second service argument is always the literal true; only cardId varies with
                // the caller, and as a boxed Integer it may be null.
                return getService().getAztecCodeForCard(cardId, true);
            }
        }));
    }

    public Observable<SimpleResponse> setLanguage(final String lang) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<SimpleResponse>() {

            @Override
            public SimpleResponse call() {
                // The language string is wrapped in a new ApiSession.SessionSettings, so the
                // service receives that settings object rather than the bare string.
                return getService().setLanguage(new ApiSession.SessionSettings(lang));
            }
        }));
    }

    public Observable<ApiSession> deleteUserAccount(final DeleteAccoutRequest deleteAccoutRequest) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<ApiSession>() {
            public ApiSession call() {
                return getService().deleteUserAccount(deleteAccoutRequest);
            }
        }));
    }

    /**
     * The only method here that always uses apiCall, with no silent variant and no flag.
     */
    public Observable<?> addDiscountCard(final AddDiscountCardParameter param) {
        return apiCall(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            public Response call() {
                return getService().addDiscountCard(param);
            }
        }));
    }

    public Observable<CustomerPermissionsResponse> getCustomerPermissions() {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<CustomerPermissionsResponse>() {
            public CustomerPermissionsResponse call() {
                return getService().getCustomerPermissions();
            }
        }));
    }

    /**
     * acceptPersonalNewsletter is a primitive and always set, while newsletter is a boxed Boolean
     * and may be null; both go into one CustomerPermissionsRequest built inside call().
     */
    public Observable<CustomerPermissionsResponse> putCustomerPermissions(final boolean acceptPersonalNewsletter, final Boolean newsletter) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<CustomerPermissionsResponse>() {
            public CustomerPermissionsResponse call() {
                return getService().putCustomerPermissions(new CustomerPermissionsRequest(
                        acceptPersonalNewsletter, newsletter));
            }
        }));
    }

    public Observable<DiscountCardResponse> getDiscountCard(final String orderPartId, final int width, final Orientation orientation) {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptNonVoidMethod(new LibraryAdapter.NonVoidMethod<DiscountCardResponse>() {
            public DiscountCardResponse call() {
                // All three arguments are forwarded as given; width is a primitive int and so
                // can't be null.
                return getService().getDiscountCard(orderPartId, width, orientation);
            }
        }));
    }

    /**
     * Declared to return Observable<Response> rather than a wildcard, unlike the other
     * bare-Response calls here.
     */
    public Observable<Response> agreeToTermsAndConditions() {
        return apicallWithSilentSessionTimeoutHandling(LibraryAdapter.adaptVoidMethod(new LibraryAdapter.VoidMethod() {
            public Response call() {
                // The service receives a fresh empty Object, so no caller data goes into this
                // request.
                return getService().agreeToTermsAndConditions(new Object());
            }
        }));
    }
}
