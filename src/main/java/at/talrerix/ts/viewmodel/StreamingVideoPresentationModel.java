/*
 * Shows a web view fragment in the activity's video container while the model is active, and
 * removes it on deactivation, matching the two steps by fragment tag. The back button event sends
 * the app home and then asks for the navigation drawer to toggle.
 */
package at.talrerix.ts.viewmodel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import at.talrerix.ts.MainActivity;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;

import com.veldatro.android.exoplayerwebview.WebViewFragment;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class StreamingVideoPresentationModel extends BaseCompositionModel {

    @Override
    public void onActivate(boolean resumed) {
        // The base activation runs before the fragment is added.
        super.onActivate(resumed);
        loadFragment();
    }

    public final void loadFragment() {
        // The portal address comes from the wlan.portal system property, falling back to the
        // built-in default when that property is unset.
        WebViewFragment webViewfragment = WebViewFragment.newInstance(System.getProperty("wlan.portal", "http://portal.example"), "/orftvthek");
        MainActivity activity = (MainActivity) AppManager.getActivityContext();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // This tag must match the one removeFragment looks up.
        fragmentTransaction.add(at.ivb.tickets.R.id.video_container, webViewfragment, "webViewFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        removeFragment();
    }

    public final void removeFragment() {
        MainActivity activity = (MainActivity) AppManager.getActivityContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("webViewFragment");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state. If no fragment carries the tag, an empty transaction is committed.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("unused")
    public void onBackButtonClicked() {
        // Navigation home is requested before the drawer toggle event is sent.
        NavigationBus.getInstance().navigateHome();
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
    }
}
