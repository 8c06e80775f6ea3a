/*
 * Shows the device tickets of one order item as swipeable pages inside a ticket info screen, and
 * reports the chosen ticket back to a parent model that is held only weakly. On its first binding,
 * updateData calls loadDeviceTicket, which returns to the previous screen when there is no order
 * id. Otherwise it builds the pager from tickets cached in DeviceTicketDbManager, or downloads,
 * stores and then shows them. The selected page index lives in the shared DeviceTicketHeader, and
 * setActivePage derives validFrom/validTo from it. A one-second timer, started by
 * initWarningVerificationTimer and stopped by freeResources, reads those values to refresh the
 * validity warning. Each page checks the ticket signature and can offer a card renewal that leads
 * to the offers flow.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.DeviceTickets;
import at.talrerix.ts.api.core.model.cardrenewal.CardRenewalRequest;
import at.talrerix.ts.api.core.model.cardrenewal.CardRenewalResponse;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.passenger.exception.PassengerRulesViolatedException;
import at.talrerix.ts.passenger.model.OfferPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeviceTicketValidator;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TestHelper;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@PresentationModel
public class TicketDevicePresentationModel extends BaseViewModel implements ItemPresentationModel<TicketInfoPresentationModel.DeviceTicketHeader> {
    public static final String TAG = TicketDevicePresentationModel.class.getSimpleName();

    /**
     * Held weakly so this item model does not keep the parent screen alive; get() returns null
     * once the parent is gone, which getMainModel callers check for.
     */
    public final WeakReference<TicketInfoPresentationModel> mMainModel;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public PagerAdapter pageAdapter;
    public List<DeviceTicket> tickets;
    public Subscription mTimerSubscription;
    /**
     * validFrom and validTo describe the currently active page and are rewritten by setActivePage
     * and initWarningVerificationTimer. They stay null when a time string cannot be parsed, and
     * the warning getters then treat that bound as not violated.
     */
    public DateTime validFrom = null;
    public DateTime validTo = null;
    public final OrderItem mOrderItem;
    public final String orderId;
    /**
     * Shared per-item state: the current page index and the firstLoadProceed flag survive
     * rebinding, so a rebind does not trigger a second download.
     */
    public TicketInfoPresentationModel.DeviceTicketHeader deviceTicketHeader;

    public TicketDevicePresentationModel(TicketInfoPresentationModel resultPresentationModel, String orderId,
                                         OrderItem orderItem) {
        this.mMainModel = new WeakReference<>(resultPresentationModel);
        this.mOrderItem = orderItem;
        this.orderId = orderId;
    }

    /**
     * Called by the binding framework whenever the item is bound. The first time, and only if the
     * parent has not already acquired the ticket, it loads tickets and shows the first Aztec code.
     * On later bindings that already have tickets, it only re-notifies the parent with ticket 0.
     */
    @Override
    public void updateData(TicketInfoPresentationModel.DeviceTicketHeader deviceTicketHeader, ItemContext itemContext) {
        L.verbose(TAG, "updateData");
        this.deviceTicketHeader = deviceTicketHeader;
        // Falls back to the order id given to the constructor, because loadDeviceTicket uses the
        // header's order id as the database and request key.
        if (deviceTicketHeader.getOrderId() == null) {
            this.deviceTicketHeader.setOrderId(orderId);
        }
        if (!this.deviceTicketHeader.firstLoadProceed && getMainModel() != null && !getMainModel().ticketAlreadyAcquired()) {
            loadDeviceTicket();
            // Right after loadDeviceTicket, tickets holds whatever the database returned for the
            // order. So this shows the first cached Aztec code at once; a download started in the
            // same call delivers its result later in the callback.
            showAztecCode();
            // Set after the load is started, not after it finishes, so any rebinding while the
            // download runs takes the else branch instead of requesting again.
            this.deviceTicketHeader.firstLoadProceed = true;
        } else if (!Utils.isNullOrEmpty(tickets) && getMainModel() != null) {
            getMainModel().onTicketDeviceChanged(tickets.get(0), 0);
        }
    }

    public PagerAdapter getAdapter() {
        return pageAdapter;
    }

    public ViewPager.OnPageChangeListener getPageListener() {
        return pageChangeListener;
    }

    public final void loadDeviceTicket() {
        // Reads the cached tickets first; the branches below decide whether this cached list is
        // enough or a download is needed.
        tickets = DeviceTicketDbManager.getDeviceTickets(deviceTicketHeader.getOrderId());
        // Without an order id nothing can be loaded, so any blocking loader is hidden and the user
        // is sent back.
        if (deviceTicketHeader != null && deviceTicketHeader.getOrderId() == null) {
            NavigationBus.getInstance().hideBlockingLoading();
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
        } else if (deviceTicketHeader != null &&
                (DeviceTicketDbManager.existTicketForOrder(deviceTicketHeader.getOrderId()) && mOrderItem.getMultiplierInfo() == null)
                || mOrderItem.getMultiplierInfo() != null && Utils.isNullOrEmpty(tickets) == false && tickets.size() == (mOrderItem.getMultiplierInfo().getUsed() + mOrderItem.getMultiplierInfo().getActive())) {
            // Cached path. Without multiplier info, any stored ticket for the order is enough.
            // With multiplier info, the cached count must equal used plus active: for example,
            // used 2 and active 1 needs exactly 3 cached tickets, and any other count falls
            // through to the download.
            L.info(TAG, "Ticket exist in the DB");
            // Single tickets are ordered by their position field. Multiplier tickets keep their
            // stored order, reversed.
            if (mOrderItem.getMultiplierInfo() == null) {
                sortTickets(tickets);
            } else {
                Collections.reverse(tickets);
            }
            pageAdapter = new MyPageAdapter(tickets, mMainModel.get().getOrderItem());
            pageChangeListener = new MyPageChangeListener();
            // The bound view only picks up the new adapter and listener after these change events,
            // so they must fire after both fields are assigned.
            getPresentationModelChangeSupport().firePropertyChange("adapter");
            getPresentationModelChangeSupport().firePropertyChange("pageListener");
            // Starts the validity timer now that tickets exist; it does nothing if a timer is
            // already running.
            initWarningVerificationTimer();
            mMainModel.get().resolveJourneyCancellation(tickets.size());
            if (!Utils.isNullOrEmpty(tickets)) {
                getMainModel().onTicketDeviceChanged(tickets.get(0), 0);
            }
            // The starting index counts from the end of the list. With 5 tickets and index 1, the
            // page set is 5 - 1 - 1 = 3; a negative index leaves page 0 active.
            int i = mMainModel.get().getDeviceTicketStartingIndex();
            if (i >= 0) {
                setActivePage(tickets.size() - 1 - i);
            }

        } else {
            L.info(TAG, "start dowloading device ticket");
            // Download path. The blocking loader stays up until the success handler finishes
            // building the pager, or the error handler hides it.
            NavigationBus.getInstance().showBlockingLoading();
            String deviceUniqueIdentifier = SystemUtils.getDeviceUniqueIdentifier();
            String deviceType = SystemUtils.getDeviceType();
            // The request sends the order id, the device identifier and type, and the display
            // width in pixels. Results are observed on the main thread so the callbacks can update
            // bindings and views directly.
            FacadeRestClientProvider.getInstance().getOrdersFacade().getDeviceTicketAndInfocards(deviceTicketHeader.getOrderId(), deviceUniqueIdentifier, deviceType, SystemUtils.getDisplayMetrix().widthPixels).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(
                    new Action1<DeviceTickets>() {
                        @Override
                        public void call(DeviceTickets result) {
                            // Logs the id and signature of the ticket at the header's current page
                            // index, which must be within the returned list.
                            L.info(TAG, "deviceTicketDataId: " + result.getTickets().get(deviceTicketHeader.getCurrentPage().intValue()).getTicketId());
                            L.info(TAG, "deviceTicketDataSignature: " + result.getTickets().get(deviceTicketHeader.getCurrentPage()
                                    .intValue()).getSignature());
                            // Results are stored and shown only while the parent is still alive
                            // and has an order item.
                            if (mMainModel.get() != null && mMainModel.get().getOrderItem() != null) {
                                // Saving under the order id lets the next loadDeviceTicket take
                                // the cached path instead of downloading again.
                                DeviceTicketDbManager.saveDeviceTickets(result.getTickets(), deviceTicketHeader.getOrderId());
                                if (result.getInfocard() != null) {
                                    InfocardDatabaseManager.saveTicketInfocard(result.getInfocard());
                                }
                                // Refreshes every infocard from the API, in addition to saving the
                                // single infocard that came with this response.
                                AllInfocardsFromApiLoader.loadAllInfocardsFromApi(TAG + "_loadDeviceTicket", true);

                                NavigationBus.getInstance().hideBlockingLoading();
                                // Same ordering and pager setup as the cached path. currentPage
                                // and visibilityPageCounter are fired as well, because the ticket
                                // count has only just become known.
                                tickets = result.getTickets();
                                if (mOrderItem.getMultiplierInfo() == null) {
                                    sortTickets(tickets);
                                } else {
                                    Collections.reverse(tickets);
                                }
                                pageAdapter = new MyPageAdapter(tickets, mMainModel.get().getOrderItem());
                                pageChangeListener = new MyPageChangeListener();
                                getPresentationModelChangeSupport().firePropertyChange("adapter");
                                getPresentationModelChangeSupport().firePropertyChange("pageListener");
                                getPresentationModelChangeSupport().firePropertyChange("currentPage");
                                getPresentationModelChangeSupport().firePropertyChange("visibilityPageCounter");
                                initWarningVerificationTimer();
                                if (!Utils.isNullOrEmpty(tickets)) {
                                    getMainModel().onTicketDeviceChanged(tickets.get(0), 0);
                                }
                                if (!Utils.isNull(mMainModel)) {
                                    mMainModel.get().resolveJourneyCancellation(tickets.size());
                                }

                                int i = mMainModel.get().getDeviceTicketStartingIndex();

                                if (i >= 0) {
                                    // Same end-relative starting index as in the cached path,
                                    // applied after the pager is built.
                                    setActivePage(tickets.size() - 1 - i);
                                }
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the loader is hidden and the error is reported; tickets
                            // and the pager stay unchanged.
                            NavigationBus.getInstance().hideBlockingLoading();
                            ErrorManager.resolveAndShowReport(throwable, true);
                        }
                    });
        }
    }

    public List<DeviceTicket> getTicketDeviceTickets() {
        return tickets;
    }

    /**
     * Decodes the first ticket's Base64 Aztec code into the parent's drawable and passes the same
     * ticket to the parent's security display; nothing happens without tickets or a parent.
     */
    public void showAztecCode() {
        if (tickets != null && tickets.size() > 0 && getMainModel() != null) {
            L.info(TAG, "showAztecCode");
            getMainModel().aztecCode
                    .updateDrawable(DrawableHelper.getFromBase64StringNonScaled(tickets.get(0)
                            .getAztecCode()));
            getMainModel().securityDisplayable.updateInfo(mMainModel.get().getOrderItem(), tickets.get(0));
        }
    }

    public final TicketInfoPresentationModel getMainModel() {
        return mMainModel.get();
    }

    public Drawable getWarningIcon() {
        return getDrawable(R.drawable.red_cancel_small);
    }

    public void onClicked() {
        L.info(TAG, "Back clicked..");
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
    }


    /**
     * Chooses between two left-arrow drawables depending on whether a previous page exists.
     */
    public Drawable getImageIconLeftArrow() {
        return deviceTicketHeader.getCurrentPage() > 0 ? getDrawable(R.drawable.arr_left_8) : getDrawable(R.drawable.arr_left);
    }

    /**
     * Chooses the other right-arrow drawable only when the current page is the last ticket.
     */
    public Drawable getImageIconRightArrow() {
        return tickets != null && deviceTicketHeader.getCurrentPage() == tickets.size() - 1 ? getDrawable(R.drawable.arr_right) : getDrawable(R.drawable.arr_right_8);
    }

    /**
     * Moves one page back when possible, applies it through setActivePage and fires every property
     * that depends on the page. The log line after the block runs in both cases.
     */
    public void onPrevPage() {
        L.info(TAG, "Clicked Previous page..");
        if (deviceTicketHeader.getCurrentPage() > 0) {
            deviceTicketHeader.decrementCurrentPage();
            setActivePage(deviceTicketHeader.getCurrentPage());
            getPresentationModelChangeSupport().firePropertyChange("currentPage");
            getPresentationModelChangeSupport().firePropertyChange("imageIconLeftArrow");
            getPresentationModelChangeSupport().firePropertyChange("imageIconRightArrow");
            getPresentationModelChangeSupport().firePropertyChange("visibilityExpiredWarning");
            getPresentationModelChangeSupport().firePropertyChange("warningIcon");
            getPresentationModelChangeSupport().firePropertyChange("errorText");

        }
        L.info(TAG, "First item on the list reached, can't scroll back");

    }

    public void onNextPage() {
        L.info(TAG, "Clicked Next page..");
        // Upper bound: the last valid index is tickets.size() - 1, so the page never moves past
        // the final ticket.
        if (deviceTicketHeader.getCurrentPage() < tickets.size() - 1) {
            deviceTicketHeader.incrementCurrentPage();
            setActivePage(deviceTicketHeader.getCurrentPage());
            getPresentationModelChangeSupport().firePropertyChange("currentPage");
            getPresentationModelChangeSupport().firePropertyChange("imageIconLeftArrow");
            getPresentationModelChangeSupport().firePropertyChange("imageIconRightArrow");
            getPresentationModelChangeSupport().firePropertyChange("visibilityExpiredWarning");
            getPresentationModelChangeSupport().firePropertyChange("warningIcon");
            getPresentationModelChangeSupport().firePropertyChange("errorText");

        } else {
            L.info(TAG, "Last item on the list reached, can't scroll forward");
        }
    }


    /**
     * Builds a bold one-based counter: index 0 of 3 tickets renders as "1/3". It renders empty
     * while tickets are not loaded.
     */
    public Spanned getCurrentPage() {
        return tickets == null ? HtmlUtils.fromHtml("") : HtmlUtils.fromHtml(String.format("<b>%d/%d</b>", deviceTicketHeader.getCurrentPage() + 1, tickets.size()));
    }

    public Integer getActivePage() {
        return deviceTicketHeader.getCurrentPage();
    }

    /**
     * Expects position to be within tickets. validTo is recomputed here only for multiplier items;
     * for other items it keeps the value set when the timer was initialised.
     */
    public void setActivePage(Integer position) {
        deviceTicketHeader.setCurrentPage(position);
        validFrom = convertDevTicketTime(tickets.get(position).getValidFrom());
        if (mOrderItem.getMultiplierInfo() != null) {
            validTo = convertDevTicketTime(tickets.get(position).getValidTo());
        }
    }

    /**
     * The page counter is shown only when there is more than one ticket to page through.
     */
    public int getVisibilityPageCounter() {
        return tickets != null && tickets.size() > 1 ? View.VISIBLE
                : View.GONE;
    }

    /**
     * Shows the warning when the ticket is not yet valid or has already expired. It stays hidden
     * while no ticket exists at the current page.
     */
    public int getVisibilityExpiredWarning() {
        if (tickets == null || tickets.size() <= 0 || tickets.get(deviceTicketHeader.getCurrentPage()) == null) {
            return View.GONE;
        }
        if ((validFrom != null && validFrom.isAfter(DateUtils.getNow().getMillis()))
                || (validTo != null && validTo.isBefore(DateUtils.getNow()))) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Runs at most once per subscription, because a non-null mTimerSubscription blocks it. It also
     * needs tickets that include the current page. It fixes the validity window first, so the
     * timer always has both bounds to compare.
     */
    public final void initWarningVerificationTimer() {
        if (mTimerSubscription == null && tickets != null && deviceTicketHeader != null && tickets.size() > deviceTicketHeader.getCurrentPage()) {
            validFrom = convertDevTicketTime(tickets.get(deviceTicketHeader.getCurrentPage()).getValidFrom());
            if (tickets.get(deviceTicketHeader.getCurrentPage()).getValidTo() != null) {
                validTo = convertDevTicketTime(tickets.get(deviceTicketHeader.getCurrentPage()).getValidTo());
            } else {
                // Without an explicit end, the ticket is valid until the end of its first day
                DateTime validFromDate =
                        convertDevTicketTime(tickets
                                .get(deviceTicketHeader.getCurrentPage()).getValidFrom());
                // The end of day comes from Calendar's default time zone. For example, a validFrom
                // at 10:15 gives a validTo of 23:59:59 on the same calendar day.
                final Calendar c = Calendar.getInstance();
                c.setTime(validFromDate.toDate());
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                validTo = new DateTime(c.getTime());
            }
            L.debug(TAG, "SUBSCRIBE TO WARNING UPDATE TIMER");
            L.debug(TAG, "INTERVAL " + 1000);
            // Observable.interval emits every 1000 ms on a background scheduler. observeOn moves
            // each tick to the main thread before any property change is fired.
            mTimerSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                                   @Override
                                   public void call(@SuppressWarnings("unused") Long aLong) {
                                       L.info(TAG, "Checking ticket validity ...");
                                       // Change events fire only while outside the validity
                                       // window, so the view re-reads the warning, icon and text
                                       // each second once the ticket is invalid.
                                       if (validFrom.isAfter(DateUtils.getNow().getMillis())
                                               || validTo.isBefore(DateUtils.getNow())) {
                                           getPresentationModelChangeSupport().firePropertyChange("visibilityExpiredWarning");
                                           getPresentationModelChangeSupport().firePropertyChange("warningIcon");
                                           getPresentationModelChangeSupport().firePropertyChange("errorText");
                                       }
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    ErrorManager.resolveAndShowReport(throwable);
                                }
                            }
                    );
        }
    }

    /**
     * For a future start, shows the formatted date and adds the time unless it is exactly
     * midnight: a 14:30 start gets " 14:30" appended, a 00:00 start shows the date only. The
     * result fills the placeholder of the wording template through MessageFormat.
     */
    public String getErrorText() {
        if (validFrom != null && validFrom.isAfter(DateUtils.getNow().getMillis())) {
            String readableErrorString =
                    OebbDateFormater.getInstance().format(OebbDateFormater.Format.EE_D_MMM_YYYY, validFrom);

            String validFromTimeString =
                    DateUtils.convertDateToString(DateUtils.DateFormat.HH_mm,
                            validFrom);
            if (validFromTimeString != null && validFromTimeString.length() > 0 && !validFromTimeString
                    .equals("00:00")) {
                readableErrorString = readableErrorString + " " + validFromTimeString;
            }
            return MessageFormat.format(Wording
                            .getString("#ticket.order.mobile.validInFuture"),
                    readableErrorString);
        } else if (validTo != null && validTo.isBefore(DateUtils.getNow())) {
            // An expired ticket gets a fixed message; inside the window the text is empty.
            return Wording.getString("#ticket.order.mobile.invalid");
        }
        return "";
    }


    /**
     * Nulling the subscription after unsubscribing lets initWarningVerificationTimer start a fresh
     * timer on the next activation.
     */
    public void freeResources() {
        if (mTimerSubscription != null) {
            L.info(TAG, "UNSUBSCRIBE TIMER");
            mTimerSubscription.unsubscribe();
            mTimerSubscription = null;
        }

    }

    /**
     * Pairs with onDeactivate: the timer runs only while this model is active.
     */
    @Override
    public void onActivate(boolean firstActivation) {
        super.onActivate(firstActivation);
        initWarningVerificationTimer();
    }


    @Override
    public void onDeactivate() {
        super.onDeactivate();
        freeResources();
    }

    /**
     * Builds one page view per ticket and releases its bitmap when the pager discards the page.
     * Being static, it reaches the screen only through AppManager and NavigationBus.
     */
    public static class MyPageAdapter extends PagerAdapter {

        /**
         * Static, so it is shared by all adapters: while one signature error dialog is open, no
         * other page opens another. It is reset only when the user confirms that dialog.
         */
        public static boolean validationErrorDialogVisible = false;

        public final List<DeviceTicket> tickets;
        /**
         * The device id from the order item is read once here and used for every page's signature
         * check.
         */
        public final String orderItemdeviceId;
        public OrderItem mOrderItem;

        public MyPageAdapter(List<DeviceTicket> tickets, OrderItem orderItem) {
            this.tickets = tickets;
            String deviceId = orderItem.getDeviceId();
            this.orderItemdeviceId = deviceId;
            mOrderItem = orderItem;
        }

        @Override
        public int getCount() {
            return tickets != null ? tickets.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, because instantiateItem returns the inflated view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final DeviceTicket deviceTicket = tickets.get(position);

            boolean signatureValid;
            // On Android versions above P, the signature check is skipped when the device id
            // carries an IMEI part and an Android ID that matches this device. Otherwise
            // DeviceTicketValidator checks the ticket against the order item's device id.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && deviceIdHasImeiAndValidAndroidId(orderItemdeviceId)) {
                signatureValid = true;
            } else {
                signatureValid = DeviceTicketValidator
                        .verify(orderItemdeviceId, deviceTicket);
            }

            // With an invalid signature, a non-cancelable dialog is shown whose OK button
            // navigates home. The page is still built and displayed below it.
            if (!signatureValid) {
                L.info(TAG, "Signature not VALID");
                if (!validationErrorDialogVisible) {
                    validationErrorDialogVisible = true;
                    DialogHelper.Builder builder = new DialogHelper.Builder(
                            AppManager.getActivityContext(), "ERROR_DIALOG");

                    builder.title(Wording.getString("#general.error.title"));
                    builder.message(Wording.getString("#ticket.order.mobile.device.signatureInvalid"));
                    builder.cancelable(false);

                    builder.positiveButtonText("OK");
                    builder.positiveButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationBus.getInstance().navigateHome();
                            validationErrorDialogVisible = false;
                        }
                    });
                    builder.buildAndShow();
                }
            } else {
                L.info(TAG, "Signature VALID");
            }


            // Inflated without a parent and attached to the container only at the end, once the
            // image, hidden text and renewal button are filled in.
            View view = View.inflate(AppManager.getActivityContext(), R.layout.device_ticket_item, null);

            ImageView imageViewViewPage = (ImageView) view.findViewById(R.id.ticket_page);
            if (imageViewViewPage != null) {
                imageViewViewPage.setImageDrawable(DrawableHelper.getFromBase64StringNonScaled(deviceTicket.getTicket()));
            }
            final TextView textView = (TextView) view.findViewById(R.id.infocard_id);
            // Puts the ticket content from TestHelper into the infocard_id text view.
            textView.setText(TestHelper.getInvisibleViewContent(deviceTicket));

            Button deviceRenewalButton = (Button) view.findViewById(R.id.device_ticket_renewal_button);
            showRenewablePerTicket(deviceTicket, mOrderItem, deviceRenewalButton);

            container.addView(view);

            return view;
        }

        /**
         * Expects a device id of the form "imei#androidId". It returns true only when the first
         * part is not "NULL" (case-insensitive) and the second part equals this device's Android
         * ID. For example, "NULL#x" and an id without "#" both give false.
         */
        public final boolean deviceIdHasImeiAndValidAndroidId(String orderItemdeviceId) {
            if (orderItemdeviceId != null) {
                if (orderItemdeviceId.contains("#")) {
                    String splittedDeviceIdFromOrderItem[] = orderItemdeviceId.split("#");
                    String receivedImei = splittedDeviceIdFromOrderItem[0];
                    if (!"NULL".equalsIgnoreCase(receivedImei)) {
                        String receivedAndroidId = splittedDeviceIdFromOrderItem[1];
                        String deviceAndroidId = SystemUtils.getAndroidId();
                        if (deviceAndroidId.equals(receivedAndroidId)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Recycles the page's bitmap before removing the view to free its memory. It skips bitmaps
         * that are already recycled and expects the image drawable to be a BitmapDrawable.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            L.info(TAG, "destroyItem pisition:" + position);
            View ticket = (View) object;
            ImageView someImage = (ImageView) ticket.findViewById(R.id.ticket_page);
            android.graphics.drawable.BitmapDrawable bd = (android.graphics.drawable.BitmapDrawable)
                    someImage.getDrawable();
            if (bd != null && bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
                L.info(TAG, "recycle Bitmap");
                bd.getBitmap().recycle();
            }
            container.removeView(ticket);
        }

    }


    /**
     * An inner class, so it reads the outer tickets list and fires change events on the outer
     * model.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            L.info(TAG, "change to position " + position);
            DeviceTicket deviceTicket = tickets.get(position);
            setActivePage(position);
            if (getMainModel() != null) {
                getMainModel().onTicketDeviceChanged(deviceTicket, position);
                getMainModel().aztecCode
                        .updateDrawable(DrawableHelper.getFromBase64StringNonScaled(deviceTicket.getAztecCode()));
                DeviceTicket dtForSecurityCode;
                // Uses the ticket at the selected position for the security info, falling back to
                // the first ticket when the position is past the end.
                if (position < tickets.size()) {
                    dtForSecurityCode = tickets.get(position);
                } else {
                    dtForSecurityCode = tickets.get(0);
                }
                getMainModel().securityDisplayable.updateInfo(mMainModel.get().getOrderItem(), dtForSecurityCode);
            }

            getPresentationModelChangeSupport().firePropertyChange("currentPage");
            getPresentationModelChangeSupport().firePropertyChange("imageIconLeftArrow");
            getPresentationModelChangeSupport().firePropertyChange("imageIconRightArrow");
            getPresentationModelChangeSupport().firePropertyChange("visibilityExpiredWarning");
            getPresentationModelChangeSupport().firePropertyChange("warningIcon");
            getPresentationModelChangeSupport().firePropertyChange("errorText");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            L.info(TAG, "onPageScrollStateChanged " + state);
        }

    }

    /**
     * Parses a ticket time with the zone-less millisecond pattern first, then with the zoned
     * pattern. It returns null when both throw IllegalArgumentException, which callers treat as an
     * unknown bound.
     */
    public final DateTime convertDevTicketTime(String string) {
        DateTime time = null;

        try {
            time = DateUtils
                    .convertStringToDateTime(
                            DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                            string,
                            false);
        } catch (IllegalArgumentException e) {
            try {
                time = DateUtils
                        .convertStringToDateTime(
                                DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSSZ,
                                string,
                                false);
            } catch (IllegalArgumentException ie) {
                time = null;
            }
        }

        return time;
    }

    /**
     * Sorts in place in ascending position order. A ticket with a null position compares equal to
     * anything, so it keeps its place relative to its neighbours, since Collections.sort is
     * stable.
     */
    public final void sortTickets(List<DeviceTicket> tickets) {
        Collections.sort(tickets, new Comparator<DeviceTicket>() {

            @Override
            public int compare(DeviceTicket lhs, DeviceTicket rhs) {
                if (lhs.getPosition() != null && rhs.getPosition() != null) {
                    return lhs.getPosition().intValue() - rhs.getPosition()
                            .intValue();
                }
                return 0;
            }
        });
    }

    /**
     * Delegated to the header, so the spinner state is shared with whoever else updates it.
     */
    public boolean isSpinnerVisible() {
        return deviceTicketHeader.isSpinnerVisible();
    }

    /**
     * Requires a logged-in user and an order item with card items and passengers. The first card
     * item without an active subscription whose booking code matches the ticket decides the
     * outcome. That item is renewable when now lies within [renewableFrom, renewableTo],
     * inclusive, and a missing bound on one side leaves that side open. For example, from
     * yesterday with no end is renewable.
     */
    public static void showRenewablePerTicket(DeviceTicket ticket, final OrderItem orderItem, Button deviceRenewalButton) {


        if (UserHelper.isUserLoggedIn() && orderItem != null &&
                !Utils.isNullOrEmpty(orderItem.getCardItems()) && orderItem.getPassengers() != null) {
            for (final OrderItem.CardItem item : orderItem.getCardItems()) {
                OrderItem.CardItem.Subscription subscription = item.getSubscription();
                if ((subscription == null || !subscription.isActive()) &&
                        item.getTicketBookingCode().equals(ticket.getTicketDataBookingCode())) {
                    DateTime from = item.getRenewableFrom();
                    DateTime to = item.getRenewableTo();
                    boolean isRenewable = (from == null && to != null)
                            || DateUtils.getNow().isAfter(from) ||
                            DateUtils.getNow().isEqual(from);

                    isRenewable = isRenewable && ((to == null && from != null)
                            || DateUtils.getNow().isBefore(to) ||
                            DateUtils.getNow().isEqual(to));

                    if (isRenewable) {
                        deviceRenewalButton.setVisibility(View.VISIBLE);

                        deviceRenewalButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendCardRenewal(item.getTicketBookingCode(), orderItem.getPassengers());
                            }
                        });

                    } else {
                        deviceRenewalButton.setVisibility(View.GONE);
                    }
                    // Returns after the first matching card item, so later items with the same
                    // booking code are never checked.
                    return;
                }
            }
        }
        // No matching card item, or a missing precondition, hides the button.
        deviceRenewalButton.setVisibility(View.GONE);
    }

    /**
     * Parses the passengers JSON, then merges the remembered passengers. A rules violation during
     * the merge is logged and sent to the server, and the renewal request still goes out with the
     * parsed passengers.
     */
    public static void sendCardRenewal(final String ticketBookingCode, String passengersJson) {
        NavigationBus.getInstance().showBlockingLoading();
        OfferPassengersTypeAdapter adapter = new OfferPassengersTypeAdapter();
        final Passengers passengers = adapter.parse(passengersJson);
        try {
            TransportObjects<RememberableTransportObject> rememberedPassengers =
                    App.getContext().getRememberedPassengerManager().getRememberedPassengers();
            if (rememberedPassengers != null) {
                passengers.updateRememberedPassengers(rememberedPassengers);
            }
        } catch (PassengerRulesViolatedException e) {
            L.error(TicketDevicePresentationModel.class.getSimpleName(), "sendCardRenewal", e);
            ErrorLoggingManager.sendLogsToServer(e);
        }
        CardRenewalRequest request = new CardRenewalRequest();
        // The request carries only the booking code of the card to renew.
        request.setCardToRenew(ticketBookingCode);
        FacadeRestClientProvider.getInstance().getOffersFacade().sendCardForRenewal(request).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new Action1<CardRenewalResponse>() {
            @Override
            public void call(CardRenewalResponse cardRenewalResponse) {
                NavigationBus.getInstance().hideBlockingLoading();
                final Bundle data = new Bundle();
                Selection selection = cardRenewalResponse.getSelection();
                // Links the new selection to the card being replaced via its booking code before
                // handing it to the offers screen.
                selection.setTicketBookingCodeOfPredecessorCard(ticketBookingCode);
                data.putParcelable("KEY_SELECTION", new SelectionParcelable(selection));
                data.putParcelable("KEY_ENTRYPOINT", new EntrypointParcelable(cardRenewalResponse.getEntryPoint()));
                // The offers screen receives the next card's valid-from time as its date input,
                // plus flags telling it to refresh and that it was opened from a ticket.
                data.putParcelable("KEY_DATE_TIME", new DateInputConnectionLess(cardRenewalResponse
                        .getNextCardValidFrom(), false));
                data.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
                data.putBoolean("COMING_FROM_TICKET", true);
                data.putParcelable("KEY_PASSENGERS", passengers);
                NavigationBus.getInstance().navigate(Composition.OFFERS, data);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the loader is hidden and the error is reported; no navigation
                // happens.
                NavigationBus.getInstance().hideBlockingLoading();
                ErrorManager.resolveAndShowReport(throwable);
            }
        });
    }
}
