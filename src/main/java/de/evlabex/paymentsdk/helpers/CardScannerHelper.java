/*
 * Connects the card form with CardScannerActivity: it builds the intent that starts the scanner
 * and reads back the CardScannerDataBundle stored under TAG_RESULT_DATA. That works the same for
 * an activity result and for the scan broadcast intent. hideScanButton gates the whole feature on
 * the build flavour.
 */
package de.evlabex.paymentsdk.helpers;

import android.content.Context;
import android.content.Intent;

import de.evlabex.paymentsdk.BuildConfig;
import de.evlabex.paymentsdk.ui.activity.CardScannerActivity;

import java.io.Serializable;

public class CardScannerHelper {

    /**
     * Key under which CardScannerActivity stores its bundle; isCardScannerResult and
     * getCardScannerData read the same key.
     */
    public static final String TAG_RESULT_DATA = "TAG_RESULT_DATA";

    /** Card data read from the camera picture; 0 month or year when none was found. */
    public static class CardScannerDataBundle implements Serializable {

        public String cardNumber;
        public int expMonth;
        public int expYear;
        /**
         * CardScannerActivity always passes null here.
         */
        public String cvc;

        public CardScannerDataBundle(String cardNumber, int expMonth, int expYear, String cvc) {
            this.cardNumber = cardNumber;
            this.expMonth = expMonth;
            this.expYear = expYear;
            this.cvc = cvc;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public int getExpMonth() {
            return expMonth;
        }

        public int getExpYear() {
            return expYear;
        }

        public String getCvc() {
            return cvc;
        }
    }

    /** Only the build flavour with card scanning offers the scan button. */
    public static boolean hideScanButton() {
        return !"cardIOEnabled".equals(BuildConfig.FLAVOR);
    }

    public static Intent createCardScannerIntent(Context context, String locale) {
        // The locale goes along as the TAG_LOCALE extra.
        return new Intent(context, CardScannerActivity.class).putExtra("TAG_LOCALE", locale);
    }

    public static boolean isCardScannerResult(Intent data) {
        return data.hasExtra(TAG_RESULT_DATA);
    }

    public static CardScannerDataBundle getCardScannerData(Intent data) {
        // Returns null when the key is absent, so call isCardScannerResult first to tell a scan
        // from other results.
        return (CardScannerDataBundle) data.getSerializableExtra(TAG_RESULT_DATA);
    }
}
