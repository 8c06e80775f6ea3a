/*
 * Refreshes user data whenever the session bus reports a new session. onNewSession clears the API
 * cache, sends fingerprint data and, for a logged-in user whose account is not being deleted,
 * starts separate passenger and profile requests. Unlike the login flow there is no latch, no
 * switch to the main thread and no completion step. Errors go to RxUtils.silentErrorHandler rather
 * than logging the user out.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.core.App;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public final class NewSessionHandler extends ApiHelper {

    public static final String TAG = "NewSessionHandler";
    public static NewSessionHandler INSTANCE;

    /**
     * Only NEW_SESSION events are acted on; every other event is just logged.
     */
    public NewSessionHandler() {
        new CompositeSubscription()
                .add(
                        SessionManagerBus.getInstance().toObserverable().subscribe(
                                new Action1<SessionEvent>() {
                                    @Override
                                    public void call(SessionEvent sessionEvent) {
                                        L.debug(TAG, "Event", "type: %s", sessionEvent);
                                        if (sessionEvent.getEventType() == SessionEvent.SessionEventType.NEW_SESSION) {
                                            onNewSession();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        L.error(TAG, "Error", throwable);
                                    }
                                }));
    }

    /**
     * Lazily creates the instance on the first call, which registers the bus subscription.
     */
    public static NewSessionHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NewSessionHandler();
        }
        return INSTANCE;
    }

    public void init() {
        L.debug(TAG, "init", "done");
    }

    /**
     * The cache is cleared and fingerprint data is sent for every new session, even for anonymous
     * users; the two user requests follow only when both conditions below hold.
     */
    public final void onNewSession() {
        L.info(TAG, "SUCCESSFUL NEW SESSION, START REQUEST SEQUENCE");
        ApiCache.clearCache();
        ApiHelper.sendFingerprintData();

        boolean userLoggedIn = UserHelper.isUserLoggedIn();
        L.info(TAG, "User LoggedIn: " + userLoggedIn);
        // Example: a logged-in user with account deletion in progress gets no requests, while a
        // logged-in user with no deletion gets both.
        if (!ApiSessionManager.getInstance().isAccountDeletionInProgress() && userLoggedIn) {
            doPassengerCall();
            doPersonProfileCall();
        }

    }

    /**
     * Unlike LoginHandler, no observeOn is applied here, and the result is not counted toward any
     * completion step.
     */
    public final void doPassengerCall() {
        FacadeRestClientProvider.getInstance().getUserDataFacade().getPassengers()
                .subscribe(new Action1<RememberedTravelersParameter>() {
                               @Override
                               public void call(RememberedTravelersParameter rememberedTravelersParameter) {
                                   // A null response leaves the passengers and discount cards
                                   // unchanged.
                                   if (rememberedTravelersParameter != null) {
                                       App.getContext().getRememberedPassengerManager().setRememberedPassenger(rememberedTravelersParameter.getPassengers());

                                       RememberableTransportObject rememberablePassenger = App.getContext().getRememberedPassengerManager().getMe();
                                       if (rememberablePassenger != null) {
                                           DiscountCardManager.setDiscountCardList(rememberablePassenger.getDiscountCards());
                                           for (DiscountCard discountCard : rememberablePassenger.getDiscountCards()) {
                                               // Only kkms cards whose code has not been downloaded
                                               // yet are fetched; native TS cards get no code call
                                               // in this path.
                                               if (discountCard.isFromKkms()
                                                       && !DiscountCardManager.isAztecCodeDownloadedForCard(discountCard.getKkmsCardId())) {
                                                   L.debug(TAG, "doPassengerCall", "got previously not saved kkms card, saving to db: %s", discountCard);
                                                   ApiHelper.doDiscountCardAztecCalls(discountCard.getKkmsCardId());
                                               }
                                           }
                                       }
                                   }
                                   L.debug(TAG, "doPassengerCall", "done");
                               }
                           }

                        , RxUtils.silentErrorHandler);
    }

    /**
     * Stores whatever profile arrives; failures go to RxUtils.silentErrorHandler, so the session
     * stays logged in.
     */
    public final void doPersonProfileCall() {
        FacadeRestClientProvider.getInstance().getUserDataFacade().getPersonProfileData()
                .subscribe(new Action1<PersonProfile>() {
                               @Override
                               public void call(PersonProfile personProfile) {
                                   PersonProfileStorageManager.setPersonProfile(personProfile);
                                   L.debug(TAG, "doPersonProfileCall", "done");
                               }
                           }

                        , RxUtils.silentErrorHandler);
    }
}
