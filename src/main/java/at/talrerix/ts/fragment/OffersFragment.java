/*
 * Hosts the offers screen, backed by an OffersPresentationModel that it keeps in a field and also
 * hands to the base class. Results of started activities are routed by request code into header
 * updates, argument flags or model calls. Which tutorial bubbles to place depends on the model's
 * screen state. Later setArguments calls merge selected keys into the existing argument bundle
 * instead of replacing it, and the flags written into that bundle are left for code that reads the
 * arguments later.
 */
package at.talrerix.ts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement;
import at.talrerix.ts.eventtracking.TutorialBubbleType;
import at.talrerix.ts.journeyPreview.graphicalReservation.model.ReturnData;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.passenger.PassengerChangeHelper;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.utils.HeaderUpdateHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.offers.OffersPresentationModel;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.joda.time.DateTime;

public final class OffersFragment extends BaseViewModelFragment {

    /**
     * Same object the base class stores as viewModel, kept typed so result handling can call it
     * without casting.
     */
    public OffersPresentationModel offersPresentationModel;

    @Override
    public BaseCompositionModel initWithViewModel() {
        this.offersPresentationModel = new OffersPresentationModel(this);
        return offersPresentationModel;
    }

    @Override
    public final Map<TutorialBubbleType, TutorialBubbleScreenPlacement> doGetTutorialBubbleMap() {
        OffersPresentationModel viewModel = ((OffersPresentationModel) this.viewModel);
        EntryPoint entryPoint = viewModel.getEntryPoint();
        // Only the SHOP state with a known entry point that does not require passengers shows the
        // single bubble TB0023; every other case, including a null entry point, also places the
        // two bubbles pointing at the travelers header element. getView() must be non-null here.
        if (OffersPresentationModel.ScreenState.SHOP == viewModel.getScreenState()
                && entryPoint != null
                && !entryPoint.isPassengerMandatory()) {
            return ImmutableMap.of(
                    TutorialBubbleType.TB0023,
                    new TutorialBubbleScreenPlacement.Builder().holder(getView().findViewById(R.id.tutorialBubble23Holder))
                            .verticalArrowDirection(TutorialBubbleScreenPlacement.VerticalArrowDirection.BOTTOM)
                            .build()
            );
        } else {
            // ImmutableMap.of rejects duplicate keys, so each bubble type may appear only once per
            // map.
            return ImmutableMap.of(
                    TutorialBubbleType.TB0015,
                    new TutorialBubbleScreenPlacement.Builder().holder(getView().findViewById(R.id.tutorialBubble15Holder))
                            .pointToHeaderElement(R.layout.header_ele_travelers)
                            .build(),
                    TutorialBubbleType.TB0020,
                    new TutorialBubbleScreenPlacement.Builder().holder(getView().findViewById(R.id.tutorialBubble20Holder))
                            .pointToHeaderElement(R.layout.header_ele_travelers)
                            .extraArrowMarginLeft(40)
                            .build(),
                    TutorialBubbleType.TB0023,
                    new TutorialBubbleScreenPlacement.Builder().holder(getView().findViewById(R.id.tutorialBubble23Holder))
                            .verticalArrowDirection(TutorialBubbleScreenPlacement.VerticalArrowDirection.BOTTOM)
                            .build()
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each known request code has its own branch, and unknown codes go to the superclass.
        // Here, on an OK result, the picked date-time is read through DateTimePickerActivity and
        // applied to the header.
        if (requestCode == 8345) {
            if (resultCode == Activity.RESULT_OK) {
                DateTime newDateTime = DateTimePickerActivity.getSelectedDateTimeFromResult(data);
                updateDate(newDateTime);
                L.info("OffersFragment", "Setting new user chosen time: " + newDateTime);
            }
        }

        else if (requestCode == 5620) {
            // Passenger changes are handed on with the request code and fragment manager only when
            // the result is OK.
            if (resultCode == Activity.RESULT_OK) {
                (new PassengerChangeHelper()).execute(requestCode, getFragmentManager(), data);
            }
        }

        else if (requestCode == 4533) {
            // This branch runs on any result code: a returned selection is copied into the
            // arguments (null if the extra is absent) and the screen is always flagged for update,
            // while only an OK result also flags the conversion button click. getArguments() must
            // be non-null.
            if (data != null) {
                SelectionParcelable selectionParcelable = data.getParcelableExtra("KEY_SELECTION");
                getArguments().putParcelable("KEY_SELECTION", selectionParcelable);
            }
            getArguments().putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);

            if (resultCode == Activity.RESULT_OK) {
                getArguments().putBoolean("KEY_PREFORM_CONVERSION_BUTTON_CLICK", true);
            }
        }

        else if (requestCode == 7738) {
            // Result code 2 only refreshes the offers; 1 applies any returned reservation data and
            // reopens the travel preview; any other code, including RESULT_OK (-1) and
            // RESULT_CANCELED (0), refreshes the offers and then reopens the preview.
            if (resultCode == 2) {
                offersPresentationModel.updateOffers();
            } else if (resultCode == 1) {
                if (data != null) {
                    ReturnData returnData = data.getParcelableExtra("RETURN_DATA");
                    if (returnData != null) {
                        offersPresentationModel.handleGraphicalReservationReturnData(returnData);
                    }
                }
                offersPresentationModel.onShowTravelPreviewClicked();
            } else {
                offersPresentationModel.updateOffers();
                offersPresentationModel.onShowTravelPreviewClicked();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Applies a newly chosen date
     *
     * @param dateAndTime new date
     */
    public void updateDate(DateTime dateAndTime) {
        HeaderUpdateHelper.updateConnectionLessFromDatePicker(dateAndTime, this);
    }

    /**
     * Applies changed passengers
     *
     * @param passengers the new passengers
     */
    public void updatePassengers(Passengers passengers) {
        HeaderUpdateHelper.updatePassengersFromHeader(passengers, this);
    }

    /**
     * Forwards a back click to the view model
     */
    public void onBackClicked() {
        ((OffersPresentationModel) viewModel).onBackClicked();
    }

    @Override
    public void setArguments(Bundle arguments) {
        // The first call stores the bundle through the superclass. Later calls never call super
        // again but copy only the listed keys into the existing bundle, changing it in place;
        // unlisted keys are dropped, and current keys missing from the new bundle keep their
        // values.
        Bundle currentArguments = getArguments();
        if (currentArguments == null) {
            super.setArguments(arguments);
            return;
        }
        // A null bundle after the first call changes nothing.
        if (arguments == null) return;

        // Example: current {KEY_SELECTION=A, KEY_EXPAND_OFFERS=true} merged with
        // {KEY_EXPAND_OFFERS=false, KEY_OTHER=x} gives {KEY_SELECTION=A, KEY_EXPAND_OFFERS=false}.
        if (arguments.containsKey("KEY_SELECTION")) {
            currentArguments.putParcelable("KEY_SELECTION", arguments.getParcelable("KEY_SELECTION"));
        }

        if (arguments.containsKey("KEY_SHOULD_UPDATE_SCREEN")) {
            currentArguments.putBoolean("KEY_SHOULD_UPDATE_SCREEN", arguments.getBoolean("KEY_SHOULD_UPDATE_SCREEN"));
        }

        if (arguments.containsKey("KEY_PASSENGERS")) {
            currentArguments.putParcelable("KEY_PASSENGERS", arguments.getParcelable("KEY_PASSENGERS"));
        }

        if (arguments.containsKey("KEY_DATE_TIME")) {
            currentArguments.putParcelable("KEY_DATE_TIME", arguments.getParcelable("KEY_DATE_TIME"));
        }

        if (arguments.containsKey("KEY_PASSENGERS_CHANGED")) {
            currentArguments.putBoolean("KEY_PASSENGERS_CHANGED", arguments.getBoolean("KEY_PASSENGERS_CHANGED"));
        }

        if (arguments.containsKey("KEY_DATE_CHANGED")) {
            currentArguments.putBoolean("KEY_DATE_CHANGED", arguments.getBoolean("KEY_DATE_CHANGED"));
        }

        if (arguments.containsKey("KEY_CONNECTION")) {
            currentArguments.putParcelable("KEY_CONNECTION", arguments.getParcelable("KEY_CONNECTION"));
        }

        if (arguments.containsKey("KEY_EXPAND_OFFERS")) {
            currentArguments.putBoolean("KEY_EXPAND_OFFERS", arguments.getBoolean("KEY_EXPAND_OFFERS"));
        }

        if (arguments.containsKey("KEY_SORT_CONNECTIONS_BY")) {
            currentArguments.putInt("KEY_SORT_CONNECTIONS_BY", arguments.getInt("KEY_SORT_CONNECTIONS_BY"));
        }

        if (arguments.containsKey("KEY_NAVIGATE_TO_NIGHTTRAIN_DETAIL_SCREEN")) {
            currentArguments.putBoolean("KEY_NAVIGATE_TO_NIGHTTRAIN_DETAIL_SCREEN", arguments.getBoolean("KEY_NAVIGATE_TO_NIGHTTRAIN_DETAIL_SCREEN"));
        }

        if (arguments.containsKey("KEY_NAVIGATION_TO_GRAPHICAL_RESERVATION")) {
            currentArguments.putBoolean("KEY_NAVIGATION_TO_GRAPHICAL_RESERVATION", arguments.getBoolean("KEY_NAVIGATION_TO_GRAPHICAL_RESERVATION"));
        }

        if (arguments.containsKey("KEY_GRAPHICAL_RESERVATION_DATA")) {
            currentArguments.putParcelable("KEY_GRAPHICAL_RESERVATION_DATA", arguments.getParcelable("KEY_GRAPHICAL_RESERVATION_DATA"));
        }
    }

    @Override
    public int initWithViewId() {
        return R.layout.fragment_offers;
    }
}
