/*
 * Edits the challenged options of one human passenger taken from a Passengers set passed in the
 * intent. startForResult packs the passenger id, a new Passengers built from the caller's, and all
 * discount cards as one JSON string. onCreate builds a checkbox for each fixed option and for each
 * challenged card, each pre-checked from the passenger. Confirm runs onDoneButtonClicked, which
 * writes the checkbox states back into the passenger and returns it with two add flags; cancel
 * returns RESULT_CANCELED with no data. Both paths leave through finishWithResult, which plays the
 * reverse slide animation.
 */
package at.talrerix.ts.passenger.selection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.wording.Wording;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Challenged settings of one travelling passenger: wheelchair, assistance dog, accompanying person
 * and the challenged discount cards among the selectable ones. The edited passenger goes back under
 * "passengers.human.passenger"; a newly wanted dog or attendant is only flagged, the caller adds it.
 */
public class PassengersChallengedSettingsActivity extends BaseHumanPassengerActivity {

    public TopButtonsView topButtons;
    public CheckBox mWheelchairView;
    public CheckBox mAssistDogView;
    public CheckBox mAttendantView;
    /**
     * Card checkboxes in display order; each carries its DiscountCard as view tag, which
     * onDoneButtonClicked reads back to rebuild the card list.
     */
    public final List<CheckBox> mCardViews = new ArrayList<>();

    /**
     * The intent carries a new Passengers built from passengers rather than the caller's instance,
     * so the caller sees edits only through the result; the card list travels as a Gson string,
     * not as parcelables.
     */
    public static void startForResult(Fragment fragment, int requestCode, Passengers passengers, int passengerId, ArrayList<DiscountCard> allDiscountCards) {
        Intent intent = new Intent(fragment.getActivity(), PassengersChallengedSettingsActivity.class);
        intent.putExtra("passengers.passenger.id", passengerId);
        intent.putExtra("passengers.passengers.copy", new Passengers(passengers));
        intent.putExtra("discountCards", GsonHelper.getGson().toJson(allDiscountCards));
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (humanPassenger == null) {
            return; // the base class has already finished the screen
        }
        setContentView(R.layout.activity_passengers_challenged_settings);

        ((TextView) findViewById(R.id.challenged_settings_title)).setText(humanPassenger.getTitle());
        mWheelchairView = createCheckBox(R.id.challenged_settings_wheelchair, "#travelers.disability.wheelchair.shortName", humanPassenger.hasWheelChair());
        mAssistDogView = createCheckBox(R.id.challenged_settings_assist_dog, "#travelers.disability.assistanceDog.shortName", humanPassenger.hasAssistDog());
        mAttendantView = createCheckBox(R.id.challenged_settings_attendant, "#travelers.disability.accompanyingPerson.shortName", humanPassenger.hasAttendant());

        // Gson turns a missing extra into null, hence the null check. Only challenged cards get a
        // checkbox, checked when the passenger already holds a card with the same card id.
        List<DiscountCard> allCards = GsonHelper.getGson().fromJson(getIntent().getStringExtra("discountCards"), new TypeToken<ArrayList<DiscountCard>>() {}.getType());
        LinearLayout cardsView = findViewById(R.id.challenged_settings_cards);
        if (allCards != null) {
            for (DiscountCard card : allCards) {
                if (card.isChallenged()) {
                    CheckBox box = new CheckBox(this);
                    box.setText(card.getName());
                    box.setTag(card);
                    box.setChecked(findCard(humanPassenger.getDiscountCards(), card) != null);
                    cardsView.addView(box);
                    mCardViews.add(box);
                }
            }
        }

        topButtons = findViewById(R.id.top_buttons);
        topButtons.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_CANCELED, null);
            }
        });
        topButtons.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneButtonClicked();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topButtons != null) {
            topButtons.resetButtons();
        }
    }

    /**
     * Binds a checkbox that must already exist in the current layout, then sets its wording-table
     * text and initial state; an unknown id gives null and setText throws.
     */
    public final CheckBox createCheckBox(int id, String wording, boolean checked) {
        CheckBox box = findViewById(id);
        box.setText(Wording.getString(wording));
        box.setChecked(checked);
        return box;
    }

    /** The card of the list with the same card id, or null. */
    public static DiscountCard findCard(List<DiscountCard> cards, DiscountCard card) {
        // Cards with a null id never match, not even each other; with duplicate ids the first card
        // in the list wins.
        if (cards != null) {
            for (DiscountCard c : cards) {
                if (c.getCardId() != null && c.getCardId().equals(card.getCardId())) {
                    return c;
                }
            }
        }
        return null;
    }

    public final void onDoneButtonClicked() {
        // Both flags are computed before the passenger is changed, so they are true only when a
        // box turns on an option the passenger did not have yet; an option that stays checked is
        // not flagged again.
        boolean addDog = mAssistDogView.isChecked() && !humanPassenger.hasAssistDog();
        boolean addAttendant = mAttendantView.isChecked() && !humanPassenger.hasAttendant();
        humanPassenger.setHasWheelChair(mWheelchairView.isChecked());
        // Unchecking clears the object outright, while a checked box leaves any existing dog or
        // attendant untouched.
        if (!mAssistDogView.isChecked()) {
            humanPassenger.setAssistDog(null);
        }
        if (!mAttendantView.isChecked()) {
            humanPassenger.setAttendant(null);
        }

        // Cards without a checkbox stay; checked ones are kept as they were or added from the list.
        List<DiscountCard> oldCards = humanPassenger.getDiscountCards();
        List<DiscountCard> cards = new ArrayList<>();
        List<DiscountCard> listedCards = new ArrayList<>();
        // Collects the tagged cards so that held cards can be tested against everything that has a
        // checkbox, checked or not.
        for (CheckBox box : mCardViews) {
            listedCards.add((DiscountCard) box.getTag());
        }
        // Pass one keeps every held card that has no checkbox here, such as cards that are not
        // challenged, matched by card id.
        if (oldCards != null) {
            for (DiscountCard card : oldCards) {
                if (findCard(listedCards, card) == null) {
                    cards.add(card);
                }
            }
        }
        // Pass two appends the checked cards, preferring the passenger's own instance over the
        // list copy. Example: held A (no box) and B (box unchecked), box C checked but not held:
        // the result is [A, C], with C taken from the JSON list.
        for (CheckBox box : mCardViews) {
            if (box.isChecked()) {
                DiscountCard oldCard = findCard(oldCards, (DiscountCard) box.getTag());
                cards.add(oldCard != null ? oldCard : (DiscountCard) box.getTag());
            }
        }
        humanPassenger.setDiscountCards(cards);

        Intent data = new Intent();
        // The cast selects the Parcelable overload of putExtra; the two booleans tell the caller
        // which companions it still has to add.
        data.putExtra("passengers.human.passenger", (Parcelable) humanPassenger);
        data.putExtra("passenger.has.dog", addDog);
        data.putExtra("passenger.has.attendant", addAttendant);
        finishWithResult(RESULT_OK, data);
    }

    public final void finishWithResult(int resultCode, Intent data) {
        // setResult must come before finish so the caller receives the code, and
        // overridePendingTransition after finish replaces the default exit animation.
        setResult(resultCode, data);
        finish();
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }
}
