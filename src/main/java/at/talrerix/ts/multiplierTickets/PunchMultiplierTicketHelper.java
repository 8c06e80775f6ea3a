/*
 * Punches the next entry of a multiplier ticket after the user confirms. punchTicket shows a
 * non-cancelable confirmation dialog, and only its positive button calls makePunchTicket.
 * makePunchTicket shows a progress dialog and sends a punch request for the order. It then appends
 * the returned DeviceTicket to the locally stored list for its order part. The listener learns of
 * success or failure through posts to the main looper, and the progress dialog is dismissed on
 * every path.
 */
package at.talrerix.ts.multiplierTickets;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import at.talrerix.ts.api.core.model.DeviceTicket;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.multiplierTicket.TicketPunchRequest;
import at.talrerix.ts.model.DeviceTicketDbManager;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * This helper makes a DeviceTicket punch request, stores the returned DeviceTicket and notifies the listener
 */

public class PunchMultiplierTicketHelper {

    public static void punchTicket(final Context context, final String preferredOrderId, final MultiplierInfo multiplierInfo, final PunchTicketListener listener) {
        DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(context, "INFO_DIALOG");
        dialogBuilder.title(Wording.getString("#general.reallyWannaPunch.question.header"));
        dialogBuilder.cancelable(false);
        dialogBuilder.message(Wording.getString("#general.reallyWannaPunch.question.text"));
        dialogBuilder.positiveButtonText(Wording.getString("#general.reallyWannaPunch.infbubble.punch.button"));
        dialogBuilder.positiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent to the server until this positive button is pressed.
                makePunchTicket(context, preferredOrderId, multiplierInfo, listener);
            }
        });
        dialogBuilder.negativeButtonText(Wording.getString("#general.reallyWannaPunch.infbubble.cancel.button"));
        dialogBuilder.buildAndShow();
    }

    public static void makePunchTicket(final Context context, final String preferredOrderId, final MultiplierInfo multiplierInfo, final PunchTicketListener listener) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setMessage(Wording.getString("#general.progressDialog.pleaseWait.text"));

        // The index is one past the active and used entries together. For example, 2 active and 3
        // used give index 6.
        final int index = multiplierInfo.getActive() + multiplierInfo.getUsed() + 1;
        TicketPunchRequest request = new TicketPunchRequest();
        request.setDeviceId(SystemUtils.getDeviceUniqueIdentifier());
        request.setDeviceType(SystemUtils.getDeviceType());
        request.setDisplayWidth(SystemUtils.getDisplayMetrix().widthPixels);
        request.setIndex(index);

        // The request is subscribed on a new thread, and no observeOn is applied. The callbacks
        // are therefore not moved to the main thread, which is why listener calls are posted to
        // the main looper.
        FacadeRestClientProvider.getInstance().getOrdersFacade().punchTicket(preferredOrderId, request).subscribeOn(Schedulers.newThread()).subscribe(new Action1<DeviceTicket>() {
            @Override
            public void call(DeviceTicket data) {
                try {
                    // The whole stored list for the order part is read, extended and saved back.
                    // Any exception from this storage step is caught below.
                    List<DeviceTicket> deviceTickets = DeviceTicketDbManager.getDeviceTickets(data.getOrderPartId());
                    deviceTickets.add(data);
                    DeviceTicketDbManager.saveDeviceTickets(deviceTickets, data.getOrderPartId());

                    dialog.dismiss();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPunchSuccessful();
                        }
                    });

                } catch (Exception ex) {
                    // A local storage failure after a successful request is reported through
                    // onPunchFailed, just like a request error.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            listener.onPunchFailed(ex);
                        }
                    });
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                // Request or server errors land here, and the dialog is dismissed before the
                // listener is told.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        listener.onPunchFailed(throwable);
                    }
                });
            }
        });
    }
}
