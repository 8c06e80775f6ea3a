/*
 * Reads passengers, a travel date and an enable flag from incoming bundles, turns the passengers
 * into styled text, and counts that text's lines to decide which labels show. Updates reach bound
 * views through named property changes fired on changeSupport, which the $$PM wrapper maps to the
 * getters here. A click either sends a navigation event or starts the passenger selection screen,
 * depending on the user type.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.core.App;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.passenger.PassengerHelper;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.selection.PassengerSelectionActivity;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.UserHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.wording.Wording;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

import rx.functions.Action1;

@PresentationModel
public class HeaderTravelersPresentationModel extends HeaderElementPresentationModel {

    /**
     * Last text set through setTravelersTextString; it is null until then.
     */
    public Spanned travelersSpannableText;
    public DateTime dateTime;
    /**
     * Starts true, so selection stays enabled until a bundle carrying
     * KEY_IS_HEADER_PASSENGERS_ENABLED turns it off.
     */
    public boolean isHeaderPassengerEnabled = true;
    public Passengers passengers;
    /**
     * Newline count plus one, set only by measureNumberOfLines. It is 0 before any text is set,
     * which makes both visibility checks pass at first.
     */
    public int mNumberOfLines;
    /**
     * Supplies the activity used to build the text and is the fragment that receives the passenger
     * selection result.
     */
    public final Fragment mParentFragment;


    public HeaderTravelersPresentationModel(final Fragment parentFragment) {
        super();
        mParentFragment = parentFragment;
    }

    @Override
    public void onBundleChanged(final Object o) {
        super.onBundleChanged(o);
        // Expects a Bundle. Each key is applied only if present, so keys left out keep their
        // previous values.
        final Bundle bundle = (Bundle) o;

        if (bundle.containsKey("KEY_DATE_TIME")) {
            dateTime = (DateTime) bundle.getSerializable("KEY_DATE_TIME");
        }

        // Handled before KEY_PASSENGERS, so when both keys arrive together the text is built with
        // the new flag.
        if (bundle.containsKey("KEY_IS_HEADER_PASSENGERS_ENABLED")) {
            isHeaderPassengerEnabled = bundle.getBoolean("KEY_IS_HEADER_PASSENGERS_ENABLED");
            changeSupport.firePropertyChange("travelersChangeEnabled");
            changeSupport.firePropertyChange("travelersInfoVisibility");
        }

        if (bundle.containsKey("KEY_PASSENGERS")) {
            // Rebuilds the text immediately, which also recomputes the line count and refires both
            // visibility flags.
            passengers = bundle.getParcelable("KEY_PASSENGERS");
            final Spanned spanned = PassengerHelper.getPassengersSpannedForHeader(mParentFragment.getActivity(), passengers, isHeaderPassengerEnabled);
            setTravelersTextString(spanned);
        }

        if (bundle.containsKey("KEY_IS_ABROAD")) {
            bundle.getBoolean("KEY_IS_ABROAD");
        }
    }

    public Spanned getTravelersText() {
        return travelersSpannableText;
    }

    public String getTravelersTitleText() {
        return Wording.getString("#travelers.summary.title");
    }

    public boolean isTravelersChangeEnabled() {
        return isHeaderPassengerEnabled;
    }

    public boolean isTravelersInfoVisibility() {
        // Example: text containing one newline counts as 2 lines, which hides this info even while
        // selection is enabled.
        return mNumberOfLines <= 1 && isHeaderPassengerEnabled;
    }

    public boolean isTravelersTitleVisibility() {
        // Example: three newlines give 4 lines and hide the title; up to two newlines keep it
        // shown.
        return mNumberOfLines <= 3;
    }

    public final void setTravelersTextString(final Spanned travelersText) {
        this.travelersSpannableText = travelersText;
        // travelersText fires first. measureNumberOfLines then fires both flags after updating
        // mNumberOfLines, so the flags are read with the new count.
        changeSupport.firePropertyChange("travelersText");

        measureNumberOfLines(travelersText);
    }

    public final void measureNumberOfLines(final Spanned travelersText) {
        int count = 1;
        // Null or empty text counts as one line.
        if (!TextUtils.isEmpty(travelersText)) {
            for (int i = 0; i < travelersText.length(); i++) {
                if (travelersText.charAt(i) == '\n') {
                    count++;
                }
            }
        }
        mNumberOfLines = count;
        changeSupport.firePropertyChange("travelersTitleVisibility");
        changeSupport.firePropertyChange("travelersInfoVisibility");
    }

    public void onTravelersClicked() {
        // Does nothing when selection is disabled; the tracking event is fired in either branch
        // only when it is enabled.
        if (isHeaderPassengerEnabled) {
            // These users are routed through NavigationBus with the current passengers instead of
            // the selection activity.
            if (UserHelper.isSchoolcardUser()) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_PASSENGERS", passengers);
                NavigationBus.getInstance().send(new NavigationEvent(Composition.SCHOOLCARD_TRAVELERS, bundle));
            } else {
                final at.talrerix.ts.passenger.selection.PassengerSelectionActivity.IntentBuilder builder = new PassengerSelectionActivity.IntentBuilder(passengers,
                        App.getContext().getRememberedPassengerManager().getRememberedPassengers(),
                        Utils.getAllSelectableDiscountCards());

                builder.userLoggedIn(UserHelper.isUserLoggedIn(), UserHelper.getCustomerGroup());
                // dateTime is still null if no bundle has carried KEY_DATE_TIME.
                builder.dayOfTravel(dateTime);
                // request code for the passenger selection result
                builder.startForResult(mParentFragment, 6486);
            }
            EventTracking.fireEvent(EventType.HEADER_PERSON_SELECT);
        }
    }

    public void resetTravelersText(final Passengers travelerList) {
        // The summary is built and set inside the action passed to RxUtils.onMainThread, not
        // directly in this method.
        RxUtils.onMainThread(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Entries are joined with a comma and an HTML line break; the line count only sees
                // actual newline characters in the resulting Spanned.
                Spanned spanned = travelerList.getFormattedSummary(",<br/>");
                setTravelersTextString(spanned);
            }
        });
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
    }
}
