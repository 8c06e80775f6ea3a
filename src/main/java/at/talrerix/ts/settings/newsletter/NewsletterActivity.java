/*
 * Shows the newsletter layout. Its on-screen back button, the system back action and the first
 * error dialog button all leave this screen with the same left-to-right fade animation.
 */
package at.talrerix.ts.settings.newsletter;

import android.os.Bundle;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.utils.ErrorHandledActivity;

public class NewsletterActivity extends ErrorHandledActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsletter);

        // The back button goes through onBackPressed, so it gets the same exit animation as the
        // system back key.
        NewsletterActivity.this.findViewById(R.id.newsletter_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsletterActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the finishing call in super, so it replaces the default exit transition.
        this.overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    @Override
    public boolean onErrorDlgButtonOneClick(TsException exception) {
        super.onErrorDlgButtonOneClick(exception);
        // On an error, the screen closes instead of staying open behind the dialog.
        finish();
        this.overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
        return true;
    }
}
