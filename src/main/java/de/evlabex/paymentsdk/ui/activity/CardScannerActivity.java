/*
 * Starts the system camera app once, takes the small bitmap it returns in the data extra and runs
 * the Play services text recognizer over it. The recognized text is searched for the first digit
 * run that passes the Luhn check and has a known brand prefix. The first MM/YY date anywhere in
 * the text becomes the expiry.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads card number and expiry date from a camera picture of the card. The result goes back as
 * activity result, or as the E_EVLABEX_SCAN_EVENT broadcast when not started for a result; nothing
 * found, nothing sent.
 */
public class CardScannerActivity extends AppCompatActivity {

    public static final int REQUEST_PICTURE = 1;
    /**
     * 12 to 19 digits, each after the first optionally preceded by one space or hyphen, e.g. 4111
     * 1111-1111 1111.
     */
    public static final Pattern CARD_NUMBER = Pattern.compile("\\d(?:[ -]?\\d){11,18}");
    /**
     * Month 01–12 and a two-digit year, with optional spaces around the slash, e.g. 09 / 27.
     */
    public static final Pattern EXPIRY_DATE = Pattern.compile("(0[1-9]|1[0-2]) ?/ ?(\\d{2})");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a restore the camera request is already running, and its
        // result arrives in onActivityResult.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
            } catch (ActivityNotFoundException e) {
                // Without a camera app the activity closes with no result.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot or missing extras just finish, sending nothing.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // ACTION_IMAGE_CAPTURE without an output URI returns only a thumbnail bitmap under
            // data.
            CardScannerHelper.CardScannerDataBundle result = readCard((Bitmap) data.getExtras().get("data"));
            if (result != null) {
                Intent resultIntent = new Intent().putExtra(CardScannerHelper.TAG_RESULT_DATA, result);
                if (getCallingActivity() == null) {
                    resultIntent.setAction("E_EVLABEX_SCAN_EVENT");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
                } else {
                    setResult(Activity.RESULT_OK, resultIntent);
                }
            }
        }
        finish();
    }

    private CardScannerHelper.CardScannerDataBundle readCard(Bitmap picture) {
        // Released in finally, so the recognizer is freed on the early return too.
        TextRecognizer recognizer = new TextRecognizer.Builder(this).build();
        StringBuilder text = new StringBuilder();
        try {
            // No picture, or a recognizer that is not operational, gives null, so no result is
            // sent.
            if (picture == null || !recognizer.isOperational()) {
                return null;
            }
            SparseArray<TextBlock> blocks = recognizer.detect(new Frame.Builder().setBitmap(picture).build());
            for (int i = 0; i < blocks.size(); i++) {
                // Blocks are joined with newlines, which CARD_NUMBER does not accept as a
                // separator, so a number cannot be read across two blocks.
                text.append(blocks.valueAt(i).getValue()).append('\n');
            }
        } finally {
            recognizer.release();
        }
        Matcher number = CARD_NUMBER.matcher(text);
        while (number.find()) {
            String digits = number.group().replaceAll("[ -]", "");
            // A null filter checks every brand; INCOMPLETE also passes here, and only UNKNOWN is
            // rejected.
            if (CardTypeUtil.isValid(digits) && CardTypeUtil.detectCard(digits, null) != CardType.UNKNOWN) {
                // The date search runs over the whole text from its start, not only after the
                // number.
                Matcher expiry = EXPIRY_DATE.matcher(text);
                boolean found = expiry.find();
                // The year becomes 2000 + YY, so 09/27 gives month 9 and year 2027; without a date
                // both stay 0.
                return new CardScannerHelper.CardScannerDataBundle(digits, found ? Integer.parseInt(expiry.group(1)) : 0,
                        found ? 2000 + Integer.parseInt(expiry.group(2)) : 0, null);
            }
        }
        // If no digit run is both Luhn-valid and of a known brand, null comes back and
        // onActivityResult sends nothing.
        return null;
    }
}
