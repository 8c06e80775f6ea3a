/*
 * Drives a post-checkout info bubble that shows a live countdown and lets the user undo the order
 * just placed. The constructor subscribes to PostPaymentBus timeout events, and each event
 * re-renders the message from a template containing {0}. Pressing button one drops that
 * subscription, shows a blocking loader, requests the cart item count, then calls undo with a flag
 * that is true when the order's user equals the session user. Every undo response, even one whose
 * success flag is false, goes on to onUndoSuccessful, which clears cart and infocard data and
 * either navigates to the shopping cart or posts UNDO_RELOAD_ORDER. Server errors instead show a
 * report and may post the reload event.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.os.Bundle;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.internal.utils.ApiErrorResponseConstants.ApiErrorCommandEnum;
import at.talrerix.ts.api.core.model.infocards.InfocardSyncResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.api.core.model.postcheckout.UndoResponse;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartItemCount;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.PostPaymentBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.viewmodel.displayables.InfoBubbleItemPresentationModel;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.collect.ImmutableSet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class UndoInfoBubblePresentationModel extends InfoBubbleItemPresentationModel {

    public static final String TAG = "UndoInfoBubblePresentationModel";

    /**
     * Null means not subscribed; subscribe and unsubscribe keep that rule, so subscribe adds no
     * second listener while one is held.
     */
    public Subscription mIntervalSubscription;
    /**
     * Holds the message template with its {0} placeholder. It is replaced only by a message that
     * still contains {0}, so a later update carrying already formatted text keeps the earlier
     * template. While it is null, the bubble shows "---".
     */
    public String originalInfoBodyText;
    public PostPaymentPresentationModel.UndoInfoBubbleData infoBubbleData;

    public UndoInfoBubblePresentationModel() {
        subscribe();
    }

    /**
     * A timeout over 60 is shown in minutes using integer division, so 150 becomes 2 minutes and
     * 119 becomes 1. Exactly 60 stays 60 seconds. The formatted time replaces {0} in the template.
     */
    public static String getUndoMessage(String messageTemplate, int timeout) {
        String s = "---";
        if (messageTemplate != null) {
            DateUtils.TimeUnit unit = DateUtils.TimeUnit.SECOND;
            if (timeout > 60) {
                unit = DateUtils.TimeUnit.MINUTE;
                timeout = timeout / 60;
            }
            String remainingTime = DateUtils.getFormatedMinutesString(unit, timeout, true, false, false);
            s = MessageFormat.format(messageTemplate, remainingTime);
        }
        return s;
    }

    @Override
    public void onUpdateData(InfoBubble data, ItemContext itemContext) {
        super.onUpdateData(data, itemContext);
        // The cast requires every bound item to be an UndoInfoBubbleData, because getMarginBottom
        // reads from this field.
        infoBubbleData = (PostPaymentPresentationModel.UndoInfoBubbleData) data;

        if (data.message.contains("{0}")) {
            originalInfoBodyText = data.message;
        }
        // Uses the bus's stored timeLeft so the bubble shows the current remaining time at once,
        // without waiting for the next timeout event.
        setMessage(getUndoMessage(originalInfoBodyText, PostPaymentBus.timeLeft));
    }

    public void subscribe() {
        if (mIntervalSubscription == null) {
            // onBackpressureLatest keeps only the newest timeout if events arrive faster than they
            // are handled, so only the latest countdown value matters.
            mIntervalSubscription = PostPaymentBus.getInstance().toObserverable()
                    .onBackpressureLatest()
                    .subscribe(new Action1<PostPaymentBus.PostPaymentEvent>() {
                        @Override
                        public void call(PostPaymentBus.PostPaymentEvent postPaymentEvent) {
                            L.warn(TAG, "Received timeout " + postPaymentEvent.timeout);
                            setMessage(getUndoMessage(originalInfoBodyText, postPaymentEvent.timeout));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.error(TAG, "subscribe()", throwable);
                        }
                    });
        }
    }

    /**
     * Clearing the field after unsubscribing lets a later subscribe call register again.
     */
    public void unsubscribe() {
        if (mIntervalSubscription != null) {
            mIntervalSubscription.unsubscribe();
            mIntervalSubscription = null;
        }
    }

    @Override
    public void onActivate(boolean firstTime) {
        super.onActivate(firstTime);
        L.warn(TAG, "onActivate");
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
    }

    @Override
    public void onButtonOneClick() {
        // Block further click
        unsubscribe();

        // The loader stays up across the item-count request and the undo call. Only the item-count
        // failure path below hides it.
        NavigationBus.getInstance().showBlockingLoading();
        FacadeRestClientProvider.getInstance().getOrdersFacade().getShoppingCartItemCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShoppingCartItemCount>() {
                    @Override
                    public void call(ShoppingCartItemCount shoppingCartItemCount) {
                        // The fetched count itself is not read; a successful response only gates
                        // the undo. If the order's user equals the session user, the undo ends on
                        // the shopping cart screen; otherwise it posts a reload of the order.
                        if (SharedDataBus.getInstance().getSharedData().orderOverview.getUserId().equals(ApiSessionStorageManager.getApiSession().getUserId())) {
                            undo(true);
                        } else {
                            undo(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The undo never runs on this path, so the loader must be hidden here.
                        NavigationBus.getInstance().hideBlockingLoading();
                        ErrorManager.resolveAndShowReport(throwable);
                    }
                });
    }

    public final void undo(final boolean shouldNavToShoppingCart) {
        NavigationBus.getInstance().showBlockingLoading();

        FacadeRestClientProvider.getInstance().getOrdersFacade()
                .undoOrder(SharedDataBus.getInstance().getSharedData().order.getOrderId())
                .subscribe(new Action1<UndoResponse>() {
                    @Override
                    public void call(UndoResponse undoResponse) {

                        // A false success flag still leads on to onUndoSuccessful below. This path
                        // first asks the server which infocards tied to this order are still
                        // valid.
                        if (!undoResponse.isSuccess()) {
                            // Remove the infocards this order was involved in.
                            checkOrderStatusAndRemoveInfoCards(SharedDataBus.getInstance().getSharedData().order.getOrderId());
                            L.error(TAG, "Undo successful flag = false ?");
                        }

                        onUndoSuccessful(shouldNavToShoppingCart, undoResponse.shouldReloadPassengers(), undoResponse.getPaymentText());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NavigationBus.getInstance().hideBlockingLoading();

                        final TsServerException serverException = ErrorManager.getTsServerException(throwable);
                        // Errors without a server error response, and server errors whose primary
                        // action is not reload, fall to the generic path: post a reload event and
                        // show the resolved report.
                        if (serverException != null && serverException.getErrorResponse() != null) {
                            // Special case: Undo 'reload' error command.
                            // No Toast shown here, only dialog with custom action.
                            if (serverException.getErrorResponse().getError().getOptions().getPrimaryAction().getCommandEnum() == ApiErrorCommandEnum.reload) {

                                // Runs when the user confirms the dialog. It reloads the order and
                                // navigates back to the post-checkout composition.
                                Action1<Integer> action = new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // Reload order/shopping cart
                                        PostPaymentBus.send(new PostPaymentBus.PostPaymentEvent(PostPaymentBus.PostPaymentEventType.UNDO_RELOAD_ORDER));
                                        NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT, true);
                                    }
                                };

                                // Wraps the server's title and message so the reload action can be
                                // attached to the dialog in place of the default one.
                                TsException tsException = new TsException(
                                        serverException.getErrorResponse().getError().getTitle(),
                                        serverException.getErrorResponse().getError().getMessage(),
                                        0);
                                tsException.setOnActionClicked(action);
                                ErrorManager.showReport(tsException, throwable);

                                // Remove the infocards this order was involved in.
                                checkOrderStatusAndRemoveInfoCards(SharedDataBus.getInstance().getSharedData().order.getOrderId());
                            } else {
                                // Ask if we should reload order/shopping cart
                                PostPaymentBus.send(new PostPaymentBus.PostPaymentEvent(PostPaymentBus.PostPaymentEventType.UNDO_RELOAD_ORDER));
                                ErrorManager.resolveAndShowReport(throwable);
                            }
                        } else {
                            // Ask if we should reload order/shopping cart
                            PostPaymentBus.send(new PostPaymentBus.PostPaymentEvent(PostPaymentBus.PostPaymentEventType.UNDO_RELOAD_ORDER));
                            ErrorManager.resolveAndShowReport(throwable);
                        }
                    }
                });
    }

    /**
     * Passes the validity response to the database manager, limited to this single order id.
     * Failures are ignored through the silent error handler, so the undo flow is not interrupted.
     */
    public final void checkOrderStatusAndRemoveInfoCards(final String orderId) {
        FacadeRestClientProvider.getInstance().getInfoCardFacade()
                .checkValidity(orderId)
                .subscribe(new Action1<InfocardSyncResponse>() {
                    @Override
                    public void call(InfocardSyncResponse infocardSyncResponse) {
                        InfocardDatabaseManager.consumeInfocardSyncResponse(infocardSyncResponse, ImmutableSet.of(orderId));
                    }
                }, RxUtils.silentErrorHandler);
    }

    public final void onUndoSuccessful(boolean shouldNavToShoppingCart, boolean shouldReloadPassengers, InternationalString paymentText) {
        // Reset any outdated data:
        SharedDataBus.getInstance().setShoppingCart(null);
        // The cached cart is cleared before the item count is refreshed, so no screen reads the
        // pre-undo cart.
        ShoppingCartBus.retrieveShoppingCartItemCount(true, true);

        // Reset all order items:
        removeTicketInfocards();

        // Refresh passengers from API
        if (shouldReloadPassengers) {
            reloadPassengersFromApi();
        }

        if (shouldNavToShoppingCart) {
            L.info(TAG, "Navigating back to shopping-cart screen");
            // The undone flag is set before the navigation event is sent, so the shopping cart
            // screen sees it when it opens.
            SharedDataBus.getInstance().getSharedData().isOrderUndone = true;
            // Navigate:
            Bundle args = new Bundle();
            if (paymentText != null) {
                // The payment text travels under the key "UNDO_PAYMENT_TEXT". The key is absent
                // when the response carried no text.
                args.putString("UNDO_PAYMENT_TEXT", paymentText.getValue());
            }
            // RESET_BACKSTACK keeps the user from navigating back to the post-checkout screen of
            // the undone order.
            NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK, args));
        } else {
            // Ask if we should reload order/shopping cart
            PostPaymentBus.send(new PostPaymentBus.PostPaymentEvent(PostPaymentBus.PostPaymentEventType.UNDO_RELOAD_ORDER));
        }
    }

    /**
     * A null response leaves the remembered passengers unchanged. A failure is only logged, so the
     * undo still completes.
     */
    public final void reloadPassengersFromApi() {
        FacadeRestClientProvider.getInstance().getUserDataFacade().getPassengers()
                .subscribe(new Action1<RememberedTravelersParameter>() {
                    @Override
                    public void call(RememberedTravelersParameter rememberedTravelersParameter) {
                        if (rememberedTravelersParameter != null) {
                            App.getContext().getRememberedPassengerManager().setRememberedPassenger(rememberedTravelersParameter.getPassengers());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.warn(TAG, "Reloading passengers failed.");
                    }
                });
    }

    /**
     * Reads orderOverview from shared data, so the overview must be set before this runs.
     */
    public final void removeTicketInfocards() {
        final PostPaymentOverview postPaymentOverview =
                SharedDataBus.getInstance().getSharedData().orderOverview;

        final List<String> orderItemIds = new ArrayList<>();

        // Collects the id of every item in every block. Duplicate ids collapse into a single entry
        // in the ImmutableSet passed on below.
        for (final PostPaymentOverview.OrderBlock orderBlock : postPaymentOverview.getOrderBlocks()) {
            for (final OrderItem orderItem : orderBlock.getOrderItems()) {
                orderItemIds.add(orderItem.getId());
                L.info(TAG, "Marking orderitem as undone: " + orderItem.getId());
            }
        }

        InfocardDatabaseManager.removeInfocardsForUndoneOrders(ImmutableSet.copyOf(orderItemIds));
    }


    @Override
    public boolean isButtonTwoVisibility() {
        // The undo bubble offers a single action, so the second button is always hidden.
        return false;
    }

    @Override
    public int getMarginBottom() {
        // Reads the data cast in onUpdateData, so this depends on onUpdateData having run first.
        return infoBubbleData.marginBottom;
    }

}
