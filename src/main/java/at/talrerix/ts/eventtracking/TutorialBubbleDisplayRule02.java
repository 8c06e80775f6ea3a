/*
 * Fulfilled when location is off or the coarse location permission is missing, and bubble TB0002
 * has never been shown or dismissed.
 */
package at.talrerix.ts.eventtracking;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import at.talrerix.ts.core.AppManager;

/** Enable location on phone. */
public final class TutorialBubbleDisplayRule02 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        // Permits only the following combinations:
        // true  - true : Nothing
        // true  - false: Show this tutorialBubble.
        // false - true : Nothing
        // false - false: Show this tutorialBubble.
        final boolean showTutorialBubble = !(isLocationSharingEnabled() &&
                hasAndroidSixSpecificPermission());

        // Requiring show and dismiss counts below one makes this a one-time bubble; for example,
        // location on with permission denied passes until TB0002 has been shown once.
        return showTutorialBubble &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0002) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0002) < 1;
    }

    public static boolean isLocationSharingEnabled()
    {
        try
        {
            // LOCATION_MODE 0 is the platform's off mode; a missing setting becomes an unchecked
            // RuntimeException that escapes isFulfilled.
            final int locationMode = Settings.Secure.getInt(AppManager.getInstance().getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != 0; // any mode other than off
        }
        catch (Settings.SettingNotFoundException setSettingNotFoundException)
        {
            throw new RuntimeException(setSettingNotFoundException);
        }
    }

    public static boolean hasAndroidSixSpecificPermission()
    {
        // Checks the runtime permission against the activity context; only coarse location is
        // tested.
        return ContextCompat.checkSelfPermission(AppManager.getActivityContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
