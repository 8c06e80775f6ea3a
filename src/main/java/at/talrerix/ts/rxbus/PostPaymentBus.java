/*
 * Sends post-payment events over a singleton bus and runs two flows from static helpers. The undo
 * timer counts down once per second on the main thread. It publishes an UNDO_TICK event with the
 * seconds left and an UNDO_TIMED_OUT event when it reaches zero, keeping its state in the static
 * timeLeft and mTimer fields. The PDF helpers post an indeterminate progress notification, show
 * the blocking loader and fetch the document through a facade. The result goes to writeAndOpenPdf,
 * or a failure turns the notification into an error message and is reported. Each document kind
 * posts under its own notification id and channel, so it only replaces its own earlier
 * notification.
 */
package at.talrerix.ts.rxbus;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.coupons.PdfResponse;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.ErrorInfo;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.ticketacquisition.pdf_download.ByteArrayPdfSaver;
import at.talrerix.ts.ticketacquisition.pdf_download.PreQPdfTicketDownloader;
import at.talrerix.ts.ticketacquisition.pdf_download.QPdfTicketDownloader;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class PostPaymentBus extends GenericBus<PostPaymentBus.PostPaymentEvent>
{
    public static final String TAG = "PostPaymentBus";
    public static final PostPaymentBus INSTANCE = new PostPaymentBus();
    /**
     * Seconds left in the running countdown. startUndoTimer sets it and each tick decrements it.
     * Being static, it is one value for the whole process, not per event.
     */
    public static int timeLeft = 0;
    /**
     * Subscription of the running countdown, or null when none runs. startUndoTimer and stopTimer
     * both check and reset it.
     */
    public static Subscription mTimer;

    public static PostPaymentBus getInstance()
    {
        return INSTANCE;
    }

    public static void send(final PostPaymentEvent event)
    {
        getInstance().sendEvent(event);
    }



    /**
     * Only the int constructor sets timeout, and it fixes the type to UNDO_TICK. Events built from
     * a type keep timeout at 0.
     */
    public static class PostPaymentEvent
    {
        public final PostPaymentEventType eventType;
        public int timeout;

        public PostPaymentEvent(final PostPaymentEventType eventType)
        {
            this.eventType = eventType;
        }


        /**
         * Tick event carrying the seconds still left, as sent once per second by startUndoTimer.
         */
        public PostPaymentEvent(final int timeout)
        {
            this.eventType = PostPaymentEventType.UNDO_TICK;
            this.timeout = timeout;
        }

        @Override
        public String toString()
        {
            // TAG of the outer class
            return Utils.formatString("[%s ==> Type:<%s> %s]", TAG, eventType.name(), "");
        }
    }

    public enum PostPaymentEventType
    {
        UNDO_TIMED_OUT, UNDO_TICK, UNDO_RELOAD_ORDER
    }

    /**
     * Wraps the single item in a list so it goes through the same path as a multi-item download.
     */
    public static void downloadTicketPdf(OrderItem orderItem) {
        List<OrderItem> orderItemList = new ArrayList<>();
        orderItemList.add(orderItem);
        downloadTicketPdf(orderItemList);
    }

    public static void downloadInsurancePdf(OrderItem orderItem) {
        List<OrderItem> orderItemList = new ArrayList<>();
        orderItemList.add(orderItem);
        downloadInsurancePdf(orderItemList);
    }

    /**
     * The notification is posted and the loader shown before the ids are resolved, so both are
     * visible for the whole request.
     */
    public static void downloadTicketPdf(List<OrderItem> orderItemList) {
        final Context ctx = AppManager.getActivityContext();
        //Notification progress bar
        //Get an instance of NotificationManager//
        final int id = 2424;
        final NotificationManager mNotifyManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, "NOTIFICATIONS_TICKETS_DOWNLOAD_CHANNEL");
        String notificationTitle = "Ticket download";
        int PROGRESS_MAX = 100;
        int PROGRESS_CURRENT = 0;
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setContentText("Download in progress");
        mBuilder.setSmallIcon(R.drawable.ic_delivery_pdf);
        // Indeterminate mode animates the bar without a value, so the max and current figures are
        // not displayed.
        mBuilder.setProgress(PROGRESS_MAX, PROGRESS_CURRENT, true);
        if (mNotifyManager != null) {
            mNotifyManager.notify(id, mBuilder.build());
        }

        NavigationBus.getInstance().showBlockingLoadingNoForce();

        final String[] idArray = getOrderIDs(orderItemList);

        // Only a non-empty id array reaches the facade. An empty list hides the loader again and
        // shows a server-unreachable report without any request.
        if (idArray.length != 0) {
            final String filename = "ticket_" + idArray[0];
            final boolean isInsurance = false;
            downloadAndOpenPDf(id, ctx, mNotifyManager, mBuilder, idArray, filename, isInsurance);
        } else {
            NavigationBus.getInstance().hideBlockingLoading();
            ErrorManager.showReport(ErrorInfo._SERVER_UNREACHABLE, null);
        }
    }

    /**
     * Shared by the ticket and insurance flows; isInsurance only chooses the wording of the
     * failure text. Both outcomes hide the blocking loader first.
     */
    public static void downloadAndOpenPDf(final int id, final Context ctx, final NotificationManager mNotifyManager, final NotificationCompat.Builder mBuilder, final String[] idArray, final String filename, final boolean isInsurance) {
        // The request runs on the IO scheduler and both callbacks run on the main thread, where
        // the loader and notification are updated.
        FacadeRestClientProvider.getInstance().getOrdersFacade().getPdfOrder(idArray).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PdfResponse>() {
            @Override
            public void call(final PdfResponse pdfResponse) {
                // The file is written only when storage permission is granted. Without it, the
                // loader is hidden and the notification shows the failure state.
                NavigationBus.getInstance().hideBlockingLoading();
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        writeAndOpenPdf(pdfResponse, mBuilder, ctx, mNotifyManager, id);
                    } catch (IOException e) {
                        showPDFDownloadError(id, mNotifyManager, mBuilder, isInsurance, e);

                    }
                } else {
                    mBuilder.setContentText(isInsurance ? Wording.convertString("#postcheckout.print.confirmation.message.downloadFailed") : "Download failed");
                    mBuilder.setProgress(0, 0, false);
                    if (mNotifyManager != null) {
                        mNotifyManager.notify(id, mBuilder.build());
                    }
                }
            }
        }, new Action1<Throwable>() {
            // Any error signalled by the request lands here instead of in the success callback, so
            // the permission check is skipped.
            @Override
            public void call(final Throwable throwable) {
                NavigationBus.getInstance().hideBlockingLoading();
                showPDFDownloadError(id, mNotifyManager, mBuilder, isInsurance, throwable);
            }
        });
    }

    /**
     * Reuses the same notification id, so the progress entry is replaced by the failure text
     * instead of a second notification appearing. The cause is then passed to ErrorManager.
     */
    public static void showPDFDownloadError(final int id, final NotificationManager mNotifyManager, final NotificationCompat.Builder mBuilder, final boolean isInsurance, final Throwable throwable) {
        mBuilder.setContentText(isInsurance ? Wording.convertString("#postcheckout.print.confirmation.message.downloadFailed") : "Download failed");
        // Zero max and progress with indeterminate off removes the progress bar from the
        // notification.
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(id, mBuilder.build());
        ErrorManager.resolveAndShowReport(throwable);
    }

    /**
     * Collects ids in list order and logs each one. Items with ids "A" and "B" give ["A", "B"],
     * and an empty list gives an empty array, which both callers treat as a failure.
     */
    public static String[] getOrderIDs(final List<OrderItem> orderItemList) {
        List<String> idList = new ArrayList<>();
        for (OrderItem orderItem : orderItemList) {
            idList.add(orderItem.getId());
            L.warn(TAG, "Adding id: " + orderItem.getId());
        }
        return idList.toArray(new String[0]);
    }

    /**
     * Same flow as the ticket download but with id 2426, its own channel, localized wording keys
     * and isInsurance set so the failure text is localized too.
     */
    public static void downloadInsurancePdf(List<OrderItem> orderItemList) {
        //Notification progress bar
        //Get an instance of NotificationManager//
        final Context ctx = AppManager.getActivityContext();
        final int id = 2426;
        final NotificationManager mNotifyManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, "NOTIFICATIONS_INSURANCE_DOWNLOAD_CHANNEL");
        final String notificationTitle = Wording.convertString("#postcheckout.print.confirmation.message.title");
        final int PROGRESS_MAX = 100;
        final int PROGRESS_CURRENT = 0;
        mBuilder.setContentTitle(notificationTitle);
        mBuilder.setContentText(Wording.convertString("#postcheckout.print.confirmation.message.downloadInProgress"));
        mBuilder.setSmallIcon(R.drawable.ic_delivery_pdf);
        mBuilder.setProgress(PROGRESS_MAX, PROGRESS_CURRENT, true);
        if (mNotifyManager != null) {
            mNotifyManager.notify(id, mBuilder.build());
        }

        NavigationBus.getInstance().showBlockingLoadingNoForce();

        final String[] idArray = getOrderIDs(orderItemList);

        final String filename = "insurance";
        if (idArray.length != 0) {
            final boolean isInsurance = true;
            downloadAndOpenPDf(id, ctx, mNotifyManager, mBuilder, idArray, filename, isInsurance);
        } else {
            NavigationBus.getInstance().hideBlockingLoading();
            ErrorManager.showReport(ErrorInfo._SERVER_UNREACHABLE, null);
        }

    }

    public static void downloadCouponPdf(OrderItem orderItem) {
        List<OrderItem> orderItemList = new ArrayList<>();
        orderItemList.add(orderItem);
        downloadCouponPdf(orderItemList);
    }

    /**
     * Unlike the ticket and insurance flows, this one keeps only coupon items and sends the id
     * list without checking its size. It sets no schedulers, so its callbacks run on whichever
     * thread the facade's Observable emits on.
     */
    public static void downloadCouponPdf(List<OrderItem> orderItemList) {

        final List<String> idArray = getCouponOrderPartIds(orderItemList);

        final Context ctx = AppManager.getActivityContext();

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(ctx, "NOTIFICATIONS_COUPON_DOWNLOAD_CHANNEL");
        final int id = 2222;
        final NotificationManager notifyManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setContentTitle(Wording.getString("#coupon.detail.message.title"));
        int PROGRESS_MAX = 100;
        int PROGRESS_CURRENT = 0;
        builder.setContentText(Wording.getString("#coupon.detail.message.downloadInProgress"));
        builder.setSmallIcon(R.drawable.ic_delivery_pdf);
        builder.setProgress(PROGRESS_MAX, PROGRESS_CURRENT, true);
        if (notifyManager != null) {
            notifyManager.notify(id, builder.build());
        }
        NavigationBus.getInstance().showBlockingLoadingNoForce();
        // Both callbacks hide the loader and report failures through ErrorManager after updating
        // notification 2222 with the coupon failure text.
        FacadeRestClientProvider.getInstance().getCouponFacade().getCouponFromOrderPart(idArray).subscribe(new Action1<PdfResponse>() {
            @Override
            public void call(final PdfResponse pdfResponse) {
                try {
                    NavigationBus.getInstance().hideBlockingLoading();
                    writeAndOpenPdf(pdfResponse, builder, ctx, notifyManager, id);
                } catch (IOException e) {
                    builder.setContentText(Wording.convertString("#coupon.detail.message.downloadFailed"));
                    if (notifyManager != null) {
                        notifyManager.notify(id, builder.build());
                    }
                    NavigationBus.getInstance().hideBlockingLoading();
                    ErrorManager.resolveAndShowReport(e);

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                builder.setContentText(Wording.convertString("#coupon.detail.message.downloadFailed"));
                if (notifyManager != null) {
                    notifyManager.notify(id, builder.build());
                }
                NavigationBus.getInstance().hideBlockingLoading();
                ErrorManager.resolveAndShowReport(throwable);

            }
        });

    }

    /**
     * Filters by item type, so a list holding a ticket and a coupon yields only the coupon's id,
     * and a list without coupons yields an empty list.
     */
    public static List<String> getCouponOrderPartIds(final List<OrderItem> orderItemList) {
        List<String> idList = new ArrayList<>();
        for (OrderItem orderItem : orderItemList) {
            if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON) {
                idList.add(orderItem.getId());
            }
        }
        return idList;
    }

    /**
     * Decodes the response body into bytes and picks the saver for the running platform. Any
     * IOException, including one for an unknown encoding name, goes to the caller, which marks the
     * notification as failed.
     */
    public static void writeAndOpenPdf(final PdfResponse pdfResponse, final NotificationCompat.Builder builder, final Context ctx, NotificationManager notifyManager, int id) throws IOException {

        byte[] pdfBytes;
        String name;


        // The argument is a regular expression and every match is removed; "ticket_12.pdf" becomes
        // "ticket_12", which is passed on as the base name.
        name = pdfResponse.getFileName().replaceAll(".pdf", "");

        // "base64" content is decoded without line wrapping; any other value is taken as a charset
        // name.
        if (pdfResponse.getEncoding().equals("base64")) {
            pdfBytes = Base64.decode(pdfResponse.getContent(), Base64.NO_WRAP);
        } else {
            // String.getBytes throws UnsupportedEncodingException, a kind of IOException, when the
            // charset name is not known.
            pdfBytes = pdfResponse.getContent().getBytes(pdfResponse.getEncoding());
        }

        // Android 10 and later get the Q downloader, older versions the pre-Q one. Both receive
        // the same bytes, name, builder and manager, and finish with the text from the coupon
        // completion wording key for every document kind.
        ByteArrayPdfSaver byteArrayPdfSaver = new ByteArrayPdfSaver(pdfBytes);

        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new QPdfTicketDownloader(byteArrayPdfSaver, ctx, name, builder, notifyManager)
                : new PreQPdfTicketDownloader(byteArrayPdfSaver, ctx, name, builder, notifyManager))
                .createAndShowPdfTicket(id, Wording.getString("#coupon.detail.message.downloadCompleted"));

    }


    public static void startUndoTimer(final int seconds) {
        // Stopping a running countdown first keeps two timers from decrementing the shared
        // timeLeft together.
        if (mTimer != null) {
            stopTimer();
        }
        timeLeft = seconds;
        // Ticks arrive after 1, 2, 3 seconds and take(seconds) ends after exactly that many.
        // startUndoTimer(3) sends ticks carrying 2, 1 and 0, then the timeout event right after
        // the tick with 0. With 0 seconds, no events are sent.
        mTimer = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .take(seconds)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(final Long tick) {
                        timeLeft--;
                        send(new PostPaymentEvent(timeLeft));
                        // Checked after the tick is sent, so listeners see the tick with 0 before
                        // the timeout event.
                        if (timeLeft <= 0) {
                            send(new PostPaymentEvent(PostPaymentEventType.UNDO_TIMED_OUT));
                        }
                    }
                }, RxUtils.silentErrorHandlerWithServerLogging);
    }

    /**
     * Does nothing when no timer runs. Nulling the field lets startUndoTimer see that nothing is
     * active.
     */
    public static void stopTimer() {
        if (mTimer != null) {
            mTimer.unsubscribe();
            mTimer = null;
        }
    }
}
