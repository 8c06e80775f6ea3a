/*
 * Pulls an IBAN out of a photo. getRecognizedIban runs the Mobile Vision text recognizer over a
 * bitmap and hands the detected blocks to findIbanInBlocks. findIbanInBlocks walks each block's
 * components, named word here, and their sub-components, and calls findIbanInText to try whole
 * components and runs of adjacent sub-components. Every candidate is stripped to letters and
 * digits, and the first one the injected IbanValidator accepts as a valid IBAN from a SEPA country
 * is returned.
 */
package de.evlabex.paymentsdk.helpers.iban;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.util.List;

public class VisionIbanReader implements IbanReader {

    public Context context;
    public TextRecognizer textRecognizer;
    public IbanValidator ibanValidator;

    /**
     * The recognizer is built inside the constructor, so getRecognizedIban can be called as soon
     * as construction finishes.
     */
    public VisionIbanReader(Context context, IbanValidator ibanValidator) {
        this.context = context;
        this.ibanValidator = ibanValidator;

        initTextRecognizer();
    }

    /**
     * Combine words to try to find an IBAN
     *
     * @param items TextBlock items
     * @return String with IBAN or <tt>null</tt>
     */
    private String findIbanInBlocks(SparseArray<TextBlock> items) {

        String ibanCandidate;

        for (int i = 0; i < items.size(); i++) {
            // The double cast turns the component list into List<Text> so it can be iterated with
            // Text as the element type.
            for (Text word : (List<Text>) (List) items.valueAt(i).getComponents()) {

                // Get all words within that text-block
                for (Text wordComponent : (List<Text>) (List) word.getComponents()) {
                    // Removes everything except ASCII letters and digits, so "DE89-3704." becomes
                    // "DE893704".
                    ibanCandidate = wordComponent.getValue().replaceAll("[^A-Za-z0-9]", "");

                    if (ibanValidator.isValidSepaCountry(ibanCandidate)) {
                        return ibanCandidate;
                    }
                }

                // Try the whole text and combinations of its components
                String iban = findIbanInText(word);
                if (iban != null) {
                    return iban;
                }
            }
        }

        return null;
    }

    private String findIbanInText(Text word) {
        String ibanCandidate = word.getValue().replaceAll("[^A-Za-z0-9]", "");
        if (ibanValidator.isValidSepaCountry(ibanCandidate)) {
            return ibanCandidate;
        } else {
            // Tries every contiguous run of sub-components, ordered by start index, and grows each
            // run by one part at a time. With parts "DE89", "3704" and "0044" it tests "DE89",
            // "DE893704" and "DE8937040044", then the runs that start at "3704", and returns the
            // first candidate that is accepted.
            for (int i = 0; i < word.getComponents().size(); i++) {
                ibanCandidate = "";
                for (int j = i; j < word.getComponents().size(); j++) {
                    ibanCandidate =
                            ibanCandidate + ((Text) word.getComponents().get(j)).getValue()
                                    .replaceAll("[^A-Za-z0-9]", "");
                    if (ibanValidator.isValidSepaCountry(ibanCandidate)) {
                        return ibanCandidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Create a TextRecognizer
     */
    private void initTextRecognizer() {
        textRecognizer = new TextRecognizer.Builder(context).build();
    }

    /**
     * Create Bitmap frame from the image and try to find IBAN
     *
     * @param image Bitmap image
     * @return IBAN or <tt>null</tt>
     */
    @Override
    public String getRecognizedIban(Bitmap image) {

        // With no operational recognizer or no image there is nothing to scan, so null is
        // returned, the same result as when no IBAN is found.
        if (!textRecognizer.isOperational() || image == null) {
            return null;
        }

        Frame frame = new Frame.Builder().setBitmap(image).build();

        SparseArray<TextBlock> items = textRecognizer.detect(frame);

        return findIbanInBlocks(items);
    }
}
