/*
 * Coalescing manager for timetable ticket infocards, keyed directly by the infocard id, so
 * concurrent starts for the same id share one request. Each new id is wrapped in a
 * TimetableInfocardTicketRequest and sent through loadTimetableInfocardTicket on the IO scheduler.
 * Success is delivered to the ResultHandler on the Android main thread.
 */
package at.talrerix.ts.infocards.internal;

import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketRequest;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTicketResponse;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TicketInfocardConnectionsManager extends InfocardConnectionsManager<String, TimetableInfocardTicketResponse> {

  public static final String TAG = "TicketInfocardConnectionsManager";
  public static final TicketInfocardConnectionsManager INSTANCE = new TicketInfocardConnectionsManager();

  @Override
  public void requestFromApi(String infocardId, ResultHandler<TimetableInfocardTicketResponse> resultHandler) {
    this.downloadConnections(infocardId, resultHandler);
  }

  @Override
  public String createKey(String infoCardId) {
    return infoCardId;
  }

  /**
   * A null id or handler throws before any request is built. The id is used unchanged, both as the
   * coalescing key and inside the request.
   */
  public final void downloadConnections(String infocardId, final ResultHandler<TimetableInfocardTicketResponse> resultHandler) {
    if (infocardId == null) {
      throw new IllegalArgumentException("infocardId must not be null");
    }

    if (resultHandler == null) {
      throw new IllegalArgumentException("resultHandler must not be null");
    }

    L.info(TAG, "downloadConnections");

    final TimetableInfocardTicketRequest timetableInfocardTicketRequest = new TimetableInfocardTicketRequest(infocardId);
    FacadeRestClientProvider.getInstance().getHafasFacade().loadTimetableInfoCardTicket(timetableInfocardTicketRequest, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<TimetableInfocardTicketResponse>() {
          @Override
          public void call(TimetableInfocardTicketResponse response) {
            L.info(TAG, "downloadConnections", "success");
            resultHandler.onConnectionsLoaded(response);
          }
        }, new Action1<Throwable>() {
          // The error path hands logging and onFailure to RxUtils.onMainThread instead of calling
          // them directly. The success path calls the handler straight from the observeOn(main)
          // callback.
          @Override
          public void call(final Throwable throwable) {
            RxUtils.onMainThread(new Action1<Object>() {
              @Override
              public void call(Object o) {
                L.error(TAG, "downloadConnections", "failed", throwable);
                resultHandler.onFailure();
              }
            });
          }
        });
  }

}
