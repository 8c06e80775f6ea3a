/*
 * Callbacks from InfocardConnectionsManager: started on each start call, then succeeded or failed
 * once unless stopped first.
 */
package at.talrerix.ts.infocards.internal;

public interface InfocardConnectionsManagerListener<RequestData, Response> {

  void onDownloadStarted(RequestData requestData);

  void onDownloadSucceeded(final RequestData requestData, final Response response);

  void onDownloadFailed(RequestData requestData);
}
