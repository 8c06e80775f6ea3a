/*
 * Keeps the logged-in user's profile as JSON under the "PersonProfile" preferences key and tells
 * the UI and registered listeners when it changes. Reads, writes and removal run under LOCK.
 * getPersonProfile and setPersonProfile throw when no user is logged in, so the refresh callbacks
 * check login before they store anything. The static helpers convert the profile's string fields
 * (birth date, sex, name, color id) into typed or display values.
 */
package at.talrerix.ts.webservice.api;

import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.api.core.model.SexType;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DefaultPersonColorItem;
import at.talrerix.ts.utils.DomainColorHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SexTypeSalutation;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.functions.Action1;

public final class PersonProfileStorageManager {

	public static final String TAG = PersonProfile.class.getSimpleName();
	/**
	 * Guards the preferences reads and writes. Because Java monitors are reentrant, a listener
	 * called from setPersonProfile can call getPersonProfile on the same thread without
	 * deadlocking.
	 */
	public static final Object LOCK = new Object();

	public interface OnChangeListener {
		void onPersonProfileUpdate(PersonProfile personProfile);
	}

	/**
	 * setPersonProfile notifies each entry in list order after the new profile is stored, while
	 * LOCK is held.
	 */
	public static final List<OnChangeListener> OnChangeListeners = new ArrayList<>();

	/**
	 * Each call parses the JSON again, so it returns a new object. Edits to that object are not
	 * stored until they are passed to setPersonProfile.
	 */
	public static PersonProfile getPersonProfile() {
		synchronized (LOCK) {

			if (!UserHelper.isUserLoggedIn()) {
				throw new IllegalStateException("getPersonProfile called, but user is not logged in");
			}

			String json = SharedPreferenceUtility.getString("PersonProfile");

			if (json == null) {
				throw new IllegalStateException("illegal state. user is logged in, but personprofile is null");
			}

			PersonProfile personProfile = GsonHelper.getGson().fromJson(json, PersonProfile.class);
			L.debug(TAG, "getPersonProfile", "reloaded from preferences: personProfile: %s", personProfile);
			return personProfile;
		}
	}

	/**
	 * Only checks that the key exists. It does not check login or parse the JSON, so it returns
	 * true even when getPersonProfile would throw.
	 */
	public static boolean hasPersonProfile() {
		synchronized (LOCK) {
			return SharedPreferenceUtility.getPreferences().contains("PersonProfile");
		}
	}

	/**
	 * Steps run in order: store, send UI events, then notify listeners. Anything reacting to them
	 * therefore reads the new profile.
	 */
	public static void setPersonProfile(PersonProfile personProfile) {
		synchronized (LOCK) {

			if (!UserHelper.isUserLoggedIn()) {
				boolean hasApiSession = ApiSessionStorageManager.getApiSession() != null;

				String msg = "setPersonProfile called, but user is not logged in. " +
						"user has " + (hasApiSession ? "a" : "no session");

				// The log is sent before the exception is thrown, so the failure is reported even
				// if the caller swallows it.
				ErrorLoggingManager.sendLogsToServer("initialization error", msg, null, null, false);
				throw new IllegalStateException("setPersonProfile called, but user is not logged in");
			}

			SharedPreferenceUtility.addString("PersonProfile", GsonHelper.getGson().toJson(personProfile));
			PersonProfileStorageManager.updateUiOnMeUserChanged();

			for (OnChangeListener listener : OnChangeListeners) {
				listener.onPersonProfileUpdate(personProfile);
			}

			L.debug(TAG, "setPersonProfile", "new personProfile: %s", personProfile);
		}
	}

	/**
	 * Neither the UI nor the listeners are notified.
	 */
	public static void removePersonProfile() {
		synchronized (LOCK) {
			SharedPreferenceUtility.remove("PersonProfile");
			L.debug(TAG, "removePersonProfile", "removed personProfile from cahce, and shared preferences");
		}
	}

