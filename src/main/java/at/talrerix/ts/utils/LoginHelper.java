/*
 * Shows a login-required dialog with texts from Wording. Its positive button opens MainActivity
 * with a VIEW intent whose data is the selected stage URL plus the ticket path, and its negative
 * button only gets a label.
 */
package at.talrerix.ts.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import at.talrerix.ts.MainActivity;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.wording.Wording;

public class LoginHelper {
    public static void showLogin(Activity activity) {
        DialogHelper.Builder dialog =
                new DialogHelper.Builder(activity, "INFO_DIALOG");
        dialog.title(Wording.getString("#login.required.error.title"));
        dialog.message(Wording.getString("#login.required.error.message"));
        dialog.positiveButtonText(Wording.getString("#login.required.error.ok"));
        dialog.positiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the activity is destroyed; in that case nothing is
                // started.
                if (activity.isDestroyed()) {
                    return;
                }
                String correctedUrl = ApiCore.getSelectedStage().getUrl() + "/de/ticket?email= ";
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(correctedUrl));
                // CLEAR_TOP finishes the activities above an existing MainActivity in the task, so
                // that instance receives the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        });
        dialog.negativeButtonText(Wording.getString("#login.required.error.cancel"));
        dialog.buildAndShow();
    }
}
