/*
 * Builds one log entry per call as an ordered map, serialises it with the app's Gson instance to
 * UTF-8 bytes, and posts it through the domain facade on the io scheduler. The one-argument
 * overload takes title and message from the throwable's class name and message, and marks the
 * error as not displayed.
 */
package at.talrerix.ts.core;

import android.os.Build;

import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.mime.TypedByteArray;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Sends error reports to POST /api/domain/v1/log as JSON; displayed tells whether the user saw the
 * error. A failed upload is only logged locally.
 */
public final class ErrorLoggingManager {

    public static final String TAG = ErrorLoggingManager.class.getSimpleName();

    public static void sendLogsToServer(Throwable throwable) {
        // A throwable without a message gives a null message entry.
        sendLogsToServer(throwable.getClass().getSimpleName(), throwable.getMessage(), null, throwable, false);
    }

    public static void sendLogsToServer(String title, String message, String additionalInfo, Throwable throwable, boolean displayed) {
        L.error(TAG, "sendLogsToServer", "%s: %s", title, message);
        // LinkedHashMap keeps insertion order, so the JSON fields appear in the order they are put
        // below.
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("title", title);
        log.put("message", message);
        log.put("additionalInfo", additionalInfo);
        log.put("stackTrace", throwable != null ? L.getStackTraceString(throwable) : null);
        log.put("displayed", displayed);
        log.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        log.put("osVersion", Build.VERSION.RELEASE);
        // Failures while serialising or setting up the request are caught below; failures of the
        // request itself arrive in the second Action1.
        try {
            byte[] body = GsonHelper.getGson().toJson(log).getBytes(Charset.forName("UTF-8"));
            FacadeRestClientProvider.getInstance().getDomainFacade()
                    .log(new TypedByteArray("application/json; charset=UTF-8", body))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Object>() {
                        // The response is ignored, since a successful upload needs no further
                        // action.
                        @Override
                        public void call(Object o) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            L.warn(TAG, "sendLogsToServer", "log upload failed: %s", error);
                        }
                    });
        } catch (RuntimeException e) {
            L.warn(TAG, "sendLogsToServer", "log upload failed: %s", e);
        }
    }
}
