/*
 * Keeps process-wide static state: the current Domain, the current activity Context, and access to
 * the application Context through App. Setting a domain also copies its positive child and
 * youngster age limits into the static fields of ChildOrJuvenile, so the limits from an earlier
 * domain stay in force when the new one reports zero or less. showToast always logs the message as
 * an error but shows it on screen only in debuggable builds.
 */
package at.talrerix.ts.core;

import android.content.Context;
import android.widget.Toast;

import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.passenger.model.ChildOrJuvenile;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;

public final class AppManager {

    public final static String TAG = AppManager.class.getSimpleName();

    public static final AppManager ourInstance = new AppManager();

    public static AppManager getInstance() {
        return ourInstance;
    }

    public static Domain currentDomain;

    public static Domain getCurrentDomain() {
        return currentDomain;
    }

    /**
     * Passing null clears the domain but leaves both age limits as they were. For example, a
     * domain with max child age 0 and youngster age 17 keeps the old child limit and sets the
     * juvenile limit to 17.
     */
    public static void setCurrentDomain(Domain currentDomain) {
        AppManager.currentDomain = currentDomain;

        // Only positive ages from the domain replace the current limits
        if (currentDomain != null) {
            if (currentDomain.getMaxChildAge() > 0) {
                ChildOrJuvenile.MAX_CHILD_AGE = currentDomain.getMaxChildAge();
            }

            if (currentDomain.getMaxYoungsterAge() > 0) {
                ChildOrJuvenile.MAX_JUVENILE_AGE = currentDomain.getMaxYoungsterAge();
            }
        }
    }

    public Context getContext() {
        return App.getContext();
    }

    public void showToast(String message) {
        L.error(TAG, "showToast", message);
        if (SystemUtils.isDebugable()) {
            Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public static Context currentActivityContext;

    public static Context getActivityContext() {
        return currentActivityContext;
    }

    public static void setActivityContext(Context currentActivityContext) {
        AppManager.currentActivityContext = currentActivityContext;
    }
}
