/*
 * Passes cards in and out as JSON strings. createIntent puts them into extras that become the
 * fragment's arguments. finishWithResult writes the fragment's selection back under the same
 * "selectedCards" key, which getSelectedCardsFromResult reads. The fragment, kept under the tag
 * "ROOT", supplies the selection, while the activity wires the buttons, back handling and results
 * to it. The merge flow runs through request code 429, from onNewIntent to onActivityResult.
 */
package at.talrerix.ts.passenger.discountcards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.DiscountCard;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.infocards.TicketInfocardDatabaseOperations;
import at.talrerix.ts.infocards.TicketInfocardFromDatabase;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.viewmodel.postcheckout.TicketInfoPresentationModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts DiscountCardsActivityFragment. In dark mode (the user's own cards, from the off-canvas menu
 * or a deep link) the list brings its own header and the fragment saves the selection when it
 * closes; otherwise (cards of one passenger) the top buttons return the selected cards. The merge
 * of a card into the customer account comes back as a new intent with ACTION_START_MERGE.
 */
public class DiscountCardsActivity extends ErrorHandledActivity {

    /**
     * The intent with this action carries the card as JSON under "discountCard", plus an optional
     * "numberAlreadyValidated" flag.
     */
    public static final String ACTION_START_MERGE = "at.talrerix.ts.passenger.discountcards.ACTION_START_MERGE";

    public DiscountCardsActivityFragment mFragment;
    public TopButtonsView topButtons;

    /**
     * Null lists are left out, so the fragment finds no extra rather than a JSON null.
     */
    public static final Intent createIntent(Context context, boolean darkMode, List<DiscountCard> selectedCards, List<DiscountCard> allCards) {
        Intent intent = new Intent(context, DiscountCardsActivity.class);
        // The fragment reads these extras as its arguments: "darkMode" by presence, the cards as JSON.
        if (darkMode) {
            intent.putExtra("darkMode", true);
        }
        if (selectedCards != null) {
            intent.putExtra("selectedCards", GsonHelper.getGson().toJson(selectedCards));
        }
        if (allCards != null) {
            intent.putExtra("cards", GsonHelper.getGson().toJson(allCards));
        }
        return intent;
    }

    /** The user's own cards in dark mode, read from the me passenger and the selectable cards. */
    public static final void startForResult(Activity activity, int requestCode) {
        startForResult(activity, requestCode, true, null, null);
    }

    /**
     * Slides in from the right; finishWithResult plays the reverse slide.
     */
    public static final void startForResult(Activity activity, int requestCode, boolean darkMode, List<DiscountCard> selectedCards, List<DiscountCard> allCards) {
        activity.startActivityForResult(createIntent(activity, darkMode, selectedCards, allCards), requestCode);
        activity.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    public static final void startForResult(Fragment fragment, int requestCode, boolean darkMode, List<DiscountCard> selectedCards, List<DiscountCard> allCards) {
        // fragment.getActivity() is used twice, so the fragment has to be attached.
        fragment.startActivityForResult(createIntent(fragment.getActivity(), darkMode, selectedCards, allCards), requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    public static final List<DiscountCard> getSelectedCardsFromResult(Intent data) {
        // The TypeToken keeps the list's element type for Gson. A missing extra gives null rather
        // than an empty list.
        return GsonHelper.getGson().fromJson(data.getStringExtra("selectedCards"), new TypeToken<ArrayList<DiscountCard>>() {}.getType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_cards);

        topButtons = findViewById(R.id.top_buttons);
        topButtons.setVisibility(getIntent().hasExtra("darkMode") ? View.GONE : View.VISIBLE);
        topButtons.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(RESULT_CANCELED);
            }
        });
        topButtons.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with RESULT_OK only when the fragment's validation returns true;
                // otherwise the screen stays open.
                if (mFragment.validateDataAndFocusInvalidDataInputView()) {
                    finishWithResult(RESULT_OK);
                }
            }
        });

        // After recreation the fragment manager restores the fragment under this tag, so a new one
        // is created and added only on first creation, with the intent extras as its arguments.
        mFragment = (DiscountCardsActivityFragment) getSupportFragmentManager().findFragmentByTag("ROOT");
        if (mFragment == null) {
            mFragment = DiscountCardsActivityFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, mFragment, "ROOT").commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_START_MERGE.equals(intent.getAction())) {
            DiscountCard card = GsonHelper.getGson().fromJson(intent.getStringExtra("discountCard"), DiscountCard.class);
            // 429 is the request code that onActivityResult checks. The validated flag defaults to
            // false.
            MergeIntoCustomerAccountActivity.startActivityForResult(this, 429, card, intent.getBooleanExtra("numberAlreadyValidated", false));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A merged card is fetched again with the account's cards and gets the success bubble.
        if (requestCode == 429 && resultCode == RESULT_OK) {
            mFragment.requestMergeFinishedInfoBubbleFor(MergeIntoCustomerAccountActivity.getMergedDiscountCardFromResult(data));
            mFragment.requestReloadFromServer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topButtons.resetButtons();
    }

    @Override
    public void onBackPressed() {
        // An open info bubble sits on the back stack and is closed first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // With nothing on the back stack, back counts as cancel and returns no cards.
            finishWithResult(RESULT_CANCELED);
        }
    }

    /**
     * Goes through onBackPressed, so the back-stack check applies here too.
     */
    public void onBackButtonClick() {
        onBackPressed();
    }

    public final void finishWithResult(int resultCode) {
        Intent data = new Intent();
        // Only an OK result carries the selection; a cancel returns an empty data intent.
        if (resultCode == RESULT_OK) {
            data.putExtra("selectedCards", GsonHelper.getGson().toJson(mFragment.getSelectedCards()));
        }
        setResult(resultCode, data);
        finish();
        // Called after finish, so the closing slide replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    /** Opens the ticket of the order part on the main screen, if its ticket infocard is stored. */
    public void navigateToTicketScreen(String orderPartId) {
        // Scans every stored infocard and uses the first whose order item id matches. With no
        // match nothing happens and the screen stays open. orderPartId must be non-null for
        // equals.
        for (TicketInfocardFromDatabase infocard : TicketInfocardDatabaseOperations.queryAll()) {
            if (infocard.getOrderItem() != null && orderPartId.equals(infocard.getOrderItem().getId())) {
                // The shared selection is set before navigating, so the ticket screen finds the
                // infocard and the order item.
                SharedDataBus.getInstance().getSharedData().setSelectedTicketInfocard(infocard);
                SharedDataBus.getInstance().setSelectedOrderItem(infocard.getOrderItem());
                Bundle bundle = new Bundle();
                // Archived tickets go back to the archive, all others to home.
                bundle.putSerializable("TAG_CALLED_FROM", infocard.isInArchive() ? TicketInfoPresentationModel.BackButton.HOME_ARCHIVE : TicketInfoPresentationModel.BackButton.HOME);
                goBackToMainActivityAndNavigateToComposition(Composition.TICKET, bundle);
                return;
            }
        }
    }
}
