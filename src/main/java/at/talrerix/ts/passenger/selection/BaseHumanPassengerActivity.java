/*
 * Base screen that reads a passenger id and a parcelled Passengers copy from the launching intent,
 * looks that passenger up in the copy and keeps what edit() returns in humanPassenger for
 * subclasses. If the passenger is missing, the error is logged and reported and the screen closes.
 */
package at.talrerix.ts.passenger.selection;

import android.os.Bundle;

import at.talrerix.ts.core.ErrorLoggingManager;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.utils.L;

public class BaseHumanPassengerActivity extends ErrorHandledActivity {

    public static final String TAG = BaseHumanPassengerActivity.class.getSimpleName();
    public Passengers passengersCopy;
    public HumanPassenger humanPassenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null here; a missing id key makes getInt return 0.
        int passengerId = getIntent().getExtras().getInt("passengers.passenger.id");
        passengersCopy = getIntent().getExtras().getParcelable("passengers.passengers.copy");
        // The cast assumes the id belongs to a human passenger; any other passenger type throws
        // ClassCastException.
        humanPassenger =  (HumanPassenger) passengersCopy.getBy(passengerId);
        if (humanPassenger == null) {
            ErrorLoggingManager.sendLogsToServer(new RuntimeException("Passenger should never be null"));
            L.error(TAG, "on create", new RuntimeException("Passenger should never be null"));
            // finish() does not stop this method, so return before the edit() call below runs
            // on a null passenger.
            finish();
            return;
        }
        // From here on humanPassenger holds the object returned by edit().
        humanPassenger = (HumanPassenger) humanPassenger.edit();
    }

}
