/*
 * Screen that hosts PassengerSelectionActivityFragment under the tag "ROOT" and wraps it with
 * cancel and confirm buttons. IntentBuilder packs the passengers, remembered passengers, discount
 * cards and options into the launching intent, and every extra is handed on to the fragment. On
 * confirm, the fragment's passengers are checked for emptiness and validity. The result intent
 * then returns a copy of them plus the remembered passengers, read back by the static getters. An
 * optional payload bundle passes through unchanged in both directions.
 */
package at.talrerix.ts.passenger.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.api.core.model.PersonProfile;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.discountcards.InfoBubbleFragment;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.passenger.model.RememberableTransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.utils.ErrorHandledActivity;

import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Activity for passenger selection.
 * <p/>
 */
public class PassengerSelectionActivity extends ErrorHandledActivity implements InfoBubbleFragment.OnButtonClickListener {

    /**
     * Found again by its "ROOT" tag after recreation, so every method here reads passengers and
     * validation through this reference.
     */
    public PassengerSelectionActivityFragment mFragment;
    public String mButtonTitle;
    /**
     * Opaque bundle taken from the "payload" extra and returned in the result for both OK and
     * cancel.
     */
    public Bundle mPayLoad;

    public TopButtonsView topButtons;

    /**
     * Reads the "passengers" extra written by finishWithResult; it is only present when the result
     * was RESULT_OK.
     */
    public static final Passengers getPassengersFromResult(Intent data) {
        return data.getParcelableExtra("passengers");
    }

    public static final TransportObjects<RememberableTransportObject> getRememberedPassengersFromResult(Intent data) {
        return data.getParcelableExtra("rememberedPassengers");
    }

