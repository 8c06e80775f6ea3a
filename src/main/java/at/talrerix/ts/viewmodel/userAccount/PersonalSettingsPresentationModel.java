/*
 * Backs a personal-settings form through RoboBinding. Bound getters and setters read and write the
 * edited profile copy mProfile, while focus, error and warning flags drive colors and visibility
 * that the view re-reads when a property change is fired. On activation the model subscribes to
 * the blocking back-press and navigation buses and reloads the profile from the server, which
 * replaces mProfile and refreshes every binding. Leaving the page goes through
 * tryToFinishProfileEditing. It checks for cleared required address fields, validates the form,
 * and compares mProfile with the stored profile. It then saves, reloads remembered travelers and
 * forwards the pending navigation, or leaves directly when nothing changed. The country list comes
 * from the cache, the server or a parsed fallback, and the selected country switches the zip field
 * between free text and a four-digit number.
 */
package at.talrerix.ts.viewmodel.userAccount;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.internal.exception.TsServerException;
import at.talrerix.ts.api.core.model.Countries;
import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.displayables.InfoBubble;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.model.PersonColorItemHelper;
import at.talrerix.ts.rxbus.BlockingBackPressedBus;
import at.talrerix.ts.rxbus.InfoBubbleBus;
import at.talrerix.ts.rxbus.InfoBubbleEvent;
import at.talrerix.ts.rxbus.NavigationBlockingBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DomainColorHelper;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SexTypeSalutation;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.OnTimeChangedEvent;
import at.talrerix.ts.views.BirthdayView;
import at.talrerix.ts.webservice.api.CountriesStorageManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.presentationmodel.PresentationModelChangeSupport;
import org.robobinding.widget.adapterview.ItemClickEvent;
import org.robobinding.widget.view.FocusChangeEvent;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Most bound getters and setters dereference mProfile without a null check, so mProfile must
 * already be set, by the constructor's background load or by requestLoadDataFromServer, before the
 * view reads any property.
 */
@PresentationModel
public class PersonalSettingsPresentationModel extends BaseCompositionModel {

    public static final String TAG = PersonalSettingsPresentationModel.class.getSimpleName();
    /**
     * Both texts are parsed from wording once, when the class is loaded, and are never recomputed;
     * getNameInfo picks one of them depending on isNameChangeEnabled.
     */
    public static final Spanned nameDescription;
    public static final Spanned disabledNameDescription;

    /**
     * The whole list is replaced rather than mutated, by the constructor thread, by
     * loadCountriesList and by its async callback; spinner positions from onCountryChanged and
     * getSelectedCountryItem index directly into whichever list is current.
     */
    public List<Countries.Country> countryList = new ArrayList<>();

    static {
        nameDescription = HtmlUtils.fromHtml(Wording.getString("#settings.personal.nameAndBirthdate.nameDescription"));
        disabledNameDescription = HtmlUtils.fromHtml(Wording.getString("#settings.personal.nameAndBirthdate.disabledNameChangeDescription"));
    }

    /**
     * Both flags start false even when the loaded profile has an empty name; they change only
     * through setFirstName/setLastName and the focus-change handlers, and hasCorrectForm and the
     * color getters read them.
     */
    public boolean firstNameEmpty;
    public boolean lastNameEmpty;
    /**
     * One-shot focus requests: hasCorrectForm or validateBirthdayEntries set them, and the
     * matching getter returns true once and clears the flag, so the view applies focus a single
     * time per request.
     */
    public boolean firstNameFocus;
    public boolean lastNameFocus;
    public boolean applyBirthdayFocus;
    /**
     * birthdayMissingError is also one-shot and is consumed by getShowMissingBirthday, while
     * birthdayHasEntryError stays set until onBirthdaySet stores a date that is not in the future
     * or an EMPTY_DATE error replaces it.
     */
    public boolean birthdayMissingError;
    public boolean birthdayHasEntryError;

    /**
     * Both subscriptions are created in onActivate and ended when the page is left or the model is
     * deactivated, so the model stops intercepting back presses and blocking navigation events.
     */
    public Subscription mBackSubscription;
    public Subscription mOffcanvasSubscription;

    /**
     * Unlike the name focus flags, these are not cleared when read; validateAddressEntries sets at
     * most one of them to true and resets the others.
     */
    public boolean addressFocus;
    public boolean zipCodeFocus;
    public boolean cityFocus;

    /**
     * Drives the address separator, info text and hint colors; validateAddressEntries recomputes
     * it, while updateWarningsForDeletedFields can only set it to true.
     */
    public boolean isAddressError = false;

    /**
     * Guards the back-press listener: while true, BACK events on the blocking bus are ignored, so
     * a second press cannot start another save.
     */
    public boolean isLeavingPage = false;
    /**
     * Set only by an EMPTY_DATE input error and cleared by onBirthdaySet or an INVALID_ENTRY
     * error; hasCorrectForm uses it to decide whether a cleared birthday may be saved.
     */
    public boolean isEmptyDate;

    /**
     * Address fields that tryToFinishProfileEditing and validateAddressEntries report as required
     * because they are empty while the stored address had content.
     */
    public enum RequiredAddressFields {
        STREET, ZIP, CITY
    }


    /**
     * The edited profile that the bindings read and write; compare checks it against
     * PersonProfileStorageManager's stored profile to decide whether a save is needed.
     */
    public PersonProfile mProfile;

    /**
     * Used to notify the bound view about property changes that are not fired by the setters themselves.
     */
    public final PresentationModelChangeSupport changeSupport;
    /**
     * Receives the scroll requests from hasCorrectForm, validateBirthdayEntries,
     * validateAddressEntries and tryToFinishProfileEditing so the first invalid section comes into
     * view.
     */
    public final PersonalSettingsFragmentCommunicator communicator;

    /**
     * Defaults to free text with sentence capitalization and 10 characters; checkInputFiter
     * switches both values to a number of at most 4 digits for "AT" or a missing address.
     */
    public int zipInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    public int zipInputLength = 10;


    /**
     * Hold View visibility constants (GONE, VISIBLE, INVISIBLE) set by
     * updateWarningsForDeletedFields; their setters fire no change, so the caller fires the
     * property names afterwards.
     */
    public int zipWarningVisibility = View.GONE;
    public int cityWarningVisibility = View.GONE;
    public int streetWarningVisibility = View.GONE;

    /*
     * Just a Interface so that the fragment has bindings with the PresentationModel.
     * It helps with the {@link ScrollView} scrolling to the corresponding fields.
     */
    public interface PersonalSettingsFragmentCommunicator {
        void scrollToName();

        void scrollToDate();

        void scrollToAddress();
    }

    /**
     * mProfile and countryList are loaded on a background thread through RxUtils.onNewThread, so
     * both are assigned some time after the constructor returns; onActivate later replaces them
     * with server data.
     */
    public PersonalSettingsPresentationModel(PersonalSettingsFragmentCommunicator communicator) {
        this.changeSupport = getPresentationModelChangeSupport();
        this.communicator = communicator;

        //getting the profile and all countries
        RxUtils.onNewThread(new Action1<Integer>() {
            @Override
            public void call(Integer i) {
                // Starts from the locally stored profile so bindings have data before the server
                // response of requestLoadDataFromServer arrives.
                mProfile = PersonProfileStorageManager.getPersonProfile();

                // Prefers the cached countries; only when no cache exists does it fall back to
                // CountriesListParser.parseCountries().
                Countries countries = CountriesStorageManager.getCountries();
                if (countries == null) {
                    Countries localCountries = CountriesListParser.parseCountries();
                    //check if countries list exist in cache var
                    if (countryList != null) {
                        //if yes -> copy local obj
                        countryList = localCountries.getCountryList();
                    } else {
                        //if no -> use an empty list
                        countryList = new ArrayList<Countries.Country>();
                        L.error(TAG, "no countries found");
                    }
                } else {
                    //if yes -> copy local obj
                    countryList = countries.getCountryList();
                }
            }
        });
    }

