/*
 * Builds and refreshes the post-checkout detail screen for one ordered item as a list of
 * displayables in mDisplayedItems, choosing sections from the order item's acquisition type, sub
 * type and item type. populateScreen resolves the order id from the bundle or shared data, and
 * when no order item is held it shows the cached item from the selected infocard before calling
 * reloadOrder. reloadOrder fetches the item from the orders facade, writes it to the infocard and
 * device-ticket stores and to shared data, and then rebuilds the list. The acquisition actions
 * (PDF, DEP_CODE, device ticket) and subscription cancellation call server facades and end in
 * reloadOrder, so a successful action always shows up as a fresh rebuild. onActivate opens the bus
 * subscriptions for the undo countdown, connectivity and back presses, and onDeactivate releases
 * them together with the delayed visibility timer and the device ticket model.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.DepCode;
import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.DeviceTickets;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.cardrenewal.CardSubscriptionRequest;
import at.talrerix.ts.api.core.model.infocards.InfocardSyncResponse;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderItemErrorResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderItemResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderState;
import at.talrerix.ts.cancel.CancelActivity;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.discountcards.DiscountCardDateConversion;
import at.talrerix.ts.displayables.BaseDisplayable;
import at.talrerix.ts.displayables.DetailTicketConfirmationButton;
import at.talrerix.ts.displayables.DeviceTicketSecurityDisplayable;
import at.talrerix.ts.displayables.DrawableDisplayable;
import at.talrerix.ts.displayables.GreenButton;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.displayables.Textline;
import at.talrerix.ts.fragment.TicketFragment;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.model.postcheckout.OrderItemHelper;
import at.talrerix.ts.multiplierTickets.MultiplierTicketsOverviewActivity;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.postPayment.PostPaymentExtension;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.ClockBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.PostPaymentBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.SnackBarBus;
import at.talrerix.ts.ticketacquisition.TicketAcquisitionActivity;
import at.talrerix.ts.utils.CalendarIntentHelper;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TestHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.vcMobile.VcMobileActivity;
import at.talrerix.ts.vcMobileNew.VcMobileNativeTsActivity;
import at.talrerix.ts.viewmodel.displayables.DrawableImagePresentationModel;
import at.talrerix.ts.viewmodel.pricedetails.PriceDetailsShower;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;
import at.talrerix.ts.viewmodel.shoppingcart.InfoFooterData;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;
import at.talrerix.ts.views.recyclerview.animators.LandingAnimator;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import com.google.common.collect.ImmutableSet;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.view.ClickEvent;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds the current orderItem and mDisplayedItems, which every section builder appends to, so each
 * builder expects clearScreen to have run first in the same pass. Several displayables are kept in
 * fields so later events can find, move, update or remove the same instances.
 */
@PresentationModel
public class TicketInfoPresentationModel extends ExpandableMethodsAndInfoFooterBasePresentationModel {
    public static final String TAG = TicketInfoPresentationModel.class.getSimpleName();

    /**
     * Wording template resolved once per instance; UndoInfoBubblePresentationModel.getUndoMessage
     * combines it with lastTimeOut to produce the countdown text.
     */
    public final String undoMessage = Wording.getString("#postcheckout.undo.content");
    /**
     * Id passed to getOrderItem in reloadOrder; set by populateScreen from the bundle or shared
     * data, and filled from orderItem.getOrderId() when still null at reload time.
     */
    public String ticketOrderId;
    /**
     * Null until a cached or fetched item is assigned; onActivate resets it so each activation
     * starts again from the cache and a reload.
     */
    public OrderItem orderItem;
    /**
     * Created only when the order is undoable; the post-payment subscription removes it when the
     * countdown reaches zero.
     */
    public Textline undoTitle;
    /**
     * Text is rewritten on every post-payment event while it exists; its presence is what enables
     * the countdown handling.
     */
    public Textline undoMessageDisplayable;
    public final TicketFragment parentFragment;

    /**
     * Kept across rebuilds so addUnique in showRevertAcquisitionSection sees the same separator
     * instance each time.
     */
    public Textline otherWaysToGetTicketButtonSeperator;
    /**
     * Assigned by both showCalendarEntrySection and showCancelUndoSection, so it holds whichever
     * button was created last; the countdown subscription removes the instance held here when the
     * timeout reaches zero.
     */
    public GreenButton calButton;
    public boolean isTicketAlreadyAcquired;
    /**
     * Origin screen read from the bundle; it decides what the back-press subscription does.
     */
    public BackButton calledFrom = BackButton.NOT_SET;
    public Subscription backSubscription;
    public HumanPassenger mePassenger;
    /**
     * Set from the bundle or preventRefresh; when true, the next showOfflineDataAndReloadOrder
     * skips rendering the cached item, and that call resets it to false.
     */
    public boolean noNeedToRefresh = false;
    public Textline inforForAquisitonMethods;
    public RecyclerView.ItemAnimator itemAnimator;
    public ScrollParams scrollParams=null;
    public boolean ticketListVisibility=true;
    /**
     * Bound flag that is true only while loading with no header available to show a spinner; see
     * setLoading.
     */
    public boolean loading=false;
    /**
     * -1 means no countdown event has arrived yet; afterwards it keeps the smallest timeout
     * received.
     */
    public int lastTimeOut = -1;
    public Subscription mIntervalSubscription;
    /**
     * The header added first in the current pass; setLoading forwards the loading state to it.
     */
    public HeaderWithSpinner headerWithSpinner;
    @Nullable
    public Subscription internetConnectionSubscription;
    /**
     * Becomes true after the first successful reload and stays true, after which a connectivity
     * return no longer triggers a reload.
     */
    public boolean ticketDataUpdated = false;
    public GreenButton cancelButton;
    public Textline cancelWholeJourneyMessage;
    /**
     * Ticket count reported through resolveJourneyCancellation; -1 until reported, and only logged
     * elsewhere.
     */
    public int numOfTckets = -1;
    /**
     * Read from the bundle; stays -1 when the bundle has no starting index.
     */
    public int deviceTicketStartingIndex = -1;
    /**
     * Set when populateScreen cannot resolve any order id; reloadOrder returns early while it is
     * true.
     */
    public boolean doNotLoadTicketData = false;
    public EndSubscriptionDisplayable endSubscriptionDisplayable;
    public Co2EmissionSavingDisplayable co2SavingDisplayable;
    /**
     * Created once in the constructor and reused on every pass; showCancelUndoSection moves it
     * towards the end of the list.
     */
    public final DeviceTicketSecurityDisplayable securityDisplayable;
    /**
     * New instance per showDeviceTicket call, added as the last item of the device ticket layout.
     */
    public DrawableDisplayable aztecCode;
    /**
     * One-shot delay timer that re-fires the obtainmentInfoVisible property when the info should
     * disappear; null while no timer is pending.
     */
    public Subscription obtainmentInfoVisibleSubscription;
    /**
     * Weak reference to the model the adapter gets from createDeviceTicketPresentationModel;
     * freeResources is called on it before the list is cleared or the screen deactivates.
     */
    public WeakReference<TicketDevicePresentationModel> mTicketDevicePresentationModel;

    /**
     * Origins read from the TAG_CALLED_FROM bundle extra; MULTIPLIER_OVERVIEW opens the multiplier
     * overview on back, every other value navigates back, and NOT_SET is the default.
     */
    public enum BackButton {
        HOME, HOME_ARCHIVE, CONNECTION_DETAIL, POST_PAYMENT, NOT_SET, MULTIPLIER_OVERVIEW

    }

    /**
     * Returns content TestHelper derives from the current order item; it passes orderItem through
     * even when it is still null.
     */
    public String getInvisibleInfocardId() {
        return TestHelper.getInvisibleViewContent(orderItem);
    }


    /**
     * Implemented in showEndSubscriptionSection, where a click opens the confirmation dialog.
     */
    public interface EndSubscriptionListener {
        void onEndSubscriptionClicked();
    }


