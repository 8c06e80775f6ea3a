/*
 * Hosts OtpFragment full screen with FLAG_SECURE, which keeps the window out of screenshots and
 * the recents preview.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.ui.fragment.OtpFragment;

/**
 * Asks for the one-time code the card issuer sent; started with the OtpBundle (TAG_OTP_RESULT_DATA)
 * and the page style (STYLE).
 */
public class OtpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (savedInstanceState == null) {
            // Added only on first creation; after a restore the fragment manager brings the
            // fragment back itself.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, OtpFragment.newInstance()).commit();
        }
    }

    /** Leaving without a code cancels the payment. */
    @Override
    public void onBackPressed() {
        // The finish reason goes under ResponseHelper.TAG_FINISH_REASON, as the activity result
        // when started for one and otherwise as the E_EVLABEX_OTP_RESPONSE broadcast.
        Intent result = new Intent().putExtra(ResponseHelper.TAG_FINISH_REASON, ResponseHelper.FINISH_REASON.BACK_PRESSED);
        if (getCallingActivity() == null) {
            result.setAction("E_EVLABEX_OTP_RESPONSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        } else {
            // RESULT_OK is used even for a cancellation, so the receiver must read the finish
            // reason.
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }
}