    /*
     Compares two strings, treating null and empty strings as equal.
     */
    public static boolean areStringsEqual(String s1, String s2) {

        // If both are empty, they are equal
        if (Utils.isNullOrEmpty(s1) && Utils.isNullOrEmpty(s2)) {
            return true;
        }

        // If the first is NULL and the second is filled, we have different values
        if (Utils.isNullOrEmpty(s1) && !Utils.isNullOrEmpty(s2)) {
            return false;
        }

        // If the second is NULL and the first is filled, we have different values
        if (Utils.isNullOrEmpty(s2) && !Utils.isNullOrEmpty(s1)) {
            return false;
        }

        // Reached only when both strings are non-empty, so s1 is known to be non-null here.
        return s1.equals(s2);
    }

    /**
     * Compares if two {@link PersonProfile} differ in values or not
     *
     * @param p1 PersonProfile 1
     * @param p2 PersonProfile 2
     * @return True if everything equals, otherwise false
     */
    public static boolean compare(PersonProfile p1, PersonProfile p2) {
        if (!areStringsEqual(p1.getFirstName(), p2.getFirstName())) {
            return false;
        }
        if (!areStringsEqual(p1.getLastName(), p2.getLastName())) {
            return false;
        }
        if (!areStringsEqual(p1.getTitle(), p2.getTitle())) {
            return false;
        }
        if (!areStringsEqual(p1.getTitleSuffix(), p2.getTitleSuffix())) {
            return false;
        }

        PersonProfile.Contact c1 = p1.getContact();
        PersonProfile.Contact c2 = p2.getContact();

        // A missing contact on one side and a present one on the other always counts as a change,
        // even if the present contact holds only empty values.
        if ((c1 == null && c2 != null) ||
                (c1 != null && c2 == null)) {
            return false;
        }

        // After the check above, c1 being non-null means c2 is non-null too, so c2 can be
        // dereferenced.
        if (c1 != null) {
            if (!areStringsEqual(c1.getEmail(), c2.getEmail())) {
                return false;
            }
            if (!areStringsEqual(c1.getPhoneNumber(), c2.getPhoneNumber())) {
                return false;
            }
        }

        if (p1.isNewsletter() != p2.isNewsletter()) {
            return false;
        }

        // getSex() of p1 must not be null, because equals is called on it directly.
        if (!p1.getSex().equals(p2.getSex())) {
            return false;
        }

        if (!areStringsEqual(p1.getBirthDate(), p2.getBirthDate())) {
            return false;
        }

        if (!areStringsEqual(p1.getCustomerNumber(), p2.getCustomerNumber())) {
            return false;
        }

        if (!areStringsEqual(p1.getColorId(), p2.getColorId())) {
            return false;
        }

        // Both arguments are modified: a missing address is replaced by an empty ProfileAddress,
        // so after one call neither profile has a null address, and a null address compares equal
        // to an address whose fields are all empty.
        if (p1.getAddress() == null) {
            p1.setAddress(new PersonProfile.ProfileAddress());
        }

        if (p2.getAddress() == null) {
            p2.setAddress(new PersonProfile.ProfileAddress());
        }


        if (!areStringsEqual(p1.getAddress().getCity(), p2.getAddress().getCity())) {
            return false;
        }

        // The country code counts as a change here, although validateAddressEntries and
        // requiredAddressFields ignore it when deciding whether the address is empty.
        if (!areStringsEqual(p1.getAddress().getCountryIsoCode(), p2.getAddress().getCountryIsoCode())) {
            return false;
        }
        if (!areStringsEqual(p1.getAddress().getNumber(), p2.getAddress().getNumber())) {
            return false;
        }
        if (!areStringsEqual(p1.getAddress().getStreet(), p2.getAddress().getStreet())) {
            return false;
        }
        if (!areStringsEqual(p1.getAddress().getZipCode(), p2.getAddress().getZipCode())) {
            return false;
        }

        return true;
    }

    /**
     * Each activation creates fresh bus subscriptions and reloads the profile, so changes made
     * elsewhere since the last visit are shown.
     */
    @Override
    public void onActivate(boolean firstTime) {
        super.onActivate(firstTime);

        initBackPressedListener();
        initOffcanvasBlockingBus();

        requestLoadDataFromServer();
    }

