/*
 * When the first button of tutorial bubble TB0025 is tapped, opens the link configured for that
 * bubble through an ACTION_VIEW intent.
 */
package at.talrerix.ts.eventtracking;

import android.content.Intent;
import android.net.Uri;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.wording.Wording;

public final class TutorialBubble25ButtonOneAction implements TutorialBubbleButtonAction
{
    public static final String TAG = "TutorialBubble25ButtonOneAction";

    @Override
    public void onButtonClicked(final TutorialInfoBubble tutorialInfoBubble)
    {
        try
        {
            final String url = Wording.getString("#start.tutorialbubble.TB0025.moreLink");
            final Intent webPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity run from a context that is not an Activity.
            webPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppManager.getInstance().getContext().startActivity(webPageIntent);
        }
        catch (Exception e)
        {
            // Any exception while resolving the URL or starting the activity is only logged, and
            // the bubble stays as it is.
            L.error(TAG, "onButtonClicked", "No label for URL? " + e);
        }
    }
}
