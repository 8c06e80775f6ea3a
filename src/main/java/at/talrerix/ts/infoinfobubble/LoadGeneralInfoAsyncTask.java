/*
 * Fetches the general-info response through an Rx call and turns it into a blocking result for the
 * background step of an error-handled async task. The request runs on the io scheduler and both
 * callbacks run on the Android main thread, while the background thread waits on a shared
 * LockObject until either callback marks it finished. On failure the throwable goes to setError
 * and the background step returns null.
 */
package at.talrerix.ts.infoinfobubble;

import at.talrerix.ts.api.core.model.domain.GeneralInfoResponse;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class LoadGeneralInfoAsyncTask extends ErrorHandledAsyncTask<Void, Void, GeneralInfoResponse> {

	/**
	 * Holder shared between the waiting background thread and the main-thread callbacks; mFinished
	 * ends the wait, mResult carries the response and stays null on error.
	 */
	public static class LockObject {

		public boolean mFinished;
		public GeneralInfoResponse mResult;
	}

	@Override
	public GeneralInfoResponse onDoInBackground(final Void... params) throws Exception {
		final LockObject lockObject = new LockObject();

		FacadeRestClientProvider.getInstance().getDomainFacade().getGeneralInfo()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<GeneralInfoResponse>() {
				@Override
				public void call(GeneralInfoResponse response) {
					lockObject.mResult = response;
					lockObject.mFinished = true;
					L.verbose("LoadGeneralInfoAsyncTask", "onDoInBackground", "getGeneralInfo() success");

					synchronized (lockObject) {
						lockObject.notifyAll();
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					try {
						LoadGeneralInfoAsyncTask.this.setError(throwable);
						L.verbose("LoadGeneralInfoAsyncTask", "onDoInBackground", "getGeneralInfo()", throwable);
					} finally {
						lockObject.mFinished = true;

						synchronized (lockObject) {
							lockObject.notifyAll();
						}
					}
				}
			});

		synchronized (lockObject) {
			// The flag is checked before each wait, so a callback that finishes before the wait
			// starts does not leave the thread blocked, and spurious wakeups loop back.
			while (!lockObject.mFinished) {
				L.verbose("LoadGeneralInfoAsyncTask", "onDoInBackground", "wait until finished!");
				lockObject.wait();
				L.verbose("LoadGeneralInfoAsyncTask", "onDoInBackground", "wait has finished");
			}

			return lockObject.mResult;
		}
	}

	@Override
	public void onError(final Throwable error) {
		L.error("LoadGeneralInfoAsyncTask", "onError", error);
	}
}
