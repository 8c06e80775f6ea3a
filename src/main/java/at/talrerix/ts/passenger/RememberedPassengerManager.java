/*
 * Stores the remembered passengers as a JSON string under the private preference key "travelers"
 * and syncs them to the server. Reads parse that string through one shared
 * KdbPassengersTypeAdapter and return null when it is empty or cannot be parsed; getMe builds on
 * that. updateRememberedPassenger keeps only passengers marked as remembered and removes
 * unremembered children or parents from their edit() results. It then serializes the result,
 * uploads it for logged-in users when it differs from the stored string, and saves it locally.
 * sendToServer performs the upload on the IO scheduler and reports to an optional
 * OnUpdateListener.
 */
package at.talrerix.ts.passenger;

import android.text.TextUtils;

import at.talrerix.ts.api.core.model.traveler.RememberedTravelersParameter;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.ChildOrJuvenile;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.KdbPassengersTypeAdapter;
import at.talrerix.ts.passenger.model.Parent;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.utils.SharedPreferenceUtility;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.facades.UserDataFacadeRestClient;

import java.io.IOException;
import java.util.Iterator;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RememberedPassengerManager {
    /**
     * The same adapter both parses the stored string and produces the JSON that is stored and
     * uploaded, so both use one format.
     */
    public final KdbPassengersTypeAdapter mKdbPassengersTypeAdapter = new KdbPassengersTypeAdapter(true);

    public TransportObjects<RememberableTransportObject> getRememberedPassengers() {
        String rememberedPass = getRememberedPassengersAsJson();
        try {
            // A null or empty stored string returns null without parsing.
            if (!TextUtils.isEmpty(rememberedPass)) {
                return (TransportObjects) mKdbPassengersTypeAdapter.fromJson(rememberedPass);
            }
        } catch (IOException e) {
            // A parse failure is printed, and then the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    public String getRememberedPassengersAsJson() {
        return SharedPreferenceUtility.getPrivateString("travelers");
    }

    public HumanPassenger getMe() {
        TransportObjects<RememberableTransportObject> rememberedPassengers = getRememberedPassengers();
        // This is null when nothing is stored or the stored JSON cannot be parsed.
        if (rememberedPassengers == null) {
            return null;
        }
        return rememberedPassengers.getMe();
    }

    public void reset() {
        // This only clears the local copy; it sends nothing to the server.
        SharedPreferenceUtility.removePrivate("travelers");
    }


    public void setRememberedPassenger(String rememberedPassengerAsJson) {
        // The string is stored as given, so it must be in the format the adapter parses.
        SharedPreferenceUtility.addPrivateString("travelers", rememberedPassengerAsJson);
    }

    public void updateRememberedPassenger(final TransportObjects<? extends TransportObject> passengers) {
        // The same update, but with no listener to notify.
        updateRememberedPassenger(passengers, null);
    }

    /**
     * @param passengers list of passengers to iterate through
     * @param listener   notified whether the upload to the server succeeded; may be null
     */
    public void updateRememberedPassenger(final TransportObjects<? extends TransportObject> passengers, final OnUpdateListener listener) {
        TransportObjects<RememberableTransportObject> rememberablePassengers = new TransportObjects<>();
        for (Object passObj : passengers) {
            // Objects that are not RememberableTransportObject, or not marked as remembered, are
            // dropped from the result.
            if (passObj instanceof RememberableTransportObject) {
                RememberableTransportObject transportObject = (RememberableTransportObject) passObj;
                if (transportObject.isRemembered()) {
                    //remove not rememberable children!!!
                    RememberableTransportObject toEditPass = (RememberableTransportObject) transportObject.edit();
                    if (toEditPass instanceof Adult) {
                        //edit childs here!
                        Adult adult = (Adult) toEditPass;
                        if (adult.hasChildren()) {
                            //remove not remembered children
                            Iterator<ChildOrJuvenile> childIter = adult.getChildren().iterator();
                            while (childIter.hasNext()) {
                                ChildOrJuvenile next = childIter.next();
                                if (!next.isRemembered()) {
                                    childIter.remove();
                                }
                            }
                        }
                    } else if (toEditPass instanceof ChildOrJuvenile) {
                        //edit parents
                        ChildOrJuvenile child = (ChildOrJuvenile) toEditPass;
                        if (child.hasParents()) {
                            //remove not remembered parents
                            Iterator<? extends Parent> parentIter = child.getParents().iterator();
                            while (parentIter.hasNext()) {
                                Parent next = parentIter.next();
                                // Each parent is cast to HumanPassenger to read its remembered
                                // flag.
                                if (!((HumanPassenger) next).isRemembered()) {
                                    parentIter.remove();
                                }
                            }
                        }
                    }
                    rememberablePassengers.add(toEditPass);
                }
            }
        }
        // The previous string is read before the local write below, so the comparison is against
        // the old value.
        String previous = getRememberedPassengersAsJson();
        String newRememberedPass = mKdbPassengersTypeAdapter.toJson(rememberablePassengers);
        // Logged-out users only get the local save.
        if (UserHelper.isUserLoggedIn()) {
            // The upload happens when nothing was stored before or the new JSON differs. An
            // identical string skips the upload, and then the listener is never called.
            if (TextUtils.isEmpty(previous) || !previous.equals(newRememberedPass)) {
                sendToServer(newRememberedPass, listener);
            }
        }
        //store locally
        SharedPreferenceUtility.addPrivateString("travelers", newRememberedPass);
    }

    /**
     * bring all travelers to kdb api
     *
     * @param passengersAsJsonKdb passenger to transmit in kdb format
     * @param listener          notification if transmission was successful or not
     */
    public final void sendToServer(final String passengersAsJsonKdb, final OnUpdateListener listener) {
        UserDataFacadeRestClient userDataFacade = FacadeRestClientProvider.getInstance().getUserDataFacade();
        RememberedTravelersParameter.Builder remParamBuilder = new RememberedTravelersParameter.Builder();
        remParamBuilder.travelers(passengersAsJsonKdb);
        RememberedTravelersParameter remParam = remParamBuilder.build();
        // The upload runs on the IO scheduler with no observeOn, so listener callbacks are not
        // moved to the main thread.
        userDataFacade.putPassengers(remParam, false).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (listener != null) {
                    listener.onSuccess(o);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (listener != null) {
                    listener.onError(throwable);
                }
            }
        });
    }

    /**
     * Receives the result or the error of a remembered-passenger upload.
     */
    public interface OnUpdateListener {
        void onSuccess(Object returnObject);

        void onError(Throwable throwable);
    }
}