	/**
	 * Returns null for a null profile. Otherwise it parses the stored birth-date string in the
	 * yyyy_MM_dd format.
	 */
	public static DateTime getBirthDate(PersonProfile personProfile) {

		if (personProfile == null) {
			return null;
		}

		return DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd, personProfile.getBirthDate(), false);
	}

	/**
	 * Only changes the given object, which must not be null. Storing it takes a separate
	 * setPersonProfile call.
	 */
	public static void setBirthDate(PersonProfile personProfile, DateTime dateTime) {
		if (dateTime == null) {
			personProfile.setBirthDate(null);
		} else {
			personProfile.setBirthDate(DateUtils.convertDateToStringWithLocale(DateUtils.DateFormat.yyyy_MM_dd, dateTime,
					SystemUtils.getLocal()));
		}
	}

	/**
	 * First "A", last "B" gives "A B". Only a first name gives "A". If both are null, the result
	 * is null and skips escaping, as an empty result does.
	 */
	public static String getDisplayName(PersonProfile personProfile) {

		String nameToShow = null;

		if (personProfile.getFirstName() != null && personProfile.getLastName() != null) {
			nameToShow = personProfile.getFirstName() + " " + personProfile.getLastName();
		} else if (personProfile.getFirstName() != null) {
			nameToShow = personProfile.getFirstName();
		} else if (personProfile.getLastName() != null) {
			nameToShow = personProfile.getLastName();
		}

		return !Utils.isNullOrEmpty(nameToShow) ? Utils.checkForHtmlTagAndAddEscape(nameToShow) : nameToShow;
	}

	/**
	 * A null sex returns null without a lookup.
	 */
	public static SexType getSexType(PersonProfile personProfile) {
		if (personProfile.getSex() == null) {
			return null;
		} else {
			return SexTypeSalutation.getTypeByString(personProfile.getSex());
		}
	}

	/**
	 * Unlike getPersonProfile, this checks login itself and throws its own message before any
	 * preferences are read.
	 */
	public static PersonColorItem getColorItem() {

		if (!UserHelper.isUserLoggedIn()) {
			throw new IllegalStateException("user not logged in, anonymous users don't have a unique color");
		}

		PersonProfile personProfile = PersonProfileStorageManager.getPersonProfile();
		List<PersonColorItem> personColorItems = DomainColorHelper.getPersonColors(AppManager.getCurrentDomain());

		for (PersonColorItem item : personColorItems) {
			// The profile's color id is the argument to equals, so a null color id never matches
			// and ends at the default.
			if (item.getColorId().equals(personProfile.getColorId())) {
				return item;
			}
		}

		// Used when no color of the current domain has the profile's color id.
		return DefaultPersonColorItem.get();
	}

	/**
	 * Whether the API call succeeds or fails, a profile is stored: the fetched one on success,
	 * otherwise the given local one. Nothing is stored if the user has logged out in the meantime.
	 */
	public static void silentlyRefreshFromApi(final PersonProfile localPersonProfile) {

		// No scheduler is set here, so the callbacks run on whatever thread the facade's
		// observable emits on.
		FacadeRestClientProvider.getInstance().getUserDataFacade().getPersonProfileData().subscribe(
				new Action1<PersonProfile>() {
					@Override
					public void call(PersonProfile personProfile) {
						L.debug(TAG, "silentlyRefreshFromApi", "succesful");
						// Logout may happen before the response arrives. Returning here keeps
						// setPersonProfile from throwing.
						if (!UserHelper.isUserLoggedIn()) {
							return;
						}
						PersonProfileStorageManager.setPersonProfile(personProfile);
					}
				},
				new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						L.debug(TAG, "silentlyRefreshFromApi", "api call failed, storing local profile");
						if (!UserHelper.isUserLoggedIn()) {
							return;
						}
						PersonProfileStorageManager.setPersonProfile(localPersonProfile);
					}
				}
		);
	}

	/**
	 * Sends three events in this order: menu items, menu header, user changed. setPersonProfile
	 * calls it while holding LOCK.
	 */
	public static void updateUiOnMeUserChanged() {
		NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_ITEMS));
		NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.REFRESH_MENU_HEADER));
		NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.USER_CHANGED));
	}

}
