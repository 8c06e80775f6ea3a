/*
 * Drives the screen shown after a payment. It fetches the order overview for the order held in
 * shared data, sorts the overview's order blocks by how their tickets were acquired, and renders
 * them as a list of displayables: block headers, items, payment text, info bubbles and buttons.
 * onActivate reads the bundle and subscribes to the back-press and post-payment buses for the
 * activation, then calls loadData. The success handler of loadData stores the response in
 * mOrderOverview and calls populateScreen, which rebuilds mDisplayedItems through the add and show
 * methods in a fixed order. Those methods all append to the shared mDisplayedItems and most read
 * mOrderOverview, so the overview must be set before they run. Along the way the code saves and
 * deletes local device tickets, reloads infocards and remembered passengers, and writes the
 * overview back into shared data.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DeviceTickets;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.api.core.model.orderItem.Lock;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderItemResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview.OrderBlock;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview.OverviewPayment;
import at.talrerix.ts.api.core.model.postcheckout.SavePaymentFavoriteRequest;
import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartPayResponse;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.displayables.GreenButton;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.displayables.RegisterInfoBubble;
import at.talrerix.ts.displayables.Textline;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.infocards.InfocardApiEventListener;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.infocards.internal.InfocardConnectionsManagerListener;
import at.talrerix.ts.infocards.internal.TicketInfocardConnectionsManager;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.interfaces.InfoBubbleButtonCallback;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.model.postcheckout.OrderItemDisplayable;
import at.talrerix.ts.model.postcheckout.OrderItemHelper;
import at.talrerix.ts.model.postcheckout.PostPaymentOverviewHelper;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.postPayment.PostPaymentExtension;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.PostPaymentBus;
import at.talrerix.ts.rxbus.SharedData;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.ticketacquisition.TicketAcquisitionActivity;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.infobubble.RegisterBubblePresentationModel;
import at.talrerix.ts.viewmodel.pricedetails.PriceDetailsShower;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;
import at.talrerix.ts.views.recyclerview.animators.LandingAnimator;
import at.talrerix.ts.webservice.download.DownloadServiceImpl;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Marks the class for RoboBinding, so its public getters and methods are what the bound layouts
 * use.
 */
@PresentationModel
public class PostPaymentPresentationModel extends BaseListPresentationModel {
    public static final String TAG = PostPaymentPresentationModel.class.getSimpleName();

    /**
     * Bundle key for a cancelled order's id. getDataFromBundle reads it before the generic
     * "ORDER_ID" key and falls back to that key only when this one gives null.
     */
    private static final String BUNDLE_KEY_CANCELLED_ORDER_ID = "BUNDLE_KEY_CANCELLED_ORDER_ID";

    /**
     * Storage permission request code used by the insurance confirmation button. It differs from
     * the coupon code below, so a permission result can be told apart from the coupon request.
     */
    public static final int STORAGE_PERMISSION_ORDER_ITEM = 12;
    /**
     * Storage permission request code used by the coupon PDF button.
     */
    public static final int STORAGE_PERMISSION_COUPON = 13;
    /**
     * Header model whose text and visibility are set by showHeaderText and blanked by onActivate.
     * The same instance is returned by getHeaderModel, so the bound header sees the changes.
     */
    public PostPaymentHeaderModel mHeaderModel;
    /**
     * Overview from the most recent successful loadData. It is null before the first response and
     * is reset to null on every activation. Most of the render methods dereference it, so they
     * must only run after a response has arrived, which populateScreen checks.
     */
    public PostPaymentOverview mOrderOverview;
    /**
     * Scroll state handed over by the list through setScroll and returned unchanged by getScroll.
     */
    public ScrollParams mScrollParams = null;
    /**
     * Listener currently registered with AllInfocardsFromApiLoader. reloadInfocards unregisters
     * the previous one before creating a new one, so at most one reload from this model acts on
     * loader events.
     */
    public InfocardApiEventListener listener;
    /**
     * Host fragment. It is used to start the ticket acquisition activity, to request storage
     * permission and to build the footer model.
     */
    public final Fragment mFragment;
    /**
     * Counts successful device ticket downloads in downloadDeviceTicketsAndInfocards. The
     * missing-ticket bubble is removed when the count equals the number of requested items.
     */
    public int ticketsCounter;


    /**
     * Block whose PDF download waits for storage permission. The insurance and coupon buttons set
     * it only when the permission is missing. downloadAndOpenCouponPdf and
     * downloadAndOpenInsurancePdf act on it, and do nothing while it is null.
     */
    public PostPaymentOverview.OrderBlock currentPermissionsBlock;
    /**
     * Undo bubble created by showUndoCancelSection. Its identity is used to find and remove it
     * from the list on timeout or on reactivation.
     */
    public UndoInfoBubbleData undoData;
    /**
     * Guards against overlapping overview requests. loadData claims it with getAndSet(true), and
     * both the success handler and the error handler clear it.
     */
    public AtomicBoolean isOrderOverviewCallInProgress = new AtomicBoolean(false);
    /**
     * Value of the "FROM_EMAIL" extra, read only when the bundle also carries an order id.
     * Otherwise it keeps its previous value, which later activations pass to loadData again.
     */
    public boolean mIsFromEmail;
    /**
     * Last bundle read. It is cleared after the overview request finishes, whether it succeeds or
     * fails.
     */
    public Bundle mBundle;
    /**
     * Lets the save-favorite bubble appear at most once. It is set to false after the bubble is
     * added, when the user declines, and on deactivation. Nothing shown here sets it back to true.
     */
    public boolean showSavingBubble = true;
    /**
     * Payment favorite taken from the shared order in loadData. It is overwritten only when the
     * order carries one, so an order without a favorite keeps the previous value.
     */
    public ShoppingCartPayResponse.Favorite favorite;
    /**
     * Model created by the reflective factory for register bubble rows. It is kept so onDeactivate
     * can deactivate it.
     */
    public RegisterBubblePresentationModel registerBubblePresentationModel;

    /**
     * Undo bubble type. It is a separate subclass so the adapter mapping can give it
     * UndoInfoBubblePresentationModel and its own layout instead of the plain info bubble ones.
     */
    public static class UndoInfoBubbleData extends InfoBubble {
        /**
         * Copied from the overview's undo timespan. onActivate treats a value of zero or less as
         * an expired undo window when the screen is reactivated.
         */
        public int timeout;
        /**
         * Default bottom margin. showUndoCancelSection always replaces it with 16 dp converted to
         * pixels.
         */
        public int marginBottom = 1;
    }

