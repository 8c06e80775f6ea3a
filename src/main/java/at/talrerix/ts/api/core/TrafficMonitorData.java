/*
 * Records one API call for traffic monitoring: it is created when the request goes out and is then
 * filled with a response or an error.
 */
package at.talrerix.ts.api.core;

import retrofit.client.Request;
import retrofit.client.Response;

/**
 * One monitored API call: the request, then its response or error, with the times in
 * milliseconds. The same instance is sent again on each update.
 */
public class TrafficMonitorData {

	private final Request request;
	private final long requestTime;
	private Response response;
	private Exception error;
	private long responseTime;
	private String desc;

	public TrafficMonitorData(Request request) {
		this.request = request;
		// Taken at construction, so requestTime is the moment the object was made.
		this.requestTime = System.currentTimeMillis();
	}

	public Request getRequest() {
		return request;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
		this.responseTime = System.currentTimeMillis();
	}

	public Exception getError() {
		return error;
	}

	public void setError(Exception error) {
		this.error = error;
		if (error != null) {
			// A null error leaves responseTime as it was. responseTime stays 0 until a response or
			// an error arrives, so 0 means the call is still pending.
			this.responseTime = System.currentTimeMillis();
		}
	}

	public long getResponseTime() {
		return responseTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
