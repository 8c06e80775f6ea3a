/*
 * Fulfilled for a logged-in user who has no stored birth date, as long as TB0021 was never shown
 * or dismissed.
 */
package at.talrerix.ts.eventtracking;

import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;

/** DOB for me Traveler. */
public final class TutorialBubbleDisplayRule21 extends TutorialBubbleType.Rule
{
    @Override
    public boolean isFulfilled()
    {
        final boolean userLoggedIn = UserHelper.isUserLoggedIn();
        // The && chain reads the profile only when one is stored, so a missing profile counts as
        // having no birth date.
        final boolean hasBirthDate = userLoggedIn &&
                PersonProfileStorageManager.hasPersonProfile() &&
                PersonProfileStorageManager.getPersonProfile().getBirthDate() != null;
        return userLoggedIn && !hasBirthDate &&
                DatabaseUtils.getDismissCount(TutorialBubbleType.TB0021) < 1 &&
                DatabaseUtils.getShowCount(TutorialBubbleType.TB0021) < 1;
    }
}
