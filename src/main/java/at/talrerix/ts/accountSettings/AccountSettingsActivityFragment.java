/*
 * Builds the account settings page and runs its actions. onCreateView shows the user section only
 * when a user is logged in and a stored profile exists, and wires its buttons. Each action opens a
 * bubble through showBubble, which keeps one bubble at a time and tracks its model in mBubbleModel
 * for closeBubble. The location checkbox never holds its own state: it mirrors the permission on
 * resume, after a click and after the activity forwards a permission result. Account deletion goes
 * to the user data facade, and on success it clears the stored session and credentials before
 * sending a logout event.
 */
package at.talrerix.ts.accountSettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.requestparams.DeleteAccoutRequest;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.displayables.ConfirmInfoBubble;
import at.talrerix.ts.displayables.EmailChangeInfoBubble;
import at.talrerix.ts.displayables.PasswordChangeInfoBubble;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.viewmodel.infobubble.ConfirmPasswordBubblePresentationModel;
import at.talrerix.ts.viewmodel.infobubble.EmailChangeBubblePresentationModel;
import at.talrerix.ts.viewmodel.infobubble.PasswordChangeBubblePresentationModel;
import at.talrerix.ts.views.infobubble.BaseInfoBubbleView;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Settings of AccountSettingsActivity. For a logged-in user: "I travel alone" (the profile's
 * travel-manager flag, business card users only; the activity saves it on leaving), change of
 * password and e-mail and deletion of the account, each in a bubble on top of the page. For all:
 * the location permission.
 */