    /**
     * Registers which view model and layout the recycler adapter uses for each displayable class;
     * items added to mDisplayedItems must be of a mapped class to be rendered with these layouts.
     */
    public TicketInfoPresentationModel(TicketFragment page) {
        super();
        this.parentFragment = page;
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(TicketHeaderDark.class, TicketConfirmationPresentationModel.class, R.layout.ticket_info_confirmation_head));
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(TicketHeaderWhite.class, TicketConfirmationPresentationModel.class, R.layout.ticket_info_confirmation_head_white));
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(DeviceTicketSecurityDisplayable.class, TicketDeviceSecurityPresentationModel.class, R.layout.device_ticket_security_layout));
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(DrawableDisplayable.class, DrawableImagePresentationModel.class, R.layout.aztec_displayable_drawable));
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(FooterInsuranceDeviceTicket.class, FooterInsuranceDeviceTicketPresentationModel.class, R.layout.insurance_footer_device_ticket));
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(Co2EmissionSavingDisplayable.class, Co2EmissionSavingPresentationModel.class, R.layout.co2_saving_layout));
        addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(EndSubscriptionDisplayable.class,
                EndSubscriptionPresentationModel.class, R.layout.end_subscription_layout));
        try {
            // getMethod finds only public methods, so createDeviceTicketPresentationModel must
            // stay public and keep its name; if the lookup fails, the exception is only printed
            // and device ticket headers get no mapping.
            addItemMapping(new TsRecyclerAdapter.ItemViewModelMapping(DeviceTicketHeader.class, this.getClass().getMethod("createDeviceTicketPresentationModel"), this, R.layout.ticket_info_head, false));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Built before the first pass so showSecurityDisplayable and the moves in
        // showCancelUndoSection always have an instance.
        securityDisplayable = new DeviceTicketSecurityDisplayable();
        // The info footer stays hidden until an acquisition method is expanded.
        setInfoVisibility(false);

    }

    /**
     * Runs once per activation; the subscriptions opened here are released in onDeactivate.
     */
    @Override
    public void onActivate(boolean firstActivation) {
        super.onActivate(firstActivation);
        // Read per activation because addDiscountCardLinks and getDiscountCard match against this
        // passenger's discount cards.
        mePassenger = SharedDataBus.getInstance().getSharedData().getMePassenger();

        // Paired with unbindClock in onDeactivate.
        ClockBus.getInstance().bindClock();
        // Clearing the item makes the next populateScreen with reload go through
        // showOfflineDataAndReloadOrder instead of drawing stale data.
        orderItem = null;
        subscribeToBackButtonEvents();


        // Guard so only one post-payment subscription exists; onDeactivate nulls the field so the
        // next activation subscribes again.
        if (mIntervalSubscription == null) {
            mIntervalSubscription = PostPaymentBus.getInstance().toObserverable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PostPaymentBus.PostPaymentEvent>() {
                        @Override
                        public void call(PostPaymentBus.PostPaymentEvent postPaymentEvent) {
                            // Events are ignored unless an undo section was built in the current
                            // pass.
                            if (undoMessageDisplayable != null) {
                                // Keeps the minimum timeout seen: with events 30, 45 and 12,
                                // lastTimeOut becomes 30, stays 30, then becomes 12, so the shown
                                // countdown does not jump upwards.
                                if (lastTimeOut == -1) {
                                    lastTimeOut = postPaymentEvent.timeout;
                                } else if (lastTimeOut > postPaymentEvent.timeout) {
                                    lastTimeOut = postPaymentEvent.timeout;
                                }
                                undoMessageDisplayable.text = UndoInfoBubblePresentationModel.getUndoMessage(undoMessage, lastTimeOut);
                                undoMessageDisplayable.refresh();
                                // At zero or below, the undo title, message and button are taken
                                // off and the list is rebuilt from the held item without a network
                                // request.
                                if (postPaymentEvent.timeout <= 0) {
                                    mDisplayedItems.remove(undoMessageDisplayable);
                                    mDisplayedItems.remove(calButton);
                                    mDisplayedItems.remove(undoTitle);
                                    populateScreen(false);

                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ErrorManager.resolveAndShowReport(throwable);
                        }
                    });
        }
        // Re-created on each activation; the previous subscription is released in onDeactivate.
        initInternetConnectionSubscritpion();
    }

    public final void initInternetConnectionSubscritpion() {
        // Reloads only when connectivity returns before any reload has succeeded; once
        // ticketDataUpdated is true, later online events change nothing.
        this.internetConnectionSubscription = SnackBarBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SnackBarBus.SnackBarEventType>() {
                    @Override
                    public void call(SnackBarBus.SnackBarEventType snackBarEventType) {
                        if (snackBarEventType == SnackBarBus.SnackBarEventType.INTERNET_ONLINE && !TicketInfoPresentationModel.this.ticketDataUpdated) {
                            L.info(TAG, "initInternetConnectionSubscritpion", "Internet is back, reload Order");
                            // Logs to the server when no order id is known, because reloadOrder
                            // would then request without one.
                            TicketInfoPresentationModel.this.ticketErrorLoggingIfNecessary("initInternetConnectionSubscritpion");
                            reloadOrder();
                        }
                    }
                }, RxUtils.stdErrorHandler);
    }


    public final void showTariffAndPriceDetailsScreen() {
        // Uses the currently held order item; showDeviceTicket wires this to its tariff button.
        PriceDetailsShower.showTariffDetails08Ticket(orderItem);
    }

    public final void populateScreen() {
        // Reloading variant; when no item is held it triggers showOfflineDataAndReloadOrder.
        populateScreen(true);
    }

    /**
     * Rebuilds the whole list. The order id comes from the first available of the bundle key
     * ticketOrderId, the selected infocard, the shared orderItemId and the shared selected item;
     * with none, an error is shown and reloads are blocked. With no held item, only the reload
     * path runs. Otherwise one branch is chosen by item and acquisition type, and every branch
     * ends with the additional-information items and the home button.
     */
    public final void populateScreen(boolean withReload) {
        L.debug(TAG, "populateScreen", "withReaload %s", withReload);
        // Animations are switched off so the full rebuild is not animated item by item.
        setItemAnimator(null);
        L.debug(TAG, "populateScreen is now clearing the screen");
        clearScreen();
        // Reset on each pass so a failed resolution earlier does not block reloads once an id is
        // available.
        doNotLoadTicketData = false;

        if (getBundle() != null && getBundle().containsKey("ticketOrderId")) {
            ticketOrderId = getBundle().getString("ticketOrderId");
        } else if (SharedDataBus.getInstance().getSharedData().getSelectedTicketInfocard() != null) {
            ticketOrderId = SharedDataBus.getInstance().getSharedData().getSelectedTicketInfocard().getId();
        } else if (!Utils.isNullOrEmpty(SharedDataBus.getInstance().getSharedData().orderItemId)) {
            ticketOrderId = SharedDataBus.getInstance().getSharedData().orderItemId;
        } else if (SharedDataBus.getInstance().getSharedData().selectedOrderItem != null) {
            ticketOrderId = SharedDataBus.getInstance().getSharedData().selectedOrderItem.getId();
        } else {
            // Blocks reloadOrder until a later pass resolves an id.
            doNotLoadTicketData = true;
            ErrorManager.showReport("#ticket.error.noData.title", "#ticket.error.noData.text", 1, null);
            return;
        }

        // Nothing can be drawn without an item; with withReload false the list simply stays empty.
        if (orderItem == null) {
            if (withReload) {
                try {
                    // Any exception from the cache and reload path is printed and swallowed,
                    // leaving the empty list in place.
                    showOfflineDataAndReloadOrder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // Items not yet acquired (SPECIAL_FORMAT or NONE), other than insurance and coupons, get
        // the acquisition method chooser. Insurance and coupon items fall through to their own
        // branches below.
        if ((orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.SPECIAL_FORMAT)  || orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.NONE))  && orderItem.getOrderItemType() != OrderItem.OrderItemType.INSURANCE && orderItem.getOrderItemType() != OrderItem.OrderItemType.COUPON) {
        mDisplayedItems.add(headerWithSpinner = new TicketHeaderDark(orderItem));
        // CO2 section only for a positive saving; null or zero adds nothing.
        if (orderItem.getCo2Saving() != null && orderItem.getCo2Saving() > 0) {
            mDisplayedItems.add(co2SavingDisplayable = new Co2EmissionSavingDisplayable(orderItem.getCo2Saving()));
        }

        // The chooser appears only when methods are listed and getLockFromCardItems is null.
        if (!Utils.isNullOrEmpty(orderItem.getAcquisitionMethods()) && orderItem.getLockFromCardItems() == null) {
            Textline headline = new Textline("#postcheckout.obtainTicket.header_one", 22, R.color.font_standard, true);
            headline.setLineSpacing(5);
            mDisplayedItems.add(headline);
            // All methods except the last get a 16 dp separator margin: with three methods,
            // indices 0 and 1 get it and index 2 does not.
            int last = orderItem.getAcquisitionMethods().size()-1;
            int counter = 0;
            for (String method : orderItem.getAcquisitionMethods()) {
                // Unknown method strings yield null and are skipped, but still advance counter, so
                // the last-index check stays based on the raw list.
                ExpandableMethodData mData = ExpandableMethodData.getExpandableMethodData(method);
                if (mData != null) {
                    if (counter < last) {
                        mData.separatorMargin = (int) SystemUtils.convertDpToPixel(16);
                    }

                    // Also recorded in mMethods, the list the inherited expand and collapse
                    // handling works on.
                    mMethods.add(mData);
                    mDisplayedItems.add(mData);
                }
                counter++;
            }
        }

        showCalendarEntrySection(false);
        showCancelUndoSection();
        checkAndShowEndSubscription(true);
    } else if (orderItem.getOrderItemType() == OrderItem.OrderItemType.INSURANCE) {
        mDisplayedItems.add(headerWithSpinner = new TicketHeaderWhite(orderItem));
        Textline headline = new Textline("#ticket.print.confirmation.header", 22, R.color.font_standard,false);
        headline.setLineSpacing(5);
        mDisplayedItems.add(headline);
        GreenButton skippableActivityButton = new GreenButton("#ticket.print.confirmation.linkText", new Action0() {
            @Override
            public void call() {
                // From API 23 the storage permission is granted at runtime, so it is checked on
                // each click; below that the download starts directly. The value 12 is the request
                // code passed with this permission request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isExternalStorageGranted()) {
                        PostPaymentBus.downloadInsurancePdf(orderItem);
                    } else {
                        ActivityCompat.requestPermissions(parentFragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    }
                } else {
                    PostPaymentBus.downloadInsurancePdf(orderItem);
                }
            }
        });
        skippableActivityButton.setMarginTop(5);
        mDisplayedItems.add(skippableActivityButton);

    } else if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON) {
        mDisplayedItems.add(headerWithSpinner = new TicketHeaderDark(orderItem));
        // Warning bubble shown only when coupon activation failed, in error colour and without
        // buttons.
        if (orderItem.isCouponActivationWarning()) {
            InfoBubble couponInfoBubble = new InfoBubble();
            couponInfoBubble.title = Wording.getString("#postcheckout.acquisition.coupon.activationFailed.header");
            couponInfoBubble.message = Wording.getString("#postcheckout.acquisition.coupon.activationFailed.text");
            couponInfoBubble.color = getColor(R.color.font_general_error);
            couponInfoBubble.arrowTopMarginLeft = (int) SystemUtils.convertDpToPixel(50);
            couponInfoBubble.buttonOneVisible = false;
            couponInfoBubble.buttonTwoVisible = false;
            mDisplayedItems.add(couponInfoBubble);
        }
        Textline headline = new Textline("#postcheckout.acquisition.coupon.acquired.header_one", 22, R.color.font_standard, false);
        headline.setMarginTop(16);
        mDisplayedItems.add(headline);


        showCalendarEntrySection(false);

        GreenButton skippableActivityButton = new GreenButton("#postcheckout.acquisition.coupon.pdf.download_one.button", new Action0() {
            @Override
            public void call() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isExternalStorageGranted()) {
                        PostPaymentBus.downloadCouponPdf(orderItem);
                    } else {
                        // Request code 13 separates this coupon request from the insurance request
                        // above.
                        ActivityCompat.requestPermissions(parentFragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                    }
                } else {
                    PostPaymentBus.downloadCouponPdf(orderItem);
                }
            }
        });
        skippableActivityButton.setMarginTop(0);
        mDisplayedItems.add(skippableActivityButton);

        showCancelUndoSection();
        } else  if (orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.PDF)) {
            mDisplayedItems.add(headerWithSpinner = new TicketHeaderWhite(orderItem));
            if (orderItem.getCo2Saving() != null && orderItem.getCo2Saving() > 0) {
                mDisplayedItems.add(co2SavingDisplayable = new Co2EmissionSavingDisplayable(orderItem.getCo2Saving()));
            }
            showRouteInfoButton();
            mDisplayedItems.add(new Textline("#postcheckout.acquisition.pdf.acquired.print.header_many", 22));
            Textline content = new Textline("");
            // Without an email the fixed text is used; otherwise the email is formatted into the
            // template with MessageFormat.
            if (Utils.isNullOrEmpty(orderItem.getEmail())) {
                content = new Textline(Wording.getString("#postcheckout.acquisition.pdf.acquired.withoutemail.text"));
            } else {
                content = new Textline(MessageFormat.format(Wording.getString("#postcheckout.acquisition.pdf.acquired.content.text"), orderItem.getEmail()));
            }
            content.setMarginTop(0);
            content.setMarginBottom(0);
            mDisplayedItems.add(content);
            GreenButton button = new GreenButton("#ticket.order.pdf.show.button_one", new Action0() {
                @Override
                public void call() {
                    // No SDK check here, unlike the insurance and coupon buttons;
                    // requestStoragePermission uses request code 8.
                    if (isExternalStorageGranted()) {
                        PostPaymentBus.downloadTicketPdf(orderItem);
                    } else {
                        requestStoragePermission();
                    }
                }
            });
            mDisplayedItems.add(button);
            Textline content2;
            // showVcAbroadText chooses the warning variant when the item carries a true vc abroad
            // flag.
            if(showVcAbroadText()){
                content2 = new Textline("#postcheckout.acquisition.pdf.acquired.content.vcabroadwarning");
            } else {
                content2 = new Textline("#postcheckout.acquisition.pdf.acquired.content.info");
            }
            content2.setMarginTop(0);
            content2.setMarginBottom(0);
            mDisplayedItems.add(content2);
            showCalendarEntrySection(false);
            showCancelUndoSection();
            addDiscountCardLinks();
        } else if (orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.DEP_CODE) && orderItem.getAcquisitionInfo().getSubType()!=null && orderItem.getAcquisitionInfo().getSubType().equals(AcquisitionInfo.AcquisitionSubType.NOT_FETCHED) && orderItem.getOrderItemType() != OrderItem.OrderItemType.INSURANCE){
            mDisplayedItems.add(headerWithSpinner = new TicketHeaderDark(orderItem));
            if (orderItem.getCo2Saving() != null && orderItem.getCo2Saving() > 0) {
                mDisplayedItems.add(co2SavingDisplayable = new Co2EmissionSavingDisplayable(orderItem.getCo2Saving()));
            }
            mDisplayedItems.add(new Textline("#postcheckout.acquisition.depcode.claimTicket", 22,R.color.font_standard, false));
            // Without an email, only the code is formatted into the template; with an email, two
            // texts joined by an HTML line break are formatted with the email and then the code.
            String formatText = TextUtils.isEmpty(orderItem.getEmail()) ? Wording.getString("#postcheckout.acquisition.depcode.acquired.content.textwithoutEmail") : Wording.getString("#postcheckout.acquisition.depcode.sentInfo.bold") + "<br>" + Wording.getString("#postcheckout.acquisition.depcode.printCode");
            String text = TextUtils.isEmpty(orderItem.getEmail()) ? MessageFormat.format(formatText, orderItem.getAcquisitionInfo().getDepCode()) : MessageFormat.format(formatText, orderItem.getEmail(), orderItem.getAcquisitionInfo().getDepCode());
            Textline content = new Textline(text);
            content.setMarginBottom(0);

            mDisplayedItems.add(content);
            mDisplayedItems.add(new Textline(Wording.getString("#postcheckout.acquisition.depcode.indentitycard")));
            showRevertAcquisitionSection();
            showCalendarEntrySection(false);
            showCancelUndoSection();
        } else {

        // Remaining types: a fetched DEP_CODE shows an already-acquired note, a mobile ticket
        // bound to another device shows a blocked note, and any other mobile ticket shows the
        // device ticket; other types add nothing here.
        if (orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.DEP_CODE) && orderItem.getAcquisitionInfo().getSubType()!=null && orderItem.getAcquisitionInfo().getSubType().equals(AcquisitionInfo.AcquisitionSubType.FETCHED) && orderItem.getOrderItemType() != OrderItem.OrderItemType.INSURANCE) {
            mDisplayedItems.add(headerWithSpinner = new TicketHeaderWhite(orderItem));

            Textline content2 = new Textline((showVcAbroadText() ? "#postcheckout.acquisition.acquired.vcabroadwarning" : "#postcheckout.acquisition.acquired.infoId"),16, R.color.font_standard);
            content2.setMarginBottom(0);
            mDisplayedItems.add(content2);
            mDisplayedItems.add(new Textline(Wording.getString("#postcheckout.acquisition.depcode.title.alreadyAcquired"), 22, R.color.font_standard, true));
        } else if ((orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.SF_AND_MOBILE) || orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.MOBILE)) && !Utils.isNullOrEmpty(orderItem.getDeviceId()) && !SystemUtils.isUniqeIdValid(orderItem.getDeviceId())) {
            mDisplayedItems.add(headerWithSpinner = new TicketHeaderWhite(orderItem));
            if (orderItem.getCo2Saving() != null && orderItem.getCo2Saving() > 0) {
                mDisplayedItems.add(co2SavingDisplayable = new Co2EmissionSavingDisplayable(orderItem.getCo2Saving()));
            }
            Textline next = new Textline(MessageFormat.format(Wording.getString("#ticket.order.mobile.block.note.text"), orderItem.getDeviceType()), true);
            mDisplayedItems.add(next);
            String text =  showVcAbroadText() ? "#postcheckout.acquisition.acquired.vcabroadwarning" : "#postcheckout.acquisition.acquired.infoId";
            Textline content2 = new Textline(text);
            content2.setMarginBottom(0);
            content2.setMarginTop(16);
            mDisplayedItems.add(content2);
            showRevertAcquisitionSection();
            showCalendarEntrySection(false);
            showCancelUndoSection();
            addDiscountCardLinks();
        } else if (orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.MOBILE) || orderItem.getAcquisitionInfo().getType().equals(AcquisitionInfo.AcquisitionType.SF_AND_MOBILE)) {
            showDeviceTicket();
        }
        }
        // Reached by every branch once an item is held, so the additional information and home
        // button always come last in the base list.
        List<Displayable> additionalInformations = PostPaymentExtension.mapAdditionalInfoSectionToDisplayables(orderItem.getAdditionalInformation());
        mDisplayedItems.addAll(additionalInformations);
        GreenButton ticketOverviewButton = new GreenButton("#postcheckout.toHomescreen", R.drawable.ic_home, new Action0() {
            @Override
            public void call() {
                NavigationBus.getInstance().navigateHome();
            }
        });
        mDisplayedItems.add(ticketOverviewButton);
    }

    /**
     * Adds one button per discount card link that matches one of the passenger's cards and whose
     * card is valid after now. Nothing is added unless the item has links, the passenger is known
     * and the passenger has cards.
     */
    public final void addDiscountCardLinks() {
        if (!Utils.isNullOrEmpty(orderItem.getDiscountCardLinks()) && mePassenger != null && !Utils.isNullOrEmpty(mePassenger.getDiscountCards())) {
            for (final OrderItem.DiscountCardLink link : orderItem.getDiscountCardLinks()) {
                final DiscountCard discountCard = getDiscountCard(link);
                if (discountCard != null) {
                    if (DiscountCardDateConversion.getValidTo(discountCard).isAfter(DateUtils.getNow())) {
                        mDisplayedItems.add(new DetailTicketConfirmationButton(discountCard.getName(), R.drawable.ic_vc, R.drawable.on_white_item_click_bg, R.color.oebb_dark_grey, new Action0() {
                            @Override
                            public void call() {
                                // Native cards open by order part id; other cards are stored as
                                // the shared selected card first, and when VcMobileActivity
                                // returns no intent an error dialog is shown.
                                if ("nativeTSDiscountCard".equals(discountCard.getCardNavigation())) {
                                    parentFragment.startActivity(VcMobileNativeTsActivity.getIntent(getContext(), discountCard.getOrderPartId()));
                                } else {
                                    SharedDataBus.getInstance().getSharedData().selectedDiscountCard = discountCard;
                                    Intent intents = VcMobileActivity.getIntent(getContext(), discountCard);
                                    if (intents != null) {
                                        parentFragment.startActivity(intents);
                                    }else {
                                        new DialogHelper.ErrorBuilder(parentFragment.getContext()).buildAndShow();
                                    }
                                }
                            }
                        }, false));
                    }
                }
            }
        }
    }

    /**
     * Checks if order item contains already active subscription and shows EndSubscription section
     * if that is the case.
     *
     * @param isTitleVisible endSubscription title visibility
     */
    public final void checkAndShowEndSubscription(boolean isTitleVisible) {
        // No item or no card items means no section.
        if(orderItem==null || orderItem.getCardItems()==null){return;}
        // The section is added for the first active subscription found, then the loop stops so it
        // is added only once.
        for (OrderItem.CardItem cardItem : orderItem.getCardItems()) {
            OrderItem.CardItem.Subscription subscription = cardItem.getSubscription();
            if (subscription != null && subscription.isActive()) {
                showEndSubscriptionSection(isTitleVisible, false);
                return;
            }
        }
    }

    /**
     * Reuses one displayable across calls, creating it and its click listener on first use. With
     * aboveFooter false it is appended without a duplicate check; with aboveFooter true it is
     * inserted three places before the end, for example at index 7 in a list of 10, and only when
     * the list has more than three items and does not already contain it.
     */
    public final void showEndSubscriptionSection(boolean isTitleVisible, boolean aboveFooter) {
        if (endSubscriptionDisplayable == null) {
            endSubscriptionDisplayable = new EndSubscriptionDisplayable();
            endSubscriptionDisplayable.setEndSubscriptionListener(new EndSubscriptionListener() {
                @Override
                public void onEndSubscriptionClicked() {
                    showEndSubscriptionDialog();
                }
            });
        }
        endSubscriptionDisplayable.setEndSubscriptionTitleVisible(isTitleVisible);
        if (mDisplayedItems != null) {
            if (!aboveFooter) {
                mDisplayedItems.add(endSubscriptionDisplayable);
            } else {
                if (mDisplayedItems.size() > 3 && !mDisplayedItems.contains(endSubscriptionDisplayable)) {
                    mDisplayedItems.add(mDisplayedItems.size() - 3, endSubscriptionDisplayable);
                }
            }
        }
    }

    /**
     * Shows the dialog for ending the subscription.
     */
    public final void showEndSubscriptionDialog() {
        // The positive button runs makeCancelSubscriptionCall; the second button has no listener
        // here.
        DialogHelper.Builder builder = new DialogHelper.Builder(parentFragment.getActivity(), "WARNING_DIALOG");
        builder.title(Wording.convertString("#ticket.abo.infobubble.title"));
        builder.message(Wording.convertString("#ticket.abo.infobubble.message"));
        builder.positiveButtonText(Wording.convertString("#ticket.abo.infobubble.confirm"));
        builder.secondRowButtonText(Wording.convertString("#ticket.abo.infobubble.cancel"));
        builder.positiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeCancelSubscriptionCall();
            }
        });
        builder.buildAndShow();
    }

    public final void makeCancelSubscriptionCall() {
        // Deactivates the card subscription with notification NONE. The blocking loader is hidden
        // in both outcomes; on success the order is reloaded so the section disappears through a
        // normal rebuild.
        CardSubscriptionRequest request = new CardSubscriptionRequest();
        request.setActive("false");
        request.setNotification("NONE");
        NavigationBus.getInstance().showBlockingLoadingWithText("loading");
        FacadeRestClientProvider.getInstance().getCardSubscriptionFacade()
                .changeCardsSubscription(orderItem.getId(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        ticketErrorLoggingIfNecessary("makeCancelSubscriptionCall");
                        reloadOrder();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        ErrorManager.resolveAndShowReport(throwable);

                    }
                });
    }

    public final void showRouteInfoButton() {
        // Only shown when the item has a route information URL.
        if (orderItem != null && orderItem.getRouteInfoUrl() != null) {
            mDisplayedItems.add(new DetailTicketConfirmationButton("#ticket.order.routeInformation", 0, R.drawable.on_white_item_click_bg, R.color.oebb_dark_grey, new Action0() {
                @Override
                public void call() {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderItem.getRouteInfoUrl().getValue()));
                    // The URL is opened only if some activity can handle the view intent;
                    // otherwise the click does nothing.
                    if (browserIntent.resolveActivity(AppManager.getActivityContext().getPackageManager()) != null) {
                        AppManager.getActivityContext().startActivity(browserIntent);
                    }
                }
            }, true));
        }
    }

    /**
     * When refresh is not suppressed, renders the cached item from the selected infocard first so
     * the screen is not empty while the network request runs. It always ends with reloadOrder.
     */
    public final void showOfflineDataAndReloadOrder() {
        L.debug(TAG, "showOfflineDataAndReloadOrder");
        if (!noNeedToRefresh) {
            if (orderItem == null) {
                try {
                    // Failure to read the cache is only logged; the reload still runs.
                    getOrderItemFromSharedDataBus();
                } catch (Exception e) {
                    L.warn(TAG, "showOfflineDataAndReloadOrder", "failed to get order item", e);
                }
            }

            // Cached data is only shown for order items without multiplier info.
            if (orderItem != null && orderItem.getMultiplierInfo() == null) {
                populateScreen(false);
            }
        }
        // Reset after each call, so preventRefresh or the bundle flag suppresses the cached render
        // only once.
        noNeedToRefresh = false;

        ticketErrorLoggingIfNecessary("showOfflineDataAndReloadOrder");
        reloadOrder();
    }

    /**
     * Any null link, card or navigation value gives false; otherwise the card navigation strings
     * must be equal.
     */
    public final boolean isSameCardType(OrderItem.DiscountCardLink link, DiscountCard discountCard) {
        if (link == null || discountCard == null || link.getCardNavigation() == null || discountCard.getCardNavigation() == null) {
            return false;
        }
        return link.getCardNavigation().equals(discountCard.getCardNavigation());
    }

    /**
     * Returns the first passenger card of the same type that matches the link: native cards by
     * equal order part ids, other cards by the card's KkmsCardId string equal to the link's, and
     * only when the card isFromKkms. Null when no passenger or no match.
     */
    public DiscountCard getDiscountCard(OrderItem.DiscountCardLink link) {
        if (mePassenger == null) {
            return null;
        }
        for (DiscountCard card : mePassenger.getDiscountCards()) {
            if (isSameCardType(link, card)) {
                if ("nativeTSDiscountCard".equals(card.getCardNavigation())) {
                    if (link.getOrderPartId() != null && card.getOrderPartId() != null && link.getOrderPartId().equals(card.getOrderPartId())) {
                        return card;
                    }
                } else if (card.getKkmsCardId()!= null && link.getKkmsCardId() != null && card.getKkmsCardId().toString().equals(link.getKkmsCardId()) && card.isFromKkms()) {
                    return card;

                }
            }
        }

        return null;
    }

    public final void getOrderItemFromSharedDataBus() {
        // Leaves orderItem unchanged when no infocard is selected.
        TicketInfocardFromDatabase infocard = SharedDataBus.getInstance().getSharedData().getSelectedTicketInfocard();

        if (infocard != null) {
            orderItem = infocard.getOrderItem();
            L.warn(TAG, "showOfflineDataAndReloadOrder", "using selected infocard orderpart object as offline cache!");
        } else {
            L.warn(TAG, "showOfflineDataAndReloadOrder", "failed to get orderpart!");
        }
    }

    public final void showDeviceTicket() {
        // Each call creates a new code displayable, which is added as the last item below.
        aztecCode = new DrawableDisplayable();
        // The device ticket header is mapped to the model built by
        // createDeviceTicketPresentationModel.
        mDisplayedItems.add(headerWithSpinner =  new DeviceTicketHeader());
        if (orderItem.getCo2Saving() != null && orderItem.getCo2Saving() > 0 ) {
            // Created with no amount; handleCo2SavingViewPerDeviceTicket sets the value for the
            // ticket being shown.
            mDisplayedItems.add(co2SavingDisplayable = new Co2EmissionSavingDisplayable(null));
        }
        if (orderItem.isInsured()) {
            mDisplayedItems.add(new FooterInsuranceDeviceTicket(orderItem));
        }
        mDisplayedItems.add(new DetailTicketConfirmationButton("#ticket.order.tariffAndPriceDetails", 0, R.drawable.on_white_item_click_bg, R.color.oebb_dark_grey, new Action0() {
            @Override
            public void call() {
                showTariffAndPriceDetailsScreen();
            }
        }, false));
        showRouteInfoButton();
        // The blocked note is formatted with the wording for this device.
        final Textline that_device = new Textline(MessageFormat.format(Wording.getString("#ticket.order.mobile.block.note.text"),Wording.getString("#ticket.order.mobile.block.note.device.this")), true);
        mDisplayedItems.add(that_device);

        String text =  showVcAbroadText() ? "#postcheckout.acquisition.acquired.vcabroadwarning" : "#postcheckout.acquisition.acquired.infoId";
        Textline content2 = new Textline(text,16);
        content2.setMarginBottom(0);
        content2.setMarginTop(16);
        mDisplayedItems.add(content2);

        Textline atTimeTextline = new Textline("", 5, true);
        atTimeTextline.setMarginTop(20);
        atTimeTextline.setMarginBottom(0);
        mDisplayedItems.add(atTimeTextline);
        showRevertAcquisitionSection();
        // Calendar section with the extra empty line below it.
        showCalendarEntrySection(true);
        showCancelUndoSection();
        // Title hidden here, unlike in the acquisition chooser branch.
        checkAndShowEndSubscription(false);
        addDiscountCardLinks();
        if(orderItem != null) {
            showSecurityDisplayable();
        }
        mDisplayedItems.add(aztecCode);
    }

    public final void showSecurityDisplayable() {
        mDisplayedItems.add(securityDisplayable);
    }

    /**
     * Adds nothing without calendar information; otherwise a text and a button that creates a
     * calendar entry, plus an optional empty line.
     */
    public final void showCalendarEntrySection(boolean shouldAddEmptySeparator) {
        if (orderItem.getCalendarInformation() != null) {
            Textline connectionInfo = new Textline(Wording.getString("#ticket.order.calendar.text"));
            connectionInfo.setMarginTop(20);
            connectionInfo.setMarginBottom(0);
            connectionInfo.setLineSpacing(3);
            // Stored in calButton, which showCancelUndoSection may overwrite in the same pass.
            calButton = new GreenButton(Wording.getString("#ticket.order.calendar.button"), R.drawable.ic_calendar, new Action0() {
                @Override
                public void call() {
                    createCalendarEntry();
                }
            });
            calButton.setMarginBottom(0);
            calButton.setMarginTop(8);
            mDisplayedItems.add(connectionInfo);
            mDisplayedItems.add(calButton);

            if (shouldAddEmptySeparator) {
                Textline atTimeTextline2 = new Textline("", 5, true);
                atTimeTextline2.setMarginBottom(0);
                atTimeTextline2.setMarginTop(0);
                mDisplayedItems.add(atTimeTextline2);
            }
        }
    }

    /**
     * Needs calendar information with at least one connection; the helper chooses the connection,
     * and one missing its from or to station only logs an error.
     */
    public final void createCalendarEntry() {
        if (orderItem.getCalendarInformation() != null && !Utils.isNullOrEmpty(orderItem.getCalendarInformation().getConnections())) {
            Connection connection = OrderItemHelper.getConnectionForCalendar(orderItem.getCalendarInformation());
            if (connection == null || connection.getFrom() == null || connection.getTo() == null) {
                L.error(TAG, "Calendar title error", "only FROM or TO station exists, cannot create proper title. Is it a city ticket?");
            } else {
                CalendarIntentHelper.createCalendarEntryFromConnections(connection, orderItem.getCalendarInformation().getLink());
            }
        }
    }

    /**
     * Undoable items get a countdown text and a button that opens POSTCHECKOUT with the order id
     * and FROM_EMAIL false. Otherwise mobile items get a part-of-journey note, followed by the
     * cancellation text, a cancel button when cancellation is possible, and a spacer; the security
     * and code items are then moved to the end.
     */
    public final void showCancelUndoSection() {
        Textline atTimeTextline = new Textline("", 5, true);
        atTimeTextline.setMarginTop(0);
        atTimeTextline.setMarginBottom(0);
        if (OrderItemHelper.isUndoable(orderItem)) {
            undoTitle = new Textline(Wording.getString("#postcheckout.undo.header"), 22);
            // Before the first countdown event lastTimeOut is -1, and that value is passed through
            // to the message builder.
            undoMessageDisplayable = new Textline(
                    UndoInfoBubblePresentationModel.getUndoMessage(undoMessage, lastTimeOut)
            );

            undoMessageDisplayable.setMarginTop(20);
            undoMessageDisplayable.setMarginBottom(0);
            undoMessageDisplayable.setLineSpacing(3);
            calButton = new GreenButton("#postcheckout.undo.okbutton", new Action0() {
                @Override
                public void call() {
                    Bundle bundle = new Bundle();
                    bundle.putString("ORDER_ID", orderItem.getOrderId());
                    bundle.putBoolean("FROM_EMAIL", false);
                    NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT, bundle);
                }
            });

            calButton.setMarginTop(0);
            calButton.setMarginBottom(0);
            mDisplayedItems.add(undoTitle);
            mDisplayedItems.add(undoMessageDisplayable);
            mDisplayedItems.add(calButton);
            mDisplayedItems.add(atTimeTextline);
        } else {
            if (orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.MOBILE || orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.SF_AND_MOBILE) {
                // The journey note is built once and reused; resolveJourneyCancellation may remove
                // and null it.
                if(cancelWholeJourneyMessage == null) {
                    if (orderItem.getConnections() != null) {
                        // From the first connection's origin to the last connection's destination:
                        // for A to B and B to C, the note names A and C.
                        String fromStation = orderItem.getConnections().get(0).getFrom().getName();
                        String toStation = orderItem.getConnections().get(orderItem.getConnections().size() - 1).getTo().getName();
                        Textline cancelConfirmationPartOfTravelTextline = new Textline(MessageFormat.format(Wording.getString("#ticket.order.cancel.partOf.content"), fromStation, toStation));
                        cancelConfirmationPartOfTravelTextline.setMarginTop(20);
                        cancelConfirmationPartOfTravelTextline.setMarginBottom(0);
                        cancelWholeJourneyMessage = cancelConfirmationPartOfTravelTextline;
                    }
                }
                L.info(TAG, "showCancelUndoSection", "tickets: %s", numOfTckets);

                if(cancelWholeJourneyMessage !=null) {
                    // addUnique keeps the reused note from being added twice when the list was not
                    // cleared.
                    mDisplayedItems.addUnique(cancelWholeJourneyMessage);
                }

            }
            if (orderItem.getCancellationText() != null) {
                Textline textline = new Textline(orderItem.getCancellationText().getValue());
                textline.setMarginBottom(0);
                textline.setMarginTop(20);
                mDisplayedItems.addUnique(textline);
            }
            if(orderItem.isCancellationPossible()){
                cancelButton = new GreenButton("#ticket.order.cancel.button_one", new Action0() {
                    @Override
                    public void call() {
                        // Opens the cancel activity for this item's id from the current activity
                        // context.
                        Intent showCancelFragmentIntent = CancelActivity.newIntent(AppManager.getActivityContext(), orderItem.getId());
                        AppManager.getActivityContext().startActivity(showCancelFragmentIntent);
                    }
                }
                ,16);
                cancelButton.setMarginTop(0);
                cancelButton.setMarginBottom(0);
                mDisplayedItems.addUnique(cancelButton);
            } else {
                // Without a cancel button the spacer takes the top margin instead.
                atTimeTextline.setMarginTop(20);
            }
            atTimeTextline.setMarginBottom(0);
            mDisplayedItems.add(atTimeTextline);
            // Moving these keeps the security item and the code item below the cancel section.
            if(securityDisplayable != null) {
                mDisplayedItems.move(securityDisplayable, mDisplayedItems.size() - 1);
            }
            if(aztecCode != null) {
                mDisplayedItems.move(aztecCode, mDisplayedItems.size() - 1);
            }
        }
    }

    /**
     * Device ticket header; unlike the other headers it stores the spinner state and carries the
     * order id and current page for its model.
     */
    public static class DeviceTicketHeader extends HeaderWithSpinner{
        public String orderId;
        public boolean firstLoadProceed = false;
        /**
         * Starts at 0; incrementCurrentPage and decrementCurrentPage change it without bounds
         * checks.
         */
        public Integer currentPage = 0;

        public boolean spinnerVisible = false;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public Integer getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(Integer currentPage) {
            this.currentPage = currentPage;
        }

        public void incrementCurrentPage() {
            currentPage++;
        }

        public void decrementCurrentPage() {
            currentPage--;
        }

        public boolean isSpinnerVisible() {
            return spinnerVisible;
        }

        @Override
        public void setSpinnerVisible(boolean spinnerVisible) {
            this.spinnerVisible = spinnerVisible;
        }
    }

    /**
     * Header for non-device layouts; it ignores spinner requests, so setLoading only triggers a
     * list change notification for it.
     */
    public static class TicketHeaderDark extends HeaderWithSpinner
    {
        public final OrderItem mOrderItem;

        public TicketHeaderDark(OrderItem orderItem)
        {
            this.mOrderItem = orderItem;
        }

        public OrderItem getOrderItem() {
            return mOrderItem;
        }

        @Override
        public void setSpinnerVisible(boolean spinnerVisible) {
            // noop
        }
    }

    /**
     * Header bound to the white confirmation layout; spinner requests are ignored.
     */
    public static class TicketHeaderWhite extends HeaderWithSpinner
    {
        public final OrderItem orderItem;

        public TicketHeaderWhite(OrderItem orderItem)
        {
            this.orderItem = orderItem;
        }

        public OrderItem getOrderItem() {
            return orderItem;
        }

        @Override
        public void setSpinnerVisible(boolean spinnerVisible) {
            // noop
        }
    }

    /**
     * Insurance footer added under a device ticket when the item is insured.
     */
    public static class FooterInsuranceDeviceTicket extends BaseDisplayable
    {
        public final OrderItem mOrderItem;

        public FooterInsuranceDeviceTicket(OrderItem orderItem)
        {
            this.mOrderItem = orderItem;
        }

        public OrderItem getOrderItem() {
            return mOrderItem;
        }
    }

    /**
     * Displayable that might also provide a spinner.
     */
    public abstract static class HeaderWithSpinner extends BaseDisplayable {
        /**
         * setLoading calls this with the loading state before notifying the list of the change.
         */
        public abstract void setSpinnerVisible(boolean visible);
    }

    @Override
    public List<Displayable> getDisplayedItems() {

        return mDisplayedItems;
    }

    @Override
    public void setDisplayedItems(List<Displayable> displayedItems) {
        super.setDisplayedItems(displayedItems);
    }

    @Override
    public Object getFooterModel() {
        // A new footer model is created on each call.
        return new FooterItemPresentationModel(parentFragment);
    }

    @Override
    public RecyclerView.ItemAnimator getItemAnimator() {


        return itemAnimator;
    }

    @Override
    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        // Set to a LandingAnimator around expand and collapse changes and to null again
        // afterwards.
        this.itemAnimator = itemAnimator;
    }

    @Override
    public ScrollParams getScroll() {
        return scrollParams;
    }

    @Override
    public void setScroll(ScrollParams scrollParams) {
        this.scrollParams = scrollParams;
    }

    @Override
    public synchronized void onCompositionReady() {
        // Populates with reload unless the held item carries multiplier info; with no item held it
        // always populates.
        super.onCompositionReady();
        if (orderItem == null || orderItem.getMultiplierInfo() == null) {
            populateScreen();
        }
    }

    @Override
    public void expandPaymentMethod(boolean expand,ExpandableMethodData method) {
        setItemAnimator(new LandingAnimator());
        super.expandPaymentMethod(expand, method);
        String text = "";
        if(method == ExpandableMethodData.PDF) {
            text = showVcAbroadText() ? "#postcheckout.acquisition.pdf.acquired.content.vcabroadwarning" : "#postcheckout.acquisition.pdf.acquired.content.info";
        } else {
            text = showVcAbroadText() ? "#postcheckout.acquisition.acquired.vcabroadwarning" : "#postcheckout.acquisition.acquired.infoId";
        }

        // Kept in a field so collapsePaymentMethod can remove the same instance.
        inforForAquisitonMethods = new Textline(text,14, R.color.font_standard);
            mDisplayedItems.add(inforForAquisitonMethods);
        setInfoVisibility(true);
        resolveInfo();
        setItemAnimator(null);
    }

    @Override
    public void collapsePaymentMethod() {
        setItemAnimator(new LandingAnimator());
        super.collapsePaymentMethod();
        setInfoVisibility(false);
        if (mDisplayedItems != null) {
            mDisplayedItems.remove(inforForAquisitonMethods);
        }
        setItemAnimator(null);
    }

    public final void resolveInfo(){
        // Only PDF, MOBILE and DEP_CODE set a footer message; other methods leave it unchanged.
        if(mSelectedMethod != null) {
            switch (mSelectedMethod) {
                case PDF:
                    setInfoMessage(InfoFooterData.ACQUIRE_PDF_TICKET);
                    break;
                case MOBILE:
                    setInfoMessage(InfoFooterData.ACQUIRE_DEVICE_TICKET);
                    break;
                case DEP_CODE:
                    setInfoMessage(InfoFooterData.ACQUIRE_DEPCODE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConversionButtonClicked(ClickEvent event) {
        super.onConversionButtonClicked(event);
        L.info(TAG, "onConversionButtonClicked method " + mSelectedMethod);
        if (mSelectedMethod != null) {
            if (mSelectedMethod == ExpandableMethodData.PDF) {
                checkPdfLoadingPermission();
            } else if (mSelectedMethod == ExpandableMethodData.MOBILE) {
                collapsePaymentMethod();
                downloadDeviceTicket();
            } else if (mSelectedMethod == ExpandableMethodData.DEP_CODE) {
                collapsePaymentMethod();
                acquireDepCode();
            }
        }
    }

    public void checkPdfLoadingPermission() {
        // Without permission it only asks for it; no PDF is requested from here in that case.
        if (isExternalStorageGranted()) {
            collapsePaymentMethod();
            createPdf();
        } else {
            requestStoragePermission();
        }
    }

    public final void requestStoragePermission() {
        // The activity context is cast to Activity; 8 is the request code for this permission
        // request.
        ActivityCompat.requestPermissions((Activity) AppManager.getActivityContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
    }

    public void resolvePdfLoadingLogic(Boolean isInsurance) {
        // A lone COUPON method downloads the coupon PDF; otherwise the flag picks a ticket or
        // insurance PDF. The Boolean is unboxed, so a null argument throws.
        collapsePaymentMethod();
        if (orderItem.getAcquisitionMethods() != null && orderItem.getAcquisitionMethods().size() == 1
                && orderItem.getAcquisitionMethods().get(0).equalsIgnoreCase(AcquisitionInfo.AcquisitionType.COUPON.name())) {
            PostPaymentBus.downloadCouponPdf(orderItem);
        } else {
            if (!isInsurance) {
                createPdf();
            } else {
                PostPaymentBus.downloadInsurancePdf(orderItem);
            }
        }
    }

    public final boolean isExternalStorageGranted() {
        return ContextCompat.checkSelfPermission(AppManager.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public final void createPdf() {
        // Requests a PDF for this single item, sent to the traveler email when present, else the
        // order email. The blocking loader stays up on success until reloadOrder's success handler
        // hides it.
        L.warn(TAG, "Downoading...");
        NavigationBus.getInstance().showBlockingLoading();
        List<String> orderItemsList = new ArrayList<>();
        orderItemsList.add(orderItem.getId());
        final String[] orderIds = orderItemsList.toArray(new String[orderItemsList.size()]);

        if (orderIds.length > 0) {
            String emailTemp = orderItem.getEmailTraveler() != null ? orderItem.getEmailTraveler() : orderItem.getEmail();
            FacadeRestClientProvider.getInstance().getOrdersFacade().createPdf(emailTemp, orderIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            ticketErrorLoggingIfNecessary("downloadPdf");
                            reloadOrder();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            NavigationBus.getInstance().hideBlockingLoading();
                            // On failure the item's infocard validity is checked so stale cards
                            // can be removed.
                            checkOrderStatusAndRemoveInfoCards(orderIds);
                            ErrorManager.resolveAndShowReport(throwable);
                        }
                    });
        }
    }

    public final void acquireDepCode() {
        // Same flow as createPdf, but requests a departure code; the returned DepCode gets the
        // order id as its order part id.
        L.warn(TAG, "Downoading...");
        NavigationBus.getInstance().showBlockingLoading();
        List<String> orderItemsList = new ArrayList<>();
        orderItemsList.add(orderItem.getId());
        final String[] orderIds = orderItemsList.toArray(new String[orderItemsList.size()]);

        if (orderIds.length > 0) {
            String emailTemp = orderItem.getEmailTraveler() != null ? orderItem.getEmailTraveler() : orderItem.getEmail();
            FacadeRestClientProvider.getInstance().getOrdersFacade().createDepCode(emailTemp, orderIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DepCode>() {
                                   @Override
                                   public void call(DepCode o) {
                                       o.setOrderPartId(orderItem.getOrderId());
                                       ticketErrorLoggingIfNecessary("acquireDepCode");
                                       reloadOrder();
                                   }
                               }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    NavigationBus.getInstance().hideBlockingLoading();
                                    checkOrderStatusAndRemoveInfoCards(orderIds);
                                    ErrorManager.resolveAndShowReport(throwable);
                                }
                            });

        }
    }

    public final void downloadDeviceTicket() {
        // Skips the request when a ticket for this item is already stored locally and just
        // reloads.
        boolean downloadedTicketExists = orderItem != null && DeviceTicketDbManager.existTicketForOrder(orderItem.getId());

        if (orderItem != null && !downloadedTicketExists) {
            L.info(TAG, "start downloading device ticket");
            NavigationBus.getInstance().showBlockingLoading();
            // Sends the device identifier, device type and screen width in pixels with the item
            // id.
            FacadeRestClientProvider.getInstance().getOrdersFacade().getDeviceTicketAndInfocards(orderItem.getId(),SystemUtils.getDeviceUniqueIdentifier(),
                    SystemUtils.getDeviceType(), SystemUtils.getDisplayMetrix().widthPixels)

                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceTickets>() {
                                   @Override
                                   public void call(final DeviceTickets deviceTickets) {
                                       L.info(TAG, "downloadDeviceTicket", "Download successful");
                                       // Expects at least one ticket in the response; an empty
                                       // list makes get(0) throw.
                                       L.info(TAG, "deviceTicketDataId: " + deviceTickets.getTickets().get(0).getTicketId());
                                       L.info(TAG, "deviceTicketDataSignature: " + deviceTickets.getTickets().get(0).getSignature());
                                       // Tickets are stored under the item id, which is what
                                       // existTicketForOrder checks later.
                                       DeviceTicketDbManager.saveDeviceTickets(deviceTickets.getTickets(), orderItem.getId());
                                       if (deviceTickets.getInfocard() != null) {
                                           InfocardDatabaseManager.saveTicketInfocard(deviceTickets.getInfocard());
                                       }
                                       // Refreshes all infocards after storing the returned one.
                                       AllInfocardsFromApiLoader.loadAllInfocardsFromApi(TAG + "_downloadDeviceTicket", true);
                                       NavigationBus.getInstance().hideBlockingLoading();
                                       setInfoVisibility(false);
                                       ticketErrorLoggingIfNecessary("downloadDeviceTicket response handler");
                                       reloadOrder();
                                   }
                               }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    L.error(TAG, "Error downloading", throwable);
                                    NavigationBus.getInstance().hideBlockingLoading();
                                    checkOrderStatusAndRemoveInfoCards(new String[]{orderItem.getId()});
                                    ErrorManager.resolveAndShowReport(throwable);
                                }
                            });
        } else {
            L.info(TAG, "ticket already downloaded");
            setInfoVisibility(false);
            ticketErrorLoggingIfNecessary("downloadDeviceTicket");
            reloadOrder();
        }
    }

    public final void checkOrderStatusAndRemoveInfoCards(final String[] orderIds) {
        // Sends the ids as one string and passes the response together with the same ids to the
        // infocard store; errors are dropped silently.
        FacadeRestClientProvider.getInstance().getInfoCardFacade().checkValidity(Utils.transformArrayToString(orderIds))
                .subscribe(new Action1<InfocardSyncResponse>() {
                               @Override
                               public void call(final InfocardSyncResponse response) {
                                   InfocardDatabaseManager.consumeInfocardSyncResponse(response, ImmutableSet.copyOf(orderIds));
                               }
                           },
                        RxUtils.silentErrorHandler
                );
    }


    public void reloadOrder() {
        // No request is made for an outdated app or when no order id could be resolved.
        if (App.getIsAppOutdated()) {
            return;
        }

        if (doNotLoadTicketData) {
            return;
        }

        // Shows the header spinner, or sets the loading flag when there is no header.
        setLoading(true);
        if (ticketOrderId == null && orderItem != null) {
            ticketOrderId = orderItem.getOrderId();
        }

        FacadeRestClientProvider.getInstance().getOrdersFacade().getOrderItem(ticketOrderId)
                .subscribe(new Action1<OrderItemResponse>() {
                               @Override
                               public void call(OrderItemResponse orderItemResponse) {
                                   ticketDataUpdated = true;
                                   // A response without an item falls back to the selected
                                   // infocard's cached item.
                                   if (orderItemResponse.getOrderItem() == null && SharedDataBus.getInstance().getSharedData().getSelectedTicketInfocard() != null) {
                                       orderItem = SharedDataBus.getInstance().getSharedData().getSelectedTicketInfocard().getOrderItem();
                                   } else if (orderItemResponse.getOrderItem() != null) {
                                       InfocardDatabaseManager.consumeOrderItem(orderItemResponse.getOrderItem());
                                       orderItem = orderItemResponse.getOrderItem();
                                       // Undo timespan and order time arrive on the response, not
                                       // the item, so they are copied onto it here.
                                       orderItem.setUndoTimespan(orderItemResponse.getUndoTimespan());
                                       orderItem.setOrderTime(orderItemResponse.getOrderTime());
                                       AcquisitionInfo.AcquisitionType type = orderItem.getAcquisitionInfo().getType();
                                       // Items no longer acquired as mobile tickets have their
                                       // stored device tickets deleted.
                                       if (type != AcquisitionInfo.AcquisitionType.MOBILE && type != AcquisitionInfo.AcquisitionType.SF_AND_MOBILE) {
                                           L.info(TAG, "Deleting possible device tickets for orderPartId " + orderItem.getId());
                                           DeviceTicketDbManager.deleteDeviceTicket(orderItem.getId());
                                       }
                                       // In a booked order, each cancelled ticket's stored device
                                       // ticket is deleted by booking code.
                                       if (orderItem.getState() == OrderState.BOOKED) {
                                           List<OrderItem.Ticket> tickets = orderItemResponse.getOrderItem().getTickets();
                                           if (tickets != null) {
                                               for (OrderItem.Ticket ticket : tickets) {
                                                   if (ticket.getState() == OrderState.CANCELLED) {
                                                       DeviceTicketDbManager.deleteDeviceTicketByTicketDataBookingCode(ticket.getBookingCode());
                                                   }
                                               }
                                           }
                                       }
                                       // Updates the shared selected infocard and item from the
                                       // stored infocard for this id, then reloads all infocards.
                                       InfocardDatabaseManager.querySingleT1(ticketOrderId, new InfocardDatabaseManager.QuerySingleT1Handler() {
                                           @Override
                                           public void handle(TicketInfocardFromDatabase infocard) {
                                               SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(infocard);
                                               SharedDataBus.getInstance().setSelectedOrderItem(infocard.getOrderItem());
                                               AllInfocardsFromApiLoader.loadAllInfocardsFromApi(TAG + "_downloadDeviceTicket", true);
                                           }
                                       });

                                   }
                                   // The device ticket model is freed before its header disappears
                                   // from the list.
                                   clearScreen();
                                   if(mTicketDevicePresentationModel !=null && mTicketDevicePresentationModel.get()!=null) {
                                        mTicketDevicePresentationModel.get().freeResources();
                                        mTicketDevicePresentationModel = null;
                                   }
                                   NavigationBus.getInstance().hideBlockingLoading();
                                   collapsePaymentMethod();
                                   setLoading(false);
                                   if (orderItem != null) {
                                       if (orderItem != null && (orderItem.getState().equals(OrderState.UNDONE)|| orderItem.getState().equals(OrderState.CANCELLED))) {
                                           NavigationBus.getInstance().navigateHome();
                                       } else {
                                           SharedDataBus.getInstance().getSharedData().selectedOrderItem = orderItem;
                                           // orderItem is non-null here, so the reload flag of
                                           // populateScreen has no effect and no second request
                                           // starts.
                                           populateScreen();
                                           changeSupport.refreshPresentationModel();
                                       }
                                   } else {
                                       // Reached when the response had no item and no cached
                                       // infocard item existed.
                                       ErrorManager.showReport("#ticket.error.noData.title", "#ticket.error.noData.text", 1, null);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                try {
                                    TsServerException te = ErrorManager.getTsServerException(throwable);
                                    Response response=null;
                                    // The Retrofit response is needed to parse the error body
                                    // below.
                                    if (throwable.getCause() != null & throwable.getCause() instanceof RetrofitError) {
                                        RetrofitError retrofitError = (RetrofitError) throwable.getCause();
                                        response = retrofitError.getResponse();
                                    }
                                    // Error code 14016 carries the order id to open in postcheckout; other 555 errors navigate back.
                                    if (te != null && te.getErrorResponse() != null && te.getApiStatus() == 555) {
                                        if (te.getApiErrorCode() == 14016 && response != null) {
                                            OrderItemErrorResponse orderItemErrorResponse = ErrorManager.parseErrorResponse(response.getBody(), OrderItemErrorResponse.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("ORDER_ID", orderItemErrorResponse.getError().getData().getOrderId());
                                            bundle.putBoolean("FROM_EMAIL", true);
                                            NavigationBus.getInstance().navigate(Composition.POSTCHECKOUT, bundle);
                                        } else {
                                            NavigationBus.getInstance().navigateBack();
                                        }

                                        checkOrderStatusAndRemoveInfoCards(new String[]{ticketOrderId});
                                        return;
                                    }
                                    // Offline fallback: a device ticket stored for this id is
                                    // shown from the cached item; otherwise the error is reported.
                                    boolean deviceTicketGot = DeviceTicketDbManager.existTicketForOrder(ticketOrderId);

                                    if (deviceTicketGot) {
                                        if (orderItem == null) {
                                            try {
                                                getOrderItemFromSharedDataBus();
                                            } catch (Exception e) {
                                                // Fallback when reading the infocard threw; it reads
                                                // the selected infocard directly.
                                                orderItem = SharedDataBus.getInstance().getSharedData().getSelectedTicketInfocard().getOrderItem();
                                                if (orderItem == null) {
                                                    L.error(TAG, "offline cache failed with exception", e);
                                                } else {
                                                    L.warn(TAG, "reloadOrder", "offline cache failed with exception, using sharedData orderitem!");
                                                }
                                            }
                                        }
                                        clearScreen();
                                        if (mTicketDevicePresentationModel != null && mTicketDevicePresentationModel.get() != null) {
                                            mTicketDevicePresentationModel.get().freeResources();
                                            mTicketDevicePresentationModel = null;
                                        }
                                        setLoading(false);
                                        showDeviceTicket();
                                    } else {
                                        L.error(TAG, "No order exist ticketOrderId:" + ticketOrderId);
                                        setLoading(false);
                                        ErrorManager.resolveAndShowReport(throwable);
                                    }
                                } catch (Exception e) {
                                    // Any exception inside this handler is reported instead of
                                    // propagating out of the subscriber.
                                    ErrorManager.resolveAndShowReport(e);
                                }
                            }
                        });
    }

    // Looked up by name for the device ticket header mapping in the constructor.
    public TicketDevicePresentationModel createDeviceTicketPresentationModel() {
        // Receives ticketOrderId and orderItem as they are at creation time; the weak reference
        // lets reloadOrder and onDeactivate free the model without keeping it alive.
        TicketDevicePresentationModel model =  new TicketDevicePresentationModel(this, ticketOrderId, orderItem);
        this.mTicketDevicePresentationModel = new WeakReference<>(model);
        return model;
    }

    public boolean isTicketListVisibility() {


        return ticketListVisibility;
    }

    public void setTicketListVisibility(boolean ticketListVisibility) {
        this.ticketListVisibility = ticketListVisibility;
    }

    public boolean isLoading() {


        return loading;
    }

    public void setLoading(boolean loading) {
        // changed tells the list to rebind the header so the spinner state shows: loading true
        // with a header sets its spinner and leaves loading false.
        if (headerWithSpinner != null && mDisplayedItems != null) {
            headerWithSpinner.setSpinnerVisible(loading);
            mDisplayedItems.changed(headerWithSpinner);
        }
        // Only set 'loading' to true when there is no header
        // to set the spinner visibility.
        this.loading = (headerWithSpinner == null && loading);
    }

    public void preventRefresh() {
        // Suppresses only the next cached render in showOfflineDataAndReloadOrder.
        noNeedToRefresh = true;
    }

    @Override
    public void onDeactivate() {
        // Releases the clock binding, every bus subscription, the visibility timer and the device
        // ticket model, then stops the post-payment timer.
        super.onDeactivate();
        ClockBus.getInstance().unbindClock();
        if (obtainmentInfoVisibleSubscription != null) {
            obtainmentInfoVisibleSubscription.unsubscribe();
            obtainmentInfoVisibleSubscription = null;
        }

        if (internetConnectionSubscription != null) {
            internetConnectionSubscription.unsubscribe();
            internetConnectionSubscription = null;
        }
        if (mIntervalSubscription != null) {
            mIntervalSubscription.unsubscribe();
            mIntervalSubscription = null;
        }
        if (backSubscription != null) {
            backSubscription.unsubscribe();
            backSubscription = null;
        }
        if(mTicketDevicePresentationModel != null && mTicketDevicePresentationModel.get() !=null) {
            mTicketDevicePresentationModel.get().freeResources();
            mTicketDevicePresentationModel = null;
        }

        PostPaymentBus.stopTimer();
    }


    public void display(DrawableDisplayable drawableDisplayable) {
      // Appends the drawable when the list exists; does nothing otherwise.
      if(mDisplayedItems != null) {
          mDisplayedItems.add(drawableDisplayable);
      }
    }


    @Override
    public void onBundleChanged(Object bundle) {
        super.onBundleChanged(bundle);
        if (bundle != null) {
            Bundle b = (Bundle) bundle;
            if (b.getSerializable("TAG_CALLED_FROM") != null) {
                calledFrom = (BackButton) b.getSerializable("TAG_CALLED_FROM");
            }
            if(b.containsKey("KEY_START_DEVICE_TICKET_WITH_INDEX")) {
                deviceTicketStartingIndex = b.getInt("KEY_START_DEVICE_TICKET_WITH_INDEX");
            }
            noNeedToRefresh = b.getBoolean("TAG_NO_NEED_TO_REFRESH", false);
            isTicketAlreadyAcquired = b.getBoolean("KEY_TICKET_IS_ALREADY_ACQUIRED", false);

        }
    }

    public boolean ticketAlreadyAcquired() {
        return isTicketAlreadyAcquired;
    }

    public boolean isObtainmentInfoVisible() {
        // False without an item, for a validFrom in the future, and for coupons; otherwise the
        // info is shown while fewer than the domain's display duration in minutes have passed
        // since ordering.
        if (orderItem == null) {
            return false;
        }

        if (!TextUtils.isEmpty(orderItem.getValidFrom())) {
            if (DateUtils.isInFuture(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, orderItem.getValidFrom(), true))) {
                return false;
            }
        }

        if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON) {
            return false;
        }

        // The helper's result is treated as seconds and converted to milliseconds.
        final long timeSinceOrderedInMillis = OrderItemHelper.getTimeSinceOrdered(orderItem) * 1000L;
        final long deviceTicketObtainmentInfoTimeout =
                DomainDataManager.getInstance().getModel().getDomain().getPaymentDateDisplayDuration() * 60000L;

        // Example: a 10-minute duration is 600000 ms; ordered 240 s ago gives 240000 ms, so the
        // info is shown.
        boolean shouldBeDisplayed = timeSinceOrderedInMillis < deviceTicketObtainmentInfoTimeout;

        if (shouldBeDisplayed) {
            if (obtainmentInfoVisibleSubscription == null) {
                long displayOffset = 1000L;
                // Continuing the example, the timer fires after 600000 - 240000 + 1000 = 361000
                // ms, one second past expiry, so the re-queried property then returns false.
                int delay = (int) (deviceTicketObtainmentInfoTimeout - timeSinceOrderedInMillis + displayOffset);
                // Only one timer is created while the info is shown; later calls reuse it.
                obtainmentInfoVisibleSubscription = RxUtils.delay(delay, new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        getPresentationModelChangeSupport().firePropertyChange("obtainmentInfoVisible");
                    }
                });
            }
        } else {
            // Once expired, any pending timer is cancelled and cleared.
            if (obtainmentInfoVisibleSubscription != null) {
                obtainmentInfoVisibleSubscription.unsubscribe();
            }

            obtainmentInfoVisibleSubscription = null;
        }

        return shouldBeDisplayed;
    }

    public String getObtainmentInfoText() {
        int minutes = DomainDataManager.getInstance().getModel().getDomain().getPaymentDateDisplayDuration();
        // The display duration in minutes is passed into the wording.
        return Wording.getString("#postcheckout.deviceticket.mobile.obtainment.information", minutes);
    }

    public final void subscribeToBackButtonEvents() {
        // Each BACK event first unsubscribes, so only one back press is handled per activation.
        // MULTIPLIER_OVERVIEW opens the overview for this item's acquisition type and id; every
        // other origin navigates back.
        backSubscription = BlockingBackPressedBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent navigationEvent) {
                        if (navigationEvent.getEventType() == NavigationEvent.NavigationEventType.BACK) {
                            switch (calledFrom) {
                                case HOME_ARCHIVE:
                                    backSubscription.unsubscribe();
                                    NavigationBus.getInstance().navigateBack();
                                    break;
                                case POST_PAYMENT:
                                    backSubscription.unsubscribe();
                                    NavigationBus.getInstance().navigateBack();
                                    break;
                                case CONNECTION_DETAIL:
                                    backSubscription.unsubscribe();
                                    NavigationBus.getInstance().navigateBack();
                                    break;
                                case MULTIPLIER_OVERVIEW:
                                    backSubscription.unsubscribe();
                                    MultiplierTicketsOverviewActivity.startActivity(parentFragment.getActivity(), orderItem.getAcquisitionInfo().getType(), orderItem.getId());
                                    break;

                                default:
                                    backSubscription.unsubscribe();
                                    NavigationBus.getInstance().navigateBack();
                            }
                        }
                    }
                }, RxUtils.stdErrorHandler);

    }

    public final void showRevertAcquisitionSection() {
        // Adds a note, a button for getting the ticket in another format and a separator, only
        // when revertAcquisitionCriteriaFulfilled allows it.
        if (revertAcquisitionCriteriaFulfilled()) {
            final Textline infobubbleInfoText1 = new Textline("#postcheckout.deviceticket.text.getdifferentformat");
            infobubbleInfoText1.setMarginBottom(0);
            infobubbleInfoText1.setMarginTop(20);
            mDisplayedItems.add(infobubbleInfoText1);

            final GreenButton getTicketInAnotherFormatButton = new GreenButton("#postcheckout.deviceticket.button.getdifferentformat", new Action0() {
                @Override
                public void call() {
                    // The acquisition screen receives the item through shared data as both the
                    // selected item and a one-element reverting list, and is started with request
                    // code 0.
                    SharedDataBus.getInstance().getSharedData().selectedOrderItem = orderItem;
                    final ArrayList<OrderItem> revertingOrderItems = new ArrayList<>(1);
                    revertingOrderItems.add(orderItem);
                    SharedDataBus.getInstance().getSharedData().revertingOrderItems = revertingOrderItems;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("GET_TICKET_IN_ANOTHER_FORM", true);
                    TicketAcquisitionActivity.Companion.startActivityWithResult(parentFragment, 0, bundle);
                }
            });
            getTicketInAnotherFormatButton.setMarginTop(0);
            getTicketInAnotherFormatButton.setMarginBottom(0);
            mDisplayedItems.add(getTicketInAnotherFormatButton);

                final Textline nodisplayableNoText6 = new Textline("", 5, true);
                nodisplayableNoText6.setMarginTop(0);
                nodisplayableNoText6.setMarginBottom(0);
                // The first call stores the new separator in the field; later calls reuse it so
                // addUnique can recognise it.
                mDisplayedItems.addUnique(otherWaysToGetTicketButtonSeperator != null ? otherWaysToGetTicketButtonSeperator : (otherWaysToGetTicketButtonSeperator = nodisplayableNoText6));

        }
    }

    public final boolean revertAcquisitionCriteriaFulfilled() {
        // Not reversible gives false; a mobile ticket held by this device gives true; a DEP_CODE
        // item with an alternative gives true; anything else gives false.
        if (!orderItem.getAcquisitionInfo().isReversible()) {
            L.info(TAG, "Ticket acquisition cannot be reverted, because flag isReversible = false");
            return false;
        }

        if ((orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.MOBILE ||
                orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.SF_AND_MOBILE) &&
                SystemUtils.getDeviceUniqueIdentifier().equals(orderItem.getDeviceId())) {
            return true;
        }

        if (orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.DEP_CODE &&
                existAlternativeAcquistionMethod(orderItem, AcquisitionInfo.AcquisitionType.DEP_CODE)) {
            return true;
        }

        L.warn(TAG, "Ticket is not a device-ticket or acquired on another device!");
        return false;
    }

    public final boolean existAlternativeAcquistionMethod(OrderItem orderItem, AcquisitionInfo.AcquisitionType currentAcquistionMethod) {
        // Reports whether any entry of getIsReversibleAs is not equal to the given method by
        // equals; an empty list gives false.
        boolean alternativeExists = false;
        for (String alternative : orderItem.getAcquisitionInfo().getIsReversibleAs()) {
            if (!alternative.equals(currentAcquistionMethod)) {
                alternativeExists = true;
            }
        }
        return alternativeExists;
    }

    public void resolveJourneyCancellation(int tickets) {
        // With fewer than two tickets and a journey note present, the note is removed after 100
        // ms; otherwise an existing cancel button switches to the plural wording.
        numOfTckets = tickets;
        L.info(TAG, "resolveJourneyCancellation", "tickets: %s", tickets);
        if(tickets < 2 && cancelWholeJourneyMessage != null) {
            RxUtils.delay(100, new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    // Rechecked inside the delay because the list or the note may have changed in
                    // the meantime.
                    if(mDisplayedItems != null && cancelWholeJourneyMessage != null) {
                        mDisplayedItems.remove(cancelWholeJourneyMessage);
                        cancelWholeJourneyMessage = null;
                        L.info(TAG, "Removed This Ticket is part of your travel text");
                    }
                }
            });
        } else if(cancelButton != null) {
            cancelButton.text = Wording.getString("#ticket.order.cancel.button_many");
            cancelButton.refresh();
        }
    }

    public int getDeviceTicketStartingIndex() {
        return deviceTicketStartingIndex;
    }
    public final boolean showVcAbroadText() {
        // Null-safe on both the item and its Boolean flag.
        return orderItem != null && orderItem.getVcAbroadWarning() != null && orderItem.getVcAbroadWarning();
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void onTicketDeviceChanged(DeviceTicket ticket, int transitionDelay) {
        // Updates the end-subscription and CO2 sections for the device ticket now shown.
        handleEndSubscriptionViewPerDeviceTicket(ticket, transitionDelay);
        handleCo2SavingViewPerDeviceTicket(ticket.getCo2Saving(), transitionDelay);
        }


    public final void handleEndSubscriptionViewPerDeviceTicket(@NonNull DeviceTicket deviceTicket, int transitionDelay) {
        // Looks for the card item whose booking code matches the ticket: an active subscription
        // inserts the section above the footer, otherwise it is removed, and the loop stops at
        // that match. Each non-matching card item before it also triggers a removal.
        if (orderItem == null || Utils.isNullOrEmpty(orderItem.getCardItems())) {
            return;
        }
        List<OrderItem.CardItem> cardItemList = orderItem.getCardItems();
        for (OrderItem.CardItem cardItem : cardItemList) {
            if(cardItem!=null) {
                if (cardItem.getTicketBookingCode() != null &&
                        cardItem.getTicketBookingCode().equals(deviceTicket.getTicketDataBookingCode())) {

                    OrderItem.CardItem.Subscription subscription = cardItem.getSubscription();
                    if (subscription != null && subscription.isActive()) {
                        showEndSubscriptionSection(false, true);
                        } else {
                            removeEndSubscriptionSection(transitionDelay);
                    }
                        return;
                    } else {
                        removeEndSubscriptionSection(transitionDelay);
                }
                }
            }
        }

    public final void removeEndSubscriptionSection(int transitionDelay) {
        // Only acts when the section is in the list; a transitionDelay of 0 defers removal by 500
        // ms on a Handler for the calling thread's looper, so this must run on a thread with a
        // looper, while any other value removes it at once.
        if (mDisplayedItems != null && mDisplayedItems.contains(endSubscriptionDisplayable)) {
            if (transitionDelay == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDisplayedItems != null) {
                            mDisplayedItems.remove(endSubscriptionDisplayable);
                        }
                    }
                }, 500);

            } else {
                mDisplayedItems.remove(endSubscriptionDisplayable);
            }
        }
    }
    public final void handleCo2SavingViewPerDeviceTicket(Double amount, int transitionDelay) {

        // Only for items with a positive saving; a positive ticket amount creates or updates the
        // section and inserts it at index 1, right below the header, if absent.
        if(orderItem != null && orderItem.getCo2Saving() != null && orderItem.getCo2Saving() > 0) {
            if (amount != null && amount > 0) {
                if (co2SavingDisplayable == null) {
                    co2SavingDisplayable = new Co2EmissionSavingDisplayable(amount);
                } else {
                    co2SavingDisplayable.setCo2SavingAmount(amount);
                }
                if (!mDisplayedItems.contains(co2SavingDisplayable)) {
                    mDisplayedItems.add(1, co2SavingDisplayable);
                }
            } else {
                // A missing or non-positive amount removes the section, delayed by 500 ms when
                // transitionDelay is 0.
                if (mDisplayedItems.contains(co2SavingDisplayable)) {
                    if (transitionDelay == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDisplayedItems != null) {
                                    mDisplayedItems.remove(co2SavingDisplayable);
                                }
                            }
                        }, 500);

                    } else {
                        mDisplayedItems.remove(co2SavingDisplayable);
                    }
                }
            }
        }
    }
    public final void ticketErrorLoggingIfNecessary(String sign) {
        // Sends a server log naming the caller in sign when neither ticketOrderId nor the item's
        // order id is known; called before reload attempts.
        if (Utils.isNullOrEmpty(ticketOrderId) && (orderItem == null || Utils.isNullOrEmpty(orderItem.getOrderId()))) {
            ErrorLoggingManager.sendLogsToServer("Attempt to download order item without id",  "Source: " + sign, (String) null, (Throwable) null, true);
        }
    }
    @Override
    public int getFooterLayout() {
        return R.layout.postcheckout_footer;
    }
}
