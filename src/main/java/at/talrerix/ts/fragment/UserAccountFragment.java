/*
 * Builds the account menu screen, whose rows depend on whether a user is logged in. Personal,
 * payment, newsletter and logout rows appear only for a logged-in user, and their icons are tinted
 * with the user's color. A language row toggles a container listing every language except the
 * current one. Clicks either start activities or post NavigationEvents on NavigationBus. Picking a
 * language saves it, on the server first when logged in, and then asks for an app restart. After
 * building the views, onCreateView acts once on a "DESTINATION" argument to jump straight to a
 * sub-screen.
 */
package at.talrerix.ts.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.accountSettings.AccountSettingsActivity;
import at.talrerix.ts.api.core.model.ApiSession;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.SimpleResponse;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.TsFragment;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.login.LogoutViewModel;
import at.talrerix.ts.model.PersonColorItemHelper;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.savedpaymentmethods.UserPaymentMethodsActivity;
import at.talrerix.ts.settings.newsletter.NewsletterActivity;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.LoginCredentialsRepository;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.FullNameTextView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.webservice.api.ApiSessionManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import de.evlabex.paymentsdk.helpers.ui.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserAccountFragment extends TsFragment {

    /**
     * Boxed so that null means "not yet checked". isUserViewsVisible fills it on first use and
     * nothing resets it, so row visibility follows the login state at that moment.
     * getUserColorLighter and getUserNameArray still query UserHelper live.
     */
    public Boolean mIsLoggedIn;
    /**
     * Open/closed state of the language container. It starts false to match the container being
     * set to GONE in onCreateView.
     */
    public boolean mUnselectedLangVisible = false;
    /**
     * Set in onCreateView before createUnselectedLanguagesTextViews adds children to it. The
     * language row's click listener also uses it.
     */
    public LinearLayout mLangContainer; 

    /**
     * Returns a bare instance with no arguments, so no DESTINATION jump happens for it.
     */
    @Override
    public Fragment newInstance() {
        return new UserAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root element are not applied
        // when inflating.
        View view = inflater.inflate(R.layout.fragment_user_account, null);

        // set title views if logged in
        view.findViewById(R.id.support_header_title_user).setVisibility(isUserViewsVisible() ? View.VISIBLE : View.GONE);
        // The greeting view is filled only when it is visible, that is, for a logged-in user.
        if (isUserViewsVisible()) {
            ((TsTextView) view.findViewById(R.id.support_header_title_user)).setText(getHeaderGreeting());
            ((TsTextView) view.findViewById(R.id.support_header_title_user)).setTextColor(getUserColorLighter());
        }
        ((FullNameTextView) view.findViewById(R.id.support_header_title)).setTextColor(getUserColorLighter());
        ((FullNameTextView) view.findViewById(R.id.support_header_title)).setNameList(getUserNameArray());

        // set listeners
        view.findViewById(R.id.general_button).setVisibility(isGeneralSettingsVisible() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.general_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettingsClicked();
            }
        });

        // set icons
        ((ImageView) view.findViewById(R.id.settings_icon)).setImageDrawable(getSettingsIcon());
        ((TsTextView) view.findViewById(R.id.general_item_title)).setText(getGeneralTitle());
        ((TsTextView) view.findViewById(R.id.general_item_description)).setText(getGeneralSubTitle());
        view.findViewById(R.id.general_button_separator).setVisibility(isGeneralSettingsVisible() ? View.VISIBLE : View.GONE);

        //Personal
        View personalButton = view.findViewById(R.id.personal_button);
        personalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPersonalClicked();
            }
        });
        personalButton.setVisibility(isUserViewsVisible() ? View.VISIBLE : View.GONE);
        ((ImageView) view.findViewById(R.id.personal_icon)).setImageDrawable(getPersonalIcon());
        ((TextView) view.findViewById(R.id.personal_item_description)).setText("#settings.personal.text");
        view.findViewById(R.id.personal_button_separator).setVisibility(isUserViewsVisible() ? View.VISIBLE : View.GONE);

        // payments
        view.findViewById(R.id.payment_types_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPaymentClicked();
            }
        });
        view.findViewById(R.id.payment_types_button).setVisibility(isUserViewsVisible() ? View.VISIBLE : View.GONE);
        ((ImageView) view.findViewById(R.id.payment_types_icon)).setImageDrawable(getPaymentIcon());
        view.findViewById(R.id.payment_types_button_separator).setVisibility(isUserViewsVisible() ? View.VISIBLE : View.GONE);
        
        // Newsletter
        initNewsletterItem(view);

        // set listeners
        ((TextView) view.findViewById(R.id.lang_item_title)).setText(getLanguageLabelString(SharedUserPrefsUtility.getLanguage()));
        // onLangClicked must flip the flag before the visibility is applied, or the container
        // would show the previous state.
        view.findViewById(R.id.lang_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLangClicked();
                //change language ui elements
                mLangContainer.setVisibility(isUnselectedLangVisible() ? View.VISIBLE : View.GONE);
            }
        });

        // set icons
        ((ImageView) view.findViewById(R.id.lang_icon)).setImageResource(getLanguageIcon());

        //set unselected languages
        ArrayList<String> languages = (ArrayList<String>) AppManager.getCurrentDomain().getLanguages();
        mLangContainer = (LinearLayout) view.findViewById(R.id.lang_item_select_container);
        mLangContainer.setVisibility(View.GONE);
        createUnselectedLanguagesTextViews(languages);

        // logout
        view.findViewById(R.id.logout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogoutClicked();
            }
        });
        view.findViewById(R.id.logout_button).setVisibility(isUserViewsVisible() ? View.VISIBLE : View.GONE);
        ((ImageView) view.findViewById(R.id.logout_icon)).setImageDrawable(getLogoutIcon());
        ((TsTextView) view.findViewById(R.id.logout_item_title)).setTextColor(getUserColor());

        // drawer burger button
        view.findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonClicked();
            }
        });

        // Runs after all rows are set up because it reuses the same click handlers. The activity
        // it may start opens on top of this screen.
        checkArgumentsAndRemove();

        return view;
    }

    /**
     * One-shot deep link: the DESTINATION string picks a handler, for example "paymentFavorites"
     * opens UserPaymentMethodsActivity. A null or unknown value navigates nowhere.
     */
    private void checkArgumentsAndRemove() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("DESTINATION")) {
            String dest = arguments.getString("DESTINATION");

            if (dest != null) {
                switch (dest) {
                    case "accountSettings":
                        onSettingsClicked();
                        break;
                    case "paymentFavorites":
                        onPaymentClicked();
                        break;
                    case "customerPermissions":
                        onNewsLetterClicked();
                        break;
                    case "personalDetails":
                        onPersonalClicked();
                        break;
                }
            }

            // The key is removed even when nothing matched, so a later onCreateView on this
            // instance does not navigate again.
            arguments.remove("DESTINATION");
        }
    }

    public final void onNewsLetterClicked() {
        startActivity(new Intent(getActivity(), NewsletterActivity.class));
        // Applies a slide transition to the activity just started. getActivity must be non-null,
        // so the fragment has to be attached.
        getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    public final void initNewsletterItem(View view) {
        boolean customerPermissionsEnabled = FeatureTogglesManager.isFeatureActive(FeatureKey.CUSTOMER_ACCOUNT_PERMISSIONS_ENABLED);
        // Both conditions are needed: the feature toggle on and a logged-in user. In every other
        // case the row and its separator are hidden and get no listener.
        if (customerPermissionsEnabled && isUserViewsVisible()) {
            Drawable icon = DrawableHelper.getDrawableByIdWithColor(R.drawable.ic_newslettericon, getUserColor());
            ((ImageView) view.findViewById(R.id.newsletter_icon)).setImageDrawable(icon);
            View newsletterButton = view.findViewById(R.id.newsletter_button);
            newsletterButton.setVisibility(View.VISIBLE);
            newsletterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNewsLetterClicked();
                }
            });
            View newsletterButtonSeparator = view.findViewById(R.id.newsletter_button_separator);
            newsletterButtonSeparator.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.newsletter_button).setVisibility(View.GONE);
            view.findViewById(R.id.newsletter_button_separator).setVisibility(View.GONE);
        }
    }

    /**
     * Used for creating the language select container after user clicks the language option in the offcanvas menu.
     */
    public final void createUnselectedLanguagesTextViews(ArrayList<String> languages) {
        // Keeps the list order and skips the current language. With [de, en, it] and "en" current,
        // rows for de and it are added in that order.
        for (final String language : languages) {
            if (!SharedUserPrefsUtility.getLanguage().equals(language)) {
                TsTextView languageTextView = createUnselectedLanguageTextView(language);
                languageTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes in the captured loop value, so each row applies its own language.
                        onLangSelectClicked(language);
                    }
                });
                mLangContainer.addView(languageTextView);
            }
        }
    }

    /**
     * Used for creating the unselected language TextViews that will be displayed in the container.
     */
    public final TsTextView createUnselectedLanguageTextView(String language) {
        // Each row is 48dp tall with 18dp text centered vertically and a grey font. Its text is
        // the label key from getLanguageLabelString.
        TsTextView languageTextView = new TsTextView(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) UIHelper.convertDpToPixels(48, getActivity()));
        languageTextView.setLayoutParams(layoutParams);
        languageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        languageTextView.setGravity(Gravity.CENTER_VERTICAL);
        languageTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_click_bg_transparent_darkfont));
        languageTextView.setText(getLanguageLabelString(language));
        languageTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.oebb_grey_1));
        return languageTextView;
    }

    public int getColor(int color) {
        // Thin wrapper that maps a color resource id to a color int through DeprecationUtil.
        return DeprecationUtil.getColor(color);
    }

    //menu listeners
    public void onBackButtonClicked() {
        // Leaves navigation to whoever listens for BACK on the bus; the fragment does not pop
        // itself.
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
    }

    //views
    public boolean isUserViewsVisible() {
        // Queries UserHelper only on the first call and returns the stored answer after that.
        if (mIsLoggedIn == null) {
            if (UserHelper.isUserLoggedIn()) {
                mIsLoggedIn = true;
            } else {
                mIsLoggedIn = false;
            }
        }
        return mIsLoggedIn;
    }

    public int getUserColor() {
        // Same value as getUserColorLighter. The logout title and the personal, payment and
        // newsletter icons use it.
        return getUserColorLighter();
    }

    public int getUserColorLighter() {
        // Checks login live, not through the stored flag. When logged out it falls back to the
        // no-person color.
        return UserHelper.isUserLoggedIn() ? PersonColorItemHelper.getLighter(PersonProfileStorageManager.getColorItem()) : getColor(R.color.offcanvas_no_person_loaded);
    }

    public String getHeaderGreeting() {
        // The day-time greeting text has "!" turned into ",", so a greeting ending in "!" ends in
        // "," instead. It is empty for logged-out users.
        if (isUserViewsVisible())
            return Wording.getString(DateUtils.getDayTimeGreeting()).replace("!", ",");
        return "";
    }

    /**
     * @return A list of names of the logged in user. The [0] index represents the first name and the [1] index represents the last name.
     * Null in case the user is not logged in or has neither a first nor a last name.
     */
    public List<String> getUserNameArray() {
        // Assumes the stored profile is present whenever UserHelper reports a login.
        if (UserHelper.isUserLoggedIn()) {
            PersonProfile profile = PersonProfileStorageManager.getPersonProfile();
            String firstName = profile.getFirstName();
            String lastName = profile.getLastName();

            // One non-empty name is enough, and the other entry may be null or empty. With only a
            // first name, the result is [first, null].
            if (isUserViewsVisible() && (!Utils.isNullOrEmpty(firstName) || !Utils.isNullOrEmpty(lastName))) {
                return Arrays.asList(firstName, lastName);
            }
        }
        return null;
    }

    //Settings
    public boolean isGeneralSettingsVisible() {
        // Always true here; public and non-final, so a subclass may narrow it.
        return true;
    }

    public String getGeneralTitle() {
        return Wording.getString(isUserViewsVisible() ? "settings.accountSettings.title" : "settings.general.title");
    }

    public String getGeneralSubTitle() {
        return Wording.getString(isUserViewsVisible() ? "settings.accountSettings.text" : "settings.general.text");
    }

    public Drawable getSettingsIcon() {
        Drawable settingsDrawable = null;
        String drawableName = "settings_icon_ticketshop_personen_3_18x18";
        // Logged-in users get their lighter color and everyone else the no-person color. This
        // matches getUserColorLighter while the stored flag agrees with the live login state.
        int color = isUserViewsVisible() ? getUserColorLighter() : getColor(R.color.offcanvas_no_person_loaded);
        settingsDrawable = DrawableHelper.getDrawableByStringWithColor(drawableName, color);

        return settingsDrawable;
    }

    public void onSettingsClicked() {
        AccountSettingsActivity.startActivity(getActivity());
    }

    //Personal
    public Drawable getPersonalIcon() {
        // Returns null when logged out; the personal row is hidden in that case.
        if (isUserViewsVisible()) {
            Drawable personalDrawable = null;
            String drawableName = "persona_icon_white_16x16";
            personalDrawable = DrawableHelper.getDrawableByStringWithColor(drawableName, getUserColor());
            return personalDrawable;
        } else {
            return null;
        }

    }

    public void onPersonalClicked() {
        NavigationBus.getInstance().send(new NavigationEvent(Composition.PERSONAL_SETTINGS));
    }

    //Payment
    public Drawable getPaymentIcon() {
        // Same pattern as getPersonalIcon: a user-colored drawable, or null when the row is
        // hidden.
        if (isUserViewsVisible()) {
            Drawable paymentDrawable;
            String drawableName = "marked_meanings_of_payment_icon_ticketshop_personen_1_20x16";
            paymentDrawable = DrawableHelper.getDrawableByStringWithColor(drawableName, getUserColor());
            return paymentDrawable;
        } else {
            return null;
        }
    }


    public void onPaymentClicked() {
        startActivity(new Intent(getActivity(), UserPaymentMethodsActivity.class));
    }

    //Lang
    public int getLanguageIcon() {
        int drawableId;
        String currentLang = SharedUserPrefsUtility.getLanguage();
        // "de" maps to the Austrian flag. Any code other than de, en or it falls back to the
        // English flag.
        if (currentLang.equals("de"))
            drawableId = R.drawable.ic_flag_at;
        else if (currentLang.equals("en"))
            drawableId = R.drawable.ic_flag_eng;
        else if (currentLang.equals("it"))
            drawableId = R.drawable.ic_flag_it;
        else
            drawableId = R.drawable.ic_flag_eng;
        return drawableId;
    }

    public void onLangClicked() {
        // Toggles only the flag; the caller applies the visibility.
        mUnselectedLangVisible = mUnselectedLangVisible ? false : true;
    }

    /**
     * Determines whether the container with the currently unselected languages should be visible or not.
     */
    public boolean isUnselectedLangVisible() {
        return mUnselectedLangVisible;
    }

    /**
     * Returns a "#"-prefixed key, not translated text. Codes other than de, en or it get the
     * English label key, as getLanguageIcon does.
     */
    public String getLanguageLabelString(String language) {
        String label;
        if (language.equals("de")) {
            label = "#offcanvas.language.at";
        } else if (language.equals("en")) {
            label = "#offcanvas.language.en";
        } else if (language.equals("it")) {
            label = "#offcanvas.language.it";
        } else
            label = "#offcanvas.language.en";

        return label;
    }

    /**
     * The blocking loader stays up on success because the app restarts anyway. It is hidden only
     * on failure.
     */
    public void onLangSelectClicked(final String selectedLanguage) {
        NavigationBus.getInstance().showBlockingLoading();
        // For a logged-in user the server is updated first, and local settings change only once it
        // confirms. On error the old language stays and the error is reported.
        if (UserHelper.isUserLoggedIn()) {
            // No scheduler is set here, so the callbacks run wherever the observable from
            // setLanguage emits.
            FacadeRestClientProvider.getInstance().getUserDataFacade().setLanguage(selectedLanguage).subscribe(new Action1<SimpleResponse>() {
                @Override
                public void call(SimpleResponse confirmationResponse) {
                    SharedUserPrefsUtility.setLanguage(selectedLanguage);
                    SharedUserPrefsUtility.setLanguageChangedByUser();
                    // The date formatter is invalidated along with the language change, before the
                    // restart event is sent.
                    OebbDateFormater.invalidate();
                    NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    NavigationBus.getInstance().hideBlockingLoading();
                    ErrorManager.resolveAndShowReport(throwable);
                }
            });
        } else {
            // Logged-out users have no server record, so only the local preference, the
            // user-changed flag and the formatter are updated.
            SharedUserPrefsUtility.setLanguage(selectedLanguage);
            SharedUserPrefsUtility.setLanguageChangedByUser();
            OebbDateFormater.invalidate();
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.RESTART_APP));
        }
    }

    //Logout
    public Drawable getLogoutIcon() {
        if (isUserViewsVisible()) {
            Drawable logoutDrawable;
            String drawableName = "unregister_icon_ticketshop_personen_1_lighter_16x18";
            logoutDrawable = DrawableHelper.getDrawableByStringWithColor(drawableName, getUserColorLighter());
            return logoutDrawable;
        } else {
            return null;
        }
    }

    public void onLogoutClicked() {
        // The blocking loader is shown but never hidden in this method. Neither logout path hides
        // it here.
        NavigationBus.getInstance().showBlockingLoading();

        // Stored credentials are removed first, before either logout call, and no matter how that
        // call turns out.
        removeCredentials();

        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
            // The toggle picks the path: with OPEN_ID_CALLS_ENABLED off, the session logout runs
            // on the io scheduler. Its result is ignored and errors go to the silent handler.
            ApiSessionManager.getInstance().logout()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<ApiSession>() {
                        @Override
                        public void call(ApiSession apiSession) {
                        }
                    }, RxUtils.silentErrorHandler);
        } else {
            // The OpenID path builds a LogoutViewModel and calls getLogoutLiveData(true). The
            // returned value is not observed here.
            LogoutViewModel logoutViewModel = new LogoutViewModel();
            logoutViewModel.getLogoutLiveData(true);
        }
    }

    public final void removeCredentials() {
        // Uses the application context; getActivity must be non-null, so the fragment has to be
        // attached.
        LoginCredentialsRepository.INSTANCE.removeCredentials(getActivity().getApplicationContext());
    }
}
