/*
 * Hosts the account-settings fragment and, on back navigation, checks whether the profile's
 * travel-manager flag differs from a remembered baseline. If it differs, the profile is first sent
 * through the user-data facade while a blocking loader shows. On success the profile is stored
 * locally, shared traveler data is reset and the screen closes on the main thread. On failure the
 * loader is hidden and a warning bubble offers to keep or revert the change. The fragment
 * reference is filled in onAttachFragment, and the baseline stays false until
 * setLastPersonProfileTravelManager is called.
 */
package at.talrerix.ts.accountSettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.HeaderActivity;
import at.talrerix.ts.SplashActivity;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.Observable;
import rx.functions.Action1;

public class AccountSettingsActivity extends HeaderActivity {
    /**
     * Baseline compared against the profile's travelManager on back; it is false until
     * setLastPersonProfileTravelManager sets it.
     */
    public boolean mLastPersonProfileTravelManager;
    /**
     * Refreshed on every fragment attach; the back handler, the bubble callback and
     * onRequestPermissionsResult dereference it without a null check, so they rely on a fragment
     * having been attached.
     */
    public AccountSettingsActivityFragment mAccountSettingsActivityFragment;

    public static void startActivity(final Activity activity) {
        activity.startActivity(new Intent(activity, AccountSettingsActivity.class));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // When the app-wide activity context is null while saved state is being restored, the
        // splash screen is started with NEW_TASK plus CLEAR_TASK, which clears the existing back
        // stack so the app starts again from its entry screen; super.onCreate still runs
        // afterwards.
        if(AppManager.getActivityContext() == null && savedInstanceState != null) {
            final Intent splashIntent = new Intent(this, SplashActivity.class);

            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(splashIntent);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(final Fragment fragment){
        super.onAttachFragment(fragment);

        // Looks the fragment up by container id instead of casting the parameter, so the field
        // holds whatever sits in the header container; the cast throws ClassCastException if that
        // is another fragment type.
        mAccountSettingsActivityFragment = (AccountSettingsActivityFragment) getSupportFragmentManager().findFragmentById(R.id.header_activity_fragment_container);
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the header back button, so a changed flag is saved
        // either way.
        onHeaderBackPressed(null);
    }

    @Override
    public void onHeaderBackPressed(final View view) {
        // Example: the baseline is false and the user switched the flag to true, so the profile
        // differs and the save starts, and the screen closes only once the call succeeds; with a
        // null profile or an unchanged flag, the normal back runs at once.
        final PersonProfile personProfile = mAccountSettingsActivityFragment.getPersonProfile();

        // compare set TM status with current base
        if(personProfile != null && personProfile.travelManager != mLastPersonProfileTravelManager) {
            // the activity is finished once the profile has been saved
            sendPersonProfileToApi(personProfile);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public String getHeaderTitle() {
        // Picks between two title strings depending on whether a user is logged in.
        return UserHelper.isUserLoggedIn() ? "#settings.accountSettings.title" : "#settings.general.title";
    }

    @Override
    public Fragment getFragment() {
        return AccountSettingsActivityFragment.newInstance();
    }

    /**
     * send the current PersonProfile to the Api
     */
    public final void sendPersonProfileToApi(final PersonProfile personProfile) {
        // Both the success path and the error action hide this loader again, so it never stays up
        // after the request ends.
        NavigationBus.getInstance().showBlockingLoading();

        // The value the facade emits is ignored; what gets stored locally is the profile that was
        // sent, not a server response.
        putPersonProfileObservable(personProfile).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // set PersonProfile
                PersonProfileStorageManager.setPersonProfile(personProfile);
                // Recomputes the default active passengers and emits a travelers-changed signal so
                // the changed flag is seen by code that reads the shared data.
                SharedDataBus.getInstance().getSharedData().setDefaultActivePassengers();
                SharedDataBus.getInstance().setTravelersChanged();

                // on androids main thread:
                RxUtils.onMainThread(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        finish();
                    }
                });
            }
        }, getTravelerManagerException());
    }

    /**
     * create Observable to put PersonProfile Data
     */
    public final Observable putPersonProfileObservable(final PersonProfile personProfile) {
        return FacadeRestClientProvider.getInstance().getUserDataFacade().putPersonProfileData(personProfile);
    }

    public final Action1<Throwable> getTravelerManagerException() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                NavigationBus.getInstance().hideBlockingLoading();
                showWarningBubble();
            }
        };
    }

    public void showWarningBubble() {
        // The soft keyboard is hidden before the popup warning bubble is shown anchored to the
        // drawer button.
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));

        InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                .attachedViewId(R.id.drawer_button)
                .show(true)
                .offCanvasBubble(false)
                .infoBubble(getActivateWarningInfoBubble())
                .build());
    }

    public final InfoBubble getActivateWarningInfoBubble() {
        // The bubble has two visible buttons; the click callback below gets an index, where 0 only
        // closes the bubble and 1 closes it, reverts the flag and navigates back.
        final InfoBubble infoBubble = (InfoBubble) new InfoBubble.Builder()
                .title("#settings.personal.errorInfoBubble.savingProfileData.title")
                .message("#settings.personal.errorInfoBubble.savingProfileData.content")
                .buttonOneText("#settings.personal.errorInfoBubble.tryAgainButton")
                .buttonTwoText("#settings.personal.errorInfoBubble.goAwayButton")
                .color(ContextCompat.getColor(this, R.color.font_general_warning))
                .icon("user_icon_white_22x22", R.color.font_general_warning)
                .bodyExpanded()
                .buttonOneVisible(true)
                .buttonTwoVisible(true)
                .offCanvasBubble()
                .build();

        // set the warning bubble onclick callback
        infoBubble.onClick = new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Any index other than 0 or 1 does nothing.
                switch (integer) {
                    case 0:
                        // close bubble
                        InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                                .attachedViewId(infoBubble.communicationId)
                                .show(false)
                                .offCanvasBubble(false)
                                .build());
                        break;
                    case 1:
                        // close bubble
                        InfoBubbleBus.getInstance().send(new InfoBubbleEvent.Builder()
                                .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                                .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                                .attachedViewId(infoBubble.communicationId)
                                .show(false)
                                .offCanvasBubble(false)
                                .build());
                        // set changed changedTravelManagerValue in PersonProfile
                        final PersonProfile personProfile = mAccountSettingsActivityFragment.getPersonProfile();
                        // A save is only tried when the flag differs from the baseline, so
                        // inverting it restores the baseline value; a later back press then finds
                        // no change and leaves without saving.
                        personProfile.setTravelManager( !personProfile.travelManager );

                        // go back to settings screen
                        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
                        break;
                }
            }
        };

        return infoBubble;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to the fragment after the default handling.
        mAccountSettingsActivityFragment.onPermissionResultFromActivity(requestCode,grantResults);
    }

    public void setLastPersonProfileTravelManager(final boolean lastPersonProfileTravelManager) {
        this.mLastPersonProfileTravelManager = lastPersonProfileTravelManager;
    }
}
