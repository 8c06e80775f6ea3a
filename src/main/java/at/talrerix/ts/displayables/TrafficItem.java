/*
 * Wraps one TrafficMonitorData record of a network call for display, and derives a numeric state
 * and a description line from it. getState maps the record's error, request and response onto the
 * values 0 to 3. resolveDesc formats the request time with the shared sdf, adds the status code or
 * error message and the elapsed milliseconds, and writes the result back into the record. setData
 * swaps the record, rebuilds the description, then calls refresh. The constructor does not build a
 * description.
 */
package at.talrerix.ts.displayables;

import android.annotation.SuppressLint;

import at.talrerix.ts.api.core.TrafficMonitorData;
import at.talrerix.ts.api.core.internal.exception.TsNotModifiedException;
import at.talrerix.ts.core.ErrorManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.client.Request;
import retrofit.client.Response;

public class TrafficItem extends BaseDisplayable {

    /**
     * A single static formatter is shared by every item, and SimpleDateFormat keeps internal state
     * across format calls.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    public TrafficMonitorData data;

    public TrafficItem(TrafficMonitorData data) {
        this.data = data;
    }

    public TrafficMonitorData getData() {
        return data;
    }

    public void setData(TrafficMonitorData data) {
        this.data = data;

        resolveDesc();
        refresh();
    }

    /**
     * The checks run in order and the first match wins. A not-modified error is cleared here, so
     * the next call no longer sees it. With a request present: status 200 gives 0, no response and
     * no error gives 2, status 500 gives 1, and status 304 falls through to 3. With no request and
     * no not-modified error, the result is always 3.
     */
    public int getState() {
        if(data.getError() != null &&
                ErrorManager.isKindOf(data.getError(), TsNotModifiedException.class)) {
            data.setError(null);
            return 3;
        } else if(data.getRequest() != null &&
                data.getError() != null){
            return 1;
        } else if(data.getRequest() != null &&
                data.getResponse() != null &&
                data.getResponse().getStatus() == 200){
            return 0;
        } else if(data.getRequest() != null &&
                data.getResponse() == null){
            return 2;
        } else if(data.getRequest() != null &&
                data.getResponse().getStatus() > 304){
            return 1;
        }

        return 3;
    }

    public String getDesc() {
        return data.getDesc();
    }

    public String getUrl() {
        return data.getRequest().getUrl();
    }

    public final void resolveDesc() {
        String responseDesc = "";

        // A not-modified error counts as no error, so the response or waiting branch applies. The
        // elapsed time is responseTime minus requestTime; for example, 1500 and 1730 give
        // "(230ms)".
        if(data.getError() != null && !ErrorManager.isKindOf(data.getError(), TsNotModifiedException.class)) {
            responseDesc = data.getError().getMessage() + " (" + (data.getResponseTime() - data.getRequestTime()) + "ms)";
        } else if(data.getResponse() != null) {
            responseDesc = Integer.toString(data.getResponse().getStatus()) + " (" + (data.getResponseTime() - data.getRequestTime()) + "ms)";
        } else {
            responseDesc = "Waiting for data.getResponse() ...";
        }

        // Produces text such as "[14:03:07] Status: 200 (230ms)".
        data.setDesc(String.format("[%s] Status: %s", sdf.format(new Date(data.getRequestTime())), responseDesc));
    }

    public Request getRequest() {
        return data.getRequest();
    }

    public Response getResponse() {
        return data.getResponse();
    }
}
