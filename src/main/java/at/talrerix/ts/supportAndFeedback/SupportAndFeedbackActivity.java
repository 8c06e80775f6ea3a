/*
 * Screen shell that gives the HeaderActivity base the support fragment, a wording key as header
 * title, and a visible back button.
 */
package at.talrerix.ts.supportAndFeedback;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.HeaderActivity;

public class SupportAndFeedbackActivity extends HeaderActivity {

    @Override
    public Fragment getFragment() {
        return SupportAndFeedbackActivityFragment.newInstance();
    }

    @Override
    public String getHeaderTitle() {
        return "#supportAndFeedback.support.title";
    }

    @Override
    public boolean showBackButton() {
        return true;
    }
}
