/*
 * Applies the result of the passenger selection screen and keeps the user's own profile in step
 * with it. execute accepts only two request codes. It pushes the chosen passengers into whichever
 * offers, connections and route-search fragments are attached, then saves the remembered
 * passengers with itself as the update listener. After that upload succeeds, onSuccess copies the
 * "me" passenger's details into the stored person profile, uploads the profile, and refreshes it
 * once the server answers. Errors from the remembered-passenger upload are logged and sent to the
 * server log.
 */
package at.talrerix.ts.passenger;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.core.App;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.OffersFragment;
import at.talrerix.ts.fragment.RouteSearchFragment;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.passenger.selection.PassengerSelectionActivity;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PassengerChangeHelper implements RememberedPassengerManager.OnUpdateListener {
    public static final String TAG = "PassengerChangeHelper";

    @Override
    public void onSuccess(Object response) {
        // A stored person profile is expected whenever a "me" passenger exists, because the
        // setters below are called on it directly.
        PersonProfile meProfile = PersonProfileStorageManager.getPersonProfile();
        HumanPassenger me = App.getContext().getRememberedPassengerManager().getMe();
        if(me != null){
            meProfile.setColorId(me.getColorScheme().getColorId());
            meProfile.setFirstName(me.getFirstName());
            meProfile.setLastName(me.getLastName());
            meProfile.setSex(me.getGender());
            // The birth date is only copied when it is set, so otherwise the profile keeps its
            // current value.
            if(me.getBirthDate() != null) {
                meProfile.setBirthDate(me.getBirthDate().toString());
            }
            // The result is observed on the main thread, and the refresh is given the profile that
            // was just sent.
            FacadeRestClientProvider.getInstance().getUserDataFacade().putPersonProfileData(meProfile).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object event) {
                    L.debug(TAG, "EVENT RECEIVED");
                    PersonProfileStorageManager.silentlyRefreshFromApi(meProfile);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        }

    }

    @Override
    public void onError(Throwable throwable) {
        // This is reached from the error path of the remembered-passenger upload in sendToServer.
        L.error(TAG, "onError", throwable);
        ErrorLoggingManager.sendLogsToServer("passenger error", "failed to update me passenger", null, throwable, false);
    }

    @SuppressWarnings("ConstantConditions")
    public void execute(int requestCode, FragmentManager fragmentManager, Intent data) {
        // Any request code other than these two throws before the result intent is read.
        if (requestCode != 6486 && requestCode != 5620) {
            throw new IllegalArgumentException("invalid request code");
        }

        Passengers passengersNew = PassengerSelectionActivity.getPassengersFromResult(data);
        // Fragments are looked up with their composition name as the tag. A missing fragment, or
        // one of another type, is simply skipped.
        Fragment connectionsfragment = fragmentManager.findFragmentByTag(Composition.CONNECTIONS.name());
        Fragment offersFragment = fragmentManager.findFragmentByTag(Composition.OFFERS.name());
        Fragment recurringPlanFragment = fragmentManager.findFragmentByTag(Composition.ROUTE_SEARCH.name());
        if (offersFragment != null && offersFragment instanceof OffersFragment) {
            ((OffersFragment) offersFragment).updatePassengers(passengersNew);
        }
        if (connectionsfragment != null && connectionsfragment instanceof ConnectionsFragment) {
            ((ConnectionsFragment) connectionsfragment).updatePassengers(passengersNew);
        }
        if (recurringPlanFragment != null && recurringPlanFragment instanceof RouteSearchFragment) {
            ((RouteSearchFragment) recurringPlanFragment).updatePassengers(passengersNew);
        }
        // Remembered passengers come from the result separately from the active selection. Passing
        // this object means onSuccess or onError runs only when an upload happens, which requires
        // a logged-in user and changed data.
        TransportObjects<RememberableTransportObject> rememberablePassengers = PassengerSelectionActivity.getRememberedPassengersFromResult(data);
        App.getContext().getRememberedPassengerManager().updateRememberedPassenger(rememberablePassengers, this);
    }
}