    /**
     * The blocking loading indicator shown here is hidden on both success and failure of the
     * profile request; the country load runs independently and does not affect it.
     */
    public final void requestLoadDataFromServer() {

        NavigationBus.getInstance().showBlockingLoading();

        //check at first if countries list exist
        loadCountriesList();

        // observeOn(mainThread) makes the success and error callbacks run on the Android main
        // thread, where the bindings can be refreshed.
        FacadeRestClientProvider.getInstance().getUserDataFacade().getPersonProfileData()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PersonProfile>() {
            @Override
            public void call(PersonProfile personProfile) {
                // The server profile becomes the stored baseline that compare and
                // requiredAddressFields later check mProfile against.
                PersonProfileStorageManager.setPersonProfile(personProfile);

                NavigationBus.getInstance().hideBlockingLoading();

                mProfile = personProfile;

                // refreshPresentationModel makes the view re-read every bound property, since
                // replacing mProfile fires no individual change.
                getPresentationModelChangeSupport().refreshPresentationModel();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure mProfile keeps its earlier value from local storage and the error is
                // only handed to the silent handler.
                NavigationBus.getInstance().hideBlockingLoading();
                RxUtils.silentErrorHandler.call(throwable);
            }
        });
    }

    /**
     * A cache hit assigns countryList synchronously; otherwise the list is requested from the
     * server and, on success, both cached and assigned, while on failure the current list is kept
     * and only an error is logged.
     */
    public final void loadCountriesList() {
        Countries countries = CountriesStorageManager.getCountries();
        if (countries != null) {
            //if yes -> copy local obj
            countryList = countries.getCountryList();
        } else {
            // No observeOn is applied, so the callbacks run on whichever thread loadCountries()
            // emits on.
            FacadeRestClientProvider.getInstance().getDomainFacade().loadCountries()
                    .subscribe(new Action1<Countries>() {
                        @Override
                        public void call(Countries countries) {
                            // A null response leaves both the cache and the current list
                            // untouched.
                            if (countries != null) {
                                //add value to cache
                                CountriesStorageManager.setCountries(countries);
                                countryList = countries.getCountryList();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.error(TAG, "Loading country list failed. Use the list from the assets file.");
                        }
                    });
        }
    }

    /**
     * Every event from the blocking navigation bus is routed through tryToFinishProfileEditing,
     * which forwards the same event once the profile is saved or found unchanged, so navigation
     * away from the page waits for validation.
     */
    public final void initOffcanvasBlockingBus() {
        mOffcanvasSubscription = NavigationBlockingBus.getInstance().subscribe(new Action1<NavigationEvent>() {
            @Override
            public void call(NavigationEvent navigationEvent) {
                L.debug(TAG, "OFF CaNVAS BLOCKING BUS " + navigationEvent.getComposition().toString());
                tryToFinishProfileEditing(navigationEvent);
            }
        });
    }

    /**
     * Only BACK events are acted on, on the main thread; the drawer is closed first and then the
     * same leave flow as the back button runs.
     */
    public final void initBackPressedListener() {
        mBackSubscription = BlockingBackPressedBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NavigationEvent>() {
                    @Override
                    public void call(NavigationEvent event) {
                        L.debug(TAG, "BACK PRESS EVENT CAPTURED");
                        // Events arriving while isLeavingPage is true are dropped, so a save
                        // already in progress cannot be started twice.
                        if (!isLeavingPage && event.getEventType() == NavigationEvent.NavigationEventType.BACK) {
                            L.debug(TAG, "BACK PRESS EVENT CAPTURED AND EXECUTED");
                            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.CLOSE_DRAWER));
                            onBackButtonClicked();
                        }
                    }
                }, RxUtils.stdErrorHandler);
    }

    /**
     * Passing null makes the leave flow send a plain BACK event at the end instead of forwarding a
     * navigation event.
     */
    public void onBackButtonClicked() {
        tryToFinishProfileEditing(null);
    }

    /**
     * Decides the outcome in a fixed order. Cleared required address fields stop the flow first
     * and only show warnings. Otherwise the form is validated and compared. Valid and changed
     * means save, then reload travelers and navigate. Valid and unchanged means navigate at once.
     * Invalid means stay, with hasCorrectForm's highlights shown. For example, a changed last name
     * with every field valid takes the save path.
     */
    public void tryToFinishProfileEditing(final NavigationEvent finalNavigationEvent) {
        PersonProfile originalProfile = PersonProfileStorageManager.getPersonProfile();
        // The stored profile must not be null here, since requiredAddressFields, when its toggle
        // is on, and compare both dereference it.
        List<RequiredAddressFields> requiredAddressFieldsList = requiredAddressFields(originalProfile, mProfile);

        // Returning here leaves isLeavingPage unchanged, does not save and does not run
        // hasCorrectForm.
        if (requiredAddressFieldsList.size() > 0) {
            updateWarningsForDeletedFields(requiredAddressFieldsList);
            communicator.scrollToAddress();
            return;
        }

        // Dismiss keyboard
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));

        // Set before the asynchronous save so that further BACK events on the blocking bus are
        // ignored while the request runs. It is reset when the form is invalid or the save
        // fails.
        isLeavingPage = true;

        // compare runs before hasCorrectForm and replaces a null address on mProfile with an empty
        // one. validateAddressEntries then sees an empty address: with country "AT" it sets the
        // address back to null, and with a null country it leaves the empty address in place.
        boolean shouldSave = !compare(mProfile, PersonProfileStorageManager.getPersonProfile());
        L.debug(TAG, "TRY TO FINISH EDITING AND EXIT");

        // hasCorrectForm is called on every attempt, even when nothing changed, because it also
        // scrolls to and highlights the first invalid field.
        final boolean allFormFieldsCorrect = hasCorrectForm();
        final boolean changesAvailable = shouldSave;

        if (allFormFieldsCorrect && changesAvailable) {
            NavigationBus.getInstance().showBlockingLoading();
            // A profile without color gets the domain's fallback color before it is sent, and the
            // menu header is told to redraw its color picture.
            if (Utils.isNullOrEmpty(mProfile.getColorId())) {
                mProfile.setColorId(DomainColorHelper.getFallbackColorItem().getColorId());
                // Refresh the menu header color picture
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_HEADER));
            }

            // Success chains into resetRemeberedTravelers, which ends in onReturnToSettings; that
            // call hides the loading indicator shown above and performs the navigation.
            FacadeRestClientProvider.getInstance().getUserDataFacade()
                    .putPersonProfileData(mProfile)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            L.debug(TAG, "EVENT RECEIVED");
                            PersonProfileStorageManager.silentlyRefreshFromApi(mProfile);

                            //clean up rememberd passenger manager
                            resetRemeberedTravelers(finalNavigationEvent);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Resetting the flag lets the next back press start another attempt
                            // after the warning bubble offers a retry.
                            isLeavingPage = false;
                            NavigationBus.getInstance().hideBlockingLoading();
                            showWarningBubble();
                        }
                    });
        } else {
            // Both the invalid case and the unchanged case reset the flag, but only the
            // unchanged-and-valid case leaves the page; changed-but-invalid stays on the page.
            isLeavingPage = false;
            if (!shouldSave && allFormFieldsCorrect) {
                //if field has not been changed and are correctly than leave page
                mBackSubscription.unsubscribe();
                mOffcanvasSubscription.unsubscribe();
                // Dismiss keyboard
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));

                L.debug(TAG, "NOTHING CHANGED");

                if (finalNavigationEvent != null) {
                    NavigationBus.getInstance().send(finalNavigationEvent);
                } else {
                    NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
                }
            }
        }

    }

    /**
     * The zip warning becomes VISIBLE for ZIP, INVISIBLE when only CITY is listed, and GONE
     * otherwise; INVISIBLE keeps the warning's layout space, unlike GONE. Example: [CITY] gives
     * zip INVISIBLE, city VISIBLE and street GONE, and turns on the address error colors.
     */
    public final void updateWarningsForDeletedFields(List<RequiredAddressFields> requiredAddressFieldsList) {
        boolean showAddressWarning = false;

        if (requiredAddressFieldsList.contains(RequiredAddressFields.ZIP)) {
            setZipWarningVisibility(View.VISIBLE);
            showAddressWarning = true;
        } else if (requiredAddressFieldsList.contains(RequiredAddressFields.CITY)) {
            setZipWarningVisibility(View.INVISIBLE);
        } else {
            setZipWarningVisibility(View.GONE);
        }

        if (requiredAddressFieldsList.contains(RequiredAddressFields.CITY)) {
            setCityWarningVisibility(View.VISIBLE);
            showAddressWarning = true;
        } else {
            setCityWarningVisibility(View.GONE);
        }

        if (requiredAddressFieldsList.contains(RequiredAddressFields.STREET)) {
            setStreetWarningVisibility(View.VISIBLE);
            showAddressWarning = true;
        } else {
            setStreetWarningVisibility(View.GONE);
        }

        // The visibility setters fire nothing themselves, so all three properties are fired here
        // so the view picks up the new values.
        changeSupport.firePropertyChange("zipWarningVisibility");
        changeSupport.firePropertyChange("cityWarningVisibility");
        changeSupport.firePropertyChange("streetWarningVisibility");

        // update the address color
        if (!isAddressError && showAddressWarning) {
            isAddressError = true;
            changeSupport.firePropertyChange("addressSeparatorColor");
            changeSupport.firePropertyChange("addressInfoTextColor");
        }
    }

    /**
     * Lists the address fields that were filled in the stored profile and are now empty in the
     * edited one. It returns an empty list when the DATA_QUALITY_SELF_SERVICE toggle is off. A
     * missing address counts as an address with all fields empty.
     */
    public final List<RequiredAddressFields> requiredAddressFields(PersonProfile originalProfile, PersonProfile updatedProfile) {
        // Each of the three fields is listed exactly when the stored address has any of street,
        // zip or city filled and the field is empty in the edited profile. Example: stored street
        // "Main 1" with empty zip and city, edited the same, gives [ZIP, CITY].
        List<RequiredAddressFields> list = new ArrayList<RequiredAddressFields>();

        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)) {
            //in case, feature is deactiv, don't do anything
            return list;
        }

        // A stored profile without address never requires anything, whatever the edited profile
        // holds.
        if (originalProfile.getAddress() == null) {
            return list;
        }

        // True when the stored address has at least one of street, zip or city filled; the country
        // code is not considered.
        boolean addressChanged = false;

        if (Utils.isNullOrEmpty(originalProfile.getAddress().getStreet()) &&
                Utils.isNullOrEmpty(originalProfile.getAddress().getZipCode()) &&
                Utils.isNullOrEmpty(originalProfile.getAddress().getCity())) {
            addressChanged = false;
        } else {
            addressChanged = true;
        }

        // An edited profile with no address at all lists all three fields if the stored address
        // had content.
        if (updatedProfile.getAddress() == null) {
            if (addressChanged) {
                list.addAll(Arrays.asList(RequiredAddressFields.STREET, RequiredAddressFields.ZIP, RequiredAddressFields.CITY));
            }
            return list;
        }

        if (!Utils.isNullOrEmpty(originalProfile.getAddress().getStreet())) {
            // The stored value is non-empty here, so calling equals on it cannot fail even if the
            // edited value is null.
            if (!originalProfile.getAddress().getStreet().equals(updatedProfile.getAddress().getStreet())) {
                if (Utils.isNullOrEmpty(updatedProfile.getAddress().getStreet())) {
                    list.add(RequiredAddressFields.STREET);
                }
            }
        } else {
            if (addressChanged && Utils.isNullOrEmpty(updatedProfile.getAddress().getStreet())) {
                list.add(RequiredAddressFields.STREET);
            }
        }

        if (!Utils.isNullOrEmpty(originalProfile.getAddress().getZipCode())) {
            if (!originalProfile.getAddress().getZipCode().equals(updatedProfile.getAddress().getZipCode())) {
                if (Utils.isNullOrEmpty(updatedProfile.getAddress().getZipCode())) {
                    list.add(RequiredAddressFields.ZIP);
                }
            }
        } else {
            if (addressChanged && Utils.isNullOrEmpty(updatedProfile.getAddress().getZipCode())) {
                list.add(RequiredAddressFields.ZIP);
            }
        }

        if (!Utils.isNullOrEmpty(originalProfile.getAddress().getCity())) {
            if (!originalProfile.getAddress().getCity().equals(updatedProfile.getAddress().getCity())) {
                if (Utils.isNullOrEmpty(updatedProfile.getAddress().getCity())) {
                    list.add(RequiredAddressFields.CITY);
                }
            }
        } else {
            if (addressChanged && Utils.isNullOrEmpty(updatedProfile.getAddress().getCity())) {
                list.add(RequiredAddressFields.CITY);
            }
        }

        return list;
    }



    /**
     * The remembered-passenger manager is cleared first and then refilled from the server. Both
     * the success and the error path end in onReturnToSettings, so a failed traveler reload never
     * blocks the navigation that follows a saved profile.
     */
    public final void resetRemeberedTravelers(final NavigationEvent event){
        App.getContext().getRememberedPassengerManager().reset();
        // No observeOn is applied, so these callbacks run on whichever thread getPassengers()
        // emits on.
        FacadeRestClientProvider.getInstance().getUserDataFacade().getPassengers()
                .subscribe(new Action1<RememberedTravelersParameter>() {
                    @Override
                    public void call(RememberedTravelersParameter response) {
                        App.getContext().getRememberedPassengerManager().setRememberedPassenger(response.getPassengers());
                        onReturnToSettings(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.error(TAG, "resetRemeberedTravelers", "failed");
                        if (throwable instanceof RetrofitError) {
                            // Wrapping the RetrofitError exposes the HTTP status; a 404 means no
                            // remembered travelers exist and is only logged, while any other
                            // failure is reported to the user.
                            TsServerException e = new TsServerException((RetrofitError) throwable);
                            if (e.getErrorResponse().getStatusCode() != 404) {
                                ErrorManager.resolveAndShowReport(throwable);
                            }else{
                                L.warn(TAG, "resetRemeberedTravelers", "No remembered travellers found");

                            }
                        }else{
                            ErrorManager.resolveAndShowReport(throwable);

                        }

                        onReturnToSettings(event);
                    }
                });
    }

    /**
     * Ends the save flow: it hides the loading indicator shown by tryToFinishProfileEditing, stops
     * intercepting bus events, asks the menu to redraw header and items from the saved profile,
     * and forwards the pending navigation or a plain BACK.
     */
    public final void onReturnToSettings(NavigationEvent event){
        NavigationBus.getInstance().hideBlockingLoading();
        mBackSubscription.unsubscribe();
        mOffcanvasSubscription.unsubscribe();
        L.debug(TAG, "RETURN TO SETTINGS");
        // Refresh the menu header color picture
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_HEADER));
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_ITEMS));

        if (event != null) {
            NavigationBus.getInstance().send(event);
        } else {
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
        }

    }

    /**
     * Checks first name, last name, birthday and address in that order and returns true only if
     * all pass. Name and birthday failures scroll only to the first failing section, while
     * validateAddressEntries scrolls on its own when the address has an error.
     */
    public final boolean hasCorrectForm() {
        boolean shouldGoBack = true;

        // The flag reflects only edits and focus changes, so a first name that was empty on load
        // and never touched passes this check.
        if (firstNameEmpty) {
            shouldGoBack = false;
            this.communicator.scrollToName();
            firstNameFocus = true;
            changeSupport.firePropertyChange("firstNameSeparatorColor");
        } else {
            shouldGoBack = true;
        }

        if (lastNameEmpty) {
            // scrollToName is requested only once, even when both names are empty.
            if (shouldGoBack) {
                this.communicator.scrollToName();
            }
            shouldGoBack = false;
            lastNameFocus = true;
            changeSupport.firePropertyChange("lastNameSeparatorColor");
        }

        // The current result is passed in so the date section scrolls only when both names passed.
        shouldGoBack = validateBirthdayEntries(shouldGoBack);

        // A cleared birthday blocks leaving only when the stored profile has a birth date and that
        // age is at most the domain's max youngster age; for example, with a limit of 25, a stored
        // age of 20 blocks and 30 does not. The stored date is used because EMPTY_DATE already set
        // mProfile's date to null.
        if (isEmptyDate) {
            DateTime date = PersonProfileStorageManager.getBirthDate(PersonProfileStorageManager.getPersonProfile());

            if (date != null && DateUtils.getAge(date) <= DomainDataManager.getInstance().getModel().getDomain().getMaxYoungsterAge()) {
                shouldGoBack = false;
                this.applyBirthdayFocus = true;
                this.birthdayMissingError = true;
                changeSupport.firePropertyChange("showMissingBirthday");
            }
        }

        // validateAddressEntries is placed before && so it always runs, for its recoloring,
        // warnings and scrolling, even when an earlier check already failed.
        shouldGoBack = validateAddressEntries(true) && shouldGoBack;


        return shouldGoBack;
    }

    /**
     * Either birthday error blocks leaving; birthdayMissingError is set even for an entry error so
     * getShowMissingBirthday shows the message once, and the date is scrolled to only when nothing
     * earlier failed.
     */
    public final boolean validateBirthdayEntries(boolean shouldGoBack) {
        if (birthdayHasEntryError || birthdayMissingError) {
            if (shouldGoBack) {
                this.communicator.scrollToDate();
            }

            shouldGoBack = false;

            this.applyBirthdayFocus = true;
            this.birthdayMissingError = true;
            changeSupport.firePropertyChange("showMissingBirthday");
        }

        return shouldGoBack;
    }

    /**
     * A null address counts as empty, and the country code is ignored, so an address holding only
     * a country is empty.
     */
    public final boolean isAddressEmpty() {
        if (mProfile.getAddress() == null) {
            return true;
        }
        if (!Utils.isNullOrEmpty(mProfile.getAddress().getStreet())) {
            return false;
        }
        if (!Utils.isNullOrEmpty(mProfile.getAddress().getZipCode())) {
            return false;
        }
        if (!Utils.isNullOrEmpty(mProfile.getAddress().getCity())) {
            return false;
        }

        return true;
    }

    /**
     * Returns false when the address is partly filled but is missing the street, zip or city. It
     * also returns false when it is fully empty with a country other than "AT". An empty address
     * whose country is "AT" is set to null, so it is saved as no address. The scrollToAddress
     * parameter is false during the focus-change checks, so they recolor the fields without moving
     * focus or scrolling. The stored profile must not be null, because requiredAddressFields()
     * dereferences it.
     */
    public final boolean validateAddressEntries(boolean scrollToAddress) {
        boolean shouldGoBack = true;

        // A null address skips every check and passes; only the cleared-field warnings below are
        // still updated.
        if (mProfile.getAddress() != null) {

            if (!isAddressEmpty()) {
                // Reset before the three checks so the flag reflects only the current field
                // values.
                isAddressError = false;

                // Each missing field overwrites the focus flags set by earlier checks, so focus
                // lands on the last missing field in the order street, zip, city; for example,
                // empty zip and city focus the city field.
                if (Utils.isNullOrEmpty(mProfile.getAddress().getStreet())) {
                    shouldGoBack = false;
                    isAddressError = true;

                    addressFocus = scrollToAddress;
                    zipCodeFocus = false;
                    cityFocus = false;
                }
                if (Utils.isNullOrEmpty(mProfile.getAddress().getZipCode())) {
                    shouldGoBack = false;
                    isAddressError = true;

                    addressFocus = false;
                    zipCodeFocus = scrollToAddress;
                    cityFocus = false;
                }
                if (Utils.isNullOrEmpty(mProfile.getAddress().getCity())) {
                    shouldGoBack = false;
                    isAddressError = true;

                    addressFocus = false;
                    zipCodeFocus = false;
                    cityFocus = scrollToAddress;
                }

                if (!isAddressError) {
                    addressFocus = false;
                    zipCodeFocus = false;
                    cityFocus = false;
                } else if (scrollToAddress) {
                    this.communicator.scrollToAddress();
                }

                changeSupport.firePropertyChange("addressSeparatorColor");
                changeSupport.firePropertyChange("addressInfoTextColor");

                if (scrollToAddress) {
                    changeSupport.firePropertyChange("zipCodeFocus");
                    changeSupport.firePropertyChange("cityFocus");
                }

            } else {


                // A null country leaves both the flags and the address untouched, so an empty
                // address with no country passes.
                String countryIsoCode = mProfile.getAddress().getCountryIsoCode();

                if (countryIsoCode != null && !countryIsoCode.equals("AT")) {
                    shouldGoBack = false;
                    isAddressError = true;

                    addressFocus = scrollToAddress;
                    zipCodeFocus = false;
                    cityFocus = false;

                    if (scrollToAddress) {
                        changeSupport.firePropertyChange("zipCodeFocus");
                        changeSupport.firePropertyChange("cityFocus");
                    }
                } else if (countryIsoCode != null && countryIsoCode.equals("AT")) {
                    isAddressError = false;
                    addressFocus = false;
                    zipCodeFocus = false;
                    cityFocus = false;
                    // An empty address with country "AT" becomes null, so the profile is sent
                    // without an address.
                    mProfile.setAddress(null);
                }
                changeSupport.firePropertyChange("addressSeparatorColor");
                changeSupport.firePropertyChange("addressInfoTextColor");
            }


        }

        // Update the warnings for required address fields that were cleared
        List<RequiredAddressFields> list = requiredAddressFields(PersonProfileStorageManager.getPersonProfile(), mProfile);
        updateWarningsForDeletedFields(list);

        return shouldGoBack;
    }

    /**
     * Ends the bus subscriptions when the model is deactivated, so a page that is no longer shown
     * stops intercepting back presses and navigation events.
     */
    @Override
    public void onDeactivate() {
        super.onDeactivate();
        if (mBackSubscription != null) {
            mBackSubscription.unsubscribe();
            mBackSubscription = null;
        }
        if (mOffcanvasSubscription != null) {
            mOffcanvasSubscription.unsubscribe();
            mBackSubscription = null;
        }
    }

    public int getUserColor() {
        return PersonProfileStorageManager.getColorItem().getDefaultColorInt();
    }

    public int getUserColorLighter() {
        return PersonColorItemHelper.getLighter(PersonProfileStorageManager.getColorItem());
    }

    /**
     * Produces a bold "me" wording, a comma and the display name of mProfile, parsed as HTML.
     */
    public Spanned getUserName() {
        String userName = PersonProfileStorageManager.getDisplayName(mProfile);
        return HtmlUtils.fromHtml(Utils.formatString("<b>%s</b>, %s", Wording.getString("#travelers.type.me"), userName));
    }

    /**
     * Each call fetches the domain's color list and marks as selected every item whose default
     * color int equals getUserColor(), clearing the mark on all others.
     */
    public List<PersonColorItem> getColorItems() {
        List<PersonColorItem> list = null;
        list = DomainColorHelper.getPersonColors(DomainDataManager.getInstance().getModel().getDomain());
        for (PersonColorItem personColorItem : list) {
            if (personColorItem.getDefaultColorInt() == getUserColor()) {
                personColorItem.setSelected(true);
            } else {
                personColorItem.setSelected(false);
            }
        }
        return list;
    }

    /**
     * newsletterIcon is fired as well because the checked newsletter icon is drawn from the
     * profile's color id.
     */
    public void onColorSelected(PersonColorItem item) {
        mProfile.setColorId(item.getColorId());
        changeSupport.firePropertyChange("userColor");
        changeSupport.firePropertyChange("userColorLighter");
        changeSupport.firePropertyChange("newsletterIcon");
    }

    /**
     * Returns a new list on each call, built from SexTypeSalutation.salutationList(); its order
     * must match the positions handled in onSalutationChanged.
     */
    public List<String> getSalutationList() {
        return new ArrayList<String>(SexTypeSalutation.salutationList());
    }

    public void onSalutationChanged(ItemClickEvent event) {
        // Position 0 maps to NONE, 1 to FEMALE and 2 to MALE; any other position leaves the sex
        // unchanged.
        switch (event.getPosition()) {
            case 0:
                mProfile.setSex(SexType.NONE);
                break;
            case 1:
                mProfile.setSex(SexType.FEMALE);
                break;
            case 2:
                mProfile.setSex(SexType.MALE);
                break;
            default:
                break;
        }
    }

    /**
     * A profile without sex type gets FEMALE written into mProfile when the spinner reads its
     * selection, so that value becomes part of the edited profile and of the check in compare.
     */
    public int getSalutationSelectedItem() {
        if (PersonProfileStorageManager.getSexType(mProfile) == null) {
            mProfile.setSex(SexType.FEMALE);
        }
        switch (PersonProfileStorageManager.getSexType(mProfile)) {
            case FEMALE:
                return 1;
            case MALE:
                return 2;
            case NONE:
            default:
                return 0;

        }
    }

    public String getTitle() {
        return mProfile.getTitle();
    }

    public void setTitle(String title) {
        mProfile.setTitle(title);
    }

    public String getFirstName() {
        return mProfile.getFirstName();
    }


    /**
     * The empty flag is updated on every keystroke, but the separator color is only refreshed by
     * the focus handlers or hasCorrectForm.
     */
    public void setFirstName(String name) {
        mProfile.setFirstName(name);
        firstNameEmpty = Utils.isNullOrEmpty(name);
    }

    public String getLastName() {
        return mProfile.getLastName();
    }

    public void setLastName(String name) {
        mProfile.setLastName(name);
        lastNameEmpty = Utils.isNullOrEmpty(name);

    }

    /**
     * Losing focus recomputes the empty flag and recolors the separator; gaining focus revalidates
     * the address without scrolling or moving focus.
     */
    public void onFirstNameFocusChange(FocusChangeEvent event) {
        if (!event.isHasFocus() && Utils.isNullOrEmpty(mProfile.getFirstName())) {
            this.firstNameEmpty = true;
            changeSupport.firePropertyChange("firstNameSeparatorColor");
        } else if (!event.isHasFocus() && !Utils.isNullOrEmpty(mProfile.getFirstName())) {
            this.firstNameEmpty = false;
            changeSupport.firePropertyChange("firstNameSeparatorColor");
        } else if (event.isHasFocus()) {
            validateAddressEntries(false);
        }
    }

    public void onLastNameFocusChange(FocusChangeEvent event) {
        if (!event.isHasFocus() && Utils.isNullOrEmpty(mProfile.getLastName())) {
            this.lastNameEmpty = true;
            changeSupport.firePropertyChange("lastNameSeparatorColor");
        } else if (!event.isHasFocus() && !Utils.isNullOrEmpty(mProfile.getLastName())) {
            this.lastNameEmpty = false;
            changeSupport.firePropertyChange("lastNameSeparatorColor");
        } else if (event.isHasFocus()) {
            validateAddressEntries(false);
        }
    }

    /**
     * Returns true once after hasCorrectForm requested focus, then false until the next request.
     */
    public boolean getFirstNameFocus() {
        if (this.firstNameFocus) {
            this.firstNameFocus = false;
            return true;
        }

        return false;
    }

    public boolean getLastNameFocus() {
        if (this.lastNameFocus) {
            this.lastNameFocus = false;
            return true;
        }

        return false;
    }

    public Spanned getNameInfo() {
        return isNameChangeEnabled() ? nameDescription : disabledNameDescription;
    }

    /**
     * Error colors appear only when the name can be changed; a locked name is never shown as an
     * error.
     */
    public int getFirstNameHintColor() {
        if (isNameChangeEnabled() && this.firstNameEmpty) {
            return getColor(R.color.inputfield_font_error_inverse);
        } else {
            return getColor(R.color.inputfield_font_description_inverse);
        }
    }

    public int getLastNameHintColor() {
        if (isNameChangeEnabled() && this.lastNameEmpty) {
            return getColor(R.color.inputfield_font_error_inverse);
        } else {
            return getColor(R.color.inputfield_font_description_inverse);
        }
    }

    /**
     * An active mandate disables name editing even when the profile reports the name as
     * changeable.
     */
    public boolean isNameChangeEnabled() {
        return !mProfile.isActiveSepaMandate() && mProfile.isNameChangeable();
    }

    public boolean isSexChangeable(){
        return mProfile.isSexChangeable();
    }

    public boolean isBirthdateChangeable(){
        return mProfile.isBirthdateChangeable();
    }

    public boolean isAddressChangeable(){
        return mProfile.isAddressChangeable();
    }

    /**
     * Only an active mandate greys out the name; a name that is locked for another reason keeps
     * the standard color.
     */
    public int getNameColor() {
        return getColor(mProfile.isActiveSepaMandate() ? R.color.inputfield_font_standard_inverse_disabled : R.color.inputfield_font_standard_inverse);
    }

    public TSTypeFaces getNameFont() {
        return TSTypeFaces.FL;
    }

    public int getFirstNameSeparatorColor() {
        if (isNameChangeEnabled() && this.firstNameEmpty) {
            return getColor(R.color.inputfield_font_error_inverse);
        }

        return getColor(R.color.inputfield_line_inverse);
    }

    public int getLastNameSeparatorColor() {
        if (isNameChangeEnabled() && this.lastNameEmpty) {
            return getColor(R.color.inputfield_font_error_inverse);
        }

        return getColor(R.color.inputfield_line_inverse);
    }

    /**
     * Turns the info text red when either name is empty, but only while names can be changed.
     */
    public int getInfoColor() {
        if (isNameChangeEnabled() && (this.firstNameEmpty || this.lastNameEmpty)) {
            return getColor(R.color.inputfield_font_error_inverse);
        }

        return getColor(R.color.font_standard_inverse);
    }

    public String getPostTitle() {
        return mProfile.getTitleSuffix();
    }

    public void setPostTitle(String title) {
        mProfile.setTitleSuffix(title);
    }


    /**
     * The first element is true once after birthdayMissingError was set and the flag is cleared by
     * this read; the second element is always false.
     */
    public List<Boolean> getShowMissingBirthday() {
        if (this.birthdayMissingError) {
            this.birthdayMissingError = false;

            return Arrays.asList(true, false);
        }

        return Arrays.asList(false, false);
    }

    /**
     * The entry error is cleared only for a stored date that is not after now; a future date
     * leaves birthdayHasEntryError as it was, while isEmptyDate is cleared in every case.
     */
    public void onBirthdaySet(OnTimeChangedEvent onTimeChangedEvent) {
        PersonProfileStorageManager.setBirthDate(mProfile, makeDate(onTimeChangedEvent.getYear(), onTimeChangedEvent.getMonth(), onTimeChangedEvent.getDay()));

        AbstractInstant storedBirthDate = PersonProfileStorageManager.getBirthDate(mProfile);

        if (storedBirthDate != null && !storedBirthDate.isAfter(DateUtils.getNow())) {
            birthdayHasEntryError = false;
        }

        isEmptyDate = false;

    }

    /**
     * The month is passed straight to Joda-Time, which counts months from 1 to 12 and throws for
     * an invalid field such as day 31 in a 30-day month; the default time zone is used.
     */
    public final DateTime makeDate(int year, int month, int day) {
        // hour and minute are placeholder values
        return new DateTime(year, month, day, 1, 1);
    }

    public DateTime getUserDateTime() {
        return PersonProfileStorageManager.getBirthDate(mProfile);
    }


    /**
     * When the birthdate cannot be changed, it returns false without clearing the flag, so a
     * pending focus request stays set.
     */
    public boolean getApplyBirthdayFocus() {

        if (!isBirthdateChangeable()){
            //exit method, if birthday is not chhangeable anymore
            return false;
        }

        if (this.applyBirthdayFocus) {
            this.applyBirthdayFocus = false;
            return true;
        }

        return false;
    }

    /**
     * EMPTY_DATE also removes the birth date from mProfile; error types other than these two are
     * ignored.
     */
    public void onBirthdayInputError(BirthdayView.DateInputErrorEvent event) {
        switch (event.errorType) {
            case INVALID_ENTRY:
                birthdayHasEntryError = true;
                isEmptyDate = false;
                break;
            case EMPTY_DATE:
                isEmptyDate = true;
                birthdayMissingError = true;
                birthdayHasEntryError = false;
                mProfile.setBirthDate(null);
                break;
        }
    }

    /**
     * Reads the edited profile, so clearing the date through EMPTY_DATE makes this false.
     */
    public final boolean isBirthdayAlreadySet(){
        return !TextUtils.isEmpty(mProfile.getBirthDate());
    }

    /**
     * With the toggle off the editable birthday is always shown; with it on, only while no birth
     * date is set, which is the opposite of isBirthdayReadOnlyVisibility.
     */
    public boolean isBirthdayVisibility(){
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)){
            return true;
        }
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)){
            return !(isBirthdayAlreadySet());
        }
        return true;
    }

    /**
     * The not-changeable wording appears only when the toggle is on and a birth date is already
     * set.
     */
    public String getBirthdayInfoText() {
        if (!FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE)) {
            return Wording.getString("#settings.personal.nameAndBirthdate.birthdateDescription");
        }

        if (!isBirthdayAlreadySet()) {
            return Wording.getString("#settings.personal.nameAndBirthdate.birthdateDescription");
        } else {
            return Wording.getString("#settings.personal.nameAndBirthdate.birthdateNotChangeableDescription");
        }
    }

    public boolean isBirthdayReadOnlyVisibility(){
        return FeatureTogglesManager.isFeatureActive(FeatureKey.DATA_QUALITY_SELF_SERVICE) ? isBirthdayAlreadySet() : false;
    }

    public String getBirthdayMissingEntryWording() {
        return getBirthdayInfoText();
    }

    /**
     * Unlike getPhoneNumber, this dereferences the contact without a null check, so the profile
     * must have a contact.
     */
    public String getEmailAddress() {
        return mProfile.getContact().getEmail();
    }

    public int getCityWarningVisibility() {
        return cityWarningVisibility;
    }

    /**
     * These setters fire no change; updateWarningsForDeletedFields fires the properties after
     * setting all three.
     */
    public void setCityWarningVisibility(int cityWarningVisibility) {
        this.cityWarningVisibility = cityWarningVisibility;
    }

    public int getZipWarningVisibility() {
        return zipWarningVisibility;
    }

    public void setZipWarningVisibility(int zipWarningVisibility) {
        this.zipWarningVisibility = zipWarningVisibility;
    }

    public int getStreetWarningVisibility() {
        return streetWarningVisibility;
    }

    public void setStreetWarningVisibility(int streetWarningVisibility) {
        this.streetWarningVisibility = streetWarningVisibility;
    }

    /**
     * A missing address is shown as empty strings, and each address setter creates an address
     * holding only the field being set.
     */
    public String getStreetName() {
        return mProfile.getAddress() != null ? mProfile.getAddress().getStreet() : "";
    }

    /**
     * Even an empty string creates an address object, which validateAddressEntries then treats as
     * an empty address.
     */
    public void setStreetName(String address) {
        if (mProfile.getAddress() != null) {
            mProfile.getAddress().setStreet(address);
        } else {
            mProfile.setAddress(new PersonProfile.ProfileAddress.Builder().street(address).build());
        }
    }

    public String getZipCode() {
        return mProfile.getAddress() != null ? mProfile.getAddress().getZipCode() : "";
    }

    public void setZipCode(String zipCode) {
        if (mProfile.getAddress() != null) {
            mProfile.getAddress().setZipCode(zipCode);
        } else {
            mProfile.setAddress(new PersonProfile.ProfileAddress.Builder().zipCode(zipCode).build());
        }
    }

    public int getZipInputType() {
        return zipInputType;
    }

    public int getZipInputLength() {
        return zipInputLength;
    }

    public String getCity() {
        return mProfile.getAddress() != null ? mProfile.getAddress().getCity() : "";
    }

    public void setCity(String city) {
        if (mProfile.getAddress() != null) {
            mProfile.getAddress().setCity(city);
        } else {
            mProfile.setAddress(new PersonProfile.ProfileAddress.Builder().city(city).build());
        }
    }

    public List<Countries.Country> getCountryList() {
        return countryList;
    }

    /**
     * Example: a missing address or country "AT" gives a number field of 4 digits; an existing
     * address with any other country code, including null, gives capitalized text of up to 10
     * characters.
     */
    public final void checkInputFiter(){
        // a missing address is shown with the default country "AT"
        if (mProfile.getAddress() != null && !"AT".equals(mProfile.getAddress().getCountryIsoCode())) {
            zipInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            zipInputLength = 10;
        } else {
            zipInputType = InputType.TYPE_CLASS_NUMBER;
            zipInputLength = 4;
        }

        changeSupport.firePropertyChange("zipInputType");
        changeSupport.firePropertyChange("zipInputLength");
    }

    /**
     * The spinner position indexes countryList and its value is stored as the country code; a
     * missing address is created holding only that country.
     */
    public void onCountryChanged(ItemClickEvent event) {
        String address = countryList.get(event.getPosition()).getValue();

        if (mProfile.getAddress() == null) {
            mProfile.setAddress(new PersonProfile.ProfileAddress.Builder().build());
            mProfile.getAddress().setCountryCode(address);
        } else {
            String oldZip = mProfile.getAddress().getZipCode();
            // When switching from another known country to "AT" with a zip already entered, the
            // zip is cut to at most 4 characters, for example "12345" becomes "1234", and only
            // then is the zip property fired.
            if (!Utils.isNullOrEmpty(oldZip) &&
                    !Utils.isNullOrEmpty(mProfile.getAddress().getCountryIsoCode()) &&
                    !address.equals(mProfile.getAddress().getCountryIsoCode()) &&
                    "AT".equals(address)) {
                mProfile.getAddress().setZipCode(oldZip.substring(0, Math.min(4, oldZip.length())));
                changeSupport.firePropertyChange("zipCode");
            }
            mProfile.getAddress().setCountryCode(address);
        }
        checkInputFiter();
    }

    /**
     * checkInputFiter runs whenever the binding reads the selection, so the zip input type follows
     * the country shown. A missing address or a null country selects "AT"; an empty country list
     * yields 0.
     */
    public int getSelectedCountryItem() {
        checkInputFiter();

        if (mProfile.getAddress() == null && countryList.size() > 0) {
            return getCountryIndexByCode("AT");
        } else if (countryList.size() > 0 && mProfile.getAddress().getCountryIsoCode() == null) {
            return getCountryIndexByCode("AT");
        } else {
            if (mProfile.getAddress() != null)
                return getCountryIndexByCode(mProfile.getAddress().getCountryIsoCode());
            else
                return 0;
        }
    }

    /**
     * Returns the first matching index, or 0 when no entry matches or the list is empty, so an
     * unknown code selects the first country.
     */
    public final int getCountryIndexByCode(String code) {
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getValue().equals(code)) {
                return i;
            }
        }
        return 0;
    }

    public int getAddressSeparatorColor() {
        if (isAddressError) {
            return getColor(R.color.inputfield_font_error_inverse);
        }

        return getColor(R.color.inputfield_line_inverse);
    }

    /**
     * While the address has an error, only the empty address fields get a red hint; filled ones
     * keep the description color.
     */
    public int getCityHintColor() {
        if (isAddressError && Utils.isNullOrEmpty(getCity())) {
            return getColor(R.color.inputfield_font_error_inverse);
        }
        return getColor(R.color.inputfield_font_description);
    }

    public int getZipHintColor() {
        if (isAddressError && Utils.isNullOrEmpty(getZipCode())) {
            return getColor(R.color.inputfield_font_error_inverse);
        }

        return getColor(R.color.inputfield_font_description);
    }

    public int getStreetHintColor() {
        if (isAddressError && Utils.isNullOrEmpty(getStreetName())) {
            return getColor(R.color.inputfield_font_error_inverse);
        }

        return getColor(R.color.inputfield_font_description);
    }


    public boolean isAddressFocus() {
        return this.addressFocus;
    }

    public void setAddressFocus(boolean addressFocus) {
        this.addressFocus = addressFocus;
    }

    public boolean isZipCodeFocus() {
        return this.zipCodeFocus;
    }

    public void setZipCodeFocus(boolean zipCodeFocus) {
        this.zipCodeFocus = zipCodeFocus;
    }

    public boolean isCityFocus() {
        return this.cityFocus;
    }

    public int getAddressInfoTextColor() {

        if (isAddressError) {
            return getColor(R.color.inputfield_font_error_inverse);
        }

        return getColor(R.color.inputfield_font_description);
    }

    public int getCityWarningVisibilityTextColor() {
        return getColor(R.color.inputfield_font_error_inverse);
    }

    public int getZipWarningVisibilityTextColor() {
        return getColor(R.color.inputfield_font_error_inverse);
    }

    public int getStreetWarningVisibilityTextColor() {
        return getColor(R.color.inputfield_font_error_inverse);
    }

    public String getPhoneNumber() {
        return mProfile.getContact() != null ? mProfile.getContact().getPhoneNumber() : "";
    }

    /**
     * A missing contact is created with an empty string as its first constructor argument and the
     * phone number as its second.
     */
    public void setPhoneNumber(String phoneNumber) {
        if (mProfile.getContact() != null) {
            mProfile.getContact().setPhoneNumber(phoneNumber);
        } else {
            mProfile.setContact(new PersonProfile.Contact("", phoneNumber));
        }
    }

    /**
     * Any bound field gaining focus revalidates the address without scrolling, so error colors
     * clear as soon as the address becomes complete.
     */
    public void onGeneralFocusChange(FocusChangeEvent event) {
        if (event.isHasFocus()) {
            validateAddressEntries(false);
        }
    }

    /**
     * When subscribed and the color id is null, the id of the domain's fourth color item is
     * written into mProfile, so this getter changes the profile and needs at least four colors.
     */
    public Drawable getNewsletterIcon() {
        if (mProfile.isNewsletter()) {
            if (mProfile.getColorId() == null) {
                mProfile.setColorId(getColorItems().get(3).getColorId());
            }
            return DrawableHelper.getUserCheckbox(mProfile.getColorId());
        }
        return DrawableHelper.getDrawableByStringWithColor("checkbox_off_oebb_grey_2_18x18", getUserColorLighter());
    }

    /**
     * Only the icon is refreshed; the changed flag counts as a change in compare on the next leave
     * attempt.
     */
    public void onNewsletterClicked() {
        mProfile.setNewsletter(!mProfile.isNewsletter());
        changeSupport.firePropertyChange("newsletterIcon");
    }

    public boolean isColorChooserInDarkMode() {
        return true;
    }

    /**
     * The personnel number is shown only when the profile reports isAtfbgUser.
     */
    public boolean isPersonnelNumberVisible() {
        return mProfile.isAtfbgUser();
    }

    public String getPersonnelNumber() {
        return mProfile.getPersonnelNumber();
    }

    public int getCountrySpinnerItemLayout() {
        return R.layout.country_spinner_item;
    }

    public int getCountrySpinnerDropDownLayout() {
        return R.layout.country_spinner_dropdown_item2;
    }

    public int getSalutationSpinnerItemLayout() {
        return R.layout.salutation_spinner_item_white;
    }

    public int getSalutationSpinnerDropDownLayout() {
        return R.layout.salutation_spinner_dropdown_item2;
    }

    /**
     * Hides the keyboard first and then pops up a warning bubble with retry and leave buttons,
     * attached to the drawer button.
     */
    public void showWarningBubble() {
        // Dismiss keyboard
        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));

        InfoBubbleBus.getInstance()
                .send(new InfoBubbleEvent.Builder()
                        .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                        .attachedViewId(R.id.drawer_button)
                        .show(true)
                        .offCanvasBubble(false)
                        .infoBubble(getActivateWarningInfoBubble())
                        .build());
    }

    /**
     * Button index 0 closes the bubble and retries through onBackButtonClicked, so a retry ends
     * with BACK rather than any navigation event pending before; index 1 closes it and leaves
     * without saving, and other indices are ignored.
     */
    public final InfoBubble getActivateWarningInfoBubble() {
        final InfoBubble warningBubble = (InfoBubble) new InfoBubble.Builder().title("#settings.personal.errorInfoBubble.savingProfileData.title")
                .message("#settings.personal.errorInfoBubble.savingProfileData.content")
                .buttonOneText("#settings.personal.errorInfoBubble.tryAgainButton")
                .buttonTwoText("#settings.personal.errorInfoBubble.goAwayButton")
                .color(getColor(R.color.inputfield_font_error_inverse))
                .icon("user_icon_white_22x22", R.color.inputfield_font_error_inverse)
                .bodyExpanded()
                .buttonOneVisible(true)
                .buttonTwoVisible(true)
                .offCanvasBubble()
                .build();

        warningBubble.onClick = new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                switch (integer) {
                    case 0:
                        // Try again
                        // Close info bubble
                        InfoBubbleBus.getInstance()
                                .send(new InfoBubbleEvent.Builder()
                                        .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                                        .attachedViewId(warningBubble.communicationId)
                                        .show(false)
                                        .offCanvasBubble(false)
                                        .build());

                        // Click on back button
                        onBackButtonClicked();
                        break;

                    case 1:
                        // Go away
                        // Close info bubble
                        InfoBubbleBus.getInstance()
                                .send(new InfoBubbleEvent.Builder()
                                        .infoBubbleEventType(InfoBubbleEvent.InfoBubbleEventType.POPUP)
                                        .infoBubbleType(InfoBubbleEvent.InfoBubbleType.WARNING_BUBBLE_WITH_ACTION)
                                        .attachedViewId(warningBubble.communicationId)
                                        .show(false)
                                        .offCanvasBubble(false)
                                        .build());

                        // Subscriptions end before BACK is sent, so this model does not intercept
                        // its own back navigation; the edits in mProfile are left unsaved.
                        mBackSubscription.unsubscribe();
                        mOffcanvasSubscription.unsubscribe();
                        // Dismiss keyboard
                        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
                        NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
                        break;
                }
            }
        };

        return warningBubble;
    }

    /**
     * Unlike the other profile getters, this one checks mProfile for null before reading it.
     */
    public boolean isInfoBubbleVisibility() {
        return mProfile != null && mProfile.isAtfbgUser();

    }

    /**
     * Converts 64 dp to pixels for the current display density and truncates the result to an int.
     */
    public int getArrowXPosition() {
        return (int) SystemUtils.convertDpToPixel(64.0f);
    }
}