    /**
     * Returns null when the result carries no payload, for example when the launching intent had
     * none.
     */
    public static final Bundle getPayLoadFromResult(Intent data) {
        if (data.hasExtra("payload")) {
            return data.getBundleExtra("payload");

        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title and payload are read from the launching intent, which is kept across recreation.
        Bundle b = getIntent().getExtras();
        if(b != null && b.isEmpty() == false){
            if (b.containsKey("buttonTitle")) {
                mButtonTitle = b.getString("buttonTitle");
            }

            if (b.containsKey("payload")) {
                mPayLoad = b.getBundle("payload");
            }
        }

        setContentView(R.layout.activity_passenger_selection);

        // Reusing the fragment the system restored avoids adding a second one on top of it after
        // recreation.
        mFragment = (PassengerSelectionActivityFragment) getSupportFragmentManager().findFragmentByTag("ROOT");
        if (mFragment == null) {
            // The fragment receives the whole set of extras built by IntentBuilder.create.
            mFragment = PassengerSelectionActivityFragment.newInstance(getIntent().getExtras());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment, mFragment, "ROOT");
            ft.commit();
        }

        topButtons = findViewById(R.id.top_buttons);
        topButtons.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finishWithResult(RESULT_CANCELED);
            }
        });
        topButtons.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onOkButtonClick();
            }
        });
        // Only a non-empty title replaces the confirm button's own text.
        if (!TextUtils.isEmpty(mButtonTitle)) {
            topButtons.setConfirmButtonText(mButtonTitle);
        }
        EventTracking.fireEvent(EventType.SHOW_SCREEN_P);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the button setup made in onCreate.
        topButtons.resetButtons();
    }

    /**
     * An empty list shows the error bubble instead of finishing. A null list skips that check and
     * goes straight to the fragment's validation, which decides whether the screen closes with
     * RESULT_OK.
     */
    public final void onOkButtonClick() {
        if (mFragment.getPassengers() != null && mFragment.getPassengers().isEmpty()) {
            showEmptyPassengersErrorBubble();

        } else if (mFragment.validateDataAndFocusInvalidDataInputView()) {
            finishWithResult(RESULT_OK);

        }
    }

    /**
     * Only RESULT_OK carries passengers, as a new Passengers built from the fragment's, together
     * with the remembered passengers. The payload is added for any result code, so a caller can
     * match both confirm and cancel results to its request.
     */
    public final void finishWithResult(int resultCode) {
        final Intent data = new Intent();
        if (resultCode == RESULT_OK) {
            if (mFragment.getPassengers() == null) {
                data.putExtra("passengers", (Parcelable) null);

            } else {
                data.putExtra("passengers", new Passengers(mFragment.getPassengers()));
            }
            data.putExtra("rememberedPassengers", (Parcelable) mFragment.getRememberedPassengers());
        }

        if (mPayLoad != null) {
            data.putExtra("payload", mPayLoad);
        }

        setResult(resultCode, data);
        finish();
        // Must follow finish() to replace the default exit animation, mirroring the slide used in
        // startForResult.
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    /**
     * The "emptyErrorBubble" tag keeps repeated taps from stacking bubbles. Adding the bubble to
     * the back stack lets the back button remove it before it would close the screen.
     */
    public final void showEmptyPassengersErrorBubble() {
        if (getSupportFragmentManager()!= null) {

            final Fragment existingErrorBubble = getSupportFragmentManager().findFragmentByTag("emptyErrorBubble");
            if (existingErrorBubble != null && existingErrorBubble.isAdded()) {
                // only add error bubble if it isn't already being displayed
                return;
            }

            InfoBubbleFragment.Builder builder = new InfoBubbleFragment.Builder(this);
            builder.arrowPosition(InfoBubbleFragment.ArrowPosition.TOP_CENTER);
            builder.color(R.color.oebb_red_c3);
            builder.icon(R.drawable.bubble_info);
            builder.titleText("#travelers.infoBubble.noTravelers.header");
            builder.messageText("#travelers.infoBubble.noTravelers.content");
            builder.withShadow(true);
            builder.cancelable(true);
            Fragment fragment = builder.build();
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
            ft.add(R.id.fragment, fragment, "emptyErrorBubble");
            ft.addToBackStack(null);
            ft.commit();

        }
    }

    /**
     * No result is set here, so back navigation returns Activity's default, RESULT_CANCELED,
     * unlike the cancel button, which also returns the payload.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    /**
     * Both bubble button callbacks are passed on unchanged to the fragment, whose return value
     * decides the click handling.
     */
    @Override
    public boolean onButtonOneClick(final int requestCode, final Bundle bundle) {
        return mFragment.onButtonOneClick(requestCode, bundle);
    }

    @Override
    public boolean onButtonTwoClick(final int requestCode, final Bundle bundle) {
        return mFragment.onButtonTwoClick(requestCode, bundle);
    }

    /**
     * Useful for passing data in and out of this activity.
     * <p/>
     */
    public static class IntentBuilder {

        /**
         * Fields are public, so options without a builder method, such as mFullBirthdayRequired
         * and mAddButtonLayout, can be set directly; otherwise they stay false and 0.
         */
        public Passengers mPassengers = null;
        public List<DiscountCard> mDiscountCards;
        public boolean mFullBirthdayRequired;
        public boolean mIsUserLoggedIn;
        public PersonProfile.CustomerGroupType mUserCustomerGroup = null;
        public DateTime mDayOfTravel;

        public TransportObjects<RememberableTransportObject> mRememberedPassengers;
        public String mButtonTitle;
        public int mAddButtonLayout = 0;

        public Bundle mPayLoad = null;

        /**
         * @param passengers        to be transported
         * @param discountCards     the user has at his disposal
         * @param rememberedPassengers the passengers the user might remember when adding new ones
         */
        public IntentBuilder(final Passengers passengers, final Collection<RememberableTransportObject> rememberedPassengers, final List<DiscountCard> discountCards) {
            // The passengers are wrapped in a new Passengers. Remembered passengers are optional
            // and stay null, and so are left out of the intent, when none are given.
            this.mPassengers = new Passengers(passengers);

            if (rememberedPassengers != null) {
                this.mRememberedPassengers = new TransportObjects<>(rememberedPassengers);
            }

            mDiscountCards = discountCards;
        }

        /**
         * A logged-in user needs a customer group; logged-out users may pass null, which leaves
         * the group out of the intent.
         */
        public IntentBuilder userLoggedIn(boolean isUserLoggedIn, PersonProfile.CustomerGroupType userCustomerGroup) {
            if (isUserLoggedIn && userCustomerGroup == null) {
                throw new IllegalArgumentException("logged in users MUST always have a customer group type!");
            }

            this.mIsUserLoggedIn = isUserLoggedIn;
            mUserCustomerGroup = userCustomerGroup;
            return this;
        }

        public IntentBuilder dayOfTravel(final DateTime dayOfTravel) {
            mDayOfTravel = dayOfTravel;

            return this;
        }


        public IntentBuilder buttonTitle(String title) {
            mButtonTitle = title;

            return this;
        }

        public IntentBuilder payLoad(Bundle payLoad) {
            mPayLoad = payLoad;

            return this;
        }

        /**
         * Nullable values are only put when set, while the two flags and the add-button layout are
         * always written. Discount cards travel as a Gson JSON string rather than as parcelables.
         */
        public Intent create(Context context) {
            Intent dataIntent = new Intent(context, PassengerSelectionActivity.class);
            if (mPassengers != null) {
                dataIntent.putExtra("passengers", mPassengers);
            }

            if (mRememberedPassengers != null) {
                dataIntent.putExtra("rememberedPassengers", (Parcelable) mRememberedPassengers);
            }

            if (mDiscountCards != null) {
                dataIntent.putExtra("discountCards", GsonHelper.getGson().toJson(mDiscountCards));
            }

            dataIntent.putExtra("fullBirthdayRequired", mFullBirthdayRequired);

            dataIntent.putExtra("isUserLoggedIn", mIsUserLoggedIn);
            if (mUserCustomerGroup != null) {
                dataIntent.putExtra("customerGroup", mUserCustomerGroup);
            }

            if (mDayOfTravel!= null) {
                dataIntent.putExtra("dayOfTravel", mDayOfTravel);
            }

            if (!TextUtils.isEmpty(mButtonTitle)) {
                dataIntent.putExtra("buttonTitle", mButtonTitle);
            }

            dataIntent.putExtra("addButtonLayout", mAddButtonLayout);

            if (mPayLoad != null) {
                dataIntent.putExtra("payload", mPayLoad);
            }

            return dataIntent;
        }

        /**
         * The fragment, not its activity, starts the screen, so the result is delivered to its
         * onActivityResult. The enter animation is set on the hosting activity right after the
         * start.
         */
        public void startForResult(Fragment originFragment, final int requestCode) {
            Activity context = originFragment.getActivity();
            originFragment.startActivityForResult(create(context), requestCode);

            context.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
        }
    }
}
