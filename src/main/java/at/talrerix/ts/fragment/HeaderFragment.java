/*
 * Builds the app header from the fragment_header layout, bound to a HeaderManager, and turns
 * header taps and activity results into NavigationBus events or SharedDataBus updates rather than
 * handling them locally. onCreateView hands the inflated header and an overlay container from the
 * parent view to HeaderManager. onActivityResult dispatches on request code. Date-time picker
 * results are pushed into whichever of the connections, travel-actions, offers or route-search
 * fragments the fragment manager finds by composition tag. Cart-related results either open the
 * shopping cart with a reset back stack or merge changed passengers into the shared data.
 */
package at.talrerix.ts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.passenger.PassengerChangeHelper;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.validation.PassengerValidationActivity;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.header.HeaderManager;

import org.joda.time.DateTime;

/**
 * Header Fragment
 */
public class HeaderFragment extends BaseViewModelFragment {

    public static final String TAG = HeaderFragment.class.getSimpleName();

    public HeaderFragment() {
    }

    public static Fragment newInstance() {
        return new HeaderFragment();
    }

    @Override
    public BaseCompositionModel initWithViewModel() {
        // The click and result handlers below reach this manager through
        // HeaderManager.getInstance() rather than through a field of this fragment.
        return HeaderManager.createInstance(this);
    }

