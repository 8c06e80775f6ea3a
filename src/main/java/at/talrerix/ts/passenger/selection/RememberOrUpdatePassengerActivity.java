/*
 * Names one human passenger taken from a Passengers set passed in the intent, and marks it
 * remembered. startForResult passes the id, a new Passengers built from the caller's, and the
 * login and business-customer flags. onCreate derives whether a name is required and whether the
 * fields may be edited. onDoneButtonClicked reads both fields through readName, stays open while a
 * required editable name is incomplete, otherwise writes the names when editable and returns the
 * passenger with RESULT_OK; cancel returns RESULT_CANCELED with no data.
 */
package at.talrerix.ts.passenger.selection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.wording.Wording;

/**
 * Names a travelling passenger and remembers it (or edits a remembered one). Business customers
 * and passengers that need a name must give first and last name; the name of the logged-in user's
 * own passenger comes from the profile and stays as it is. The passenger goes back under
 * "passengers.human.passenger".
 */
public class RememberOrUpdatePassengerActivity extends BaseHumanPassengerActivity {

    public TopButtonsView topButtons;
    public EditText mFirstNameView;
    public EditText mLastNameView;
    /**
     * Set once in onCreate, then read by readName and onDoneButtonClicked to decide whether empty
     * fields block confirmation.
     */
    public boolean mNameRequired;

    public static void startForResult(Fragment fragment, int requestCode, Passengers passengers, int passengerId, boolean isUserLoggedIn, boolean isBusinessCustomer) {
        Intent intent = new Intent(fragment.getActivity(), RememberOrUpdatePassengerActivity.class);
        intent.putExtra("passengers.passenger.id", passengerId);
        intent.putExtra("passengers.passengers.copy", new Passengers(passengers));
        intent.putExtra("isUserLoggedIn", isUserLoggedIn);
        intent.putExtra("isBusinessCustomer", isBusinessCustomer);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (humanPassenger == null) {
            return; // the base class has already finished the screen
        }
        setContentView(R.layout.activity_remember_or_update_passenger);

        // A missing extra counts as false, so only the passenger's own requirement applies then.
        mNameRequired = getIntent().getBooleanExtra("isBusinessCustomer", false) || humanPassenger.isNameRequired();
        // Example: isMe true and logged in true gives false even when isNameChangeable is true, so
        // both fields are disabled.
        boolean nameChangeable = humanPassenger.isNameChangeable() && !(humanPassenger.isMe() && getIntent().getBooleanExtra("isUserLoggedIn", false));

        ((TextView) findViewById(R.id.remember_passenger_title)).setText(Wording.getString(humanPassenger.isRemembered() ? "#travelers.editTraveler.more" : "#travelers.editTraveler.rememberTraveler"));
        TextView infoView = findViewById(R.id.remember_passenger_info);
        infoView.setText(Wording.getString("#travelers.requiredName.infoText"));
        infoView.setVisibility(mNameRequired ? View.VISIBLE : View.GONE);
        mFirstNameView = findViewById(R.id.remember_passenger_first_name);
        mLastNameView = findViewById(R.id.remember_passenger_last_name);
        mFirstNameView.setText(humanPassenger.getFirstName());
        mLastNameView.setText(humanPassenger.getLastName());
        // The enabled state is set here and later decides whether names are validated and written
        // back.
        mFirstNameView.setEnabled(nameChangeable);
        mLastNameView.setEnabled(nameChangeable);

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

    /** The trimmed text, or null when empty; a required empty field shows the mandatory error. */
    public final String readName(EditText view) {
        String name = view.getText().toString().trim();
        // A disabled field never gets the error, since the user cannot edit it.
        if (name.isEmpty() && mNameRequired && view.isEnabled()) {
            view.setError(Wording.getString("#general.error.field.mandatory.text"));
        }
        return name.isEmpty() ? null : name;
    }

    public final void onDoneButtonClicked() {
        // Both fields are read before the check so each empty required field shows its error at
        // once, not only the first.
        String firstName = readName(mFirstNameView);
        String lastName = readName(mLastNameView);
        // Example: required and editable, first "Anna", last "  " gives lastName null, so the
        // screen stays open with the error on the last name field.
        if (mNameRequired && mFirstNameView.isEnabled() && (firstName == null || lastName == null)) {
            return;
        }
        // When disabled, the names are not written, so the passenger keeps the name it already
        // had.
        if (mFirstNameView.isEnabled()) {
            humanPassenger.setFirstName(firstName);
            humanPassenger.setLastName(lastName);
        }
        // Confirm always marks the passenger remembered, for a new one and for an edit alike.
        humanPassenger.setRemembered(true);

        Intent data = new Intent();
        data.putExtra("passengers.human.passenger", (Parcelable) humanPassenger);
        finishWithResult(RESULT_OK, data);
    }

    public final void finishWithResult(int resultCode, Intent data) {
        // setResult before finish delivers the code; the transition after finish plays the reverse
        // slide.
        setResult(resultCode, data);
        finish();
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }
}
