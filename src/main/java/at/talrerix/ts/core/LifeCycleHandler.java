/*
 * Counts started activities to publish, through a replaying subject, whether the app has a visible
 * activity, and keeps AppManager's activity context pointing at the last resumed activity until
 * that activity is destroyed.
 */
package at.talrerix.ts.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Keeps AppManager's activity context on the resumed activity and tells whether any activity of
 * the app is visible (started).
 */
public final class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * A BehaviorSubject replays the latest value to new subscribers; nothing is emitted before the
     * first start.
     */
    public static final BehaviorSubject<Boolean> sActivityVisibility = BehaviorSubject.create();
    public static int sStartedActivities;

    public static Observable<Boolean> getActivityVisibility() {
        return sActivityVisibility.asObservable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count, so only the 0 to 1 step emits true.
        if (sStartedActivities++ == 0) {
            sActivityVisibility.onNext(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppManager.setActivityContext(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 on a stop without a counted start; only the 1 to 0 step
        // emits false.
        if (sStartedActivities > 0 && --sStartedActivities == 0) {
            sActivityVisibility.onNext(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is still the stored one, so a newer resumed
        // activity is not wiped.
        if (AppManager.getActivityContext() == activity) {
            AppManager.setActivityContext(null);
        }
    }
}