    /**
     * Registers six mappings from a displayable class to an item presentation model and a layout,
     * which the recycler adapter uses to build rows. The mappings must be in place before any
     * displayable of these types is added to the list.
     */
    public PostPaymentPresentationModel(final Fragment fragment) {

        try {
            // The register bubble row is built through a factory method found by name with
            // getMethod, which only sees public methods. Renaming this method or making it
            // non-public makes every construction fail with the RuntimeException below.
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(RegisterInfoBubble.class,
                    getClass().getMethod("createRegisterBubblePresentationModel"), this,
                    R.layout.info_bubble_postcheckout_register_body)
            );
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(UndoInfoBubbleData.class,
                    UndoInfoBubblePresentationModel.class, R.layout.displayable_infobubble)
            );
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(OrderItemDisplayable.class,
                    TicketItemPresentationModel.class, R.layout.postcheckout_ticket_item)
            );
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(InsuranceCancelledDisplayable.class,
                    InsuranceCancelledItemPresentationModel.class, R.layout.postcheckout_insurance_cancelled)
            );
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(Co2EmissionSavingDisplayable.class,
                    Co2EmissionSavingPresentationModel.class, R.layout.co2_saving_layout)
            );
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(AdditionalOffersDisplayable.class,
                    AdditionalOffersPresentationModel.class,R.layout.postcheckout_additionaloffer_item)
            );
        } catch(NoSuchMethodException e) {
            e.printStackTrace();
            // The reflection failure is rethrown unchecked, so the model cannot be built
            // half-configured.
            throw new RuntimeException("Cannot find factory method for Item presentation model !");
        }

        mHeaderModel = new PostPaymentHeaderModel();
        mFragment = fragment;

    }

    @Override
    public BaseViewModel getHeaderModel() {
        return mHeaderModel;
    }

    /**
     * Called reflectively by the adapter for each register bubble row. Each call replaces the
     * field, so onDeactivate only reaches the most recently created model.
     */
    public RegisterBubblePresentationModel createRegisterBubblePresentationModel(){
        registerBubblePresentationModel = new RegisterBubblePresentationModel(false, null);
        return registerBubblePresentationModel;
    }


    /**
     * Clears the shared shopping cart before requesting a fresh item count and navigating home, so
     * both start without the paid cart.
     */
    public void onGoHomeClicked() {
        SharedDataBus.getInstance().setShoppingCart(null);
        ShoppingCartBus.retrieveShoppingCartItemCount(true, false);
        NavigationBus.getInstance().navigateHome();
    }

    @Override
    public void onBundleChanged(Object bundle) {
        // Rereads the extras on every new bundle, independently of activation. The logging covers
        // both the null and the non-null case.
        super.onBundleChanged(bundle);
        L.warn(TAG, "Handling new bundle");
        if (bundle != null) {
            L.debug(TAG, "Bundle: " + bundle.toString());
        } else {
            L.debug(TAG, "Bundle: null");
        }
        getDataFromBundle();
    }

    /**
     * Reads the optional "ERROR" and order extras from the bundle. The order id (the cancelled
     * order's key, else "ORDER_ID" as the multi-trip overview and ticket screen send it)
     * replaces the shared order with a new one carrying only that id. As a result, loadData
     * requests the overview for that id without any payment return parameters. The email flag is
     * read only in that case and is otherwise left as it was.
     */
    public final void getDataFromBundle() {
        if (getBundle() != null) {
            mBundle = getBundle();
            // The "ERROR" extra is cast to TsException without a type check, so any other
            // serializable stored under that key would throw ClassCastException here.
            Object error = mBundle.getSerializable("ERROR");
            if (error != null) {
                ErrorManager.showReport((TsException) error, null);
            }

            // Two-argument getString falls back when the cancelled-order key is absent or maps to
            // null. For example, a bundle with only ORDER_ID "A1" yields "A1". When both keys are
            // missing the result is null and the shared order is left untouched.
            String orderId = mBundle.getString(BUNDLE_KEY_CANCELLED_ORDER_ID, mBundle.getString("ORDER_ID"));
            if (orderId != null) {
                // A fresh pay response replaces the shared order, so the payment return values of
                // any earlier order (tid, success, pid, rid) are dropped. loadData then sends only
                // the id.
                SharedDataBus.getInstance().getSharedData().order = new ShoppingCartPayResponse();
                SharedDataBus.getInstance().getSharedData().order.setOrderId(orderId);
                // getBoolean defaults to false when the extra is absent.
                mIsFromEmail = mBundle.getBoolean("FROM_EMAIL");
            }
        }
    }

    @Override
    public void onActivate(boolean wasActive) {
        L.debug(TAG, "onActivate");
        super.onActivate(wasActive);

        // Extras are read again before loadData, so the shared order id and mIsFromEmail reflect
        // the latest bundle.
        getDataFromBundle();

        // Cleared before loadData. As a result, the populateScreen call in the reactivation branch
        // below finds no overview and returns at once. The list is rebuilt when the new response
        // arrives.
        mOrderOverview = null;

        // Drops any infocard selected on an earlier screen.
        SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(null);

        // Both subscriptions are handed to bindToActivation. The back-press subscriber only logs a
        // warning and performs no navigation.
        bindToActivation(
                BlockingBackPressedBus.getInstance().subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent navigationEvent) {
                        L.warn(TAG, "Back not possible !");
                    }
                })
        );

        // Bus events are observed on the main thread because both cases change mDisplayedItems.
        // Errors go to RxUtils.silentErrorHandler. UNDO_RELOAD_ORDER fetches the overview again.
        // UNDO_TIMED_OUT replaces the undo bubble with the undo/cancel section at the same index.
        bindToActivation(PostPaymentBus.getInstance().toObserverable().observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<PostPaymentBus.PostPaymentEvent>() {
                    @Override
                    public void call(PostPaymentBus.PostPaymentEvent postPaymentEvent) {
                        switch(postPaymentEvent.eventType) {
                            case UNDO_RELOAD_ORDER:
                                loadData(false);
                                break;
                            case UNDO_TIMED_OUT:
                                // The index is taken before removal, so the replacement section is
                                // inserted where the bubble was. For example, a bubble at index 4
                                // is removed and the new items go in at 4.
                                int position = mDisplayedItems.indexOf(undoData);
                                mDisplayedItems.remove(undoData);
                                // Passing true allows the "undo over" text to be inserted as well
                                // when the overview is outside the undo timespan.
                                showUndoCancelSection(position, true);
                                break;
                        }
                    }
                },
                RxUtils.silentErrorHandler
        ));

        // On reactivation, an undo bubble whose timeout is zero or less is swapped for a fixed
        // "undo over" text at the same index. The index check leaves the list alone when the
        // bubble is no longer in it.
        if(wasActive) {
            if (mDisplayedItems != null && undoData != null && undoData.timeout <= 0) {
                int position = mDisplayedItems.indexOf(undoData);
                if (position != -1) {
                    mDisplayedItems.remove(undoData);
                    Textline textline = new Textline("#postcheckout.undo.over.content");
                    textline.setMarginTop(8);
                    textline.setMarginBottom(16);
                    mDisplayedItems.add(position, textline);
                }
            }

            populateScreen(false);
        }

        // The header text is blanked until showHeaderText sets it from the new response.
        mHeaderModel.setPostcheckoutHeaderText("");

        // Uses the field rather than a fresh extra, so the email flag set by an earlier bundle
        // still applies here.
        loadData(mIsFromEmail);
    }

    /**
     * Ensures a shared order exists, empties the list, shows the blocking loader and requests the
     * overview unless a request is already running. The response drives the whole screen through
     * populateScreen.
     */
    public final void loadData(final boolean isFromEmail) {
        ShoppingCartPayResponse order;

        L.debug(TAG, "loadData: " + "fromEmail: " + isFromEmail + ' ' + "order: " + (SharedDataBus.getInstance().getSharedData().order == null ? "null" : SharedDataBus.getInstance().getSharedData().order));

        // A null shared order is replaced with an empty pay response so the getters below can be
        // called. The request then uses whatever id and return values that empty order holds.
        if (SharedDataBus.getInstance().getSharedData().order == null) {
            SharedDataBus.getInstance().getSharedData().order = new ShoppingCartPayResponse();
        }

        // The list is emptied and set again, so the adapter shows no stale rows while the overview
        // loads.
        mDisplayedItems.clear();
        setDisplayedItems(mDisplayedItems);

        order = SharedDataBus.getInstance().getSharedData().order;

        if (order.getFavorite() != null) {
            favorite = order.getFavorite();
        }

        // The loader is shown before the guard check. When the guard rejects the call, the loader
        // stays until the running request's handler hides it.
        NavigationBus.getInstance().showBlockingLoading();

        // getAndSet returns the previous flag and sets it in one step. False means no request was
        // running and this call now owns the flag. True means a request is in flight, so this call
        // only logs an error.
        if (!isOrderOverviewCallInProgress.getAndSet(true)) {

            // The order id is sent together with the payment return values tid, success, pid and
            // rid held on the shared order. For an order built from a bundle those are the
            // defaults of a new pay response.
            FacadeRestClientProvider.getInstance().getOrdersFacade().getOrderOverview(order.getOrderId(),
                    order.tid, order.success, order.pid, order.rid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<PostPaymentOverview>() {
                                @Override
                                public void call(PostPaymentOverview postCheckoutOverview) {
                                    // Stored before populateScreen, because every section builder
                                    // reads the field rather than the parameter.
                                    mOrderOverview = postCheckoutOverview;
                                    NavigationBus.getInstance().hideBlockingLoading();
                                    populateScreen(isFromEmail);

                                    // Runs after the screen is built, so the acquired device
                                    // tickets are saved only after addMobileTicketBlock has
                                    // checked for local tickets.
                                    resolveAutoAcquisition(postCheckoutOverview);
                                    // Infocards are reloaded only when no order in the overview is
                                    // UNDONE or CANCELLED.
                                    if (!PostPaymentOverviewHelper.hasAnOrderWithState(postCheckoutOverview, OrderState.UNDONE)
                                            && !PostPaymentOverviewHelper.hasAnOrderWithState(postCheckoutOverview, OrderState.CANCELLED)) {
                                        reloadInfocards(postCheckoutOverview);
                                    }

                                    if (postCheckoutOverview.shouldReloadPassengers()) {
                                        reloadPassengersFromApi();
                                    }

                                    // The bundle is dropped once the overview has been handled, in
                                    // both handlers.
                                    mBundle = null;
                                    isOrderOverviewCallInProgress.set(false);
                                }
                            },

                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    NavigationBus.getInstance().hideBlockingLoading();
                                    mBundle = null;

                                    ErrorManager.resolveAndShowReport(throwable);
                                    isOrderOverviewCallInProgress.set(false);
                                }
                            }
                    );
        } else {
            L.error(TAG, "attempted to call orderoverview more than once");
        }
    }

    /**
     * Registers a one-shot listener with AllInfocardsFromApiLoader and then starts a ticket
     * infocard load. After a successful HOME_TICKET load, each order item's stored infocard is
     * examined. A connection-based infocard gets its timetable downloaded and stored. Any other
     * infocard gets its order item fetched and stored.
     */
    public final void reloadInfocards(final PostPaymentOverview postCheckoutOverview) {
        L.debug(TAG, "reloadInfocards", "starting");

        // Removing the previous listener first keeps an earlier, still pending reload from acting
        // on this load's events.
        if (listener != null) {
            AllInfocardsFromApiLoader.unregisterListener(listener);
        }

        listener = new InfocardApiEventListener() {
            @Override
            public void onApiCallSuccesful(final Type type) {
                L.debug(TAG, "reloadInfocards", "ticketinfocard reload done");

                // Every callback unregisters before doing anything else, so the listener handles
                // exactly one loader outcome.
                AllInfocardsFromApiLoader.unregisterListener(listener);

                RxUtils.onMainThread(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Results of any other type end the reload without work, because the
                        // listener is already unregistered at that point.
                        if (type == Type.HOME_TICKET) {
                            for (PostPaymentOverview.OrderBlock block : postCheckoutOverview.getOrderBlocks()) {
                                for (final OrderItem orderItem : block.getOrderItems()) {
                                    L.debug(TAG, "reloadInfocards", "checking infocard %s", orderItem.getId());
                                    // One database lookup per order item. The handler receives the
                                    // stored ticket infocard and chooses between the two refresh
                                    // paths.
                                    InfocardDatabaseManager.querySingleT1(orderItem.getId(), new InfocardDatabaseManager.QuerySingleT1Handler() {
                                        @Override
                                        public void handle(TicketInfocardFromDatabase ticketInfocardFromDatabase) {
                                            if (ticketInfocardFromDatabase.isConnectionBased()) {
                                                L.debug(TAG, "reloadInfocards", "is connection based, doing timetable call");

                                                RxUtils.onMainThread(new Action1<Object>() {
                                                    @Override
                                                    public void call(Object o) {
                                                        // Only a successful download is handled. The start
                                                        // and failure callbacks are empty, so a failed
                                                        // timetable download is not retried here.
                                                        TicketInfocardConnectionsManager.INSTANCE.start(orderItem.getId(), new InfocardConnectionsManagerListener<String, TimetableInfocardTicketResponse>() {
                                                            @Override
                                                            public void onDownloadStarted(String infoCardId) {
                                                            }

                                                            @Override
                                                            public void onDownloadFailed(String infoCardId) {
                                                            }

                                                            @Override
                                                            public void onDownloadSucceeded(String infoCardId, TimetableInfocardTicketResponse timetableInfoCardResponse) {
                                                                InfocardDatabaseManager.consumeTicketTimeTableInfocardResponse(infoCardId, timetableInfoCardResponse, new InfocardDatabaseManager.TimeTableConsumptionCompletedHandler() {
                                                                    @Override
                                                                    public void onConsumptionFinished() {
                                                                        L.debug(TAG, "reloadInfocards", "done, ok. saved connections for infocard: %s", orderItem.getId());
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                L.debug(TAG, "reloadInfocards", "is NOT connection based, doing orderitem call");

                                                // This subscription has no observeOn, so
                                                // consumeOrderItem runs on whatever thread the
                                                // facade emits on. Failures are only logged.
                                                FacadeRestClientProvider.getInstance().getOrdersFacade().getOrderItem(orderItem.getId()).subscribe(new Action1<OrderItemResponse>() {
                                                    @Override
                                                    public void call(OrderItemResponse orderItemResponse) {
                                                        InfocardDatabaseManager.consumeOrderItem(orderItemResponse.getOrderItem());
                                                        L.debug(TAG, "reloadInfocards", "done, ok. saved orderitem for infocard: %s", orderItem.getId());

                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        L.error(TAG, "reloadInfocards", throwable);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }

            // A load skipped by the loader's timer ends the reload without a lookup.
            @Override
            public void onApiCallNotDoneBecauseTimer(Type type) {
                AllInfocardsFromApiLoader.unregisterListener(listener);
            }

            @Override
            public void onApiCallFailed(Type type, Throwable e) {
                AllInfocardsFromApiLoader.unregisterListener(listener);
            }
        };

        // The listener is registered before the load starts, so a result delivered during the load
        // call still reaches it.
        AllInfocardsFromApiLoader.registerListener(listener);
        AllInfocardsFromApiLoader.loadTicketinfocardsFromApi(true);
    }

    /**
     * Replaces the remembered passengers with the server list. A null response is ignored, and a
     * failure is only logged, so the screen never changes here.
     */
    public final void reloadPassengersFromApi() {
        FacadeRestClientProvider.getInstance()
            .getUserDataFacade()
            .getPassengers()
            .subscribe(new Action1<RememberedTravelersParameter>() {
                @Override
                public void call(RememberedTravelersParameter rememberedPassengers) {
                    if (rememberedPassengers != null) {
                        App.getContext().getRememberedPassengerManager().setRememberedPassenger(rememberedPassengers.getPassengers());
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
     * Does nothing while no overview has arrived. Otherwise it rebuilds the whole list from the
     * stored overview.
     */
    public final void populateScreen(boolean isFromEmail) {
        L.debug(TAG, "populateScreen", "isFromEmail:%s", isFromEmail);

        PostPaymentOverview overview = (mOrderOverview);

        if (overview == null) {
            return;
        }
        populateScreenFromResponse(isFromEmail, overview);
    }

    /**
     * Appends one row per additional offer, with only the first flagged through the second
     * constructor argument. A null offer list adds nothing. Each icon loads on the io scheduler
     * and is set on the main thread. The row is already in the list by then, so the drawable
     * appears later.
     */
    public final void addAdditionalOffers(PostPaymentOverview postCheckoutOverview) {
        List<PostPaymentOverview.AdditionalOffer> offers = postCheckoutOverview.getAdditionalOffers();
        if (offers == null) {
            return;
        }
        for (int i = 0; i < offers.size(); i++) {
            final PostPaymentOverview.AdditionalOffer offer = offers.get(i);

            final AdditionalOffersDisplayable item = new AdditionalOffersDisplayable(offer, i == 0);

            mDisplayedItems.add(item);

            DownloadServiceImpl.getInstance().loadImage(offer.getIcon())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Drawable>() {
                        @Override
                        public void call(Drawable drawable) {
                            item.setDrawable(drawable);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.error(TAG, "addAdditionalOffers", throwable);
                        }
                    });
        }
    }

    /**
     * Returns false at once when any item's sub type is FETCHED. Otherwise the result is
     * overwritten for every item, so it reflects the last item alone. For items A with
     * alternatives ["PDF"] and B with ["DEP_CODE"], the result is false. In the reverse order it
     * is true. An empty list gives false.
     */
    public final boolean isDepCodeRevertAllowed(List<OrderItem> orderItems){
        boolean isDepCodeRevertAllowed = false;
        for (OrderItem orderItem: orderItems) {
            if(orderItem.getAcquisitionInfo().getSubType() != null && orderItem.getAcquisitionInfo().getSubType().equals(AcquisitionInfo.AcquisitionSubType.FETCHED)){
                return false;
            }
            isDepCodeRevertAllowed = existAlternativeAcquistionMethod(orderItem, AcquisitionInfo.AcquisitionType.DEP_CODE);
        }
        return isDepCodeRevertAllowed;
    }

    /**
     * Compares each reversible acquisition name with the ignored type's enum name.
     * ["DEP_CODE","PDF"] with DEP_CODE ignored gives true. ["DEP_CODE"] and an empty list both
     * give false.
     */
    public final boolean existAlternativeAcquistionMethod(OrderItem orderItem, AcquisitionInfo.AcquisitionType typeToIgnore){
        boolean answer = false;
        for(String acquisitionType: orderItem.getAcquisitionInfo().getIsReversibleAs()){
            if(! acquisitionType.equals(typeToIgnore.name())){
                answer = true;
            }
        }
        return answer;
    }

    /**
     * Adds the "different format" text and button only when every item is reversible and has at
     * least one reversible method. The first item that fails stops the check. An empty list keeps
     * the flag true and shows the button.
     */
    public final void showBulkRevertButtonIfNeeded(final List<OrderItem> orderItemList) {
        boolean showRevertButton = true;
        for (OrderItem orderItem : orderItemList) {
            if (!orderItem.getAcquisitionInfo().isReversible() || Utils.isNullOrEmpty(OrderItemHelper.getReversibleAcquisitionMethods(orderItem))) {
                showRevertButton = false;
                break;
            }
        }

        if (showRevertButton) {
            Textline textline = new Textline("#postcheckout.deviceticket.text.getdifferentformat");
            textline.setMarginBottom(0);
            mDisplayedItems.add(textline);

            mDisplayedItems.add(new GreenButton("#postcheckout.deviceticket.button.getdifferentformat", 0,
                    new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // On click, the block's items go into shared data and the acquisition
                            // activity is started with request code 0 and the
                            // GET_TICKET_IN_ANOTHER_FORM flag set.
                            SharedDataBus.getInstance().getSharedData().revertingOrderItems = orderItemList;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("GET_TICKET_IN_ANOTHER_FORM", true);
                            TicketAcquisitionActivity.Companion.startActivityWithResult(mFragment,
                                    0, bundle);
                        }
                    }));

        }else{
            L.warn(TAG, "Bulk-revert of tickets is not possible, because at least on of tickets has flag isReversible = false");
        }
    }

    /**
     * Inserts undo or cancellation content at the given index, based on three overview checks. An
     * undoable overview gets only the undo bubble and returns early. Otherwise the "undo over"
     * text may be inserted, and then a cancellation bubble when the overview is cancellable. Both
     * inserts use the same index, so the bubble ends up above the text. For example, text inserted
     * at 5 and then the bubble at 5 leaves the bubble at 5 and the text at 6.
     */
    public final void showUndoCancelSection(int position, boolean content) {
        boolean isUndoVisible = PostPaymentOverviewHelper.isUndoable(mOrderOverview);
        boolean cancellationPossible = PostPaymentOverviewHelper.isCancellable(mOrderOverview);
        boolean cancellationButSorryTextToBeShown = !PostPaymentOverviewHelper.isInUndoTimespan(mOrderOverview);

        if (isUndoVisible) {
            undoData = new UndoInfoBubbleData();
            undoData.arrowPosition = InfoBubble.InfobubbleArrowPosition.ARROW_NONE;
            undoData.title = Wording.getString("#postcheckout.undo.header");
            undoData.message = Wording.getString("#postcheckout.undo.content");
            undoData.buttonOneText = Wording.getString("#postcheckout.undo.okbutton");
            undoData.color = getColor(R.color.ticketshop_green_3);
            // The timeout comes straight from the overview's undo timespan. onActivate later
            // treats a value of zero or less as expired.
            undoData.timeout = mOrderOverview.getUndoTimespan();
            undoData.marginTop = (int) SystemUtils.convertDpToPixel(16.0F);
            undoData.marginBottom = (int) SystemUtils.convertDpToPixel(16.0F);
            mDisplayedItems.add(position, undoData);
            return;
        } else if (cancellationButSorryTextToBeShown) {

            // The text is considered only when hasAnOrderWithState finds no UNDONE order and
            // containsOtherStates(..., CANCELLED) holds. It is inserted only when content is true,
            // so the call from populateScreenFromResponse with false never adds it.
            if (!PostPaymentOverviewHelper.hasAnOrderWithState(mOrderOverview, OrderState.UNDONE) && PostPaymentOverviewHelper.containsOtherStates(retrieveOrderOverview(), OrderState.CANCELLED)) {
                if (content) {
                    // Placement depends on the overview. With a single block the text goes at the
                    // given index. With several blocks it goes at fixed index 1 for a logged-in
                    // user and index 2 otherwise. These fixed indexes need at least one or two
                    // rows already in the list.
                    if (mOrderOverview.getOrderBlocks().size() == 1) {
                        Textline textLine = new Textline("#postcheckout.undo.over.content");
                        if (UserHelper.isUserLoggedIn()) {
                            textLine.setMarginBottom(0);
                            textLine.setMarginTop(0);
                        }
                        mDisplayedItems.add(position, textLine);

                    } else if (UserHelper.isUserLoggedIn()) {
                        Textline textLine = new Textline("#postcheckout.undo.over.content");
                        textLine.setMarginBottom(0);
                        textLine.setMarginTop(0);
                        mDisplayedItems.add(1, textLine);
                    } else {
                        mDisplayedItems.add(2, new Textline("#postcheckout.undo.over.content"));
                    }
                }
            }
        }

        // Checked independently of the "undo over" branch, so a cancellable overview outside the
        // undo timespan can receive both the text and this bubble.
        if (cancellationPossible) {
            InfoBubble.Builder builder = InfoBubble.Builder.builder();
            builder.title(Wording.getString("#postcheckout.storno.type.singleTravel.infoBubble.title"));
            builder.message(Wording.getString("#postcheckout.storno.type.singleTravel.infoBubble.content"));
            builder.buttonOneVisible(false);
            builder.buttonTwoVisible(false);
            builder.arrowPosition(InfoBubble.InfobubbleArrowPosition.ARROW_NONE);
            builder.marginTop((int) SystemUtils.convertDpToPixel(16.0F));
            builder.marginBottom((int) SystemUtils.convertDpToPixel(16.0F));
            InfoBubble undoCancelBubble = (InfoBubble) builder.build();
            mDisplayedItems.add(position, undoCancelBubble);
        }
    }

    /**
     * Builds the registration bubble and inserts it at the given index, or appends it when the
     * index is -1. The name starts from the overview's registration data and is replaced by the
     * shared "me" passenger's data when one exists. Birthday prefill is requested only when that
     * passenger has a birth date.
     */
    public final void showRegistrationSection(int position) {
        boolean hasCard = false;
        String[] unredeemedCouponIds = {};
        String firstName = "";
        String lastName = "";

        if (mOrderOverview != null && mOrderOverview.getRegistrationData() != null) {
            hasCard = mOrderOverview.getRegistrationData().isHasCard();
            firstName = mOrderOverview.getRegistrationData().getFirstName();
            lastName = mOrderOverview.getRegistrationData().getLastName();
            unredeemedCouponIds = mOrderOverview.getRegistrationData().getUnredeemedCouponIds();
        }

        HumanPassenger mePassenger = SharedDataBus.getInstance().getSharedData().getMePassenger();
        SexType sexType = SexType.NONE;
        boolean needBirthdayPrefill = false;
        DateTime userBirthDate = null;
        if (mePassenger != null) {
            firstName = mePassenger.getFirstName();
            lastName = mePassenger.getLastName();
            sexType = mePassenger.getGender();
            needBirthdayPrefill = mePassenger.getBirthDate() != null;
            userBirthDate = mePassenger.getBirthDate();
        }

        final RegisterInfoBubble regBubble = new RegisterInfoBubble.Builder()
                .title("#postcheckout.register.header")
                .message("#postcheckout.register.content")
                .buttonOneText("#postcheckout.register.okbutton")
                .color(getColor(R.color.ticketshop_green_3))
                .pageShowed(RegisterInfoBubble.State.REG_PRESEQUEL)
                .icon("bubble_info", getColor(R.color.ticketshop_green_3))
                .bodyExpanded(false)
                .offCanvasBubble(false)
                .buttonTwoVisible(false)
                .firstName(firstName)
                .lastName(lastName)
                .sexType(sexType)
                .needBirthdayPrefill(needBirthdayPrefill)
                .userBirthDate(userBirthDate)
                .hasDiscountCard(hasCard)
                .unreedemedVoucherIds(unredeemedCouponIds)
                .email(mOrderOverview != null ? mOrderOverview.getEmail() : null)
                .build();

        // Any click on the bubble removes it from the list.
        regBubble.onClick = new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                mDisplayedItems.remove(regBubble);
            }
        };

        if (position != -1) {
            mDisplayedItems.add(position, regBubble);
        } else {
            mDisplayedItems.add(regBubble);
        }
    }

    /**
     * True only for a user who is not logged in, when an overview exists, containsOtherStates(...,
     * CANCELLED) holds and no order is UNDONE.
     */
    public final boolean needToShowRegistrationBubble() {
        return !UserHelper.isUserLoggedIn() && retrieveOrderOverview() != null && PostPaymentOverviewHelper.containsOtherStates(retrieveOrderOverview(), OrderState.CANCELLED) &&
            !PostPaymentOverviewHelper.hasAnOrderWithState(mOrderOverview, OrderState.UNDONE);
    }

    /**
     * Picks the header from the overview. An UNDONE order gives the undo success header. When
     * containsOtherStates(..., CANCELLED) is false, an email entry hides the header and any other
     * entry shows the storno title. Otherwise an email entry shows the general title and any other
     * entry shows the mobile title.
     */
    public final void showHeaderText(boolean isFromEmail) {
        if (PostPaymentOverviewHelper.hasAnOrderWithState(mOrderOverview, OrderState.UNDONE)) {
            mHeaderModel.setPostcheckoutHeaderText("#postcheckout.undo.success.header");
            mHeaderModel.setHeaderVisibility(View.VISIBLE);
        } else if (!PostPaymentOverviewHelper.containsOtherStates(retrieveOrderOverview(), OrderState.CANCELLED)) {
            if (isFromEmail) {
                mHeaderModel.setPostcheckoutHeaderText("");
                mHeaderModel.setHeaderVisibility(View.GONE);
            } else {
                mHeaderModel.setPostcheckoutHeaderText("#postcheckout.storno.title");
                mHeaderModel.setHeaderVisibility(View.VISIBLE);
            }
        } else if (isFromEmail) {
            mHeaderModel.setPostcheckoutHeaderText("#postcheckout.title");
            mHeaderModel.setHeaderVisibility(View.VISIBLE);
        } else {
            mHeaderModel.setPostcheckoutHeaderText("#postcheckout.mobile.title");
            mHeaderModel.setHeaderVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the concatenated payment text when a payment exists. An UNDONE overview gets plain
     * text. A refund with a new booking gets margins 16 and 8. Any other case sets the top margin
     * to 0 when the first row is an InfoBubble, else 16, and the bottom margin to 8 when undoable,
     * else 0. It expects a non-null overview.
     */
    public final void showPaymentMethod() {
        OverviewPayment payment = retrieveOrderOverview().getPayment();

        if (payment != null) {
            if (PostPaymentOverviewHelper.hasAnOrderWithState(mOrderOverview, OrderState.UNDONE)) { //undo
                mDisplayedItems.add(new Textline(mOrderOverview.getConcatenatedPaymentText()));
            } else if (PostPaymentOverviewHelper.containsOtherStates(retrieveOrderOverview(), OrderState.CANCELLED)) {
                if (PostPaymentOverviewHelper.containsCancellationWithNewbooking(retrieveOrderOverview()) && payment.getRefund()) { //refund when there is new booking
                    Textline textline = new Textline(mOrderOverview.getConcatenatedPaymentText());
                    textline.setMarginTop(16);
                    textline.setMarginBottom(8);
                    mDisplayedItems.add(textline);
                } else { //cancellation
                Textline textline = new Textline(mOrderOverview.getConcatenatedPaymentText());
                    // Runs after the blocks have been rendered, so the first row here is the first
                    // row of the first block.
                    if (!Utils.isNullOrEmpty(mDisplayedItems) && mDisplayedItems.get(0) instanceof InfoBubble) {
                        textline.setMarginTop(0);
                    } else {
                    textline.setMarginTop(16);
                    }
                    if (PostPaymentOverviewHelper.isUndoable(mOrderOverview)) {
                    textline.setMarginBottom(8);
                    } else {
                        textline.setMarginBottom(0);
                    }
                    mDisplayedItems.add(textline);
                }
            }
        }
    }

    public final void showAdditionalInfoSection() {
        final PostPaymentOverview overView = mOrderOverview;

        // A null overview hands null to the mapper rather than skipping it.
        List<Displayable> displayables = PostPaymentExtension.mapAdditionalInfoSectionToDisplayables(overView != null ? overView.getAdditionalInformation() : null);

        mDisplayedItems.addAll(displayables);
    }

    public final void showSavingPaymentSection() {
        // Needs a favorite from the shared order, the one-time flag still set, a logged-in user
        // and the NEW_FAVORITE_LOGIC toggle off.
        if (favorite != null && showSavingBubble && UserHelper.isUserLoggedIn() && !FeatureTogglesManager.isFeatureActive(FeatureKey.NEW_FAVORITE_LOGIC)) {
            InfoBubble.Builder infoBubbleBuilder = new InfoBubble.Builder();
            infoBubbleBuilder.buttonTwoVisible(true);
            infoBubbleBuilder.buttonOneText(Wording.getString("#postcheckout.favorite.save.okButton"));
            infoBubbleBuilder.buttonTwoText(Wording.getString("#postcheckout.favorite.save.cancelButton"));
            infoBubbleBuilder.title(Wording.getString("#postcheckout.favorite.save.header"));
            infoBubbleBuilder.message(Wording.getString("#postcheckout.favorite.save.content"));
            infoBubbleBuilder.color(getColor(R.color.ticketshop_green_3));
            infoBubbleBuilder.arrowTopMarginLeft((int) SystemUtils.convertDpToPixel(50.0F));
            final InfoBubble saveFavoriteBubble = (InfoBubble) infoBubbleBuilder.build();
            saveFavoriteBubble.onClick = new Action1<Integer>() {
                @Override
                public void call(Integer position) {
                    // Index 0 is the first button and saves the favorite. Any other index removes
                    // the bubble and stops it from being offered again.
                    if (position == 0) {
                        FacadeRestClientProvider.getInstance()
                                .getOrdersFacade()
                                .savePaymentFavorite(
                                        new SavePaymentFavoriteRequest(favorite.getFavoriteId(), favorite.getFavoritePaymentMethod())
                                )
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Object>() {
                                    @Override
                                    public void call(Object object) {
                                        // On success the bubble becomes a confirmation with no
                                        // buttons. changed() makes the list re-render that row in
                                        // place.
                                        saveFavoriteBubble.title = "#postcheckout.favorite.save.success.header";
                                        saveFavoriteBubble.message = "#postcheckout.favorite.save.success.content";
                                        saveFavoriteBubble.buttonOneText = null;
                                        saveFavoriteBubble.buttonTwoText = null;
                                        saveFavoriteBubble.buttonOneVisible = false;
                                        saveFavoriteBubble.buttonTwoVisible = false;

                                        mDisplayedItems.changed(saveFavoriteBubble);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        ErrorManager.resolveAndShowReport(throwable);
                                    }
                                });
                    } else {
                        mDisplayedItems.remove(saveFavoriteBubble);
                        showSavingBubble = false;
                    }
                }
            };
            mDisplayedItems.add(saveFavoriteBubble);
            // The favorite timeout is treated as seconds. A timeout of 10 schedules the check
            // after 10000 ms.
            RxUtils.delay(favorite.getFavoriteTimeout() * 1000, new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    if (showSavingBubble && mDisplayedItems.indexOf(saveFavoriteBubble) != -1) {
                        mDisplayedItems.remove(saveFavoriteBubble);
                    }
                }
            });
            // Cleared right after the bubble is added, so later populate passes on this instance
            // do not add it again.
            showSavingBubble = false;
        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        if(registerBubblePresentationModel != null){
            registerBubblePresentationModel.onDeactivate();
        }
        PostPaymentBus.stopTimer();
        showSavingBubble = false;
    }

    @Override
    public List<Displayable> getDisplayedItems() {
        return mDisplayedItems;
    }

    @Override
    public void setDisplayedItems(List<Displayable> mDisplayedItems) {
        super.setDisplayedItems(mDisplayedItems);
    }

    @Override
    public Object getFooterModel() {
        // Returns a new footer model on every call.
        return new FooterItemPresentationModel(mFragment);
    }

    @Override
    public RecyclerView.ItemAnimator getItemAnimator() {
        return new LandingAnimator();
    }

    @Override
    public ScrollParams getScroll() {
        return mScrollParams;
    }

    @Override
    public void setScroll(ScrollParams params) {
        mScrollParams = params;
    }

    @Override
    public synchronized void onCompositionReady() {
        super.onCompositionReady();
    }

    /**
     * May return null before the first overview response and right after activation.
     */
    public PostPaymentOverview retrieveOrderOverview() {
        return mOrderOverview;
    }

    /**
     * Starts ticket acquisition with an empty bundle and request code 0. It relies on the shared
     * selectedOrderItemBlock set by addNoneAcquiredTicketBlock.
     */
    public void onGetTicketsClicked() {
        TicketAcquisitionActivity.Companion.startActivityWithResult(mFragment, 0, new Bundle());
    }

    /**
     * Requests the device ticket and infocard for each item whose local ticket is missing, sending
     * the device id, device type and screen width in pixels. Each success saves the tickets under
     * the item id, and saves the infocard when one is delivered. The bubble is removed and the
     * loader hidden only when ticketsCounter equals the number of items. A failure hides the
     * loader and reports the error, leaving the bubble so it can be tapped again.
     */
    public final void downloadDeviceTicketsAndInfocards(final ObservableList<OrderItem> deletedTickets, final ObservableList<Displayable> mDisplayedItems, final InfoBubble acquiredTicketsDeletedBubble) {
        for (final OrderItem orderItem : deletedTickets) {
            ticketsCounter = 0;
            NavigationBus.getInstance().showBlockingLoading();
            FacadeRestClientProvider.getInstance().getOrdersFacade().getDeviceTicketAndInfocards(
                    orderItem.getId(), SystemUtils.getDeviceUniqueIdentifier(), SystemUtils.getDeviceType()
                    , SystemUtils.getDisplayMetrix().widthPixels)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceTickets>() {
                        @Override
                        public void call(DeviceTickets deviceTickets) {
                            L.info(TAG, "Got ticket for orderId:" + orderItem.getId());
                            DeviceTicketDbManager.saveDeviceTickets(deviceTickets.getTickets(), orderItem.getId());
                            if (deviceTickets.getInfocard() != null) {
                                InfocardDatabaseManager.saveTicketInfocard(deviceTickets.getInfocard());
                            } else {
                                // A missing infocard is reported to the server log, but the
                                // tickets are still saved and counted.
                                ErrorLoggingManager.sendLogsToServer("device ticket", "api did not deliver infocard with device ticket", (String) null, (Throwable) null, false);
                            }
                            ticketsCounter++;
                            if (ticketsCounter == deletedTickets.size()) {
                                mDisplayedItems.remove(acquiredTicketsDeletedBubble);
                                NavigationBus.getInstance().hideBlockingLoading();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            NavigationBus.getInstance().hideBlockingLoading();
                            ErrorManager.resolveAndShowReport(throwable);
                        }
                    });
        }
    }

    /**
     * Reports failed automatic device ticket collection to the user, then saves the overview's
     * acquired device tickets locally in either case.
     */
    public void resolveAutoAcquisition(PostPaymentOverview postCheckoutOverview) {
        if (postCheckoutOverview.isSomeEligibleDeviceTicketsFailedAcquisition()) {
            ErrorManager.showReport(new TsException(Wording.getString("automaticTicketCollection.error.title"),
                    Wording.getString("automaticTicketCollection.error.description")), null);
        }
        DeviceTicketDbManager.saveDeviceTickets(postCheckoutOverview.getAcquiredDeviceTickets());
    }


    /**
     * Follow-up after storage permission is granted. It does nothing unless a coupon or insurance
     * button stored a pending block.
     */
    public void downloadAndOpenCouponPdf() {
        if (currentPermissionsBlock != null) {
            PostPaymentBus.downloadCouponPdf(currentPermissionsBlock.getOrderItems());
        }
    }

    public void downloadAndOpenInsurancePdf() {
        if (currentPermissionsBlock != null) {
            PostPaymentBus.downloadInsurancePdf(currentPermissionsBlock.getOrderItems());
        }
    }

    public String getPaymentMethod() {
        return "business";
    }

    /**
     * True when any item is of type INSURANCE. An empty list gives false.
     */
    public boolean hasInsuranceOrderItem(List<OrderItem> orderItems) {
        for (OrderItem orderItem : orderItems) {
            if (orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any item is of type COUPON. An empty list gives false.
     */
    public final boolean hasCouponOrderItem(List<OrderItem> orderItems) {
        for (OrderItem orderItem : orderItems) {
            if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the list in two passes. The first sorts non-null blocks into eight lists by
     * acquisition type, insurance and coupon content. The second renders the lists in a fixed
     * order: none, mobile, other device, PDF, dep code, cancelled, insurance, coupons. After the
     * blocks come the header, payment text, additional info, favorite bubble, registration, CO2
     * saving, the undo/cancel section and the offers. Later sections inspect rows added earlier,
     * so reordering changes margins and placement.
     */
    public final void populateScreenFromResponse(final boolean isFromEmail, PostPaymentOverview postCheckoutOverview) {
        clearScreen();

        // 1. divide into sublists before rendering section from overview
        final List<PostPaymentOverview.OrderBlock> blocksWithNone = new ObservableList<>();
        final List<PostPaymentOverview.OrderBlock> blocksWithMobile = new ObservableList<>();
        final List<PostPaymentOverview.OrderBlock> blocksWithMobileOtherDevice = new ObservableList<>();
        final List<PostPaymentOverview.OrderBlock> blocksWithPdf = new ObservableList<>();
        final List<PostPaymentOverview.OrderBlock> blocksWithDepCode = new ObservableList<>();
        final List<PostPaymentOverview.OrderBlock> blocksWithCancelled = new ObservableList<>();
        final List<PostPaymentOverview.OrderBlock> blocksWithInsurance = new ObservableList<>();
        final List<PostPaymentOverview.OrderBlock> blocksWithCoupons = new ObservableList<>();

        for (PostPaymentOverview.OrderBlock orderBlock : postCheckoutOverview.getOrderBlocks()) {
            if (orderBlock != null) {
                boolean isInsuranceBlock = hasInsuranceOrderItem(orderBlock.getOrderItems());
                boolean isCouponBlock = hasCouponOrderItem(orderBlock.getOrderItems());
                // A block is sorted by type only when its type is non-null, it holds no coupon,
                // and it is not an insurance block with a single item. For example, an insurance
                // plus a ticket (two items) is sorted by type, while a lone insurance item goes to
                // the insurance branch.
                if (orderBlock.getAcquisitionInfo().getType() != null && (!isInsuranceBlock || orderBlock.getOrderItems().size() > 1) && !isCouponBlock) {
                    switch (orderBlock.getAcquisitionInfo().getType()) {
                        case MOBILE:
                        case SF_AND_MOBILE:
                            // Every type branch drops blocks that have no items, so the later
                            // renderers can read item 0.
                            if (!orderBlock.getOrderItems().isEmpty()) {
                                boolean isOnOtherDevice = false;
                                for (OrderItem orderItem : orderBlock.getOrderItems()) {
                                    // One item with a non-null device id that isUniqeIdValid
                                    // rejects moves the whole block to the other-device list. Null
                                    // device ids count as this device.
                                    if (orderItem.getDeviceId() != null
                                            && !SystemUtils.isUniqeIdValid(orderItem.getDeviceId())) {
                                        isOnOtherDevice = true;
                                    }
                                }
                                if (!isOnOtherDevice) {
                                    blocksWithMobile.add(orderBlock);
                                } else {
                                    blocksWithMobileOtherDevice.add(orderBlock);
                                }
                            }

                            break;
                        case PDF:
                            if (!orderBlock.getOrderItems().isEmpty()) {
                                blocksWithPdf.add(orderBlock);
                            }
                            break;
                        case NONE:
                        // A non-null type not listed in this switch leaves the block unrendered.
                        case SPECIAL_FORMAT:
                            if (!orderBlock.getOrderItems().isEmpty()) {
                                blocksWithNone.add(orderBlock);
                            }
                            break;
                        case DEP_CODE:
                            if (!orderBlock.getOrderItems().isEmpty()) {
                                blocksWithDepCode.add(orderBlock);
                            }
                            break;
                        case CANCELLED:
                            if (!orderBlock.getOrderItems().isEmpty()) {
                                blocksWithCancelled.add(orderBlock);
                            }
                            break;
                    }
                } else if (isInsuranceBlock) {// insurance
                    if (orderBlock.getObtainable().equals("NONE") && !orderBlock.getOrderItems().isEmpty()) {
                        blocksWithInsurance.add(orderBlock);
                    }
                } else if (isCouponBlock) {
                    // While the overview has an UNDONE order, coupon blocks are rendered as
                    // none-acquired blocks instead of coupon blocks.
                    if (PostPaymentOverviewHelper.hasAnOrderWithState(mOrderOverview, OrderState.UNDONE)) {
                        blocksWithNone.add(orderBlock);
                    } else {
                        blocksWithCoupons.add(orderBlock);
                    }
                }
            }
        }

        // 2. render section from overview
        if (!blocksWithNone.isEmpty()) {
            for (PostPaymentOverview.OrderBlock orderBlock : blocksWithNone) {
                addNoneAcquiredTicketBlock(orderBlock);
            }
        }

        if (!blocksWithMobile.isEmpty()) {
            for (PostPaymentOverview.OrderBlock orderBlock : blocksWithMobile) {
                addMobileTicketBlock(orderBlock);
            }
        }

        if (!blocksWithMobileOtherDevice.isEmpty()) {
            for (PostPaymentOverview.OrderBlock orderBlock : blocksWithMobileOtherDevice) {
                addMobileTicketOnOtherDeviceBlock(orderBlock);
            }
        }

        if (!blocksWithPdf.isEmpty()) {
            for (PostPaymentOverview.OrderBlock orderBlock : blocksWithPdf) {
                addPdfTicketBlock(orderBlock);
            }
        }

        if (!blocksWithDepCode.isEmpty()) {
            for (PostPaymentOverview.OrderBlock orderBlock : blocksWithDepCode) {
                addDepCodeTicketBlock(orderBlock);
            }
        }

        if (!blocksWithCancelled.isEmpty()) {
            for (PostPaymentOverview.OrderBlock orderBlock : blocksWithCancelled) {
                addCancelledTicketBlock(orderBlock);
            }
        }

        if (!blocksWithInsurance.isEmpty()) {
            for (PostPaymentOverview.OrderBlock orderBlock : blocksWithInsurance) {
                addInsuranceBlock(orderBlock);
            }
        }

        if (!blocksWithCoupons.isEmpty()) {
            for (PostPaymentOverview.OrderBlock orderBlock : blocksWithCoupons) {
                addCouponBlock(orderBlock);
            }
        }

        // The header is set after the blocks are built, so addCancelledTicketBlock reads the
        // visibility left by the previous pass or by the initial state.
        showHeaderText(isFromEmail);

        showPaymentMethod();

        showAdditionalInfoSection();

        showSavingPaymentSection();

        if (needToShowRegistrationBubble()) {
            showRegistrationSection(-1);
        }

        // A CO2 row is added only for a positive value. Null and zero add nothing.
        if (postCheckoutOverview.getCo2Saving() != null && postCheckoutOverview.getCo2Saving() > 0) {
            mDisplayedItems.add(new Co2EmissionSavingDisplayable(postCheckoutOverview.getCo2Saving()));
        }

        // Appends the section at the end with content false, so no "undo over" text is inserted
        // here.
        showUndoCancelSection(mDisplayedItems.size(), false);
        addAdditionalOffers(mOrderOverview);

        // Publishes the overview to shared data and refreshes the header bindings, so the header
        // shows the text set above.
        SharedDataBus.getInstance().getSharedData().orderOverview = mOrderOverview;
        mHeaderModel.getPresentationModelChangeSupport().refreshPresentationModel();
    }

    /**
     * Adds the insurance items, a print-confirmation header and a button. On Android 6 (API 23)
     * and later, a missing storage permission stores the block and requests permission with
     * STORAGE_PERMISSION_ORDER_ITEM. Granted permission, or an older release, downloads the
     * insurance PDF at once.
     */
    public final void addInsuranceBlock(final OrderBlock block) {
        mDisplayedItems.addAll(OrderItemDisplayable.toDisplayableList(block.getOrderItems()));

        Textline headerText = new Textline("#postcheckout.print.confirmation.header", 26);
        setHeaderTitleMargin(16, 16, headerText);

        GreenButton printConfirmation = new GreenButton("#postcheckout.print.confirmation.linkText", new rx.functions.Action0() {
            @Override
            public void call() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(mFragment.getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        currentPermissionsBlock = block;
                        ActivityCompat.requestPermissions(mFragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_ORDER_ITEM);
                    } else {
                        PostPaymentBus.downloadInsurancePdf(block.getOrderItems());
                    }
                } else {
                    PostPaymentBus.downloadInsurancePdf(block.getOrderItems());
                }
            }
        });
        printConfirmation.setMarginTop(0);
        mDisplayedItems.add(printConfirmation);
    }

    public final void addCouponBlock(final OrderBlock block) {
        // Keys switch to the plural form only for more than one item. One item, or none, uses the
        // singular key. The "#" prefix is added because these keys are stored without it.
        String headerKey = block.getOrderItems().size() > 1 ? "postcheckout.acquisition.coupon.acquired.header_many" : "postcheckout.acquisition.coupon.acquired.header_one";
        String buttonKey = block.getOrderItems().size() > 1 ? "postcheckout.acquisition.coupon.pdf.download_many.button" : "postcheckout.acquisition.coupon.pdf.download_one.button";

        Textline headerText = new Textline("#" + headerKey, 26);
        setHeaderTitleMargin(16, 16, headerText);
        for (OrderItem orderItem : block.getOrderItems()) {
            mDisplayedItems.add(new OrderItemDisplayable(orderItem));
            // An item flagged for coupon activation failure gets an error-colored warning bubble
            // directly below it.
            if (orderItem.isCouponActivationWarning()) {
                InfoBubble couponActivationWarning = new InfoBubble();
                couponActivationWarning.title = Wording.getString("#postcheckout.acquisition.coupon.activationFailed.header");
                couponActivationWarning.message = Wording.getString("#postcheckout.acquisition.coupon.activationFailed.text");
                couponActivationWarning.color = getColor(R.color.font_general_error);
                couponActivationWarning.arrowTopMarginLeft = (int) SystemUtils.convertDpToPixel(50.0F);
                couponActivationWarning.buttonOneVisible = false;
                couponActivationWarning.buttonTwoVisible = false;

                mDisplayedItems.add(couponActivationWarning);
            }
        }
        GreenButton downloadPdfButton = new GreenButton("#" + buttonKey, new rx.functions.Action0() {
            @Override
            public void call() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(mFragment.getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Same permission flow as the insurance button, but with
                        // STORAGE_PERMISSION_COUPON and the coupon PDF download.
                        currentPermissionsBlock = block;
                        ActivityCompat.requestPermissions(mFragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_COUPON);
                    } else {
                        PostPaymentBus.downloadCouponPdf(block.getOrderItems());
                    }
                } else {
                    PostPaymentBus.downloadCouponPdf(block.getOrderItems());
                }

            }
        });
        downloadPdfButton.setMarginTop(0);
        mDisplayedItems.add(downloadPdfButton);
    }

    public final void addBlockHeader(final PostPaymentOverview.OrderBlock block, String singularHeader, String pluralHeader, Integer topMargin, int bottomMargin) {
        // The singular header is used only for exactly one item. Zero or several items use the
        // plural header.
        boolean oneItemInBlock = block.getOrderItems().size() == 1;
        Textline headerText = new Textline(oneItemInBlock ? singularHeader : pluralHeader, 26);

        setHeaderTitleMargin(topMargin, bottomMargin, headerText);
    }

    public final void setHeaderTitleMargin(Integer topMargin, int bottomMargin, Textline headerText) {
        // A null top margin leaves the Textline's own default in place. The bottom margin is
        // always set.
        if (topMargin != null) {
            headerText.setMarginTop(topMargin);
        }

        headerText.setMarginBottom(bottomMargin);
        headerText.setFontType(TSTypeFaces.FL);
        mDisplayedItems.add(headerText);

    }

    public final boolean isFooterAbroadWarningNecessary(PostPaymentOverview.OrderBlock block) {
        // Only a Boolean true counts. A null warning flag is treated as false.
        for (OrderItem orderItem : block.getOrderItems()) {
            if (orderItem.getVcAbroadWarning() != null && orderItem.getVcAbroadWarning()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Renders a block whose tickets are not yet acquired, in order: an optional lock section, a
     * header, a footer text, the items, an acquire button, and finally deletion of local device
     * tickets for the block. Multiplier blocks use validation wording instead of acquisition
     * wording. A locked card suppresses the normal header, the footer text and the button.
     */
    public final void addNoneAcquiredTicketBlock(OrderBlock block) {
        String titleOne;
        String titleMany;
        String footer;
        boolean isMultiplierTicketBlock = isMutiplierTicketBlock(block);

        if (isMultiplierTicketBlock) {
            titleOne = "#postcheckout.validation_info.title";
            titleMany = "#postcheckout.validation_info.many.title";
            footer = "#postcheckout.validation_info.text";
        } else {
            titleOne = "#ticket.order.acquire.title_one";
            titleMany = "#ticket.order.acquire.title_many";
            footer = "#postcheckout.obtainTicket.footer";
        }
        boolean isUndoBlocksPresent = PostPaymentOverviewHelper.hasAnOrderWithState(mOrderOverview, OrderState.UNDONE);

        Lock lockedCard = checkForLockedCardInBlock(block);

        // A locked card uses the same key for singular and plural. The reason label is shown only
        // when both the label and its value are non-null.
        if (lockedCard != null) {
            addBlockHeader(block, "#postcheckout.lock.header.text", "#postcheckout.lock.header.text", null, 8);
            if (lockedCard.getReasonLabel() != null && lockedCard.getReasonLabel().getValue() != null) {
                final Textline lockHeader = new Textline(lockedCard.getReasonLabel().getValue(), 16, R.color.font_standard);
                lockHeader.setMarginBottom(0);
                mDisplayedItems.add(lockHeader);
            }
            final Textline customerServiceInfo = new Textline("#postcheckout.lock.header.customerService.text", 16, R.color.font_standard);
            customerServiceInfo.setMarginTop(0);
            mDisplayedItems.add(customerServiceInfo);
        }

        // The normal header needs containsOtherStates(..., CANCELLED) and no lock. An undone
        // overview with a coupon in this block gets the payment-undo header. Other undone blocks
        // get the undo acquisition headers.
        if (PostPaymentOverviewHelper.containsOtherStates(mOrderOverview, OrderState.CANCELLED) && lockedCard == null) {
            if (isUndoBlocksPresent && hasCouponOrderItem(block.getOrderItems())) {
                addBlockHeader(block, "#postcheckout.paymentUndo.header", "#postcheckout.paymentUndo.header", null, 8);
            } else {
                addBlockHeader(block, isUndoBlocksPresent ? "#postcheckout.acquisition.undo.header_one" : titleOne, isUndoBlocksPresent ? "#postcheckout.acquisition.undo.header_many" : titleMany, null, 8);
            }
        }

        if (!isUndoBlocksPresent && lockedCard == null) {
            final Textline info = new Textline(footer, 16, R.color.font_standard);
            // A single undoable block gives bottom margin 8. Every other case with at least one
            // block gives 16. For example, two blocks give 16 whether or not the overview is
            // undoable.
            if (mOrderOverview.getOrderBlocks().size() == 1 && PostPaymentOverviewHelper.isUndoable(mOrderOverview)) {
                info.setMarginBottom(8);
            } else if (mOrderOverview.getOrderBlocks().size() == 1 && !PostPaymentOverviewHelper.isUndoable(mOrderOverview) || mOrderOverview.getOrderBlocks().size() > 1) {
                info.setMarginBottom(16);
            }
            info.setMarginTop(8);
            mDisplayedItems.add(info);
        }

        mDisplayedItems.addAll(OrderItemDisplayable.toDisplayableList(block.getOrderItems()));
        // The button needs no undone order, no multiplier item and no lock. Each qualifying block
        // overwrites selectedOrderItemBlock, so with several such blocks onGetTicketsClicked works
        // on the last one rendered.
        if (!isUndoBlocksPresent && !isMultiplierTicketBlock && lockedCard == null) {
            SharedDataBus.getInstance().getSharedData().selectedOrderItemBlock = block.getOrderItems();
            GreenButton acquireTicketButton = new GreenButton("#ticket.order.acquire.button", new rx.functions.Action0() {
                @Override
                public void call() {
                    onGetTicketsClicked();
                }
            });
            acquireTicketButton.setMarginTop(8);
            mDisplayedItems.add(acquireTicketButton);
        }

        // Runs for every none-acquired block, including locked and undone ones, so local device
        // tickets for these items are removed.
        DeviceTicketDbManager.deleteDeviceTickets(block.getOrderItems());

    }

    public final boolean isMutiplierTicketBlock(OrderBlock block) {
        for (OrderItem orderItem : block.getOrderItems()) {
            if (orderItem.getMultiplierInfo() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first lock found on an item that is neither CANCELLED nor UNDONE, or null when
     * there is none.
     */
    public final Lock checkForLockedCardInBlock(OrderBlock block) {
        for (OrderItem orderItem : block.getOrderItems()) {
            if (orderItem.getLockFromCardItems() != null && orderItem.getState() != OrderState.CANCELLED && orderItem.getState() != OrderState.UNDONE) {
                return orderItem.getLockFromCardItems();
            }
        }
        return null;
    }

    /**
     * Renders a block acquired as mobile tickets on this device. It checks each MOBILE item for a
     * local device ticket and offers a bubble to download any that are missing, then adds the
     * note, the info text and the optional bulk revert button.
     */
    public final void addMobileTicketBlock(final OrderBlock block) {
        if (PostPaymentOverviewHelper.containsOtherStates(mOrderOverview, OrderState.CANCELLED)) {
            addBlockHeader(block, "#postcheckout.acquisition.mobile.acquired.header_one", "#postcheckout.acquisition.mobile.acquired.header_many", null, 16);
        }

        mDisplayedItems.addAll(OrderItemDisplayable.toDisplayableList(block.getOrderItems()));

        boolean isLocalDeviceTicketRestored = true;

        final ObservableList<OrderItem> deletedTickets = new ObservableList<>();

        for (OrderItem orderItem : block.getOrderItems()) {
            // Only items of type MOBILE are checked. SF_AND_MOBILE items in the same block never
            // count as missing.
            if (!DeviceTicketDbManager.existTicketForOrder(orderItem.getId()) && orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.MOBILE) {
                L.info(TAG, "parseBlockDevTickets", "Acquried device ticket for orderId: %s has been removed", orderItem.getOrderId());
                deletedTickets.add(orderItem);
                isLocalDeviceTicketRestored = false;
            }
        }
        // The bubble appears when a ticket is missing and the overview carries no acquired device
        // tickets. Those tickets are saved by resolveAutoAcquisition only after this rendering, so
        // a non-empty list means the missing tickets are about to arrive.
        if (!(isLocalDeviceTicketRestored || (mOrderOverview.getAcquiredDeviceTickets() != null && mOrderOverview.getAcquiredDeviceTickets().size() > 0))) {
            final InfoBubble acquiredTicketsDeletedBubble = new InfoBubble();
            acquiredTicketsDeletedBubble.buttonOneText = Wording.getString("#postcheckout.deviceticket.mobile.missingLocalTicket.action");
            acquiredTicketsDeletedBubble.title = Wording.getString("#postcheckout.deviceticket.mobile.missingLocalTicket.title");
            acquiredTicketsDeletedBubble.message = Wording.getString("#postcheckout.deviceticket.mobile.missingLocalTicket.content");
            acquiredTicketsDeletedBubble.color = getColor(R.color.font_general_error);
            acquiredTicketsDeletedBubble.onClick = new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    NavigationBus.getInstance().showBlockingLoading();
                    // The tap shows the loader and fetches only the tickets found missing when the
                    // block was rendered.
                    downloadDeviceTicketsAndInfocards(deletedTickets, mDisplayedItems, acquiredTicketsDeletedBubble);
                }
            };
            mDisplayedItems.add(acquiredTicketsDeletedBubble);
        }

        Textline acquisitionInfoText = new Textline(MessageFormat.format(Wording.getString("#ticket.order.mobile.block.note.text"), Wording.getString("#ticket.order.mobile.block.note.device.this"), 16), true);
        acquisitionInfoText.setMarginTop(8);
        acquisitionInfoText.setMarginBottom(8);
        mDisplayedItems.add(acquisitionInfoText);
        Textline info = new Textline(isFooterAbroadWarningNecessary(block) ? "#postcheckout.acquisition.acquired.vcabroadwarning" : "#postcheckout.acquisition.acquired.infoId", 16, R.color.font_standard);
        info.setMarginTop(0);
        info.setMarginBottom(0);
        mDisplayedItems.add(info);

        showBulkRevertButtonIfNeeded(block.getOrderItems());
    }


    public final void addMobileTicketOnOtherDeviceBlock(final OrderBlock block) {
        if (PostPaymentOverviewHelper.containsOtherStates(mOrderOverview, OrderState.CANCELLED)) {
            // Both header variants are formatted with the device type of the first item. Blocks
            // reach this point only when non-empty.
            addBlockHeader(block, MessageFormat.format(Wording.getString("#postcheckout.acquisition.mobile.acquired.device.other.header_one"), block.getOrderItems().get(0).getDeviceType()), MessageFormat.format(Wording.getString("#postcheckout.acquisition.mobile.acquired.device.other.header_many"), block.getOrderItems().get(0).getDeviceType()), null, 16);
        }

        mDisplayedItems.addAll(OrderItemDisplayable.toDisplayableList(block.getOrderItems()));

        Textline info = new Textline(isFooterAbroadWarningNecessary(block) ? "#postcheckout.acquisition.acquired.vcabroadwarning" : "#postcheckout.acquisition.acquired.infoId");
        mDisplayedItems.add(info);
    }

    /**
     * Renders a PDF block: an optional header, the items, a bubble whose button downloads the
     * block's PDF, and an info text.
     */
    public final void addPdfTicketBlock(final OrderBlock block) {
        if (PostPaymentOverviewHelper.containsOtherStates(mOrderOverview, OrderState.CANCELLED)) {
            addBlockHeader(block, "#postcheckout.acquisition.pdf.acquired.header_one", "#postcheckout.acquisition.pdf.acquired.header_many", null, 16);
        }

        mDisplayedItems.addAll(OrderItemDisplayable.toDisplayableList(block.getOrderItems()));

        InfoBubble acquiredTicketsInfoBubble = new InfoBubble();
        acquiredTicketsInfoBubble.buttonOneText = Wording.getString("#postcheckout.acquisition.pdf.acquired.content.button");
        acquiredTicketsInfoBubble.title = Wording.getString("#postcheckout.acquisition.pdf.acquired.content.title");

        // The traveler email is preferred when the account email is present. Without an account
        // email the no-email text is used, even when a traveler email exists.
        if (Utils.isNotNullOrEmpty(mOrderOverview.getEmail())) {
            String email = Utils.isNotNullOrEmpty(mOrderOverview.getEmailTraveler()) ? mOrderOverview.getEmailTraveler() : mOrderOverview.getEmail();
            acquiredTicketsInfoBubble.message = MessageFormat.format(Wording.getString("#postcheckout.acquisition.pdf.acquired.content.text"), email);
        } else {
            acquiredTicketsInfoBubble.message = Wording.getString("#postcheckout.acquisition.pdf.acquired.withoutemail.text");
        }

        acquiredTicketsInfoBubble.color = getColor(R.color.ticketshop_green_3);
        acquiredTicketsInfoBubble.arrowTopMarginLeft = (int) SystemUtils.convertDpToPixel(50.0F);
        acquiredTicketsInfoBubble.buttonTwoVisible = false;
        acquiredTicketsInfoBubble.onClick = new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                PostPaymentBus.downloadTicketPdf(block.getOrderItems());
            }
        };
        mDisplayedItems.add(acquiredTicketsInfoBubble);

        Textline info = new Textline(isFooterAbroadWarningNecessary(block) ? "#postcheckout.acquisition.pdf.acquired.content.vcabroadwarning" : "#postcheckout.acquisition.pdf.acquired.content.info", 14);
        info.setMarginTop(0);
        mDisplayedItems.add(info);
    }

    /**
     * Renders a dep-code block. The first item decides the header keys and whether the info bubble
     * is added.
     */
    public final void addDepCodeTicketBlock(final OrderBlock block) {
        String singularHeader;
        String pluralHeader;

        // A null sub type here counts as not fetched. The non-fetched case uses the
        // singular key for both headers.
        if (AcquisitionInfo.AcquisitionSubType.FETCHED.equals(block.getOrderItems().get(0).getAcquisitionInfo().getSubType())) {
            pluralHeader = "#postcheckout.acquisition.depcode.title.printed.many";
            singularHeader = "#postcheckout.acquisition.depcode.title.printed.one";
        } else {
            singularHeader = "#postcheckout.acquisition.depcode.acquired.header_one";
            pluralHeader = "#postcheckout.acquisition.depcode.acquired.header_one";
        }
        if (PostPaymentOverviewHelper.containsOtherStates(mOrderOverview, OrderState.CANCELLED)) {
            addBlockHeader(block, singularHeader, pluralHeader, null, 16);
        }

        mDisplayedItems.addAll(OrderItemDisplayable.toDisplayableList(block.getOrderItems()));

        // The bubble is added only when the first item's type is DEP_CODE and its sub type is
        // NOT_FETCHED. The departure code comes from the block's acquisition info.
        if (block.getOrderItems().get(0).getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.DEP_CODE)
                && block.getOrderItems().get(0).getAcquisitionInfo().getSubType() != null
                && block.getOrderItems().get(0).getAcquisitionInfo().getSubType().equals(AcquisitionInfo.AcquisitionSubType.NOT_FETCHED)) {
            InfoBubble acquiredTicketsInfoBubble = new InfoBubble();
            acquiredTicketsInfoBubble.title = Wording.getString("#postcheckout.acquisition.depcode.sentInfo.normal");
            final String departure = block.getAcquisitionInfo().getDepCode();

            if (Utils.isNotNullOrEmpty(mOrderOverview.getEmail())) {
                String email = Utils.isNotNullOrEmpty(mOrderOverview.getEmailTraveler()) ? mOrderOverview.getEmailTraveler() : mOrderOverview.getEmail();
                acquiredTicketsInfoBubble.message = MessageFormat.format(Wording.getString("#postcheckout.acquisition.depcode.acquired.content.text"), email, departure);
            } else {
                // Wording.getString is given the departure code as an extra argument here, while
                // the email variant formats with MessageFormat.
                acquiredTicketsInfoBubble.message = Wording.getString("#postcheckout.acquisition.depcode.acquired.content.textwithoutEmail", departure);
            }

            acquiredTicketsInfoBubble.color = getColor(R.color.ticketshop_green_3);
            acquiredTicketsInfoBubble.arrowTopMarginLeft = (int) SystemUtils.convertDpToPixel(50.0F);
            acquiredTicketsInfoBubble.buttonTwoVisible = false;
            acquiredTicketsInfoBubble.buttonOneVisible = false;
            acquiredTicketsInfoBubble.onClick = new Action1<Integer>() {
                @Override
                public void call(Integer integer) {

                }
            };

            // The second button needs isDepCodeRevertAllowed and, in addition, every item
            // reversible with at least one reversible method. Either condition failing leaves both
            // buttons hidden.
            if (isDepCodeRevertAllowed(block.getOrderItems())) {
                boolean showRevertButton = true;
                for (OrderItem orderItem : block.getOrderItems()) {
                    if (!orderItem.getAcquisitionInfo().isReversible() || Utils.isNullOrEmpty(OrderItemHelper.getReversibleAcquisitionMethods(orderItem))) {
                        showRevertButton = false;
                        break;
                    }
                }
                if (showRevertButton) {
                    acquiredTicketsInfoBubble.buttonTwoText = Wording.getString("#postcheckout.deviceticket.button.getdifferentformat");
                    acquiredTicketsInfoBubble.buttonTwoVisible = true;
                    // The callback ignores which button was clicked. It stores the block's items
                    // in shared data and starts acquisition with the GET_TICKET_IN_ANOTHER_FORM
                    // flag.
                    acquiredTicketsInfoBubble.buttonCallback = new InfoBubbleButtonCallback() {
                        @Override
                        public void buttonClicked(int clickedButton) {
                            SharedDataBus.getInstance().getSharedData().revertingOrderItems = block.getOrderItems();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("GET_TICKET_IN_ANOTHER_FORM", true);
                            TicketAcquisitionActivity.Companion.startActivityWithResult(mFragment, 0, bundle);
                        }
                    };
                }
            }
            mDisplayedItems.add(acquiredTicketsInfoBubble);
        }

        Textline info = new Textline(isFooterAbroadWarningNecessary(block) ? "#postcheckout.acquisition.acquired.vcabroadwarning" : "#postcheckout.acquisition.acquired.infoId", 14);
        info.setMarginTop(0);
        mDisplayedItems.add(info);
    }

    public final void addCancelledTicketBlock(final OrderBlock block) {
        // The header is added when the header model is not visible or containsOtherStates(...,
        // CANCELLED) holds. The visibility read here was set before showHeaderText runs in the
        // current pass.
        if (mHeaderModel.getHeaderVisibility() != View.VISIBLE || PostPaymentOverviewHelper.containsOtherStates(mOrderOverview, OrderState.CANCELLED)) {
        addBlockHeader(block, "#postcheckout.acquisition.cancelled.header_one", "#postcheckout.acquisition.cancelled.header_many", 16, 16);
        }

        final Textline cancellationText = new Textline(retrieveOrderOverview().getConcatenatedPaymentText());
        mDisplayedItems.add(cancellationText);

        // An empty Textline at size 12 acts as spacing between the payment text and the items.
        final Textline separator = new Textline("", 12);
        mDisplayedItems.add(separator);

        final List<String> orderPartIds = new ArrayList<>();
        // Item ids are collected while the rows are added, so the details button shows exactly
        // this block's items.
        for (OrderItemDisplayable displayable : OrderItemDisplayable.toDisplayableList(block.getOrderItems())) {
            mDisplayedItems.add(displayable);
            orderPartIds.add(displayable.getOrderItem().getId());
        }

        final OverviewPayment payment = mOrderOverview.getPayment();
        // The same condition picks the button key and the showRefund flag. A payment with a
        // non-null amount shows refund details, and anything else shows cancellation details.
        String detailsText = payment != null && payment.getAmount() != null ? "#postcheckout.storno.details" : "#postcheckout.storno.cancellationDetails";

        final GreenButton priceDetailsButton = new GreenButton(detailsText,
                new rx.functions.Action0() {
                    @Override
                    public void call() {

                        // The details are shown while holding the shared lock for the selected
                        // order item ids.
                        synchronized (SharedData.SELECTED_ORDER_ITEM_IDS_LOCK) {
                            boolean showRefund = payment != null && payment.getAmount() != null;
                            PriceDetailsShower.showCancellationDetails07PostPayment(orderPartIds, showRefund);
                        }
                    }
                });
        priceDetailsButton.setMarginTop(8);
        mDisplayedItems.add(priceDetailsButton);

        // An insurance row is added only when the block carries insurance data.
        if (block.getInsuranceData() != null) {
            mDisplayedItems.add(new InsuranceCancelledDisplayable(block.getInsuranceData()));
        }

    }

    @Override
    public int getFooterLayout() {
        return R.layout.postcheckout_footer;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.postcheckout_header;
    }
}