    @Override
    public int initWithViewId() {
        return R.layout.fragment_header;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The header tap does three things in order: it checks and resets the connections
        // fragment's USER_CHANGED state on the shared bus, makes the header show the
        // travel-actions composition, and then requests navigation to TRAVEL_ACTIONS with an empty
        // Bundle.
        view.findViewById(R.id.header_addticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedDataBus.getInstance().checkIfChangedAndReset(SharedDataBus.SharedDataObserver.CONNECTIONS_FRAGMENT, SharedDataBus.DataChangeType.USER_CHANGED);
                HeaderManager.getInstance().showComposition(R.array.header_composition_travelactions);
                NavigationBus.getInstance().send(new NavigationEvent(Composition.TRAVEL_ACTIONS, new Bundle()));
            }
        });

        view.findViewById(R.id.header_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo tap only asks the navigation bus to toggle the drawer; the header does
                // not open or close it itself.
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.TOGGLE_DRAWER));
            }
        });

        ((ImageView) view.findViewById(R.id.header_burger_icon)).setImageDrawable(DrawableHelper.getDrawableByIdWithColorId(R.drawable.ic_burger, R.color.icon_burger));
        // Requires a non-null container whose parent view contains header_overlay_container,
        // because that overlay is looked up on the parent rather than in the inflated header.
        HeaderManager.getInstance().initContainer((RelativeLayout) view, (ViewGroup) ((View) container.getParent()).findViewById(R.id.header_overlay_container));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Departure result: the picked date-time goes to the connections and travel-actions
        // fragments with forDeparture true. A graphical reservation is dropped only when the
        // result also reports didChangeDateTime as true.
        if (requestCode == 4572) {
            if (resultCode == Activity.RESULT_OK) {
                DateTime newValue = DateTimePickerActivity.getSelectedDateTimeFromResult(data);
                updateForegroundedFragmentsWithDate(newValue, true);
                L.info(TAG, "Setting new departure time: " + newValue);
                if (data.getBooleanExtra("didChangeDateTime", false)) {
                    HeaderManager.getInstance().removeGraphicalReservation();
                }
            }
        } else if (requestCode == 4573) {
            // Arrival result: the same update with forDeparture false, and any graphical
            // reservation is left in place.
            if (resultCode == Activity.RESULT_OK) {
                DateTime newValue = DateTimePickerActivity.getSelectedDateTimeFromResult(data);
                updateForegroundedFragmentsWithDate(newValue, false);
                L.info(TAG, "Setting new arrival time: " + newValue);
            }
        } else if (requestCode == 3902 || requestCode == 9302) {
            // A date from either of these two request codes reaches up to three fragments;
            // connections gets updateDateOnly, not the date-time update.
            if (resultCode == Activity.RESULT_OK) {
                final DateTime newValue = DateTimePickerActivity.getSelectedDateTimeFromResult(data);
                final Fragment offerFragment = getFragmentManager().findFragmentByTag(Composition.OFFERS.name());
                final Fragment routeSearch = getFragmentManager().findFragmentByTag(Composition.ROUTE_SEARCH.name());
                final Fragment connectionFragment = getFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name());
                if (offerFragment instanceof OffersFragment) {
                    ((OffersFragment) offerFragment).updateDate(newValue);
                }
                if (routeSearch instanceof RouteSearchFragment) {
                    ((RouteSearchFragment) routeSearch).updateDate(newValue);
                }
                if (connectionFragment instanceof ConnectionsFragment) {
                    ((ConnectionsFragment) connectionFragment).updateDateOnly(newValue);
                }
                L.info(TAG, "Setting new user chosen date: " + newValue);
            }
        } else if (requestCode == 7642) {
            // For this code only RESULT_FIRST_USER counts as a changed offer; any other result
            // besides OK is ignored.
            if (resultCode == Activity.RESULT_OK) {
                NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK));
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                handleOfferChanged(data);
            }
        } else if (requestCode == 6486) {
            if (resultCode == Activity.RESULT_OK) {
                // The request code is passed on, so PassengerChangeHelper receives the same code
                // this branch matched.
                new PassengerChangeHelper().execute(requestCode, getFragmentManager(), data);
            }
        } else if (requestCode == 7644) {
            // Unlike the branch above, every result other than OK and CANCELED is treated as a
            // changed offer. For example, RESULT_FIRST_USER and any larger custom code both reach
            // handleOfferChanged.
            if (resultCode == Activity.RESULT_OK) {
                NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK));
            } else if (resultCode != Activity.RESULT_CANCELED) {
                handleOfferChanged(data);
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                NavigationBus.getInstance().send(new NavigationEvent(Composition.SHOPPING_CART, NavigationManager.ViewCompositionFlag.RESET_BACKSTACK));
            }
        } else {
            // Only unknown request codes reach the base class; a known code with an unmatched
            // result code is consumed silently.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The flag and notification are sent even when the result carries no passengers. Each returned
     * passenger updates its shared counterpart through updateIgnoreNotFound, and
     * setTravelersChanged is always called last.
     */
    public final void handleOfferChanged(Intent data) {
        // Marks the offer as changed because of a child's age
        SharedDataBus.getInstance().getSharedData().offerChangedBecauseOfChildAge = true;
        SharedDataBus.getInstance().notifyChange(SharedDataBus.DataChangeType.PASSENGERS_CHANGED_NOTIFICATION);

        // check data for changed passenger data
        Passengers changedPassengers = PassengerValidationActivity.getPassengersFromResult(data);
        Passengers sharedPassengers = SharedDataBus.getInstance().getSharedData().getActivePassengers();
        // With no passengers in the result, the merge is skipped and the shared passengers stay as
        // they were.
        if (changedPassengers != null) {
            for (TransportObject changedPassenger : changedPassengers) {
                sharedPassengers.updateIgnoreNotFound(changedPassenger);
            }
        }

        SharedDataBus.getInstance().setTravelersChanged();
    }

    /**
     * Fragments that are not currently found under their composition tag, or that have an
     * unexpected type, are skipped, so the date goes only to whichever of the two exist.
     */
    public final void updateForegroundedFragmentsWithDate(DateTime newDateTime, boolean forDeparture) {
        final Fragment connectionsFragment = getFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name());
        final Fragment travelActionsFragment = getFragmentManager().findFragmentByTag(Composition.TRAVEL_ACTIONS.name());
        if (connectionsFragment != null && connectionsFragment instanceof ConnectionsFragment) {
            ((ConnectionsFragment) connectionsFragment).updateDateTime(newDateTime, forDeparture);
        }
        if (travelActionsFragment != null && travelActionsFragment instanceof TravelActionsFragment) {
            ((TravelActionsFragment) travelActionsFragment).updateDate(newDateTime, forDeparture);
        }
    }
}
