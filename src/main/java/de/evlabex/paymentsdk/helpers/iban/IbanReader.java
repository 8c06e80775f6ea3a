/*
 * Interface for reading an IBAN as text from a bitmap image.
 */
package de.evlabex.paymentsdk.helpers.iban;

import android.graphics.Bitmap;

public interface IbanReader {

    /** The IBAN found in the image, or null. */
    String getRecognizedIban(Bitmap image);
}