public class AccountSettingsActivityFragment extends Fragment implements PasswordChangeBubblePresentationModel.FragmentCommunicator,
        EmailChangeBubblePresentationModel.FragmentCommunicator {

    /**
     * Request code of the location permission request; onPermissionResultFromActivity reacts only
     * to results that carry it.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 31;

    /**
     * Loaded from storage in onCreateView only when a user is logged in; the travel-alone checkbox
     * writes to this same object.
     */
    public PersonProfile mPersonProfile;
    public ScrollView mScrollView;
    public ViewGroup mBubbleContainer;
    public CheckBox mLocationView;
    /**
     * Model of the bubble now shown, or null; closeBubble deactivates it before the views are
     * dropped.
     */
    public BaseViewModel mBubbleModel;

    /**
     * Whatever button index it is called with, it closes the bubble.
     */
    public final Action1<Integer> closeBubbleAction = new Action1<Integer>() {
        @Override
        public void call(Integer button) {
            closeBubble();
        }
    };

    public static AccountSettingsActivityFragment newInstance() {
        return new AccountSettingsActivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_settings, container, false);
        mScrollView = view.findViewById(R.id.account_settings_scroll);
        mBubbleContainer = view.findViewById(R.id.account_settings_bubble_container);

        // Both a logged-in user and a stored profile are needed; without either, the whole user
        // section is hidden and the profile stays null.
        boolean loggedIn = UserHelper.isUserLoggedIn() && PersonProfileStorageManager.hasPersonProfile();
        view.findViewById(R.id.account_settings_user).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (loggedIn) {
            mPersonProfile = PersonProfileStorageManager.getPersonProfile();
            ((AccountSettingsActivity) getActivity()).setLastPersonProfileTravelManager(mPersonProfile.travelManager);
            CheckBox travelAloneView = view.findViewById(R.id.account_settings_travel_alone);
            travelAloneView.setVisibility(mPersonProfile.isBusinessCardUser() ? View.VISIBLE : View.GONE);
            // The box shows the inverse of travelManager: travelManager false means checked, and
            // ticking the box sets travelManager to false.
            travelAloneView.setChecked(!mPersonProfile.travelManager);
            travelAloneView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mPersonProfile.setTravelManager(!isChecked);
                }
            });
            view.findViewById(R.id.account_settings_change_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPasswordChangeBubble();
                }
            });
            view.findViewById(R.id.account_settings_change_email).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmailChangeBubble();
                }
            });
            view.findViewById(R.id.account_settings_delete_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteAccountBubble();
                }
            });
        }

        mLocationView = view.findViewById(R.id.account_settings_location);
        mLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationClicked();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission may have changed in the system settings while the user was away, so the
        // box is set from the real state each time the page returns.
        mLocationView.setChecked(isLocationGranted());
    }

    @Override
    public void onDestroyView() {
        // Deactivates the bubble's model before the view tree goes away.
        closeBubble();
        super.onDestroyView();
    }

    /** The profile whose travel-manager flag the activity saves; null when nobody is logged in. */
    public PersonProfile getPersonProfile() {
        return mPersonProfile;
    }

    public final boolean isLocationGranted() {
        // Only the coarse location permission is checked and requested here.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** A missing permission is requested; a granted one can only be taken back in the app's system settings. */
    public final void onLocationClicked() {
        // The CheckBox has already toggled itself on the tap; this puts it back to the real
        // permission state, so the tap alone never changes it.
        mLocationView.setChecked(isLocationGranted());
        if (isLocationGranted()) {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null)));
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    /** Forwarded by the activity, which receives the result of the permission request. */
    public void onPermissionResultFromActivity(int requestCode, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST && mLocationView != null) {
            // An empty result array counts as denied, and the null check covers a result that
            // arrives before onCreateView has set the view.
            mLocationView.setChecked(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void scrollToTop() {
        // Called by showBubble after a bubble opens, and by the bubble models through
        // FragmentCommunicator.
        mScrollView.smoothScrollTo(0, 0);
    }

    public final void showBubble(BaseViewModel model) {
        // Closing first keeps at most one bubble in the container and deactivates the old model.
        closeBubble();
        mBubbleModel = model;
        mBubbleContainer.addView(new BaseInfoBubbleView.Builder(getActivity()).layout(R.layout.displayable_infobubble).presentationModel(model).build());
        scrollToTop();
    }

    public final void closeBubble() {
        // Works when no bubble is open and, through the null check, when the container was never
        // created.
        if (mBubbleModel != null) {
            mBubbleModel.deactivate();
            mBubbleModel = null;
        }
        if (mBubbleContainer != null) {
            mBubbleContainer.removeAllViews();
        }
    }

    public final int getUserColor() {
        // The same green the icon uses, taken for both the user colour and the bubble colour.
        return ContextCompat.getColor(getActivity(), R.color.ticketshop_green_3);
    }

    public final void showPasswordChangeBubble() {
        PasswordChangeInfoBubble bubble = new PasswordChangeInfoBubble.Builder()
                .title("#settings.accountSettings.changePassword.infobubble.title")
                .message("#settings.accountSettings.changePassword.infobubble.text")
                .buttonOneText("#settings.accountSettings.changePassword.infobubble.action.submit")
                .buttonTwoText("#settings.accountSettings.changePassword.infobubble.action.cancel")
                .buttonTwoVisible()
                .icon("user_icon_white_22x22", R.color.ticketshop_green_3)
                .userColor(getUserColor())
                .color(getUserColor())
                .bodyExpanded()
                .onClick(closeBubbleAction)
                .build();
        // The model gets this fragment as its FragmentCommunicator, through which it can call
        // scrollToTop.
        showBubble(new PasswordChangeBubblePresentationModel(bubble, this));
    }

    public final void showEmailChangeBubble() {
        // Only reachable when logged in, so mPersonProfile is set; the current address is passed
        // as oldEmail, or null when the profile has no contact.
        EmailChangeInfoBubble bubble = new EmailChangeInfoBubble.Builder()
                .title("#settings.accountSettings.changeEmail.infobubble.title")
                .message("#settings.accountSettings.changeEmail.infobubble.text")
                .buttonOneText("#settings.accountSettings.changeEmail.infobubble.action.submit")
                .buttonTwoText("#settings.accountSettings.changeEmail.infobubble.action.cancel")
                .buttonTwoVisible()
                .icon("user_icon_white_22x22", R.color.ticketshop_green_3)
                .userColor(getUserColor())
                .color(getUserColor())
                .bodyExpanded()
                .oldEmail(mPersonProfile.getContact() != null ? mPersonProfile.getContact().getEmail() : null)
                .onClick(closeBubbleAction)
                .build();
        showBubble(new EmailChangeBubblePresentationModel(bubble, this));
    }

    /** Asks for the password; button one (index 0 once the password is given) deletes the account. */
    public final void showDeleteAccountBubble() {
        // Built field by field, unlike the other two bubbles. It is final so onClick can read the
        // password typed into it at the moment the button is pressed.
        final ConfirmInfoBubble bubble = new ConfirmInfoBubble();
        bubble.title = "#settings.accountSettings.deleteAccount.infobubble.title";
        bubble.message = "#settings.accountSettings.deleteAccount.infobubble.text";
        bubble.buttonOneText = "#settings.accountSettings.deleteAccount.infobubble.action.delete";
        bubble.buttonTwoText = "#settings.accountSettings.deleteAccount.infobubble.action.cancel";
        bubble.color = ContextCompat.getColor(getActivity(), R.color.ticketshop_verspaetung_c4_5);
        bubble.setIcon("user_icon_white_22x22", bubble.color, false);
        bubble.onClick = new Action1<Integer>() {
            @Override
            public void call(Integer button) {
                // Index 0 is the delete button; every other index closes the bubble without a
                // call.
                if (button == 0) {
                    deleteAccount(bubble.password);
                } else {
                    closeBubble();
                }
            }
        };
        ConfirmPasswordBubblePresentationModel model = new ConfirmPasswordBubblePresentationModel();
        // onUpdateData fills the model from the bubble before it is shown.
        model.onUpdateData(bubble, null);
        showBubble(model);
    }

    /** On success the user's data is removed from the device and the app restarts logged out. */
    public final void deleteAccount(String password) {
        // The password typed in the bubble goes into the request, and results come back on the
        // main thread because both callbacks change views.
        FacadeRestClientProvider.getInstance().getUserDataFacade().deleteUserAccount(new DeleteAccoutRequest(true, password))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiSession>() {
                    @Override
                    public void call(ApiSession apiSession) {
                        // The order is the bubble first, then both the stored session and its
                        // in-memory copy, then the saved login, and only then the event that logs
                        // the user out.
                        closeBubble();
                        ApiSessionStorageManager.deleteSessionDataFromDevice();
                        ApiSessionStorageManager.cachedApiSession = null;
                        LoginCredentialsRepository.INSTANCE.removeCredentials(getActivity());
                        SessionManagerBus.send(new SessionEvent(SessionEvent.SessionEventType.OFFLINE_LOGOUT_AFTER_DELETE_ACCOUNT));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only this one server code, while the password bubble is still open,
                        // keeps the bubble; any other error, including one that does not come from
                        // the server, closes it and goes to ErrorManager for the report.
                        TsServerException ex = ErrorManager.getTsServerException(throwable);
                        if (ex != null && ex.getErrorResponse() != null && ex.getErrorResponse().getStatusCode() == 555
                                && ex.getErrorResponse().getApiInternalCode() == 16015 && mBubbleModel instanceof ConfirmPasswordBubblePresentationModel) {
                            // a wrong password is told in the bubble, as in the password and e-mail bubbles; the Delete tap collapsed
                            // the body: the field comes back, empty, for the right password
                            ConfirmPasswordBubblePresentationModel confirm = (ConfirmPasswordBubblePresentationModel) mBubbleModel;
                            confirm.setMessage("#settings.accountSettings.changeEmail.infobubble.error.wrongPasswordText");
                            confirm.setPassword("");
                            confirm.setBodyExpanded(true);
                            return;
                        }
                        closeBubble();
                        ErrorManager.resolveAndShowReport(throwable);
                    }
                });
    }
}
