/*
 * Coalescing manager for timetable infocard templates, keyed by the TimeTableInfoCard's toString
 * value. Two cards count as the same request only when those strings are equal. Coalescing happens
 * only among callers that use the same instance, such as INSTANCE. Each new key calls
 * loadTimetableInfocardTemplate on the IO scheduler, and the result or error reaches the
 * ResultHandler on the Android main thread.
 */
package at.talrerix.ts.infocards.internal;

import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTemplateResponse;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RtaRtfInfocardConnectionsManager extends InfocardConnectionsManager<TimeTableInfoCard, TimetableInfocardTemplateResponse> {

  public static final String TAG = "RtaRtfInfocardConnectionsManager";
  public static final RtaRtfInfocardConnectionsManager INSTANCE = new RtaRtfInfocardConnectionsManager();

  @Override
  public void requestFromApi(TimeTableInfoCard timeTableInfoCard, ResultHandler<TimetableInfocardTemplateResponse> resultHandler) {
    this.downloadConnections(timeTableInfoCard, resultHandler);
  }

  @Override
  public String createKey(TimeTableInfoCard infoCardRequest) {
    return infoCardRequest.toString();
  }

  /**
   * Both arguments are checked before any network work, so a null card or handler throws inside
   * start after onDownloadStarted has fired and the item is registered.
   */
  public final void downloadConnections(TimeTableInfoCard infoCardRequest, final ResultHandler<TimetableInfocardTemplateResponse> resultHandler) {
    if (infoCardRequest == null) {
      throw new IllegalArgumentException("infoCardRequest must not be null");
    }

    if (resultHandler == null) {
      throw new IllegalArgumentException("resultHandler must not be null");
    }

    L.info(TAG, "downloadConnections");

    FacadeRestClientProvider.getInstance().getHafasFacade().loadTimetableInfocardTemplate(infoCardRequest, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<TimetableInfocardTemplateResponse>() {
          @Override
          public void call(TimetableInfocardTemplateResponse response) {
            L.info(TAG, "downloadConnections", "success");
            resultHandler.onConnectionsLoaded(response);
          }
        }, new Action1<Throwable>() {
          // The throwable is not passed on, so listeners only get onDownloadFailed with the first
          // caller's request data.
          @Override
          public void call(Throwable throwable) {
            L.error(TAG, "downloadConnections", "failed");
            resultHandler.onFailure();
          }
        });
  }
}
