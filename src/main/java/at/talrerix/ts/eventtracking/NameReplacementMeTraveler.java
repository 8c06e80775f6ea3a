/*
 * Fills the traveling user's first and last name into tutorial bubble titles through one shared
 * instance. doGetTitle resolves the wording key and substitutes the names from getNames, while
 * doGetText returns its argument unchanged.
 */
package at.talrerix.ts.eventtracking;

import android.util.Pair;

import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.wording.Wording;

public final class NameReplacementMeTraveler extends TutorialBubbleType.PlaceholderReplacement
{
    public static final NameReplacementMeTraveler INSTANCE = new NameReplacementMeTraveler();

    public static NameReplacementMeTraveler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public String doGetTitle(final String wording)
    {
        String name = Wording.getString(wording);
        final Pair<String, String> names = getNames();
        final String firstName = names.first;
        final String lastName = names.second;
        // Every occurrence of {0} gets the first name and every {1} the last name, so a template
        // "Hi {0} {1}" with names F and L becomes "Hi F L". String.replace throws
        // NullPointerException if either name is null.
        name = name.replace("{0}", firstName);
        name = name.replace("{1}", lastName);
        return name;
    }

    @Override
    public String doGetText(final String wording)
    {
        return wording;
    }

    /**
     * Prefers the me passenger from shared data, then the stored profile of a logged-in user, and
     * otherwise returns two empty strings.
     */
    public static Pair<String, String> getNames()
    {
        final HumanPassenger mePassenger = SharedDataBus.getInstance().getSharedData().getMePassenger();
        if (mePassenger != null)
            return Pair.create(mePassenger.getFirstName(), mePassenger.getLastName());
        else
        {
            if (UserHelper.isUserLoggedIn())
            {
                final PersonProfile personProfile = PersonProfileStorageManager.getPersonProfile();
                return Pair.create(personProfile.getFirstName(), personProfile.getLastName());
            }
            else
                return Pair.create("", "");
        }
    }
}
